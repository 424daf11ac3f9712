/*
 * Describes one file attached to an event or task, with public fields mirrored by getters and
 * setters. Two converters copy all nine fields into a FileEntity or an EventSurveyEntity. This
 * lets the same attachment be handed to code that expects either type.
 */
package net.telvonix.yygk.ui.evnet;

import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.FileEntity;

/**
 * 事件/任务附件(getCommonFuJianList、进度汇报附件)
 */
public class AttachmentBean {

    public String fileno;
    public String filename;
    public String fileext;
    /**
     * Size and time values stay as the strings received; nothing here parses them.
     */
    public String filesize;
    public String filetype;
    public String modifytime;
    public String uploadtime;
    public String ownerid;
    public String ownername;

    public String getFileno() {
        return fileno;
    }

    public void setFileno(String fileno) {
        this.fileno = fileno;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getModifytime() {
        return modifytime;
    }

    public void setModifytime(String modifytime) {
        this.modifytime = modifytime;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwnername() {
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    /**
     * 转成文件实体(打开、下载附件用)
     */
    public FileEntity toFileEntity() {
        // A new entity is built on each call. Reassigning a field on either object afterwards does
        // not change the other.
        FileEntity entity = new FileEntity();
        entity.fileno = fileno;
        entity.filename = filename;
        entity.fileext = fileext;
        entity.filesize = filesize;
        entity.filetype = filetype;
        entity.modifytime = modifytime;
        entity.uploadtime = uploadtime;
        entity.ownerid = ownerid;
        entity.ownername = ownername;
        return entity;
    }

    /**
     * 转成附件实体(修改汇报时作为已有附件)
     */
    public EventSurveyEntity toEventSurveyEntity() {
        // Does the same nine-field copy as toFileEntity. A field added to this class must be added
        // to both converters to survive either conversion.
        EventSurveyEntity entity = new EventSurveyEntity();
        entity.fileno = fileno;
        entity.filename = filename;
        entity.fileext = fileext;
        entity.filesize = filesize;
        entity.filetype = filetype;
        entity.modifytime = modifytime;
        entity.uploadtime = uploadtime;
        entity.ownerid = ownerid;
        entity.ownername = ownername;
        return entity;
    }
}
