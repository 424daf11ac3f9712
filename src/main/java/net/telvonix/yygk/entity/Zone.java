/*
 * Names a zone with its parent and grandparent keys; leval defaults to 3.
 */
package net.telvonix.yygk.entity;

public class Zone {
	public String parent;//上级主键
	public String gradparent;//上上级主键
	public String name;
	public int leval = 3;
}
