/*
 * Food score response with an overall number, hygiene, taste and service scores, and the user's
 * own values for each.
 */
package net.telvonix.yygk.ui.food;

public class FoodScoreBean {
    public String result;
    public String number;
    public String hygiene;
    public String taste;
    public String service;

    public String user_hygiene;
    public String user_taste;
    public String user_service;

}
