/*
 * Models a market daily report: header info, a result string and a list of sub-entries. Each
 * sub-entry holds its project, contact, work note, goal, location and attachments. It also holds a
 * list of picture paths that both adapters hand to their photo layouts. String getters turn null
 * into an empty string, so callers can test values with isEmpty, as the add adapter does with the
 * project number.
 */
package net.telvonix.yygk.ui.marketdaily;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 市场日报详情
 */
public class MarketDailyReportDetailBean {

    private InfoBean info;
    private String result;
    private List<SublogBean> sublog;

    /**
     * Unlike the other getters, returns null when no header info was set.
     */
    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns a fresh empty list when none was set, without storing it, so additions to that list
     * are lost. The attachments and paths getters store their list instead.
     */
    public List<SublogBean> getSublog() {
        return sublog == null ? new ArrayList<SublogBean>() : sublog;
    }

    public void setSublog(List<SublogBean> sublog) {
        this.sublog = sublog;
    }

    public static class InfoBean {

        private String usrNam;
        private String logSta;
        private String cstNam;
        private String dayTyp;
        private String location;
        private String logDtm;
        private String logNo;
        private String cstNo;
        private String usrId;

        public String getUsrId() {
            return usrId == null ? "" : usrId;
        }

        public void setUsrId(String usrId) {
            this.usrId = usrId;
        }

        public String getUsrNam() {
            return usrNam == null ? "" : usrNam;
        }

        public void setUsrNam(String usrNam) {
            this.usrNam = usrNam;
        }

        public String getLogSta() {
            return logSta == null ? "" : logSta;
        }

        public void setLogSta(String logSta) {
            this.logSta = logSta;
        }

        public String getDayTyp() {
            return dayTyp == null ? "" : dayTyp;
        }

        public void setDayTyp(String dayTyp) {
            this.dayTyp = dayTyp;
        }

        public String getLocation() {
            return location == null ? "" : location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLogDtm() {
            return logDtm == null ? "" : logDtm;
        }

        public void setLogDtm(String logDtm) {
            this.logDtm = logDtm;
        }

        public String getLogNo() {
            return logNo == null ? "" : logNo;
        }

        public void setLogNo(String logNo) {
            this.logNo = logNo;
        }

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

    /**
     * One work item within a report. The add adapter writes user edits straight into these fields,
     * so this object holds the form's state.
     */
    public static class SublogBean {

        private String prjNam;
        private String prjNo;
        private String contactNo;
        private String contactNam;
        private String sublogNote;
        private String goal;
        private String location;
        private String sublogNo;
        private String locationNo;
        private List<AttachmentsBean> attachments;

        //图片列表
        private List<String> paths;


        public String getPrjNam() {
            return prjNam == null ? "" : prjNam;
        }

        public void setPrjNam(String prjNam) {
            this.prjNam = prjNam;
        }

        public String getPrjNo() {
            return prjNo == null ? "" : prjNo;
        }

        public void setPrjNo(String prjNo) {
            this.prjNo = prjNo;
        }

        public String getContactNam() {
            return contactNam == null ? "" : contactNam;
        }

        public void setContactNam(String contactNam) {
            this.contactNam = contactNam;
        }

        public String getContactNo() {
            return contactNo == null ? "" : contactNo;
        }

        public void setContactNo(String contactNo) {
            this.contactNo = contactNo;
        }

        public String getSublogNote() {
            return sublogNote == null ? "" : sublogNote;
        }

        public void setSublogNote(String sublogNote) {
            this.sublogNote = sublogNote;
        }

        public String getGoal() {
            return goal == null ? "" : goal;
        }

        public void setGoal(String goal) {
            this.goal = goal;
        }

        public String getLocation() {
            return location == null ? "" : location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocationNo() {
            return locationNo == null ? "" : locationNo;
        }

        public void setLocationNo(String locationNo) {
            this.locationNo = locationNo;
        }

        public String getSublogNo() {
            return sublogNo == null ? "" : sublogNo;
        }

        public void setSublogNo(String sublogNo) {
            this.sublogNo = sublogNo;
        }

        /**
         * Creates and stores the list on first read, so later calls return the same list and items
         * added to it stay on the bean.
         */
        public List<AttachmentsBean> getAttachments() {
            if (attachments == null)
                attachments = new ArrayList<>();
            return attachments;
        }

        public void setAttachments(List<AttachmentsBean> attachments) {
            this.attachments = attachments;
        }

        /**
         * Creates and stores an ArrayList on first read, so repeated calls return the same list.
         * The cast needs the stored list to be an ArrayList; the list made here always is one.
         */
        public ArrayList<String> getPaths() {
            if (paths == null)
                paths = new ArrayList<>();
            return (ArrayList) paths;
        }

        /**
         * Stores the reference given. Because getPaths casts it to ArrayList, the list passed here
         * must be one.
         */
        public void setPaths(List<String> paths) {
            this.paths = paths;
        }

        /**
         * One attachment file, described by number, name and extension; its getters also return an
         * empty string for a missing value.
         */
        public static class AttachmentsBean {

            private String fileno;
            private String filename;
            private String fileext;

            public String getFileno() {
                return fileno == null ? "" : fileno;
            }

            public void setFileno(String fileno) {
                this.fileno = fileno;
            }

            public String getFilename() {
                return filename == null ? "" : filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getFileext() {
                return fileext == null ? "" : fileext;
            }

            public void setFileext(String fileext) {
                this.fileext = fileext;
            }
        }
    }
}
