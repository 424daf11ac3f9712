/*
 * Holds the tech support list response: a result string, an int total, and rows that each give
 * supportno, shortname, start and end dates and chargename as Strings. The class has only getters
 * and setters, and nothing is parsed or checked.
 */
package net.telvonix.yygk.ui.techsupport;

import java.util.List;

/**
 * 技术支持列表 (getTechSupportList)
 */
public class TechSupportListBean {

    private String result;
    /**
     * An int, unlike the String totals of the sign board beans, so it reads 0 when never set. It
     * is a separate value from rows.size(), and nothing here keeps the two equal.
     */
    private int total;
    private List<RowsBean> rows;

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
         * The only identifier a row carries; the other four fields are display text.
         */
        private String supportno;       //技术支持编号
        private String shortname;       //项目简称
        private String startdate;       //开始日期
        private String enddate;         //结束日期
        private String chargename;      //负责人

        public String getSupportno() {
            return supportno;
        }

        public void setSupportno(String supportno) {
            this.supportno = supportno;
        }

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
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

        public String getChargename() {
            return chargename;
        }

        public void setChargename(String chargename) {
            this.chargename = chargename;
        }
    }
}
