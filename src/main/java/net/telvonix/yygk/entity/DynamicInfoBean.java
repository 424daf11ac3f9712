/*
 * Carries one personal activity entry as public string fields and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens the twelve strings in a fixed order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人员动态的一条
 */
public class DynamicInfoBean implements Parcelable {
    /**
     * 动态编号
     */
    public String no;
    /**
     * 发布人编号
     */
    public String id;
    /**
     * 发布人
     */
    public String name;
    /**
     * 标题（日期）
     */
    public String title;
    /**
     * 地点
     */
    public String location;
    /**
     * 内容
     */
    public String content;
    /**
     * 是否全天："true"/"false"
     */
    public String allDay;
    /**
     * 开始时间
     */
    public String taskStartTime;
    /**
     * 结束时间
     */
    public String taskEndTime;
    /**
     * 当天开始时间
     */
    public String dayStartTime;
    /**
     * 当天结束时间
     */
    public String dayEndTime;
    /**
     * 评论数
     */
    public String comment;

    public DynamicInfoBean() {
    }

    /**
     * Reads strings in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other shifts every later value into the wrong field.
     */
    protected DynamicInfoBean(Parcel in) {
        no = in.readString();
        id = in.readString();
        name = in.readString();
        title = in.readString();
        location = in.readString();
        content = in.readString();
        allDay = in.readString();
        taskStartTime = in.readString();
        taskEndTime = in.readString();
        dayStartTime = in.readString();
        dayEndTime = in.readString();
        comment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(no);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(content);
        dest.writeString(allDay);
        dest.writeString(taskStartTime);
        dest.writeString(taskEndTime);
        dest.writeString(dayStartTime);
        dest.writeString(dayEndTime);
        dest.writeString(comment);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR when unparcelling. newArray just allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<DynamicInfoBean> CREATOR = new Creator<DynamicInfoBean>() {
        @Override
        public DynamicInfoBean createFromParcel(Parcel in) {
            return new DynamicInfoBean(in);
        }

        @Override
        public DynamicInfoBean[] newArray(int size) {
            return new DynamicInfoBean[size];
        }
    };
}
