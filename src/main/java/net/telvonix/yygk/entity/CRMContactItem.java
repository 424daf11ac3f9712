/*
 * Carries a client contact between components as a Parcelable. writeToParcel writes the eighteen
 * string fields and then the ck flag as one byte. The Parcel constructor reads them back in
 * exactly that order, so the two lists must change together. CREATOR is the entry point Android
 * uses to rebuild instances.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户联系人
 */
public class CRMContactItem implements Parcelable {
    /**
     * 联系人编号
     */
    public String contactno;
    /**
     * 姓名
     */
    public String name;
    /**
     * 性别
     */
    public String sex;
    /**
     * 手机
     */
    public String phone;
    /**
     * 座机
     */
    public String landline;
    /**
     * 部门
     */
    public String department;
    /**
     * 职位
     */
    public String position;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 所属客户编号
     */
    public String crmno;
    /**
     * 所属客户名称
     */
    public String clientcompanyname;
    /**
     * 区域编号
     */
    public String area;
    /**
     * 区域
     */
    public String areaname;
    /**
     * 联系程度编号
     */
    public String contactdegree;
    /**
     * 联系程度
     */
    public String contactdegreename;
    /**
     * 名片获取时间
     */
    public String cardtime;
    /**
     * 创建人编号
     */
    public String creatorid;
    /**
     * 拼音首字母（排序用）
     */
    public String sortLetters;
    /**
     * 各字拼音首字母（搜索用）
     */
    public String firstLetters;
    /**
     * 是否选中
     */
    public boolean ck;

    /**
     * Leaves every string field null and ck false.
     */
    public CRMContactItem() {
    }

    /**
     * Reads positionally: a field added, removed or reordered here but not in writeToParcel shifts
     * every later value into the wrong field.
     */
    protected CRMContactItem(Parcel in) {
        contactno = in.readString();
        name = in.readString();
        sex = in.readString();
        phone = in.readString();
        landline = in.readString();
        department = in.readString();
        position = in.readString();
        email = in.readString();
        crmno = in.readString();
        clientcompanyname = in.readString();
        area = in.readString();
        areaname = in.readString();
        contactdegree = in.readString();
        contactdegreename = in.readString();
        cardtime = in.readString();
        creatorid = in.readString();
        sortLetters = in.readString();
        firstLetters = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        ck = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; writeString records them and readString returns null again.
        dest.writeString(contactno);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(phone);
        dest.writeString(landline);
        dest.writeString(department);
        dest.writeString(position);
        dest.writeString(email);
        dest.writeString(crmno);
        dest.writeString(clientcompanyname);
        dest.writeString(area);
        dest.writeString(areaname);
        dest.writeString(contactdegree);
        dest.writeString(contactdegreename);
        dest.writeString(cardtime);
        dest.writeString(creatorid);
        dest.writeString(sortLetters);
        dest.writeString(firstLetters);
        dest.writeByte((byte) (ck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<CRMContactItem> CREATOR = new Creator<CRMContactItem>() {
        @Override
        public CRMContactItem createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes exactly the values that one
            // writeToParcel call produced.
            return new CRMContactItem(in);
        }

        @Override
        public CRMContactItem[] newArray(int size) {
            // Only allocates; every slot starts as null.
            return new CRMContactItem[size];
        }
    };
}
