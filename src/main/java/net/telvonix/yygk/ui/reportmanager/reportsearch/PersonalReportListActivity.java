/*
 * Shows one user's reports by placing a ReportCalendarFragment into R.id.container, with usrNam as
 * the title. The usrId extra reaches the fragment as "userid", and marketdialy is added to the
 * fragment's arguments only when the extra was true.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.ReportCalendarFragment;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class PersonalReportListActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private String userid;
    private String usrNam;
    private boolean marketdialy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_report_list);
        initIntent();
        initView();
    }

    private void initIntent() {
        userid = getIntent().getStringExtra("usrId");
        usrNam = getIntent().getStringExtra("usrNam");
        // Without the extra marketdialy stays false; LogUserListAdapter sends only usrId and
        // usrNam, so from there it is false.
        if (getIntent().hasExtra("marketdialy")) {
            marketdialy = getIntent().getBooleanExtra("marketdialy", false);
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(usrNam);
        Fragment reportCalendarFragment = new ReportCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userid", userid);
        // When the flag is false the key is left out entirely, so the fragment sees no marketdialy
        // argument.
        if (marketdialy) {
            bundle.putBoolean("marketdialy", marketdialy);
        }
        reportCalendarFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, reportCalendarFragment).commit();
    }

}
