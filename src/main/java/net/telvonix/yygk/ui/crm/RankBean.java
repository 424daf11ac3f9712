/*
 * Mutable holder of three String properties, each with a getter and setter. The count in number
 * stays a String, so callers must parse it before any arithmetic.
 */
package net.telvonix.yygk.ui.crm;

/**
 * 跟进排行 (getWorkRecordRankingList) 的一行：人员与跟进次数
 */
public class RankBean {

    private String userid;
    private String username;
    private String number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
