/*
 * Response wrapper holding department groups, each with its users, for LogUserListAdapter.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import java.util.List;

public class LogUserListResp {
    public List<CstBean> users;
}
