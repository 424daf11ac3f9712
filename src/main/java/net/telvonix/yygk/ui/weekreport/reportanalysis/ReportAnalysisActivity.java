/*
 * Shows two tabs for weekly-report work, a statistics tab and a search tab. A ViewPager pages a
 * ReportAnalysisFragment and a ReportSearchFragment, and the TabLayout mirrors it. Only the
 * statistics fragment receives arguments: an empty no and level "0".
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class ReportAnalysisActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_analysis_list);
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("周报统计查询");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 covers the other page, so each fragment's view is kept while the other tab
        // is shown.
        viewPager.setOffscreenPageLimit(2);

        // Titles pair with fragments by index, so the two arrays must keep the same length and
        // order.
        String[] titles = {"统计", "查询"};

        Fragment fragmentMy = new ReportAnalysisFragment();
        Fragment fragment2 = new ReportSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("no", "");
        bundle.putString("level", "0");
        fragmentMy.setArguments(bundle);
        Fragment fragments[] = {fragmentMy, fragment2};

        viewPager.setAdapter(new TabViewPagerFragmentAdapter(mActivity.getSupportFragmentManager(),titles,fragments));
        // The tabs are built from the pager's adapter and follow swipes between pages.
        tabLayout.setupWithViewPager(viewPager);
    }

}
