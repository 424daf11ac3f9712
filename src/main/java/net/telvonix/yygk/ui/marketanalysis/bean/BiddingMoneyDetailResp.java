/*
 * Holds the parsed reply of the bidding-amount detail request. It carries a result string, the
 * chart's x-axis labels, and named series whose values are kept as strings. Each field is filled
 * by its setter and read back through getters that substitute defaults for null.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 投标金额段明细 (getBiddingMoneyDetail)：xaxis 为 "主键|名称"，series 为图表的数据系列
 * Getters return "" or an empty list instead of null.
 */
public class BiddingMoneyDetailResp {
    private String result;
    private List<String> xaxis;
    private List<SeriesBean> series;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * When xaxis is unset, each call returns a new empty list that is not stored. Items added to
     * it are lost, so use setXaxis instead.
     */
    public List<String> getXaxis() {
        return xaxis == null ? new ArrayList<String>() : xaxis;
    }

    public void setXaxis(List<String> xaxis) {
        this.xaxis = xaxis;
    }

    public List<SeriesBean> getSeries() {
        return series == null ? new ArrayList<SeriesBean>() : series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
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
