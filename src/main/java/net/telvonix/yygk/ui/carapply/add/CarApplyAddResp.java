/*
 * Holds the fields of a car-application add response as plain public strings.
 */
package net.telvonix.yygk.ui.carapply.add;

public class CarApplyAddResp {
    public String result;
    public String tblNam;
    public String pgmid;
    public String carapplyno;
}
