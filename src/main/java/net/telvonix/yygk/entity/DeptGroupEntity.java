/*
 * Holds one department or group entry in a collaboration folder: a display name and two flags,
 * selected and modifiable. Both flags stay false until a setter changes them.
 */
package net.telvonix.yygk.entity;

/**
 * 协作文件夹里的一个部门或群组：是否选中、是否可修改
 */
public class DeptGroupEntity {
    private String name;
    private boolean isChecked;
    private boolean ismodify;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean getIsmodify() {
        return ismodify;
    }

    public void setIsmodify(boolean ismodify) {
        this.ismodify = ismodify;
    }
}
