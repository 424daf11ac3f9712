/*
 * Shows one report-statistics screen. It reads identifiers, a level, a title and a date range from
 * the launching intent, shows the title in the header, and hosts a ReportAnalysisFragment in the
 * container view with those same values as arguments. initIntent must run before initView, because
 * initView copies the fields into the header and into the fragment's bundle.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class DeptReportListActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private String no;
    private String cenno;
    private String titleStr;
    private String level;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_report_list);
        initIntent();
        initView();
    }

    private void initIntent() {
        cenno = getIntent().getStringExtra("cenno");
        no = getIntent().getStringExtra("no");
        level = getIntent().getStringExtra("level");
        // The title comes from the cstname extra and is passed on to the fragment under that same
        // key.
        titleStr = getIntent().getStringExtra("cstname");
        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(titleStr);
        Fragment fragment = new ReportAnalysisFragment();
        Bundle bundle = new Bundle();
        bundle.putString("no", no);
        bundle.putString("cenno", cenno);
        bundle.putString("level", level);
        bundle.putString("cstname", titleStr);
        bundle.putString("start_time", startTime);
        bundle.putString("end_time", endTime);
        fragment.setArguments(bundle);
        // replace swaps out whatever fragment already sits in the container, so a rerun of
        // onCreate leaves one fragment there rather than stacking a second.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

}
