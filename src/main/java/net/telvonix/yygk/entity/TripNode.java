package net.telvonix.yygk.entity;

public class TripNode {
	/**
	 * All fields are strings left null until set.
	 */
	public String approvenode; //审批节点
	public String handletime;     //操作时间
	public String handler;    //操作人
	public String handleway;   //操作方式
	public String handlerid;
	public String handlemessage;  //意见

}
