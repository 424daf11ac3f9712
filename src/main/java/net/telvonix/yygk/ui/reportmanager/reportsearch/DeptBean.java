/*
 * Department record from the log department list; selNo and cstNam are sent on when a row is
 * tapped.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

public class DeptBean {
    public String orgNo;
    public String parNo;
    public String selNo;
    public String cstNam;
    public String cstNo;
}
