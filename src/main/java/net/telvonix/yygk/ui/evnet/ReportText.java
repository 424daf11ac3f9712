/*
 * All seven fields are strings copied straight from a server row, with any missing key stored as
 * an empty string.
 */
package net.telvonix.yygk.ui.evnet;

import java.io.Serializable;

/**
 * 事件的一条进度汇报(修改汇报时经 Intent 传给 ProgressReportActivity)
 */
public class ReportText implements Serializable {
    public String reportcontent;
    public String reporthour;
    public String reportid;
    public String reportname;
    public String reportno;
    public String reportprogress;
    public String reporttime;
}
