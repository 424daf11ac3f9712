/*
 * Holds the month report detail as strings: a header with result, creator, name, date and
 * description, and a list of work items in RowsBean. Fields are public and also exposed through
 * getters and setters that read and write them directly.
 */
package net.telvonix.yygk.ui.Daily;

import java.util.List;

/**
 * 月报详情(getLeadMonthReportDetail)
 */
public class MonthReportDetailResp {

    public String result;
    public String creatorname;
    public String cstname;
    public String date;
    public String desc;
    /**
     * getRows returns this same list object, so changes a caller makes to it are seen by every
     * other holder of this bean.
     */
    public List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public String getCstname() {
        return cstname;
    }

    public void setCstname(String cstname) {
        this.cstname = cstname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the list itself, which can be null when nothing was set.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * 月报中的一项工作
     */
    public static class RowsBean {

        public String content;
        /**
         * Weight and progress are strings; any arithmetic on them needs explicit parsing.
         */
        public String weight;
        public String progress;
        public String tasknumber;
        public String operatorname;
        /**
         * Start and end dates are plain strings; nothing checks their format or that start comes
         * before end.
         */
        public String startdate;
        public String enddate;
        public String acceptorname;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getTasknumber() {
            return tasknumber;
        }

        public void setTasknumber(String tasknumber) {
            this.tasknumber = tasknumber;
        }

        public String getOperatorname() {
            return operatorname;
        }

        public void setOperatorname(String operatorname) {
            this.operatorname = operatorname;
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

        public String getAcceptorname() {
            return acceptorname;
        }

        public void setAcceptorname(String acceptorname) {
            this.acceptorname = acceptorname;
        }
    }
}
