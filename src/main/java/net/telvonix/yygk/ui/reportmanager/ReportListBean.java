/*
 * Carries one daily-report row as public strings. The list compares logSta and usrId, and creation
 * checks state against "99".
 */
package net.telvonix.yygk.ui.reportmanager;

/**
 * 日报列表bean
 */
public class ReportListBean {

    public String logNo;
    public String usrId;
    public String logDtm;
    public String logSta;
    public String dayTyp;
    public String cstNam;
    public String cstNo;
    public String usrNam;
    public String deviceFlag;
    public String state;
    public String location;
    public String curDay;
}
