/*
 * Carries one row of a task list as public strings and parcels it for passing between Android
 * components. writeToParcel and the Parcel constructor both walk the 13 fields in the same order.
 * participants is kept as raw JSON array text.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务列表的一行
 */
public class EventEntity implements Parcelable {
    /**
     * 任务编号
     */
    public String eventno;
    /**
     * 标题
     */
    public String eventtitle;
    /**
     * 计划负责人
     */
    public String eventmanager;
    /**
     * 紧急度
     */
    public String eventdegree;
    /**
     * 任务截止时间
     */
    public String eventendtime;
    /**
     * 任务创建人
     */
    public String eventcreator;
    /**
     * 执行状态
     */
    public String eventprogress;
    /**
     * 任务对应群组id
     */
    public String groupid;
    /**
     * 完成比例
     */
    public String progresspercent;
    /**
     * 拒绝理由
     */
    public String eventrefuse = "";
    /**
     * 事件等级
     */
    public String eventlevel = "";
    /**
     * 参与人（JSON 数组文本）
     */
    public String participants = "";
    /**
     * 提醒周期
     */
    public String reportinterval = "";

    /**
     * A fresh row has eventrefuse, eventlevel, participants and reportinterval set to empty
     * strings; the other nine fields start null.
     */
    public EventEntity() {
    }

    /**
     * Every field, including the four with "" initialisers, is overwritten from the parcel in
     * write order. A null that was written is therefore restored as null.
     */
    protected EventEntity(Parcel in) {
        eventno = in.readString();
        eventtitle = in.readString();
        eventmanager = in.readString();
        eventdegree = in.readString();
        eventendtime = in.readString();
        eventcreator = in.readString();
        eventprogress = in.readString();
        groupid = in.readString();
        progresspercent = in.readString();
        eventrefuse = in.readString();
        eventlevel = in.readString();
        participants = in.readString();
        reportinterval = in.readString();
    }

    /**
     * The order must match the Parcel constructor exactly: eventrefuse follows progresspercent,
     * and reportinterval is last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventno);
        dest.writeString(eventtitle);
        dest.writeString(eventmanager);
        dest.writeString(eventdegree);
        dest.writeString(eventendtime);
        dest.writeString(eventcreator);
        dest.writeString(eventprogress);
        dest.writeString(groupid);
        dest.writeString(progresspercent);
        dest.writeString(eventrefuse);
        dest.writeString(eventlevel);
        dest.writeString(participants);
        dest.writeString(reportinterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR when unparcelling single rows or arrays of rows.
     */
    public static final Creator<EventEntity> CREATOR = new Creator<EventEntity>() {
        @Override
        public EventEntity createFromParcel(Parcel in) {
            return new EventEntity(in);
        }

        @Override
        public EventEntity[] newArray(int size) {
            return new EventEntity[size];
        }
    };
}
