/*
 * Switches between the sign-in timeline and the sign history through a bottom radio group, showing
 * one fragment at a time in a shared container. onCreate recovers fragments the fragment manager
 * already holds under their tags. initView then checks one radio button, which runs
 * onCheckedChanged to add or show the chosen fragment. The header title and the rule button change
 * with the tab, and the rule text reaches the rule page through the static signRule.
 */
package net.telvonix.yygk.ui.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 签到首页
 */
public class SignHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The header's right image. It is visible on the sign tab and hidden on the history tab.
     */
    ImageView rightImg;

    private HeaderLayout headerLayout;

    private SignTimelistFragment timelistFragment;

    private SignHistoryFragment historyFragment;

    private static final String FRAGMENT_TAG_SIGN = "sign";

    private static final String FRAGMENT_TAG_HISTORY = "history";

    private static final String[] fragmentTags = new String[]{FRAGMENT_TAG_SIGN, FRAGMENT_TAG_HISTORY};

    private String username; //访问的历史考勤数据对应的用户名

    /**
     * Read when the rule button is tapped and passed on as the rule_dsc extra.
     */
    public static String signRule; //签到规则说明，传给规则说明页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking fragments up by tag before anything is added lets a recreated activity reuse the
        // fragments the manager restored, instead of adding a second copy under the same tag.
        timelistFragment = (SignTimelistFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_SIGN);
        historyFragment = (SignHistoryFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_HISTORY);
        setContentView(R.layout.activity_sign_home);
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("签到");
        headerLayout.showLeftBackButton();
        rightImg = (ImageView) headerLayout.findViewById(R.id.right_im);
        headerLayout.showRightImageButton(R.drawable.ic_sign_helper, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignHomeActivity.this, SignRuleActivity.class);
                intent.putExtra("rule_dsc", signRule);
                startActivity(intent);
            }
        });

        RadioGroup historyGroup = (RadioGroup) findViewById(R.id.bottom_radios);
        // The listener is set before any button is checked, so the setChecked call below triggers
        // onCheckedChanged and the first fragment appears.
        historyGroup.setOnCheckedChangeListener(this);
        // The action extra query_history opens the history tab for the user named in the username
        // extra. Otherwise the signed-in user from App and the sign tab are used.
        if ("query_history".equals(getIntent().getStringExtra("action"))) {
            username = getIntent().getStringExtra("username");
            RadioButton historyBtn = (RadioButton) historyGroup.findViewById(R.id.history_btn);
            historyBtn.setChecked(true);
        } else {
            username = App.ctx.getUserName();
            RadioButton signBtn = (RadioButton) historyGroup.findViewById(R.id.sign_btn);
            signBtn.setChecked(true);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every tagged fragment is hidden first. The chosen one is then added on first use or
        // shown, so only it is visible after the commit.
        hideFragments(fragmentManager, fragmentTransaction);
        switch (checkedId) {
            case R.id.sign_btn:
                headerLayout.showTitle("签到");
                rightImg.setVisibility(View.VISIBLE);
                if (timelistFragment == null) {
                    timelistFragment = new SignTimelistFragment();
                    fragmentTransaction.add(R.id.content_container, timelistFragment, FRAGMENT_TAG_SIGN);
                } else
                    fragmentTransaction.show(timelistFragment);
                break;
            case R.id.history_btn:
                // The history title uses the username chosen in initView, which may belong to
                // another user.
                headerLayout.showTitle(username+"的历史签到");
                rightImg.setVisibility(View.GONE);
                if (historyFragment == null) {
                    historyFragment = new SignHistoryFragment();
                    fragmentTransaction.add(R.id.content_container, historyFragment, FRAGMENT_TAG_HISTORY);
                } else
                    fragmentTransaction.show(historyFragment);
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * 先隐藏掉所有fragment后展示对应的页面
     */
    private void hideFragments(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
        // Fragments are looked up by tag rather than through the fields, so fragments the manager
        // restored are hidden as well.
        for (int i =0;i<fragmentTags.length;i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags[i]);
            if (fragment != null)
                fragmentTransaction.hide(fragment);
        }

    }

}
