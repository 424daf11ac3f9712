/*
 * Holds the video list response: course fields plus a list of chapters, each with its LiveVideo
 * items. Every String getter returns "" for null and each list getter returns a new empty list for
 * null, so LiveVideoAdapter can loop and compare without null checks. A list obtained that way is
 * not stored, so adding to it does not change the object. chapter, videoChapter and checked are
 * written by the adapter for labels and selection.
 */
package net.telvonix.yygk.ui.lesson.player;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.superplayer.SuperPlayerModel;

public class VideoLiveInfo {

    private List<VideoChapter> items;
    private String result,msg,sta,total,coursename,courseno,auth;

    /**
     * True only when sta equals "SUCCESS" exactly; a null sta gives false.
     */
    public boolean isSuccess() {
        return "SUCCESS".equals(sta);
    }

    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSta() {
        return sta == null ? "" : sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getTotal() {
        return total == null ? "" : total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCoursename() {
        return coursename == null ? "" : coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getCourseno() {
        return courseno == null ? "" : courseno;
    }

    public void setCourseno(String courseno) {
        this.courseno = courseno;
    }

    public String getAuth() {
        return auth == null ? "" : auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public List<VideoChapter> getItems() {
        return items == null ? new ArrayList<VideoChapter>() : items;
    }

    public void setItems(List<VideoChapter> items) {
        this.items = items;
    }

    public static class VideoChapter {
        private String secno;
        private String secnam;
        private String chapter;
        private List<LiveVideo> childs;

        public String getSecno() {
            return secno == null ? "" : secno;
        }

        public void setSecno(String secno) {
            this.secno = secno;
        }

        public String getSecnam() {
            return secnam == null ? "" : secnam;
        }

        public void setSecnam(String secnam) {
            this.secnam = secnam;
        }

        public String getChapter() {
            return chapter == null ? "" : chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public List<LiveVideo> getChilds() {
            return childs == null ? new ArrayList<LiveVideo>() : childs;
        }

        public void setChilds(List<LiveVideo> childs) {
            this.childs = childs;
        }
    }

    /**
     * sta "Y" marks a video as playable in LiveVideoAdapter, and checked is the list selection
     * that resetPlayIndex moves.
     */
    public static class LiveVideo {
        private String secno;
        private String hours;
        private String secnam;
        private String fileid;
        private String sta;
        private String videoChapter;
        private boolean checked;

        public String getSecno() {
            return secno == null ? "" : secno;
        }

        public void setSecno(String secno) {
            this.secno = secno;
        }

        public String getHours() {
            return hours == null ? "" : hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }

        public String getSecnam() {
            return secnam == null ? "" : secnam;
        }

        public void setSecnam(String secnam) {
            this.secnam = secnam;
        }

        public String getFileid() {
            return fileid == null ? "" : fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }

        public String getSta() {
            return sta == null ? "" : sta;
        }

        public void setSta(String sta) {
            this.sta = sta;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getVideoChapter() {
            return videoChapter == null ? "" : videoChapter;
        }

        public void setVideoChapter(String videoChapter) {
            this.videoChapter = videoChapter;
        }

        /**
         * Copies the raw fields, not the getters, so a null secnam or fileid stays null in the
         * model; SuperPlayerActivity skips saving progress for a null or empty fileId. isFree
         * receives the caller's auth flag unchanged.
         */
        public SuperPlayerModel liveToVideo(boolean auth) {
            SuperPlayerModel playerModel = new SuperPlayerModel();
            playerModel.isFree = auth;
            playerModel.title = secnam;
            playerModel.fileId = fileid;
            return playerModel;
        }
    }
}
