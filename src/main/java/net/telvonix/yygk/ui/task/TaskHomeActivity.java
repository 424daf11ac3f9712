/*
 * Hosts the task list fragment under a header whose right side holds a search icon and a create
 * icon. Search opens TaskSearchActivity for a result and passes the fragment's handle status. When
 * that screen returns RESULT_OK, onActivityResult gives the returned intent to the fragment and
 * makes it reload. Create starts TaskCreateActivity for a new top-level task.
 */
package net.telvonix.yygk.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.worksupervise.TaskListFragment;

/**
 * 任务主页面列表
 */
public class TaskHomeActivity extends BaseActivity {
    /**
     * Ties the search launch to the check in onActivityResult. Results for other request codes
     * only reach the superclass.
     */
    private static final int REQUEST_CODE_SEARCH = 1234;

    private HeaderLayout mHeaderLayout;
    private TaskListFragment taskListFragment;
    public static boolean fresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskhome_activity_layout);
        initHeaderView();

    }

    /**
     * 加载HeaderLayout
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("任务列表");

        LinearLayout rightContainer = mHeaderLayout.getRightContainer();
        // Inflated without a parent and added to the header's right container at the end of this
        // method.
        View rightContainerLayout = LayoutInflater.from(TaskHomeActivity.this).inflate(
                R.layout.eventhome_header_rightcontainer_layout, null);
        ImageView taskhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        taskhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 任务搜索页面
                taskListFragment = (TaskListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_taskhome);
                // taskListFragment is assigned just above. onActivityResult looks it up again,
                // as the activity may be recreated while the search screen is open.
                Intent intent = new Intent(TaskHomeActivity.this, TaskSearchActivity.class);
                // Concatenating with an empty string sends the status as text, so a status of 1
                // arrives as the string "1".
                intent.putExtra("type", "" + taskListFragment.getHandleStatus());
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
            }
        });

        ImageView taskhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        taskhome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建任务
                Intent intent = new Intent();
                intent.setClass(TaskHomeActivity.this, TaskCreateActivity.class);
                // With both flags false, the create screen is started neither as a child task nor
                // as an edit.
                intent.putExtra("child", false);
                intent.putExtra("edit", false);
                startActivity(intent);
            }
        });

        rightContainer.addView(rightContainerLayout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH) {
            if (resultCode == RESULT_OK) {
                // 获得查询条件，并重新请求任务列表数据
                taskListFragment = (TaskListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_taskhome);
                taskListFragment.setSearchData(data);
                // Set before reloadListData is called, so the flag is already true during the
                // reload.
                taskListFragment.fromSearch = true;
                taskListFragment.reloadListData();
            }
        }
    }

}
