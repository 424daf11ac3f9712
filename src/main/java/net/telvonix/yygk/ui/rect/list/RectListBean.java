package net.telvonix.yygk.ui.rect.list;

/**
 * One row of the rect list. Status, floor, place, degree, category and type hold "code|label"
 * pairs that RectListAdapter splits on the bar.
 */
public class RectListBean {
    public String zgxno;  //整改单号
    public String zgxfloor;  //楼层
    public String zgxcategory;  //分类
    public String zgxtype;  //类型
    public String zgxplace;  //地点
    public String zgxdesc;  //整改描述
    public String submitter;  //提交人
    public String degree;  //紧急程度
    public String status;  //状态
    public String submittime;  //提交时间
    public String todolistno;  //待办单号
    public String tblnam;  //表单名称
    public String pgmid;
}
