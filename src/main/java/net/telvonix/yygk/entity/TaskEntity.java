/*
 * Holds the summary of one task for a list and makes it Parcelable: writeToParcel writes fourteen
 * strings in declaration order, skipping taskplandate, and CREATOR.createFromParcel reads them
 * back in the same order.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskEntity implements Parcelable{
    public String taskno;     //任务编号
    public String taskcontent;//任务内容
    public String taskplanstarttime;  //计划开始
    /**
     * Empty by default, but createFromParcel replaces it with the parcelled value, which is null
     * when null was written; the same holds for taskdegree, tasklevel and taskapprovestatus.
     */
    public String taskplanendtime = "";  //计划结束
    /**
     * Not parcelled, so an unparcelled task has it back at the empty string and any display value
     * must be set again.
     */
    public String taskplandate = "";     //界面展示时间
    public String taskcreator;//任务创建人
    public String taskexecutor;    //任务执行人
    public String taskdegree = "";      //任务难度
    public String tasklevel = "";       //优先级
    public String taskprogress;//任务进度
    public String taskstatus;  //任务状态
    public String groupid;
    public String taskcreatorid;
    public String taskexecutorid;
    public String taskapprovestatus = "";    //审批状态


    /**
     * Builds each task with the no-argument constructor, then assigns one read per field; a read
     * out of step with writeToParcel shifts every later field.
     */
    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel parcel) {
            TaskEntity taskEntity = new TaskEntity();
            taskEntity.taskno = parcel.readString();
            taskEntity.taskcontent = parcel.readString();
            taskEntity.taskplanstarttime = parcel.readString();
            taskEntity.taskplanendtime = parcel.readString();
            taskEntity.taskcreator = parcel.readString();
            taskEntity.taskexecutor = parcel.readString();
            taskEntity.taskdegree = parcel.readString();
            taskEntity.tasklevel = parcel.readString();
            taskEntity.taskprogress = parcel.readString();
            taskEntity.taskstatus = parcel.readString();
            taskEntity.groupid = parcel.readString();
            taskEntity.taskcreatorid = parcel.readString();
            taskEntity.taskexecutorid = parcel.readString();
            taskEntity.taskapprovestatus = parcel.readString();

            return taskEntity;
        }

        @Override
        public TaskEntity[] newArray(int i) {
            return new TaskEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(taskno);
        parcel.writeString(taskcontent);
        parcel.writeString(taskplanstarttime);
        parcel.writeString(taskplanendtime);
        parcel.writeString(taskcreator);
        parcel.writeString(taskexecutor);
        parcel.writeString(taskdegree);
        parcel.writeString(tasklevel);
        parcel.writeString(taskprogress);
        parcel.writeString(taskstatus);
        parcel.writeString(groupid);
        parcel.writeString(taskcreatorid);
        parcel.writeString(taskexecutorid);
        parcel.writeString(taskapprovestatus);
    }

}
