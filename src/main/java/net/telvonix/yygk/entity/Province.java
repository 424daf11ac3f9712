/*
 * Names a province and lists its cities; level defaults to zero.
 */
package net.telvonix.yygk.entity;

import java.util.ArrayList;

public class Province {
	public String name;
	public int level = 0;
	public ArrayList<City> cities;

}
