/*
 * One page of project rows plus the total count, kept as a string.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project;

import java.util.List;

public class ProjectListResp {
    public String total;
    public List<ProjectBean> projItems;
}
