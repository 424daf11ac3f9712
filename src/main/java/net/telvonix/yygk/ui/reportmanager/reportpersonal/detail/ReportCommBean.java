/*
 * Plain data holder with five public string fields and no behaviour.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

public class ReportCommBean {
    public String leadTxt;
    public String leadUsr;
    public String leadUsrId;
    public String replyTyp;
    public String leadDtm;
}
