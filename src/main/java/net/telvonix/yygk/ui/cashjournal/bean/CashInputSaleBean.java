/*
 * Plain data holder for an income detail list result. It holds a result string, a total, a count
 * and rows of name, pkvalue and value. Every field is a string or a list stored as given, with no
 * parsing.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.List;

/**
 * 收入明细列表的返回：合计total、条数count
 */
public class CashInputSaleBean {
    private String result;
    /**
     * A String, unlike the int total in the list beans above, so summing or comparing it needs
     * parsing first.
     */
    private String total;
    /**
     * Also text, so it must be parsed before it can be compared with rows.size().
     */
    private String count;
    /**
     * Null until setRows is called; the list is stored by reference.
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String name;
        private String pkvalue;
        /**
         * An amount held as text; for example, "12.50" must be parsed before it can be added to a
         * total.
         */
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPkvalue() {
            return pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
