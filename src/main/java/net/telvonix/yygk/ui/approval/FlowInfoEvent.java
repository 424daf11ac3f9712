/*
 * Carries a table name and a record key in two public fields.
 */
package net.telvonix.yygk.ui.approval;

/**
 * 通知FlowInfoFragment加载某条记录的流程信息
 */
public class FlowInfoEvent {
    public String tblNam;
    public String pkValue;
}
