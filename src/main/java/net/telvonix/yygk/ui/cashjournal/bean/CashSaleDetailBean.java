/*
 * Holds one sales project record: project, customer, two contacts with phones, contract, output
 * and received amounts with a received percentage, and a list of receipt rows. Each String getter
 * returns "" for a null field, and getRows returns a new empty list for a null list, so screens
 * can bind values without null checks. receivedPercent is stored as given, not worked out from
 * receivedNum and contractNum, so the three can disagree if they are set inconsistently.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashSaleDetailBean {

    private String result;
    private String prjNo;
    private String prjNam;
    private String customerNam;
    private String prjManagerNam;
    private String prjManagerPhone;
    private String saleManagerNam;
    private String saleManagerPhone;
    private String contractNum;
    private String outputNum;
    private String receivedNum;
    /**
     * Plain text as supplied. For example, receivedNum "30" and contractNum "120" do not set this
     * to "25"; it stays "" until setReceivedPercent is called.
     */
    private String receivedPercent;
    private String receivedDesc;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String getCustomerNam() {
        return customerNam == null ? "" : customerNam;
    }

    public void setCustomerNam(String customerNam) {
        this.customerNam = customerNam;
    }

    public String getPrjManagerNam() {
        return prjManagerNam == null ? "" : prjManagerNam;
    }

    public void setPrjManagerNam(String prjManagerNam) {
        this.prjManagerNam = prjManagerNam;
    }

    public String getPrjManagerPhone() {
        return prjManagerPhone == null ? "" : prjManagerPhone;
    }

    public void setPrjManagerPhone(String prjManagerPhone) {
        this.prjManagerPhone = prjManagerPhone;
    }

    public String getSaleManagerNam() {
        return saleManagerNam == null ? "" : saleManagerNam;
    }

    public void setSaleManagerNam(String saleManagerNam) {
        this.saleManagerNam = saleManagerNam;
    }

    public String getSaleManagerPhone() {
        return saleManagerPhone == null ? "" : saleManagerPhone;
    }

    public void setSaleManagerPhone(String saleManagerPhone) {
        this.saleManagerPhone = saleManagerPhone;
    }

    public String getContractNum() {
        return contractNum == null ? "" : contractNum;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public String getOutputNum() {
        return outputNum == null ? "" : outputNum;
    }

    public void setOutputNum(String outputNum) {
        this.outputNum = outputNum;
    }

    public String getReceivedNum() {
        return receivedNum == null ? "" : receivedNum;
    }

    public void setReceivedNum(String receivedNum) {
        this.receivedNum = receivedNum;
    }

    public String getReceivedPercent() {
        return receivedPercent == null ? "" : receivedPercent;
    }

    public void setReceivedPercent(String receivedPercent) {
        this.receivedPercent = receivedPercent;
    }

    public String getReceivedDesc() {
        return receivedDesc == null ? "" : receivedDesc;
    }

    public void setReceivedDesc(String receivedDesc) {
        this.receivedDesc = receivedDesc;
    }

    /**
     * On a null rows field, a fresh empty ArrayList is returned on each call and not kept, so
     * items added to it vanish. After setRows, the stored list is returned and changes to it
     * persist.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

    /**
     * Stores the reference as passed, so the bean and the caller share the list.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested receipt row that pairs a planned amount (shouldReceiveNum) with the actual
     * amount and date, all as text.
     */
    public static class RowsBean {

        private String receivedTyp;
        /**
         * Declared second, but its accessors sit at the end of the class; the getter still returns
         * "" while unset.
         */
        private String planskamtdate;
        /**
         * The amount is text and reads as "" when unset. Parse only after checking, because an
         * empty string makes Double.parseDouble throw NumberFormatException.
         */
        private String shouldReceiveNum;
        private String trueReceiveNum;
        private String trueReceiveDate;
        private String desc;

        public String getReceivedTyp() {
            return receivedTyp == null ? "" : receivedTyp;
        }

        public void setReceivedTyp(String receivedTyp) {
            this.receivedTyp = receivedTyp;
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

        public String getDesc() {
            return desc == null ? "" : desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPlanskamtdate() {
            return planskamtdate == null ? "" : planskamtdate;
        }

        public void setPlanskamtdate(String planskamtdate) {
            this.planskamtdate = planskamtdate;
        }
    }
}
