/*
 * Horizontally scrolling row of radio-button tabs paired with a ViewPager, both inflated from
 * custom_tab_layout. setViews sets the pager adapter and builds one RadioButton per title, with
 * the button's id equal to its index. Checking a button moves the pager and scrolls the row, and a
 * page swipe clicks the matching button, so the two stay in step. setDefaultIndex and
 * setVisibleCount only take effect if called before setViews.
 */
package net.telvonix.yygk.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.telvonix.yygk.R;

public class CustomTabView extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "CustomTabView";

    private HorizontalScrollView scrollView;
    private RadioGroup tabGroup;
    private ViewPager contentViewPager;
    private FragmentPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    /**
     * Pixel width of each tab, computed by caculateIndicatorWidth during setViews.
     */
    private int indicatorWidth = 0;
    private int defaultIndex = 0;
    /**
     * Number of tabs that fit across the screen before the row has to scroll.
     */
    private int visibleCount = 4;

    public void setItemChecked(OnItemChecked itemChecked) {
        this.itemChecked = itemChecked;
    }

    private OnItemChecked itemChecked;

    ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
        @Override
        public void onPageSelected(int position) {
            // Clicking the button, rather than only changing the pager, sends swipes through
            // onCheckedChanged, so the callback and the row scroll also run.
            if (tabGroup != null && tabGroup.getChildCount() > position){
                ((RadioButton) tabGroup.getChildAt(position)).performClick();

           }
        }
    };

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_tab_layout, null);
        scrollView = (HorizontalScrollView) view
                .findViewById(R.id.title_scrollview);
        tabGroup = (RadioGroup) view.findViewById(R.id.tab_content);
        contentViewPager = (ViewPager) view.findViewById(R.id.custom_viewpager);

        tabGroup.setOnCheckedChangeListener(this);
        contentViewPager.setOnPageChangeListener(onPageChangeListener);

        addView(view);
    }

    public void setViews(String[] titles,FragmentPagerAdapter pagerAdapter) {
        System.out.println("set params");
        if (pagerAdapter!=null){
            contentViewPager.setAdapter(pagerAdapter);
            System.out.println("page size is "+contentViewPager.getAdapter().getCount());
        }
        contentViewPager.invalidate();
        // Keeps one page per title alive, so switching tabs does not tear down pages.
        contentViewPager.setOffscreenPageLimit(titles.length);
        if (titles.length > 0){
            caculateIndicatorWidth(titles.length);
            System.out.println("indicator width is "+indicatorWidth);
            tabGroup.removeAllViews();
            for (int i = 0; i < titles.length; i++) {
                RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_button_layout, null);
                // The id equals the index, which onCheckedChanged uses both to find the button and
                // as the pager position.
                radioButton.setId(i);
                radioButton.setText(titles[i]);
                radioButton.setLayoutParams(new FrameLayout.LayoutParams(indicatorWidth,FrameLayout.LayoutParams.MATCH_PARENT));
                tabGroup.addView(radioButton);
            }
            // Clicking the default button checks it and so runs onCheckedChanged; a default out of
            // range leaves nothing checked.
            RadioButton button = (RadioButton) tabGroup.getChildAt(defaultIndex);
            if (button!=null){
                button.performClick();
            }
            tabGroup.invalidate();
        }

    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {

        // Ids with no matching child, such as the -1 that RadioGroup sends when the check is
        // cleared, are ignored.
        if (tabGroup.getChildAt(checkId)==null){
            return;
        }
        if (itemChecked!=null){
            itemChecked.onCheckedItem(checkId);
        }
        System.err.println("item changed "+checkId);
        contentViewPager.setCurrentItem(checkId);

        // Scrolls so the checked tab is the last one visible: with visibleCount 4 and tabs 270 px
        // wide, checking tab 5 gives (5 + 1 - 4) * 270 = 540; tabs below index visibleCount scroll
        // to 0.
        final int offset = checkId > visibleCount-1?(checkId+1-visibleCount)*indicatorWidth:0;
        System.err.println("scroll offset "+offset);
        // The scroll is posted to run 200 ms later on the calling thread's Looper instead of
        // running at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(offset, 0);
            }
        }, 200);
    }

    /**
     * This is a calculation on the tab size in the horizontal scrolling
     */
    private void caculateIndicatorWidth(int length) {
        DisplayMetrics phone = new DisplayMetrics();
        WindowManager dis = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        dis.getDefaultDisplay().getMetrics(phone);

        // A few tabs share the screen width equally, while more tabs each get a visibleCount
        // share: on a 1080 px screen, 3 titles give 360 px, and 6 titles with visibleCount 4 give
        // 270 px.
        if (length <= visibleCount) {
            indicatorWidth = phone.widthPixels / length;
        } else {
            indicatorWidth = phone.widthPixels / visibleCount;
        }

    }

    public interface OnItemChecked{
        void onCheckedItem(int position);
    }
}
