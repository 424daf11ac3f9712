/*
 * Holds an amount-payable summary: an expense total, other deductions and the actual payment, plus
 * RowsBean lines that each tie one order's expense amount, date and supplier to a project. As in
 * the other cash-journal beans, every value is a String, and getters turn null into "" or an empty
 * list. Nothing here checks that truePaymentNum matches expenseTotal minus otherDeductions,
 * because the three are independent text fields.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashShouldPayBean {

    /**
     * result : success
     * expenseTotal : 费用合计
     * otherDeductions : 其他扣款
     * truePaymentNum : 实际付款
     * rows : [{"orderId":"订单号","expenseNum":"金额","expenseDate":"费用日期","prjNam":"项目","prjNo":"项目编号","prjExpenseTotal":"项目费用合计","expenseBalance":"费用余额","expenseCstNam":"供应商名称"}]
     */

    private String result;
    private String expenseTotal;
    private String otherDeductions;
    private String truePaymentNum;
    /**
     * Null until set; getRows substitutes an empty list.
     */
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getExpenseTotal() {
        return expenseTotal == null ? "" : expenseTotal;
    }

    public void setExpenseTotal(String expenseTotal) {
        this.expenseTotal = expenseTotal;
    }

    public String getOtherDeductions() {
        return otherDeductions == null ? "" : otherDeductions;
    }

    public void setOtherDeductions(String otherDeductions) {
        this.otherDeductions = otherDeductions;
    }

    public String getTruePaymentNum() {
        return truePaymentNum == null ? "" : truePaymentNum;
    }

    public void setTruePaymentNum(String truePaymentNum) {
        this.truePaymentNum = truePaymentNum;
    }

    public List<RowsBean> getRows() {
        // Null rows yield a new, unstored empty list on each call, so writes to it are lost; a
        // non-null list is returned as the same object.
        return rows == null ? new ArrayList<>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One expense line. prjNam and prjNo are repeated on each row, so several rows can name the
     * same project. prjExpenseTotal and expenseBalance are stored as given per row; the bean
     * computes no totals across rows.
     */
    public static class RowsBean {
        /**
         * orderId : 订单号
         * expenseNum : 金额
         * expenseDate : 费用日期
         * prjNam : 项目
         * prjNo : 项目编号
         * prjExpenseTotal : 项目费用合计
         * expenseBalance : 费用余额
         * expenseCstNam : 供应商名称
         */

        private String orderId;
        private String expenseNum;
        private String expenseDate;
        private String prjNam;
        private String prjNo;
        private String prjExpenseTotal;
        private String expenseBalance;
        private String expenseCstNam;

        public String getOrderId() {
            // Like every getter here, this returns "" for an unset value, so callers cannot tell a
            // missing orderId from an empty one.
            return orderId == null ? "" : orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getExpenseNum() {
            return expenseNum == null ? "" : expenseNum;
        }

        public void setExpenseNum(String expenseNum) {
            this.expenseNum = expenseNum;
        }

        public String getExpenseDate() {
            return expenseDate == null ? "" : expenseDate;
        }

        public void setExpenseDate(String expenseDate) {
            this.expenseDate = expenseDate;
        }

        public String getPrjNam() {
            return prjNam == null ? "" : prjNam;
        }

        public void setPrjNam(String prjNam) {
            this.prjNam = prjNam;
        }

        public String getPrjNo() {
            return prjNo == null ? "" : prjNo;
        }

        public void setPrjNo(String prjNo) {
            this.prjNo = prjNo;
        }

        public String getPrjExpenseTotal() {
            return prjExpenseTotal == null ? "" : prjExpenseTotal;
        }

        public void setPrjExpenseTotal(String prjExpenseTotal) {
            this.prjExpenseTotal = prjExpenseTotal;
        }

        public String getExpenseBalance() {
            return expenseBalance == null ? "" : expenseBalance;
        }

        public void setExpenseBalance(String expenseBalance) {
            this.expenseBalance = expenseBalance;
        }

        public String getExpenseCstNam() {
            return expenseCstNam == null ? "" : expenseCstNam;
        }

        public void setExpenseCstNam(String expenseCstNam) {
            this.expenseCstNam = expenseCstNam;
        }
    }
}
