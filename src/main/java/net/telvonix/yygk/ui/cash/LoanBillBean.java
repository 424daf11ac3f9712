package net.telvonix.yygk.ui.cash;

/**
 * 借款单
 */
public class LoanBillBean  {

    /**借款ID*/
    public String jkid;
    /**项目*/
    public String prjnam;
    /**日期*/
    public String jkdate;

    /**金额*/
    public String count;

    /**摘要*/
    public String zydsc;

    /**
     * fastjson fills these public fields by matching them to the row keys by name.
     */
    public String jkno;
}
