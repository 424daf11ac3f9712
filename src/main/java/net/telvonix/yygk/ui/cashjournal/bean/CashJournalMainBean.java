/*
 * Holds one response of the group cash summary: a result string, a total string and a list of
 * per-company rows, each carrying an org number, full name, short name and balance. Every value
 * stays a string and no member parses or checks it; CashJournalMainAdapter shows each row's
 * orgName and passes its balance through StringUtils.splitNumberStringWithComma only when the row
 * is drawn.
 */
package net.telvonix.yygk.ui.cashjournal.bean;

import java.util.List;

/**
 * 资金日报集团汇总：各公司余额
 */
public class CashJournalMainBean {
    private String result;
    private String total;
    /**
     * Null until setRows is called; the setter stores the list it receives as is, so later changes
     * to that list show up here.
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One company line; balance is kept as text and nothing in this class computes with it.
     */
    public static class RowsBean {
        private String orgNo;
        private String orgName;
        private String orgShortName;
        private String balance;

        public String getOrgNo() {
            return orgNo;
        }

        public void setOrgNo(String orgNo) {
            this.orgNo = orgNo;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgShortName() {
            return orgShortName;
        }

        public void setOrgShortName(String orgShortName) {
            this.orgShortName = orgShortName;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
