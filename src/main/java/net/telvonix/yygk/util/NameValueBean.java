/*
 * A mutable name/value pair with a checked flag that starts as false.
 */
package net.telvonix.yygk.util;

public class NameValueBean {
	public String Name;

	public String Value;

    public boolean isChecked = false;
}
