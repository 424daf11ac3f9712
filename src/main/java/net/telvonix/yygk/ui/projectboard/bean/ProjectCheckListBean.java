/*
 * Holds the reply of the acceptance-project list: a result, a total and rows giving each project's
 * number, name, and planned and actual acceptance dates. Every getter returns its field unchanged,
 * so absent values read as null and callers must check before use.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

/**
 * 验收项目列表 (getCheckProjectList)
 */
public class ProjectCheckListBean {

    private String result;
    private String total;
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The total is a string and isn't tied to rows.size(), so parse it before using it as a count.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String prjno;       //项目编号
        private String prjnam;      //项目名称
        private String plancheckdate; //计划验收日期
        private String truecheckdate; //实际验收日期

        public String getPrjno() {
            return prjno;
        }

        public void setPrjno(String prjno) {
            this.prjno = prjno;
        }

        public String getPrjnam() {
            return prjnam;
        }

        public void setPrjnam(String prjnam) {
            this.prjnam = prjnam;
        }

        public String getPlancheckdate() {
            return plancheckdate;
        }

        public void setPlancheckdate(String plancheckdate) {
            this.plancheckdate = plancheckdate;
        }

        /**
         * Dates are kept as the reply's strings with no parsing here; an absent actual date reads
         * as null.
         */
        public String getTruecheckdate() {
            return truecheckdate;
        }

        public void setTruecheckdate(String truecheckdate) {
            this.truecheckdate = truecheckdate;
        }
    }
}
