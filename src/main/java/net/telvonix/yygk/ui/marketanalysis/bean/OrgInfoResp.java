/*
 * Holds the reply that names the current company and the companies that can be chosen, each as an
 * orgno and orgname pair. CurrentBean and RowsBean carry the same two fields, but only RowsBean is
 * Serializable. A row can therefore go into an Intent as a Serializable extra, while the current
 * entry can't.
 */
package net.telvonix.yygk.ui.marketanalysis.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 营销看板当前用户的公司 (getCurrentUserInfo)：current 为当前公司，rows 为可切换的公司列表（RowsBean 作为 extra 传递，须可序列化）
 * Getters return "" or an empty list instead of null.
 */
public class OrgInfoResp {
    private String result;
    private CurrentBean current;
    private List<RowsBean> rows;

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns the field unchanged, so this reads null when the reply has no current entry; check
     * it before calling getOrgno or getOrgname.
     */
    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public List<RowsBean> getRows() {
        return rows == null ? new ArrayList<RowsBean>() : rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class CurrentBean {
        private String orgno;
        private String orgname;

        public String getOrgno() {
            return orgno == null ? "" : orgno;
        }

        public void setOrgno(String orgno) {
            this.orgno = orgno;
        }

        public String getOrgname() {
            return orgname == null ? "" : orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }
    }

    /**
     * Both fields are Strings, so the class serializes with default Java serialization and needs
     * no extra code.
     */
    public static class RowsBean implements Serializable {
        private String orgno;
        private String orgname;

        public String getOrgno() {
            return orgno == null ? "" : orgno;
        }

        public void setOrgno(String orgno) {
            this.orgno = orgno;
        }

        public String getOrgname() {
            return orgname == null ? "" : orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }
    }
}
