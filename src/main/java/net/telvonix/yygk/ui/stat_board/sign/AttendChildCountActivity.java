/*
 * Hosts a single AttendCountFragment for one department. The intent's "title" fills the header,
 * and its "level" and "no" strings become the fragment's arguments, so each department tap opens a
 * fresh copy of this screen for that department.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class AttendChildCountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_child_count);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout=(HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        AttendCountFragment attendCountFragment=new AttendCountFragment();
        Bundle bundle=new Bundle();
        // Keys must match what AttendCountFragment.initData reads. A missing extra stores null
        // here, and the fragment's getString defaults then apply.
        bundle.putString("level",getIntent().getStringExtra("level"));
        bundle.putString("no",getIntent().getStringExtra("no"));
        attendCountFragment.setArguments(bundle);
        ft.replace(R.id.container,attendCountFragment);
        ft.commit();
    }
}
