/*
 * Holds expected and actual receipt totals as text and a list of rows, each with an order id,
 * expected and actual amounts, a date and a pkvalue. String getters return "" for null, and
 * getRows returns a new empty list for null. The totals are stored values, not sums of the rows.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashSaleHistoryBean {

    private String result;
    private String shouldReceiveTotal;
    private String trueReceiveTotal;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getShouldReceiveTotal() {
        return shouldReceiveTotal == null ? "" : shouldReceiveTotal;
    }

    public void setShouldReceiveTotal(String shouldReceiveTotal) {
        this.shouldReceiveTotal = shouldReceiveTotal;
    }

    public String getTrueReceiveTotal() {
        return trueReceiveTotal == null ? "" : trueReceiveTotal;
    }

    public void setTrueReceiveTotal(String trueReceiveTotal) {
        this.trueReceiveTotal = trueReceiveTotal;
    }

    /**
     * The fallback list is created per call and not stored, so adding to it on an unset bean has
     * no effect. Once a list is set, that list itself is returned.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * Keeps the passed list by reference without copying.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested row type; it holds no reference to the enclosing bean.
     */
    public static class RowsBean {

        private String orderId;
        private String shouldReceiveNum;
        private String trueReceiveNum;
        private String trueReceiveDate;
        private String pkvalue;

        public String getOrderId() {
            return orderId == null ? "" : orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getShouldReceiveNum() {
            return shouldReceiveNum == null ? "" : shouldReceiveNum;
        }

        public void setShouldReceiveNum(String shouldReceiveNum) {
            this.shouldReceiveNum = shouldReceiveNum;
        }

        public String getTrueReceiveNum() {
            return trueReceiveNum == null ? "" : trueReceiveNum;
        }

        public void setTrueReceiveNum(String trueReceiveNum) {
            this.trueReceiveNum = trueReceiveNum;
        }

        public String getTrueReceiveDate() {
            return trueReceiveDate == null ? "" : trueReceiveDate;
        }

        public void setTrueReceiveDate(String trueReceiveDate) {
            this.trueReceiveDate = trueReceiveDate;
        }

        public String getPkvalue() {
            return pkvalue == null ? "" : pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }
    }
}
