/*
 * Plain fastjson-mapped holder for the leave summary: a result flag, month and year head counts as
 * strings, company-age entries, and year and month option lists.
 */
package net.telvonix.yygk.ui.humanresource.leave;

import java.util.List;

/**
 * 首页主要数据
 */
public class HrLeaveMainBean {
    public String result;
    public MainBean main;//人数
    public List<NameValueBean> companyage;
    public DateBean date;//日期

    public static class MainBean {
        public String mall, mleave, mout, yall, yleave, yout;//本月总数，本月离职，本月出走，本年总数，本年离职 ，本年出走
    }

    public static class DateBean {
        public List<NameValueBean> year;
        public List<NameValueBean> month;
    }

    public static class NameValueBean {
        public String name, value, no;
    }
}
