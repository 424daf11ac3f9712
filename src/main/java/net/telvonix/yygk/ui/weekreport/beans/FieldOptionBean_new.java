/*
 * Holds an array of name-value lists in one public field.
 */
package net.telvonix.yygk.ui.weekreport.beans;

import java.util.ArrayList;

import net.telvonix.yygk.util.NameValueBean;

public class FieldOptionBean_new {

    public ArrayList<NameValueBean>[] fields;

}
