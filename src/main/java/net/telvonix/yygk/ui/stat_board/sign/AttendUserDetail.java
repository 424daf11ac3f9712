/*
 * Holds one attendance record parsed from the per-user statistics response, along with the title
 * the list uses for date grouping. Most getters return the stored value. getDate, getShouldtime,
 * getSignnot and getAttendContent build display text from one or more fields, with fallbacks for
 * missing values.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.text.TextUtils;

public class AttendUserDetail {

    /**
     * Holds the date group's label on a group's first record and "-1" on the others.
     */
    private String title;
    private String userid;
    private String username;
    private String date;
    private String userstatus;
    private String place;
    private String content;
    private String bsno;
    private String shouldtime;//得签到时间
    private String ovwamt;//加班时间
    private String signsta;//0已签 1未签
    private String signnot;//未签到原因
    private String docids;//签到图片
    private String signbz;//签到备注


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the text after the first space, so "d 08:30" gives "08:30" and a value with more
     * spaces gives only its second piece. With no space, the index lookup throws and the whole
     * stored value is returned; a null date throws too and null is returned.
     */
    public String getDate() {
        String time = date;
        try {
            time = time.split(" ")[1];
        }catch (Exception e){

        }
        return time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBsno() {
        return bsno;
    }

    public void setBsno(String bsno) {
        this.bsno = bsno;
    }

    public String getShouldtime() {
        // Falls back to userstatus when the stored time is null or only whitespace.
        return shouldtime == null || shouldtime.trim().length() == 0?userstatus:shouldtime;
    }

    public void setShouldtime(String shouldtime) {
        this.shouldtime = shouldtime;
    }

    public String getOvwamt() {
        return ovwamt;
    }

    public void setOvwamt(String ovwamt) {
        this.ovwamt = ovwamt;
    }

    public String getSignsta() {
        return signsta;
    }

    public void setSignsta(String signsta) {
        this.signsta = signsta;
    }

    public String getSignnot() {
        // Only a signsta of "1" yields text: the stored reason, or "无" when that is empty; any
        // other status gives an empty string.
        return "1".equals(signsta) ? (TextUtils.isEmpty(signnot) ? "无" : signnot):"";
    }

    public void setSignnot(String signnot) {
        this.signnot = signnot;
    }

    public String getDocids() {
        return docids;
    }

    public void setDocids(String docids) {
        this.docids = docids;
    }

    public String getSignbz() {
        return signbz;
    }

    public void setSignbz(String signbz) {
        this.signbz = signbz;
    }

    public String getAttendContent(){
        // Gives userstatus, two spaces and the time part from getDate, or userstatus plus "，无时间"
        // when that part is empty or null; for example, status S with date "d 08:30" gives "S
        // 08:30".
        return TextUtils.isEmpty(getDate())?userstatus+"，无时间":(userstatus+"  "+ getDate());
    }
}
