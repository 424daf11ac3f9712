/*
 * Holds a department list response: a result string and a list of departments, each with a number
 * and a name. Getters return an empty string for a missing value and an empty list for a missing
 * department list.
 */
package net.telvonix.yygk.ui.marketdaily;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 部门列表
 */
public class MarketDailyReportDeptListBean {
    private String result;
    private List<Dept> dept;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<Dept> getDept() {
        // The empty list for a null field is new on each call and not stored, so items added to it
        // are lost; use setDept to keep a list.
        return dept == null ? new ArrayList<Dept>() : dept;
    }

    public void setDept(List<Dept> dept) {
        this.dept = dept;
    }

    public static class Dept {
        private String cstNo;
        private String cstNam;

        public String getCstNo() {
            return cstNo == null ? "" : cstNo;
        }

        public void setCstNo(String cstNo) {
            this.cstNo = cstNo;
        }

        public String getCstNam() {
            return cstNam == null ? "" : cstNam;
        }

        public void setCstNam(String cstNam) {
            this.cstNam = cstNam;
        }
    }
}
