/*
 * Wraps the analysis reply: result is checked against "success", and only the first row is used.
 */
package net.telvonix.yygk.ui.voicecontrol;

import java.util.List;

public class VoiceResp {
	public String result;
	public String errormsg;
	public List<VoiceItem> rows;

}
