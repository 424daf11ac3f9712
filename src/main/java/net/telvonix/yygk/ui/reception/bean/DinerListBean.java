/*
 * Holds one diner-arrangement list reply: a result string, a total, and rows of RowsBean. Each row
 * gives a place, time, standard, headcount and the person in charge with a phone. Every value is
 * kept as a String exactly as set, counts and times included. Nothing here parses, checks or
 * converts a value. Callers must parse total or dinerpeople themselves and must handle null,
 * because each field stays null until its setter runs.
 */
package net.telvonix.yygk.ui.reception.bean;

import java.util.List;

/**
 * 用餐安排列表的返回
 */
public class DinerListBean {
    private String result;
    private String total;
    /**
     * Stays null until setRows is called. getRows hands back this same list object, so a caller
     * that edits the returned list edits the bean's rows.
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One arrangement row of seven Strings. No field is required and none has a default.
     */
    public static class RowsBean {
        private String dinerno;
        private String dinerplace;
        private String dinertime;
        private String dinerstandard;
        private String dinerpeople;
        private String responser;
        private String responserphone;

        public String getDinerno() {
            return dinerno;
        }

        public void setDinerno(String dinerno) {
            this.dinerno = dinerno;
        }

        public String getDinerplace() {
            return dinerplace;
        }

        public void setDinerplace(String dinerplace) {
            this.dinerplace = dinerplace;
        }

        public String getDinertime() {
            return dinertime;
        }

        public void setDinertime(String dinertime) {
            this.dinertime = dinertime;
        }

        public String getDinerstandard() {
            return dinerstandard;
        }

        public void setDinerstandard(String dinerstandard) {
            this.dinerstandard = dinerstandard;
        }

        public String getDinerpeople() {
            return dinerpeople;
        }

        public void setDinerpeople(String dinerpeople) {
            this.dinerpeople = dinerpeople;
        }

        public String getResponser() {
            return responser;
        }

        public void setResponser(String responser) {
            this.responser = responser;
        }

        public String getResponserphone() {
            return responserphone;
        }

        public void setResponserphone(String responserphone) {
            this.responserphone = responserphone;
        }
    }
}
