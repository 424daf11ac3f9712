/*
 * Mirrors the getHRManagerIndex response that HrHomeActivity parses with fastjson. Fields are
 * public and are matched by name, and result must be "success" for the data to be shown. Counts
 * and percentages are strings; the activity parses percent values with Double.valueOf and
 * attendance counts with Integer.valueOf.
 */
package net.telvonix.yygk.ui.humanresource;

import java.util.List;

import net.telvonix.yygk.entity.FileEntity;

public class HrManagerIndexBean {

    public List<EmployBean> employ;
    public AttendanceBean attendance;
    public String result;
    public EmployeeBean employee;
    public DepartureBean departure;
    /**
     * One entry per year, in the order shown in the year popup; the first is selected by default.
     */
    public List<ReportBean> report;

    public static class EmployBean {
        public String dutyNum;
        /**
         * Tab label for this recruitment type.
         */
        public String typNam;
        public String percent;
        public String employedNum;
        public String interviewNum;
        public String talentPool;
    }

    public static class AttendanceBean {
        public String absenteeism;
        public String attendance;
        public String business;
        public String leave;
        public String late;
        public String field;
    }

    public static class EmployeeBean {
        public String departureYear;
        public String departureMonth;
        public String contract;
        public String inductionYear;
        public String total;
        public String inductionMonth;
    }

    public static class DepartureBean {
        /**
         * The month block is shown by default after each load.
         */
        public MonthYearBean month;
        public MonthYearBean year;
    }

    public static class MonthYearBean {
        public String eliminatePercent;
        public String eliminateNum;
        public String departPercent;
        public String total;
        public String departNum;
    }


    public static class ReportBean {
        public String year;
        /**
         * This list must be non-empty for any year that is shown, since the first type's reports
         * are read directly.
         */
        public List<TypeBean> type;
    }

    public static class TypeBean {
        public String typNam;
        public List<FileEntity> reports;
    }
}
