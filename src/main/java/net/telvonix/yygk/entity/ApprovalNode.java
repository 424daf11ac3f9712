package net.telvonix.yygk.entity;

/**
 * 流程审批历史中的一个节点
 */
public class ApprovalNode {
    /**
     * 节点名称
     */
    public String approvenode;
    /**
     * 处理人
     */
    public String handler;
    /**
     * 处理人编号
     */
    public String handlerid;
    /**
     * 处理时间
     */
    public String handletime;
    /**
     * 处理方式
     */
    public String handleway;
    /**
     * 处理意见
     */
    public String handlemessage;
    /**
     * 是否为当前节点
     */
    public boolean current = false;
    /**
     * 是否为知会节点
     */
    public boolean isNotify = false;
}
