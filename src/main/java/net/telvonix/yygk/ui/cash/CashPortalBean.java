package net.telvonix.yygk.ui.cash;

/**
 * 个人资金对账主页
 */
public class CashPortalBean {


    /**
     * Any of the four sections may be null, and CashHomeActivity checks each one before use.
     * Amounts are strings and are shown as received.
     */
    public String result;
    public CashBean zjdz;//资金对账
    public LoanBean jkd;//借款单
    public ExpenseBean bxd;//报销单
    public SalaryBean xzfl;//薪资福利


   public static class CashBean{//资金对账
        public String qcye;//起初结余
        public String yrz;//已入账
        public String yzf;//已支付
        public String qk;//欠款
    }

    /**
     * 借款单
     */
    public static class LoanBean{
        public String ysh;//已审核
        public String ydk;//已打款
    }

    /**
     * 报销单
     */
    public static class ExpenseBean{
        public String ysh;//已审核
        public String ydk;//已打款
    }

    /**
     * 薪资福利
     */
    public static class SalaryBean{
        public String sf;//实发
        public String jx;//奖励
    }
}
