/*
 * Number-and-name option with sub text and a ck flag that starts false.
 */
package net.telvonix.yygk.entity;

public class SelectSubInfo {
	public String no;
	public String name;
	public String sub;
	public boolean ck = false;

}
