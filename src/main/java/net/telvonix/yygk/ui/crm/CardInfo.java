/*
 * Holds contact fields such as name, organization, title, phone, email and website, each as a
 * string list.
 */
package net.telvonix.yygk.ui.crm;

import java.util.ArrayList;

public class CardInfo {
	public ArrayList<String> label;
	public ArrayList<String> formatted_name;
	public ArrayList<String> organization;
	public ArrayList<String> title;
	public ArrayList<String> telephone;// phone
	public ArrayList<String> email;
	public ArrayList<String> url;// website

}
