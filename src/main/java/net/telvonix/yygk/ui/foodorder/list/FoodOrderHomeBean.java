/*
 * Holds the table-booking home response: a result string, contact phone and address, two
 * remaining-table counts, and the user's bookings as RowsBean entries. Every field is set and read
 * through plain accessors with no checks or defaults, so any value the response lacks reads back
 * as null.
 */
package net.telvonix.yygk.ui.foodorder.list;

import java.util.List;

/**
 * 餐桌预订首页的返回：联系电话、地址、午餐/晚餐剩余桌数和我的预订
 */
public class FoodOrderHomeBean {
    private String result;
    private String phone;
    private String address;
    /**
     * Both table counts are kept as strings, so any comparison with zero or any arithmetic must
     * parse them first and handle null or non-numeric text.
     */
    private String launchnum;
    private String dinnernum;
    /**
     * getRows returns this field as it is, so it is null when never set; check it before
     * iterating.
     */
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLaunchnum() {
        return launchnum;
    }

    public void setLaunchnum(String launchnum) {
        this.launchnum = launchnum;
    }

    public String getDinnernum() {
        return dinnernum;
    }

    public void setDinnernum(String dinnernum) {
        this.dinnernum = dinnernum;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One booking. All seven fields are strings with no defaults, so a field missing from the
     * response reads as null.
     */
    public static class RowsBean {
        private String bookno;
        private String booktype;
        private String date;
        private String dinnum;
        private String mealtypename;
        private String status;
        private String table;

        public String getBookno() {
            return bookno;
        }

        public void setBookno(String bookno) {
            this.bookno = bookno;
        }

        public String getBooktype() {
            return booktype;
        }

        public void setBooktype(String booktype) {
            this.booktype = booktype;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDinnum() {
            return dinnum;
        }

        public void setDinnum(String dinnum) {
            this.dinnum = dinnum;
        }

        public String getMealtypename() {
            return mealtypename;
        }

        public void setMealtypename(String mealtypename) {
            this.mealtypename = mealtypename;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }
    }
}
