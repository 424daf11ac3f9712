/*
 * Holds one participant's user id and name as public fields, with plain getters and setters over
 * the same two values.
 */
package net.telvonix.yygk.ui.evnet;

/**
 * 参与人(编号 + 姓名)
 */
public class Participant {

    public String userid;
    public String username;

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
}
