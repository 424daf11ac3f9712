/*
 * Holds one row of the question list; fastjson fills it from the server's question list by
 * property name, while AskFragment fills it from classroom messages. Every string getter returns
 * an empty string in place of null, so callers such as the adapter can call equals or setText
 * without null checks. The type field separates a question row, left at the default 0, from the
 * sticky header row that AskFragment creates with STICKY_HEADER.
 */
package net.telvonix.yygk.ui.lesson.live.ask;

public class ClassAskBean {
    private String afsDesc;
    private String qlwtNo;
    private String afsTyp;
    private String aphotoUrl;
    private String alwtno;
    private String ancNam;
    private String qusrNam;
    private String ausrNam;
    private String qfsTyp;
    private String qfsDesc;
    private String qphotoUrl;
    private String afsUsrid;
    private String qfsUsrid;
    private String afsDat;
    private String qncNam;
    private String qfsDat;
    /**
     * Used directly as the adapter's view type; question rows keep 0.
     */
    private int type = 0;

    /**
     * The adapter hides the answer line when this is empty and offers it for copying on long
     * press.
     */
    public String getAfsDesc() {
        return afsDesc == null ? "" : afsDesc;
    }

    public void setAfsDesc(String afsDesc) {
        this.afsDesc = afsDesc;
    }

    /**
     * Question number matched against answers, deletions and delete requests; the header row
     * leaves it empty.
     */
    public String getQlwtNo() {
        return qlwtNo == null ? "" : qlwtNo;
    }

    public void setQlwtNo(String qlwtNo) {
        this.qlwtNo = qlwtNo;
    }

    public String getAfsTyp() {
        return afsTyp == null ? "" : afsTyp;
    }

    public void setAfsTyp(String afsTyp) {
        this.afsTyp = afsTyp;
    }

    public String getAphotoUrl() {
        return aphotoUrl == null ? "" : aphotoUrl;
    }

    public void setAphotoUrl(String aphotoUrl) {
        this.aphotoUrl = aphotoUrl;
    }

    public String getAlwtno() {
        return alwtno == null ? "" : alwtno;
    }

    public void setAlwtno(String alwtno) {
        this.alwtno = alwtno;
    }

    public String getAncNam() {
        return ancNam == null ? "" : ancNam;
    }

    public void setAncNam(String ancNam) {
        this.ancNam = ancNam;
    }

    public String getQusrNam() {
        return qusrNam == null ? "" : qusrNam;
    }

    public void setQusrNam(String qusrNam) {
        this.qusrNam = qusrNam;
    }

    public String getAusrNam() {
        return ausrNam == null ? "" : ausrNam;
    }

    public void setAusrNam(String ausrNam) {
        this.ausrNam = ausrNam;
    }

    public String getQfsTyp() {
        return qfsTyp == null ? "" : qfsTyp;
    }

    public void setQfsTyp(String qfsTyp) {
        this.qfsTyp = qfsTyp;
    }

    /**
     * Question text shown in the row and offered for copying on long press.
     */
    public String getQfsDesc() {
        return qfsDesc == null ? "" : qfsDesc;
    }

    public void setQfsDesc(String qfsDesc) {
        this.qfsDesc = qfsDesc;
    }

    public String getQphotoUrl() {
        return qphotoUrl == null ? "" : qphotoUrl;
    }

    public void setQphotoUrl(String qphotoUrl) {
        this.qphotoUrl = qphotoUrl;
    }

    public String getAfsUsrid() {
        return afsUsrid == null ? "" : afsUsrid;
    }

    public void setAfsUsrid(String afsUsrid) {
        this.afsUsrid = afsUsrid;
    }

    /**
     * Compared with the current user's id to decide whether the delete icon shows, and used to
     * load the avatar.
     */
    public String getQfsUsrid() {
        return qfsUsrid == null ? "" : qfsUsrid;
    }

    public void setQfsUsrid(String qfsUsrid) {
        this.qfsUsrid = qfsUsrid;
    }

    public String getAfsDat() {
        return afsDat == null ? "" : afsDat;
    }

    public void setAfsDat(String afsDat) {
        this.afsDat = afsDat;
    }

    public String getQncNam() {
        return qncNam == null ? "" : qncNam;
    }

    public void setQncNam(String qncNam) {
        this.qncNam = qncNam;
    }

    public String getQfsDat() {
        return qfsDat == null ? "" : qfsDat;
    }

    public void setQfsDat(String qfsDat) {
        this.qfsDat = qfsDat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
