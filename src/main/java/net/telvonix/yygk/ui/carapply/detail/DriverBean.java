/*
 * Plain data holder for a driver list result. It holds total and rows, and each row carries
 * driver, drivername, phone and a boolean isChecked, read and written through getters and setters.
 */
package net.telvonix.yygk.ui.carapply.detail;

import java.util.List;

/**
 * 司机列表的返回
 */
public class DriverBean {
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
        private String driver;
        private String drivername;
        private String phone;
        /**
         * Defaults to false and is exposed as getIsChecked/setIsChecked rather than
         * isChecked-style accessors.
         */
        private boolean isChecked;

        public String getDriver() {
            return driver;
        }

        public void setDriver(String driver) {
            this.driver = driver;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
