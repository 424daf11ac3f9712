/*
 * Shows the reminder settings layout under a header whose back button closes the screen.
 */
package net.telvonix.yygk.ui.profile;

import android.os.Bundle;
import android.view.View;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 提醒设置界面
 *
 */
public class ProfileNotifySettingActivity extends BaseActivity {


    private HeaderLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_notify_layout);
        initTitle();
    }

    private void initTitle() {
        title = (HeaderLayout) findViewById(R.id.headerLayout);
        title.showTitle("提醒设置");
        // The back button only finishes the activity; nothing on this screen is saved.
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
