/*
 * Holds a meeting-arrangement list reply: a result string, a total, and rows of RowsBean. Each row
 * describes one meeting by number, room, title, planned start and end, compere, picture, servicer,
 * and the responsible person with a phone. Nothing is parsed: times and the total stay Strings as
 * set, so comparing times or counting rows is left to callers. Every field starts null.
 */
package net.telvonix.yygk.ui.reception.bean;

import java.util.List;

/**
 * 会议安排列表的返回
 */
public class MeetingListBean {
    private String result;
    private String total;
    /**
     * Returned by reference from getRows; the bean keeps no copy of the list.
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

    /**
     * One meeting row of ten String fields, each with a plain getter and setter and no default.
     */
    public static class RowsBean {
        private String meetingno;
        private String meetingroom;
        private String meetingtitle;
        /**
         * planstarttime and planendtime are free strings. Nothing here imposes a format or keeps
         * the start before the end.
         */
        private String planstarttime;
        private String planendtime;
        private String compere;
        /**
         * Kept as whatever string is set. This class neither loads nor decodes it.
         */
        private String picture;
        private String servicer;
        private String responser;
        private String responserphone;

        public String getMeetingno() {
            return meetingno;
        }

        public void setMeetingno(String meetingno) {
            this.meetingno = meetingno;
        }

        public String getMeetingroom() {
            return meetingroom;
        }

        public void setMeetingroom(String meetingroom) {
            this.meetingroom = meetingroom;
        }

        public String getMeetingtitle() {
            return meetingtitle;
        }

        public void setMeetingtitle(String meetingtitle) {
            this.meetingtitle = meetingtitle;
        }

        public String getPlanstarttime() {
            return planstarttime;
        }

        public void setPlanstarttime(String planstarttime) {
            this.planstarttime = planstarttime;
        }

        public String getPlanendtime() {
            return planendtime;
        }

        public void setPlanendtime(String planendtime) {
            this.planendtime = planendtime;
        }

        public String getCompere() {
            return compere;
        }

        public void setCompere(String compere) {
            this.compere = compere;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getServicer() {
            return servicer;
        }

        public void setServicer(String servicer) {
            this.servicer = servicer;
        }

        public String getResponser() {
            return responser;
        }

        public void setResponser(String responser) {
            this.responser = responser;
        }

        public String getResponserphone() {
            return responserphone;
        }

        public void setResponserphone(String responserphone) {
            this.responserphone = responserphone;
        }
    }
}
