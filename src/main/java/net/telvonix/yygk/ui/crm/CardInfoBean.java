/*
 * Serializable holder of one string per contact field, plus two landline number fields.
 */
package net.telvonix.yygk.ui.crm;

import java.io.Serializable;

public class CardInfoBean implements Serializable {

	public String label;
	public String formatted_name;
	public String organization;
	public String title;
	public String telephone;// phone
	public String email;
	public String url;// website
	//座机
	public String zuoji1;
	public String zuoji2;

}
