/*
 * Describes one attachment, which is either a local file identified by filepath or a cloud-drive
 * file identified by fileno, and parcels it between Android components. caozuo records what to do
 * with the attachment and defaults to "1" for a new addition. toFileEntity turns it into a
 * FileEntity for opening or downloading; FileEntity.toEventSurveyEntity goes the other way.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件（本地文件或网盘文件）
 */
public class EventSurveyEntity implements Parcelable {
    /**
     * 文件编号（网盘文件）
     */
    public String fileno;
    /**
     * 文件名
     */
    public String filename;
    /**
     * 扩展名
     */
    public String fileext;
    /**
     * 大小
     */
    public String filesize;
    /**
     * 类型：file 文件
     */
    public String filetype;
    /**
     * 本地路径（本地文件）
     */
    public String filepath;
    /**
     * 修改时间
     */
    public String modifytime;
    /**
     * 上传时间
     */
    public String uploadtime;
    /**
     * 上传人编号
     */
    public String ownerid;
    /**
     * 上传人
     */
    public String ownername;
    /**
     * 是否复制件
     */
    public String iscopy;
    /**
     * 操作：0 已有，1 新加，2 删除
     */
    public String caozuo = "1";

    /**
     * A new attachment starts with caozuo "1", marking it as newly added; every other field is
     * null.
     */
    public EventSurveyEntity() {
    }

    /**
     * 转成文件实体（打开、下载附件用）
     */
    public FileEntity toFileEntity() {
        // Copies nine fields. filepath, iscopy and caozuo have no FileEntity counterpart and are
        // dropped. The result's owner, pathno, permission and similar fields stay null, while its
        // check keeps the "0" default.
        FileEntity entity = new FileEntity();
        entity.fileno = fileno;
        entity.filename = filename;
        entity.fileext = fileext;
        entity.filesize = filesize;
        entity.filetype = filetype;
        entity.modifytime = modifytime;
        entity.uploadtime = uploadtime;
        entity.ownerid = ownerid;
        entity.ownername = ownername;
        return entity;
    }

    /**
     * Reads the twelve fields in writeToParcel's order; filepath sits between filetype and
     * modifytime on both sides.
     */
    protected EventSurveyEntity(Parcel in) {
        fileno = in.readString();
        filename = in.readString();
        fileext = in.readString();
        filesize = in.readString();
        filetype = in.readString();
        filepath = in.readString();
        modifytime = in.readString();
        uploadtime = in.readString();
        ownerid = in.readString();
        ownername = in.readString();
        iscopy = in.readString();
        caozuo = in.readString();
    }

    /**
     * Must stay in step with the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileno);
        dest.writeString(filename);
        dest.writeString(fileext);
        dest.writeString(filesize);
        dest.writeString(filetype);
        dest.writeString(filepath);
        dest.writeString(modifytime);
        dest.writeString(uploadtime);
        dest.writeString(ownerid);
        dest.writeString(ownername);
        dest.writeString(iscopy);
        dest.writeString(caozuo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventSurveyEntity> CREATOR = new Creator<EventSurveyEntity>() {
        @Override
        public EventSurveyEntity createFromParcel(Parcel in) {
            return new EventSurveyEntity(in);
        }

        @Override
        public EventSurveyEntity[] newArray(int size) {
            return new EventSurveyEntity[size];
        }
    };
}
