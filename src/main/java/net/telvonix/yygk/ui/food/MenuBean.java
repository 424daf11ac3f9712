/*
 * Menu category holding a title, a count and its dishes. sortData links each dish back to this
 * category.
 */
package net.telvonix.yygk.ui.food;

import java.util.List;

public class MenuBean {
    public String title;
    public int count;
    public List<SubRowsBean> subrows;
}
