/*
 * Shows the approval home tab as a list by reusing ApprovalListActivity. It picks the list service
 * from the home screen's static tab index and writes it into the intent before the parent reads
 * its extras.
 */
package net.telvonix.yygk.ui.approval;

import android.os.Bundle;
import android.view.View;

import net.telvonix.yygk.R;

/**
 * 流程审批首页的列表形式：当前页签（待办/已办/我发起）的全部流程，右上角切回九宫格
 */
public class ApprovalHomeListActivity extends ApprovalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String[] services = {"getWorkFlowTaskList", "getWorkFlowTaskDoneList", "getWorkFlowTaskStartList"};
        int type = ApprovalHomeActivity.type;
        // An out-of-range tab index falls back to 0, which selects the to-do service.
        if (type < 0 || type >= services.length) {
            type = 0;
        }
        getIntent().putExtra("listService", services[type]);
        getIntent().putExtra("todo", type == 0);
        getIntent().putExtra("pgmName", "流程审批");
        // The extras must be in place before super.onCreate, because that call reads them.
        super.onCreate(savedInstanceState);
        mHeaderLayout.showRightImageButton(R.drawable.header_swift_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen with no transition animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
