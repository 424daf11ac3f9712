/*
 * Data classes for the getWorkshowList response: a result status, a total count and rows. Each row
 * is one post with its text, creator, time, location, optional client fields, attachments, likes,
 * comments and a voice entry. The collections and voice start non-null when a row is constructed.
 * VoiceBean is Parcelable, writing and reading its five strings in one fixed order. Three public
 * booleans on each row hold screen state, not server data.
 */
package net.telvonix.yygk.ui.workshow;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.entity.FileEntity;

/**
 * 工作秀列表(getWorkshowList)
 */
public class ShowListResult {

    public String result;
    /**
     * A primitive int, so it is 0 when the response carries no total; it is held apart from
     * rows.size().
     */
    public int total;
    /**
     * Starts as an empty list, but setRows stores whatever it is given, null included.
     */
    public List<RowsBean> rows = new ArrayList<RowsBean>();

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * 一条工作秀
     */
    public static class RowsBean {

        public String workshowno;
        public String content;
        public String creator;
        public String creatorid;
        public String createtime;
        public String location;
        /**
         * Location and coordinates are kept as plain text strings.
         */
        public String latlong;
        /**
         * crmno and clientcompanyname are separate strings and may be empty for posts with no
         * client.
         */
        public String crmno;
        public String clientcompanyname;
        /**
         * Declared as ArrayList rather than List, so setAttachments accepts only an ArrayList and
         * getAttachments returns one.
         */
        public ArrayList<FileEntity> attachments = new ArrayList<FileEntity>();
        /**
         * likes and comments start empty, so a row built without them can be iterated without a
         * null check.
         */
        public List<LikesBean> likes = new ArrayList<LikesBean>();
        public List<DynamicCommentInfoBean> comments = new ArrayList<DynamicCommentInfoBean>();
        /**
         * Defaults to a VoiceBean whose fields are all null; callers that check for a voice must
         * look at its fields, because the object itself is never null at construction.
         */
        public VoiceBean voice = new VoiceBean();

        public String getWorkshowno() {
            return workshowno;
        }

        public void setWorkshowno(String workshowno) {
            this.workshowno = workshowno;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getCreatorid() {
            return creatorid;
        }

        public void setCreatorid(String creatorid) {
            this.creatorid = creatorid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLatlong() {
            return latlong;
        }

        public void setLatlong(String latlong) {
            this.latlong = latlong;
        }

        public String getCrmno() {
            return crmno;
        }

        public void setCrmno(String crmno) {
            this.crmno = crmno;
        }

        public String getClientcompanyname() {
            return clientcompanyname;
        }

        public void setClientcompanyname(String clientcompanyname) {
            this.clientcompanyname = clientcompanyname;
        }

        public ArrayList<FileEntity> getAttachments() {
            return attachments;
        }

        /**
         * Stores the given list as is; a null argument replaces the empty default.
         */
        public void setAttachments(ArrayList<FileEntity> attachments) {
            this.attachments = attachments;
        }

        public List<LikesBean> getLikes() {
            return likes;
        }

        public void setLikes(List<LikesBean> likes) {
            this.likes = likes;
        }

        public List<DynamicCommentInfoBean> getComments() {
            return comments;
        }

        public void setComments(List<DynamicCommentInfoBean> comments) {
            this.comments = comments;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        /**
         * A null argument replaces the default VoiceBean, so later reads must allow for it.
         */
        public void setVoice(VoiceBean voice) {
            this.voice = voice;
        }

        /** 评论是否全部展开(界面状态) */
        public boolean commentVisiAll;
        /** 选择工作秀时:文字是否选中(界面状态) */
        public boolean contentCheck;
        /** 选择工作秀时:语音是否选中(界面状态) */
        public boolean voiceCheck;

        /**
         * 点赞的人
         */
        public static class LikesBean {

            /**
             * Each like stores the user's id and display name as strings.
             */
            public String userid;
            public String username;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * 语音附件(从 attachments 中取出)
         */
        public static class VoiceBean implements Parcelable {

            /**
             * Size and duration are held as text, not numbers.
             */
            public String fileno;
            public String filename;
            public String fileext;
            public String filesize;
            public String durationtime;

            public String getFileno() {
                return fileno;
            }

            public void setFileno(String fileno) {
                this.fileno = fileno;
            }

            public String getFilename() {
                return filename;
            }

            public void setFilename(String filename) {
                this.filename = filename;
            }

            public String getFileext() {
                return fileext;
            }

            public void setFileext(String fileext) {
                this.fileext = fileext;
            }

            public String getFilesize() {
                return filesize;
            }

            public void setFilesize(String filesize) {
                this.filesize = filesize;
            }

            public String getDurationtime() {
                return durationtime;
            }

            public void setDurationtime(String durationtime) {
                this.durationtime = durationtime;
            }

            /**
             * Used by the voice field's initializer; the parcel constructor below is protected.
             */
            public VoiceBean() {
            }

            /**
             * Reads fields in exactly the order writeToParcel writes them; adding or reordering a
             * field needs the same change in both places.
             */
            protected VoiceBean(Parcel in) {
                fileno = in.readString();
                filename = in.readString();
                fileext = in.readString();
                filesize = in.readString();
                durationtime = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Every field is written as a string, and null values are allowed.
                dest.writeString(fileno);
                dest.writeString(filename);
                dest.writeString(fileext);
                dest.writeString(filesize);
                dest.writeString(durationtime);
            }

            @Override
            public int describeContents() {
                // Returns 0 because no file descriptors are written.
                return 0;
            }

            /**
             * Android finds this through the public static final field named CREATOR when it
             * rebuilds the object from a Parcel.
             */
            public static final Creator<VoiceBean> CREATOR = new Creator<VoiceBean>() {
                @Override
                public VoiceBean createFromParcel(Parcel in) {
                    return new VoiceBean(in);
                }

                @Override
                public VoiceBean[] newArray(int size) {
                    // Gives Parcel a typed array when it reads a VoiceBean array.
                    return new VoiceBean[size];
                }
            };
        }
    }
}
