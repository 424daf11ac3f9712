/*
 * Parsed company list response: result status, total count as text, and rows.
 */
package net.telvonix.yygk.ui.crm;

import java.util.ArrayList;

public class CompanyNameList {
    public String result;
    public String total;
    public String matchall;
    public String contactMatch;
    public ArrayList<CompanyInfo> rows;
}
