/*
 * Shows attendance counts per category for either one day or one month, with eight tabs each
 * backed by an AttendCountFragment. The starting tab, the mode (typ 0 is daily, any other value
 * monthly) and the offset count come from intent extras, and onPrevious and onNext move the
 * offset. Each time the offset changes, the title text and the start and end dates are recomputed.
 * Every fragment is then flagged for refresh, and only the selected one is told it is visible. The
 * selected category code, its label and the date range live in public static fields that are set
 * to null in onDestroy.
 */
package net.telvonix.yygk.ui.stat_board.sign;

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

public class AttendCountHomeActivity extends BaseActivity {

    /**
     * Labels and codes are parallel arrays: the tab at position i shows titles[i] and stands for
     * typs[i], so both must keep the same order and length.
     */
    private String[] titles = new String[]{"正常", "迟到", "外勤", "早退", "出差", "缺勤", "请假", "加班"};
    private String[] typs = new String[]{"N", "L", "AW", "E", "OW", "SP", "V", "VW"};
    /**
     * index is the selected tab, typ the mode, and count the day or month offset that onPrevious
     * and onNext step by one.
     */
    private int index = 0;
    private int count = 0;
    private int typ = 0;
    /**
     * origin stays 0 in this class, so changeView's count == origin test matches initData's count
     * == 0 test.
     */
    private int origin = 0; //第一个日期
    private FragmentAdapter fragmentAdapter;
    private TextView titleView;

    /**
     * Static, so other classes can read the current category code, label and date range without a
     * reference to this activity; they are rewritten on every tab change or date step.
     */
    public static String countTyp = "";
    public static String typNam = "";
    public static String starttime = "";
    public static String endtime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_count_home);
        // initData must run before initView, since the header title, the default tab and the title
        // text are built from typ, index and count.
        initData();
        initView();
    }

    private void initData() {
        // index must lie in 0..7, because typs[index] and titles[index] are read without a bound
        // check.
        index = getIntent().getIntExtra("index", 0);
        typ = getIntent().getIntExtra("typ", 0);
        count = getIntent().getIntExtra("count", 0);
        countTyp = typs[index];
        typNam = titles[index];

        // Daily mode uses one value for both ends, getDaysLaterEn(count); for example, count -1
        // sets start and end to getDaysLaterEn(-1).
        if (typ == 0) {//日
            starttime = endtime = DateFormatUtil.getDaysLaterEn(count);
        } else {//月
            // Monthly mode takes the month from getYm(count) and spans its start date to its end
            // date, except at count 0, where the end is getDaysLaterEn(0) instead of the month's
            // end date.
            starttime = DateFormatUtil.getStartDate(DateFormatUtil.getYm(count));
            endtime = count == 0 ? DateFormatUtil.getDaysLaterEn(0) : DateFormatUtil.getEndDate(DateFormatUtil.getYm(count));
        }
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(typ == 0 ? "各部门每日考勤" : "各部门月度考勤");

        titleView = (TextView) findViewById(R.id.attend_title);
        CustomTabView customTabView = (CustomTabView) findViewById(R.id.attend_tab);
        customTabView.setDefaultIndex(index);
        customTabView.setVisibleCount(titles.length);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        customTabView.setViews(titles, fragmentAdapter);
        // A tab change only updates index and the static code and label; it does not recompute
        // dates or notify the fragments.
        customTabView.setItemChecked(new CustomTabView.OnItemChecked() {
            @Override
            public void onCheckedItem(int checkId) {
                AttendCountHomeActivity.this.index = checkId;
                AttendCountHomeActivity.countTyp = typs[index];
                AttendCountHomeActivity.typNam = titles[index];
            }
        });
        // Daily mode shows getWeekDate(count) and monthly mode shows getYm(count); changeView
        // makes the same choice.
        titleView.setText(typ == 0 ? DateFormatUtil.getWeekDate(count) : DateFormatUtil.getYm(count));
    }

    /**
     * onPrevious and onNext take a View so they can be wired as click handlers; each changes the
     * offset by one before recomputing.
     */
    public void onPrevious(View view) {
        count--;
        changeView();
    }

    public void onNext(View view) {
        count++;
        changeView();
    }

    /**
     * Recomputes the title and the static dates by the same rules as initData, testing count
     * against origin, then notifies the fragments.
     */
    private void changeView() {
        titleView.setText(typ == 0 ? DateFormatUtil.getWeekDate(count) : DateFormatUtil.getYm(count));
        if (typ == 0) {
            starttime = endtime = DateFormatUtil.getDaysLaterEn(count);
        } else {
            starttime = DateFormatUtil.getStartDate(DateFormatUtil.getYm(count));
            endtime = count == origin ? DateFormatUtil.getDaysLaterEn(0) : DateFormatUtil.getEndDate(DateFormatUtil.getYm(count));
        }
        notifyDateChange();
    }

    /**
     * Walks every adapter position, and getItem returns the cached fragment there, creating it if
     * needed. Each fragment gets setNeedRefresh(true), and only the fragment at the selected index
     * gets onUserVisible.
     */
    private void notifyDateChange() {
        System.out.println("current item is " + index);
        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            AttendCountFragment countFragment = (AttendCountFragment) fragmentAdapter.getItem(i);
            if (countFragment != null) {
                countFragment.setNeedRefresh(true);
            }
            if (i == index) {
                countFragment.onUserVisible();
            }
        }
    }

    /**
     * Keeps one AttendCountFragment per tab position in named fields, so the activity can reach
     * the same instances later through getItem.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        AttendCountFragment normalFragment, delayFragment, overFragment, travelFragment, aheadFragment, missFragment, leaveFragment;
        AttendCountFragment outFragment;//外勤

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        // After recreation the pager reuses fragments restored by the FragmentManager, so keep those instances.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AttendCountFragment fragment = (AttendCountFragment) super.instantiateItem(container, position);
            // Position 2 is stored in outFragment and 7 in overFragment; getItem uses the same
            // mapping, so the two switches must change together.
            switch (position) {
                case 0: normalFragment = fragment; break;
                case 1: delayFragment = fragment; break;
                case 2: outFragment = fragment; break;
                case 3: aheadFragment = fragment; break;
                case 4: travelFragment = fragment; break;
                case 5: missFragment = fragment; break;
                case 6: leaveFragment = fragment; break;
                case 7: overFragment = fragment; break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (normalFragment == null) {
                        normalFragment = new AttendCountFragment();
                    }
                    fragment = normalFragment;
                    break;
                case 1:
                    if (delayFragment == null) {
                        delayFragment = new AttendCountFragment();
                    }
                    fragment = delayFragment;
                    break;
                case 2:
                    if (outFragment == null) {
                        outFragment = new AttendCountFragment();
                    }
                    fragment = outFragment;
                    break;
                case 3:
                    if (aheadFragment == null) {
                        aheadFragment = new AttendCountFragment();
                    }
                    fragment = aheadFragment;
                    break;
                case 4:
                    if (travelFragment == null) {
                        travelFragment = new AttendCountFragment();
                    }
                    fragment = travelFragment;
                    break;
                case 5:
                    if (missFragment == null) {
                        missFragment = new AttendCountFragment();
                    }
                    fragment = missFragment;
                    break;
                case 6:
                    if (leaveFragment == null) {
                        leaveFragment = new AttendCountFragment();
                    }
                    fragment = leaveFragment;
                    break;
                case 7:
                    if (overFragment == null) {
                        overFragment = new AttendCountFragment();
                    }
                    fragment = overFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Eight tabs, so positions 0..7 are requested.
            return titles.length;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared statics so no category or date range remains after this activity is
        // gone.
        endtime = null;
        starttime = null;
        typNam = null;
        countTyp = null;
        super.onDestroy();
    }
}
