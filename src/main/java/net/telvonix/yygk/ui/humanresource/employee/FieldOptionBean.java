/*
 * Holds option lists for gender, position and company age as no/name pairs, plus the response's
 * result string.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import java.util.List;

/**
 * 查询字段选项
 */

public class FieldOptionBean {

    public String result;
    public List<NameNoBean> gender;
    public List<NameNoBean> position;
    public List<NameNoBean> companyage;

    public static class NameNoBean {

        public String no;
        public String name;
    }
}
