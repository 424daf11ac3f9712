/*
 * Holds the getWeekReportAnalysis response that ReportAnalysisFragment parses with fastjson. The
 * list is used only when result equals "success". depts carries one row per department, and every
 * field, counts and flags included, is a String.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import java.util.List;

/**
 * 周报统计(getWeekReportAnalysis):各部门本周已交/应交周报数
 */
public class ReportAnalysisBean {

    public String result;
    /**
     * Null when the JSON has no depts key; the fragment checks this before calling addAll.
     */
    public List<DeptsBean> depts;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DeptsBean> getDepts() {
        return depts;
    }

    public void setDepts(List<DeptsBean> depts) {
        this.depts = depts;
    }

    /**
     * 一个部门;haschild 为 "1" 时还有下级部门
     */
    public static class DeptsBean {

        /**
         * cstno is forwarded as the "no" extra and cenno as "cenno" when a department is opened,
         * so the next screen queries that department.
         */
        public String cstno;
        public String cenno;
        public String cstname;
        /**
         * cstdone and csttotal are counts held as text. csttotal is compared with "0" as a string,
         * and a department whose csttotal is "0" does not respond to taps.
         */
        public String cstdone;
        public String csttotal;
        /**
         * Only the exact string "1" counts as having sub-departments; any other value, null
         * included, makes the row open the report list instead.
         */
        public String haschild;

        public String getCstno() {
            return cstno;
        }

        public void setCstno(String cstno) {
            this.cstno = cstno;
        }

        public String getCenno() {
            return cenno;
        }

        public void setCenno(String cenno) {
            this.cenno = cenno;
        }

        public String getCstname() {
            return cstname;
        }

        public void setCstname(String cstname) {
            this.cstname = cstname;
        }

        public String getCstdone() {
            return cstdone;
        }

        public void setCstdone(String cstdone) {
            this.cstdone = cstdone;
        }

        public String getCsttotal() {
            return csttotal;
        }

        public void setCsttotal(String csttotal) {
            this.csttotal = csttotal;
        }

        public String getHaschild() {
            return haschild;
        }

        public void setHaschild(String haschild) {
            this.haschild = haschild;
        }
    }
}
