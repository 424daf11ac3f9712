/*
 * A plain holder for one employee's HR record, with public fields and five nested types for the
 * interview, earlier jobs, schooling, valuations and emergency contacts. Every scalar value is a
 * String, including age, dates, phone numbers and salaries, so any numeric or date use needs
 * parsing first.
 */
package net.telvonix.yygk.ui.humanresource;

import java.util.List;

public class EmployeeInfoBean {

    public String contractdate;
    public String leavedate;
    public String username;
    public String org;
    public String position;
    /**
     * Each reason is held as a separate string, so a record with several reasons has several
     * entries.
     */
    public List<String> companyreason;
    public List<String> outreason;
    public String age;
    public String gender;
    public String userid;
    public List<EducationsBean> educations;
    /**
     * A single object, unlike the list-valued sections around it, so each record holds at most one
     * interview.
     */
    public InterviewBean interview;
    public String companyage;
    public String tel;
    public String education;
    public String place;
    public List<ValuationBean> valuation;
    public List<EmergencyContactBean> emergencycontact;
    public String result;
    public List<RecordsBean> records;
    public String date;

    public static class InterviewBean {
        public String reason;
        public String laterhire;
        public String interviewer;
        public String time;
        public String opinion;
        public String record;
    }

    public static class RecordsBean {
        public String reason;
        public String education;
        public String orgname;
        public String period;
        public String phone;
        public String salary;
        public String certifier;
    }

    public static class EducationsBean {
        public String details;
        public String school;
        public String period;
    }

    public static class ValuationBean {
        public String hire;
        public String name;
        public String salary;
        public String valuation;
    }

    public static class EmergencyContactBean {
        public String name;
        public String tel;
    }
}
