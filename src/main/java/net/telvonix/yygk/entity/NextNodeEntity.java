/*
 * Describes one next workflow node with display and selection flags and a handler list that starts
 * empty rather than null.
 */
package net.telvonix.yygk.entity;

import java.util.ArrayList;
import java.util.List;

public class NextNodeEntity {
	public String nextObjectNo;
	//下一节点名称
	public String nextObjectSht;
	//显示标志
	public boolean showSelect = true;
	//选择标志
	public boolean selected = false;
	//添加下一节点标志
	public boolean addnexthandlerable = false;
	//下节点处理人list
	public List<SelectInfo> userlist = new ArrayList<SelectInfo>();

}
