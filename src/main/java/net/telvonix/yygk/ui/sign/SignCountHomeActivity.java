/*
 * Hosts one SignCountFragment per attendance status in a tab view. It keeps the shared query state
 * (month, status code and status name) in static fields that the fragments read when they fetch.
 * The month is an offset from the intent's count extra that previousMonth and nextMonth step; each
 * step rewrites yearmonth, marks every fragment for refresh and makes the visible one refetch.
 * Checking a tab rewrites typ and typnam from the parallel arrays, and onDestroy sets all three
 * static fields to null.
 */
package net.telvonix.yygk.ui.sign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomTabView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;

/**
 * 各个状况汇总（多个状态一起）主页面
 */
public class SignCountHomeActivity extends BaseActivity{

    /**
     * tabTitle, typs and the FragmentAdapter switch are parallel by index. Entry i's title,
     * request code and fragment argument must stay in the same order; for example index 2 is 出差
     * with code "OW" in all three places.
     */
    private String[] tabTitle = new String[]{"正常","外勤","出差","请假","迟到","早退","缺勤","加班"};
    private String[] typs = new String[]{"N","AW","OW","V","L", "E", "SP", "VW"};

    /**
     * These are static so fragments can read them without a reference to this activity, and only
     * one set of values exists at a time.
     */
    public static String yearmonth = "";
    public static String typ = "";
    public static String typnam = "";
    private String username;
    private FragmentAdapter fragmentAdapter;
    private TextView titleTextView;
    private int index = 0; //处于第几个tab页
    /**
     * 0 means the month passed in. previousMonth and nextMonth move it by one, and
     * DateFormatUtil.getYm turns it into the yearmonth text.
     */
    private int count = 0;//月份偏移量，用于计算年月

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_count);
        initData();
        initView();
    }

    private void initData() {
        count = getIntent().getIntExtra("count", 0);
        yearmonth = DateFormatUtil.getYm(count);//初始化年月份

        // typ and index come from separate extras, and typ is not derived from index here. Callers
        // must pass a matching pair, and index must lie within 0..7.
        typ = getIntent().getStringExtra("typ");
        index = getIntent().getIntExtra("index", 0);

        username = getIntent().getStringExtra("username");
        // typnam follows index, while typ keeps the caller's extra until a tab is checked.
        typnam = tabTitle[index];
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(username+"的考勤详情");

        titleTextView = (TextView) findViewById(R.id.date_title);
        titleTextView.setText(yearmonth);

        final CustomTabView customView = (CustomTabView) findViewById(R.id.custom_tab);
        customView.setDefaultIndex(index);
        customView.setVisibleCount(tabTitle.length);//包含的tab个数
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        customView.setViews(tabTitle, fragmentAdapter);
        // Fragment requests read typ from here, so this listener is what makes each tab's request
        // use that tab's code.
        customView.setItemChecked(new CustomTabView.OnItemChecked() {
            @Override
            public void onCheckedItem(int checkId) {
                index = checkId;
                typ = typs[index];
                typnam = tabTitle[index];
            }
        });

    }

    /**
     * Moves back one month and refreshes. For example, count going from 0 to -1 selects the month
     * before the intent's month.
     */
    public void previousMonth(View v) {
        count--;
        yearmonth = DateFormatUtil.getYm(count);
        titleTextView.setText(yearmonth);
        notifyMonthChange();
    }

    public void nextMonth(View view) {
        count++;
        yearmonth = DateFormatUtil.getYm(count);
        titleTextView.setText(yearmonth);
        notifyMonthChange();
    }

    /**
     * Marks all eight tabs stale so each refetches for the new month when it is next shown. Only
     * the current tab refetches immediately.
     */
    private void notifyMonthChange() {
        //设置所有页面为需要更新数据，获取数据时，用到yearmonth
        System.out.println("current item is " + index);
        for (int i=0;i<fragmentAdapter.getCount();i++) {//拿到所有的
            // getItem returns the cached fragment for each position and creates it if none exists
            // yet, so the loop marks the instances the adapter keeps.
            SignCountFragment signCountFragment = (SignCountFragment) fragmentAdapter.getItem(i);
            if (signCountFragment != null)
                signCountFragment.setNeedRefresh(true);
            if (i == index)//当前的需要立即从后台拉取最新数据
                signCountFragment.onUserVisible();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared fields means this screen's values are not read after it closes. The
        // next instance sets them again in initData.
        typnam = null;
        typ = null;
        yearmonth = null;
        super.onDestroy();
    }

    /**
     * Keeps one fragment per status and gives each its status code as the typ argument when it is
     * first created.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        private SignCountFragment normalFragment;
        private SignCountFragment outerFragment;
        private SignCountFragment travelFragment;
        private SignCountFragment leaveFragment;
        private SignCountFragment delayFragment;
        private SignCountFragment aheadFragment;
        private SignCountFragment missFragment;
        private SignCountFragment overFragment;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            SignCountFragment fragment = null;
            // A fresh Bundle is made on each call, but it is attached only when the fragment for
            // that position is first created.
            Bundle bundle = new Bundle();

            switch (position) {
                case 0:
                    if (normalFragment == null) {
                        normalFragment = new SignCountFragment();
                        bundle.putString("typ", "N");
                        normalFragment.setArguments(bundle);
                    }
                    fragment = normalFragment;
                    break;
                case 1:
                    if (outerFragment == null) {
                        outerFragment = new SignCountFragment();
                        bundle.putString("typ", "AW");
                        outerFragment.setArguments(bundle);
                    }
                    fragment = outerFragment;
                    break;
                case 2:
                    if (travelFragment == null) {
                        travelFragment = new SignCountFragment();
                        bundle.putString("typ", "OW");
                        travelFragment.setArguments(bundle);
                    }
                    fragment = travelFragment;
                    break;
                case 3:
                    if (leaveFragment == null) {
                        leaveFragment = new SignCountFragment();
                        bundle.putString("typ", "V");
                        leaveFragment.setArguments(bundle);
                    }
                    fragment = leaveFragment;
                    break;
                case 4:
                    if (delayFragment == null) {
                        delayFragment = new SignCountFragment();
                        bundle.putString("typ", "L");
                        delayFragment.setArguments(bundle);
                    }
                    fragment = delayFragment;
                    break;
                case 5:
                    if (aheadFragment == null) {
                        aheadFragment = new SignCountFragment();
                        bundle.putString("typ", "E");
                        aheadFragment.setArguments(bundle);
                    }
                    fragment = aheadFragment;
                    break;
                case 6:
                    if (missFragment == null) {
                        missFragment = new SignCountFragment();
                        bundle.putString("typ", "SP");
                        missFragment.setArguments(bundle);
                    }
                    fragment = missFragment;
                    break;
                case 7:
                    if (overFragment == null) {
                        overFragment = new SignCountFragment();
                        bundle.putString("typ", "VW");
                        overFragment.setArguments(bundle);
                    }
                    fragment = overFragment;
                    break;
            }
            // Positions outside 0..7 return null.
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a restored fragment, so keep the one actually shown.
            SignCountFragment fragment = (SignCountFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0: normalFragment = fragment; break;
                case 1: outerFragment = fragment; break;
                case 2: travelFragment = fragment; break;
                case 3: leaveFragment = fragment; break;
                case 4: delayFragment = fragment; break;
                case 5: aheadFragment = fragment; break;
                case 6: missFragment = fragment; break;
                case 7: overFragment = fragment; break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count follows tabTitle, so a new status needs a matching typs entry and
            // switch case.
            return tabTitle.length;
        }
    }

}
