/*
 * One row of the task progress list: a report text when isReportText is true, otherwise an
 * attachment.
 */
package net.telvonix.yygk.ui.task;

import net.telvonix.yygk.ui.evnet.AttachmentBean;

/**
 * 任务进度实体类
 */
public class TaskReportItem {
    public boolean isReportText = false;
    public TaskReportText reportText = null;
    public AttachmentBean attachmentBean = null;
}
