/*
 * Segmented tab strip that builds one equally weighted TextView per title and marks the chosen tab
 * as selected. setTitleList rebuilds the tabs. A tap selects the tapped tab, then goes to an
 * OnTabClickListener if one is set, or else to the ViewPager given through setupWithViewPager.
 * That pager's page changes select the matching tab in turn, so one of those two setters has to be
 * called before tabs are tapped.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.PixelUtils;

/**
 * 一般用于标签目录的上方,滑动会联动,或点击选项,联动滑动
 */
public class CustomTabLayout extends LinearLayout {
    /**
     * Holds the tab TextViews; a child's index equals its tab index, which both the click handler
     * and the page listener rely on.
     */
    private LinearLayout container;
    private ViewPager viewPager;
    private OnTabClickListener onTabClickListener;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_custom_tablayout, this);
        container = (LinearLayout) findViewById(R.id.view_custom_tabLayout_container);
    }

    /**
     * 设置显示的标题文字
     *
     * @param titleList    参数
     * @param defaultIndex 参数为默认选中的item下标
     */
    public void setTitleList(List<String> titleList, int defaultIndex) {
        // Old tabs are removed first, so repeated calls replace the tabs rather than add to them;
        // a null list leaves the strip empty.
        container.removeAllViews();
        if (titleList != null) {
            for (int i = 0; i < titleList.size(); i++) {
                TextView textView = new TextView(getContext());
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                params.weight = 1f;
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                // The outer tabs get end-cap backgrounds and the inner ones a middle background; a
                // single title counts as first and gets the left cap.
                if (i == 0) {
                    textView.setBackgroundResource(R.drawable.view_custom_tablayout_item_left);
                } else if (i == titleList.size() - 1) {
                    textView.setBackgroundResource(R.drawable.view_custom_tablayout_item_right);
                } else {
                    textView.setBackgroundResource(R.drawable.view_custom_tablayout_item_center);
                }
                // Each tab is shifted left by i dp, so neighbours overlap by one dp and their
                // borders merge; for example, the third tab moves 2 dp.
                textView.setTranslationX(PixelUtils.dp2px(-i));
                textView.setTextColor(getResources().getColorStateList(R.color.text_white_theme_selector));
                textView.setTextSize(11);
                textView.setText(titleList.get(i));
                // The tag carries the tab index for the shared click handler below.
                textView.setTag(i);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is updated before dispatch, so the tapped tab shows as
                        // selected even if the listener changes nothing.
                        int index = (int) v.getTag();

                        for (int i = 0; i < container.getChildCount(); i++) {
                            container.getChildAt(i).setSelected(index == i);
                        }

                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick(index);
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    }
                });
                container.addView(textView);
            }
            // A default index out of range leaves no tab selected.
            if (defaultIndex >= 0 && defaultIndex < container.getChildCount()) {
                container.getChildAt(defaultIndex).setSelected(true);
            }
        }
    }

    /**
     * 传入ViewPager,两者联动
     */
    public void setupWithViewPager(ViewPager vp) {
        if (vp != null) {
            viewPager = vp;
            // Each call adds another page listener to the pager; none is ever removed.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions beyond the current tab count are ignored.
                    if (position >= 0 && position < container.getChildCount()) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            container.getChildAt(i).setSelected(position == i);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * 不用传入ViewPager,点击事件自行处理以及更改选中的index
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
