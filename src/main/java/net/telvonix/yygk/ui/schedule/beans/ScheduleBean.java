/*
 * Holds one schedule entry in twenty-six public String fields. They cover title, content, place,
 * start and end times, an all-day flag, status, creator, responsible person, participants, linked
 * customer and project, reminder and repeat settings, and finishing notes. Every value, including
 * times, flags and ids, is kept exactly as set, with no parsing, defaults or checks. Fields can be
 * read directly or through getters and setters, and both paths touch the same field. Being
 * Serializable, a whole entry can be serialized as one object, since every field is a String.
 */
package net.telvonix.yygk.ui.schedule.beans;

import java.io.Serializable;

/**
 * 日程(scheGetScheduleList / scheGetScheduleInfo 返回的一条)
 */
public class ScheduleBean implements Serializable {

    /**
     * Null until set. The class never generates or checks an entry number.
     */
    public String scheduleno;
    public String title;
    public String content;
    public String location;
    /**
     * starttime and endtime are free strings. Nothing here checks their format or that the start
     * comes before the end.
     */
    public String starttime;
    public String endtime;
    /**
     * A string flag, not a boolean, so it holds whatever value the setter received.
     */
    public String allday;
    public String applydate;
    public String status;
    /**
     * important and following are likewise plain strings with no defined values.
     */
    public String important;
    public String following;
    public String comments;
    /**
     * Each id and its display name are separate fields, creatorid with creatorname and responsorid
     * with responsorname. Setting one never updates its partner, so callers must keep each pair in
     * step.
     */
    public String creatorid;
    public String creatorname;
    public String responsorid;
    public String responsorname;
    /**
     * A single string rather than a list. Any way of separating several people lives in its
     * content, not in this class.
     */
    public String participants;
    /**
     * customerno with customername and projectno with projectname are also independent pairs, and
     * either half may be null alone.
     */
    public String customerno;
    public String customername;
    public String projectno;
    public String projectname;
    /**
     * Reminder time and way are unrelated to starttime here; no offset or schedule is computed.
     */
    public String remindtime;
    public String remindway;
    /**
     * repeatway and endrepeattime are not checked against each other, so either can be set without
     * the other.
     */
    public String repeatway;
    public String endrepeattime;
    /**
     * Separate from content. Each setter changes only its own field.
     */
    public String finishcontent;

    public String getScheduleno() {
        return scheduleno;
    }

    public void setScheduleno(String scheduleno) {
        this.scheduleno = scheduleno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAllday() {
        return allday;
    }

    public void setAllday(String allday) {
        this.allday = allday;
    }

    public String getApplydate() {
        return applydate;
    }

    public void setApplydate(String applydate) {
        this.applydate = applydate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public String getResponsorid() {
        return responsorid;
    }

    public void setResponsorid(String responsorid) {
        this.responsorid = responsorid;
    }

    public String getResponsorname() {
        return responsorname;
    }

    public void setResponsorname(String responsorname) {
        this.responsorname = responsorname;
    }

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public String getCustomerno() {
        return customerno;
    }

    public void setCustomerno(String customerno) {
        this.customerno = customerno;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getProjectno() {
        return projectno;
    }

    public void setProjectno(String projectno) {
        this.projectno = projectno;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public String getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(String remindtime) {
        this.remindtime = remindtime;
    }

    public String getRemindway() {
        return remindway;
    }

    public void setRemindway(String remindway) {
        this.remindway = remindway;
    }

    public String getRepeatway() {
        return repeatway;
    }

    public void setRepeatway(String repeatway) {
        this.repeatway = repeatway;
    }

    public String getEndrepeattime() {
        return endrepeattime;
    }

    public void setEndrepeattime(String endrepeattime) {
        this.endrepeattime = endrepeattime;
    }

    public String getFinishcontent() {
        return finishcontent;
    }

    public void setFinishcontent(String finishcontent) {
        this.finishcontent = finishcontent;
    }
}
