/*
 * Pairs two public strings and makes them Parcelable. writeToParcel writes key then value, and the
 * Parcel constructor reads them in that same order, so swapping either side would swap the pair.
 * The no-argument constructor leaves both fields null.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一对键值：请求参数（key 参数名，value 参数值），或下拉项（key 显示名，value 编号）
 */
public class TwoInfo1 implements Parcelable {
    public String key;
    public String value;

    public TwoInfo1() {
    }

    /**
     * Stores the given references as they are; nulls are allowed and parcel as null.
     */
    public TwoInfo1(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected TwoInfo1(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TwoInfo1> CREATOR = new Creator<TwoInfo1>() {
        @Override
        public TwoInfo1 createFromParcel(Parcel in) {
            return new TwoInfo1(in);
        }

        @Override
        public TwoInfo1[] newArray(int size) {
            return new TwoInfo1[size];
        }
    };
}
