/*
 * Carries a course purchase lookup result: a 0/1 bought flag and an order number, with null-safe
 * getters.
 */
package net.telvonix.yygk.ui.lesson.live;

/**
 * 课程购买信息查询结果bean
 */

public class CourseBuyInfo {

    private String buyflg;  //1 是 已购买 0 否
    private String ddno;

    public String getBuyflg() {
        return buyflg == null ? "0" : buyflg;
    }

    public String getDdno() {
        return ddno == null ? "" : ddno;
    }

    public void setBuyflg(String buyflg) {
        this.buyflg = buyflg;
    }

    public void setDdno(String ddno) {
        this.ddno = ddno;
    }

    /**
     * Reads the raw field, so an unset flag counts as not bought, matching the "0" default of
     * getBuyflg.
     */
    public boolean isBought() {
        return "1".equals(buyflg);
    }
}
