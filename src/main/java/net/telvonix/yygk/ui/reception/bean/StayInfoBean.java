/*
 * Mutable holder for one stay record, with every field a String behind getter and setter pairs and
 * no checks. StayListAdapter reads every field except result to fill one list row.
 */
package net.telvonix.yygk.ui.reception.bean;

public class StayInfoBean {
    /**
     * Not displayed by StayListAdapter, which reads only the fields below.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String hotel;
    private String planstarttime;
    private String planendtime;
    private String roomnumber;
    /**
     * Price is text, so any currency or decimal form comes through as stored.
     */
    private String price;
    private String responser;
    /**
     * This phone is both displayed and handed to the call and message actions in StayListAdapter.
     */
    private String responserphone;
    public String getHotel() {
        return hotel;
    }

    public void setHotel(String hotel) {
        this.hotel = hotel;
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

    public String getRoomnumber() {
        return roomnumber;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getResponser() {
        return responser;
    }

    public void setResponser(String responser) {
        this.responser = responser;
    }

    public String getResponserphone() {
        return responserphone;
    }

    public void setResponserphone(String responserphone) {
        this.responserphone = responserphone;
    }
}
