/*
 * Holds the other payment orders of one purchase contract: a result, a truePayTotal and a list of
 * rows. Each row records an order id and number, the order date, three amounts (shouldPayNum,
 * thisApplyNum and truePayNum) and truePayDate, all as strings. The class only stores what its
 * setters receive. It checks no relation among the three amounts and does not add the rows'
 * truePayNum into truePayTotal.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.List;

/**
 * 采购合同的其它付款单
 */
public class CashPurchaseOtherBean {
    private String result;
    /**
     * Set only through setTruePayTotal, independent of the row values; changing a row leaves this
     * total as it was.
     */
    private String truePayTotal;
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTruePayTotal() {
        return truePayTotal;
    }

    public void setTruePayTotal(String truePayTotal) {
        this.truePayTotal = truePayTotal;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One order line; every setter touches only its own field, so truePayNum and truePayDate can
     * be set or left null separately.
     */
    public static class RowsBean {
        private String orderId;
        private String orderNo;
        private String orderDate;
        /**
         * shouldPayNum, thisApplyNum and truePayNum are three independent strings; no ordering or
         * sum between them is enforced here.
         */
        private String shouldPayNum;
        private String thisApplyNum;
        private String truePayNum;
        private String truePayDate;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getShouldPayNum() {
            return shouldPayNum;
        }

        public void setShouldPayNum(String shouldPayNum) {
            this.shouldPayNum = shouldPayNum;
        }

        public String getThisApplyNum() {
            return thisApplyNum;
        }

        public void setThisApplyNum(String thisApplyNum) {
            this.thisApplyNum = thisApplyNum;
        }

        public String getTruePayNum() {
            return truePayNum;
        }

        public void setTruePayNum(String truePayNum) {
            this.truePayNum = truePayNum;
        }

        public String getTruePayDate() {
            return truePayDate;
        }

        public void setTruePayDate(String truePayDate) {
            this.truePayDate = truePayDate;
        }
    }
}
