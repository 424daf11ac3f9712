/*
 * Number-and-name option whose check flag is text, defaulting to "0".
 */
package net.telvonix.yygk.entity;

public class SelectInfo {
	public String no;
	public String name;
	// 0-select更新;1-回退(退回的时节点处理人list中不会带此节点人处理人信息，而此节点此轮次只有此用户一人处理，所以需要此仅有的处理人信息，直接选中)
	public String check = "0";
}
