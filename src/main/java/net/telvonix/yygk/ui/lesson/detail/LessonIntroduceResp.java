/*
 * Holds the parsed reply of a course-detail request: a status string plus one nested record whose
 * fields are all plain strings with matching getters and setters. Both classes are Serializable,
 * so the whole reply, including the nested record, can be written to a Bundle or an Intent extra.
 * A few getters turn null into an empty string, and the rest return the stored value as it is, so
 * callers must know which kind they are calling before they use the result.
 */
package net.telvonix.yygk.ui.lesson.detail;

import java.io.Serializable;

/**
 * 线上课程详情model
 */
public class LessonIntroduceResp implements Serializable {

    /**
     * Status of the reply; stays null until a setter or a deserializer fills it.
     */
    private String sta;
    /**
     * Nested detail record. It is null when the reply carried none, and getKcDetail passes that
     * null straight through.
     */
    private LessonIntroduceBean kcDetail;

    public String getSta() {
        // Returns an empty string in place of null, so callers can run equals on the result
        // without a null check.
        return sta == null ? "" : sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public LessonIntroduceBean getKcDetail() {
        // Unlike getSta, there is no fallback here, so callers must handle a null record.
        return kcDetail;
    }

    public void setKcDetail(LessonIntroduceBean kcDetail) {
        this.kcDetail = kcDetail;
    }

    /**
     * Holds every value as a String, including counts, prices and flags, so any arithmetic or
     * comparison needs parsing by the caller. It must be Serializable itself; otherwise
     * serializing the outer reply fails as soon as kcDetail is non-null.
     */
    public static class LessonIntroduceBean implements Serializable {
        private String GZ_FLG;
        private String zbfwdsc;//网络直播参加范围
		private String JG_PHOTO;
        private String JG_REMARK;
        private String JG_PF;
        private String JG_NAM;
        private String COURSE_SHT;
        private String JSXS_NUM;
        private String ORG_NO;
        private String JGKC_NUM;
        private String JS_PF;
        private String PF_NUM;
        private String JSKC_NUM;
        private String DSUSR_ID;
        private String IsSc;
        private String PF;
        private String PRICE;
        private String STUDY_NUM;
        private String ISHK;
        private String qq;
        private String COURSE_NAM;
        private String isScJs;
        private String isScJg;
        private String FYUSR_ID;
        private String KCTYP_NAM;
        private String ZJKC_FLG;
        private String KB_TABLE;
        private String COURSE_TYP;
        private String KB_PK;
        private String JSGZ_FLG;
        private String LXNAM_SHT;
        private String CONTEXT_DSC;
        private String CONTEXT_DSC_TXT;
        private String REMARK_SHT;
        private String COURSE_STA;
        private String JS_PHOTO;
        private String ZCUSR_ID;
        private String START_DTM;
        private String ISGQ;
        private String GM_FLG;
        private String DZFDL_NO;
        private String ZBKC_STA;
        private String ROOM_ID;
        private String SJSP_SHT;
        private String COURSE_KBSH;
        private String SJ_NO;
        private String isGwcFlg;
        private String isDZF;
        private String nowPrice;
        private String fxFlg;
        private String fxPrice;
        private String hdFlg;
        private String zbtyp;//直播类型

        public String getZbfwdsc() {
            // Like getSta, this getter maps null to an empty string, so it can go straight into a
            // formatted label.
            return zbfwdsc == null ? "" : zbfwdsc;
        }

        public void setZbfwdsc(String zbfwdsc) {
            this.zbfwdsc = zbfwdsc;
        }

        public String getCOURSE_STA() {
            // This getter and the plain getters below return null for a missing value; only
            // getZbfwdsc, getFxFlg, getFxPrice and getZbtyp substitute an empty string.
            return COURSE_STA;
        }

        public void setCOURSE_STA(String COURSE_STA) {
            this.COURSE_STA = COURSE_STA;
        }

        public String getZBKC_STA() {
            return ZBKC_STA;
        }

        public void setZBKC_STA(String ZBKC_STA) {
            this.ZBKC_STA = ZBKC_STA;
        }

        public String getHdFlg() {
            return hdFlg;
        }

        public void setHdFlg(String hdFlg) {
            this.hdFlg = hdFlg;
        }

        public String getNowPrice() {
            // The value is handed back unparsed, as with PRICE; any numeric use is left to the
            // caller.
            return nowPrice;
        }

        public void setNowPrice(String nowPrice) {
            this.nowPrice = nowPrice;
        }

        public String getIsGwcFlg() {
            return isGwcFlg;
        }

        public void setIsGwcFlg(String isGwcFlg) {
            this.isGwcFlg = isGwcFlg;
        }

        public String getIsDZF() {
            return isDZF;
        }

        public void setIsDZF(String isDZF) {
            this.isDZF = isDZF;
        }

        public String getDZFDL_NO() {
            return DZFDL_NO;
        }

        public void setDZFDL_NO(String DZFDL_NO) {
            this.DZFDL_NO = DZFDL_NO;
        }

        public String getZCUSR_ID() {
            return ZCUSR_ID;
        }

        public void setZCUSR_ID(String ZCUSR_ID) {
            this.ZCUSR_ID = ZCUSR_ID;
        }

        public String getSTART_DTM() {
            return START_DTM;
        }

        public void setSTART_DTM(String START_DTM) {
            this.START_DTM = START_DTM;
        }

        public String getREMARK_SHT() {
            return REMARK_SHT;
        }

        public void setREMARK_SHT(String REMARK_SHT) {
            this.REMARK_SHT = REMARK_SHT;
        }

        public String getZJKC_FLG() {
            return ZJKC_FLG;
        }

        public void setZJKC_FLG(String ZJKC_FLG) {
            this.ZJKC_FLG = ZJKC_FLG;
        }

        public String getJG_PHOTO() {
            return JG_PHOTO;
        }

        public void setJG_PHOTO(String JG_PHOTO) {
            this.JG_PHOTO = JG_PHOTO;
        }

        public String getJG_REMARK() {
            return JG_REMARK;
        }

        public void setJG_REMARK(String JG_REMARK) {
            this.JG_REMARK = JG_REMARK;
        }

        public String getJG_PF() {
            return JG_PF;
        }

        public void setJG_PF(String JG_PF) {
            this.JG_PF = JG_PF;
        }

        public String getCOURSE_SHT() {
            return COURSE_SHT;
        }

        public void setCOURSE_SHT(String COURSE_SHT) {
            this.COURSE_SHT = COURSE_SHT;
        }

        public String getJSXS_NUM() {
            return JSXS_NUM;
        }

        public void setJSXS_NUM(String JSXS_NUM) {
            this.JSXS_NUM = JSXS_NUM;
        }

        public String getISHK() {
            return ISHK;
        }

        public void setISHK(String ISHK) {
            this.ISHK = ISHK;
        }

        public String getCOURSE_KBSH() {
            return COURSE_KBSH;
        }

        public void setCOURSE_KBSH(String COURSE_KBSH) {
            this.COURSE_KBSH = COURSE_KBSH;
        }

        public String getSJSP_SHT() {
            return SJSP_SHT;
        }

        public void setSJSP_SHT(String SJSP_SHT) {
            this.SJSP_SHT = SJSP_SHT;
        }

        public String getCONTEXT_DSC_TXT() {
            // CONTEXT_DSC_TXT and CONTEXT_DSC are separate fields with separate accessors; setting
            // one does not touch the other.
            return CONTEXT_DSC_TXT;
        }

        public void setCONTEXT_DSC_TXT(String CONTEXT_DSC_TXT) {
            this.CONTEXT_DSC_TXT = CONTEXT_DSC_TXT;
        }

        public String getJS_PF() {
            return JS_PF;
        }

        public void setJS_PF(String JS_PF) {
            this.JS_PF = JS_PF;
        }

        public String getPF_NUM() {
            return PF_NUM;
        }

        public void setPF_NUM(String PF_NUM) {
            this.PF_NUM = PF_NUM;
        }

        public String getIsSc() {
            // The backing field is capitalized as IsSc, while the bean-style accessor names read
            // getIsSc and setIsSc.
            return IsSc;
        }

        public void setIsSc(String isSc) {
            // The parameter isSc differs from the field IsSc only in case, and Java names are
            // case-sensitive, so this assignment writes the field without a this qualifier.
            IsSc = isSc;
        }

        public String getJSKC_NUM() {
            return JSKC_NUM;
        }

        public void setJSKC_NUM(String JSKC_NUM) {
            this.JSKC_NUM = JSKC_NUM;
        }

        public String getSJ_NO() {
            return SJ_NO;
        }

        public void setSJ_NO(String SJ_NO) {
            this.SJ_NO = SJ_NO;
        }

        public String getIsScJg() {
            // isScJg, isScJs and IsSc are three independent fields, so each needs its own setter
            // call.
            return isScJg;
        }

        public void setIsScJg(String isScJg) {
            this.isScJg = isScJg;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getCONTEXT_DSC() {
            return CONTEXT_DSC;
        }

        public void setCONTEXT_DSC(String CONTEXT_DSC) {
            this.CONTEXT_DSC = CONTEXT_DSC;
        }

        public String getCOURSE_NAM() {
            return COURSE_NAM;
        }

        public void setCOURSE_NAM(String COURSE_NAM) {
            this.COURSE_NAM = COURSE_NAM;
        }

        public String getKB_PK() {
            return KB_PK;
        }

        public void setKB_PK(String KB_PK) {
            this.KB_PK = KB_PK;
        }

        public String getJG_NAM() {
            return JG_NAM;
        }

        public void setJG_NAM(String JG_NAM) {
            this.JG_NAM = JG_NAM;
        }

        public String getPRICE() {
            // PRICE and nowPrice are stored separately, and nothing here derives one from the
            // other.
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getORG_NO() {
            return ORG_NO;
        }

        public void setORG_NO(String ORG_NO) {
            this.ORG_NO = ORG_NO;
        }

        public String getKB_TABLE() {
            return KB_TABLE;
        }

        public void setKB_TABLE(String KB_TABLE) {
            this.KB_TABLE = KB_TABLE;
        }

        public String getIsScJs() {
            return isScJs;
        }

        public void setIsScJs(String isScJs) {
            this.isScJs = isScJs;
        }

        public String getDSUSR_ID() {
            return DSUSR_ID;
        }

        public void setDSUSR_ID(String DSUSR_ID) {
            this.DSUSR_ID = DSUSR_ID;
        }

        public String getSTUDY_NUM() {
            return STUDY_NUM;
        }

        public void setSTUDY_NUM(String STUDY_NUM) {
            this.STUDY_NUM = STUDY_NUM;
        }

        public String getCOURSE_TYP() {
            return COURSE_TYP;
        }

        public void setCOURSE_TYP(String COURSE_TYP) {
            this.COURSE_TYP = COURSE_TYP;
        }

        public String getROOM_ID() {
            return ROOM_ID;
        }

        public void setROOM_ID(String ROOM_ID) {
            this.ROOM_ID = ROOM_ID;
        }

        public String getJGKC_NUM() {
            return JGKC_NUM;
        }

        public void setJGKC_NUM(String JGKC_NUM) {
            this.JGKC_NUM = JGKC_NUM;
        }

        public String getPF() {
            return PF;
        }

        public void setPF(String PF) {
            this.PF = PF;
        }

        public String getISGQ() {
            return ISGQ;
        }

        public void setISGQ(String ISGQ) {
            this.ISGQ = ISGQ;
        }

        public String getKCTYP_NAM() {
            return KCTYP_NAM;
        }

        public void setKCTYP_NAM(String KCTYP_NAM) {
            this.KCTYP_NAM = KCTYP_NAM;
        }

        public String getFYUSR_ID() {
            return FYUSR_ID;
        }

        public void setFYUSR_ID(String FYUSR_ID) {
            this.FYUSR_ID = FYUSR_ID;
        }

        public String getGM_FLG() {
            return GM_FLG;
        }

        public void setGM_FLG(String GM_FLG) {
            this.GM_FLG = GM_FLG;
        }

        public String getJSGZ_FLG() {
            return JSGZ_FLG;
        }

        public void setJSGZ_FLG(String JSGZ_FLG) {
            this.JSGZ_FLG = JSGZ_FLG;
        }

        public String getLXNAM_SHT() {
            return LXNAM_SHT;
        }

        public void setLXNAM_SHT(String LXNAM_SHT) {
            this.LXNAM_SHT = LXNAM_SHT;
        }

        public String getGZ_FLG() {
            return GZ_FLG;
        }

        public void setGZ_FLG(String GZ_FLG) {
            this.GZ_FLG = GZ_FLG;
        }

        public String getJS_PHOTO() {
            return JS_PHOTO;
        }

        public void setJS_PHOTO(String JS_PHOTO) {
            this.JS_PHOTO = JS_PHOTO;
        }

        public String getFxFlg() {
            // Returns an empty string when null, so a TextUtils.equals or String.equals check
            // against a flag value is false rather than a crash.
            return fxFlg==null?"":fxFlg;
        }

        public void setFxFlg(String fxFlg) {
            this.fxFlg = fxFlg;
        }

        public String getFxPrice() {
            // Maps null to an empty string. A caller that parses this as a number must still
            // handle the empty case itself.
            return fxPrice==null?"":fxPrice;
        }

        public void setFxPrice(String fxPrice) {
            this.fxPrice = fxPrice;
        }

        public String getZbtyp() {
            // Maps null to an empty string, like the other defaulted getters in this class.
            return zbtyp == null ? "" : zbtyp;
        }

        public void setZbtyp(String zbtyp) {
            this.zbtyp = zbtyp;
        }
    }

}
