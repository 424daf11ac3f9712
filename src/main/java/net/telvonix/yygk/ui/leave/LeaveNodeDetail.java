package net.telvonix.yygk.ui.leave;

/**
 * 请假审批流程中的一个节点
 */
public class LeaveNodeDetail {
    public String approvenode;  //审批节点
    public String handler;      //处理人
    public String handlerid;    //处理人id
    public String handleway;    //处理方式
    public String handlemessage;    //处理意见
    public String handletime;   //处理时间
}
