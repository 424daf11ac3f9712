/*
 * Holds a participant-receipt list reply: a result string, a total, and rows of RowsBean. Each row
 * gives a person, their receipt, a reply time and a reason. All values are Strings stored as set,
 * with no parsing or checks, and each stays null until its setter is called.
 */
package net.telvonix.yygk.ui.reception.bean;

import java.util.List;

/**
 * 参加人回执列表的返回
 */
public class JoinListBean {
    private String result;
    private String total;
    /**
     * getRows returns this same list object, not a copy, so changes made through it change the
     * bean.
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
     * Four independent String fields. Setting one never touches another.
     */
    public static class RowsBean {
        private String joinperson;
        private String receipt;
        private String replytime;
        private String reason;

        public String getJoinperson() {
            return joinperson;
        }

        public void setJoinperson(String joinperson) {
            this.joinperson = joinperson;
        }

        public String getReceipt() {
            return receipt;
        }

        public void setReceipt(String receipt) {
            this.receipt = receipt;
        }

        public String getReplytime() {
            return replytime;
        }

        public void setReplytime(String replytime) {
            this.replytime = replytime;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
