/*
 * Holds one mutable integer tag, zero until a caller sets it.
 */
package net.telvonix.yygk.ui.classify.simple.widget;

/**
 * 用于子视图获取主页面传递过来的mi ViewHolder
 */
public class MiViewHolder {
    public int childTag = 0;
}
