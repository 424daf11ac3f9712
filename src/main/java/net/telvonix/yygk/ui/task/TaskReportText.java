/*
 * Serializable holder of one progress report's fields, all strings, shown by the report list
 * adapter.
 */
package net.telvonix.yygk.ui.task;

import java.io.Serializable;

public class TaskReportText implements Serializable{
    public String reportcontent;
    public String reporthour;
    public String reportid;
    public String reportname;
    public String reportno;
    public String reportprogress;
    public String reporttime;
}
