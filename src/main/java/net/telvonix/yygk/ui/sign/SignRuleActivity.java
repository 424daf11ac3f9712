/*
 * Shows the attendance rule text passed in the rule_dsc extra under a fixed header, in a TextView
 * that scrolls on its own.
 */
package net.telvonix.yygk.ui.sign;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 签到规则说明
 */
public class SignRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_rule);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("考勤规则说明");

        TextView rule_dsc_txt = (TextView) findViewById(R.id.rule_dsc_txt);
        // ScrollingMovementMethod lets long rule text scroll within the TextView itself.
        rule_dsc_txt.setMovementMethod(new ScrollingMovementMethod());
        rule_dsc_txt.setText(getIntent().getStringExtra("rule_dsc"));
    }

}
