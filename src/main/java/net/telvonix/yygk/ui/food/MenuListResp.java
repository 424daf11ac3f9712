/*
 * Menu response holding a result flag and the category rows.
 */
package net.telvonix.yygk.ui.food;

import java.util.List;

public class MenuListResp {
    public String result;
    public List<MenuBean> rows;
}
