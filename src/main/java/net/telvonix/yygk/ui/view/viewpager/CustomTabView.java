/*
 * Combines a MagicIndicator tab strip and a CustomViewPager from one inflated layout into a titled
 * pager whose swiping can be switched off. The constructor reads XML attributes into size and
 * color fields, then builds one ComTextNavigatorAdapter and one CommonNavigator. Nothing is shown
 * until setViews hands over titles and a PagerAdapter, attaches the navigator and binds the
 * indicator to the pager so scrolling and selection stay in step. The adapter reads the outer
 * fields (text size, colors, padding, indicator shape) each time it builds views, so setters such
 * as setTabPadding only affect views built after they are called.
 */
package net.telvonix.yygk.ui.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.telvonix.yygk.R;
import net.telvonix.yygk.util.CustomViewPager;

public class CustomTabView extends FrameLayout {

    private CustomViewPager mViewPager;
    private int mTextSize = 14;
    private int mNormalTextColor = 0;
    private int mSelectedTextColor = 0;
    /**
     * Line width in pixels, taken from the indicatorMode attribute; any nonzero value makes
     * getIndicator use an exact width and ignore mode.
     */
    private int indicatorWidth = 0;
    /**
     * LinePagerIndicator mode read from lineMode; it is used only while indicatorWidth is 0.
     */
    private int mode = 0;
    private int indicatorHeight = 0;

    private Context context;
    private int tabHeight;
    private ComTextNavigatorAdapter navigatorAdapter;
    private MagicIndicator indicator;
    private CommonNavigator navigator;
    private int tabPadding = 0;
    private OnTabClickListener onTabClickListener;

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.custom_tab_layout_new, this);

        indicator = (MagicIndicator) findViewById(R.id.custom_indicator);
        mViewPager = (CustomViewPager) findViewById(R.id.custom_viewpager);

        // Defaults are in pixels: a 40dp tab strip and a 1dp indicator line. Each attribute below
        // replaces its default only when it is present in XML.
        tabHeight = UIUtil.dip2px(context, 40);
        indicatorHeight = UIUtil.dip2px(context, 1);
        Drawable drawable = null;
        boolean adjustMode = true;
        boolean canScroll = false;
        // Text size is kept in pixels (14sp converted here), which is why title views later set it
        // with COMPLEX_UNIT_PX rather than SP.
        mTextSize =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                        .getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabView);
        if (typedArray.hasValue(R.styleable.CustomTabView_tab_height)) {
            tabHeight =
                    typedArray.getDimensionPixelSize(R.styleable.CustomTabView_tab_height,
                            tabHeight);
        }
        if (typedArray.hasValue(R.styleable.CustomTabView_tab_bg_color)) {
            drawable =
                    typedArray.getDrawable(R.styleable.CustomTabView_tab_bg_color);
        }
        if (typedArray.hasValue(R.styleable.CustomTabView_text_size)) {
            mTextSize =
                    typedArray.getDimensionPixelSize(R.styleable.CustomTabView_text_size,
                            mTextSize);
        }
        // Without these attributes both colors stay 0, which as an ARGB value is fully
        // transparent, for both the titles and the indicator line.
        if (typedArray.hasValue(R.styleable.CustomTabView_normal_text_color)) {
            mNormalTextColor =
                    typedArray.getColor(R.styleable.CustomTabView_normal_text_color, 0);
        }

        if (typedArray.hasValue(R.styleable.CustomTabView_selected_text_color)) {
            mSelectedTextColor =
                    typedArray.getColor(R.styleable.CustomTabView_selected_text_color, 0);
        }

        if (typedArray.hasValue(R.styleable.CustomTabView_adjust_mode)) {
            adjustMode = typedArray.getBoolean(R.styleable.CustomTabView_adjust_mode, true);
        }

        // The indicatorMode attribute is read as a dimension, not as a mode, and lands in
        // indicatorWidth.
        if (typedArray.hasValue(R.styleable.CustomTabView_indicatorMode)) {
            indicatorWidth =
                    typedArray.getDimensionPixelSize(R.styleable.CustomTabView_indicatorMode, 0);
        }
        if (typedArray.hasValue(R.styleable.CustomTabView_lineMode)) {
            mode =
                    typedArray.getInt(R.styleable.CustomTabView_lineMode, 0);
        }

        if (typedArray.hasValue(R.styleable.CustomTabView_indicator_height)) {
            indicatorHeight = typedArray.getDimensionPixelSize(
                    R.styleable.CustomTabView_indicator_height, indicatorHeight);
        }

        // Swiping between pages is off unless custom_can_scroll is set; the true fallback is never
        // reached because presence is checked first.
        if (typedArray.hasValue(R.styleable.CustomTabView_custom_can_scroll)) {
            canScroll = typedArray.getBoolean(R.styleable.CustomTabView_custom_can_scroll, true);
        }
        // Recycle only after every attribute has been read; the array must not be used after this.
        typedArray.recycle();

        indicator.getLayoutParams().height = tabHeight;
        indicator.setBackgroundDrawable(drawable);

        // The navigator is created here but attached to the indicator only in setViews, so the
        // strip stays empty until that call.
        navigatorAdapter = new ComTextNavigatorAdapter();
        navigator = new CommonNavigator(context);
        navigator.setAdjustMode(adjustMode);
        navigator.setAdapter(navigatorAdapter);
        mViewPager.setCanScroll(canScroll);
    }

    public interface OnTabClickListener {
        /**
         * Return true to consume the click so the pager stays on its page; return false to let the
         * default page change happen.
         */
        boolean onTabClick(int index);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Padding is read when each title view is built, so call this before setViews or before
     * anything that triggers notifyDataSetChanged.
     */
    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    /**
     * Supplies one title view per entry in titles plus a single line indicator; per-tab colors
     * live in two arrays that run parallel to titles.
     */
    public class ComTextNavigatorAdapter extends CommonNavigatorAdapter {

        List<String> titles = new ArrayList<String>();
        int[] normalColors;
        int[] selectedColors;

        public ComTextNavigatorAdapter() {

        }

        /**
         * Copies the list so later changes by the caller do not reach the tabs, and resets every
         * tab to the current normal and selected colors; a null list leaves everything as it was.
         */
        public void setTitles(List<String> mTitles) {
            if (mTitles == null) {
                return;
            }

            titles = new ArrayList<String>(mTitles);
            int tabSize = mTitles.size();
            normalColors = new int[tabSize];
            selectedColors = new int[tabSize];
            for (int i = 0; i < tabSize; i++) {
                normalColors[i] = mNormalTextColor;
                selectedColors[i] = mSelectedTextColor;
            }
            notifyDataSetChanged();
        }

        public void setTitle(int position, String title) {
            // Valid positions run from 0 to size-1; with no titles size-1 is -1, so every position
            // is ignored.
            if (position < 0 || position > titles.size() - 1) {
                return;
            }
            titles.set(position, title);
            notifyDataSetChanged();
        }

        /**
         * color is a resource id and is resolved to an ARGB value here; isSelected picks whether
         * it replaces that one tab's selected or normal color. The color arrays are sized by
         * setTitles, so call it first.
         */
        public void setTextColor(int position, @ColorRes int color, boolean isSelected) {
            if (position < 0 || position > titles.size() - 1) {
                return;
            }

            int temp = getContext().getResources().getColor(color);
            if (isSelected) {
                selectedColors[position] = temp;
            } else {
                normalColors[position] = temp;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int i) {
            PagerTitleView simplePagerTitleView = new PagerTitleView(context);
            simplePagerTitleView.getContentLeft();
            simplePagerTitleView.setText(titles.get(i));
            simplePagerTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            simplePagerTitleView.setNormalColor(normalColors[i]);
            simplePagerTitleView.setSelectedColor(selectedColors[i]);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            simplePagerTitleView.setPadding(tabPadding);
            simplePagerTitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current tab does nothing. Otherwise the listener, if set,
                    // decides first, and the pager moves to i only when it returns false or no
                    // listener is set.
                    if (mViewPager != null && i != mViewPager.getCurrentItem()) {
                        if (onTabClickListener == null || !onTabClickListener.onTabClick(i)) {
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The line always takes the selected text color; it has no color attribute of its own.
            indicator.setColors(mSelectedTextColor);
            // Example: an indicatorWidth of 60px gives a fixed 60px line under the selected tab,
            // whatever mode holds; with 0, the lineMode value decides the width.
            if (indicatorWidth != 0) {
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(indicatorWidth);
            } else {
                indicator.setMode(mode);
            }
            indicator.setLineHeight(indicatorHeight);
            return indicator;
        }
    }

    /**
     * Order matters: titles go into the adapter before the navigator is attached, so the indicator
     * reads the right count. bind then links page scroll and selection events to the strip. titles
     * must not be null.
     */
    public void setViews(List<String> titles, PagerAdapter mPagerAdapter) {
        navigatorAdapter.setTitles(titles);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeping as many offscreen pages as there are tabs retains every page once it is created;
        // for example, 4 tabs keep all 4 pages alive while switching.
        mViewPager.setOffscreenPageLimit(titles.size());
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    /**
     * visible takes a View visibility constant such as View.GONE.
     */
    public void setIndicatorVisible(int visible) {
        indicator.setVisibility(visible);
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    public int getTabHeight() {
        return tabHeight;
    }

    /**
     * Exposes the adapter so callers can rename or recolor single tabs after setViews.
     */
    public ComTextNavigatorAdapter getNavigatorAdapter() {
        return navigatorAdapter;
    }
}
