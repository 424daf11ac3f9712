/*
 * Holds the replay video list response: a status string, the auth flag and the videos.
 */
package net.telvonix.yygk.ui.lesson.player;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回看的视频列表（videoLive/getBackVideo）：auth 为 "Y" 时已购买，items 为各节视频
 */
public class VodVideoInfo {
    private String sta;
    private String auth;
    private List<VideoLiveInfo.LiveVideo> items;

    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public List<VideoLiveInfo.LiveVideo> getItems() {
        // A null field yields a fresh empty list on each call, so additions to that result are not
        // stored; use setItems.
        return items == null ? new ArrayList<VideoLiveInfo.LiveVideo>() : items;
    }

    public void setItems(List<VideoLiveInfo.LiveVideo> items) {
        this.items = items;
    }
}
