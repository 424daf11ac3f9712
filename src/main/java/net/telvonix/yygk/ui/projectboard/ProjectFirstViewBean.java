/*
 * Holds a top-level summary and a list of per-row records, all as strings, with getters that never
 * return null. Each string getter turns an unset or null field into "", and getRows turns a null
 * list into a fresh empty ArrayList. The nested RowsBean follows the same pattern for its per-row
 * fields. Callers can read any value without null checks, but they cannot tell an unset value from
 * an empty string.
 */
package net.telvonix.yygk.ui.projectboard;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理，顶级数据
 */
public class ProjectFirstViewBean {

    private String result;
    private String rowstotal;
    private String totalbuildingprj;
    private String totalriskprj;
    private String totalplanmoney;
    private String totaltruemoney;
    /**
     * Stays null until setRows is called; the getter covers that case.
     */
    private List<RowsBean> rows;

    public String getResult() {
        // Null maps to "", so callers can compare or display the value directly; an unset result
        // reads as "" rather than null.
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRowstotal() {
        return rowstotal == null ? "" : rowstotal;
    }

    public void setRowstotal(String rowstotal) {
        this.rowstotal = rowstotal;
    }

    public String getTotalbuildingprj() {
        return totalbuildingprj == null ? "" : totalbuildingprj;
    }

    public void setTotalbuildingprj(String totalbuildingprj) {
        this.totalbuildingprj = totalbuildingprj;
    }

    public String getTotalriskprj() {
        return totalriskprj == null ? "" : totalriskprj;
    }

    public void setTotalriskprj(String totalriskprj) {
        this.totalriskprj = totalriskprj;
    }

    public String getTotalplanmoney() {
        return totalplanmoney == null ? "" : totalplanmoney;
    }

    public void setTotalplanmoney(String totalplanmoney) {
        this.totalplanmoney = totalplanmoney;
    }

    public String getTotaltruemoney() {
        return totaltruemoney == null ? "" : totaltruemoney;
    }

    public void setTotaltruemoney(String totaltruemoney) {
        this.totaltruemoney = totaltruemoney;
    }

    public List<RowsBean> getRows() {
        // When rows is null, the returned list is a new instance that is not stored in the field,
        // so items added to it are lost; call setRows to keep a list.
        return rows == null ? new ArrayList<ProjectFirstViewBean.RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        // Stores the caller's list reference as is, so later changes to that list show through
        // getRows.
        this.rows = rows;
    }

    /**
     * One row of the summary, with the same null-to-empty getter rule as the outer class; being
     * static, it can be created without an outer instance.
     */
    public static class RowsBean {

        private String orgno;
        private String orgnam;
        private String orgdsc;
        private String prjnum;
        private String risknum;
        private String newnum;
        private String delaynum;
        private String plannum;
        private String truenum;
        private String planmoney;
        /**
         * Named turemoney, not truemoney like the outer totaltruemoney; any code that reads or
         * sets it must use this exact name.
         */
        private String turemoney;
        private String outnum;

        public String getOrgno() {
            return orgno == null ? "" : orgno;
        }

        public void setOrgno(String orgno) {
            this.orgno = orgno;
        }

        public String getOrgnam() {
            return orgnam == null ? "" : orgnam;
        }

        public void setOrgnam(String orgnam) {
            this.orgnam = orgnam;
        }

        public String getOrgdsc() {
            return orgdsc == null ? "" : orgdsc;
        }

        public void setOrgdsc(String orgdsc) {
            this.orgdsc = orgdsc;
        }

        public String getPrjnum() {
            return prjnum == null ? "" : prjnum;
        }

        public void setPrjnum(String prjnum) {
            this.prjnum = prjnum;
        }

        public String getRisknum() {
            return risknum == null ? "" : risknum;
        }

        public void setRisknum(String risknum) {
            this.risknum = risknum;
        }

        public String getNewnum() {
            return newnum == null ? "" : newnum;
        }

        public void setNewnum(String newnum) {
            this.newnum = newnum;
        }

        public String getDelaynum() {
            return delaynum == null ? "" : delaynum;
        }

        public void setDelaynum(String delaynum) {
            this.delaynum = delaynum;
        }

        public String getPlannum() {
            return plannum == null ? "" : plannum;
        }

        public void setPlannum(String plannum) {
            this.plannum = plannum;
        }

        public String getTruenum() {
            return truenum == null ? "" : truenum;
        }

        public void setTruenum(String truenum) {
            this.truenum = truenum;
        }

        public String getPlanmoney() {
            return planmoney == null ? "" : planmoney;
        }

        public void setPlanmoney(String planmoney) {
            this.planmoney = planmoney;
        }

        public String getTuremoney() {
            return turemoney == null ? "" : turemoney;
        }

        public void setTuremoney(String turemoney) {
            this.turemoney = turemoney;
        }

        public String getOutnum() {
            return outnum == null ? "" : outnum;
        }

        public void setOutnum(String outnum) {
            this.outnum = outnum;
        }
    }
}
