/*
 * Serializable room data that fastjson fills from the initRoom response and that fragments receive
 * through their arguments. String getters return an empty string in place of null, so callers can
 * compare and concatenate without null checks. getRoomId parses its stored string to an int.
 */
package net.telvonix.yygk.ui.lesson.live;

import java.io.Serializable;

public class LiveRoomInfo implements Serializable {

    private String fyusrId; //翻译id
    private String dlUsrAnm;//登录老师NO
    private String zbkcSta;//elmes状态
    private String startDtm;//本堂课开始时间
    private String zcusrId;//助教 ID
    /**
     * Signature sent with the SDK login in LKLiveHelper.
     */
    private String usrsig; // 用户签名
    /**
     * Key passed together with the room id when joining the SDK classroom.
     */
    private String privateMapKey;  //权限码
    /**
     * Kept as the string the server sent; read only through getRoomId.
     */
    private String roomId;  //直播房间id
    private String dsusrId; //老师id
    private String lxnamSht;//老师的姓名
    private String secNo; //课程编号
    private String secNam;  //课程名
    private String courseNo; //班级id(courseno即取自此字段)
    private String photoUrl;  //头像地址
    private int num; //班级人数


    public String getFyusrId() {
        return fyusrId == null ? "" : fyusrId;
    }

    public void setFyusrId(String fyusrId) {
        this.fyusrId = fyusrId;
    }

    public String getDlUsrAnm() {
        return dlUsrAnm == null ? "" : dlUsrAnm;
    }

    public void setDlUsrAnm(String dlUsrAnm) {
        this.dlUsrAnm = dlUsrAnm;
    }

    public String getZbkcSta() {
        return zbkcSta == null ? "" : zbkcSta;
    }

    public void setZbkcSta(String zbkcSta) {
        this.zbkcSta = zbkcSta;
    }

    public String getStartDtm() {
        return startDtm == null ? "" : startDtm;
    }

    public void setStartDtm(String startDtm) {
        this.startDtm = startDtm;
    }

    public String getZcusrId() {
        return zcusrId == null ? "" : zcusrId;
    }

    public void setZcusrId(String zcusrId) {
        this.zcusrId = zcusrId;
    }

    public String getUsrsig() {
        return usrsig == null ? "" : usrsig;
    }

    public void setUsrsig(String usrsig) {
        this.usrsig = usrsig;
    }

    public String getPrivateMapKey() {
        return privateMapKey == null ? "" : privateMapKey;
    }

    public void setPrivateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
    }

    /**
     * Returns 0 when the string is null, not a number or out of int range. For example, "1234"
     * gives 1234 and "12a" gives 0.
     */
    public int getRoomId() {
        int id = 0;
        try {
            id = Integer.valueOf(roomId);
        } catch (Exception e) {
        }
        return id;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns the courseNo value, so callers of getSecNo such as getRoomMembers and quitRoom send
     * courseNo.
     */
    public String getSecNo() {
        return getCourseNo();
    }

    public void setSecNo(String secNo) {
        this.secNo = secNo;
    }

    public String getSecNam() {
        return secNam == null ? "" : secNam;
    }

    public void setSecNam(String secNam) {
        this.secNam = secNam;
    }

    public String getCourseNo() {
        return courseNo == null ? "" : courseNo;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public String getDsusrId() {
        return dsusrId == null ? "" : dsusrId;
    }

    public void setDsusrId(String dsusrId) {
        this.dsusrId = dsusrId;
    }

    public String getLxnamSht() {
        return lxnamSht == null ? "" : lxnamSht;
    }

    public void setLxnamSht(String lxnamSht) {
        this.lxnamSht = lxnamSht;
    }

    public String getPhotoUrl() {
        return photoUrl == null ? "" : photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * 0 when the response has no count, since an int field has no null case.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
