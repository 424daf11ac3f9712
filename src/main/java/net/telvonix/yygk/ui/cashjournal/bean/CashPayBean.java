/*
 * Carries one payment-order list response: a result, a total, a paymentTotal and the order rows.
 * Each row gives an order number and type, a project, a supplier, a payment date and an amount,
 * all as strings. No member computes anything, so every value reads back exactly as its setter
 * received it, and null if that setter was never called.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.List;

/**
 * 付款单列表的返回
 */
public class CashPayBean {
    private String result;
    /**
     * total and paymentTotal are set independently, and nothing here keeps paymentTotal equal to
     * the sum of the rows' paymentNum values.
     */
    private String total;
    private String paymentTotal;
    /**
     * Holds the list reference handed to setRows; it is null when no rows were set.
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

    public String getPaymentTotal() {
        return paymentTotal;
    }

    public void setPaymentTotal(String paymentTotal) {
        this.paymentTotal = paymentTotal;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One payment order; paymentDate and paymentNum are raw text, so any date or amount formatting
     * happens wherever the row is displayed.
     */
    public static class RowsBean {
        private String orderNo;
        private String orderTyp;
        private String prjNam;
        private String supplyNam;
        private String paymentDate;
        private String paymentNum;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderTyp() {
            return orderTyp;
        }

        public void setOrderTyp(String orderTyp) {
            this.orderTyp = orderTyp;
        }

        public String getPrjNam() {
            return prjNam;
        }

        public void setPrjNam(String prjNam) {
            this.prjNam = prjNam;
        }

        public String getSupplyNam() {
            return supplyNam;
        }

        public void setSupplyNam(String supplyNam) {
            this.supplyNam = supplyNam;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public void setPaymentDate(String paymentDate) {
            this.paymentDate = paymentDate;
        }

        public String getPaymentNum() {
            return paymentNum;
        }

        public void setPaymentNum(String paymentNum) {
            this.paymentNum = paymentNum;
        }
    }
}
