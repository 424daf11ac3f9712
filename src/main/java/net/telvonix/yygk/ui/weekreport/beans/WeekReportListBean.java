/*
 * Holds one report-list response: a result text, a total count and a list of row summaries, each a
 * RowsBean with public String fields and plain accessors. Nothing is parsed or checked, and rows
 * stays null until set.
 */
package net.telvonix.yygk.ui.weekreport.beans;

import java.util.List;

/**
 * 周报列表(getWeekReportList / searchWeekReportList)
 */
public class WeekReportListBean {

    public String result;
    /**
     * An int here, so a value never set reads as 0, unlike the String total of VisitorListResp.
     */
    public int total;
    /**
     * Null until setRows is called; getRows returns the stored list itself.
     */
    public List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        /**
         * Each row repeats the report number, title, reporter and dates of WeekReportInfoBean but
         * has orgname where that class has deptname, and has no createdate or row lists.
         */
        public String reportno;
        public String reporttitle;
        public String reporter;
        public String reporterid;
        public String orgname;
        public String startdate;
        /**
         * Dates stay in whatever text form they were set.
         */
        public String enddate;
        public String applydate;
        /**
         * Status as text, with no id field.
         */
        public String status;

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

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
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
    }
}
