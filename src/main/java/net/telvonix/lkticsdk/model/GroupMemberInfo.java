/*
 * Holds one group member's profile as mutable fields. Its null-safe getters return an empty string
 * in place of null, so callers can concatenate or test length without null checks. Identity rests
 * on the employee id alone for equals and hashCode, while sorting rests on priority alone, highest
 * first. getNcNam and getLocation build display text from the other fields.
 */
package net.telvonix.lkticsdk.model;

import android.text.TextUtils;

/**
 * 群成员
 */
public class GroupMemberInfo implements Comparable<GroupMemberInfo> {
    private String usr; //员工id
    private String usrNam; //名称
    private String ncNam; //别名

    private String rySta; //人员状态
    private String spSta; //审批状态
    private String rystaFlg; //人员状态

    private String zsdyNam; //省
    private String csdyNam; //市
    private String jsSht; //职称

    private String dmDesc;
    private String ggDesc;

    private String photoUrl; //头像

    private int priority; //排序权重

    public String getPhotoUrl() {
        return photoUrl == null ? "" : photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUsr() {
        return usr == null ? "" : usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    public String getUsrNam() {
        return usrNam == null ? "" : usrNam;
    }

    public void setUsrNam(String usrNam) {
        this.usrNam = usrNam;
    }

    public String getRySta() {
        return rySta == null ? "" : rySta;
    }

    public void setRySta(String rySta) {
        this.rySta = rySta;
    }

    public String getSpSta() {
        return spSta == null ? "" : spSta;
    }

    public void setSpSta(String spSta) {
        this.spSta = spSta;
    }

    public String getRystaFlg() {
        return rystaFlg == null ? "" : rystaFlg;
    }

    public void setRystaFlg(String rystaFlg) {
        this.rystaFlg = rystaFlg;
    }

    public String getZsdyNam() {
        return zsdyNam == null ? "" : zsdyNam;
    }

    public void setZsdyNam(String zsdyNam) {
        this.zsdyNam = zsdyNam;
    }

    public String getCsdyNam() {
        return csdyNam == null ? "" : csdyNam;
    }

    public void setCsdyNam(String csdyNam) {
        this.csdyNam = csdyNam;
    }

    public String getJsSht() {
        return jsSht == null ? "" : jsSht;
    }

    public void setJsSht(String jsSht) {
        this.jsSht = jsSht;
    }

    /**
     * Falls back to the real name when the alias is null or empty; if both are missing, the result
     * is an empty string.
     */
    public String getNcNam() {
        return TextUtils.isEmpty(ncNam) ? getUsrNam() : ncNam;
    }

    public void setNcNam(String ncNam) {
        this.ncNam = ncNam;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getGgDesc() {
        return ggDesc == null ? "" : ggDesc;
    }

    public void setGgDesc(String ggDesc) {
        this.ggDesc = ggDesc;
    }

    public String getDmDesc() {
        return dmDesc == null ? "" : dmDesc;
    }

    public void setDmDesc(String dmDesc) {
        this.dmDesc = dmDesc;
    }

    /**
     * Joins province and city with a space. "A" and "B" give "A B", "A" alone gives "A " with a
     * trailing space, "B" alone gives "B", and neither gives an empty string.
     */
    public String getLocation() {
        StringBuilder location = new StringBuilder();
        if (getZsdyNam().length() > 0) {
            location.append(getZsdyNam()).append(" ");
        }
        if (getCsdyNam().length() > 0) {
            location.append(getCsdyNam());
        }
        return location.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GroupMemberInfo that = (GroupMemberInfo) o;

        // Two members whose ids are both null count as equal; name, priority and the other fields
        // are ignored.
        return usr != null ? usr.equals(that.usr) : that.usr == null;

    }

    @Override
    public int hashCode() {
        return usr != null ? usr.hashCode() : 0;
    }

    @Override
    public int compareTo(GroupMemberInfo o) {
        // Sorts by descending priority. If this member has 5 and o has 2, the result is -3, so the
        // weight-5 member comes first; equal weights give 0 whatever the ids.
        return o.priority - this.priority;
    }
}
