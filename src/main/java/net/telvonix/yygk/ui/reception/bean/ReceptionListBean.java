/*
 * Holds a reception-plan list reply: a result string, a total, and rows of RowsBean. Each row
 * gives a plan's number, title, planned time, status, main guest, position, initiator and
 * initiating date. All values are Strings kept exactly as set, with no parsing, defaults or
 * checks, so each is null until set.
 */
package net.telvonix.yygk.ui.reception.bean;

import java.util.List;

/**
 * 接待计划列表的返回
 */
public class ReceptionListBean {
    private String result;
    private String total;
    /**
     * getRows returns this same list, so edits through the returned list change the bean's rows.
     */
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

    /**
     * One plan row. Each setter writes only its own field.
     */
    public static class RowsBean {
        private String receptionno;
        private String recertiontitle;
        private String plantime;
        /**
         * status is an opaque string. No allowed values are defined or checked here.
         */
        private String status;
        private String mainguest;
        private String position;
        private String initiator;
        /**
         * Like plantime, a plain string with no date format enforced.
         */
        private String initiatordate;

        public String getReceptionno() {
            return receptionno;
        }

        public void setReceptionno(String receptionno) {
            this.receptionno = receptionno;
        }

        public String getRecertiontitle() {
            return recertiontitle;
        }

        public void setRecertiontitle(String recertiontitle) {
            this.recertiontitle = recertiontitle;
        }

        public String getPlantime() {
            return plantime;
        }

        public void setPlantime(String plantime) {
            this.plantime = plantime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMainguest() {
            return mainguest;
        }

        public void setMainguest(String mainguest) {
            this.mainguest = mainguest;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getInitiator() {
            return initiator;
        }

        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        public String getInitiatordate() {
            return initiatordate;
        }

        public void setInitiatordate(String initiatordate) {
            this.initiatordate = initiatordate;
        }
    }
}
