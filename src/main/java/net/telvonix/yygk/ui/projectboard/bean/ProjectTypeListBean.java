/*
 * Holds a list of project-type rows with a result string and a total count. Each row gives a name,
 * an id, plan and actual progress text, a color name and an alert flag. Values stay exactly as
 * supplied: nothing here converts truecolor to a color or alert to a number.
 */
package net.telvonix.yygk.ui.projectboard.bean;

import java.util.List;

public class ProjectTypeListBean {

    /**
     * result : success
     * total : 32
     * rows : [{"prjnam":"每日工作动态","prjno":"dailyworkdynamic","planprogress":"report","trueprogress":"待填报","truecolor":"orange","alert":"0"},{"prjnam":"项目代办任务","prjno":"prjtodo","planprogress":"todo","trueprogress":"待办任务","truecolor":"green","alert":"0"},{"prjnam":"庆祝端午","prjno":"wh01e1fef0","planprogress":"是发生大幅","trueprogress":"","truecolor":"orange","alert":"0"}]
     */

    private String result;
    /**
     * total is text and is not checked against rows.size(); the sample pairs a total of 32 with
     * only three rows.
     */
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
        /**
         * prjnam : 每日工作动态
         * prjno : dailyworkdynamic
         * planprogress : report
         * trueprogress : 待填报
         * truecolor : orange
         * alert : 0
         */

        private String prjnam;
        private String prjno;
        private String planprogress;
        private String trueprogress;
        /**
         * truecolor holds a color name as text (sample orange or green). Mapping it to an actual
         * color is left to the caller.
         */
        private String truecolor;
        /**
         * alert is numeric text (sample 0) and is stored unparsed.
         */
        private String alert;

        public String getPrjnam() {
            return prjnam;
        }

        public void setPrjnam(String prjnam) {
            this.prjnam = prjnam;
        }

        public String getPrjno() {
            return prjno;
        }

        public void setPrjno(String prjno) {
            this.prjno = prjno;
        }

        public String getPlanprogress() {
            return planprogress;
        }

        public void setPlanprogress(String planprogress) {
            this.planprogress = planprogress;
        }

        public String getTrueprogress() {
            return trueprogress;
        }

        public void setTrueprogress(String trueprogress) {
            this.trueprogress = trueprogress;
        }

        public String getTruecolor() {
            return truecolor;
        }

        public void setTruecolor(String truecolor) {
            this.truecolor = truecolor;
        }

        public String getAlert() {
            return alert;
        }

        public void setAlert(String alert) {
            this.alert = alert;
        }
    }
}
