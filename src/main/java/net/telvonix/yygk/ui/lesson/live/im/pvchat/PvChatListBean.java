/*
 * Holds one private chat session: the other user's id, wd, pb and the chat records. getPb turns
 * null into "". setFsDescList turns null into an empty list, and the field starts as an empty
 * list.
 */
package net.telvonix.yygk.ui.lesson.live.im.pvchat;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊列表中的一个会话（liveRoomSl/select 的 list 项）：对方 usrid、未读数 wd、是否屏蔽 pb、聊天记录
 */
public class PvChatListBean {
    private String usrid;
    private int wd;
    private String pb;
    private List<ChatRecord> fsDescList = new ArrayList<>();

    public String getUsrid() {
        return usrid;
    }

    public void setUsrid(String usrid) {
        this.usrid = usrid;
    }

    public int getWd() {
        return wd;
    }

    public void setWd(int wd) {
        this.wd = wd;
    }

    public String getPb() {
        // Returns "" for null so callers can compare without a null check.
        return pb == null ? "" : pb;
    }

    public void setPb(String pb) {
        this.pb = pb;
    }

    public List<ChatRecord> getFsDescList() {
        return fsDescList;
    }

    public void setFsDescList(List<ChatRecord> fsDescList) {
        // Substituting an empty list lets callers such as PrivateChatListFragment loop over
        // records without checking for null.
        this.fsDescList = fsDescList == null ? new ArrayList<ChatRecord>() : fsDescList;
    }

    /**
     * 一条聊天记录
     */
    public static class ChatRecord {
        private String fsncNam;
        private String fsDesc;
        private String fsUsrid;
        private String fsPhotoUrl;
        private String fsDat;

        public String getFsncNam() {
            return fsncNam;
        }

        public void setFsncNam(String fsncNam) {
            this.fsncNam = fsncNam;
        }

        public String getFsDesc() {
            return fsDesc;
        }

        public void setFsDesc(String fsDesc) {
            this.fsDesc = fsDesc;
        }

        public String getFsUsrid() {
            return fsUsrid;
        }

        public void setFsUsrid(String fsUsrid) {
            this.fsUsrid = fsUsrid;
        }

        public String getFsPhotoUrl() {
            return fsPhotoUrl;
        }

        public void setFsPhotoUrl(String fsPhotoUrl) {
            this.fsPhotoUrl = fsPhotoUrl;
        }

        public String getFsDat() {
            return fsDat;
        }

        public void setFsDat(String fsDat) {
            this.fsDat = fsDat;
        }
    }
}
