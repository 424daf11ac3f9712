/*
 * Holds app-wide constants: a debug switch and the package name.
 */
package net.telvonix.yygk.util;

public class Contants {
    public static final boolean DEBUG = true;											 //是否调试app
    public static final String PACKAGE_NAME = "net.telvonix.yygk";



}
