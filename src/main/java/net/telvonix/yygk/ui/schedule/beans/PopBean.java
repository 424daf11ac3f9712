/*
 * One choice in a pop-up list: an id and a display name. Both are public fields and are also
 * reachable through getters and setters. The no-argument constructor leaves both null.
 */
package net.telvonix.yygk.ui.schedule.beans;

/**
 * 弹出选择列表的一项(编号 + 名称)
 */
public class PopBean {

    public PopBean() {
    }

    public PopBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
