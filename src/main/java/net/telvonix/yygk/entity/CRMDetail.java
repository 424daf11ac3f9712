package net.telvonix.yygk.entity;

import java.io.Serializable;

/**
 * 客户详情 (getCRMDetail)，编辑客户时作为 extra 传递
 */
public class CRMDetail implements Serializable {
    /**
     * 客户编号
     */
    public String crmno;
    /**
     * 客户名称
     */
    public String clientcompanyname;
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
     * 关注状态，"1|已关注" / "0|未关注"
     */
    public String following;
    /**
     * 经纬度 "lat|lng"
     */
    public String clientlatlong;
    /**
     * 行业大类编号
     */
    public String majorindustryno;
    /**
     * 行业大类
     */
    public String majorindustry;
    /**
     * 行业小类编号
     */
    public String smallindustryno;
    /**
     * 行业小类
     */
    public String smallindustry;
    /**
     * 客户性质编号
     */
    public String clientnatureno;
    /**
     * 客户性质
     */
    public String clientnature;
    /**
     * 区域编号
     */
    public String clientareano;
    /**
     * 区域
     */
    public String clientarea;
    /**
     * 客户类型编号
     */
    public String clienttypeno;
    /**
     * 客户类型
     */
    public String clienttype;
    /**
     * 客户来源编号
     */
    public String clientfromno;
    /**
     * 客户来源
     */
    public String clientfrom;
    /**
     * 客户类别编号
     */
    public String clientcategoryno;
    /**
     * 客户类别
     */
    public String clientcategory;
    /**
     * 邮箱
     */
    public String email;
    /**
     * 传真
     */
    public String fax;
    /**
     * 网址
     */
    public String website;
    /**
     * 描述
     */
    public String description;
    /**
     * 部门编号
     */
    public String cstno;
    /**
     * 部门名称
     */
    public String cstname;
    /**
     * 创建人编号
     */
    public String creatorid;
    /**
     * 公司编号
     */
    public String orgno;
    /**
     * 创建人
     */
    public String creator;
    /**
     * 创建日期
     */
    public String creatdate;
    /**
     * 负责人编号
     */
    public String ownerid;
    /**
     * 负责人
     */
    public String owner;
    /**
     * 客户属性 "编号|名称"
     */
    public String attribute;
    /**
     * 联系人，JSON 数组文本
     */
    public String contacts;
    /**
     * 附件，JSON 数组文本
     */
    public String attachments;
    /**
     * 审核状态
     */
    public String auditstatus;
    /**
     * 审核记录条数
     */
    public String audithistoryNum;
}
