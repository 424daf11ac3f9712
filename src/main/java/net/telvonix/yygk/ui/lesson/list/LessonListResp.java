/*
 * Holds one page of a lesson-list response: paging counts and flags as strings plus a list of
 * LessonListBean entries. Every getter except getIsGwcFlg turns an unset field into an empty
 * string, and getReturnVal turns an unset list into an empty one, so callers reading the response
 * need no null checks. Fields are public as well as having setters, so a deserializer or a caller
 * can fill them either way.
 */
package net.telvonix.yygk.ui.lesson.list;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程列表
 */

public class LessonListResp {

    public String sta;
    /**
     * Kept as text, so a caller needing a count must parse it; an unset value reads back as ""
     * from the getter, which Integer.parseInt would reject.
     */
    public String totalRow;//总的记录数
    public String fxSta;  //分销状态1是
    public String totalPage;

    public String getSta() {
        return sta == null ? "" : sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getTotalRow() {
        return totalRow == null ? "" : totalRow;
    }

    public void setTotalRow(String totalRow) {
        this.totalRow = totalRow;
    }

    public String getFxSta() {
        return fxSta == null ? "" : fxSta;
    }

    public void setFxSta(String fxSta) {
        this.fxSta = fxSta;
    }

    public String getTotalPage() {
        return totalPage == null ? "" : totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Left null when the response carries no list; read it through getReturnVal to get a non-null
     * list.
     */
    public List<LessonListBean> returnVal;

    /**
     * When the field is null this returns a new empty ArrayList on each call that is not stored,
     * so elements added to it are not kept; setReturnVal is needed to attach a list.
     */
    public List<LessonListBean> getReturnVal() {
        return returnVal == null ? new ArrayList<LessonListBean>() : returnVal;
    }

    public void setReturnVal(List<LessonListBean> returnVal) {
        this.returnVal = returnVal;
    }


    /**
     * One lesson entry in the list. Every value is kept as a string, including prices, counts and
     * 0/1 flags, and equality and hashing depend on pkValue alone.
     */
    public static class LessonListBean {

        private String price;//价格
        private String hdFlg;  //活动标志  0 不是活动  1是 活动
        private String item_fxSta;
        private String pkValue;//课程pk
        private String secNo;//课次pk
        private String kbTime;//开播时间
        private String photo; //课程图片
        private String type;  //课程类别
        private String isZbing;//正在直播
        private String isGz;   //是否已购买
        private String name;   //课程名称
        private String gnum;    //购买人数
        private String nowprice;//现价
        private String xnum;    //性能分数
        private String is3D;     //是否3D
        private String fxprice; //分销价格
        private String teacher; //课程老师
        private String skingNum; //看课人数
        private String pjnum;    //评价人数
        private String isScore; //1 评分
        private String isGwcFlg; //是否已加购物车 1 是
        private String zbfwdsc;  //老师布道

        /**
         * Returns the field as stored, so unlike the other getters here it yields null when the
         * flag was never set; a check such as "1".equals(getIsGwcFlg()) handles that case.
         */
        public String getIsGwcFlg() {
            return isGwcFlg;
        }

        public void setIsGwcFlg(String isGwcFlg) {
            this.isGwcFlg = isGwcFlg;
        }

        public String getItem_fxSta() {
            return item_fxSta == null ? "" : item_fxSta;
        }

        public void setItem_fxSta(String item_fxSta) {
            this.item_fxSta = item_fxSta;
        }

        public String getHdFlg() {
            return hdFlg == null ? "" : hdFlg;
        }

        public void setHdFlg(String hdFlg) {
            this.hdFlg = hdFlg;
        }

        public String getIsScore() {
            return isScore == null ? "" : isScore;
        }

        public void setIsScore(String isScore) {
            this.isScore = isScore;
        }

        public String getPhoto() {
            return photo == null ? "" : photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getIs3D() {
            return is3D == null ? "" : is3D;
        }

        public void setIs3D(String is3D) {
            this.is3D = is3D;
        }

        public String getPkValue() {
            return pkValue == null ? "" : pkValue;
        }

        public void setPkValue(String pkValue) {
            this.pkValue = pkValue;
        }

        public String getIsGz() {
            return isGz == null ? "" : isGz;
        }

        public void setIsGz(String isGz) {
            this.isGz = isGz;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGnum() {
            return gnum == null ? "" : gnum;
        }

        public void setGnum(String gnum) {
            this.gnum = gnum;
        }

        public String getPjnum() {
            return pjnum == null ? "" : pjnum;
        }

        public void setPjnum(String pjnum) {
            this.pjnum = pjnum;
        }

        public String getTeacher() {
            return teacher == null ? "" : teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getPrice() {
            return price == null ? "" : price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getXnum() {
            return xnum == null ? "" : xnum;
        }

        public void setXnum(String xnum) {
            this.xnum = xnum;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIsZbing() {
            return isZbing == null ? "" : isZbing;
        }

        public void setIsZbing(String isZbing) {
            this.isZbing = isZbing;
        }

        public String getKbTime() {
            return kbTime == null ? "" : kbTime;
        }

        public void setKbTime(String kbTime) {
            this.kbTime = kbTime;
        }

        public String getSkingNum() {
            return skingNum == null ? "" : skingNum;
        }

        public void setSkingNum(String skingNum) {
            this.skingNum = skingNum;
        }

        public String getSecNo() {
            return secNo == null ? "" : secNo;
        }

        public void setSecNo(String secNo) {
            this.secNo = secNo;
        }


        public String getNowprice() {
            return nowprice == null ? "" : nowprice;
        }

        public void setNowprice(String nowprice) {
            this.nowprice = nowprice;
        }

        public String getFxprice() {
            return fxprice == null ? "" : fxprice;
        }

        public void setFxprice(String fxprice) {
            this.fxprice = fxprice;
        }

        public String getZbfwdsc() {
            return zbfwdsc == null ? "" : zbfwdsc;
        }

        public void setZbfwdsc(String zbfwdsc) {
            this.zbfwdsc = zbfwdsc;
        }

        /**
         * Two beans are equal when their pkValue strings match, or both are null, whatever their
         * other fields hold; so two entries with the same lesson pk but a different secNo count as
         * the same in a Set or in List.contains and remove.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LessonListBean that = (LessonListBean) o;

            // Null-safe comparison: a null pkValue matches only another null pkValue.
            if (pkValue != null ? !pkValue.equals(that.pkValue) : that.pkValue != null) {
                return false;
            }

            return true;
        }

        /**
         * Hashes pkValue alone to stay consistent with equals; every bean with a null pkValue
         * hashes to 0.
         */
        @Override
        public int hashCode() {
            return pkValue != null ? pkValue.hashCode() : 0;
        }
    }
}
