/*
 * Plain string fields for one punch record, shown by XSignTimeAdapter.
 */
package net.telvonix.yygk.ui.sign;

public class XSignTimeInfo {
    public String no;
    public String signdtm;
    public String punchadr;
    public String latitude;
    public String longitude;
}
