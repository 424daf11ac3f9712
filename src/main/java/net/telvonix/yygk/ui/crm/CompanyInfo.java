/*
 * Holds one company row from the company list response, with every field kept as a string.
 */
package net.telvonix.yygk.ui.crm;

public class CompanyInfo {
    public String clientcompanyname;
    public String clientaddress;
    public String crmno;
    public String creator;
    public String creatordate;

    public String creatorid;
    public String cstno;
    public String cstname;
    public String creatorphone;
    public String attribute;
}
