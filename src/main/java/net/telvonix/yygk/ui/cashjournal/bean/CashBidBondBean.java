/*
 * Holds one record as plain text fields plus two nested groups: a received-amount part and a
 * payment part. Each String getter turns a null field into an empty string, so callers can display
 * or concatenate values without null checks. The two nested-object getters return the stored
 * reference as is and can give null. Setters store what they are given unchanged, so a field stays
 * null until set, and reading it still yields "".
 */
package net.telvonix.yygk.ui.cashjournal.bean;

public class CashBidBondBean {

    /**
     * Read back as "" while unset, so code comparing this value cannot tell an unset field from
     * one set to an empty string.
     */
    private String result;
    private String prjNo;
    private String prjNam;
    private String customerNam;
    private String saleManagerNam;
    private String saleManagerPhone;
    private String desc;
    private ReceiveInfoBean receiveInfo;
    private PaymentInfoBean paymentInfo;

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

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Unlike the String getters, this has no fallback and returns null until setReceiveInfo is
     * called. A call such as getReceiveInfo().getTrueReceiveNum() on an unset bean throws
     * NullPointerException.
     */
    public ReceiveInfoBean getReceiveInfo() {
        return receiveInfo;
    }

    public void setReceiveInfo(ReceiveInfoBean receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    /**
     * Same rule as getReceiveInfo: this is null until set, so check it before reading its fields.
     */
    public PaymentInfoBean getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfoBean paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    /**
     * Static nested class, so its instances carry no link to an enclosing CashBidBondBean and can
     * be built and passed around on their own.
     */
    public static class ReceiveInfoBean {

        private String trueReceiveNum;
        private String trueReceiveDate;

        /**
         * The amount is kept as text and an unset value comes back as "". Double.parseDouble or
         * new BigDecimal rejects "" with NumberFormatException, so check for empty before parsing.
         */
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
    }

    public static class PaymentInfoBean {

        private String paymentOrderId;
        private String agentNam;
        private String paymentNum;
        private String paymentDate;

        public String getPaymentOrderId() {
            return paymentOrderId == null ? "" : paymentOrderId;
        }

        public void setPaymentOrderId(String paymentOrderId) {
            this.paymentOrderId = paymentOrderId;
        }

        public String getAgentNam() {
            return agentNam == null ? "" : agentNam;
        }

        public void setAgentNam(String agentNam) {
            this.agentNam = agentNam;
        }

        public String getPaymentNum() {
            return paymentNum == null ? "" : paymentNum;
        }

        public void setPaymentNum(String paymentNum) {
            this.paymentNum = paymentNum;
        }

        public String getPaymentDate() {
            return paymentDate == null ? "" : paymentDate;
        }

        public void setPaymentDate(String paymentDate) {
            this.paymentDate = paymentDate;
        }
    }
}
