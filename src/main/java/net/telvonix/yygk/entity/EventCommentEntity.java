package net.telvonix.yygk.entity;

/**
 * 任务的一条评论
 */
public class EventCommentEntity {
    /**
     * 评论编号
     */
    public String commentno;
    /**
     * 内容
     */
    public String commentDsc;
    /**
     * 时间
     */
    public String commentDate;
    /**
     * 评论人
     */
    public String commentUsername;
}
