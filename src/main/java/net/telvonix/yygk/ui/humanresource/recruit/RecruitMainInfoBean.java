/*
 * Holds a recruitment query result: a result string and rows of per-type counts and a percentage,
 * each kept as an unparsed string.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import java.util.List;

/**
 * 招聘查询结果Bean
 */
public class RecruitMainInfoBean {

    public String result;

    public List<RowsBean> rows;

    public static class RowsBean {
        public String dutyNum;
        public String typNam;
        public String percent;
        public String employedNum;
        public String interviewNum;
        public String talentPool;
    }
}
