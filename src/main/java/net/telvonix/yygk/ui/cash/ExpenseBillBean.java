/*
 * Holds one expense bill row as plain strings for ExpenseBillAdapter to display.
 */
package net.telvonix.yygk.ui.cash;

public class ExpenseBillBean {

    public String bxid;//报销单据号
    public String bxno;//ERP单据号
    public String bxdate;//报销日期
    public String bxtype;//费用类型
    public String zydsc;//摘要描述
    public String prjnam;
    public String count;
}
