/*
 * Describes one header-bar button as either an image resource or a text, plus its click listener.
 * Each constructor sets only one of the two, leaving imageRes at 0 or text null. The image padding
 * is always 12dp, converted once when the bean is made. Nothing can change any value after
 * construction.
 */
package net.telvonix.yygk.ui.schedule.beans;

import android.view.View;

import net.telvonix.yygk.util.PixelUtils;

/**
 * 标题栏右侧的一个按钮：图片或文字，及点击事件（HeaderLayout.setRight）
 */
public class HeaderRightBean {
    private int imageRes;
    private int imagePadding = PixelUtils.dp2px(12);
    private String text;
    private View.OnClickListener clickListener;

    public HeaderRightBean(int imageRes, View.OnClickListener clickListener) {
        this.imageRes = imageRes;
        this.clickListener = clickListener;
    }

    public HeaderRightBean(String text, View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getImagePadding() {
        return imagePadding;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
