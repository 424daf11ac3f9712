/*
 * Holds rows, no and name strings; others stays null unless the four-argument constructor supplies
 * a list, which is stored as given rather than copied.
 */
package net.telvonix.yygk.entity;

import java.util.ArrayList;

public class SimpleResponeInfo {
    public String rows;
    public String no;
    public String name;
    public ArrayList<String> others=null;

    public SimpleResponeInfo(String rows, String no, String name) {
        this.rows = rows;
        this.no = no;
        this.name = name;
    }

    public SimpleResponeInfo(String rows, String no, String name, ArrayList<String> others) {
        this.rows = rows;
        this.no = no;
        this.name = name;
        this.others = others;
    }
}
