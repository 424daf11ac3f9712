/*
 * Carries a client list row that can be copied with clone and passed between components as a
 * Parcelable. The Parcel holds twelve strings, then type as an int, then ck as one byte. The
 * Parcel constructor must read them in the same order that writeToParcel writes them.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户（CRM 客户列表的一行）
 */
public class CRMEntity implements Parcelable, Cloneable {
    /**
     * 客户编号
     */
    public String crmno;
    /**
     * 客户名称
     */
    public String clientname;
    /**
     * 地址
     */
    public String clientaddress;
    /**
     * 电话
     */
    public String clientphone;
    /**
     * 最近拜访时间
     */
    public String lastvisittime;
    /**
     * 拜访次数
     */
    public String lastvisitnum;
    /**
     * 是否关注
     */
    public String following;
    /**
     * 经纬度
     */
    public String latlong;
    /**
     * 距离（米）
     */
    public String distance;
    /**
     * 客户属性
     */
    public String attribute;
    /**
     * 审核状态
     */
    public String auditstatus;
    /**
     * 耗时
     */
    public String timeconsuming;
    /**
     * 列表类型（同客户属性）
     */
    public int type;
    /**
     * 是否选中
     */
    public boolean ck;

    public CRMEntity() {
    }

    /**
     * 复制一份（字段都是不可变值，浅复制即可）
     */
    @Override
    public CRMEntity clone() {
        try {
            // Object.clone copies every field, including type and ck, so a clone starts with the
            // original's selection state.
            return (CRMEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; wrapping it keeps clone free of a
            // checked exception for callers.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads in write order; changing one side alone misplaces every later field, and the int and
     * the byte must stay in their positions.
     */
    protected CRMEntity(Parcel in) {
        crmno = in.readString();
        clientname = in.readString();
        clientaddress = in.readString();
        clientphone = in.readString();
        lastvisittime = in.readString();
        lastvisitnum = in.readString();
        following = in.readString();
        latlong = in.readString();
        distance = in.readString();
        attribute = in.readString();
        auditstatus = in.readString();
        timeconsuming = in.readString();
        type = in.readInt();
        // Any non-zero byte means selected.
        ck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(crmno);
        dest.writeString(clientname);
        dest.writeString(clientaddress);
        dest.writeString(clientphone);
        dest.writeString(lastvisittime);
        dest.writeString(lastvisitnum);
        dest.writeString(following);
        dest.writeString(latlong);
        dest.writeString(distance);
        dest.writeString(attribute);
        dest.writeString(auditstatus);
        dest.writeString(timeconsuming);
        dest.writeInt(type);
        dest.writeByte((byte) (ck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    public static final Creator<CRMEntity> CREATOR = new Creator<CRMEntity>() {
        @Override
        public CRMEntity createFromParcel(Parcel in) {
            return new CRMEntity(in);
        }

        @Override
        public CRMEntity[] newArray(int size) {
            // Only allocates; every slot starts as null.
            return new CRMEntity[size];
        }
    };
}
