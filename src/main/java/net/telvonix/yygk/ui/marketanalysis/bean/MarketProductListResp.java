/*
 * Holds one page of the project-list reply: a result string, a count, four totals (contract,
 * output and their "real" counterparts) and the rows of that page. Each RowsBean carries the same
 * four amounts per project, next to project, manager and state. All values are strings, and every
 * getter here returns "" or an empty list in place of null, so a missing field shows as blank text
 * rather than failing.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表 (getMarketProductList)：数量与合计，以及一页项目
 * Getters return "" or an empty list instead of null.
 */
public class MarketProductListResp {
    private String result;
    /**
     * The count is kept as text, so any comparison with the number of rows loaded must parse it
     * first; an absent count reads as "".
     */
    private String count;
    private String contracttotal;
    private String outputtotal;
    private String realcontracttotal;
    private String realoutputtotal;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCount() {
        return count == null ? "" : count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Totals arrive as strings and are not checked against the sum of the rows; an absent total
     * reads as "".
     */
    public String getContracttotal() {
        return contracttotal == null ? "" : contracttotal;
    }

    public void setContracttotal(String contracttotal) {
        this.contracttotal = contracttotal;
    }

    public String getOutputtotal() {
        return outputtotal == null ? "" : outputtotal;
    }

    public void setOutputtotal(String outputtotal) {
        this.outputtotal = outputtotal;
    }

    public String getRealcontracttotal() {
        return realcontracttotal == null ? "" : realcontracttotal;
    }

    public void setRealcontracttotal(String realcontracttotal) {
        this.realcontracttotal = realcontracttotal;
    }

    public String getRealoutputtotal() {
        return realoutputtotal == null ? "" : realoutputtotal;
    }

    public void setRealoutputtotal(String realoutputtotal) {
        this.realoutputtotal = realoutputtotal;
    }

    /**
     * A null rows list gives a new empty list on each call that isn't kept, so a further page
     * appended to it is lost. Build the list and pass it to setRows.
     */
    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One project of the page, with the same four amount fields as the page totals, each read as
     * "" when absent.
     */
    public static class RowsBean {
        private String project;
        private String manager;
        private String state;
        private String contract;
        private String output;
        private String realcontract;
        private String realoutput;

        public String getProject() {
            return project == null ? "" : project;
        }

        public void setProject(String project) {
            this.project = project;
        }

        public String getManager() {
            return manager == null ? "" : manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public String getState() {
            return state == null ? "" : state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getContract() {
            return contract == null ? "" : contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public String getOutput() {
            return output == null ? "" : output;
        }

        public void setOutput(String output) {
            this.output = output;
        }

        public String getRealcontract() {
            return realcontract == null ? "" : realcontract;
        }

        public void setRealcontract(String realcontract) {
            this.realcontract = realcontract;
        }

        public String getRealoutput() {
            return realoutput == null ? "" : realoutput;
        }

        public void setRealoutput(String realoutput) {
            this.realoutput = realoutput;
        }
    }
}
