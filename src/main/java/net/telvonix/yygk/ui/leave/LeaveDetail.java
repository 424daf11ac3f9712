/*
 * Holds one leave row, filled by LeaveApplyItemLayout.getLeaves when applying and parsed from
 * LeaveInfo.leaves for display.
 */
package net.telvonix.yygk.ui.leave;

/**
 * 休假明细
 */
public class LeaveDetail {

    public String leavestarttime;
    public String leaveendtime;
    public String leavedays;     //休假天数
    public String phonenum;
    public String leavereason;
    public String workerNam;    //工作交接人
    public String worktransfer;     //工作交接人id

}
