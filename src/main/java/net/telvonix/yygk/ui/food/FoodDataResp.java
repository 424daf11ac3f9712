/*
 * Response wrapper holding a result status and a list of FoodBean rows.
 */
package net.telvonix.yygk.ui.food;

import java.util.List;

public class FoodDataResp {
    public String result;
    public List<FoodBean> rows;
}
