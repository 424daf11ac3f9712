/*
 * Holds one contact's organisation, position, department, phone, email and chat flag as private
 * strings behind getters and setters. It also keeps an in-memory selection flag and a selection
 * count used to rank frequent contacts. It is Parcelable: writeToParcel writes twelve strings,
 * then the flag as a byte and the count as an int, and the Parcel constructor reads them back in
 * exactly that order.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通讯录里的一个人。服务器列表给 id/name，本地缓存表给 userId/userName：两者是同一个值，
 * 所以 getId/getUserId、getName/getUserName 读写同一个字段。
 */
public class SortUser implements Parcelable {
    /**
     * 显示数据拼音的首字母
     */
    private String sortLetters;
    /**
     * 姓名各字拼音首字母，用于搜索
     */
    private String firstLetters;
    /**
     * 公司编号
     */
    private String orgNo;
    /**
     * 公司名称
     */
    private String orgName;
    /**
     * 人员编号（同 id）
     */
    private String userId;
    /**
     * 姓名（同 name）
     */
    private String userName;
    /**
     * 职位编号
     */
    private String positionNo;
    /**
     * 职位
     */
    private String position;
    /**
     * 部门
     */
    private String dept;
    /**
     * 电话
     */
    private String phone;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 是否开通聊天：1 开通
     */
    private String cloudSta;
    /**
     * 是否选中
     */
    private boolean isChecked;
    /**
     * 被选次数（常用联系人排序）
     */
    private int selectednum;

    /**
     * All fields start null, with isChecked false and selectednum 0.
     */
    public SortUser() {
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(String positionNo) {
        this.positionNo = positionNo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCloudSta() {
        return cloudSta;
    }

    public void setCloudSta(String cloudSta) {
        this.cloudSta = cloudSta;
    }

    /**
     * Example: after setUserId("A1"), getId() returns "A1"; there is no separate id field to fall
     * out of sync.
     */
    public String getId() {
        return userId;
    }

    public void setId(String id) {
        this.userId = id;
    }

    public String getName() {
        return userName;
    }

    /**
     * Overwrites userName, so whichever of setName or setUserName runs last wins.
     */
    public void setName(String name) {
        this.userName = name;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getSelectednum() {
        return selectednum;
    }

    public void setSelectednum(int selectednum) {
        this.selectednum = selectednum;
    }

    /**
     * Reads twelve strings, then the byte flag, then the int, in the same order writeToParcel
     * writes them. Any mismatch shifts every later value into the wrong field.
     */
    protected SortUser(Parcel in) {
        sortLetters = in.readString();
        firstLetters = in.readString();
        orgNo = in.readString();
        orgName = in.readString();
        userId = in.readString();
        userName = in.readString();
        positionNo = in.readString();
        position = in.readString();
        dept = in.readString();
        phone = in.readString();
        email = in.readString();
        cloudSta = in.readString();
        // Any non-zero byte means checked, which matches the 1 or 0 written by writeToParcel.
        isChecked = in.readByte() != 0;
        selectednum = in.readInt();
    }

    /**
     * Writes userId and userName once each; the id and name aliases add nothing extra to the
     * parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sortLetters);
        dest.writeString(firstLetters);
        dest.writeString(orgNo);
        dest.writeString(orgName);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(positionNo);
        dest.writeString(position);
        dest.writeString(dept);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(cloudSta);
        // The flag is stored as one byte, 1 for true and 0 for false, which the constructor
        // decodes with != 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // selectednum goes last as an int, so the count survives the trip between components.
        dest.writeInt(selectednum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR to rebuild single contacts or arrays of them from a
     * parcel.
     */
    public static final Creator<SortUser> CREATOR = new Creator<SortUser>() {
        @Override
        public SortUser createFromParcel(Parcel in) {
            return new SortUser(in);
        }

        @Override
        public SortUser[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return new SortUser[size];
        }
    };
}
