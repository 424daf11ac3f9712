/*
 * Holds a user list response: a result string and a list of users, each with an id and a name.
 * Getters give an empty string for a missing value and a new empty list when the user list is
 * missing.
 */
package net.telvonix.yygk.ui.marketdaily;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 工作日报，用户列表
 */
public class MarketDailyReportUserListBean {

    private String result;
    private List<Users> users;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<Users> getUsers() {
        // The empty list for a null field is not stored, so additions to it are lost unless the
        // list is passed to setUsers.
        return users == null ? new ArrayList<Users>() : users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public static class Users {

        private String usrId;
        private String usrNam;

        public String getUsrId() {
            return usrId == null ? "" : usrId;
        }

        public void setUsrId(String usrId) {
            this.usrId = usrId;
        }

        public String getUsrNam() {
            return usrNam == null ? "" : usrNam;
        }

        public void setUsrNam(String usrNam) {
            this.usrNam = usrNam;
        }
    }
}
