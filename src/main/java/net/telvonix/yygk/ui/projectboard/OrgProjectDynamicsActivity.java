/*
 * Hosts an organization's project screen as two swipeable tabs, the dynamics fragment and the
 * warning fragment, both built for the orgno from the launching intent. goMyActivity packs index,
 * date, orgno and titlename into the intent. initView reads them back, sets the header title and
 * opens the tab at index. It also publishes totalProject as a static view, which
 * OrgProjectDynamicFragment fills with the project total, so the view is bound before the
 * fragments are attached.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomTabLayout;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 组织机构-项目动态
 */

public class OrgProjectDynamicsActivity extends BaseActivity {
    private String date,orgno,titlename;

    private OrgProjectDynamicFragment orgProjectDynamicFragment;
    private OrgProjectWarningFragment orgProjectWarningFragment;
    /**
     * Assigned in initView before the pager is given its fragments; it holds the view of the most
     * recently created instance.
     */
    public static TextView totalProject;

    /**
     * index picks the starting tab (0 for dynamics, 1 for warnings); date is used only by the
     * warning tab.
     */
    public static void goMyActivity(Context context, int index, String date ,String orgno, String titlename) {
        Intent intent = new Intent(context, OrgProjectDynamicsActivity.class);
        intent.putExtra("index",index);
        intent.putExtra("date",date);
        intent.putExtra("orgno",orgno);
        intent.putExtra("titlename",titlename);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_project_dynamics);
        initView();
    }

    private void initView() {
        titlename = getIntent().getStringExtra("titlename");
        orgno = getIntent().getStringExtra("orgno");
        date = getIntent().getStringExtra("date");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(titlename);
        totalProject= (TextView) findViewById(R.id.activity_org_totalproject);
        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_org_project_dynamics_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("项目动态","项目预警"),0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_org_project_dynamics_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        orgProjectDynamicFragment = OrgProjectDynamicFragment.newInstance(orgno);
        // The warning tab gets a fixed "00" code along with orgno and date.
        orgProjectWarningFragment = OrgProjectWarningFragment.newInstance("00",orgno,date);
        fragmentList.add(orgProjectDynamicFragment);
        fragmentList.add(orgProjectWarningFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        customTabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps both fragments alive off screen, so each one loads
        // when the pager starts rather than when the user swipes to it.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Defaults to the first tab when no index extra is present; e.g. index 1 opens on the
        // warning tab.
        int index=getIntent().getIntExtra("index",0);
        viewPager.setCurrentItem(index);
    }

    private class MyAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            switch (position) {
                case 0:
                    title = "项目动态";
                    break;
                case 1:
                    title = "项目预警";
                    break;
                default:
                    // Positions beyond the two tabs fall back to PagerAdapter's default title,
                    // which is null.
                    title = super.getPageTitle(position);
                    break;
            }
            return title;
        }
    }
}
