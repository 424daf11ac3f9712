/*
 * Hosts the work-supervision screen: three tabs in a ViewPager (task supervision, my related and
 * ranking), plus header buttons for searching and creating tasks. The tab fragments are public
 * fields so that a fragment can reach a sibling by casting its host, as TaskSuperviseFragment does
 * with rankFragment. Search runs as a result-returning activity whose result is handed to a
 * TaskListFragment found by layout id.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.task.TaskCreateActivity;
import net.telvonix.yygk.ui.task.TaskSearchActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * Description ：任务事件查询及添加页面
 */

public class WorkSuperviseActivity extends BaseActivity {

    private WorkSupervisePagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Public so tab fragments can call each other through this activity; they are created in
     * initView.
     */
    public TaskSuperviseFragment taskSuperviseFragment;
    public MyRelatedFragment myRelatedFragment;
    public RankFragment rankFragment;
    public TaskListFragment taskListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_supervise);
        initView();
    }

    private void initView() {
        initHeaderView();
        tabLayout = (TabLayout) findViewById(R.id.tablayout_work_supervise);
        viewPager = (ViewPager) findViewById(R.id.viewpager_work_supervise);

        // Tab order follows list order: supervision, related, ranking. Titles are added in the
        // same order.
        taskSuperviseFragment = TaskSuperviseFragment.getInstance();
        myRelatedFragment = MyRelatedFragment.getInstance();
        rankFragment = RankFragment.getInstance();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(taskSuperviseFragment);
        fragments.add(myRelatedFragment);
        fragments.add(rankFragment);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.work_supervisor_tab_task));
        titles.add(getString(R.string.work_supervisor_tab_mine));
        titles.add(getString(R.string.work_supervisor_tab_sort));
        adapter = new WorkSupervisePagerAdapter(getSupportFragmentManager(), WorkSuperviseActivity.this, fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // A limit equal to the tab count keeps all three tab fragments alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(fragments.size());
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(R.string.work_supervisor_title);
        LinearLayout rightContainer = mHeaderLayout.getRightContainer();

        View rightContainerLayout = LayoutInflater.from(WorkSuperviseActivity.this).inflate(
                R.layout.eventhome_header_rightcontainer_layout, null);

        ImageView taskhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        taskhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is looked up by layout id on each click. Its handle status is
                // passed to the search screen as a string extra.
                taskListFragment = (TaskListFragment) getSupportFragmentManager().findFragmentById(R.id.task_list_fragment);
                Intent intent = new Intent(WorkSuperviseActivity.this, TaskSearchActivity.class);
                intent.putExtra("type", "" + taskListFragment.getHandleStatus());
                intent.putExtra("hide_des_and_no", true);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
            }
        });

        ImageView taskhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        taskhome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens task creation for a new top-level task: not a child task and not an edit.
                Intent intent = new Intent();
                intent.setClass(WorkSuperviseActivity.this, TaskCreateActivity.class);
                intent.putExtra("child", false);
                intent.putExtra("edit", false);
                startActivity(intent);
            }
        });

        rightContainer.addView(rightContainerLayout);
    }

    /**
     * Matched in onActivityResult to route search results to the task list.
     */
    private static final int REQUEST_CODE_SEARCH = 0x01;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
            // The search results go to tab index 1. taskListFragment is looked up again by layout
            // id when the activity was recreated while the search screen was open.
            viewPager.setCurrentItem(1);
            if (taskListFragment == null) {
                taskListFragment = (TaskListFragment) getSupportFragmentManager().findFragmentById(R.id.task_list_fragment);
            }
            // The search Intent is handed over before reloadListData, together with the fromSearch
            // flag.
            taskListFragment.setSearchData(data);
            taskListFragment.fromSearch = true;
            taskListFragment.reloadListData();
        }
    }
}
