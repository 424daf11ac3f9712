package net.telvonix.yygk.entity;

/**
 * 流程审批首页九宫格的一项：一个流程程序及其待办数量
 */
public class ApprovelGridItem {
    /**
     * 程序编号
     */
    public String pgmId;
    /**
     * 程序名称
     */
    public String pgmName;
    /**
     * 表名
     */
    public String tblName;
    /**
     * 数量，服务器没有返回时为空
     */
    public String count = "";
}
