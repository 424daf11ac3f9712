/*
 * Holds a bidding area detail response: a result string plus the string lists xaxis and series.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

public class BiddingAreaDetailResp {
    private String result;
    private List<String> xaxis;
    private List<String> series;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * A null list reads back as a new empty list, so callers can iterate without a null check.
     * Anything added to that returned list is not stored in the bean.
     */
    public List<String> getXaxis() {
        return xaxis == null ? new ArrayList<>() : xaxis;
    }

    public void setXaxis(List<String> xaxis) {
        this.xaxis = xaxis;
    }

    public List<String> getSeries() {
        return series == null ? new ArrayList<>() : series;
    }

    public void setSeries(List<String> series) {
        this.series = series;
    }

}
