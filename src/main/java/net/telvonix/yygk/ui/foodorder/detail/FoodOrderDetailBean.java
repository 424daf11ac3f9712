/*
 * Holds one table booking as plain text fields: result, booker, department, phone, booking time
 * and date, tips, meal type, number of diners, table, status and appraisal. rows holds the booked
 * dishes, each a RowsBean with name, number and price. Getters and setters store and return values
 * without checks, so rows stays null until set. FoodOrderDetailAdapter shows RowsBean values as
 * they are, so their text must already be fit for display.
 */
package net.telvonix.yygk.ui.foodorder.detail;

import java.util.List;

/**
 * 餐桌预订详情（新增预订时也用它暂存表单）
 */
public class FoodOrderDetailBean {
    private String result;
    private String username;
    private String deptname;
    private String phone;
    private String booktime;
    private String date;
    private String tips;
    private String mealtypename;
    private String dinnum;
    private String table;
    private String status;
    private String appraise;
    /**
     * Returned and stored by reference, so changing the returned list changes this bean.
     */
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBooktime() {
        return booktime;
    }

    public void setBooktime(String booktime) {
        this.booktime = booktime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getMealtypename() {
        return mealtypename;
    }

    public void setMealtypename(String mealtypename) {
        this.mealtypename = mealtypename;
    }

    public String getDinnum() {
        return dinnum;
    }

    public void setDinnum(String dinnum) {
        this.dinnum = dinnum;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One booked dish. number and price are kept as text and shown unchanged, so "2" and "18.00"
     * appear exactly as given.
     */
    public static class RowsBean {
        private String name;
        private String number;
        private String price;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
