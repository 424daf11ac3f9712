/*
 * Holds one department group for LogUserListAdapter: its users, their count, and whether they are
 * shown expanded.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import java.util.List;

public class CstBean {
    public boolean isExpand;
    public String cstId;
    public String cstNam;
    public int numChild;
    public List<LogUserBean> users;
}
