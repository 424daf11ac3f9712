/*
 * Holds one project row with type and year, plus a check flag that starts false.
 */
package net.telvonix.yygk.entity;

public class ProjItemsInfo{
    public String prtlId;
    public String prjNo;
    public String prjNam;
    public String prjTypNo;
    public String prjTypNam;
    public String year;
    public boolean check = false;
}
