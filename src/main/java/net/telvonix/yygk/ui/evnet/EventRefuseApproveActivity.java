/*
 * Shows a refusal that a handler made on a task and lets the task creator accept or reject it.
 * onCreate reads the task number, handler id and name, group id and creator id from the Intent. It
 * then starts an asynchronous lookup of the group conversation into avimConversation and posts to
 * getEventSta to fill in the refusal time and reason. Accepting first kicks the handler out of
 * that conversation when a group id is set, then posts approvetype 1 to refuseApprove; rejecting
 * posts 0 at once. A successful submit raises the static fresh flags of the detail and home
 * screens and closes this one.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

// 拒绝审批
@ContentView(R.layout.eventrefuseapprove_activity_layout)
public class EventRefuseApproveActivity extends Activity {
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;

    @ViewInject(R.id.eventrefuseapprove_content_label)
    private TextView eventrefuseapprove_content_label;

    @ViewInject(R.id.eventrefuseapprove_agree)
    private TextView eventrefuseapprove_agree;

    @ViewInject(R.id.eventrefuseapprove_disagree)
    private TextView eventrefuseapprove_disagree;

    @ViewInject(R.id.eventrefuseapprove_name)
    private TextView eventrefuseapprove_name;

    @ViewInject(R.id.eventrefuseapprove_time)
    private TextView eventrefuseapprove_time;

    @ViewInject(R.id.eventrefuseapprove_date)
    private TextView eventrefuseapprove_date;

    @ViewInject(R.id.eventrefuseapprove_content)
    private TextView eventrefuseapprove_content;

    @ViewInject(R.id.eventrefuseapprove_people)
    private TextView eventrefuseapprove_people;

    @ViewInject(R.id.eventrefuseapprove_approve)
    private LinearLayout eventrefuseapprove_approve;

    private App app;

    private String eventNo;
    /**
     * Sent as handletype to getEventSta so the server returns the refusal record; nothing in this
     * class changes it.
     */
    private String handletype = "03";   // 特殊:表示被拒绝
    private String handleuserid;
    private String handleusername;
    private String groupid;    // 拒绝请假同意时需要踢人操作
    private String eventcreatorid;  // 任务创建人

    private String tips = "拒绝审批";
    private Toast myToast = null;
    /**
     * initProgress replaces this with a new dialog on each call, so every dismiss reaches only the
     * most recently created dialog.
     */
    private ProgressDialog progressDialog;

    private boolean exit = false;

    /**
     * Stays null until the query started by setConversation answers with at least one
     * conversation; accepting checks it and shows a toast instead of kicking while it is null.
     */
    private AVIMConversation avimConversation = null;   // 对于会话的操作，包括添加人,踢人

    private ConversationManager conversationManager;    // 管理类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and fills the @ViewInject fields; it has to come before
        // initHeadView and initData, which use those views.
        ViewUtils.inject(this);

        Intent intent = getIntent();
        // Each extra is null when the caller leaves it out; eventcreatorid in particular is
        // dereferenced in initHeadView, so callers must supply it.
        eventNo = intent.getStringExtra("eventno");
        handleuserid = intent.getStringExtra("handleuserid");
        handleusername = intent.getStringExtra("handleusername");
        groupid = intent.getStringExtra("groupid");
        eventcreatorid = intent.getStringExtra("eventcreatorid");

        app = (App) getApplication();
        conversationManager = ConversationManager.getInstance();

        initHeadView();
        initData();
        // The conversation query is asynchronous, so getEventSta and the button handlers can run
        // before avimConversation is set.
        setConversation(groupid);
        getEventSta();
    }

    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle(tips);

        // The stored user id defaults to an empty string, so with no saved login the buttons stay
        // hidden unless the creator id is empty too.
        SharedPreferences userSp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        String userId=userSp.getString("userId", "");
        // 同意 or 不同意 按钮根据情况显示
        if(eventcreatorid.equals(userId))
            eventrefuseapprove_approve.setVisibility(View.VISIBLE);
        else
            eventrefuseapprove_approve.setVisibility(View.GONE);

        eventrefuseapprove_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(groupid)) {  // 不在会话广播中，直接修改数据
                    refuseApprove(1);
                } else {  // 会话广播不为空，踢出通知人，消息撤回

                    AVUser psrson = null;
                    try {
                        // A failing lookup is only logged, which leaves psrson null and sends the
                        // click to the error toast below.
                        psrson = CacheService.lookupUserByUserId(handleuserid);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (psrson != null && avimConversation != null) {
                        // Approval is submitted only after the kick succeeds, so a failed kick
                        // leaves the server record unchanged and just shows a toast.
                        avimConversation.kickMembers(Arrays.asList(psrson.getObjectId()), new AVIMConversationCallback() {
                            @Override
                            public void done(AVException e) {

                                // No new dialog has been opened on this path yet, so this
                                // dismisses whichever dialog the last request created.
                                progressDialog.dismiss();
                                if (e == null) {
                                    refuseApprove(1);
                                } else {
                                    Utils.toast("拒绝审批失败，请稍后重试");
                                }
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        Utils.toast("当前网络环境不支持删除，请稍后重试");
                    }
                }

            }
        });

        // Rejecting never touches the conversation, whatever groupid holds.
        eventrefuseapprove_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refuseApprove(0);
            }
        });
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        String userNa = sp.getString("userName", "");
        eventrefuseapprove_name.setText(handleusername);
    }

    // 设置当前会话
    public void setConversation(String groupid) {

        // A one-element list that holds null when groupid is null; the emptiness check below keeps
        // the query from running in that case.
        List<String> conversationIds = new ArrayList<String>();
        conversationIds.add(groupid);

        try {
            if (conversationManager != null && !TextUtils.isEmpty(groupid))
                conversationManager.findConversationsByConversationIds(conversationIds, new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> conversations, AVException e) {
                        // An error or an empty result leaves avimConversation null; only the first
                        // returned conversation is used.
                        if (conversations != null && conversations.size() > 0) {   // 当群组不为空时
                            avimConversation = conversations.get(0);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取拒绝时间和理由
    private void getEventSta() {
        // Cancels a toast still showing from an earlier request before the new request starts.
        if (myToast != null)
            myToast.cancel();

        initProgress(tips + "...");
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        // app.getParams_2 supplies the base parameters, to which the task number, the refusal
        // marker and the handler id are added.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("handletype", handletype);
        params.addBodyParameter("handleuserid", handleuserid);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventSta"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);

                try {
                    JSONObject responseObj = new JSONObject(responseInfo.result);

                    // optString with a default puts an empty label in place of a missing key, so
                    // only a body that is not valid JSON reaches the catch.
                    eventrefuseapprove_time.setText(responseObj.optString("time", ""));  // 拒绝时间
                    eventrefuseapprove_content.setText(responseObj.optString("reason", ""));   // 拒绝理由
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(EventRefuseApproveActivity.this, "获取拒绝理由失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                progressDialog.dismiss();
                myToast = Toast.makeText(EventRefuseApproveActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    // 提交审批结果
    private void refuseApprove(int approvetype) {
        if (myToast != null)
            myToast.cancel();

        initProgress(tips + "...");
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("approvetype", approvetype + "");  // 1表同意，0表不同意
        // The handler id is sent under the participant key here, but under handleuserid in
        // getEventSta.
        params.addBodyParameter("participant", handleuserid);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("refuseApprove"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                try {
                    JSONObject responseobj = new JSONObject(responseInfo.result);

                    // A missing result key yields an empty string, so such a response counts as a
                    // failure instead of throwing.
                    if (responseobj.optString("result").equals("success")) {
                        Toast.makeText(EventRefuseApproveActivity.this, tips + "成功", Toast.LENGTH_SHORT).show();
                        // Only a successful submit raises these static flags of the two other
                        // screens, and it does so before this screen closes.
                        EventDetailActivity.fresh = true;
                        EventHomeActivity.fresh = true;
                        finish();
                    } else {
                        myToast = Toast.makeText(EventRefuseApproveActivity.this, tips + "失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(EventRefuseApproveActivity.this, tips + "失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                progressDialog.dismiss();
                myToast = Toast.makeText(EventRefuseApproveActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels any toast still on screen so it does not linger after this screen leaves the
        // front.
        if (myToast != null)
            myToast.cancel();
        if (exit)
            finish();
    }

    // 初始化进度框
    private void initProgress(String info) {
        // A fresh dialog each time; cancelling it with back or an outside tap only hides it and
        // does not stop the request, whose callback still dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(info);
    }

}
