package net.telvonix.yygk.entity;

/**
 * 动态消息（别人评论了我的动态）
 */
public class DynamicMessageInfoBean {
    /**
     * 评论人
     */
    public String commenter;
    /**
     * 评论人编号
     */
    public String commenterId;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 时间
     */
    public String time;
    /**
     * 是否已读
     */
    public String isRead;
    /**
     * 动态编号
     */
    public String trendNo;
    /**
     * 动态发布人
     */
    public String trendOwner;
    /**
     * 动态发布人编号
     */
    public String trendOwnerId;
    /**
     * 动态内容
     */
    public String trendContent;
    /**
     * 动态地点
     */
    public String trendLocation;
    /**
     * 动态开始时间
     */
    public String trendTaskStartTime;
}
