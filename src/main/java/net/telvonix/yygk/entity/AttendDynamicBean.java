package net.telvonix.yygk.entity;

/**
 * 关注的人
 */
public class AttendDynamicBean {
    /**
     * 人员编号
     */
    public String id;
    /**
     * 姓名
     */
    public String name;
    /**
     * 职位
     */
    public String posnam;
    /**
     * 是否选中
     */
    public boolean isChecked;
}
