/*
 * Plain data holder for a car list result. It holds total and rows, and each row carries carno,
 * carnumber, cartype and a boolean isChecked, read and written through getters and setters.
 */
package net.telvonix.yygk.ui.carapply.detail;

import java.util.List;

/**
 * 车辆列表的返回
 */
public class CarTypeBean {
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
        private String carno;
        private String carnumber;
        private String cartype;
        /**
         * Defaults to false and is exposed as getIsChecked/setIsChecked rather than
         * isChecked-style accessors.
         */
        private boolean isChecked;

        public String getCarno() {
            return carno;
        }

        public void setCarno(String carno) {
            this.carno = carno;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
        }

        public String getCartype() {
            return cartype;
        }

        public void setCartype(String cartype) {
            this.cartype = cartype;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
