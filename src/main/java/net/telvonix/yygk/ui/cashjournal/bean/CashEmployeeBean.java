/*
 * Holds a summary (count and totals as text) and a list of row records, each row carrying person,
 * project, payment and borrowing fields as strings. Every String getter maps a null field to "",
 * and getRows maps a null list to a new empty ArrayList, so a caller can loop over rows without a
 * null check. The totals are not computed from the rows here; they are whatever was set, so count
 * and the row list size can differ.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashEmployeeBean {

    private String result;
    /**
     * Stored as text, not an int, and independent of rows. For example, getCount() may return "3"
     * while getRows().size() is 0 if only count was set.
     */
    private String count;
    private String expenseTotal;
    private String borrowTotal;
    private String total;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCount() {
        return count == null ? "" : count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getExpenseTotal() {
        return expenseTotal == null ? "" : expenseTotal;
    }

    public void setExpenseTotal(String expenseTotal) {
        this.expenseTotal = expenseTotal;
    }

    public String getBorrowTotal() {
        return borrowTotal == null ? "" : borrowTotal;
    }

    public void setBorrowTotal(String borrowTotal) {
        this.borrowTotal = borrowTotal;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * When rows is null, this builds a fresh empty list on every call and does not keep it, so
     * getRows().add(x) on an unset bean is lost. Once a list has been set, the same list object is
     * returned and changes to it show up in the bean.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits the caller makes to that
     * list also change this bean's rows. Passing null brings back the empty-list fallback in
     * getRows.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested row type with no tie to an outer instance; its getters follow the same
     * null-to-"" rule.
     */
    public static class RowsBean {

        private String peoNam;
        private String peoUserid;
        private String peoCstNam;
        private String pkvalue;
        private String truePaymentNum;
        private String truePaymentDate;
        private String paymentDesc;
        private String userid;
        private String borrowNum;
        private String borrowDate;
        private String prjNam;
        private String prjNo;
        private String borrowReason;

        public String getPeoNam() {
            return peoNam == null ? "" : peoNam;
        }

        public void setPeoNam(String peoNam) {
            this.peoNam = peoNam;
        }

        public String getPeoUserid() {
            return peoUserid == null ? "" : peoUserid;
        }

        public void setPeoUserid(String peoUserid) {
            this.peoUserid = peoUserid;
        }

        public String getPeoCstNam() {
            return peoCstNam == null ? "" : peoCstNam;
        }

        public void setPeoCstNam(String peoCstNam) {
            this.peoCstNam = peoCstNam;
        }

        public String getPkvalue() {
            return pkvalue == null ? "" : pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getTruePaymentNum() {
            return truePaymentNum == null ? "" : truePaymentNum;
        }

        public void setTruePaymentNum(String truePaymentNum) {
            this.truePaymentNum = truePaymentNum;
        }

        public String getTruePaymentDate() {
            return truePaymentDate == null ? "" : truePaymentDate;
        }

        public void setTruePaymentDate(String truePaymentDate) {
            this.truePaymentDate = truePaymentDate;
        }

        public String getPaymentDesc() {
            return paymentDesc == null ? "" : paymentDesc;
        }

        public void setPaymentDesc(String paymentDesc) {
            this.paymentDesc = paymentDesc;
        }

        public String getUserid() {
            return userid == null ? "" : userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getBorrowNum() {
            return borrowNum == null ? "" : borrowNum;
        }

        public void setBorrowNum(String borrowNum) {
            this.borrowNum = borrowNum;
        }

        public String getBorrowDate() {
            return borrowDate == null ? "" : borrowDate;
        }

        public void setBorrowDate(String borrowDate) {
            this.borrowDate = borrowDate;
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

        public String getBorrowReason() {
            return borrowReason == null ? "" : borrowReason;
        }

        public void setBorrowReason(String borrowReason) {
            this.borrowReason = borrowReason;
        }
    }
}
