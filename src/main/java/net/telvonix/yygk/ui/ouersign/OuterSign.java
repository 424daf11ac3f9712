/*
 * One row of the field-attendance list, mapped from the response rows array.
 */
package net.telvonix.yygk.ui.ouersign;

public class OuterSign {
    public String wqno;
    public String wqdate;
    public String wqdesc;
    public String approvenode;
    public String wqhours;
}
