/*
 * Serializable pair of a project name and a project number.
 */
package net.telvonix.yygk.entity;

import java.io.Serializable;

public class ProEntity implements Serializable {
    public String proName;
    public String proNo;
}
