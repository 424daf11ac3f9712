/*
 * Integer states of a file transfer, from idle through downloading, suspended, waiting, failed,
 * done, started and deleted. No state here uses the value 1, so the values are codes, not an
 * ordered progression.
 */
package net.telvonix.yygk.constant;

public class FileUpDownState {

	/** 空闲 **/
	public static final int STATE_NONE = 0;
	/** 下载中 **/
	public static final int STATE_DOWNLOADING = 2;
	/** 挂起 **/
	public static final int STATE_SUSPEND = 3;
	/** 等待 **/
	public static final int STATE_WATTING = 4;
	/** 失败 **/
	public static final int STATE_FAIL = 5;
	/** 完全下载 **/
	public static final int STATE_SUCCESS = 6;
	/** 开始 **/
	public static final int STATE_START = 7;
	/** 删除 **/
	public static final int STATE_DELETE = 8;

}
