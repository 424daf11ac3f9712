/*
 * Plain mutable holder for one reception's details: text fields for customer, initiator, guests,
 * plan date, status and summary, plus a list of AgendaBean entries, each reached through a getter
 * and setter pair. No accessor validates, converts or copies: every setter stores the value as
 * given, null included, and every getter returns the stored reference. Fields are declared in
 * several places in the class but all belong to the same object.
 */
package net.telvonix.yygk.ui.reception.bean;

import java.util.List;

public class ReceptionDetailBean {
    private String crmno;
    private String receptionno;
    private String receptionid;
    private String customer;
    private String customerdock;
    private String customerphone;
    private String initiator;
    private String dockphone;
    /**
     * Held as text; nothing here parses it as a date.
     */
    private String plandate;

    private String mainguest;
    private String position;
    private String retinue;
    private String visitaim;
    private String visitor;
    private String todoNo;

    /**
     * Same kind of String field as the rest; no code in this class interprets its value.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReceptionno() {
        return receptionno;
    }

    public void setReceptionno(String receptionno) {
        this.receptionno = receptionno;
    }

    public String getReceptionid() {
        return receptionid;
    }

    public void setReceptionid(String receptionid) {
        this.receptionid = receptionid;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public String getCrmno() {
        return crmno;
    }

    public void setCrmno(String crmno) {
        this.crmno = crmno;
    }

    public String getMainguest() {
        return mainguest;
    }

    public void setMainguest(String mainguest) {
        this.mainguest = mainguest;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRetinue() {
        return retinue;
    }

    public void setRetinue(String retinue) {
        this.retinue = retinue;
    }

    public String getVisitaim() {
        return visitaim;
    }

    public void setVisitaim(String visitaim) {
        this.visitaim = visitaim;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public String getCustomerdock() {
        return customerdock;
    }

    public void setCustomerdock(String customerdock) {
        this.customerdock = customerdock;
    }

    public String getDockphone() {
        return dockphone;
    }

    public void setDockphone(String dockphone) {
        this.dockphone = dockphone;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getCustomerphone() {
        return customerphone;
    }

    public void setCustomerphone(String customerphone) {
        this.customerphone = customerphone;
    }

    /**
     * Participants is a single String rather than a list, unlike agenda.
     */
    private String participants;
    private String initiatorphone;

    public String getParticipants() {
        return participants;
    }

    public void setParticipants(String participants) {
        this.participants = participants;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public String getInitiatorphone() {
        return initiatorphone;
    }

    public void setInitiatorphone(String initiatorphone) {
        this.initiatorphone = initiatorphone;
    }

    /**
     * replystatus and status are separate fields, and setting one leaves the other unchanged.
     */
    private String replystatus;

    public String getReplystatus() {
        return replystatus;
    }

    public void setReplystatus(String replystatus) {
        this.replystatus = replystatus;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTodoNo() {
        return todoNo;
    }

    public void setTodoNo(String todoNo) {
        this.todoNo = todoNo;
    }

    private String summary;

    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * An agenda that was never set stays null rather than becoming an empty list, so readers must
     * check before iterating.
     */
    private List<AgendaBean> agenda;

    public List<AgendaBean> getAgenda() {
        // Returns the stored list itself, so changes made through the result show up in this
        // object.
        return agenda;
    }
    public void setAgenda(List<AgendaBean> agenda) {
        // Keeps the caller's list reference, so later changes to that list are seen here.
        this.agenda = agenda;
    }

    /**
     * One agenda entry with start time, end time and name, all as text; because it is static,
     * entries can be created without an outer ReceptionDetailBean.
     */
    public static class AgendaBean {
        /**
         * Times are kept as given; nothing checks that starttime comes before endtime.
         */
        private String starttime;
        private String endtime;
        private String agendaname;

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getAgendaname() {
            return agendaname;
        }

        public void setAgendaname(String agendaname) {
            this.agendaname = agendaname;
        }
    }
}
