/*
 * Collects and submits a progress report or task summary for one event, then attaches files to it.
 * onCreate reads the intent to pick the mode: a new report, a summary without a percentage, or a
 * change or deletion of an existing report. When a group id is given, it also looks up a chat
 * conversation to notify. Attachments build up in surveyList from three chooser activities and are
 * split on submit into server-side files (by fileno) and local files (by filepath). A submit first
 * posts the report text, and the table and pkValue from that response are reused by the follow-up
 * server-file request and by one upload per local file. Failed follow-up steps are recorded in
 * uploadfailure, and once table is set, pressing submit again retries only those steps instead of
 * posting the report again.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.EventDateChange;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_progress_report)
public class ProgressReportActivity extends Activity implements View.OnClickListener {
    /**
     * Request code shared by the picture, local-file and server-file choosers; onActivityResult
     * treats their results alike and appends them to surveyList.
     */
    private static final int REQUEST_SURVEY = 212;
    @ViewInject(R.id.percent_layout)
    private LinearLayout percent_layout;
    @ViewInject(R.id.percent_devi)
    private View percent_devi;
    @ViewInject(R.id.progress_percent)
    private EditText progress_percent;
    @ViewInject(R.id.eventcreate_survey_layout)
    private RelativeLayout eventcreate_survey_layout;
    @ViewInject(R.id.eventcreate_survey_gridview)
    private GridView eventcreate_survey_gridview;
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.report_name)
    private TextView report_name;
    @ViewInject(R.id.report_date)
    private TextView report_date;
    @ViewInject(R.id.report_time)
    private TextView report_time;
    @ViewInject(R.id.report_content_label)
    private TextView report_content_label;
    @ViewInject(R.id.report_content)
    private EditText report_content;
    /**
     * Every attachment shown in the grid, both files already on the server and files picked from
     * the device; the adapter is handed this same list, and the upload completion check compares
     * against its size.
     */
    public ArrayList<EventSurveyEntity> surveyList = new ArrayList<EventSurveyEntity>();
    private EventCreateSurveyAdapter eventCreateSurveyAdapter;
    /**
     * Current project percentage passed in the intent, used only in the input hint; stays null
     * when the extra is absent.
     */
    private String percentNumber;
    private Boolean isSummary = false;
    private Boolean isModify = false;
    private App app;
    /**
     * Replaced on each initProgress call; callbacks dismiss whichever instance the field holds
     * when they run.
     */
    private ProgressDialog progressDialog;
    private LinearLayout file_open_dialog_layout;
    private LinearLayout file_open_dialog_picture;// 从图片选择
    private LinearLayout file_open_dialog_file;// 从文件选择
    private LinearLayout file_open_dialog_folder;// 创建文件夹
    private LinearLayout file_open_dialog_more;// 查看更多服务端文件
    private LinearLayout file_open_dialog_more1;
    private Button file_open_dialog_cancel;// 取消
    private Dialog addDialog;
    private String eventNo;
    /**
     * Existing report passed in modify mode; postModifyDataToService reads reportno from it, so it
     * must be set before that path runs.
     */
    private ReportText reportText = null;
    /**
     * Rebuilt from surveyList at each fresh submit with the entries that carry a non-empty fileno;
     * their count is added to uploadFileSuccess in one step when the server-file request succeeds.
     */
    private ArrayList<EventSurveyEntity> netFileList = new ArrayList<EventSurveyEntity>();// 网络附件
    /**
     * Attachments loaded with an existing report that the user removed from the grid;
     * getNetFilenos sends them with status 2.
     */
    private ArrayList<EventSurveyEntity> netFileDeleteList = new ArrayList<EventSurveyEntity>();
    /**
     * Entries with a non-empty filepath, rebuilt at each fresh submit; uploadLocalFile addresses
     * them by index, and uploadfailure stores those indexes.
     */
    private ArrayList<EventSurveyEntity> localFileList = new ArrayList<EventSurveyEntity>();//本地附件
    /**
     * Last toast shown, kept so it can be cancelled in onPause and before each upload starts.
     */
    private Toast myToast = null;
    private boolean exit = false;
    /**
     * Record identifiers from the report response. A non-empty table switches both submit methods
     * into retry mode, so after a response that carried a table the report text is not posted
     * again.
     */
    private String table = "";
    private String pkValue = "";
    /**
     * The value -1 stands for the whole server-file request and other values are indexes into
     * localFileList. For example, if the server-file request failed and local file 2 failed, the
     * set is {-1, 2}, and the next submit resends the filenos and uploads localFileList.get(2)
     * again.
     */
    private HashSet<Integer> uploadfailure = new HashSet<Integer>();//保存提交失败文件的编号，如果不为空，之后的提交从这里开始
    /**
     * Running count of attachments confirmed by the server: the server-file request adds
     * netFileList.size() at once, each local upload adds one, and reaching surveyList.size()
     * closes the activity.
     */
    private int uploadFileSuccess = 0;
    /**
     * Set later by the setConversation callback; stays null until the lookup returns a match, and
     * while null no chat message goes out on success.
     */
    private AVIMConversation avimConversation = null;
    /**
     * Action word used in the modify progress message and in its success and failure toasts; the
     * header listeners set it just before calling postModifyDataToService.
     */
    private String sta = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is touched below, since the injected fields are null
        // until then.
        ViewUtils.inject(this);// 控件注入
        eventNo = getIntent().getStringExtra("eventNo");
        isSummary = getIntent().getBooleanExtra("isSummary", false);
        if (getIntent().hasExtra("percent")) {//如果进度存在，添加到页面
            percentNumber = getIntent().getStringExtra("percent");
        }
        isModify = getIntent().getBooleanExtra("isModify", false);// 是否修改页面
        app = (App) getApplication();
        // Starts the attachment list empty; initModifyData and onActivityResult only append to it.
        surveyList.clear();
        // Assigned before setConversation below, which returns early while this field is null.
        conversationManager = ConversationManager.getInstance();
        // Summary mode hides the percentage row and relabels the name, date and content labels;
        // isSummary also drives the title and the type and eventprogress values sent.
        if (isSummary) {
            percent_devi.setVisibility(View.GONE);
            percent_layout.setVisibility(View.GONE);
            report_people.setText("总结人:");
            report_date.setText("总结日期:");
            report_content_label.setText("总结:");
        }
        // Order matters: initView creates the adapter that initModifyData fills through
        // initSurveyGridview, and initData writes the current user and time, which initModifyData
        // then overwrites with the stored report's values.
        initHeadView();
        initAddDialog();
        initView();
        initData();
        // An intent with isModify set skips the groupId lookup, so edits and deletions send no
        // chat message.
        if (isModify)
            initModifyData();
        else if (getIntent().hasExtra("groupId")) {//讯享会跳转
            setConversation(getIntent().getStringExtra("groupId"));//获得对应的群组
        }
    }

    private ConversationManager conversationManager;
    /**
     * Looks up the conversation for one group id through ConversationManager and keeps the first
     * match in avimConversation once the callback fires. It returns without a lookup for an empty
     * id or a missing manager, and an exception thrown while starting the query is printed and
     * ignored. Because the result arrives later, a report submitted before the callback runs sends
     * no chat message.
     */
    public void setConversation(String groupid) {
        List<String> list = new ArrayList<>();
        list.add(groupid);
        try {
            if (conversationManager == null)
                return;
            if (TextUtils.isEmpty(groupid))
                return;
            conversationManager.findConversationsByConversationIds(
                    list, new AVIMConversationQueryCallback() {

                        @Override
                        public void done(List<AVIMConversation> lists, AVException arg1) {
                            // An error or an empty result leaves avimConversation unchanged, so
                            // the later send is skipped.
                            if (lists != null && lists.size() > 0) {
                                avimConversation = lists.get(0);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 标题栏的设置 ***/
    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        if (isSummary)
            headerLayout.showTitle("任务总结");
        else
            headerLayout.showTitle("进展汇报");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextSize(16);
        // New reports go through postDataToService unless the modify block below replaces this
        // listener.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDataToService();
            }
        });
        // In modify mode the title is replaced and the submit listener set above is overwritten.
        // The right text then sends a modification with postModifyDataToService(0), and the added
        // delete text sends the same request with 1.
        if (isModify) {
            headerLayout.showTitle("汇报修改");
            headerLayout.isShowDeleteText(true);
            headerLayout.setDeleteTextSize(16);
            headerLayout.setDeleteTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sta is set before the call because the modify request builds its progress
                    // message and all result toasts from it.
                    sta = "删除汇报";
                    postModifyDataToService(1);
                }
            });
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sta = "修改汇报";
                    postModifyDataToService(0);
                }
            });
        }
    }

    /**
     * Sets up the percentage field, date field and attachment grid; must run before
     * initModifyData, since it creates the adapter that method fills.
     */
    private void initView() {
        // With no percent extra the hint reads null through string concatenation; the field itself
        // starts at 0, which is sent as eventprogress unless the user edits it.
        progress_percent.setHint("当前项目进度" + percentNumber + "%");
        progress_percent.setText("0");
        // Whatever text report_time holds at submit time is sent unchanged as reporttime.
        report_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseView.pickDate(ProgressReportActivity.this, report_time);
            }
        });
        eventcreate_survey_layout.setOnClickListener(this);
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        eventcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to surveyList.size(), one past the last attachment, opens the
                // attachment dialog; taps on attachment positions do nothing here.
                if (i == surveyList.size()) {
                    addDialog.show();
                }
            }
        });
        eventcreate_survey_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                // The position past the last attachment has no delete action.
                if (pos == surveyList.size()) {
                    return false;
                }
                AlertDialog dialog = new AlertDialog.Builder(ProgressReportActivity.this)
                        .setMessage("是否删除" + surveyList.get(pos).filename + "?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // caozuo "0" marks attachments loaded with the existing report by
                                // initModifyData. Only those are queued in netFileDeleteList so
                                // they are sent with status 2, while newly picked entries are
                                // simply dropped from the list.
                                if (surveyList.get(pos).caozuo.equals("0")) {//做标记，非新添加的文件，执行删除操作
                                    netFileDeleteList.add(surveyList.get(pos));
                                }
                                // Removing shifts later items down, so grid positions stay aligned
                                // with surveyList indexes for the next long press.
                                surveyList.remove(pos);
                                Log.e("selectuserid", surveyList.size() + "");
                                eventCreateSurveyAdapter.setList(surveyList);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                dialog.show();
                // Returning false leaves the long press unconsumed, so the item click listener may
                // also run; for an attachment position it does nothing.
                return false;
            }
        });
    }

    /**
     * 进展汇报页面的初始化数据
     */
    private void initData() {
        // Fills the reporter with the logged-in user name from the LoginUser preferences (empty
        // when absent) and the time with the current date and time; in modify mode both are
        // overwritten afterwards.
        SharedPreferences sPreferences = getSharedPreferences("LoginUser",
                MODE_PRIVATE);
        String userName = sPreferences.getString("userName", "");
        report_name.setText(userName);
        report_time.setText(DateFormatUtil.getNowDateHString());
    }

    private void initModifyData() {
        // Only reached when isModify is set; the reportText extra must be present, because its
        // fields are read without a check below.
        reportText = (ReportText) getIntent().getSerializableExtra("reportText");
        if (getIntent().hasExtra("attachment")) {
            // Attachments of the existing report enter surveyList first and then have caozuo set
            // to "0". Since surveyList holds the same objects, the mark applies there too, which
            // lets a long-press delete queue them and getNetFilenos send their status.
            ArrayList<EventSurveyEntity> list = getIntent().getParcelableArrayListExtra("attachment");
            initSurveyGridview(list);
            changeState(list, "0");
        }
        report_name.setText(reportText.reportname);
        report_time.setText(reportText.reporttime);
        report_content.setText(reportText.reportcontent);
    }

    /*******
     * 点击右上角完成按钮。上传数据提交服务器。 上传成功跳转页面返回
     *****/
    private void postDataToService() {
        // Retry mode: the report was already answered with a table, so only the steps recorded in
        // uploadfailure are repeated, without checking the content or posting the report again.
        // With an empty set nothing is sent.
        if (!table.equals("")) { //如果文件提交失败，这个值就不会为空，从发送失败的文件地址开始发送
            for (Integer i : uploadfailure) {
                if (i == -1) {
                    uploadNetFile(table, pkValue, getNetFilenos());// 从服务器获取文件
                } else {
                    uploadLocalFile(table, pkValue, i);//上传文件列表中的第i个文件，如果上传成功，uploadfailure移除这个值
                }
            }
        } else {

            String reportContent = report_content.getText().toString();
            // Empty content stops the submit before any dialog or request.
            if (TextUtils.isEmpty(reportContent)) {
                Toast.makeText(ProgressReportActivity.this, "填写内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String inputPercent = "";
            // Summaries take no user percentage; eventprogress is fixed to 0 below.
            if (!isSummary) {
                inputPercent = progress_percent.getText().toString().trim();
            }
            initProgress("正在提交...");
            progressDialog.show();
            // Both lists are rebuilt from surveyList at each fresh submit; an entry with both a
            // fileno and a filepath lands in each of them.
            netFileList = seperateFileList(true);//文件列表中的服务器文件和本地文件 区分开来
            localFileList = seperateFileList(false);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            SharedPreferences sp = getSharedPreferences("LoginUser",
                    Context.MODE_PRIVATE);
            params.addBodyParameter("userid", sp.getString("userId", ""));
            params.addBodyParameter("orgno", sp.getString("orgNo", ""));
            params.addBodyParameter("eventno", eventNo);// 事件编号
            params.addBodyParameter("reportcontent", reportContent);
            params.addBodyParameter("reporttime", report_time.getText().toString());
            if (isSummary) {
                params.addBodyParameter("type", "01");// 总结 01 进展汇报00
                params.addBodyParameter("eventprogress", "0");
            } else {
                params.addBodyParameter("type", "00");// 总结 01 进展汇报00
                params.addBodyParameter("eventprogress", inputPercent);
            }
            // files is sent empty; attachments follow in separate requests once the report's table
            // and pkValue are known.
            params.addBodyParameter("files", "");
            String url = getUrl(true);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.d("DynamicMessageActivity", "response = "
                                    + responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(responseInfo.result);
                                String result = obj.optString("result");
                                // table and pkValue are stored from every parsed response before
                                // the result is checked; they feed both the follow-up uploads and
                                // the retry test at the top of the submit methods.
                                table = obj.optString("table");
                                pkValue = obj.optString("pkValue");
                                if (result.equals("success")) {
                                    //讯享会群组消息推送
                                    if (avimConversation != null)//如果是讯享会跳转过来的群组消息发送
                                        try {
                                            // Sent only when setConversation found a group; an
                                            // exception while building or sending is logged and
                                            // does not stop the attachment steps below.
                                            final AVIMTextMessage msg = new AVIMTextMessage();
                                            SharedPreferences sharedPreferences1 = getSharedPreferences("LoginUser",
                                                    MODE_PRIVATE);
                                            msg.setText(" 我汇报了一条新进展：" + report_content.getText().toString());
                                            avimConversation.sendMessage(msg, new AVIMConversationCallback() {
                                                @Override
                                                public void done(AVException e) {
                                                // These updates run in the send callback whatever e
                                                // holds: the room is recorded with its bstype
                                                // attribute (empty when unset), the latest message
                                                // is stored, and the event date is updated.
                                                ChatManager.getInstance().getRoomsTable()
                                                        .insertRoomWithType(avimConversation.getConversationId(), avimConversation.getAttribute("bstype") == null ? "" :
                                                                avimConversation.getAttribute("bstype").toString());
                                                ChatManager.getInstance().putLatestMessage(msg); //回话消息更新
                                                EventDateChange.changeventdate(
                                                        ProgressReportActivity.this,
                                                        ChatManager.getInstance().getRoomsTable(),
                                                        avimConversation.getConversationId());
                                                }
                                            });
                                        } catch (Exception e) {
                                            Log.e("ProgressReportActivity", "发送信息到企信失败");
                                        }

                                    // Sets the ProgressFragment refresh flag.
                                    ProgressFragment.refresh = true;
                                    // Server files and deletions go first, and local uploads start
                                    // only after that request succeeds, inside uploadNetFile. For
                                    // example, one server file and two picked local files send the
                                    // filenos array first, then upload local indexes 0 and 1.
                                    String filenos = getNetFilenos();
                                    if (!filenos.equals("")) {// 如果有网络附件
                                        uploadNetFile(table, pkValue, getNetFilenos());// 从服务器获取文件
                                    } else {
                                        if (localFileList.size() != 0) {

                                            Log.e("result", "report progress 成功后提交本地附件 ");
                                            // One request per index is started in the same loop,
                                            // and each callback updates uploadFileSuccess; the
                                            // success that brings it to surveyList.size() closes
                                            // the activity.
                                            for (int i = 0; i < localFileList.size(); i++) {
                                                uploadLocalFile(table, pkValue, i);
                                            }
                                        } else {
                                            Toast.makeText(ProgressReportActivity.this, "提交成功",
                                                    Toast.LENGTH_SHORT).show();
                                            finish();
                                        }

                                    }
                                } else {
                                    myToast = Toast.makeText(ProgressReportActivity.this,
                                            "提交失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                myToast = Toast.makeText(ProgressReportActivity.this,
                                        "提交失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // table is still empty on this path, so the next submit posts the
                            // report again rather than retrying.
                            progressDialog.dismiss();
                            myToast = Toast.makeText(ProgressReportActivity.this,
                                    R.string.netnotavaliable, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }

    /**
     * Sends a modification (delete 0) or a deletion (delete 1) of the report identified by
     * reportText.reportno to the modifyReport endpoint, then handles attachments and retries the
     * same way postDataToService does. The content check applies to deletions as well, so a delete
     * needs non-empty content. No chat message is sent on this path.
     */
    private void postModifyDataToService(int delete) {
        if (!table.equals("")) {
            for (Integer index : uploadfailure) {
                if (index == -1) {
                    uploadNetFile(table, pkValue, getNetFilenos());// 从服务器获取文件
                } else {
                    uploadLocalFile(table, pkValue, index);
                }
            }
        } else {
            String reportContent = report_content.getText().toString();
            if (TextUtils.isEmpty(reportContent)) {
                Toast.makeText(ProgressReportActivity.this, "填写内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String inputPercent = "";
            if (!isSummary) {
                inputPercent = progress_percent.getText().toString().trim();
            }
            initProgress("正在" + sta + "...");
            progressDialog.show();
            netFileList = seperateFileList(true);
            localFileList = seperateFileList(false);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            SharedPreferences sp = getSharedPreferences("LoginUser",
                    Context.MODE_PRIVATE);
            params.addBodyParameter("userid", sp.getString("userId", ""));
            params.addBodyParameter("orgno", sp.getString("orgNo", ""));
            params.addBodyParameter("eventno", eventNo);// 事件编号
            // reportText is set only in modify mode, and only the modify-mode header listeners
            // call this method.
            params.addBodyParameter("reportno", reportText.reportno);
            params.addBodyParameter("type", delete + "");//删除标记 1、修改 0
            params.addBodyParameter("reportcontent", reportContent);
            params.addBodyParameter("reporttime", report_time.getText().toString());
            if (isSummary) {
                params.addBodyParameter("type", "01");// 总结 01 进展汇报00
                params.addBodyParameter("eventprogress", "0");
            } else {
                params.addBodyParameter("type", "00");// 总结 01 进展汇报00
                params.addBodyParameter("eventprogress", inputPercent);
            }
            // The URL comes from app.getUrl with an endpoint key, while the new-report post builds
            // its URL in getUrl from the address preferences.
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("modifyReport"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.d("DynamicMessageActivity", "response = "
                                    + responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(responseInfo.result);
                                String result = obj.optString("result");
                                table = obj.optString("table");
                                pkValue = obj.optString("pkValue");
                                if (result.equals("success")) {
                                    ProgressFragment.refresh = true;
                                    String filenos = getNetFilenos();
                                    // getNetFilenos also covers removed stored attachments, so
                                    // deleting one of them alone is enough to trigger the
                                    // server-file request.
                                    if (!filenos.equals("")) {// 如果有附件，提交服务器文件列表
                                        uploadNetFile(table, pkValue, getNetFilenos());
                                    } else {//不需要提交网络文件，则提交本地
                                        if (localFileList.size() != 0) {//本地附件不为空
                                            Log.e("result", "report progress 成功后提交本地附件 ");
                                            for (int i = 0; i < localFileList.size(); i++) {
                                                uploadLocalFile(table, pkValue, i);
                                            }
                                        } else {
                                            // The toast joins sta with the word for success, so
                                            // modify and delete each show their own message.
                                            Toast.makeText(ProgressReportActivity.this, sta + "成功",
                                                    Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                } else {
                                    myToast = Toast.makeText(ProgressReportActivity.this,
                                            sta + "失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                myToast = Toast.makeText(ProgressReportActivity.this,
                                        sta + "失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(ProgressReportActivity.this,
                                    R.string.netnotavaliable, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }

    /**
     * 根据参数选择提交汇报或上传服务器文件的地址
     *
     * @param isReport
     * @return
     */
    private String getUrl(boolean isReport) {
        // The server address comes from the ip and port in the address preferences; a missing
        // value appears as the text null in the URL through string concatenation.
        String tempUrl = null;
        SharedPreferences spf = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = spf.getString("ip", null);
        String tempPort = spf.getString("port", null);
        // isReport true selects the setReport endpoint, which postDataToService uses.
        if (isReport) {
            tempUrl = "http://" + tempIp + ":" + tempPort
                    + "/Liems/webservice/setReport";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort
                    + "/Liems/webservice/uploadServerFile";
            Log.d("tempUrl", tempUrl);
        }
        return tempUrl;
    }

    @Override
    public void onClick(View view) {
        // Tapping the attachment row reveals the grid; nothing here hides it again.
        switch (view.getId()) {
            case R.id.eventcreate_survey_layout:
                if (eventcreate_survey_gridview.getVisibility() != View.VISIBLE)
                    eventcreate_survey_gridview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any of the three choosers arrive under the EventSurveyEntity key and are
        // appended; no duplicate check is made, so picking the same file twice adds two entries.
        if (requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            ArrayList<EventSurveyEntity> resultList = bundle
                    .getParcelableArrayList("EventSurveyEntity");
            initSurveyGridview(resultList);
        }
    }

    /**
     * Appends to the shared list and binds the adapter to the grid again so the new entries show.
     */
    private void initSurveyGridview(ArrayList<EventSurveyEntity> resultList) {
        surveyList.addAll(resultList);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
    }

    @Override
    protected void onPause() {
        // Pause happens whenever a chooser activity starts, so the attachment dialog and any
        // pending toast are cleared then.
        super.onPause();
        if (addDialog != null)
            addDialog.dismiss();

        if (myToast != null)
            myToast.cancel();
        if (exit)
            finish();
    }

    /**
     * 添加附件Dialog
     */
    private void initAddDialog() {
        // Builds the full-screen attachment dialog once; each option starts its chooser with
        // REQUEST_SURVEY and closes the dialog.
        file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.file_open_dialog_layout, null);
        // Tapping the backdrop outside the option rows closes the dialog.
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });
        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProgressReportActivity.this,
                        LocalPictrueChooseSurveyActivity.class);
                intent.putExtra("entry", "ProgressReportActivity");
                // The chooser is told how many attachments still fit under eight; for example, 3
                // attached gives 5, and at 8 or more the value is zero or negative.
                intent.putExtra("limit", 8 - surveyList.size());
                ProgressReportActivity.this.startActivityForResult(intent,
                        REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });
        file_open_dialog_file = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Browsing local files needs external storage that is mounted or not removable;
                // otherwise a toast is shown, and the dialog closes in both cases.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    String localfilepath = Environment
                            .getExternalStorageDirectory().toString();
                    Intent intent = new Intent(ProgressReportActivity.this,
                            LocalFileChooseSurveyActivity.class);
                    intent.putExtra("entry", "ProgressReportActivity");
                    intent.putExtra("limit", 8 - surveyList.size());
                    intent.putExtra("localfilepath", localfilepath);
                    startActivityForResult(intent, REQUEST_SURVEY);
                } else {
                    myToast = Toast.makeText(ProgressReportActivity.this,
                            "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                }
                addDialog.dismiss();
            }
        });
        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_folder);
        // The folder creation option is hidden in this dialog.
        file_open_dialog_folder.setVisibility(View.GONE);
        file_open_dialog_more = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_more1);
        // INVISIBLE rather than GONE, so this row keeps its space in the layout.
        file_open_dialog_more1.setVisibility(View.INVISIBLE);
        file_open_dialog_more.setVisibility(View.VISIBLE);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProgressReportActivity.this, NetFileChooseSurveyActivity.class);
                intent.putExtra("entry", "ProgressReportActivity");
                intent.putExtra("limit", 8 - surveyList.size());
                // Opens the server file chooser at the top level titled as the user's files, with
                // folder number -1 and the path separator as the path.
                intent.putExtra("folderno", "-1");
                intent.putExtra("foldername", "我的文件");
                intent.putExtra("filepath", File.separator);
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });
        file_open_dialog_cancel = (Button) file_open_dialog_layout
                .findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });

        // Full-screen style with a popup animation; touching outside also cancels it.
        addDialog = new Dialog(this,
                R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);
    }

    /**
     * Builds the JSON array string sent as filenos: one object per server file in netFileList with
     * its caozuo as status, then one per removed stored file with status 2. For example, a file 12
     * marked 0 and a removed file 7 give
     * [{"fileno":"12","status":"0"},{"fileno":"7","status":"2"}]. With both lists empty the array
     * is never created and the result is the empty string, which callers test to skip the
     * server-file step. A JSON error on one item skips just that item.
     */
    private String getNetFilenos() {
        String result = "";
        JSONArray jsonArray = null;
        for (int i = 0; i < netFileList.size(); i++) {
            if (jsonArray == null)
                jsonArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileno", netFileList.get(i).fileno);
                jsonObject.put("status", netFileList.get(i).caozuo);
                jsonArray.put(jsonObject);
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < netFileDeleteList.size(); i++) {
            if (jsonArray == null)
                jsonArray = new JSONArray();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileno", netFileDeleteList.get(i).fileno);
                jsonObject.put("status", "2");
                jsonArray.put(jsonObject);
            } catch (Exception e) {
            }
        }//删除文件列表，status=2
        if (jsonArray != null)
            result = jsonArray.toString();
        return result;
    }

    /**
     * Sends the filenos array with table and pkValue to the uploadServerFile endpoint. On a
     * success reply the batch counts toward uploadFileSuccess and local uploads follow: only the
     * failed indexes when uploadfailure holds any, otherwise every local file, or the activity
     * closes when there are none. On failure -1 is added to uploadfailure so the next submit
     * repeats this request.
     */
    private void uploadNetFile(final String table, final String pkValue, String filenos) {
        if (myToast != null)
            myToast.cancel();
        initProgress("正在上传文件...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils(600000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filenos", filenos);
        String url = app.getUrl("uploadServerFile") + "?orgno=2&userid=SYS" +
                "&table=" + table + "&pkValue=" + pkValue +
                "&filenos=" + filenos;
        Log.e("url", url);
        SharedPreferences sp = getSharedPreferences("LoginUser",
                Context.MODE_PRIVATE);
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("uploadServerFile"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("uploadNetFile result", "response = "
                                + responseInfo.result);
                        // The -1 marker is removed on any reply that reaches here and is added
                        // back below when the body does not report success.
                        if (uploadfailure.size() != 0) {
                            uploadfailure.remove(-1);
                        }
                        // Success is detected by substring, so any body containing the word
                        // success passes.
                        if (responseInfo.result.contains("success")) {
                            Log.e("uploadLocalFile", "网络附件提交成功，共" + netFileList.size() + "个");
                            // For example, two server files make the count 2 before any local
                            // upload finishes.
                            uploadFileSuccess += netFileList.size();
                            Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                            if (uploadfailure.size() != 0) {
                                //网络文件已提交，重新提交之前失败的本地文件
                                for (int index : uploadfailure) {
                                    uploadLocalFile(table, pkValue, index);
                                }
                            } else {
                                if (localFileList.size() != 0) {
                                    for (int i = 0; i < localFileList.size(); i++) {
                                        uploadLocalFile(table, pkValue, i);
                                    }
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            uploadfailure.add(-1);
                            myToast = Toast.makeText(ProgressReportActivity.this,
                                    "提交失败", Toast.LENGTH_SHORT);
                            myToast.show();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        uploadfailure.add(-1);
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProgressReportActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Uploads localFileList.get(i) as a file body parameter, together with its name, table and
     * pkValue, to the uploadBlockFile path on the server from the address preferences. i must be a
     * valid index into localFileList as rebuilt at the last fresh submit. The index is cleared
     * from uploadfailure on any reply and added again when the body is not a success, cannot be
     * parsed, or the request fails.
     */
    private void uploadLocalFile(final String table, final String pkValue, final int i) {
        if (myToast != null)
            myToast.cancel();
        initProgress("正在上传文件...");
        progressDialog.show();
        final File file = new File(localFileList.get(i).filepath);
        HttpUtils httpUtils = new HttpUtils(600000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filename", file.getName());// 文件名称
        params.addBodyParameter("file", file);
        String url = app.getUrl("getEventList") + "?orgno=2&userid=sys" +
                "&table=" + table + "&pkValue=" + pkValue +
                "&filename=" + file.getName();
        Log.e("url", url);
        SharedPreferences spf = getApplicationContext().getSharedPreferences(
                "address", Context.MODE_PRIVATE);
        String tempIp = spf.getString("ip", null);
        String tempPort = spf.getString("port", null);
        String tempUrl = "http://" + tempIp + ":" + tempPort
                + "/Liems/uploadBlockFile";
        httpUtils.send(HttpRequest.HttpMethod.POST, tempUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        if (uploadfailure.size() != 0)
                            uploadfailure.remove(i);//将上传成功的从failure列表中移除
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String result = object.optString("result");
                            String fileno = object.optString("fileno");
                            if (result.equals("success")) {
                                uploadFileSuccess++;
                                Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                                // For example, two server files and three local ones reach 5,
                                // equal to surveyList.size(), on the third local success, which
                                // shows the success toast and finishes.
                                if (uploadFileSuccess == surveyList.size()) {
                                    progressDialog.dismiss();
                                    myToast = Toast.makeText(
                                            ProgressReportActivity.this, "提交成功",
                                            Toast.LENGTH_SHORT);
                                    myToast.show();
                                    finish();
                                }
                            } else {
                                uploadfailure.add(i);//网络请求成功，但是提交失败（返回错误提示信息），添加到failure列表中
                                myToast = Toast.makeText(
                                        ProgressReportActivity.this, file.getName() + "提交失败",
                                        Toast.LENGTH_SHORT);
                                progressDialog.dismiss();
                                myToast.show();
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON counts as a failure for this index.
                            uploadfailure.add(i);
                            Log.e("uploadLocalFile", "解析json失败");
                            myToast = Toast.makeText(
                                    ProgressReportActivity.this, file.getName() + "提交失败",
                                    Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        uploadfailure.add(i);//网络请求失败，添加到failure列表中
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProgressReportActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * 分拨文件列表为网络文件和本地文件
     *
     * @param isNetFile
     * @return
     */
    private ArrayList<EventSurveyEntity> seperateFileList(boolean isNetFile) {
        // Picks entries from surveyList: with isNetFile true, those with a non-empty fileno,
        // otherwise those with a non-empty filepath; an entry with neither ends up in neither
        // list.
        ArrayList<EventSurveyEntity> result = new ArrayList<EventSurveyEntity>();
        for (int i = 0; i < surveyList.size(); i++) {
            if (isNetFile) {
                if (surveyList.get(i).fileno != null && !surveyList.get(i).fileno.equals("")) {
                    Log.e("surveyList.fileno", surveyList.get(i).fileno);
                    result.add(surveyList.get(i));
                }
            } else {
                if (surveyList.get(i).filepath != null && !surveyList.get(i).filepath.equals("")) {
                    Log.e("surveyList.filepath", surveyList.get(i).filepath);
                    result.add(surveyList.get(i));
                }
            }
        }
        return result;
    }


    /**
     * A new dialog is built on each call, after the previous one is dismissed. The user can
     * cancel it while the request keeps running.
     */
    private void initProgress(String txt) {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(txt);
    }

    /**
     * Sets caozuo on every given entry; initModifyData passes "0" to flag attachments already
     * stored with the report.
     */
    private void changeState(ArrayList<EventSurveyEntity> list, String st) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).caozuo = st;
        }
    }

    /**
     * Reporter row label, relabelled in summary mode; filled by ViewUtils.inject like the fields
     * at the top, even though it is declared here.
     */
    @ViewInject(R.id.report_people)
    private TextView report_people;
}
