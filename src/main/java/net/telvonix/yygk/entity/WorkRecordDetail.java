/*
 * Holds the full details of one visit record as Serializable string fields, covering times,
 * location, media, plan, linked sales opportunity, budget version, work hours, stage, status and
 * comments.
 */
package net.telvonix.yygk.entity;

import java.io.Serializable;

public class WorkRecordDetail implements Serializable {
    public String recordno;                   //拜访编号
    public String crmno;                      //客户编号
    public String endtime;                    //拜访结束时间
    public String attachments;                //拜访图片
    public String starttime;                  //拜访开始时间
    public String location;                   //拜访地址
    public String voice;                      //音频mp3文件
    /**
     * A string flag rather than a boolean, so checks must compare it as text with "0" or "1".
     */
    public String plan;                       //设置拜访计划：0.否 1.是
    public String saleopportunitiesno;        //商机编号
    public String content;                    //拜访内容
    public String saleopportunities;          //商机名称
    public String detailrows;                 //商机历史详情
    public String planno;                     //计划编号
    public String plantype;                   //计划分类
    public String latlong;                    //拜访经纬度
    public String budgetversion;              //预算版本
    public String budgetversionno;            //预算版本id
    /**
     * Text like every other field; numeric use must parse it first.
     */
    public String workhour;                   //工时
    public String relatedstages;              //相关阶段
    public String relatedstagesno;            //相关阶段No
    public String status;                     //审核状态
    public String comments;                   //评论
}
