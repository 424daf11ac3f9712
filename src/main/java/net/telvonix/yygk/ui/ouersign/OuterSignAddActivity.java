/*
 * Creates a field-attendance record. The screen prefills organisation, user and the current date,
 * lets the user pick another person or date, and posts date, hours, description and user id to the
 * addOuterSign service. A successful response carries the new record's key, program id and table
 * name. Before these are handed to WorkFlowUtil with the list screen's class name, the result is
 * marked OK so the list can reload. The header's submit action is the only path that sends the
 * request, and it is blocked while the description is empty.
 */
package net.telvonix.yygk.ui.ouersign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class OuterSignAddActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OuterSignAddActivity";
    private static final String WQ_NO = "wqno";
    private static final String WQ_STA = "wqsta";
    HeaderLayout headerLayout;
    TextView orgText;
    TextView userText;
    TextView dateText;
    TextView hourText;
    TextView descText;

    String wqno;//外勤编号
    String wqsta;//外勤办理顺序
    /**
     * Id of the person the record is for. It starts as the logged-in user and is replaced by the
     * first person chosen in SelectPersonActivity.
     */
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_outersign);
        initData();
        initView();
    }

    private void initData() {
        wqno = getIntent().getStringExtra(WQ_NO);
        wqsta = getIntent().getStringExtra(WQ_STA);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("新建外勤考勤");
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewSign();
            }
        });

        orgText = (TextView) findViewById(R.id.wq_org_text);
        userText = (TextView) findViewById(R.id.wq_user);
        dateText = (TextView) findViewById(R.id.wq_date);
        hourText = (TextView) findViewById(R.id.wq_hours);
        descText = (TextView) findViewById(R.id.wq_desc);
        orgText.setText(Utils.getOrgName());
        userText.setText(Utils.getUserName());
        dateText.setText(DateFormatUtil.getNowDateHString());
        // userid is set alongside the displayed user name so the two start in step;
        // onActivityResult later changes them together.
        userid = Utils.getUserId();
        userText.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    private void addNewSign() {
        if (!checkParamsNull()) {
            HttpUtils httpUtils = new HttpUtils();
            // Starts from the shared base parameters in App.ctx and adds the form fields as POST
            // body values.
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("wqdate", dateText.getText().toString());
            params.addBodyParameter("wqhours", hourText.getText().toString());
            params.addBodyParameter("wqdesc", descText.getText().toString());
            params.addBodyParameter("wquserid", userid);
            HttpRequestLog.e(TAG, Utils.getServiceUrl("addOuterSign"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("addOuterSign"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        // Only a result of exactly "success" counts. Any other value, including a
                        // missing one, shows the failure toast.
                        if("success".equals(obj.optString("result"))){
                            String pkValue=obj.optString("pkvalue");  //主键值
                            String pgmid=obj.optString("pgmid");// 程序id
                            String tblnam=obj.optString("tblnam");// 表名
                            // RESULT_OK is set before the workflow step, so that when this screen
                            // closes, OuterSignListActivity reloads from page 1.
                            setResult(RESULT_OK);
                            String clazz= OuterSignListActivity.class.getName();//接收跳转的className
                            WorkFlowUtil util = new WorkFlowUtil(OuterSignAddActivity.this,headerLayout,pgmid,tblnam,pkValue,clazz,"");
                            util.ShowCommandAndJump();
                        }else{
                            Utils.showCustomToast(OuterSignAddActivity.this,"新建失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure shows a generic request-failed toast and leaves the form
                    // as it is, so it can be submitted again.
                    Utils.showCustomToast(OuterSignAddActivity.this, R.string.request_failed);
                }
            });
        }
    }

    /**
     * 检测参数是否填写
     */
    private boolean checkParamsNull() {
        // Returns true when something is missing, so callers proceed only on false. Only the
        // description is checked, so hours may be sent empty.
        boolean result = false;
        if (TextUtils.isEmpty(descText.getText().toString())) {
            Utils.showCustomToast(this, "请输入描述！");
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wq_user: {
                Intent intent = new Intent();
                intent.setClass(this, SelectPersonActivity.class);
                // The person picker receives type 1 and a title. Request code 0 is not checked
                // when the result comes back.
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择人员");
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.wq_date:
                // The date is picked through DateChooseView with dateText as its target;
                // addNewSign sends whatever text dateText then holds.
                DateChooseView.pickDate(this, dateText);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is treated as a person selection, because the request
        // code is not checked.
        if (resultCode == RESULT_OK && data != null) {
            List<String> userids = data.getStringArrayListExtra("userids");
            List<String> usernames = data.getStringArrayListExtra("usernames");
            // Both lists must be non-empty, and only the first id and name are used. For example,
            // picking two people keeps just the first.
            if (userids != null && userids.size() > 0 && usernames != null && usernames.size() > 0) {
                userText.setText(usernames.get(0));
                userid = userids.get(0);
            }
        }

    }
}
