/*
 * Builds a header-bar button in code: a FrameLayout 48dp tall and at least 48dp wide. It holds a
 * centred ImageView and a centred white 15sp TextView, both hidden at first. setImageRes and
 * setText each show their own child and hide the other, so one is visible at a time and the last
 * call wins.
 */
package net.telvonix.yygk.ui.schedule;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.util.PixelUtils;

/**
 * 标题栏右侧的一个按钮，显示图片或文字
 */
public class HeaderRightItem extends FrameLayout {
    public ImageView imageView;
    public TextView textView;

    public HeaderRightItem(Context context) {
        super(context);
        // Height is fixed at 48dp while width wraps the content, so a long text widens the button
        // beyond the 48dp minimum.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PixelUtils.dp2px(48)));
        setMinimumWidth(PixelUtils.dp2px(48));
        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        // The image box is a fixed 48dp square, and padding from setImageRes shrinks the picture
        // inside it. For example, 12dp padding leaves a 24dp picture.
        addView(imageView, new LayoutParams(PixelUtils.dp2px(48), PixelUtils.dp2px(48), Gravity.CENTER));
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(PixelUtils.dp2px(12), 0, PixelUtils.dp2px(12), 0);
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageRes(int res, int padding) {
        imageView.setImageResource(res);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }
}
