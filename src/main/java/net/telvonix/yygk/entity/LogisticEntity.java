package net.telvonix.yygk.entity;

/**
 * 物流跟踪中的一个批次
 */
public class LogisticEntity {
    /**
     * 批次编号
     */
    public String pcNo;
    /**
     * 批次名称
     */
    public String pcName;
    /**
     * 流程状态
     */
    public String flowSta;
    /**
     * 巡检状态
     */
    public String xjSta;
}
