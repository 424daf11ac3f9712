package net.telvonix.yygk.ui.schedule.beans;

import android.content.res.Resources;
import android.view.View;

/**
 * 标题栏右侧一项的描述:图标或文字,及其点击事件
 */
public class HeaderRightBean {

    private int imageRes;
    private int imagePadding;
    private String text;
    private View.OnClickListener clickListener;

    public HeaderRightBean(int imageRes, View.OnClickListener clickListener) {
        this.imageRes = imageRes;
        // 图标默认四周留白 12dp
        this.imagePadding = (int) (12 * Resources.getSystem().getDisplayMetrics().density);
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
