/*
 * Holds a parsed audit-history reply: a result flag, a total, and one row per audit step with the
 * auditor, time, status and reason.
 */
package net.telvonix.yygk.ui.crmaudit;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户审核历史 (auditHistoryList) 的返回结果
 */
public class AuditHistoryResult {

    public String result;
    public int total;
    public List<RowsBean> rows;

    public List<RowsBean> getRows() {
        // Returns a new empty list when rows is absent, so callers can loop without a null check.
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        public String auditor;
        public String auditorid;
        public String audittime;
        public String auditstatus;
        public String auditreason;
    }
}
