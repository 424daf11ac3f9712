/*
 * One labelled value shown in an open salary row's nested list.
 */
package net.telvonix.yygk.ui.cash;

/**
 * 薪资item的键值对
 */
public class SalaryDetailPair {

    public String title;
    public String value;
}
