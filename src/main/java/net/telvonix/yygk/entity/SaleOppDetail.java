/*
 * Holds the full details of one sales opportunity as string fields, including amounts, rates and
 * dates, and is Serializable so the whole object can be written with Java serialization.
 */
package net.telvonix.yygk.entity;

import java.io.Serializable;

public class SaleOppDetail implements Serializable {
    public String saleopportunitiesno;     //商机编号
    public String projectname;             //项目名称
    public String projectno;               //项目编号
    public String clientcompanyname;       //客户名称
    public String crmno;                   //客户编号
    public String creator;                 //创建人
    public String creatorid;               //创建人ID
    public String projectproperty;         //项目性质
    public String projecttype;             //项目归属类型
    public String projectsize;             //项目规模
    /**
     * Kept as text like every field here, so arithmetic needs parsing first, and an empty or
     * malformed value fails at that point.
     */
    public String expectedamount;          //预计签单金额
    public String expectedzbdate;          //横向项目预计招标日期
    public String opportunityfrom;         //商机来源
    public String creatdate;               //创建日期
    public String expectedzbrate;          //预计中标率
    public String marketdirection;         //市场方向
    public String approvestatus;           //审批状态
    public String remark;                  //备注
    public String periodpromotion;         //项目推进期限
    public String cstno;                   //客户编号
    public String contacts;                //联系人(弃)
    public String cstname;                 //联系人
}
