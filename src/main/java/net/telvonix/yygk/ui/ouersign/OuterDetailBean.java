/*
 * Holds one detail response mapped from JSON by field name, including its result status and error
 * message.
 */
package net.telvonix.yygk.ui.ouersign;

public class OuterDetailBean {
    public String result;
    public String errormsg;
    public String wqid;
    public String orgname;
    public String username;
    public String wqdate;
    public String wqhours;
    public String wqdesc;
    public String pgmId;
    public String tblnam;
}
