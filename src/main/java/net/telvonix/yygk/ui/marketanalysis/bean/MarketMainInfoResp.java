/*
 * Holds the parsed reply of the marketing board's main request: a result string plus month and
 * year chart items, each a no, name and value kept as strings. MonthBean and YearBean have the
 * same three fields but are separate types, so a list of one can't be assigned to the other.
 * Getters return defaults in place of null.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销看板首页 (getMarketMainInfo)：月度与年度图表的数据，每项的 no 用于点击后钻取
 * Getters return "" or an empty list instead of null.
 */
public class MarketMainInfoResp {
    private String result;
    private List<MonthBean> month;
    private List<YearBean> year;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * An unset month list yields a new empty list on each call that isn't stored, so adding to it
     * has no effect on the bean.
     */
    public List<MonthBean> getMonth() {
        return month == null ? new ArrayList<MonthBean>() : month;
    }

    public void setMonth(List<MonthBean> month) {
        this.month = month;
    }

    public List<YearBean> getYear() {
        return year == null ? new ArrayList<YearBean>() : year;
    }

    public void setYear(List<YearBean> year) {
        this.year = year;
    }

    public static class MonthBean {
        private String no;
        private String name;
        private String value;

        public String getNo() {
            return no == null ? "" : no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The value stays a string, so any parsing into a number for the chart is left to the
         * caller; an absent value reads as "".
         */
        public String getValue() {
            return value == null ? "" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class YearBean {
        private String no;
        private String name;
        private String value;

        public String getNo() {
            return no == null ? "" : no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value == null ? "" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
