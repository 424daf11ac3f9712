/*
 * Holds the reply of the seconded-staff list: a result, a total and rows. Each row ties a person
 * to the project they were sent to, with number, name, phone number, project number, project name
 * and start date. Getters return fields unchanged, so absent values read as null.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

/**
 * 外派人员列表 (getOutPersonList)
 */
public class ProjectOutPersonBean {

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
     * The total is text and separate from rows.size().
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * rows is null, not empty, when the reply holds none, so check it before iterating or reading
     * its size.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String docid;       //人员编号
        private String name;        //姓名
        private String phonenumber; //电话
        private String prjno;       //项目编号
        private String prjnam;      //项目名称
        private String startdate;   //外派日期

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The phone number is kept as a string, so leading zeros and separators survive as sent;
         * it is null when absent.
         */
        public String getPhonenumber() {
            return phonenumber;
        }

        public void setPhonenumber(String phonenumber) {
            this.phonenumber = phonenumber;
        }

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

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }
    }
}
