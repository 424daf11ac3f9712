/*
 * Data holder that fastjson fills from server JSON: a result status plus rows pairing orgname and
 * orgno with six category counts and a total, all as strings.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import java.util.List;

public class AttendanceMainBean {

    public String result;

    public List<RowsBean> rows;

    public static class RowsBean {

        public String orgname;
        public String attendance;
        public String absenteeism;
        public String business;
        public String late;
        public String field;
        public String leave;
        public String total;
        public String orgno;
        public String result;

    }
}
