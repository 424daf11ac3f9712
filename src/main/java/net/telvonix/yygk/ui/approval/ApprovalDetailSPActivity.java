/*
 * Shows the approval history of one record by hosting an ApprovalDetailSPFragment under a
 * back-button header. The intent's "title" becomes the header text, with a default when it is
 * empty, and its record keys are passed to the fragment.
 */
package net.telvonix.yygk.ui.approval;

import android.os.Bundle;
import android.text.TextUtils;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 审批记录页面：显示一条记录的流程历史
 */
public class ApprovalDetailSPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvaldetail_sp_activity);
        String title = getIntent().getStringExtra("title");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(TextUtils.isEmpty(title) ? "审批记录" : title);
        // On recreation the fragment manager restores the existing fragment, so replacing again
        // would create and load a second copy.
        if (savedInstanceState == null) {
            // The last argument is false, so the fragment's own list heading stays hidden under
            // this page's header.
            ApprovalDetailSPFragment fragment = ApprovalDetailSPFragment.newInstance(
                    getIntent().getStringExtra("tblNam"), getIntent().getStringExtra("pgmId"),
                    getIntent().getStringExtra("pkValue"), false);
            getSupportFragmentManager().beginTransaction().replace(R.id.wf_his_container, fragment).commit();
        }
    }
}
