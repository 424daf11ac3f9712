/*
 * JSON model of the financial report response. It holds a result flag, then one row per
 * organisation, and each row holds typed report files.
 */
package net.telvonix.yygk.ui.financereport;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.entity.FileEntity;

public class FinancialReportBean {
    public String result;
    public List<RowsBean> rows = new ArrayList<>();

    public static class RowsBean {
        public String orgName;
        public List<ReportsBean> reports = new ArrayList<>();
    }

    public static class ReportsBean {
        public FileEntity file;
        public String type;    //格式：主键|名称
    }
}
