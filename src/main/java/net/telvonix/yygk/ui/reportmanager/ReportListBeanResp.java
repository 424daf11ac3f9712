/*
 * Holds one page of the report list: total as a numeric string, plus that page's rows.
 */
package net.telvonix.yygk.ui.reportmanager;

import java.util.List;

/**
 * 日报列表返回bean
 */
public class ReportListBeanResp {
    public String total;
    public List<ReportListBean> log;
}
