/*
 * Holds one row of the leader's report list as plain strings, exposed both as public fields and
 * through matching getters and setters that read and write the same fields.
 */
package net.telvonix.yygk.ui.Daily;

/**
 * 领导查看的日报/周报/月报列表的一条(getLeadReportList / getLeadCommentReportList)
 */
public class DailyListItemBean {

    /**
     * Every field is a String kept as given; nothing here parses or checks time, type, status or
     * comments.
     */
    public String reportno;
    public String title;
    public String type;
    public String time;
    public String status;
    public String creatorid;
    public String creatorname;
    public String comments;

    public String getReportno() {
        return reportno;
    }

    public void setReportno(String reportno) {
        this.reportno = reportno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
