/*
 * Carries one comment as public string fields plus an int list position, which callers fill field
 * by field. cloneObject overwrites every field of this instance from another comment, so an
 * existing object can be reused in place.
 */
package net.telvonix.yygk.entity;

/**
 * 一条评论（动态、工作记录、工作秀）
 */
public class DynamicCommentInfoBean {
    /**
     * 动态编号
     */
    public String trendNo;
    /**
     * 工作记录编号
     */
    public String scheduleno;
    /**
     * 评论编号
     */
    public String commentno;
    /**
     * 评论类型：0 评论，1 回复，2 回复的回复
     */
    public String commenttype;
    /**
     * 评论人
     */
    public String commenter;
    /**
     * 评论人编号
     */
    public String commenterid;
    /**
     * 被回复人
     */
    public String be_commenter;
    /**
     * 被回复人编号
     */
    public String be_commenterid;
    /**
     * 内容
     */
    public String content;
    /**
     * 时间
     */
    public String time;
    /**
     * 是否私密
     */
    public String isPrivate;
    /**
     * 输入框提示（回复某人：）
     */
    public String tasktitle;
    /**
     * 所在列表行
     */
    public int position;

    /**
     * 复制另一条评论的内容
     */
    public void cloneObject(DynamicCommentInfoBean other) {
        // Copies references rather than string contents, which is enough because the strings are
        // immutable. Position is copied too, so this object also takes over the other comment's
        // list row. A null argument throws NullPointerException.
        trendNo = other.trendNo;
        scheduleno = other.scheduleno;
        commentno = other.commentno;
        commenttype = other.commenttype;
        commenter = other.commenter;
        commenterid = other.commenterid;
        be_commenter = other.be_commenter;
        be_commenterid = other.be_commenterid;
        content = other.content;
        time = other.time;
        isPrivate = other.isPrivate;
        tasktitle = other.tasktitle;
        position = other.position;
    }
}
