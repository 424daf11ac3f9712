/*
 * Holds the reply of the vehicle arrangement request: a result, a total and rows. Each row
 * describes one trip with its type, pick type, car numbers, planned start and end, arrival time,
 * route, flight, people, and the person responsible with a phone number. Every field is a String
 * filled by its setter. Every getter returns its field unchanged, so absent values read as null
 * rather than "".
 */
package net.telvonix.yygk.ui.reception.bean;

import java.util.List;

/**
 * 用车安排的返回
 */
public class CarInfoBean {
    private String result;
    /**
     * total is text and is not derived from rows, so parse it before using it as a number.
     */
    private String total;
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Null when the reply holds no rows, not an empty list, so check before iterating.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One trip; the times are left as the reply's strings, with no parsing and no ordering check
     * between planned start and end.
     */
    public static class RowsBean {
        private String type;
        private String picktype;
        private String carnumbers;
        private String planstarttime;
        private String planendtime;
        private String arrivetime;
        private String origin;
        private String destination;
        private String flight;
        private String people;
        private String responser;
        private String responserphone;

        /**
         * type and picktype are separate strings, and no fixed set of values is checked here.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPicktype() {
            return picktype;
        }

        public void setPicktype(String picktype) {
            this.picktype = picktype;
        }

        public String getCarnumbers() {
            return carnumbers;
        }

        public void setCarnumbers(String carnumbers) {
            this.carnumbers = carnumbers;
        }

        public String getPlanstarttime() {
            return planstarttime;
        }

        public void setPlanstarttime(String planstarttime) {
            this.planstarttime = planstarttime;
        }

        public String getPlanendtime() {
            return planendtime;
        }

        public void setPlanendtime(String planendtime) {
            this.planendtime = planendtime;
        }

        public String getArrivetime() {
            return arrivetime;
        }

        public void setArrivetime(String arrivetime) {
            this.arrivetime = arrivetime;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getFlight() {
            return flight;
        }

        public void setFlight(String flight) {
            this.flight = flight;
        }

        public String getPeople() {
            return people;
        }

        public void setPeople(String people) {
            this.people = people;
        }

        public String getResponser() {
            return responser;
        }

        public void setResponser(String responser) {
            this.responser = responser;
        }

        /**
         * The phone number is text, kept as received, and null when absent.
         */
        public String getResponserphone() {
            return responserphone;
        }

        public void setResponserphone(String responserphone) {
            this.responserphone = responserphone;
        }
    }
}
