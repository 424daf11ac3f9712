/*
 * Parsed daily report detail, made of header info plus the work entry and task lists.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

import java.util.List;

import net.telvonix.yygk.ui.reportmanager.ReportListBean;

public class ReportDetailResp {
    public ReportListBean info;
    public List<SubLogBean> sublog;
    public List<TaskDataBean> taskData;
}
