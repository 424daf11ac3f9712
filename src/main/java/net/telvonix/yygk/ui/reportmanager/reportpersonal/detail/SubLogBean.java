/*
 * One work entry of a daily report; it is Serializable so the adapter can pass it whole in an
 * Intent extra.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

import java.io.Serializable;

public class SubLogBean implements Serializable{
    public String logNo;
    public String sublogNo;
    public String prjNam;
    public String prjNo;
    public String sublogTyp;
    public String sublogNote;
    public String hours;
    public String prtlNam;
    public String prtlId;
    public String feeDetail;
    public String othTyp;//其他类型
    public String scount;
}
