/*
 * Plain pair of a number and a name, both starting null.
 */
package net.telvonix.yygk.entity;

public class TwoInfo {
    public String no;
    public String name;
}
