package net.telvonix.yygk.ui.view.viewpager;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * One tab title of CustomTabView: a single centred line of text that takes the selected color
 * while its page is current and the normal color otherwise.
 */
public class PagerTitleView extends TextView implements IPagerTitleView {

    private int mNormalColor;
    private int mSelectedColor;

    public PagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    /**
     * The same padding on the left and right of the text.
     */
    public void setPadding(int padding) {
        setPadding(padding, 0, padding, 0);
    }

    /**
     * The left edge of the text inside this view, in this view's parent coordinates.
     */
    public int getContentLeft() {
        int textWidth = (int) getPaint().measureText(String.valueOf(getText()));
        return getLeft() + (getWidth() - textWidth) / 2;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }
}
