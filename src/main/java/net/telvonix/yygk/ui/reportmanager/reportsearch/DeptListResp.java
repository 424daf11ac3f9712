/*
 * Response wrapper whose dept list DeptFragment copies into its adapter's backing list.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import java.util.List;

public class DeptListResp {
    public List<DeptBean> dept;
}
