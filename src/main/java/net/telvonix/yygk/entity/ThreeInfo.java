/*
 * Holds an id, number, name and value; id starts empty, not null.
 */
package net.telvonix.yygk.entity;

public class ThreeInfo {
    public String id = "";
    public String no;
    public String name;
    public String value;

}
