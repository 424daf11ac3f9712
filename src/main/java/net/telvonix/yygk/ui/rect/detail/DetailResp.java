/*
 * Holds the parsed order-detail response. result equals "success" when the data is valid;
 * otherwise errormsg holds the message. Most display fields hold "id|name" pairs, or just "|" when
 * empty, which the detail screen splits.
 */
package net.telvonix.yygk.ui.rect.detail;

import java.util.List;

import net.telvonix.yygk.entity.EventSurveyEntity;

public class DetailResp {
    public String result;
    public String errormsg;
    public String zgxcategory;
    public String zgxtype;
    public String zgxdesc;
    public String zgxfloor;
    public String zgxplace;
    public String degree;
    public String expectedtime;
    public String submitter;
    public String submittime;
    public String handler;
    public String handlestep;
    public String handleplantime;
    public String ishandled;
    public String handleremark;
    public String handlefinishtime;
    public List<EventSurveyEntity> resultattachments;
    public List<EventSurveyEntity> questionattachments;

    public String pgmid;
    public String tblnam;
    public String todolistno;

    public String status;
    /**
     * A text number that becomes the star rating when it parses.
     */
    public String assessment;
}
