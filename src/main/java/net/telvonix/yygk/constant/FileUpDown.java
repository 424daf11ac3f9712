/*
 * Transfer direction codes: 0 for download and 1 for upload.
 */
package net.telvonix.yygk.constant;

public class FileUpDown {

	public static final int DOWN = 0;

	public static final int UP = 1;

}
