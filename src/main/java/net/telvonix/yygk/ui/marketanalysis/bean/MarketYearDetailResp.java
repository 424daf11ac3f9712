/*
 * Holds the parsed reply of the yearly detail request: a result string, x-axis entries with no,
 * name and level, and named series whose data values are strings. Unlike the bidding detail, the
 * x-axis here is a list of objects, so the entry key and label come from separate getters rather
 * than from one string. Getters substitute "" or an empty list for null.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年度明细 (getMarketYearDetail)：xaxis 为横轴单位（level 为 "1" 时可下钻到部门），series 为图表的数据系列
 * Getters return "" or an empty list instead of null.
 */
public class MarketYearDetailResp {
    private String result;
    private List<XaxisBean> xaxis;
    private List<SeriesBean> series;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * When unset, each call returns a new empty list that is not stored, so changes to it don't
     * reach the bean.
     */
    public List<XaxisBean> getXaxis() {
        return xaxis == null ? new ArrayList<XaxisBean>() : xaxis;
    }

    public void setXaxis(List<XaxisBean> xaxis) {
        this.xaxis = xaxis;
    }

    public List<SeriesBean> getSeries() {
        return series == null ? new ArrayList<SeriesBean>() : series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    public static class XaxisBean {
        private String no;
        private String name;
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

        /**
         * An absent level reads as "", so a comparison with "1" is false for that entry.
         */
        public String getLevel() {
            return level == null ? "" : level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }

    public static class SeriesBean {
        private String name;
        private List<String> data;

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getData() {
            return data == null ? new ArrayList<String>() : data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
