/*
 * An id and name pair that is Serializable so lists of it can travel as Intent extras.
 */
package net.telvonix.yygk.ui.leave;

import java.io.Serializable;

/**
 * 休假类型或考勤期间：编号和名称
 */
public class LeaveType implements Serializable {
    public String id;
    public String name;
}
