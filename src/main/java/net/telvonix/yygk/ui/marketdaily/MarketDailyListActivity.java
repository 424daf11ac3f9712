/*
 * Hosts the market daily report list screen as two tabs: a personal report calendar for the
 * signed-in user and a search by organisation structure. On creation it stores the signed-in
 * user's id and organisation number in public static fields, builds the tabs, then starts a
 * location request whose result goes into the static LOCATION field. These static fields are
 * shared state that other screens can read for as long as the process lives. LOCATION stays an
 * empty string until the first complete address arrives.
 */
package net.telvonix.yygk.ui.marketdaily;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.ReportCalendarFragment;
import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;
import net.telvonix.yygk.ui.reportmanager.reportsearch.DeptFragment;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.LocationManager;

/**
 * @desc 市场日报列表界面
 */
public class MarketDailyListActivity extends BaseActivity {

    /**
     * Set in initData from the application context each time this screen is created.
     */
    public static String LOGIN_USER_ID;
    public static String LOGIN_ORG_NO;
    /**
     * Starts as an empty string, not null, so readers can use it before any location result.
     */
    public static String LOCATION = "";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost_list);

        // initData must run before initView because the personal tab's bundle reads LOGIN_USER_ID.
        initData();
        initView();
        initLatlong();
    }

    private void initData() {
        LOGIN_USER_ID = App.ctx.getUserId_2();
        LOGIN_ORG_NO = App.ctx.getOrgNo();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(R.string.market_daily_list_title);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments in memory, so switching tabs does
        // not rebuild either one.
        viewPager.setOffscreenPageLimit(2);//缓存fragment页数
        //tabs
        final String[] titles = new String[]{
                getString(R.string.market_daily_list_tab_personal),
                getString(R.string.market_daily_list_tab_search)
        };
        //fragments
        Fragment fragment1 = new ReportCalendarFragment();//个人日报日历
        Fragment fragment2 = new DeptFragment();//按组织结构搜索
        // Both fragments get the "marketdialy" flag set to true, but only the personal calendar
        // also receives the user id.
        Bundle bundle1 = new Bundle();
        bundle1.putString("userid", LOGIN_USER_ID);
        bundle1.putBoolean("marketdialy", true);//标记为市场日报
        fragment1.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("marketdialy", true);//标记为市场日报
        fragment2.setArguments(bundle2);
        // Titles and fragments are matched by index, so the first title labels the calendar and
        // the second labels the search page.
        final Fragment[] fragments = new Fragment[]{
                fragment1, fragment2
        };
        //adapter
        TabViewPagerFragmentAdapter adapter =
                new TabViewPagerFragmentAdapter(mActivity.getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 获取当前所在的省市区
     */
    private void initLatlong() {
        // The listener is registered with the shared LocationManager instance. This screen only
        // records the result and does not wait for it.
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null result or missing address leaves the previous value. For example, province Hubei, city Wuhan
                // and district Hongshan give "Hubei-Wuhan-Hongshan".
                if (bdLocation != null && bdLocation.getProvince() != null
                        && bdLocation.getCity() != null && bdLocation.getDistrict() != null) {
                    //province-city-district
                    LOCATION = bdLocation.getProvince() + "-" + bdLocation.getCity() + "-" + bdLocation.getDistrict();
                }
            }
        });
    }

}
