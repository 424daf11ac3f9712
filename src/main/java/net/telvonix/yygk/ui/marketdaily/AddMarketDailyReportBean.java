/*
 * Holds the response to adding a market daily report: a result string, an optional InfoBean and a
 * subLog list. Null strings and lists read back as empty values, but getInfo returns null
 * unchanged, so callers must check it.
 */
package net.telvonix.yygk.ui.marketdaily;

import java.util.ArrayList;
import java.util.List;

public class AddMarketDailyReportBean {
    private String result;
    private InfoBean info;
    private List<String> subLog;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * A null subLog yields a new empty list on each call, and changes made to that list are not
     * kept.
     */
    public List<String> getSubLog() {
        return subLog == null ? new ArrayList<>() : subLog;
    }

    public void setSubLog(List<String> subLog) {
        this.subLog = subLog;
    }

    /**
     * Nested record of usrNo, usrNam, logNo and logDtm. Each getter maps null to an empty string,
     * so callers cannot tell a missing field from an empty one.
     */
    public static class InfoBean {
        private String usrNo;
        private String usrNam;
        private String logNo;
        private String logDtm;

        public String getUsrNo() {
            return usrNo == null ? "" : usrNo;
        }

        public void setUsrNo(String usrNo) {
            this.usrNo = usrNo;
        }

        public String getUsrNam() {
            return usrNam == null ? "" : usrNam;
        }

        public void setUsrNam(String usrNam) {
            this.usrNam = usrNam;
        }

        public String getLogNo() {
            return logNo == null ? "" : logNo;
        }

        public void setLogNo(String logNo) {
            this.logNo = logNo;
        }

        public String getLogDtm() {
            return logDtm == null ? "" : logDtm;
        }

        public void setLogDtm(String logDtm) {
            this.logDtm = logDtm;
        }
    }
}
