/*
 * Holds one parsed item of the voice analysis reply. VoiceAnalysisUtil dispatches on bstype and
 * exctype and reads the user, department and date fields as plain strings.
 */
package net.telvonix.yygk.ui.voicecontrol;

import org.json.JSONObject;

public class VoiceItem {
    public JSONObject extras;
    public String cstname;
    public String orgname;
    public String begindate;
    public String enddate;
    public String exctype;
    public String cstno;
    public String pkvalue;
    public String userid;
    public String tablename;
    public String orgno;
    public String username;
    public String bstype;
    public String phoneno;
}
