/*
 * Holds the reply listing the locations that can be picked for a marketing daily report: a result
 * string and rows of location number and name. Getters return "" or an empty list in place of
 * null.
 */
package net.telvonix.yygk.ui.marketdaily;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 营销日报，可选地点列表 (getMarketDailyReportLocationList)
 */
public class LocationListBean {

    private String result;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * A null rows list yields a new empty list on every call, and that list is not stored in the
     * bean, so adding to it has no effect.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String pkvalue;     //地点编号
        private String location;    //地点名称

        public String getPkvalue() {
            return pkvalue == null ? "" : pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getLocation() {
            return location == null ? "" : location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }
}
