/*
 * Holds one comment record as plain string fields with getters and setters. Equality and hashing
 * look only at commenterid, so two records by the same commenter are equal whatever their content,
 * and a hash set keeps only one per commenter. cloneObject overwrites every field of this instance
 * from another record.
 */
package net.telvonix.yygk.ui.schedule.beans;

public class DailyCommentBean {
    private String no;                     //评论编号
    private String commentno;              //日程编号
    private String commenter;              //评论人
    private String commenterid;            //评论人id
    private String be_commenter;           //被评论人
    private String be_commenterid;         //被评论人id
    private String content;                //内容
    private String commenttype;            //评论类型
    private String time;                   //提交时间


    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getCommentno() {
        return commentno;
    }

    public void setCommentno(String commentno) {
        this.commentno = commentno;
    }

    public String getCommenter() {
        return commenter;
    }

    public void setCommenter(String commenter) {
        this.commenter = commenter;
    }

    public String getCommenterid() {
        return commenterid;
    }

    public void setCommenterid(String commenterid) {
        this.commenterid = commenterid;
    }

    public String getBe_commenter() {
        return be_commenter;
    }

    public void setBe_commenter(String be_commenter) {
        this.be_commenter = be_commenter;
    }

    public String getBe_commenterid() {
        return be_commenterid;
    }

    public void setBe_commenterid(String be_commenterid) {
        this.be_commenterid = be_commenterid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommenttype() {
        return commenttype;
    }

    public void setCommenttype(String commenttype) {
        this.commenttype = commenttype;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override                 //仅按评论人id判断相等
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a plain
        // DailyCommentBean.
        if (o == null || getClass() != o.getClass()) return false;
        DailyCommentBean bean = (DailyCommentBean) o;
        // Two null ids count as equal; for example, two comments by commenter "7" with different
        // text are equal.
        return this.commenterid == null ? bean.getCommenterid() == null
                : this.commenterid.equals(bean.getCommenterid());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, with null hashing to 0, so equal
        // beans always share a hash code.
        return commenterid == null ? 0 : commenterid.hashCode();
    }

    /**
     * Copies all nine fields from bean into this object, which keeps this object's identity so
     * existing references see the new values; a null bean throws NullPointerException on the first
     * field read.
     */
    public void cloneObject(DailyCommentBean bean) {
        this.no = bean.no;
        this.commentno = bean.commentno;
        this.commenter = bean.commenter;
        this.commenterid = bean.commenterid;
        this.be_commenter = bean.be_commenter;
        this.be_commenterid = bean.be_commenterid;
        this.content = bean.content;
        this.commenttype = bean.commenttype;
        this.time = bean.time;
    }
}
