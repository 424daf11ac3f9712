/*
 * Holds one purchase payment record: a header (order, project, supplier, contract, paid and to-pay
 * amounts, totals for this application) and a list of rows with applied, should-pay and actually
 * paid amounts. Each String getter gives "" for a null field, and getRows gives a new empty list
 * for a null list, so readers can print or iterate without null checks. The header amounts are
 * independent fields: nothing here derives toPayNum from contractNum and payedNum, or the totals
 * from the rows.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashPurchaseDetailBean {

    private String result;
    /**
     * A flag kept as text, with no fixed set of values in this class. While unset it reads as "",
     * so a caller comparing it against a specific value sees no match.
     */
    private String hasOther;
    private String orderId;
    private String orderDate;
    private String paymentTyp;
    private String settlementTyp;
    private String prjNo;
    private String prjNam;
    private String supplyNam;
    private String contractNum;
    /**
     * Set separately from contractNum and toPayNum. For example, contractNum "100" and payedNum
     * "40" do not make toPayNum "60" unless a caller sets it.
     */
    private String payedNum;
    private String toPayNum;
    private String thisApplyTotal;
    /**
     * Like the other amounts, this reads as "" when unset, so a numeric parse must check for empty
     * first or it throws NumberFormatException.
     */
    private String thisShouldPayTotal;
    private String trueTotal;
    private String payDesc;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHasOther() {
        return hasOther == null ? "" : hasOther;
    }

    public void setHasOther(String hasOther) {
        this.hasOther = hasOther;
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

    public String getSupplyNam() {
        return supplyNam == null ? "" : supplyNam;
    }

    public void setSupplyNam(String supplyNam) {
        this.supplyNam = supplyNam;
    }

    public String getContractNum() {
        return contractNum == null ? "" : contractNum;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public String getPayedNum() {
        return payedNum == null ? "" : payedNum;
    }

    public void setPayedNum(String payedNum) {
        this.payedNum = payedNum;
    }

    public String getToPayNum() {
        return toPayNum == null ? "" : toPayNum;
    }

    public void setToPayNum(String toPayNum) {
        this.toPayNum = toPayNum;
    }

    public String getThisApplyTotal() {
        return thisApplyTotal == null ? "" : thisApplyTotal;
    }

    public void setThisApplyTotal(String thisApplyTotal) {
        this.thisApplyTotal = thisApplyTotal;
    }

    public String getThisShouldPayTotal() {
        return thisShouldPayTotal == null ? "" : thisShouldPayTotal;
    }

    public void setThisShouldPayTotal(String thisShouldPayTotal) {
        this.thisShouldPayTotal = thisShouldPayTotal;
    }

    public String getTrueTotal() {
        return trueTotal == null ? "" : trueTotal;
    }

    public void setTrueTotal(String trueTotal) {
        this.trueTotal = trueTotal;
    }

    public String getPayDesc() {
        return payDesc == null ? "" : payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    /**
     * When rows is null, this returns a new empty ArrayList that is not stored, so an add on the
     * result is lost until setRows is called. Otherwise the stored list itself is returned and
     * edits go into the bean.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * Keeps the caller's list by reference, with no copy.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested row holding three amount stages for one payment; no field here links a row
     * back to its order.
     */
    public static class RowsBean {

        private String thisApplyNum;
        private String thisShouldPayNum;
        private String thisTrueNum;
        private String trueDate;
        private String desc;

        public String getThisApplyNum() {
            return thisApplyNum == null ? "" : thisApplyNum;
        }

        public void setThisApplyNum(String thisApplyNum) {
            this.thisApplyNum = thisApplyNum;
        }

        public String getThisShouldPayNum() {
            return thisShouldPayNum == null ? "" : thisShouldPayNum;
        }

        public void setThisShouldPayNum(String thisShouldPayNum) {
            this.thisShouldPayNum = thisShouldPayNum;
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
