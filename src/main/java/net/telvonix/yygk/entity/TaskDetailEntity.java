/*
 * Carries the full details of one task as public string fields and makes them Parcelable so a task
 * can be passed between Android components. writeToParcel writes 29 strings in one fixed sequence,
 * and CREATOR.createFromParcel reads them back in that same sequence. The two lists must stay in
 * step, because a parcel holds values by position only and any mismatch shifts every later field.
 */
package net.telvonix.yygk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskDetailEntity implements Parcelable {
    public String groupid;
    public String taskno;     //任务编号
    public String taskcontent;    //任务内容
    public String taskprogress;   //任务进度
    public String projectno;      //项目编号
    public String projectname;    //项目名称
    public String taskcreatorid;  //创建人编号
    public String taskcreator;    //创建人
    public String tasklevelno;  //优先级编号
    public String tasklevel;    //优先级
    public String taskmanagerid;  //负责人编号
    public String taskmanager;    //负责人
    public String taskdegreeno;   //难度编号
    public String taskdegree; //难度
    public String taskcategoryno; //类别编号
    public String taskcategory;   //类别
    /**
     * Starts as an empty string, but createFromParcel overwrites it with the parcelled value,
     * which is null if null was written.
     */
    public String attachments = "";  //附件
    public String taskfollow;     //主要受影响者
    public String reportinterval; //报告时点
    public String taskstarttime;  //计划开始时点
    public String taskendtime;    //计划结束时点
    public String taskhours;      //计划工时
    public String taskactualstarttime;//实际开始时点
    public String taskactualendtime;  //实际结束时点
    public String taskactualhours;    //实际工时
    public String taskquality;    //任务质量
    public String taskresult; //任务成果
    public String taskstatus;
    /**
     * Same rule as attachments: the empty default is replaced by whatever was parcelled, null
     * included.
     */
    public String taskapprovestatus = "";    //审批状态

    /**
     * Android calls createFromParcel when a task is unparcelled and newArray when it needs a typed
     * array.
     */
    public static final Creator<TaskDetailEntity> CREATOR = new Creator<TaskDetailEntity>() {
        @Override
        public TaskDetailEntity createFromParcel(Parcel parcel) {
            TaskDetailEntity taskEntity = new TaskDetailEntity();
            // Reads follow the write order in writeToParcel, not the declaration order:
            // taskendtime is read tenth, right after taskdegree, while taskstarttime is read
            // twenty-first.
            taskEntity.groupid = parcel.readString();
            taskEntity.taskno = parcel.readString();
            taskEntity.taskcontent = parcel.readString();
            taskEntity.taskcreatorid = parcel.readString();
            taskEntity.taskcreator = parcel.readString();
            taskEntity.taskmanagerid = parcel.readString();
            taskEntity.taskmanager = parcel.readString();
            taskEntity.taskdegreeno = parcel.readString();
            taskEntity.taskdegree = parcel.readString();
            taskEntity.taskendtime = parcel.readString();
            taskEntity.tasklevelno = parcel.readString();
            taskEntity.tasklevel = parcel.readString();
            taskEntity.taskcategoryno = parcel.readString();
            taskEntity.taskcategory = parcel.readString();
            taskEntity.projectno = parcel.readString();
            taskEntity.projectname = parcel.readString();
            taskEntity.attachments = parcel.readString();
            taskEntity.taskprogress = parcel.readString();
            taskEntity.taskfollow = parcel.readString();
            taskEntity.reportinterval = parcel.readString();
            taskEntity.taskstarttime = parcel.readString();
            taskEntity.taskhours = parcel.readString();
            taskEntity.taskactualstarttime = parcel.readString();
            taskEntity.taskactualendtime = parcel.readString();
            taskEntity.taskactualhours = parcel.readString();
            taskEntity.taskquality = parcel.readString();
            taskEntity.taskresult = parcel.readString();
            taskEntity.taskstatus = parcel.readString();
            taskEntity.taskapprovestatus = parcel.readString();

            return taskEntity;
        }

        @Override
        public TaskDetailEntity[] newArray(int i) {
            return new TaskDetailEntity[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.groupid);
        parcel.writeString(this.taskno);
        parcel.writeString(this.taskcontent);
        parcel.writeString(this.taskcreatorid);
        parcel.writeString(this.taskcreator);
        parcel.writeString(this.taskmanagerid);
        parcel.writeString(this.taskmanager);
        parcel.writeString(this.taskdegreeno);
        parcel.writeString(this.taskdegree);
        // Written tenth, ahead of the level and category fields, and read back at the same
        // position.
        parcel.writeString(this.taskendtime);
        parcel.writeString(this.tasklevelno);
        parcel.writeString(this.tasklevel);
        parcel.writeString(this.taskcategoryno);
        parcel.writeString(this.taskcategory);
        parcel.writeString(this.projectno);
        parcel.writeString(this.projectname);
        parcel.writeString(this.attachments);
        parcel.writeString(this.taskprogress);
        parcel.writeString(this.taskfollow);
        parcel.writeString(this.reportinterval);
        parcel.writeString(this.taskstarttime);
        parcel.writeString(this.taskhours);
        parcel.writeString(this.taskactualstarttime);
        parcel.writeString(this.taskactualendtime);
        parcel.writeString(this.taskactualhours);
        parcel.writeString(this.taskquality);
        parcel.writeString(this.taskresult);
        parcel.writeString(this.taskstatus);
        parcel.writeString(this.taskapprovestatus);
    }
}
