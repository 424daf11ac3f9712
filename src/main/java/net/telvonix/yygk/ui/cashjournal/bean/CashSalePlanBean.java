/*
 * Holds one project's cash collection plan: project and manager contact details, contract, output
 * and received totals, the latest receipt date, and a list of planned-versus-actual receipt rows
 * in RowsBean. Every value, including amounts, percentages and dates, is kept as a String, so any
 * parsing or number formatting is left to whoever reads it. Getters never return null: a missing
 * string reads as "" and missing rows read as an empty list, so view code can bind values without
 * null checks.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.ArrayList;
import java.util.List;

public class CashSalePlanBean {

    /**
     * result : success
     * prjNam : 项目
     * prjManagerNam : 项目经理姓名
     * prjManagerPhone : 项目经理手机
     * saleManagerNam : 销售经理姓名
     * saleManagerPhone : 销售经理手机
     * contractNum : 合同额
     * outputNum : 产值额
     * receivedNum : 已收款
     * receivedPercent : 收款完成率
     * recentReceiveDate : 最近一次收款
     * rows : [{"receiveTyp":"类型","receiveCondition":"收款条件","planReceiveNum":"计划收款","receivePercent":"收款比例","planReceiveDate":"计划收款时间","trueReceiveNum":"实收款","trueReceiveDate":"实收款时间"}]
     */

    private String result;
    private String prjNam;
    private String prjManagerNam;
    private String prjManagerPhone;
    private String saleManagerNam;
    private String saleManagerPhone;
    private String contractNum;
    private String outputNum;
    private String receivedNum;
    /**
     * receivedPercent is stored text only; nothing here derives it from receivedNum and
     * contractNum, so the three can disagree if they are set separately.
     */
    private String receivedPercent;
    private String recentReceiveDate;
    /**
     * rows may stay null when no list was ever set; getRows hides that from callers.
     */
    private List<RowsBean> rows;

    /**
     * An unset status reads as "", so a comparison against a literal like "success" simply fails
     * instead of needing a null check.
     */
    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPrjNam() {
        return prjNam == null ? "" : prjNam;
    }

    public void setPrjNam(String prjNam) {
        this.prjNam = prjNam;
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

    public String getRecentReceiveDate() {
        return recentReceiveDate == null ? "" : recentReceiveDate;
    }

    public void setRecentReceiveDate(String recentReceiveDate) {
        this.recentReceiveDate = recentReceiveDate;
    }

    public List<RowsBean> getRows() {
        // When rows is null, each call returns a fresh ArrayList that is not stored, so anything
        // added to it is lost; call setRows to attach a list. A non-null list is returned as the
        // same object, so edits to it do show up in the bean.
        return rows == null ? new ArrayList<>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        // Passing null is allowed and makes getRows fall back to fresh empty lists again.
        this.rows = rows;
    }

    /**
     * One installment of the plan, holding the planned amount, ratio and date next to the amount
     * and date actually received; it follows the same String-only, null-to-"" rules as the outer
     * class.
     */
    public static class RowsBean {
        /**
         * receiveTyp : 类型
         * receiveCondition : 收款条件
         * planReceiveNum : 计划收款
         * receivePercent : 收款比例
         * planReceiveDate : 计划收款时间
         * trueReceiveNum : 实收款
         * trueReceiveDate : 实收款时间
         */

        private String receiveTyp;
        private String receiveCondition;
        private String planReceiveNum;
        private String receivePercent;
        private String planReceiveDate;
        /**
         * The planned and true values sit side by side, but nothing here compares or subtracts
         * them; if the true* fields are unset, their getters give "".
         */
        private String trueReceiveNum;
        private String trueReceiveDate;

        public String getReceiveTyp() {
            return receiveTyp == null ? "" : receiveTyp;
        }

        public void setReceiveTyp(String receiveTyp) {
            this.receiveTyp = receiveTyp;
        }

        public String getReceiveCondition() {
            return receiveCondition == null ? "" : receiveCondition;
        }

        public void setReceiveCondition(String receiveCondition) {
            this.receiveCondition = receiveCondition;
        }

        public String getPlanReceiveNum() {
            return planReceiveNum == null ? "" : planReceiveNum;
        }

        public void setPlanReceiveNum(String planReceiveNum) {
            this.planReceiveNum = planReceiveNum;
        }

        public String getReceivePercent() {
            return receivePercent == null ? "" : receivePercent;
        }

        public void setReceivePercent(String receivePercent) {
            this.receivePercent = receivePercent;
        }

        public String getPlanReceiveDate() {
            return planReceiveDate == null ? "" : planReceiveDate;
        }

        public void setPlanReceiveDate(String planReceiveDate) {
            this.planReceiveDate = planReceiveDate;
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
    }
}
