/*
 * Number-and-name option with extra text and a boolean check that starts false.
 */
package net.telvonix.yygk.entity;

public class SelectInfo1 {
	public String no;
	public String name;
	public String other="";
	public boolean check = false;

}
