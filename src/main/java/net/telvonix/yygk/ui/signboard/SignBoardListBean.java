/*
 * Carries the attendance board's per-organisation statistics: a result, a total and one row per
 * organisation. Each row pairs orgno and orgname with one String value for each of the categories
 * normal, late, leave, absence, busstravel and outside. There are only getters and setters, so no
 * value is parsed, checked or summed here, and anything left unset stays null.
 */
package net.telvonix.yygk.ui.signboard;

import java.util.List;

/**
 * 考勤看板各组织的统计
 */
public class SignBoardListBean {
    private String result;
    /**
     * Text rather than int, unlike the total in TechSupportListBean; nothing here ties it to the
     * number of rows.
     */
    private String total;
    /**
     * Null until setRows runs; getRows returns the stored list itself rather than a copy.
     */
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        /**
         * Stored as given next to the display name; nothing here checks that it is unique across
         * rows.
         */
        private String orgno;
        private String orgname;
        private String normal;
        private String late;
        private String leave;
        private String absence;
        private String busstravel;
        private String outside;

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

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getLate() {
            return late;
        }

        public void setLate(String late) {
            this.late = late;
        }

        public String getLeave() {
            return leave;
        }

        public void setLeave(String leave) {
            this.leave = leave;
        }

        public String getAbsence() {
            return absence;
        }

        public void setAbsence(String absence) {
            this.absence = absence;
        }

        public String getBusstravel() {
            return busstravel;
        }

        public void setBusstravel(String busstravel) {
            this.busstravel = busstravel;
        }

        public String getOutside() {
            return outside;
        }

        public void setOutside(String outside) {
            this.outside = outside;
        }
    }
}
