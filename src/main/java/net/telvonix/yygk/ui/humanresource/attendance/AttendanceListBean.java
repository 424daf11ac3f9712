/*
 * Holds the getHRAttendanceList response as parsed by fastjson in AttendanceListActivity: a result
 * status, organisation fields, pnum, total and one RowsBean per staff row.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import java.util.List;

public class AttendanceListBean {

    public String result;
    public String orgno;
    public String orgname;
    public String pnum;
    public String total;
    public List<RowsBean> rows;

    public static class RowsBean {

        public String userid;
        public String username;
        public String dept;
        public String tel;
        public String gender;
        public String time;
        public String place;
    }
}
