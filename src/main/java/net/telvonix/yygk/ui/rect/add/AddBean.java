/*
 * Holds the response fields returned when a rectification form is submitted.
 */
package net.telvonix.yygk.ui.rect.add;

public class AddBean {

    public String result;
    public String errormsg;
    public String pgmid;
    public String tblnam;
    public String pkvalue;
}
