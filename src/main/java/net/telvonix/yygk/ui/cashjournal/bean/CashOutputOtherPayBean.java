/*
 * Holds an order header (ids, date, type codes, supplier, applied and paid totals, a note) and a
 * list of per-project rows with applied and paid amounts. String getters return "" in place of
 * null, and getRows returns a new empty list in place of null, so display code never gets null
 * from this class. Header totals and row amounts are separate fields, and nothing here checks that
 * the rows add up to thisApplyTotal or thisTruePayTotal.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashOutputOtherPayBean {

    private String result;
    private String orderId;
    private String orderDate;
    private String paymentTyp;
    private String settlementTyp;
    private String supplyNam;
    /**
     * The amount is text and reads as "" when unset. Check before converting, since new
     * BigDecimal("") throws NumberFormatException.
     */
    private String thisApplyTotal;
    private String thisTruePayTotal;
    private String payDesc;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate == null ? "" : orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPaymentTyp() {
        return paymentTyp == null ? "" : paymentTyp;
    }

    public void setPaymentTyp(String paymentTyp) {
        this.paymentTyp = paymentTyp;
    }

    public String getSettlementTyp() {
        return settlementTyp == null ? "" : settlementTyp;
    }

    public void setSettlementTyp(String settlementTyp) {
        this.settlementTyp = settlementTyp;
    }

    public String getSupplyNam() {
        return supplyNam == null ? "" : supplyNam;
    }

    public void setSupplyNam(String supplyNam) {
        this.supplyNam = supplyNam;
    }

    public String getThisApplyTotal() {
        return thisApplyTotal == null ? "" : thisApplyTotal;
    }

    public void setThisApplyTotal(String thisApplyTotal) {
        this.thisApplyTotal = thisApplyTotal;
    }

    public String getThisTruePayTotal() {
        return thisTruePayTotal == null ? "" : thisTruePayTotal;
    }

    public void setThisTruePayTotal(String thisTruePayTotal) {
        this.thisTruePayTotal = thisTruePayTotal;
    }

    public String getPayDesc() {
        return payDesc == null ? "" : payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    /**
     * A null rows field yields a new empty ArrayList on each call, and that list is not stored, so
     * adding to it on an unset bean changes nothing. Once a list is set, the bean's own list comes
     * back and edits to it stick.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * Stores the given reference without a copy, so the caller and the bean then share one list.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested per-project row; all its getters replace null with "" as the outer class does.
     */
    public static class RowsBean {

        private String prjNo;
        private String prjNam;
        /**
         * Kept as a free-form string; this class enforces no set of allowed values for it.
         */
        private String prjStatus;
        private String thisApplyNum;
        private String thisTrueNum;
        private String trueDate;
        private String desc;

        public String getPrjNo() {
            return prjNo == null ? "" : prjNo;
        }

        public void setPrjNo(String prjNo) {
            this.prjNo = prjNo;
        }

        public String getPrjNam() {
            return prjNam == null ? "" : prjNam;
        }

        public void setPrjNam(String prjNam) {
            this.prjNam = prjNam;
        }

        public String getPrjStatus() {
            return prjStatus == null ? "" : prjStatus;
        }

        public void setPrjStatus(String prjStatus) {
            this.prjStatus = prjStatus;
        }

        public String getThisApplyNum() {
            return thisApplyNum == null ? "" : thisApplyNum;
        }

        public void setThisApplyNum(String thisApplyNum) {
            this.thisApplyNum = thisApplyNum;
        }

        public String getThisTrueNum() {
            return thisTrueNum == null ? "" : thisTrueNum;
        }

        public void setThisTrueNum(String thisTrueNum) {
            this.thisTrueNum = thisTrueNum;
        }

        public String getTrueDate() {
            return trueDate == null ? "" : trueDate;
        }

        public void setTrueDate(String trueDate) {
            this.trueDate = trueDate;
        }

        public String getDesc() {
            return desc == null ? "" : desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
