/*
 * One row of FoodDataResp, pairing a number with a key value.
 */
package net.telvonix.yygk.ui.food;

public class FoodBean {
    public String number;    //打分号
    public String pkvalue;   //主键
}
