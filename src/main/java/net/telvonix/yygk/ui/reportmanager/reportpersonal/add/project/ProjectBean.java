/*
 * Plain data holder for one project row; the adapter shows prjNam, prjTypNam and year.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project;

public class ProjectBean {
    public String prjNo;
    public String prjNam;
    public String prjTypNo;
    public String prjTypNam;
    public String year;
    public String prtlId;
}
