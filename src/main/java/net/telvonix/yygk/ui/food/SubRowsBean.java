/*
 * One dish as parsed from the menu response, plus count (chosen quantity) and parent (owning
 * category), which the client sets.
 */
package net.telvonix.yygk.ui.food;

public class SubRowsBean {
    public String img;
    public String like;
    public String name;
    public String pkvalue;
    public String price;
    public String subscribe;
    public String unlike;
    public int count = 0;
    /**
     * 这条数据的赞踩状态, 1赞过, -1踩过
     */
    public String status;
    public MenuBean parent;

}
