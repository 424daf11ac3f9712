/*
 * One task row; hours and percent are shown with a unit suffix.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

public class TaskDataBean {
    public String taskNote;
    public String hours;
    public String percent;
    public String taskNo;
}
