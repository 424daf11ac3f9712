/*
 * Carries the full details of one task as public strings: parent task, creator, manager, urgency,
 * source, category, project and phase. It moves between Android components as a Parcelable.
 * Participants and attachments travel as raw JSON array text, not as lists. writeToParcel and the
 * Parcel constructor handle all 27 fields in one shared order, so the two must be edited together.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务详情
 */
public class EventDetailEntity implements Parcelable {
    /**
     * 任务编号
     */
    public String eventno;
    /**
     * 上级任务编号
     */
    public String parenteventno = "";
    /**
     * 上级任务
     */
    public String parentevent;
    /**
     * 标题
     */
    public String eventtitle;
    /**
     * 内容
     */
    public String eventcontent;
    /**
     * 创建人编号
     */
    public String eventcreatorid;
    /**
     * 创建人
     */
    public String eventcreator;
    /**
     * 负责人编号
     */
    public String eventmanagerid;
    /**
     * 负责人
     */
    public String eventmanager;
    /**
     * 紧急度编号
     */
    public String eventdegreeno;
    /**
     * 紧急度
     */
    public String eventdegree;
    /**
     * 截止时间
     */
    public String eventendtime;
    /**
     * 来源编号
     */
    public String eventfromno;
    /**
     * 来源
     */
    public String eventfrom;
    /**
     * 类别编号
     */
    public String eventcategoryno;
    /**
     * 类别
     */
    public String eventcategory;
    /**
     * 类型编号
     */
    public String eventtypeno;
    /**
     * 项目编号
     */
    public String projectno;
    /**
     * 项目
     */
    public String projectname;
    /**
     * 项目阶段编号
     */
    public String projectperiodno;
    /**
     * 项目阶段
     */
    public String projectperiod;
    /**
     * 执行状态
     */
    public String eventprogress;
    /**
     * 是否关注：1 关注
     */
    public String eventfollow = "0";
    /**
     * 事件等级
     */
    public String eventlevel = "";
    /**
     * 群组id
     */
    public String groupid;
    /**
     * 参与人（JSON 数组文本）
     */
    public String participants;
    /**
     * 附件（JSON 数组文本）
     */
    public String attachments;

    /**
     * A new instance starts with parenteventno and eventlevel as empty strings and eventfollow as
     * "0"; every other field starts null.
     */
    public EventDetailEntity() {
    }

    /**
     * Field initialisers run first, then every field is overwritten from the parcel. A null
     * written for parenteventno, eventfollow or eventlevel therefore comes back as null, not as
     * its default.
     */
    protected EventDetailEntity(Parcel in) {
        eventno = in.readString();
        parenteventno = in.readString();
        parentevent = in.readString();
        eventtitle = in.readString();
        eventcontent = in.readString();
        eventcreatorid = in.readString();
        eventcreator = in.readString();
        eventmanagerid = in.readString();
        eventmanager = in.readString();
        eventdegreeno = in.readString();
        eventdegree = in.readString();
        eventendtime = in.readString();
        eventfromno = in.readString();
        eventfrom = in.readString();
        eventcategoryno = in.readString();
        eventcategory = in.readString();
        eventtypeno = in.readString();
        projectno = in.readString();
        projectname = in.readString();
        projectperiodno = in.readString();
        projectperiod = in.readString();
        eventprogress = in.readString();
        eventfollow = in.readString();
        eventlevel = in.readString();
        groupid = in.readString();
        // participants and attachments are restored as the same JSON text that was written;
        // nothing here parses them.
        participants = in.readString();
        attachments = in.readString();
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them, with no field names
     * or count, so the reader relies purely on position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventno);
        dest.writeString(parenteventno);
        dest.writeString(parentevent);
        dest.writeString(eventtitle);
        dest.writeString(eventcontent);
        dest.writeString(eventcreatorid);
        dest.writeString(eventcreator);
        dest.writeString(eventmanagerid);
        dest.writeString(eventmanager);
        dest.writeString(eventdegreeno);
        dest.writeString(eventdegree);
        dest.writeString(eventendtime);
        dest.writeString(eventfromno);
        dest.writeString(eventfrom);
        dest.writeString(eventcategoryno);
        dest.writeString(eventcategory);
        dest.writeString(eventtypeno);
        dest.writeString(projectno);
        dest.writeString(projectname);
        dest.writeString(projectperiodno);
        dest.writeString(projectperiod);
        dest.writeString(eventprogress);
        dest.writeString(eventfollow);
        dest.writeString(eventlevel);
        dest.writeString(groupid);
        dest.writeString(participants);
        // attachments is written last, so a new field appended here must also be read last in the
        // constructor.
        dest.writeString(attachments);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<EventDetailEntity> CREATOR = new Creator<EventDetailEntity>() {
        @Override
        public EventDetailEntity createFromParcel(Parcel in) {
            return new EventDetailEntity(in);
        }

        @Override
        public EventDetailEntity[] newArray(int size) {
            return new EventDetailEntity[size];
        }
    };
}
