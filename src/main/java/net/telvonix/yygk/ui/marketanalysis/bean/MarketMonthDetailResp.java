/*
 * Holds the parsed reply of the monthly detail request: a result string and a list of series
 * items, each carrying no, name, count and level as strings. Getters substitute "" or an empty
 * list for null, so callers can compare level without a null check.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 月度明细 (getMarketMonthDetail)：每项为一个单位及其数量，level 为 "1" 时还可下钻到部门
 * Getters return "" or an empty list instead of null.
 */
public class MarketMonthDetailResp {
    private String result;
    private List<SeriesBean> series;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * A null series yields a fresh empty list on each call, and that list is not kept.
     */
    public List<SeriesBean> getSeries() {
        return series == null ? new ArrayList<SeriesBean>() : series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    public static class SeriesBean {
        private String no;
        private String name;
        private String count;
        private String level;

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

        public String getCount() {
            return count == null ? "" : count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * Reads "" when level is absent, so a check such as "1".equals(getLevel()) is false for
         * such items rather than throwing.
         */
        public String getLevel() {
            return level == null ? "" : level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
