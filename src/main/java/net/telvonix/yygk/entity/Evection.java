package net.telvonix.yygk.entity;

/**
 * 出差申请列表的一行
 */
public class Evection {
    /**
     * 出差单号
     */
    public String evectionno;
    /**
     * 出差原因
     */
    public String evectionreason;
    /**
     * 目的地
     */
    public String evectionplace;
    /**
     * 出差天数
     */
    public String evectiontime;
    /**
     * 当前节点
     */
    public String approvenode;
    /**
     * 出行方式
     */
    public String evectionway;
}
