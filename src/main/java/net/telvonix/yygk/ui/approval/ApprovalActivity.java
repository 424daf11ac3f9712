/*
 * Runs one workflow command chosen elsewhere, such as start, approve or reject, against a single
 * record, with an optional approval opinion. onCreate reads the record keys, the node, the to-do
 * number, the calling module and the serialized command from the launching intent, then builds the
 * header with a submit action. submit posts these values plus the typed opinion in one request. On
 * success it posts a FlowSubmitEvent on the default EventBus and backToModule returns to the
 * calling screen. On failure the page stays open so the user can submit again.
 */
package net.telvonix.yygk.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;
import net.telvonix.yygk.workflow.WorkflowReq;

/**
 * 执行一条流程命令（启动、同意、驳回……），填写审批意见后提交，成功后回到发起的模块
 */
public class ApprovalActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private EditText opinionEdit;
    /**
     * Null when the intent had no "OperationCmd" extra; the title, the opinion box and submit all
     * change behavior in that case.
     */
    private OperationCmd cmd;
    /**
     * A fully qualified activity class name, used by backToModule through reflection.
     */
    private String module;
    private String pgmId;
    private String tblNam;
    private String pkValue;
    private String approveNode;
    private String toDoListNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_activity);
        Intent intent = getIntent();
        module = intent.getStringExtra("module");
        pgmId = intent.getStringExtra("pgmId");
        tblNam = intent.getStringExtra("tblNam");
        pkValue = intent.getStringExtra("pkValue");
        approveNode = intent.getStringExtra("approveNode");
        toDoListNo = intent.getStringExtra("toDoListNo");
        // getSerializableExtra returns null when the extra is absent, and the cast succeeds on
        // null, so this never throws for a missing command.
        cmd = (OperationCmd) intent.getSerializableExtra("OperationCmd");

        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // Without a command the header falls back to a generic title, because cmd.operName would
        // throw on null.
        mHeaderLayout.showTitle(cmd == null ? "审批" : cmd.operName);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        ((TextView) findViewById(R.id.approval_node)).setText(approveNode == null ? "" : approveNode);
        opinionEdit = (EditText) findViewById(R.id.approval_opinion);
        // 不需要签名意见的命令不显示意见框
        boolean hasComm = cmd == null || !"false".equals(cmd.isHascomm);
        // The box is hidden only when isHascomm is exactly "false"; null, "true" or any other text
        // keeps it visible, and so does a missing command.
        findViewById(R.id.approval_opinion_layout).setVisibility(hasComm ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        // With no command there is nothing to execute, so the page closes without any request.
        if (cmd == null) {
            finish();
            return;
        }
        final CustomProgressDialog dialog = new CustomProgressDialog(this);
        dialog.show("正在提交...");
        // req supplies both userId and the service path through getReqService, so operTyp is set
        // on it before the URL is built.
        WorkflowReq req = new WorkflowReq();
        req.operTyp = cmd.operTyp;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", req.userId);
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        // An empty or null to-do number becomes "-1", so the parameter is always present.
        params.addBodyParameter("todoNo", TextUtils.isEmpty(toDoListNo) ? "-1" : toDoListNo);
        params.addBodyParameter("operIdx", cmd.operIdx);
        params.addBodyParameter("operTyp", cmd.operTyp);
        params.addBodyParameter("approveNode", approveNode == null ? "" : approveNode);
        // The opinion text is sent even when its box is hidden.
        params.addBodyParameter("operContent", opinionEdit.getText().toString());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(req.getReqService()), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // Success is judged only by the raw body containing the text "true" anywhere. A
                // null body, or one without that text, counts as failure and the page stays open.
                if (responseInfo.result != null && responseInfo.result.contains("true")) {
                    Utils.showCustomToast(ApprovalActivity.this, cmd.operName + "成功");
                    // Posted before navigating away, so subscribers can refresh while this page is
                    // still finishing.
                    EventBus.getDefault().post(new FlowSubmitEvent());
                    backToModule();
                } else {
                    Utils.showCustomToast(ApprovalActivity.this, cmd.operName + "失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Utils.showCustomToast(ApprovalActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * module是发起页面的类名：回到它（清掉它上面的页面）；没有或找不到时只关闭本页
     */
    private void backToModule() {
        if (!TextUtils.isEmpty(module)) {
            try {
                Intent intent = new Intent(this, Class.forName(module));
                // CLEAR_TOP closes every activity stacked above an existing instance of the
                // target, and SINGLE_TOP hands the intent to that instance instead of creating a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                // An unknown class name only prints the trace and falls through to finish, so the
                // user still leaves this page.
                e.printStackTrace();
            }
        }
        // Runs on every path, so this page never stays under the module it returns to.
        finish();
    }
}
