/*
 * Carries one response of the attendance board's staff detail: a result, a total and a list of
 * rows, one row per person with name, dept, tel, time, addDsc and src. It is a plain holder with
 * only getters and setters. Every value, the total included, stays a String, and nothing here
 * parses, checks or fills in defaults.
 */
package net.telvonix.yygk.ui.signboard;

import java.util.List;

/**
 * 考勤看板某类人员的明细
 */
public class SignBoardDetailBean {
    private String result;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle null or non-numeric
     * values itself.
     */
    private String total;
    /**
     * Null until setRows runs; getRows hands back this same list, so edits made through it change
     * the bean.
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

    public static class RowsBean {
        private String name;
        private String dept;
        private String tel;
        private String time;
        private String addDsc;
        private String src;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDept() {
            return dept;
        }

        public void setDept(String dept) {
            this.dept = dept;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAddDsc() {
            return addDsc;
        }

        public void setAddDsc(String addDsc) {
            this.addDsc = addDsc;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }
}
