/*
 * Holds one visit record for a list and makes it Parcelable and clonable. writeToParcel writes the
 * sixteen string fields in declaration order, and CREATOR.createFromParcel reads them back in that
 * order; attachment_rows is not part of the parcel. clone() returns a field-by-field copy made by
 * Object.clone.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WorkRecordItem implements Parcelable, Cloneable {
    public String crmno;                //客户编号
    public String recordno;             //拜访编号
    public String recordtime;           //拜访时间
    public String recordcontent;        //拜访内容
    public String status;               //审核状态：0-待审批 1-审批中 2-审批通过 3-审批未通过 4-评论未读 5-评论已读
    public String commentnum;           //评论数
    public String recordcreatorid;      //创建人编号
    public String recordcreator;        //创建人
    public String clientcompanyname;    //客户单位
    public String clientaddress;        //客户地址
    public String reallatlong;          //拜访经纬度
    public String location;             //拜访地址
    public String recordcst;            //拜访客户
    public String attachments;          //附件
    public String saleopportunitiesno;  //商机编号
    public String projectname;          //商机名称
    /**
     * Starts as an empty list; because it is not parcelled, an unparcelled item has an empty list,
     * and a clone shares the same list object with its original.
     */
    public ArrayList<FileEntity> attachment_rows = new ArrayList<FileEntity>();          //附件

    /**
     * Android calls createFromParcel to rebuild an item and newArray to allocate typed arrays;
     * each read must match the write at the same position.
     */
    public static final Creator<WorkRecordItem> CREATOR = new Creator<WorkRecordItem>() {

        @Override
        public WorkRecordItem createFromParcel(Parcel parcel) {
            WorkRecordItem workRecordItem = new WorkRecordItem();
            workRecordItem.crmno = parcel.readString();
            workRecordItem.recordno = parcel.readString();
            workRecordItem.recordtime = parcel.readString();
            workRecordItem.recordcontent = parcel.readString();
            workRecordItem.status = parcel.readString();
            workRecordItem.commentnum = parcel.readString();
            workRecordItem.recordcreatorid = parcel.readString();
            workRecordItem.recordcreator = parcel.readString();
            workRecordItem.clientcompanyname = parcel.readString();
            workRecordItem.clientaddress = parcel.readString();
            workRecordItem.reallatlong = parcel.readString();
            workRecordItem.location = parcel.readString();
            workRecordItem.recordcst = parcel.readString();
            workRecordItem.attachments = parcel.readString();
            workRecordItem.saleopportunitiesno = parcel.readString();
            workRecordItem.projectname = parcel.readString();

            return workRecordItem;
        }

        @Override
        public WorkRecordItem[] newArray(int i) {
            return new WorkRecordItem[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(crmno);
        parcel.writeString(recordno);
        parcel.writeString(recordtime);
        parcel.writeString(recordcontent);
        parcel.writeString(status);
        parcel.writeString(commentnum);
        parcel.writeString(recordcreatorid);
        parcel.writeString(recordcreator);
        parcel.writeString(clientcompanyname);
        parcel.writeString(clientaddress);
        parcel.writeString(reallatlong);
        parcel.writeString(location);
        parcel.writeString(recordcst);
        parcel.writeString(attachments);
        parcel.writeString(saleopportunitiesno);
        parcel.writeString(projectname);
    }

    @Override
    public Object clone() {
        WorkRecordItem o = null;
        try {
            o = (WorkRecordItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
