package net.telvonix.yygk.ui.cash;

import java.math.BigDecimal;
import java.util.List;

/**
 * Reply for the personal cash detail list. The rows value may be null, and the totals below allow
 * for that.
 */
public class CashDetail {

    public String result;
    public String remark;//备注
    public List<CashDetailBean> rows;

    /**
     * 计算确认收入总和
     * @return
     */
    public String getTotalConfirmMoney(){
        // Summed as decimal. A null rows list gives "0.0", and an amount that will not parse counts
        // as 0. For example, "12.5" and "7.5" give "20.0".
        BigDecimal total = new BigDecimal("0.0");
        if(rows != null){
            for (CashDetailBean bean : rows){
                total = total.add(new BigDecimal(String.valueOf(bean.getCwsdamt())));
            }
        }
        return total.toPlainString();
    }

    /**
     * 计算已支付总和
     * @return
     */
    public String getTotalPaidMoney(){
        // Same rules as the confirmed income total.
        BigDecimal total = new BigDecimal("0.0");
        if(rows != null){
            for (CashDetailBean bean : rows){
                total = total.add(new BigDecimal(String.valueOf(bean.getCwyzfamt())));
            }
        }
        return total.toPlainString();
    }

    /**
     * 计算期末余额总和
     * @return
     */
    public String getTotalLeftMoney(){
        // Same rules as the confirmed income total.
        BigDecimal total = new BigDecimal("0.0");
        if(rows != null){
            for (CashDetailBean bean : rows){
                total = total.add(new BigDecimal(String.valueOf(bean.getQmye())));
            }
        }
        return total.toPlainString();
    }
}
