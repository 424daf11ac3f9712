/*
 * Main screen after login: it turns on request signing, push and the background auto-sign
 * services, then builds a four-tab bottom navigation. Tab positions index a parallel fragments
 * list. Selecting a tab hides the current fragment and shows or adds the chosen one, so fragments
 * stay alive across tab switches. On recreation, the fragments restored by the system are removed
 * first so that only the newly built set is ever shown.
 */
package net.telvonix.yygk.ui;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.push.PushManager;
import net.telvonix.yygk.service.AliveJobService;
import net.telvonix.yygk.service.LongRunningService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.contact.ContactFragment;
import net.telvonix.yygk.ui.expand.DiscoverFragment;
import net.telvonix.yygk.ui.lesson.list.LessonListHomeFragment;
import net.telvonix.yygk.ui.profile.ProfileFragment;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

/**
 * 主界面：首页、通讯录、消息、我
 */
public class MainActivity extends BaseActivity {

    private TabLayout tabLayout;
    /**
     * Index i holds the fragment for tab i; addTab keeps both in step.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The fragment now visible; showFragment hides it before showing the next one.
     */
    private Fragment currentFragment;

    /**
     * 启动页（已登录）进入主界面，启动页自行关闭
     */
    public static void goMainActivityFromActivity(Activity activity) {
        // Does not finish the caller; the launching activity closes itself.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * 登录成功进入主界面，并关闭登录页
     */
    public static void gonMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //登录后的请求加签名
        HttpUtils.registerSafeHttpUtils(this);
        //推送：初始化、按用户登记、上报设备
        PushManager pushManager = PushManager.getInstance(getApplicationContext());
        pushManager.init();
        pushManager.sign_in();
        pushManager.setShort();
        // Runs on every creation of this activity, so the service is started again and the job is
        // scheduled again each time.
        startAutoSign();

        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        // The listener must be in place before the first addTab, because adding the first tab
        // selects it and fires onTabSelected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(fragments.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // After recreation, the FragmentManager brings back the old fragments, which would sit
        // under the new ones in main_content; removing them keeps the fragments list as the only
        // set shown.
        if (savedInstanceState != null) {
            List<Fragment> restored = getSupportFragmentManager().getFragments();
            if (restored != null && !restored.isEmpty()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : restored) {
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
                transaction.commit();
            }
        }
        //第一个加入的页签默认选中
        addTab("首页", new DiscoverFragment());
        addTab("通讯录", new ContactFragment());
        addTab(getString(R.string.lesson_list_title), new LessonListHomeFragment());
        addTab("我", new ProfileFragment());
    }

    /**
     * 后台自动打卡：每分钟检查的 LongRunningService，及 APP 被杀死后重启主界面的 AliveJobService
     */
    private void startAutoSign() {
        startService(new Intent(this, LongRunningService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Job id 1 is fixed, so scheduling again replaces the earlier job instead of adding
            // another; setPersisted(false) means the job is not kept after a reboot.
            JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName(this, AliveJobService.class))
                    .setPeriodic(15 * 60 * 1000)
                    .setPersisted(false)
                    .build();
            scheduler.schedule(jobInfo);
        }
    }

    private void addTab(String title, Fragment fragment) {
        fragments.add(fragment);
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    /**
     * Hide and show keep each fragment's views and state between tab switches; add happens only on
     * the first visit to a tab.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.commit();
        // Set after commit so the next switch knows which fragment to hide.
        currentFragment = fragment;
    }
}
