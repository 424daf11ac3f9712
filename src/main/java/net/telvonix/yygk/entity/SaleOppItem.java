/*
 * Holds one sales-opportunity row for a list and makes it Parcelable; writeToParcel writes nine
 * string fields in a fixed order and CREATOR reads them back in that same order, so both must
 * change together.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SaleOppItem implements Parcelable {
    public String saleopportunitiesno;     //商机编号
    public String projectname;             //项目名称
    public String clientcompanyname;       //客户名称
    public String creatdate;               //拜访时间
    /**
     * Not written to the parcel, so an unparcelled item always comes back unselected.
     */
    public boolean ck = false;              //用于判断是否选中
    public String periodpromotion;         //阶段推进
    public String approvestatus;           //审批状态
    public String creatorid;               //创建人ID
    public String crmno;                   //客户编号
    public String total;                   //未读的总评论数


    /**
     * Android calls createFromParcel to rebuild an item and newArray to allocate a typed array of
     * nulls.
     */
    public static Creator<SaleOppItem> CREATOR =  new Creator<SaleOppItem>(){
        @Override
        public SaleOppItem createFromParcel(Parcel source) {
            SaleOppItem saleOppItem = new SaleOppItem();
            saleOppItem.saleopportunitiesno = source.readString();
            saleOppItem.projectname = source.readString();
            saleOppItem.clientcompanyname = source.readString();
            saleOppItem.creatdate = source.readString();
            saleOppItem.periodpromotion = source.readString();
            saleOppItem.approvestatus = source.readString();
            saleOppItem.creatorid = source.readString();
            saleOppItem.crmno = source.readString();
            saleOppItem.total = source.readString();
            return saleOppItem;
        }

        @Override
        public SaleOppItem[] newArray(int size) {
            return new SaleOppItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(saleopportunitiesno);
        dest.writeString(projectname);
        dest.writeString(clientcompanyname);
        dest.writeString(creatdate);
        dest.writeString(periodpromotion);
        dest.writeString(approvestatus);
        dest.writeString(creatorid);
        dest.writeString(crmno);
        dest.writeString(total);

    }
}
