/*
 * Holds the month detail response as a result string and a list of project rows, each row a set of
 * plain String fields. Values are kept as given, with no parsing or validation.
 */
package net.telvonix.yygk.ui.analysis;

import java.util.List;

/**
 * 月度明细 (getMonthReturnInfo)：项目名称、计划、实际、项目经理、时间、完成率
 */
public class MonthReturnBean {

    /**
     * Stored unchanged; this class gives it no meaning.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Null until setRows is called; callers should treat null and empty alike as no rows.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One project line; plan, reality and complete are text, so any ratio or total must be
     * computed by the caller after parsing.
     */
    public static class RowsBean {

        /**
         * Every field may be null if it was never set.
         */
        private String proNam;
        private String plan;
        private String reality;
        private String manager;
        private String time;
        private String complete;

        public String getProNam() {
            return proNam;
        }

        public void setProNam(String proNam) {
            this.proNam = proNam;
        }

        public String getPlan() {
            return plan;
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getReality() {
            return reality;
        }

        public void setReality(String reality) {
            this.reality = reality;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }
    }
}
