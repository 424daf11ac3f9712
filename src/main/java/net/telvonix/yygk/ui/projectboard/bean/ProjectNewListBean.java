/*
 * Holds the reply of the new-project list: a result, a total and rows with each project's number,
 * name and start date. Getters return fields unchanged, so anything absent reads as null.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

/**
 * 新增项目列表 (getNewProjectList)
 */
public class ProjectNewListBean {

    private String result;
    private String total;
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

    /**
     * rows is null when the reply has none, not an empty list, so check it before iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String prjno;       //项目编号
        private String prjnam;      //项目名称
        private String startdate;   //开始日期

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

        /**
         * The start date stays the reply's string, with no date parsing done here.
         */
        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }
    }
}
