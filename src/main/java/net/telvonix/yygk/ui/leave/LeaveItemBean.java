/*
 * One row of the leave list. It is Serializable, so it can be placed in an Intent extra or a
 * Bundle.
 */
package net.telvonix.yygk.ui.leave;

import java.io.Serializable;

/**
 * 请假列表项bean
 */
public class LeaveItemBean implements Serializable{
    public String leaveno;
    public String leavename;    //申请人
    public String leavetime;    //申请日期
    public String leavetype;    //申请类型
    public String approvenode;    //审批节点
}
