/*
 * Intent extra key, plus its two values, that tells a transfer screen whether to upload or
 * download.
 */
package net.telvonix.yygk.constant;

/**
 * 上传下载传递数据的标识
 *
 */
public class IntentExtra {

	public static final String UP = "UP";
	public static final String DOWN = "DOWN";

	public static final String UPORDOWN = "UPORDOWN";
}
