/*
 * Pairs a status string with the leave record that the detail request returns.
 */
package net.telvonix.yygk.ui.leave;

/**
 * 请假详情接口的返回：result为"success"时info有效
 */
public class LeaveTotalDetailInfo {
    public String result;
    public LeaveInfo info;
}
