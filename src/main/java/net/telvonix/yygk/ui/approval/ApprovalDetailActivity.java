/*
 * Shows one workflow record's details in up to three swipeable tabs and offers the operations its
 * current to-do allows. onCreate reads the record keys, module and to-do number from the intent,
 * sets up the header, then builds a ViewPager whose page index is kept in step with a radio group
 * in both directions. After that, getCommandList asks WorkflowImpl for the available operations.
 * When at least one comes back, an "操作" header button opens a bottom popup of operation names.
 * Picking one either posts a stop or finish request from here, closing the screen on success, or
 * hands the operation to ApprovalManager.
 */
package net.telvonix.yygk.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.ApprovalManager;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;
import net.telvonix.yygk.workflow.WorkflowImpl;
import net.telvonix.yygk.workflow.WorkflowOprRes;
import net.telvonix.yygk.workflow.WorkflowParseCallback;
import net.telvonix.yygk.workflow.WorkflowReq;

/**
 * 流程详情界面
 */
public class ApprovalDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private HeaderLayout mHeaderLayout;
    private App app;
    private RadioGroup tabs;
    RadioButton approvaldetail_tabs_xq, approvaldetail_tabs_sp, approvaldetail_tabs_fj;
    private ViewPager viewpager;
    /**
     * Order matches the fragment positions 0, 1 and 2 that onCheckedChanged and onPageSelected
     * translate between.
     */
    private int[] tab_ids = {R.id.approvaldetail_tabs_xq, R.id.approvaldetail_tabs_sp, R.id.approvaldetail_tabs_fj};
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private PageFragmentAdapter adapter;
    public CustomProgressDialog progressDialog;
    private String approvalno = "";//待办编号
    private String module = "";
    private List<OperationCmd> arys;
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public String title = "";
    public String righttext = "";
    public String currentnode = "";
    public String toDoListNo = "";
    /**
     * Parallel to arys: operName[i] is arys.get(i).operName, so the popup's clicked index picks
     * the matching OperationCmd.
     */
    private String[] operName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvaldetail_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
        // Runs after initHeaderView because its callback writes the operation button into
        // mHeaderLayout.
        getCommandList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        righttext = intent.getStringExtra("righttext");
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        currentnode = intent.getStringExtra("currentnode");
        toDoListNo = intent.getStringExtra("toDoListNo");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title + "详情");
        // The listener set here does nothing; showRightButton later replaces both the text and the
        // listener once operations arrive.
        if (!TextUtils.isEmpty(righttext)) {
            mHeaderLayout.setRightText(righttext);
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    private void initView() {
        tabs = (RadioGroup) findViewById(R.id.approvaldetail_tabs);
        tabs.setOnCheckedChangeListener(this);

        approvaldetail_tabs_xq = (RadioButton) findViewById(R.id.approvaldetail_tabs_xq);
        approvaldetail_tabs_sp = (RadioButton) findViewById(R.id.approvaldetail_tabs_sp);
        approvaldetail_tabs_fj = (RadioButton) findViewById(R.id.approvaldetail_tabs_fj);

        viewpager = (ViewPager) findViewById(R.id.approvaldetail_viewpager);
        viewpager.setOnPageChangeListener(this);

        initViewPager();
    }

    private void initViewPager() {
        Bundle bundle = new Bundle();
        bundle.putString("pgmId", pgmId);
        bundle.putString("tblNam", tblNam);
        bundle.putString("pkValue", pkValue);
        // For modules whose name contains TravelfeeActivity or ExpenseClaimActivity, no fragment
        // is added and the pager has no pages.
        if (!module.contains("TravelfeeActivity") && !module.contains("ExpenseClaimActivity")) {
            ApprovalDetailXQFragment xqFragment = new ApprovalDetailXQFragment();
            xqFragment.setArguments(bundle);
            fragmentList.add(xqFragment);
            ApprovalDetailSPFragment spFragment = new ApprovalDetailSPFragment();
            spFragment.setArguments(bundle);
            fragmentList.add(spFragment);
            ApprovalDetailFJFragment fjFragment = new ApprovalDetailFJFragment();
            fjFragment.setArguments(bundle);
            fragmentList.add(fjFragment);
        }

        adapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
    }

    public String getApprovalNo() {
        return approvalno;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Tab checks move the pager; onPageSelected does the reverse by clicking the matching
        // button, which leads back here with the same index.
        switch (i) {
            case R.id.approvaldetail_tabs_xq:
                viewpager.setCurrentItem(0);
                break;
            case R.id.approvaldetail_tabs_sp:
                viewpager.setCurrentItem(1);
                break;
            case R.id.approvaldetail_tabs_fj:
                viewpager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // performClick checks the button for the swiped-to page, keeping the tab highlight in step
        // with swipes.
        switch (i) {
            case 0:
                approvaldetail_tabs_xq.performClick();
                break;
            case 1:
                approvaldetail_tabs_sp.performClick();
                break;
            case 2:
                approvaldetail_tabs_fj.performClick();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 根据当前用户ID和流程待办工单查询可执行命令
     */
    private void getCommandList() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception error, WorkflowOprRes res) {
                // Any error or null result only shows a toast, leaving arys and operName unset and
                // the header button hidden.
                if (error == null && res != null) {
                    arys = res.arys;
                    int size = arys.size();
                    operName = new String[size];
                    for (int i = 0; i < size; i++) {
                        operName[i] = arys.get(i).operName;
                    }
                    // With zero operations no button is shown, so showOperPop is never reached
                    // with an empty list.
                    if (size > 0) {
                        visiableRightButton();
                    }
                } else {
                    Utils.showCustomToast(ctx, R.string.request_failed);
                }
            }
        });
    }

    private void visiableRightButton() {
        // With a module set, the button appears only if some operation has operTyp "10" and
        // operIdx "1"; several matches just set the same text and listener again. Without a
        // module, any non-empty list shows it.
        if (!TextUtils.isEmpty(module)) {//如果是流程界面
            for (int i = 0; i < arys.size(); i++) {
                if (arys.get(i).operTyp.equals("10") && arys.get(i).operIdx.equals("1")) {
                    showRightButton();
                }
            }
        } else {
            showRightButton();
        }
    }

    private void showRightButton() {
        mHeaderLayout.setRightText("操作");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOperPop();
            }
        });
    }

    private void showOperPop() {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(this, mHeaderLayout, operName, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int index) {
                OperationCmd operationCmd = arys.get(index);
                // Types "12" and "95" are posted from here to the stopWorkFlow and
                // commitorStopWorkFlow services; every other type is passed to ApprovalManager
                // with the current node, module and to-do number.
                if (operationCmd.operTyp.equals("12")) {
                    stopWorkFlow(ApprovalDetailActivity.this, "强制结束", "stopWorkFlow", pgmId, tblNam, pkValue);
                } else if (operationCmd.operTyp.equals("95")) {
                    stopWorkFlow(ApprovalDetailActivity.this, "结束流程", "commitorStopWorkFlow", pgmId, tblNam, pkValue);
                } else {
                      ApprovalManager.handler(ApprovalDetailActivity.this, pgmId, tblNam, pkValue, operationCmd, currentnode, module, toDoListNo);
                }
            }
        });
    }

    private void stopWorkFlow(final Activity context, final String title, String service, String pgmId, String tblNam, String pkValue) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在" + title + "...");
        App app = (App) context.getApplicationContext();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", app.getUserId_2());
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", toDoListNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                // Success means the substring "true" appears anywhere in the reply body; on
                // success the screen closes so the user returns to the previous one.
                if (responseInfo.result.contains("true")) {
                    Toast.makeText(context, title + "成功", Toast.LENGTH_SHORT).show();
                    context.finish();
                } else {
                    Toast.makeText(context, title + "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves the screen open, so the user can pick the operation
                // again.
                progressDialog.dismiss();
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
