/*
 * Holds one period's board figures as strings, as fastjson fills them from one of the "day",
 * "week" or "month" objects in the board reply. There are four pairs of figures, each a new count
 * and a chain-add value, for clients, contacts, work records and sale opportunities. Every getter
 * returns "0" when its field is null or empty. This lets the fragment call contains on any getter
 * result, even for a bean made with the no-argument constructor. Setters store the value
 * unchanged.
 */
package net.telvonix.yygk.ui.stat_board;

import android.text.TextUtils;

public class CrmStatBean {
    /**
     * Fields keep the raw parsed text and are null when the key was absent; only the getters apply
     * the "0" fallback.
     */
    private String clientnewnum;
    private String clientchainadd;
    private String contactnewnum;
    private String contactchainadd;
    private String workrecordnewnum;
    private String workrecordchainadd;
    private String saleopportunitynewnum;
    private String saleopportunitychainadd;

    public String getClientnewnum() {
        // For example, a missing or "" clientnewnum reads back as "0", while " " is not empty and
        // is returned as is.
        return TextUtils.isEmpty(clientnewnum)? "0":clientnewnum;
    }

    public void setClientnewnum(String clientnewnum) {
        this.clientnewnum = clientnewnum;
    }

    public String getClientchainadd() {
        return TextUtils.isEmpty(clientchainadd)? "0":clientchainadd;
    }

    public void setClientchainadd(String clientchainadd) {
        this.clientchainadd = clientchainadd;
    }

    public String getContactnewnum() {
        return TextUtils.isEmpty(contactnewnum)? "0":contactnewnum;
    }

    public void setContactnewnum(String contactnewnum) {
        this.contactnewnum = contactnewnum;
    }

    public String getContactchainadd() {
        return TextUtils.isEmpty(contactchainadd)? "0":contactchainadd;
    }

    public void setContactchainadd(String contactchainadd) {
        this.contactchainadd = contactchainadd;
    }

    public String getWorkrecordnewnum() {
        return TextUtils.isEmpty(workrecordnewnum)? "0":workrecordnewnum;
    }

    public void setWorkrecordnewnum(String workrecordnewnum) {
        this.workrecordnewnum = workrecordnewnum;
    }

    public String getWorkrecordchainadd() {
        return TextUtils.isEmpty(workrecordchainadd)? "0":workrecordchainadd;
    }

    public void setWorkrecordchainadd(String workrecordchainadd) {
        this.workrecordchainadd = workrecordchainadd;
    }

    public String getSaleopportunitynewnum() {
        return TextUtils.isEmpty(saleopportunitynewnum)? "0":saleopportunitynewnum;
    }

    public void setSaleopportunitynewnum(String saleopportunitynewnum) {
        this.saleopportunitynewnum = saleopportunitynewnum;
    }

    public String getSaleopportunitychainadd() {
        return TextUtils.isEmpty(saleopportunitychainadd)? "0":saleopportunitychainadd;
    }

    public void setSaleopportunitychainadd(String saleopportunitychainadd) {
        this.saleopportunitychainadd = saleopportunitychainadd;
    }
}
