/*
 * Holds the reply of a project's risk-point list: a result, a total and rows describing each risk
 * with its measures, proposer, handler and planned fix date. Its RowsBean is also the element type
 * of the per-type groups in OrgProjectRiskPointBean, so changing its fields changes both replies.
 * Getters return fields unchanged, so absent values read as null.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

/**
 * 项目风险点列表 (getRiskPointInfo)
 */
public class ProjectRiskPointBean {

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

    /**
     * Null when the reply has no rows, not an empty list, so check before iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String riskname;    //风险名称
        private String measures;    //应对措施
        private String proposer;    //提出人
        private String fixperson;   //处理人
        private String planfixdate; //计划解决日期

        public String getRiskname() {
            return riskname;
        }

        public void setRiskname(String riskname) {
            this.riskname = riskname;
        }

        public String getMeasures() {
            return measures;
        }

        public void setMeasures(String measures) {
            this.measures = measures;
        }

        public String getProposer() {
            return proposer;
        }

        public void setProposer(String proposer) {
            this.proposer = proposer;
        }

        public String getFixperson() {
            return fixperson;
        }

        public void setFixperson(String fixperson) {
            this.fixperson = fixperson;
        }

        /**
         * The planned date is the reply's string, unparsed, and null when absent.
         */
        public String getPlanfixdate() {
            return planfixdate;
        }

        public void setPlanfixdate(String planfixdate) {
            this.planfixdate = planfixdate;
        }
    }
}
