/*
 * Screen for submitting one operation on a task, whose label operNam comes in with taskNo and
 * operId in the launching intent. On creation it fills the form labels, then posts to
 * getTaskNodeUsers and adds each returned user to a participant grid. If a groupId extra is
 * present, it also resolves a chat conversation in the background. Tapping the header's right text
 * posts the task number, the stored user id, operId, the trimmed opinion and the pipe-joined
 * participant ids to postTaskNodeContent. On a "success" reply it messages the conversation if one
 * was found, sets TaskDetailActivity.fresh and finishes.
 */
package net.telvonix.yygk.ui.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.EventDateChange;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.taskapprove_activity_layout)
public class TaskApproveActivity extends Activity {


    /**
     * operNam is used in the title, the form labels and, via tips, the progress message and the
     * toasts.
     */
    private String taskNo, operNam = "", operId = "";

    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;


    private ProgressDialog progressDialog;
    /**
     * Overwritten with operNam in onCreate; before that it holds the default label.
     */
    private String tips = "任务审批";

    @ViewInject(R.id.taskapprove_name)
    private TextView taskapprove_name;
    @ViewInject(R.id.taskapprove_date)
    private TextView taskapprove_date;
    @ViewInject(R.id.taskapprove_time)
    private TextView taskapprove_time;

    @ViewInject(R.id.taskapprove_content_label)
    private TextView taskapprove_content_label;

    @ViewInject(R.id.taskapprove_people)
    private TextView taskapprove_people;

    @ViewInject(R.id.taskapprove_content)
    private EditText taskapprove_content;

    @ViewInject(R.id.taskapprove_eventparticipant_gridview)
    private ExpandGridView taskapprove_eventparticipant_gridview;

    private EventCreateParticipantAdapter eventCreateParticipantAdapter;
    /**
     * Request code that onActivityResult matches before accepting picked contacts.
     */
    private static final int REQUEST_CONTACT = 1;

    /**
     * Kept so the next request, or onPause, can cancel a toast that is still showing.
     */
    private Toast myToast = null;
    private App app;
    private ConversationManager conversationManager;
    /**
     * Holds the raw id list from the most recent contact-pick result.
     */
    ArrayList<String> selectuseridresult = new ArrayList<>();
    ArrayList<String> selectusernameresult = new ArrayList<>();
    /**
     * selectuserid and selectusername are parallel lists: index i in both is the same person.
     * Every add or remove must touch both at the same index.
     */
    private ArrayList<String> selectuserid = new ArrayList<>();
    private ArrayList<String> selectusername = new ArrayList<>();
    /**
     * 群聊会话
     */
    private AVIMConversation avimConversation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Injected view fields stay null until this runs, so it must come before initHeadView and
        // initData.
        ViewUtils.inject(this);

        taskNo = getIntent().getStringExtra("taskNo");
        operNam = getIntent().getStringExtra("operNam");
        operId = getIntent().getStringExtra("operId");
        app = (App) getApplication();
        conversationManager = ConversationManager.getInstance();
        // initHeadView creates the grid adapter that the getTaskNodeUsers callback later calls
        // setList on, so the adapter must exist before the fetch starts.
        initHeadView();
        initData();
        getTaskNodeUsers();
        headerLayout.showTitle("任务" + operNam);
        headerLayout.setRightText("提交");
        tips = operNam;

        // The conversation lookup is asynchronous. avimConversation stays null until it completes,
        // and a submission that succeeds earlier sends no group message.
        if (getIntent().hasExtra("groupId")) {
            //群聊会话
            setConversation(getIntent().getStringExtra("groupId"));
        }

    }

    /**
     * 初始化头布局
     */
    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextSize(16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header's right text ("提交") is the only trigger for the submit request.
                taskApprove();
            }
        });
        eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);

        // The adapter is given the same two list objects that the fetch, the deletion dialog and
        // onActivityResult modify.
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        taskapprove_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);

        taskapprove_eventparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a grid cell only shows a toast saying that adding follow-up handlers is
                // not supported.
                myToast = Toast.makeText(TaskApproveActivity.this, "暂不支持添加后续处理人操作", Toast.LENGTH_SHORT);
                myToast.show();
            }
        });

        taskapprove_eventparticipant_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {

                // Positions 0 to size-1 are users. The position equal to the size is the extra
                // trailing cell, so no delete dialog opens for it.
                if (pos != selectuserid.size())//去掉点击“+”
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskApproveActivity.this);
                    builder.setMessage("是否删除" + selectusername.get(pos) + "?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes the entry at pos from both lists so they stay aligned, then
                            // hands the lists back to the adapter to redraw.
                            selectuserid.remove(pos);
                            selectusername.remove(pos);
                            Log.e("selectuserid", "" + selectuserid.size());
                            eventCreateParticipantAdapter.setList(selectuserid, selectusername);

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();


                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The submitter's name comes from the "LoginUser" preferences and is empty if none was
        // stored.
        final SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        String userName = sp.getString("userName", "");
        taskapprove_people.setText(operNam + "人：");
        taskapprove_name.setText(userName);
        taskapprove_content_label.setText(operNam + "意见:");
        taskapprove_time.setText(DateFormatUtil.getNowDateHString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picked ids and names are appended after the users already in the lists; existing entries
        // are kept.
        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            selectuseridresult = bundle.getStringArrayList("userids");
            selectusernameresult = bundle.getStringArrayList("usernames");
            selectuserid.addAll(selectuseridresult);
            selectusername.addAll(selectusernameresult);
            eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        }
    }

    /**
     * 根据groupid获取当前会话
     */
    public void setConversation(String groupid) {

        List<String> list = new ArrayList<>();
        list.add(groupid);
        try {
            // The lookup runs only when the manager exists and the id is non-empty. In the
            // callback, an error or an empty result leaves avimConversation null, and otherwise
            // the first match is kept.
            if (conversationManager != null && !TextUtils.isEmpty(groupid)) {
                conversationManager.findConversationsByConversationIds(
                        list, new AVIMConversationQueryCallback() {
                            @Override
                            public void done(List<AVIMConversation> list, AVException e) {
                                if (list != null && list.size() > 0) {
                                    avimConversation = list.get(0);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 任务审批
     */
    private void taskApprove() {
        // Hides any earlier toast before showing the new progress dialog. initProgress builds a
        // fresh dialog on each call.
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress(tips + "...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("taskno", taskNo);
        final SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        // The user id comes from "LoginUser" preferences and is sent as "" if absent.
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("operid", operId);
        // The opinion is trimmed for the request, while the chat message below uses the untrimmed
        // text.
        params.addBodyParameter("content", taskapprove_content.getText().toString().trim());
        // Participant ids are joined with "|"; for example, ids a, b, c become "a|b|c".
        params.addBodyParameter("users", getUserid());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("postTaskNodeContent"), params, new

                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only a "result" value of exactly "success" counts. A missing key
                            // gives "", so it and any other value show the failure toast and keep
                            // the screen open.
                            if (jsonObject.optString("result").equals("success")) {
                                //向群组通知消息
                                if (avimConversation != null) {

                                    try {

                                        // 创建一个文本消息实体
                                        final AVIMTextMessage textMsg = new AVIMTextMessage();
                                        SharedPreferences sh = getSharedPreferences("LoginUser", MODE_PRIVATE);
                                        // The chat text combines the operation label from tips
                                        // with the opinion, so the group sees which command was
                                        // run.
                                        textMsg.setText(" 我对此任务执行了" + tips + "命令，处理意见：" + taskapprove_content.getText().toString());

                                        //发送消息
                                        avimConversation.sendMessage(textMsg, new AVIMConversationCallback() {
                                            @Override
                                            public void done(AVException e) {
                                                // This runs only when e is not set. It records the
                                                // room and the latest message locally.
                                                if (e != null) {
                                                    Log.e("ProgressReportActivity", "发送信息到企信失败");
                                                    return;
                                                }
                                                // The room is stored with its "bstype" attribute, or
                                                // with "" when the conversation has no such
                                                // attribute.
                                                ChatManager.getInstance().getRoomsTable()
                                                        .insertRoomWithType(avimConversation.getConversationId(),
                                                                avimConversation.getAttribute("bstype") == null ? "" : avimConversation.
                                                                        getAttribute("bstype").toString());
                                                ChatManager.getInstance().putLatestMessage(textMsg);
                                                //设置事件日期
                                                EventDateChange.changeventdate(TaskApproveActivity.this, ChatManager.getInstance().getRoomsTable(), avimConversation.getConversationId());
                                            }

                                        });

                                    } catch (Exception e2) {
                                        Log.e("ProgressReportActivity", "发送信息到企信失败");
                                    }
                                }
                                // The message send above is asynchronous, so the flag is set and
                                // the activity finishes without waiting for the send to complete.
                                TaskDetailActivity.fresh = true;
                                Toast.makeText(TaskApproveActivity.this, tips + "成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                myToast = Toast.makeText(TaskApproveActivity.this, tips + "失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON lands here and is reported with the
                            // same failure toast as a non-success result.
                            Log.e("result", "setEventSta 解析失败");
                            myToast = Toast.makeText(TaskApproveActivity.this, tips + "失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // Transport failures show the generic network-unavailable string rather
                        // than the operation label.
                        myToast = Toast.makeText(TaskApproveActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * 获取任务相关人
     */
    private void getTaskNodeUsers() {
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("获取数据……");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("taskno", taskNo);
        final SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("operid", operId);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskNodeUsers"), params, new

                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The reply must contain a "rows" array whose entries each have
                            // "userid" and "username". getString throws on a missing key, so
                            // entries read before the bad one stay in the lists and the failure
                            // toast shows.
                            JSONArray jsonArray = jsonObject.getJSONArray("rows");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjecttemp = jsonArray.getJSONObject(i);
                                selectuserid.add(jsonObjecttemp.getString("userid"));
                                selectusername.add(jsonObjecttemp.getString("username"));
                            }
                            // The lists were changed in place, so the adapter is refreshed and set
                            // on the grid again.
                            eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                            taskapprove_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
                        } catch (Exception e) {
                            Log.e("result", "setEventSta 解析失败");
                            myToast = Toast.makeText(TaskApproveActivity.this, tips + "失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskApproveActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * 获取已选后续处理人
     */
    private String getUserid() {
        // Builds the "|"-joined id string. An empty list gives "", one id gives that id alone, and
        // two ids x and y give "x|y".
        String result = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                result = selectuserid.get(0);
            } else {
                result = result + "|" + selectuserid.get(i);
            }
        }
        return result;

    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the framework's own resume handling.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a still-visible toast so it does not linger over the next screen.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * Both the back key and an outside touch can cancel the dialog, but that only hides it: the
     * running request continues and its callback still dismisses the dialog and acts on the reply.
     */
    private void initProgress(String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

}
