/*
 * Holds the rating of a meal booking. Every field is a String: result, total, separate user values
 * for taste, hygiene, service and indus, and the comment text. Each field has a plain getter and
 * setter with no checks. Because the values are text, any reader that needs numbers has to parse
 * them itself.
 */
package net.telvonix.yygk.ui.foodorder.detail;

/**
 * 餐桌预订的评价
 */
public class FoodCommentBean {
    private String result;
    private String total;
    private String user_taste;
    private String user_hygiene;
    private String user_service;
    private String user_indus;
    private String comment;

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

    public String getUser_taste() {
        return user_taste;
    }

    public void setUser_taste(String user_taste) {
        this.user_taste = user_taste;
    }

    public String getUser_hygiene() {
        return user_hygiene;
    }

    public void setUser_hygiene(String user_hygiene) {
        this.user_hygiene = user_hygiene;
    }

    public String getUser_service() {
        return user_service;
    }

    public void setUser_service(String user_service) {
        this.user_service = user_service;
    }

    public String getUser_indus() {
        return user_indus;
    }

    public void setUser_indus(String user_indus) {
        this.user_indus = user_indus;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
