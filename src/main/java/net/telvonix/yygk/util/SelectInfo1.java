/*
 * Holds one selectable row: its code, display name, optional extra field and checked state.
 */
package net.telvonix.yygk.util;

public class SelectInfo1 {
    /**
     * 编号
     */
    public String no;

    /**
     * 名称
     */
    public String name;

    /**
     * 其他字段
     */
    public String other = "";

    /**
     * 是否选中
     */
    public boolean check = false;
}
