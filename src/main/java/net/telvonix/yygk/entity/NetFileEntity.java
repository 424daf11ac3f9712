/*
 * Holds the state of one file upload or download: server id, inner and outer paths, local path,
 * update time, direction and state codes, and length counters.
 */
package net.telvonix.yygk.entity;

//网络文件类
public class NetFileEntity {
	public String upfileuuid=""; // 服务器文件uuid,下载时为服务器文件名(upfileuuid+type)

	public String netpath; // 文件内网地址
	public String updownpath = ""; // 文件外网地址(外网下载时路径)
	public String localfile; // 本地文件地址
	public String modifytime; // 文件更新时间(服务器文件更新时间决定本地文件更新时间修改)

	public int upordown; // 0:上传,1:下载,4:立即传,5立即下
	public int state; // 0:传送中---1:成功---2:失败---3:未开始---4：取消
	public int totallength;
	public int downlength;
	public int virtualuplength;
}
