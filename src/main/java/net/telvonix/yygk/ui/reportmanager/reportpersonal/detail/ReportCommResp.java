/*
 * Wrapper that holds a list of ReportCommBean entries in the field dplist.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

import java.util.List;

public class ReportCommResp {
    public List<ReportCommBean> dplist;
}
