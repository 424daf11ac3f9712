/*
 * Holds the parsed response of the company employee analysis request: a result status, six
 * headline figures kept as strings, and four name/value lists that the activity turns into one bar
 * chart and three pie charts.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import java.util.List;

public class CompanyAnalyzeBean {

    public EmployeeBean employee;
    public String result;
    public List<NameNoValueBean> education;
    public List<NameNoValueBean> gender;
    public List<NameNoValueBean> age;
    public List<NameNoValueBean> companyage;

    public static class EmployeeBean {

        public String total;
        public String contract;
        public String inductionYear;
        public String departureYear;
        public String inductionMonth;
        public String departureMonth;

    }

    public static class NameNoValueBean {

        public String no;
        public String name;
        public String value;

    }
}
