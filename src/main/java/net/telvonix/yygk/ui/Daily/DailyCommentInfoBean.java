/*
 * Holds one comment on a daily or weekly report or on a plan as public strings, carrying two
 * spellings of both the comment number and the comment type. Equality depends only on commenterId,
 * and cloneObject copies every string field from another instance.
 */
package net.telvonix.yygk.ui.Daily;

/**
 * 日志/周志：评论列表
 */
public class DailyCommentInfoBean {
    public String reportno;//日志/周志编号
    public String scheduleno;//日程编号
    public String commentNo;//评论编号
    public String commentno;//评论编号
    public String commentType;//评论类型，0为日志/周志评论，1为计划评论
    public String commenttype;//评论类型，0为日志/周志评论，1为计划评论
    public String commenter;//评论人
    public String commenterId;//评论人 工号
    public String be_commenter;//被评论人
    public String be_commenterId;//被评论人 工号
    public String content;//内容
    public String time;//时间
    public String taskno;//项目编号
    public String tasktitle;//项目名称
    public String workhour;//耗时
    public String progress;//进度
    /**
     * Starts at -1 and is not copied by cloneObject, so the target keeps its own value.
     */
    public int position=-1;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DailyCommentInfoBean that = (DailyCommentInfoBean) obj;
        // Null-safe: two beans whose commenterId is null are equal, and all other fields are
        // ignored.
        return commenterId == null ? that.commenterId == null : commenterId.equals(that.commenterId);
    }

    /**
     * Copies field references from the given bean, so passing null throws NullPointerException.
     */
    public void cloneObject(DailyCommentInfoBean dailyCommentInfoBean) {
        this.reportno=dailyCommentInfoBean.reportno;
        this.scheduleno=dailyCommentInfoBean.scheduleno;
        this.commentNo=dailyCommentInfoBean.commentNo;
        this.commentno=dailyCommentInfoBean.commentno;
        this.commenter=dailyCommentInfoBean.commenter;
        this.commenterId=dailyCommentInfoBean.commenterId;
        this.be_commenter=dailyCommentInfoBean.be_commenter;
        this.be_commenterId=dailyCommentInfoBean.be_commenterId;
        this.content=dailyCommentInfoBean.content;
        this.commentType=dailyCommentInfoBean.commentType;
        this.commenttype=dailyCommentInfoBean.commenttype;
        this.time=dailyCommentInfoBean.time;
        this.taskno=dailyCommentInfoBean.taskno;
        this.tasktitle=dailyCommentInfoBean.tasktitle;
        this.workhour=dailyCommentInfoBean.workhour;
        this.progress=dailyCommentInfoBean.progress;
    }

}
