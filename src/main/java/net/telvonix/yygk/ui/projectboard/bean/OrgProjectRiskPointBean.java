/*
 * Holds the reply that groups a project's risk points by risk type: a result, a total and rows.
 * Each row pairs a type with its risk entries, which reuse ProjectRiskPointBean.RowsBean.
 * Top-level getters return fields as they are, so they read null when absent.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织下项目的风险点，按风险类型分组 (getRiskInfoForPrj)
 */
public class OrgProjectRiskPointBean {

    private String result;
    private String total;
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String risktype;    //风险类型
        private List<ProjectRiskPointBean.RowsBean> riskrows; //该类型的风险点

        public String getRisktype() {
            return risktype;
        }

        public void setRisktype(String risktype) {
            this.risktype = risktype;
        }

        /**
         * Unlike the other getters, this returns a new empty list when riskrows is null. That list
         * isn't stored, so items added to it are lost.
         */
        public List<ProjectRiskPointBean.RowsBean> getRiskrows() {
            return riskrows == null ? new ArrayList<ProjectRiskPointBean.RowsBean>() : riskrows;
        }

        public void setRiskrows(List<ProjectRiskPointBean.RowsBean> riskrows) {
            this.riskrows = riskrows;
        }
    }
}
