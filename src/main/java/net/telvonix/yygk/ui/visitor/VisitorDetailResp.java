/*
 * Holds the fields of a visitor detail response as strings; fastjson fills them through the
 * setters, and the detail screen reads them to fill its views. Every accessor passes its field
 * through unchanged except getIsDoorKeeper, which turns a missing value into an empty string.
 */
package net.telvonix.yygk.ui.visitor;

public class VisitorDetailResp {
    /**
     * The screen's success check does not read this field; it looks for success in the raw
     * response text instead.
     */
    private String result;
    private String visitTyp;
    private String visitorCompany;
    private String visitorNam;
    private String visitorCar;
    private String visitorPhone;
    private String visitorNum;
    private String receiverNam;
    private String visitTime;
    /**
     * The screen checks whether this contains the pending-status text to decide if the visit still
     * awaits a decision; it is also set locally after a successful refusal.
     */
    private String visitStatus;
    private String visitFlowUrl;
    /**
     * Compared against "1" to mark the current user as the door keeper.
     */
    private String isDoorKeeper;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVisitTyp() {
        return visitTyp;
    }

    public void setVisitTyp(String visitTyp) {
        this.visitTyp = visitTyp;
    }

    public String getVisitorCompany() {
        return visitorCompany;
    }

    public void setVisitorCompany(String visitorCompany) {
        this.visitorCompany = visitorCompany;
    }

    public String getVisitorNam() {
        return visitorNam;
    }

    public void setVisitorNam(String visitorNam) {
        this.visitorNam = visitorNam;
    }

    public String getVisitorCar() {
        return visitorCar;
    }

    public void setVisitorCar(String visitorCar) {
        this.visitorCar = visitorCar;
    }

    public String getVisitorPhone() {
        return visitorPhone;
    }

    public void setVisitorPhone(String visitorPhone) {
        this.visitorPhone = visitorPhone;
    }

    public String getVisitorNum() {
        return visitorNum;
    }

    public void setVisitorNum(String visitorNum) {
        this.visitorNum = visitorNum;
    }

    public String getReceiverNam() {
        return receiverNam;
    }

    public void setReceiverNam(String receiverNam) {
        this.receiverNam = receiverNam;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getVisitFlowUrl() {
        return visitFlowUrl;
    }

    public void setVisitFlowUrl(String visitFlowUrl) {
        this.visitFlowUrl = visitFlowUrl;
    }

    /**
     * Returning an empty string instead of null lets callers compare with equals directly. For
     * example, a response without the key yields "" and so is treated as not the door keeper.
     */
    public String getIsDoorKeeper() {
        return isDoorKeeper == null ? "" : isDoorKeeper;
    }

    public void setIsDoorKeeper(String isDoorKeeper) {
        this.isDoorKeeper = isDoorKeeper;
    }
}
