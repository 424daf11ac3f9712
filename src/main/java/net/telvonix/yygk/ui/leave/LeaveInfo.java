/*
 * Holds the leave record that LeaveDetailActivity shows in its header fields. leaves carries the
 * detail rows passed to LeaveDetailAdapter. fastjson binds by name, so the field names must match
 * the reply's keys.
 */
package net.telvonix.yygk.ui.leave;

import java.util.List;

/**
 * 请假总信息
 */
public class LeaveInfo {

    public String leaveno;
    public String leavetype;    //假别
    public String checkperiod;  //考勤日期
    public String leavetotaldays;   //年休假总天数
    public String leaveleft;    //年休假可休天数
    public String leaveused;    //年休假已休天数
    public String leavename;
    public String leaveid;
    public String leavetime;
    public String status;

    public List<LeaveDetail> leaves;


}
