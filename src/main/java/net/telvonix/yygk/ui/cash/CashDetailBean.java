/*
 * Holds one reconciliation detail row as server strings, with helpers that turn the debit/credit
 * code into a label and the amount strings into floats.
 */
package net.telvonix.yygk.ui.cash;

public class CashDetailBean {

    public String jzdate;//记账日期
    public String zydsc;//摘要描述
    public String cwsdamt;//本期收入
    public String cwyzfamt;//本期应支付
    public String fx;//借/贷
    public String qmye;//期末余额
    public String dzno;

    public String getFx() {
        return "0".equals(fx) ? "贷" : "借";
    }

    public Float getCwsdamt() {
        // Starts at 0, so a null or unparseable amount such as "abc" returns 0 after the caught
        // exception; CashDetail relies on this when it sums the rows.
        Float cwsdamt = 0f;
        try {
            cwsdamt =  Float.valueOf(this.cwsdamt);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cwsdamt;
    }

    public float getCwyzfamt() {
        float cwyzfamt = 0f;
        try {
            cwyzfamt =  Float.valueOf(this.cwyzfamt);
        }catch (Exception e){
            e.printStackTrace();
        }

        return cwyzfamt;
    }

    public float getQmye() {
        float qmye = 0f;
        try {
            qmye =  Float.valueOf(this.qmye);
        }catch (Exception e){
            e.printStackTrace();
        }

        return qmye;
    }
}
