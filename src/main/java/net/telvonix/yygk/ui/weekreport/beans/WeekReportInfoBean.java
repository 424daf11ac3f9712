/*
 * Holds one week report as plain fields: header values such as title, reporter and dates, then
 * three lists of rows, each row type a static nested class. Every field is public and also has a
 * getter and setter that read and write it unchanged, so direct access and accessors see the same
 * value. Nothing is parsed or checked: dates, status and numbers stay text, and each list stays
 * null until set. Several rows pair a name field with an id field that nothing here keeps in step.
 */
package net.telvonix.yygk.ui.weekreport.beans;

import java.util.List;

/**
 * 周报详情(createWeekReport / getWeekReportDetail):上周总结、下周计划、问题
 */
public class WeekReportInfoBean {

    /**
     * Text, not a boolean or code; this class never reads it.
     */
    public String result;
    /**
     * Kept as text, so it is compared or passed on as a String.
     */
    public String reportno;
    public String reporttitle;
    /**
     * reporter and reporterid are separate fields; setting one leaves the other as it was.
     */
    public String reporter;
    public String reporterid;
    /**
     * deptname has no matching id field in this class.
     */
    public String deptname;
    /**
     * The dates are Strings in whatever format they were set in; no ordering between startdate and
     * enddate is checked.
     */
    public String startdate;
    public String enddate;
    /**
     * createdate and applydate are two separate date strings; neither is filled from the other.
     */
    public String createdate;
    public String applydate;
    /**
     * Status is text, unlike the separate status and statusid pair used in ProblemBean.
     */
    public String status;
    /**
     * Null until setLast is called; the getter hands back the same list object, so changes through
     * it change this report.
     */
    public List<LastBean> last;
    /**
     * Null until set, like last.
     */
    public List<NextBean> next;
    public List<ProblemBean> problem;

    /**
     * Getters return the field as is; a field never set gives null.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReportno() {
        return reportno;
    }

    public void setReportno(String reportno) {
        this.reportno = reportno;
    }

    public String getReporttitle() {
        return reporttitle;
    }

    public void setReporttitle(String reporttitle) {
        this.reporttitle = reporttitle;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getReporterid() {
        return reporterid;
    }

    public void setReporterid(String reporterid) {
        this.reporterid = reporterid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getApplydate() {
        return applydate;
    }

    public void setApplydate(String applydate) {
        this.applydate = applydate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<LastBean> getLast() {
        return last;
    }

    /**
     * Stores the given list as is, so later edits to it show through getLast.
     */
    public void setLast(List<LastBean> last) {
        this.last = last;
    }

    public List<NextBean> getNext() {
        return next;
    }

    public void setNext(List<NextBean> next) {
        this.next = next;
    }

    public List<ProblemBean> getProblem() {
        return problem;
    }

    /**
     * Replaces the list reference; the old list is not cleared or copied.
     */
    public void setProblem(List<ProblemBean> problem) {
        this.problem = problem;
    }

    /**
     * 上周工作总结的一条
     */
    public static class LastBean {

        /**
         * Row number kept as text; nothing ties it to the row's position in the list.
         */
        public String lastno;
        /**
         * plantype and plantypeid form a text and id pair; neither setter touches the other.
         */
        public String plantype;
        public String plantypeid;
        public String content;
        /**
         * done and doneid, and duty and dutyid below, are pairs of the same kind.
         */
        public String done;
        public String doneid;
        public String duty;
        public String dutyid;
        /**
         * reason and measure are free text fields, null when not set.
         */
        public String reason;
        public String measure;

        /**
         * Getters and setters in the nested rows pass values straight through, like those of the
         * outer class.
         */
        public String getLastno() {
            return lastno;
        }

        public void setLastno(String lastno) {
            this.lastno = lastno;
        }

        public String getPlantype() {
            return plantype;
        }

        public void setPlantype(String plantype) {
            this.plantype = plantype;
        }

        public String getPlantypeid() {
            return plantypeid;
        }

        public void setPlantypeid(String plantypeid) {
            this.plantypeid = plantypeid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDone() {
            return done;
        }

        public void setDone(String done) {
            this.done = done;
        }

        public String getDoneid() {
            return doneid;
        }

        public void setDoneid(String doneid) {
            this.doneid = doneid;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getDutyid() {
            return dutyid;
        }

        public void setDutyid(String dutyid) {
            this.dutyid = dutyid;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getMeasure() {
            return measure;
        }

        public void setMeasure(String measure) {
            this.measure = measure;
        }
    }

    /**
     * 下周工作计划的一条
     */
    public static class NextBean {

        /**
         * Row number as text, like lastno.
         */
        public String nextno;
        /**
         * worktype/worktypeid is a text and id pair, as are operator/operatorid and
         * cooper/cooperid.
         */
        public String worktype;
        public String worktypeid;
        public String content;
        /**
         * project and projectno are stored separately too; nothing here checks they match.
         */
        public String project;
        public String projectno;
        /**
         * place is free text with no paired id.
         */
        public String place;
        /**
         * starttime, endtime and worktime are Strings; worktime is its own field and is not
         * computed from the other two.
         */
        public String starttime;
        public String endtime;
        public String worktime;
        public String operator;
        public String operatorid;
        public String cooper;
        /**
         * cooperid, like operatorid, is text even if it holds a number.
         */
        public String cooperid;

        public String getNextno() {
            return nextno;
        }

        public void setNextno(String nextno) {
            this.nextno = nextno;
        }

        public String getWorktype() {
            return worktype;
        }

        public void setWorktype(String worktype) {
            this.worktype = worktype;
        }

        public String getWorktypeid() {
            return worktypeid;
        }

        public void setWorktypeid(String worktypeid) {
            this.worktypeid = worktypeid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getProject() {
            return project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getProjectno() {
            return projectno;
        }

        public void setProjectno(String projectno) {
            this.projectno = projectno;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getWorktime() {
            return worktime;
        }

        public void setWorktime(String worktime) {
            this.worktime = worktime;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getOperatorid() {
            return operatorid;
        }

        public void setOperatorid(String operatorid) {
            this.operatorid = operatorid;
        }

        public String getCooper() {
            return cooper;
        }

        public void setCooper(String cooper) {
            this.cooper = cooper;
        }

        public String getCooperid() {
            return cooperid;
        }

        public void setCooperid(String cooperid) {
            this.cooperid = cooperid;
        }
    }

    /**
     * 需协调解决的问题的一条
     */
    public static class ProblemBean {

        /**
         * Row number as text, like lastno and nextno.
         */
        public String problemno;
        /**
         * Stored as text with no length or format check.
         */
        public String dec;
        /**
         * important/importantid and urgent/urgentid are text and id pairs set independently.
         */
        public String important;
        public String importantid;
        public String urgent;
        public String urgentid;
        /**
         * asker pairs with askid; the accessors use that spelling, getAskid and setAskid.
         */
        public String asker;
        public String askid;
        /**
         * asktime and solvetime are unparsed text.
         */
        public String asktime;
        /**
         * duty and dutyid share their names with the pair in LastBean but are separate fields of
         * this class.
         */
        public String duty;
        public String dutyid;
        public String solvetime;
        /**
         * status and statusid here are a pair, while the report's own status has no id field.
         */
        public String status;
        public String statusid;
        /**
         * Free text, null until set.
         */
        public String note;

        public String getProblemno() {
            return problemno;
        }

        public void setProblemno(String problemno) {
            this.problemno = problemno;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public String getImportant() {
            return important;
        }

        public void setImportant(String important) {
            this.important = important;
        }

        public String getImportantid() {
            return importantid;
        }

        public void setImportantid(String importantid) {
            this.importantid = importantid;
        }

        public String getUrgent() {
            return urgent;
        }

        public void setUrgent(String urgent) {
            this.urgent = urgent;
        }

        public String getUrgentid() {
            return urgentid;
        }

        public void setUrgentid(String urgentid) {
            this.urgentid = urgentid;
        }

        public String getAsker() {
            return asker;
        }

        public void setAsker(String asker) {
            this.asker = asker;
        }

        public String getAskid() {
            return askid;
        }

        public void setAskid(String askid) {
            this.askid = askid;
        }

        public String getAsktime() {
            return asktime;
        }

        public void setAsktime(String asktime) {
            this.asktime = asktime;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getDutyid() {
            return dutyid;
        }

        public void setDutyid(String dutyid) {
            this.dutyid = dutyid;
        }

        public String getSolvetime() {
            return solvetime;
        }

        public void setSolvetime(String solvetime) {
            this.solvetime = solvetime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusid() {
            return statusid;
        }

        public void setStatusid(String statusid) {
            this.statusid = statusid;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
