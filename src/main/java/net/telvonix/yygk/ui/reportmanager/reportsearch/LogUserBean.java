/*
 * One user row; usrId and usrNam are passed to PersonalReportListActivity on tap.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

public class LogUserBean {
    public String usrId;
    public String usrNam;
    public String cstNam;
    public boolean leaf;
}
