/*
 * Describes a file or folder from the cloud drive or an attachment list as public strings. check
 * is a "1"/"0" selection flag that defaults to "0". The class parcels its seventeen fields in a
 * fixed order for passing between Android components. toEventSurveyEntity converts a chosen drive
 * file into an attachment, the reverse of EventSurveyEntity.toFileEntity.
 */
package net.telvonix.yygk.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件或文件夹（网盘、附件）
 */
public class FileEntity implements Parcelable {
    /**
     * 文件编号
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
     * 类型：file 文件，folder 文件夹
     */
    public String filetype;
    /**
     * 修改时间
     */
    public String modifytime;
    /**
     * 上传时间
     */
    public String uploadtime;
    /**
     * 所有者
     */
    public String owner;
    /**
     * 上传人编号
     */
    public String ownerid;
    /**
     * 上传人
     */
    public String ownername;
    /**
     * 路径编号
     */
    public String pathno;
    /**
     * 权限
     */
    public String permission;
    /**
     * 是否共享
     */
    public String shared;
    /**
     * 是否快捷方式
     */
    public String shortcut;
    /**
     * 标记
     */
    public String mark;
    /**
     * 是否协作
     */
    public String coordination;
    /**
     * 是否选中："1" 选中，"0" 未选
     */
    public String check = "0";

    /**
     * A new entity has check set to "0", so it starts unselected; all other fields are null.
     */
    public FileEntity() {
    }

    /**
     * 转成附件实体（网盘文件选作附件）
     */
    public EventSurveyEntity toEventSurveyEntity(Context context) {
        // Copies nine fields. Drive-only fields such as owner, pathno, permission and check are
        // not carried over, and filepath stays null. caozuo keeps its default "1", so the result
        // counts as a newly added attachment.
        EventSurveyEntity entity = new EventSurveyEntity();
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
     * Reads all seventeen fields in the order writeToParcel writes them. The "0" default for check
     * is overwritten, so a null that was written comes back null.
     */
    protected FileEntity(Parcel in) {
        fileno = in.readString();
        filename = in.readString();
        fileext = in.readString();
        filesize = in.readString();
        filetype = in.readString();
        modifytime = in.readString();
        uploadtime = in.readString();
        owner = in.readString();
        ownerid = in.readString();
        ownername = in.readString();
        pathno = in.readString();
        permission = in.readString();
        shared = in.readString();
        shortcut = in.readString();
        mark = in.readString();
        coordination = in.readString();
        check = in.readString();
    }

    /**
     * check is written last; a new field should be appended at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileno);
        dest.writeString(filename);
        dest.writeString(fileext);
        dest.writeString(filesize);
        dest.writeString(filetype);
        dest.writeString(modifytime);
        dest.writeString(uploadtime);
        dest.writeString(owner);
        dest.writeString(ownerid);
        dest.writeString(ownername);
        dest.writeString(pathno);
        dest.writeString(permission);
        dest.writeString(shared);
        dest.writeString(shortcut);
        dest.writeString(mark);
        dest.writeString(coordination);
        dest.writeString(check);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR required by Parcelable; it delegates to the protected constructor.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
