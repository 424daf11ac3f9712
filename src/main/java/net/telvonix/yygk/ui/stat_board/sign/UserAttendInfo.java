/*
 * Holds one person's count in one attendance category as three Strings with no parsing.
 */
package net.telvonix.yygk.ui.stat_board.sign;

/**
 * 某类考勤中一个人员的次数
 */
public class UserAttendInfo {
    private String userid;
    private String username;
    private String count;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // Prints all three fields, and any unset field shows as null.
        return "UserAttendInfo{userid=" + userid + ", username=" + username + ", count=" + count + "}";
    }
}
