/*
 * Holds one system notification message as plain string fields: sender, receiver, type, title,
 * payload, program ids and send time.
 */
package net.telvonix.yygk.entity;

// 系统消息通知
public class NoticeMsgItem {
	public String sendNo;
	public String sendSta;
	public String msgTyp;
	public String dictblId;
	public String title;
	public String acceptUsrId;
	public String sendUsrId;
	public String pkValue;
	public String programID;
	public String mbProgramID;
	public String extras;
	public String sendInfo;
	public String sendDtm;

}
