/*
 * Records a status change for one task, either a completion summary, a cancellation or a refusal,
 * chosen by the "handletype" intent extra, and posts it to the server. onCreate sets the labels
 * and header to match that type, and, when a "groupId" extra is present, starts an asynchronous
 * lookup that stores the matching chat conversation in avimConversation. Tapping the header's
 * right text calls setEventSta, which POSTs the task number, type and reason. On a "success"
 * reply, completion sends the summary into the conversation, and cancellation removes every
 * member. If the lookup has not returned when the user submits, avimConversation is still null and
 * the chat step is skipped.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.constant.EventStaConstant;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.EventDateChange;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * 设置任务状态（完成、取消、拒绝）
 */
@ContentView(R.layout.seteventsta_activity_layout)
public class SetEventStaActivity extends Activity {

    /**
     * Supplies the shared request parameters (getParams_2) and endpoint URLs (getUrl) used by
     * setEventSta.
     */
    private App app;
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.seteventsta_name)
    private TextView seteventsta_name;
    @ViewInject(R.id.seteventsta_time)
    private TextView seteventsta_time;
    @ViewInject(R.id.seteventsta_content)
    private EditText seteventsta_content;
    @ViewInject(R.id.seteventsta_content_label)
    private TextView seteventsta_content_label;
    @ViewInject(R.id.seteventsta_people)
    private TextView seteventsta_people;
    @ViewInject(R.id.seteventsta_date)
    private TextView seteventsta_date;
    private String eventNo;
    /**
     * The intent extra in onCreate replaces this initial value; it is sent as "handletype" and
     * picks both the labels and the follow-up after success.
     */
    private String handletype="01";
    /**
     * Prefix for the spinner text and toasts, e.g. "任务取消" becomes "任务取消..." while waiting and
     * "任务取消成功" on success.
     */
    private String tips="设置任务完成";
    private ProgressDialog progressDialog;
    /**
     * Holds only failure toasts, so a new submit or onPause can cancel them; the success toast is
     * never stored here.
     */
    private Toast myToast = null;
    private boolean exit = false;

    /**
     * Stays null until the lookup callback finds a conversation; null means no chat follow-up
     * after a successful submit.
     */
    private AVIMConversation avimConversation =null;
    private ConversationManager conversationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @ViewInject field is touched, since those fields are filled by this
        // call.
        ViewUtils.inject(this);
        eventNo=getIntent().getStringExtra("eventNo");
        handletype=getIntent().getStringExtra("handletype");

        app = (App) getApplication();
        conversationManager = ConversationManager.getInstance();
        initHeadView();
        initData();
        // A value matching none of the three constants keeps the layout's default labels, shows no
        // title and keeps tips as "设置任务完成".
        if (handletype.equals(EventStaConstant.OVER)){//完成
            seteventsta_people.setText("总结人:");
            seteventsta_date.setText("总结日期:");
            seteventsta_content_label.setText("任务总结:");
            headerLayout.showTitle("任务总结");
            headerLayout.setRightText("完成");
            tips="设置任务完成";
        }else if (handletype.equals(EventStaConstant.CANCEL)){//取消
            seteventsta_people.setText("发起人:");
            seteventsta_date.setText("取消日期:");
            seteventsta_content_label.setText("取消原因:");
            headerLayout.showTitle("任务取消");
            headerLayout.setRightText("确定");
            tips="任务取消";
        }
        else if (handletype.equals(EventStaConstant.REFUSE)){//拒绝
            seteventsta_people.setText("拒绝人:");
            seteventsta_date.setText("拒绝日期:");
            seteventsta_content_label.setText("拒绝原因:");
            headerLayout.showTitle("任务拒绝");
            headerLayout.setRightText("确定");
            tips="任务拒绝";
        }
        if(getIntent().hasExtra("groupId"))setConversation(getIntent().getStringExtra("groupId"));
    }

    /**
     *  根据群组 id 查找会话
     */
    public void setConversation(String groupid){
        // The lookup API takes a list, so the single id is wrapped in a one-element list.
        java.util.List<String> ids=new ArrayList<>();
        ids.add(groupid);
        try {
            // An empty id or missing manager skips the lookup, so avimConversation stays null.
            if (conversationManager != null && !TextUtils.isEmpty(groupid)) {
                conversationManager.findConversationsByConversationIds(ids, new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> list, AVException e) {
                        // A null or empty result, including when e is set, leaves avimConversation
                        // unchanged; only the first match is used.
                        if (null == list || list.size() == 0){
                        }else{
                            avimConversation = list.get(0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the query, not ones raised later
            // inside the callback.
            e.printStackTrace();
        }
    }

    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextSize(16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEventSta();
            }
        });
    }

    private void initData() {
        // The name falls back to "" if no "userName" was saved under "LoginUser".
        SharedPreferences sharedp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        String userName = sharedp.getString("userName", "");
        seteventsta_name.setText(userName);
        // The date is shown for display only; the request sends just eventno, handletype and
        // reason.
        seteventsta_time.setText(DateFormatUtil.getNowDateHString());
    }

    /**
     * Sends the status change and, on success, does the chat follow-up for the current type before
     * closing the screen.
     */
    private void setEventSta(){
        if (myToast != null) myToast.cancel();
        // Builds a new dialog on every submit, replacing the previous one.
        initProgress(tips+"...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("handletype",handletype);
        // The reason is trimmed and may be empty; no check blocks an empty submit.
        params.addBodyParameter("reason",seteventsta_content.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setEventSta"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is dismissed before parsing, so it closes even when the reply cannot
                // be parsed.
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                try {
                    JSONObject jsonObject1 = new JSONObject(responseInfo.result);
                    String result = jsonObject1.optString("result");
                    // Only the exact string "success" counts; a missing "result" key makes
                    // optString return "", which leads to the failure toast.
                    if (result.equals("success")){
                        Toast.makeText(SetEventStaActivity.this, tips+"成功", Toast.LENGTH_SHORT).show();
                        if (avimConversation!=null&&handletype.equals(EventStaConstant.OVER)){
                            try {
                        final AVIMTextMessage textMsg = new AVIMTextMessage();
                       SharedPreferences sharedp = getSharedPreferences("LoginUser", MODE_PRIVATE);
                        final  String userName = sharedp.getString("userName", "");
                                // The message uses the untrimmed text, while the server received
                                // the trimmed reason.
                                textMsg.setText( userName + " 任务总结：" + seteventsta_content.getText().toString());
                        avimConversation.sendMessage(textMsg, new AVIMConversationCallback() {
                            @Override
                            public void done(AVException e) {
                                // The server status is already saved, so a send error only logs
                                // and closes the screen.
                                if (e != null) {
                                    Log.e("ProgressReportActivity", "发送信息到企信失败");
                                    finish();
                                    return;
                                }
                                // Records the room with its "bstype" attribute, or "" when that
                                // attribute is absent.
                                ChatManager.getInstance().getRoomsTable()
                                        .insertRoomWithType(avimConversation.getConversationId(), avimConversation.getAttribute("bstype")==null ? "" :avimConversation.getAttribute("bstype").toString());
                                ChatManager.getInstance().putLatestMessage(textMsg);
                                // The screen closes only after the room, latest message and event
                                // date have been updated.
                                EventDateChange.changeventdate(SetEventStaActivity.this, ChatManager.getInstance().getRoomsTable(), avimConversation.getConversationId());
                                finish();
                            }
                        });
                            } catch (Exception e2) {
                                Log.e("ProgressReportActivity", "发送信息到企信失败");
                                finish();
                            }

                        }else if (avimConversation!=null&&handletype.equals(EventStaConstant.CANCEL)){
                            try {
                                // The null callback means the removal is not awaited; the unread
                                // count is cleared and the activity finishes at once.
                                avimConversation.kickMembers(avimConversation.getMembers(), null);
                                ChatManager.getInstance().getRoomsTable().clearUnread(avimConversation.getConversationId());
                                finish();
                            } catch (Exception e2) {
                                Log.e("ProgressReportActivity", "发送信息到企信失败");
                                finish();
                            }

                        }else {
                            // Refusal, or any type without a conversation, simply closes the
                            // screen.
                            finish();
                        }
                    }else{
                        // The activity stays open so the user can edit the text and submit again.
                        myToast = Toast.makeText(SetEventStaActivity.this, tips+"失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }catch (Exception e){
                    // Also catches exceptions from the chat follow-up branches, so any of them
                    // shows the same failure toast.
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(SetEventStaActivity.this, tips+"失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // The transport failure is reported as a network problem, not with the tips text.
                myToast = Toast.makeText(SetEventStaActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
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
        // Cancels any pending failure toast so it does not linger after leaving the screen.
        if (myToast != null) myToast.cancel();
        if (exit) {
            finish();
        }
    }

    private void initProgress(String title) {
        progressDialog = new ProgressDialog(SetEventStaActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置旋转进度条
        // Cancelling the dialog only hides the spinner; the request continues and its callbacks
        // still run.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setMessage(title);
    }
}
