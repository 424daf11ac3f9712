package net.telvonix.yygk.ui.marketanalysis.bean;

import java.util.List;
import java.io.Serializable;

/**
 * 当前用户的公司和可查看的下属公司列表
 */
public class OrgInfoResp implements Serializable {
    private String result;
    private CurrentBean current;
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class CurrentBean implements Serializable {
        private String orgno;
        private String orgname;

        public String getOrgno() {
            return orgno;
        }

        public void setOrgno(String orgno) {
            this.orgno = orgno;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }
    }

    public static class RowsBean implements Serializable {
        private String orgno;
        private String orgname;

        public String getOrgno() {
            return orgno;
        }

        public void setOrgno(String orgno) {
            this.orgno = orgno;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }
    }
}
