package net.telvonix.yygk.entity;

/**
 * 弹出菜单的一项: code (no), icon resource (-1 or 0 for none), name and badge number.
 */
public class PopupMenuItem {
    public String no;
    public int icon;
    public String name;
    public int num;

    public PopupMenuItem() {
    }

    public PopupMenuItem(String no, int icon, String name, int num) {
        this.no = no;
        this.icon = icon;
        this.name = name;
        this.num = num;
    }
}
