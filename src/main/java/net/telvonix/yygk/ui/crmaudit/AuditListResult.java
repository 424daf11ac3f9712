/*
 * Holds a parsed audit-list reply: a result flag, a total, and one row per client record with its
 * creator, audit state and return reason.
 */
package net.telvonix.yygk.ui.crmaudit;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户审核列表 (getAuditCRMList / searchAuditCRMList) 的返回结果
 */
public class AuditListResult {

    public String result;
    public int total;
    public List<RowsBean> rows;

    public List<RowsBean> getRows() {
        // Returns an empty fallback so callers can loop without a null check. Items added to that
        // fallback are not stored in this object.
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        public String crmno;
        public String clientcompanyname;
        public String clientaddress;
        public String creator;
        public String createtime;
        public String auditor;
        public String audittime;
        public String auditstatus;
        public String backreason;
        /** 列表中是否选中，只在本地使用 */
        public boolean check;
    }
}
