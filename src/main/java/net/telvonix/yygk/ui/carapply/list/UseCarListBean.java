/*
 * Plain data holder for a car-use application list result. It holds an int total and rows, and
 * each row carries the application number, title, applicant, apply date, destination and status as
 * strings.
 */
package net.telvonix.yygk.ui.carapply.list;

import java.util.List;

/**
 * 用车申请列表的返回：total和rows
 */
public class UseCarListBean {
    /**
     * Set independently of rows; nothing here keeps it equal to rows.size().
     */
    private int total;
    /**
     * Null until setRows is called; the list is stored by reference.
     */
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String carapplyno;
        private String cartitle;
        private String carer;
        /**
         * The date is kept as text, so sorting or comparing dates needs parsing by the caller.
         */
        private String applydate;
        private String bourn;
        /**
         * A plain String; nothing in this class maps it to a state.
         */
        private String status;

        public String getCarapplyno() {
            return carapplyno;
        }

        public void setCarapplyno(String carapplyno) {
            this.carapplyno = carapplyno;
        }

        public String getCartitle() {
            return cartitle;
        }

        public void setCartitle(String cartitle) {
            this.cartitle = cartitle;
        }

        public String getCarer() {
            return carer;
        }

        public void setCarer(String carer) {
            this.carer = carer;
        }

        public String getApplydate() {
            return applydate;
        }

        public void setApplydate(String applydate) {
            this.applydate = applydate;
        }

        public String getBourn() {
            return bourn;
        }

        public void setBourn(String bourn) {
            this.bourn = bourn;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
