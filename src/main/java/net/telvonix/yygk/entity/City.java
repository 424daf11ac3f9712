package net.telvonix.yygk.entity;

import java.util.ArrayList;

/**
 * 省/市/区 三级中的一项：省的 child 是市，市的 child 是区
 */
public class City {
    public String no;
    public String name;
    /**
     * 层级：0 省，1 市，2 区
     */
    public int leval;
    /**
     * 是否选中
     */
    public boolean ck = false;
    public ArrayList<City> child;
}
