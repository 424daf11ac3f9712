/*
 * Holds one visitor-list response as plain fields behind getters and setters, with no checks or
 * conversions: every value, counts included, is a String, and rows is null until setRows is
 * called. Each RowsBean holds one row's fields the same way.
 */
package net.telvonix.yygk.ui.visitor;

import java.util.List;

/**
 * 访客列表的返回：isDoorKeeper为1表示门卫
 */
public class VisitorListResp {
    private String result;
    /**
     * A String, unlike the int total of WeekReportListBean, so a count must be parsed first.
     */
    private String total;
    /**
     * Kept as text, so testing for 1 means comparing with "1" or parsing.
     */
    private String isDoorKeeper;
    /**
     * Null until set; callers should check it before iterating.
     */
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getIsDoorKeeper() {
        return isDoorKeeper;
    }

    public void setIsDoorKeeper(String isDoorKeeper) {
        this.isDoorKeeper = isDoorKeeper;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Field names are used as they stand; all values stay text with no parsing of time or status.
     */
    public static class RowsBean {
        private String visitNo;
        private String visitTyp;
        private String visitStatus;
        private String visitTime;
        private String visitorNam;

        public String getVisitNo() {
            return visitNo;
        }

        public void setVisitNo(String visitNo) {
            this.visitNo = visitNo;
        }

        public String getVisitTyp() {
            return visitTyp;
        }

        public void setVisitTyp(String visitTyp) {
            this.visitTyp = visitTyp;
        }

        public String getVisitStatus() {
            return visitStatus;
        }

        public void setVisitStatus(String visitStatus) {
            this.visitStatus = visitStatus;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }

        public String getVisitorNam() {
            return visitorNam;
        }

        public void setVisitorNam(String visitorNam) {
            this.visitorNam = visitorNam;
        }
    }
}
