/*
 * Screen for writing a task progress report or a task summary, either new or as an edit of an
 * existing report, with attachments taken from local pictures, local files or server files.
 * onCreate reads the intent extras, adapts the labels, builds the header, the attachment dialog
 * and the grid, and fills in defaults; in modify mode it preloads the report and its attachments,
 * and a group id triggers a lookup of a chat conversation for a later notice. Submitting posts the
 * report text first, and the table and pkValue in the response then key the attachment uploads:
 * server files go in one batch request, local files in one request each. Failed uploads are
 * recorded in uploadfailure, and once table is set, a later submit retries only those uploads
 * instead of posting the report again. The screen finishes once the success count reaches the
 * number of grid entries, or right away when nothing is attached.
 */
package net.telvonix.yygk.ui.task;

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
import net.telvonix.yygk.ui.evnet.EventCreateSurveyAdapter;
import net.telvonix.yygk.ui.evnet.LocalFileChooseSurveyActivity;
import net.telvonix.yygk.ui.evnet.LocalPictrueChooseSurveyActivity;
import net.telvonix.yygk.ui.evnet.NetFileChooseSurveyActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.EventDateChange;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交进度汇报
 */
@SuppressWarnings("ResourceType")
@ContentView(R.layout.activity_task_progress_report)
public class TaskProgressReportActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;

    @ViewInject(R.id.report_name)
    private TextView report_name;

    @ViewInject(R.id.report_time)
    private TextView report_time;

    @ViewInject(R.id.report_content)
    private EditText report_content;

    @ViewInject(R.id.eventcreate_survey_layout)
    private RelativeLayout eventcreate_survey_layout;

    @ViewInject(R.id.eventcreate_survey_gridview)
    private GridView eventcreate_survey_gridview;

    private EventCreateSurveyAdapter eventCreateSurveyAdapter;
    /**
     * Attachments currently shown in the grid, in display order; a click at index size() is
     * treated as the add cell. Server-held entries carry a fileno and local ones a filepath, and
     * the upload steps split the list on those two fields.
     */
    public ArrayList<EventSurveyEntity> surveyList = new ArrayList<EventSurveyEntity>();

    /**
     * Request code shared by all three pickers, so onActivityResult handles their results the same
     * way.
     */
    private static final int REQUEST_SURVEY = 212;
    private Dialog addDialog;
    private Button file_open_dialog_cancel;
    private LinearLayout file_open_dialog_layout, file_open_dialog_picture, file_open_dialog_file, file_open_dialog_folder, file_open_dialog_more, file_open_dialog_more1;

    private ProgressDialog progressDialog;

    /**
     * taskNo identifies the task the report belongs to; percentNumber is the current progress
     * passed in, which initData parses as an integer to build the choices.
     */
    private String taskNo, percentNumber;
    /**
     * In summary mode the percent and hours rows are hidden, and neither is checked or required on
     * submit.
     */
    private Boolean isSummary = false;
    private Boolean isModify = false;
    private App app;

    @ViewInject(R.id.percent_devi)
    private View percent_devi;
    @ViewInject(R.id.percent_layout)
    private RelativeLayout percent_layout;
    @ViewInject(R.id.progress_percent)
    private TextView progress_percent;
    @ViewInject(R.id.hours_layout)
    private RelativeLayout hours_layout;
    @ViewInject(R.id.progress_hours)
    private EditText progress_hours;
    @ViewInject(R.id.report_people)
    private TextView report_people;
    @ViewInject(R.id.report_date)
    private TextView report_date;
    @ViewInject(R.id.report_content_label)
    private TextView report_content_label;

    private ConversationManager conversationManager;
    /**
     * Report being edited, read from the intent only in modify mode; postModifyDataToService reads
     * its reportno, and in every other mode it stays null.
     */
    private TaskReportText reportText=null;
    /**
     * Server-held attachments split from surveyList at submit time; uploadNetFile sends them
     * together as one JSON batch.
     */
    private ArrayList<EventSurveyEntity> netFileList = new ArrayList<EventSurveyEntity>();
    /**
     * Attachments loaded with an edited report that the user removed; getNetFilenos lists them
     * with status 2, so the server batch also carries the removals.
     */
    private ArrayList<EventSurveyEntity> netFileDeleteList= new ArrayList<EventSurveyEntity>();
    /**
     * Local attachments split from surveyList at submit time; uploadLocalFile addresses them by
     * index, so the list must not change between the first upload calls and their retries.
     */
    private ArrayList<EventSurveyEntity> localFileList = new ArrayList<EventSurveyEntity>();
    private Toast myToast = null;
    private boolean exit = false;
    /**
     * table and pkValue come from the report request's response and key every attachment upload;
     * while table is non-empty, a submit retries the failed uploads instead of posting the report
     * again.
     */
    private String table="";
    private String pkValue="";
    /**
     * Uploads waiting for a retry: -1 stands for the server-file batch, and any other value is an
     * index into localFileList.
     */
    private HashSet<Integer> uploadfailure = new HashSet<>();
    /**
     * Count of attachments confirmed as uploaded; the server batch adds its whole size, each local
     * file adds one, and reaching surveyList.size() finishes the screen.
     */
    private int uploadFileSuccess = 0;
    /**
     * Chat conversation resolved in setConversation; it stays null when no group id was given or
     * the lookup found nothing, and then no notice is sent.
     */
    private AVIMConversation avimConversation=null;
    /**
     * Action label for modify mode, set by the header buttons before postModifyDataToService and
     * used in its progress and result messages.
     */
    private String sta="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the @ViewInject fields and sets the @ContentView layout, so it must run before
        // any view field is used below.
        ViewUtils.inject(this);
        taskNo = getIntent().getStringExtra("taskNo");
        isSummary = getIntent().getBooleanExtra("isSummary", false);
        if (getIntent().hasExtra("percent")) {
            percentNumber = getIntent().getStringExtra("percent");
        }
        isModify = getIntent().getBooleanExtra("isModify", false);
        app = (App) getApplication();
        surveyList.clear();
        conversationManager = ConversationManager.getInstance();
        // Summary mode hides the percent and hours rows and relabels the fields; in report mode
        // these views keep their layout defaults.
        if (isSummary) {
            percent_devi.setVisibility(View.GONE);
            percent_layout.setVisibility(View.GONE);
            hours_layout.setVisibility(View.GONE);
            report_people.setText("总结人:");
            report_date.setText("总结日期:");
            report_content_label.setText("总结:");
        }

        // initView must bind the adapter before initModifyData runs, because its
        // initSurveyGridview calls setList on that adapter.
        initHeadView();
        initAddDialog();
        initView();
        initData();
        if (isModify)
            initModifyData();
        // The conversation lookup is asynchronous, so avimConversation may still be null if the
        // report succeeds before it returns, and the notice is then skipped.
        if (getIntent().hasExtra("groupId"))
            setConversation(getIntent().getStringExtra("groupId"));
    }

    /**
     * Looks up one conversation by id in the background and keeps the first match for the chat
     * notice sent after submit; an empty id or a missing manager skips the lookup.
     */
    public void setConversation(String groupid) {
        List<String> list = new ArrayList<String>();
        list.add(groupid);
        try {
            if (conversationManager != null && !TextUtils.isEmpty(groupid))
                conversationManager
                        .findConversationsByConversationIds(
                                list,
                                new AVIMConversationQueryCallback() {
                                    @Override
                                    public void done(List<AVIMConversation> avimconvers, AVException e) {
                                        // An error or an empty result leaves avimConversation
                                        // unchanged.
                                        if (avimconvers != null && avimconvers.size() > 0)
                                            avimConversation = avimconvers
                                                    .get(0);
                                    }
                                });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets up the title and buttons; report mode wires the right text to postDataToService, and
     * modify mode then replaces that title and listener and adds a delete action.
     */
    private void initHeadView() {
        headerLayout.isShowBackButton(true);
        if (isSummary)
            headerLayout.showTitle("任务总结");
        else
            headerLayout.showTitle("进展汇报");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextSize(16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDataToService();
            }
        });
        if (isModify) {
            headerLayout.showTitle("汇报修改");
            headerLayout.isShowDeleteText(true);
            headerLayout.setDeleteTextSize(16);
            headerLayout.setDeleteTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete and modify both go through postModifyDataToService: the argument 1
                    // marks a delete and 0 an edit, and sta supplies the wording of its messages.
                    sta="删除汇报";
                    postModifyDataToService(1);
                }
            });
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sta="修改汇报";
                    postModifyDataToService(0);
                }
            });
        }
    }

    /**
     * Wires the date picker, the attachment grid with its add and long-press removal, and the
     * percent picker.
     */
    private void initView() {
        report_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(TaskProgressReportActivity.this, report_time);
            }
        });

        eventcreate_survey_layout.setOnClickListener(this);
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        eventcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 添加按钮
                if (position == surveyList.size()) {
                    addDialog.show();
                }
            }
        });
        eventcreate_survey_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {

                if (pos != surveyList.size()) {//不是添加
                    new AlertDialog.Builder(TaskProgressReportActivity.this).setMessage("是否删除" + surveyList.get(pos).filename + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Entries marked 0, which changeState sets on attachments
                                    // loaded with an edited report, are kept in netFileDeleteList
                                    // so getNetFilenos can send their removal; other entries are
                                    // only dropped from the list.
                                    if(surveyList.get(pos).caozuo.equals("0"))
                                        netFileDeleteList.add(surveyList.get(pos));
                                    surveyList.remove(pos);
                                    Log.e("selectuserid", surveyList.size() + "");
                                    eventCreateSurveyAdapter.setList(surveyList);

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                }
                return false;
            }
        });

        progress_percent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                // The popup lists progressValues, which initData limits to the steps above the
                // current progress.
                bottomPopupWindow.showPopupWindow(TaskProgressReportActivity.this, progress_percent, progressValues, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        String s = progressValues.get(pos);
                        // Drops the trailing percent sign so the field holds only the number that
                        // gets posted; for example, 40% becomes 40.
                        s = s.substring(0, s.length() - 1);
                        progress_percent.setText(s);
                    }
                });
            }
        });

    }

    /**
     * Percent choices with a trailing percent sign, filled by initData; it has an initializer, so
     * it already exists when initView registers the picker that reads it.
     */
    private List<String> progressValues = new ArrayList<>();

    /**
     * Fills the reporter name from the saved login, the current time, the progress hint and the
     * list of percent choices.
     */
    @SuppressWarnings("unchecked")
    private void initData() {
        SharedPreferences sp = this.getSharedPreferences("LoginUser", MODE_PRIVATE);
        String userName = sp.getString("userName", "");
        report_name.setText(userName);
        report_time.setText(DateFormatUtil.getNowDateHString());
        // The hint shows the current progress through the current_progress string resource; for
        // example, 35 is shown as 35%.
        progress_percent.setHint(getResources().getString(R.string.current_progress, percentNumber + "%"));
        List<String> _progressValues = new ArrayList<>();
        _progressValues.add("0");
        _progressValues.add("10");
        _progressValues.add("20");
        _progressValues.add("30");
        _progressValues.add("40");
        _progressValues.add("50");
        _progressValues.add("60");
        _progressValues.add("70");
        _progressValues.add("80");
        _progressValues.add("90");
        _progressValues.add("100");
        // startIndex points to the first step above the current progress. For percentNumber 35,
        // the pair 30..40 matches at i=3, so the choices start at index 4 (40% to 100%). For 100
        // no pair matches, so startIndex stays 0 and all eleven steps are offered.
        int startIndex = 0;
        for (int i = 0; i < _progressValues.size() - 1; i++) {
            Integer lower = Integer.valueOf(_progressValues.get(i));
            // percentNumber must be an integer string at this point, because it is parsed on every
            // pass.
            Integer current = Integer.valueOf(percentNumber);
            Integer upper = Integer.valueOf(_progressValues.get(i + 1));
            if (lower <= current && current < upper) {
                startIndex = i + 1;
                break;
            }
        }
        for (int i = startIndex; i < _progressValues.size(); i++) {
            progressValues.add(_progressValues.get(i) + "%");
        }

    }

    /**
     * Loads the report being edited and its attachments from the intent; those attachments are
     * marked 0, so removing one later records it in netFileDeleteList.
     */
    private void initModifyData() {
        reportText = (TaskReportText) getIntent().getSerializableExtra("TaskReportText");
        if (getIntent().hasExtra("attachment")) {
            ArrayList<EventSurveyEntity> surveyList = getIntent().getParcelableArrayListExtra("attachment");
            initSurveyGridview(surveyList);
            // addAll in initSurveyGridview copies references, so marking this local list also
            // marks the same entries that are now in the grid's surveyList.
            changeState(surveyList,"0");
        }
        report_name.setText(reportText.reportname);
        report_time.setText(reportText.reporttime);
        report_content.setText(reportText.reportcontent);
    }

    /**
     * Posts a new report and then hands off to the attachment uploads; once table has been set, a
     * later call only retries the uploads listed in uploadfailure.
     */
    private void postDataToService() {
        // table is only assigned from a parsed response, so a non-empty value means the report
        // request has already returned one, and the report is not posted again.
        if(!table.equals("")){
            for (Integer i : uploadfailure) {
                if(i==-1)
                    uploadNetFile(table, pkValue , getNetFilenos());
                else
                    uploadLocalFile(table, pkValue , i);
            }
            // Returns even when uploadfailure is empty, so in that case nothing is sent.
            return;
        }
        String s = report_content.getText().toString();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this, "汇报内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Hours and percent are required only outside summary mode.
        if (!isSummary && TextUtils.isEmpty(progress_hours.getText().toString())) {
            Toast.makeText(this, "工时不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isSummary && TextUtils.isEmpty(progress_percent.getText().toString())) {
            Toast.makeText(this, "进度不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        initProgress("正在提交...");
        progressDialog.show();
        // The split uses the grid contents at this moment, and these two lists decide which
        // entries the upload steps send.
        netFileList = seperateFileList(true);
        localFileList = seperateFileList(false);
        final String reportContent = report_content.getText().toString();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("userid", sharedPreferences.getString("userId", ""));
        params.addBodyParameter("orgno", sharedPreferences.getString("orgNo", ""));
        params.addBodyParameter("taskno", taskNo);
        params.addBodyParameter("reportcontent", reportContent);
        params.addBodyParameter("reporttime", report_time.getText().toString());
        params.addBodyParameter("reporthours", progress_hours.getText().toString().trim());
        params.addBodyParameter("reportprogress", progress_percent.getText().toString().trim());
        // The reply is handled in the callback, and both outcomes dismiss the spinner first.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addNewTaskReport"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> data) {
                progressDialog.dismiss();
                Log.d("DynamicMessageActivity", "response = " + data.result);
                try {
                    JSONObject tmpObj = new JSONObject(data.result);
                    String result = tmpObj.optString("result");
                    // table and pkValue are stored before result is checked; optString gives an
                    // empty string when a key is absent, so a reply without a table leaves the
                    // retry path off.
                    table = tmpObj.optString("table");
                    pkValue = tmpObj.optString("pkValue");


                    if (result.equals("success")) {
                        // The chat notice does not change the report flow. Its done callback
                        // updates the local room table only when the message was sent.
                        if(avimConversation!=null)
                            try {
                                final AVIMTextMessage textMsg = new AVIMTextMessage();
                                TaskProgressReportActivity.this.getSharedPreferences("LoginUser", MODE_PRIVATE);
                                // The notice quotes the report text as it reads when the reply
                                // arrives.
                                textMsg.setText(" 我汇报了一条新进展：" + report_content.getText().toString());
                                avimConversation.sendMessage(textMsg, new AVIMConversationCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        if (e != null) {
                                            Log.e("ProgressReportActivity", "发送信息到企信失败");
                                            return;
                                        }
                                        // Records the room with its bstype attribute, or with an
                                        // empty string when that attribute is missing, and then
                                        // updates the latest message and the room's date locally.
                                        ChatManager.getInstance().getRoomsTable().insertRoomWithType(avimConversation.getConversationId(),avimConversation.getAttribute("bstype")==null?"":avimConversation.getAttribute("bstype").toString());
                                        ChatManager.getInstance().putLatestMessage(textMsg);
                                        EventDateChange.changeventdate(TaskProgressReportActivity.this,ChatManager.getInstance().getRoomsTable(),avimConversation.getConversationId());
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("ProgressReportActivity", "发送信息到企信失败");
                            }

                        // 任务详情和进度汇报页面需要刷新
                        TaskDetailActivity.fresh = true;
                        TaskProgressFragment.refresh = true;
                        net.telvonix.yygk.ui.worksupervise.TaskListFragment.fresh = true;
                        // Server files go first; uploadNetFile starts the local uploads itself
                        // after its batch succeeds, so returning here keeps them from being sent
                        // twice.
                        if(!getNetFilenos().equals("")){
                            uploadNetFile(table, pkValue , getNetFilenos());
                            return;
                        }
                        // Each local file is a separate request, and all of them start at once;
                        // uploadLocalFile detects completion by counting successes.
                        if(localFileList.size()!=0){
                            Log.e("result","report progress 成功后提交本地附件 ");
                            for(int i=0;i<localFileList.size();i++){
                                uploadLocalFile(table, pkValue , i);
                            }
                            return;
                        }
                        // With nothing attached, the report alone completes the flow.
                        Toast.makeText(TaskProgressReportActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        myToast = Toast.makeText(TaskProgressReportActivity.this, "提交失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myToast = Toast.makeText(TaskProgressReportActivity.this, "提交失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskProgressReportActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Sends the report in reportText with the edit or delete flag chosen by the header button,
     * then follows the same retry and attachment chain as postDataToService.
     */
    private void postModifyDataToService(int delete){
        // As in postDataToService, a set table means that only failed uploads are retried; the
        // else branch builds a new request.
        if(!table.equals("")){
            for (Integer i : uploadfailure) {
                if(i==-1)
                    uploadNetFile(table, pkValue , getNetFilenos());
                else
                    uploadLocalFile(table, pkValue , i);
            }
        }
        else{
            final String reportcontent = report_content.getText().toString();
            if (TextUtils.isEmpty(reportcontent)) {
                Toast.makeText(this, "填写内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String p = "";
            // Outside summary mode the percent is required and sent as eventprogress; summary mode
            // sends 0 instead.
            if (!isSummary) {
                p = progress_percent.getText().toString().trim();
                if (TextUtils.isEmpty(p)) {
                    Toast.makeText(this, "填写进度不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            initProgress("正在" +sta+ "...");
            progressDialog.show();
            netFileList = seperateFileList(true);
            localFileList = seperateFileList(false);

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
            params.addBodyParameter("userid", sharedPreferences.getString("userId", ""));
            params.addBodyParameter("orgno", sharedPreferences.getString("orgNo", ""));
            params.addBodyParameter("eventno", taskNo);
            // reportText is non-null here because this method is called only from the modify-mode
            // header buttons, and those are wired only when initModifyData also runs.
            params.addBodyParameter("reportno", reportText.reportno);
            params.addBodyParameter("type", delete+"");
            params.addBodyParameter("reportcontent", reportcontent);
            params.addBodyParameter("reporttime", report_time.getText().toString());
            if (isSummary) { // 总结
                params.addBodyParameter("type", "01");
                params.addBodyParameter("eventprogress", "0");
            } else { // 汇报
                params.addBodyParameter("type", "00");
                params.addBodyParameter("eventprogress", p);
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("modifyReport"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> data) {
                    progressDialog.dismiss();
                    Log.d("DynamicMessageActivity", "response = " + data.result);
                    try {
                        JSONObject tmpObj = new JSONObject(data.result);
                        String result = tmpObj.optString("result");
                        table = tmpObj.optString("table");
                        pkValue = tmpObj.optString("pkValue");

                        if (result.equals("success")) {
                            // 进度汇报页面需要刷新
                            TaskProgressFragment.refresh = true;
                            // Same chain as for a new report: server files first, then local
                            // files, and finish when nothing is attached. Only the progress list
                            // is flagged for refresh on this path.
                            if(!getNetFilenos().equals("")){
                                uploadNetFile(table, pkValue , getNetFilenos());
                                return;
                            }
                            if(localFileList.size()!=0){
                                Log.e("result","report progress 成功后提交本地附件 ");
                                for(int i=0;i<localFileList.size();i++){
                                    uploadLocalFile(table, pkValue , i);
                                }
                                return;
                            }
                            Toast.makeText(TaskProgressReportActivity.this, sta+"成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            myToast = Toast.makeText(TaskProgressReportActivity.this, sta+"失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        myToast = Toast.makeText(TaskProgressReportActivity.this, sta+"失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    myToast = Toast.makeText(TaskProgressReportActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }
            });
        }

    }

    /**
     * Tapping the attachment row shows the grid if it is hidden; nothing here hides it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eventcreate_survey_layout:
                if (eventcreate_survey_gridview.getVisibility() != View.VISIBLE) {
                    eventcreate_survey_gridview.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adds the files returned by any of the three pickers; other request codes and a cancelled
     * picker are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentS) {
        super.onActivityResult(requestCode, resultCode, intentS);

        if (requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {

            Bundle bundle = intentS.getExtras();
            ArrayList<EventSurveyEntity> lis = bundle.getParcelableArrayList("EventSurveyEntity");
            initSurveyGridview(lis);

        }
    }


    /**
     * Appends rather than replaces, so picks from several picker visits add up; setting the
     * adapter again redraws the grid with the larger list.
     */
    private void initSurveyGridview(ArrayList<EventSurveyEntity> lis) {
        surveyList.addAll(lis);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
    }

    /**
     * Closes the attachment dialog and any pending toast when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (addDialog != null) addDialog.dismiss();
        if (myToast != null)
            myToast.cancel();
        if (exit) {
            finish();
        }
    }

    /**
     * Builds the full-screen attachment chooser once; its buttons open the picture, local-file or
     * server-file picker, and each picker is told how many more items fit.
     */
    private void initAddDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        file_open_dialog_layout = (LinearLayout) inflater.inflate(R.layout.file_open_dialog_layout, null);
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addDialog.dismiss();
            }
        });

        // 添加图片按钮
        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // page to pick picture
                Intent intent = new Intent(TaskProgressReportActivity.this, LocalPictrueChooseSurveyActivity.class);
                intent.putExtra("entry", "ProgressReportActivity");
                // limit is 8 minus the number already attached; for example, 3 attached gives 5.
                intent.putExtra("limit", 8 - surveyList.size());
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });
        // 打开本地文件按钮
        file_open_dialog_file = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Local files are offered when external storage is mounted or built in; otherwise
                // a toast is shown, and the dialog closes in both cases.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {

                    String localfilepath = Environment.getExternalStorageDirectory().toString();
                    Intent intent = new Intent(TaskProgressReportActivity.this, LocalFileChooseSurveyActivity.class);
                    intent.putExtra("entry", "ProgressReportActivity");
                    intent.putExtra("limit", 8 - surveyList.size());
                    intent.putExtra("localfilepath", localfilepath);
                    startActivityForResult(intent, REQUEST_SURVEY);
                } else {
                    myToast = Toast.makeText(TaskProgressReportActivity.this, "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                }
                addDialog.dismiss();
            }
        });
        // 选择系统目录按钮
        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_folder);
        // With the folder option hidden and more1 invisible, the dialog offers the picture, file
        // and server-file choices plus cancel.
        file_open_dialog_folder.setVisibility(View.GONE);
        // 更多按钮
        file_open_dialog_more = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more1);
        file_open_dialog_more1.setVisibility(View.INVISIBLE);
        file_open_dialog_more.setVisibility(View.VISIBLE);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TaskProgressReportActivity.this, NetFileChooseSurveyActivity.class);
                intent.putExtra("entry", "ProgressReportActivity");
                intent.putExtra("limit", 8 - surveyList.size());
                intent.putExtra("folderno", "-1");
                intent.putExtra("foldername", "我的文件");
                intent.putExtra("filepath", File.separator);
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });
        // 取消按钮
        file_open_dialog_cancel = (Button) file_open_dialog_layout.findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addDialog.dismiss();
            }
        });

        // The dialog is created last because its content view is the layout inflated and wired
        // above.
        addDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);
    }

    /**
     * Builds the server-file batch as a JSON array of objects holding fileno and status: kept
     * files use their own caozuo as status and removed ones use 2. It returns an empty string when
     * both lists are empty, which callers use to skip the batch. For example, one kept file marked
     * 0 and one removed file give two objects with statuses 0 and 2.
     */
    private String getNetFilenos(){
        String res = "";
        JSONArray netfileJson=null;
        for(int i=0;i<netFileList.size();i++){
            if(netfileJson==null)netfileJson=new JSONArray();
            // If building one entry fails, only that entry is left out.
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("fileno",netFileList.get(i).fileno);
                jsonObject.put("status",netFileList.get(i).caozuo);
                netfileJson.put(jsonObject);
            }catch (Exception e){
            }
        }
        for(int i=0;i<netFileDeleteList.size();i++){
            if(netfileJson==null)netfileJson=new JSONArray();
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("fileno",netFileDeleteList.get(i).fileno);
                jsonObject.put("status","2");
                netfileJson.put(jsonObject);
            }catch (Exception e){
            }
        }
        if(netfileJson!=null)
            res=netfileJson.toString();
        return res;
    }

    /**
     * Sends all server-file changes in one request keyed by table and pkValue. On success it goes
     * on to the local files, retrying the failed indexes if there are any and otherwise uploading
     * every local file, and it finishes when there are none.
     */
    private void uploadNetFile(final String table,final String pkValue,final String filenos){
        if (myToast != null)
            myToast.cancel();
        initProgress("正在上传文件...");
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils(600000);
        RequestParams params = app.getParams_2();
        // 上传文件的相关信息
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filenos", filenos);
        String url = app.getUrl("uploadServerFile") + "?orgno=2&userid=SYS"
                + "&table=" + table + "&pkValue=" + pkValue + "&filenos=" + filenos;
        Log.e("url", url);

        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("userid", sharedPreferences.getString("userId", ""));
        params.addBodyParameter("orgno", sharedPreferences.getString("orgNo", ""));

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("uploadServerFile"),  params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("uploadNetFile result", "response = " + responseInfo.result);
                // The batch's -1 marker is cleared on any reply and added back below if the reply
                // reports failure.
                if (uploadfailure.size() != 0)
                    uploadfailure.remove(-1);

                // A reply counts as a success when its text contains success anywhere.
                if (responseInfo.result.contains("success")) {
                    Log.e("uploadLocalFile", "网络附件提交成功，共" + netFileList.size() + "个");
                    // The whole batch counts toward uploadFileSuccess, so with 2 server files the
                    // count is 2 before the local uploads add to it.
                    uploadFileSuccess = uploadFileSuccess + netFileList.size();
                    Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                    if (uploadfailure.size() != 0) {
                        for (int i : uploadfailure) {
                            uploadLocalFile(table, pkValue, i);
                        }
                    } else if(localFileList.size()!=0){
                        for (int i=0;i<localFileList.size();i++) {
                            uploadLocalFile(table, pkValue, i);
                        }
                    } else finish();
                } else {
                    uploadfailure.add(-1);
                    myToast = Toast.makeText(TaskProgressReportActivity.this, "提交失败", Toast.LENGTH_SHORT);
                    myToast.show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                uploadfailure.add(-1);
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskProgressReportActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    /**
     * Uploads the local file at index i as a multipart request to the uploadBlockFile path on the
     * ip and port saved under address; i also serves as this file's marker in uploadfailure.
     */
    private void uploadLocalFile(final String table, final String pkValue,final int i) {
        if (myToast != null)
            myToast.cancel();
        initProgress("正在上传文件...");
        progressDialog.show();

        // Index i must still be valid in localFileList; the list is rebuilt only when a new report
        // or modify request is prepared, not during retries.
        final File target = new File(localFileList.get(i).filepath);
        HttpUtils httpUtils = new HttpUtils(600000);
        RequestParams params = app.getParams_2();
        // 上传文件的相关信息
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filename", target.getName());
        params.addBodyParameter("file", target);

        String url =app.getUrl("getEventList") + "?orgno=2&userid=sys"
                + "&table=" + table + "&pkValue=" + pkValue + "&filename=" + target.getName();
        Log.e("url", url);


        SharedPreferences sharedPreferences1=getApplicationContext().getSharedPreferences("address",Context.MODE_PRIVATE);
        String tempIp=sharedPreferences1.getString("ip",null);
        String tempPort=sharedPreferences1.getString("port",null);
        String tempUrl="http://"+tempIp+":"+tempPort+"/Liems/uploadBlockFile";

        httpUtils.send(HttpRequest.HttpMethod.POST, tempUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                if (uploadfailure.size() != 0)
                    uploadfailure.remove(i);
                try {
                    JSONObject tmpObj = new JSONObject(responseInfo.result);
                    String result = tmpObj.optString("result");
                    tmpObj.optString("fileno");
                    if (result.equals("success")) {
                        uploadFileSuccess += 1;
                        Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                        // Finishes only when every attachment is counted: with 2 server files and
                        // 3 local files, the fifth success (2 + 3) equals a surveyList.size() of
                        // 5.
                        if (uploadFileSuccess == surveyList.size()) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(TaskProgressReportActivity.this, "提交成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            finish();
                        }
                    } else {
                        uploadfailure.add(i);
                        myToast = Toast.makeText(TaskProgressReportActivity.this, target.getName() + "提交失败", Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                        myToast.show();
                    }
                } catch (Exception e) {
                    uploadfailure.add(i);
                    Log.e("uploadLocalFile", "解析json失败");
                    myToast = Toast.makeText(TaskProgressReportActivity.this, target.getName() + "提交失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                uploadfailure.add(i);
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskProgressReportActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Splits surveyList by storage: true keeps entries with a non-empty fileno, false keeps those
     * with a non-empty filepath. An entry with both lands in both lists, and an entry with neither
     * lands in none.
     */
    private ArrayList<EventSurveyEntity> seperateFileList(boolean isNetFile) {
        ArrayList<EventSurveyEntity> arr = new ArrayList<EventSurveyEntity>();
        for (int i = 0; i < surveyList.size(); i++) {
            if (isNetFile) {
                if (surveyList.get(i).fileno != null && !surveyList.get(i).fileno.equals("")) {
                    Log.e("surveyList.fileno", surveyList.get(i).fileno);
                    arr.add(surveyList.get(i));
                }
            } else {
                if (surveyList.get(i).filepath != null && !surveyList.get(i).filepath.equals("")) {
                    Log.e("surveyList.filepath", surveyList.get(i).filepath);
                    arr.add(surveyList.get(i));
                }
            }
        }
        return arr;
    }

    /**
     * Replaces any open spinner with a new one that shows title, and callers then show it; since
     * each upload call does this, uploads started in a loop leave only the last spinner open.
     */
    private void initProgress(String title) {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

    /**
     * Sets the same caozuo on every entry; modify mode uses 0 to mark the attachments that came
     * with the report.
     */
    private void changeState(ArrayList<EventSurveyEntity> eventSurveyEntities,String caozuo){
        for(int i=0;i<eventSurveyEntities.size();i++)
            eventSurveyEntities.get(i).caozuo= caozuo;
    }

}
