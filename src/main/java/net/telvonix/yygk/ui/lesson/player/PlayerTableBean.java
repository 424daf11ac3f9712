/*
 * Holds one playback-progress row with plain accessors and no validation.
 */
package net.telvonix.yygk.ui.lesson.player;

/**
 * 播放记录（player 表的一行）：用户、视频 fileid、播放到的位置（秒）、状态（0 未播完，1 已播完）
 */
public class PlayerTableBean {
    private String userid;
    private String fileid;
    /**
     * Seconds as a float, so 90.5 means a minute and a half into the video.
     */
    private float timeshift;
    /**
     * Defaults to 0, the unfinished state.
     */
    private int state;
    /**
     * Starts as "" so getExtra is non-null unless setExtra(null) is called.
     */
    private String extra = "";

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public float getTimeshift() {
        return timeshift;
    }

    public void setTimeshift(float timeshift) {
        this.timeshift = timeshift;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
