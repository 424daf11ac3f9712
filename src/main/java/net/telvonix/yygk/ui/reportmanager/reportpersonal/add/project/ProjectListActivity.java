/*
 * Hosts two ProjectFragment tabs, one with userTyp "self" and one with "all", both given the
 * sublogTyp from the launching intent. One search box sends its text to both fragments through
 * OnSearchClick. A tap in either list comes back through setResultBack, which returns the project
 * name and number to the caller and closes the screen.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class ProjectListActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText textSearch;
    private ImageView buttonSearch;
    /**
     * Holds the two fragments in tab order; the search click handler calls each one.
     */
    private OnSearchClick[] onSearchClicks = new OnSearchClick[2];
    private String sublogTyp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        initIntent();
        initView();
    }

    private void initIntent() {
        sublogTyp = getIntent().getStringExtra("sublogTyp");

    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("项目列表");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With only two pages, a limit of 2 keeps both fragments retained while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        String[] titles = {"我的项目", "全部项目"};
        // When sublogTyp is "20" only the tab titles change; both fragments still get the same
        // arguments.
        if ("20".equals(sublogTyp)) {
            titles = new String[]{"我的销售机会", "销售机会"};
        }
        Fragment fragmentMy = new ProjectFragment();
        Fragment fragmentAll = new ProjectFragment();
        Bundle selfBundle = new Bundle();
        selfBundle.putString("userTyp", "self");
        selfBundle.putString("sublogTyp", sublogTyp);
        fragmentMy.setArguments(selfBundle);
        Bundle allBundle = new Bundle();
        allBundle.putString("userTyp", "all");
        allBundle.putString("sublogTyp", sublogTyp);
        fragmentAll.setArguments(allBundle);
        Fragment[] fragments = {fragmentMy, fragmentAll};
        onSearchClicks[0] = (OnSearchClick) fragmentMy;
        onSearchClicks[1] = (OnSearchClick) fragmentAll;
        viewPager.setAdapter(new TabViewPagerFragmentAdapter(mActivity.getSupportFragmentManager(), titles, fragments));
        tabLayout.setupWithViewPager(viewPager);
        textSearch = (EditText) findViewById(R.id.textSearch);
        buttonSearch = (ImageView) findViewById(R.id.buttonSearch);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each fragment gets the same text, so both tabs reload from page 1 with the same
                // filter.
                for (OnSearchClick onSearchClick : onSearchClicks) {
                    onSearchClick.onSearchClick(textSearch.getText().toString());
                }
            }
        });
    }

    /**
     * Called by ProjectFragment on an item tap; the caller gets RESULT_OK with the extras
     * "projectName" and "projectNo".
     */
    public void setResultBack(String projectName, String projectNo) {
        Intent intent = new Intent();
        intent.putExtra("projectName", projectName);
        intent.putExtra("projectNo", projectNo);
        setResult(RESULT_OK, intent);
        finish();
    }

}
