/*
 * Holds the parsed reply of the efficiency ranking request: a result string plus a list of rows.
 * Each row carries a key value, a name, a rank and a work-hour figure, all kept as strings. Fields
 * are public and also have getters and setters, so mappers that use either fields or bean
 * accessors can fill them.
 */
package net.telvonix.yygk.ui.worksupervise;

import java.util.List;

/**
 * 效率排行(getTaskRankList)
 */
public class RankListBean {

    public String result;
    public List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Rank and workhour stay strings, so callers must parse them before sorting or doing
     * arithmetic.
     */
    public static class RowsBean {

        public String pkvalue;
        public String name;
        public String rank;
        public String workhour;

        public String getPkvalue() {
            return pkvalue;
        }

        public void setPkvalue(String pkvalue) {
            this.pkvalue = pkvalue;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getWorkhour() {
            return workhour;
        }

        public void setWorkhour(String workhour) {
            this.workhour = workhour;
        }
    }
}
