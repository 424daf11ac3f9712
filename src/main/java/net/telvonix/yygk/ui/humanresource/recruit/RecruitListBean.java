/*
 * Holds a recruitment list response: a result string, a total kept as text, and rows of per-person
 * fields that are all strings, so numbers such as age arrive unparsed.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import java.util.List;

/**
 * 招聘离职员工列表Bean
 */
public class RecruitListBean {

    public String result;

    public String total;

    public List<RowsBean> rows;

    public static class RowsBean {
        public String recruitno;
        public String userid;
        public String username;
        public String gender;
        public String age;
        public String companyage;
        public String education;
        public String position;//job
        public String leaveno;//离职单号
    }
}
