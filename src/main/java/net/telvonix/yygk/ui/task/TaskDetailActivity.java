/*
 * Shows one task's detail screen. It loads the task from the getTaskSurvey endpoint, keyed either
 * by a task number or by a chat group id, and parses it into a TaskDetailEntity whose main fields
 * are copied into the TaskEntity that the view code reads. That data fills the header, the
 * progress circle, three lazily created tab fragments, a role-dependent popup action menu, and the
 * approve/reject buttons built from getTaskCommandList. The static flag fresh ties the steps
 * together: onCreate and every action that opens another screen set it, and onResume re-fetches
 * and clears it. The chat button either opens the task's existing conversation or creates one,
 * registers its id with the server, and then opens it.
 */
package net.telvonix.yygk.ui.task;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.constant.EventStaConstant;
import net.telvonix.yygk.entity.TaskDetailEntity;
import net.telvonix.yygk.entity.TaskEntity;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.evnet.EventCommentAddActivity;
import net.telvonix.yygk.ui.evnet.EventHomeActivity;
import net.telvonix.yygk.ui.evnet.ProgressReportActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.evnet.SetEventStaActivity;
import net.telvonix.yygk.ui.view.CircleView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ContentView lets ViewUtils.inject set this layout and fill every ViewInject field, so inject
 * must run in onCreate before any of these views is touched.
 */
@ContentView(R.layout.activity_task_detail)
public class TaskDetailActivity extends FragmentActivity{
    /**
     * Request code for the edit screen; onActivityResult tells it apart from SHAREPERSON (239).
     */
    private static final int EVENTEDIT = 240;
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.task_title)
    private TextView task_title;
    @ViewInject(R.id.task_manager)
    private TextView task_manager;
    @ViewInject(R.id.task_complete_date)
    private TextView task_complete_date;
    @ViewInject(R.id.task_category_important)
    private TextView task_category_important;
    @ViewInject(R.id.task_category_process)
    private TextView task_category_process;
    @ViewInject(R.id.task_circle_progress)
    private CircleView task_circle_progress;
    @ViewInject(R.id.task_circle_number)
    private TextView task_circle_number;
    @ViewInject(R.id.task_survey)
    private RadioButton task_survey;
    @ViewInject(R.id.task_progress)
    private RadioButton task_progress;
    @ViewInject(R.id.task_document)
    private RadioButton task_document;
    @ViewInject(R.id.task_fragment_container)
    private RelativeLayout task_fragment_container;
    @ViewInject(R.id.task_chatroom)
    private RelativeLayout task_chatroom;
    @ViewInject(R.id.task_report)
    private RelativeLayout task_report;
    @ViewInject(R.id.task_agree)
    private RelativeLayout task_agree;
    @ViewInject(R.id.task_agree_tv)
    private TextView task_agree_tv;
    @ViewInject(R.id.task_disagree)
    private RelativeLayout task_disagree;
    @ViewInject(R.id.task_disagree_tv)
    private TextView task_disagree_tv;
    /**
     * Supplies getParams_2 (the base request parameters for most calls here) and getUrl, which
     * maps an endpoint name to its address.
     */
    private App app;
    private ConversationManager conversationManager;
    /**
     * For type "0" this comes from the intent; for type "1" it stays null until
     * parseTaskDetailEntity creates it. After each parse it mirrors the server's values, and
     * initView, initTool, the chat button and getCheckedUsers read it.
     */
    public TaskEntity taskEntity;
    /**
     * Starts as the intent's task number (type "0") or "", and is replaced by the server's taskno
     * on every parse.
     */
    public String taskNo = "";
    /**
     * Null until the first successful getTaskSurvey response; the header menu only opens once it
     * is set.
     */
    public TaskDetailEntity taskDetailEntity = null;
    /**
     * Keeps the last toast so the next request can cancel it before showing its own progress
     * dialog.
     */
    private Toast myToast = null;
    /**
     * Both are read from the "LoginUser" preferences in onCreate, default to "", and decide which
     * menu items and buttons the user sees.
     */
    public String userId;
    public String userName;
    /**
     * Each tab fragment is created on first selection and then reused; null means it still has to
     * be created and added.
     */
    private TaskSurveyFragment surveyFragment;
    private TaskProgressFragment progressFragment;
    private TaskDocumentFragment documentFragment;
    private static final String FRAGMENT_TAG_TASK_SURVEY = "FRAGMENT_TAG_TASK_SURVEY";
    private static final String FRAGMENT_TAG_TASK_PROCESS = "FRAGMENT_TAG_TASK_PROCESS";
    private static final String FRAGMENT_TAG_TASK_DOCUMENT = "FRAGMENT_TAG_TASK_DOCUMENT";
    /**
     * hideFragments walks these tags, so any fragment added under one of them is hidden before the
     * chosen tab is shown.
     */
    private static final String[] fragmentTags = {FRAGMENT_TAG_TASK_SURVEY, FRAGMENT_TAG_TASK_PROCESS, FRAGMENT_TAG_TASK_DOCUMENT};
    /**
     * Replaced by each initProgress call; setTaskGroupid shows the instance that createGroup
     * built.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance. True means the next onResume reloads from the
     * server; it is set by onCreate, edit, comment and status changes.
     */
    public static boolean fresh = false;
    /**
     * Ids returned by the share person picker; shareEvent sends them through getUserid.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private boolean getSurvey = false;
    /**
     * Holds the conversation that setConversation found last.
     */
    public AVIMConversation conversation = null;
    public static boolean atuotabclick = true;//自动点击一次总览tab
    private String argtype = "0";//0:taskno，1groupid
    private String arggroupid = "";//当type=1时，传参groupId
    /**
     * Reads the "type" extra, which the caller must always pass. Type "0" also needs a
     * "TaskEntity" parcel, and type "1" needs a "groupid" string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because initTitle and initListener below use injected views.
        ViewUtils.inject(this);
        app = (App) getApplication();
        conversationManager = ConversationManager.getInstance();
        SharedPreferences sp = this.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");
        initTitle();
        Intent intent = getIntent();
        argtype = intent.getStringExtra("type");
        // For a task number, the list entry already holds the progress and creator, so the
        // approval buttons can be requested before the detail arrives.
        if (argtype.equals("0")) {
            taskEntity = intent.getParcelableExtra("TaskEntity");
            taskNo = taskEntity.taskno;
            getTaskCommandList();
        } else if (argtype.equals("1")) {
            // For a group id nothing is known about the task yet, so everything waits for
            // getDataFromService.
            arggroupid = intent.getStringExtra("groupid");
        }
        initListener();
        //自动点击一次总览tab
        task_survey.performClick();
        // onResume always follows onCreate, so this makes the first resume fetch the detail.
        fresh = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Check and clear: a screen opened from here sets fresh, so returning reloads exactly
        // once. With the edit screen, onActivityResult runs before this.
        if(fresh){
            getDataFromService();
            fresh = false;
        }
    }
    private void initListener() {
        task_chatroom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chat connection only a toast appears. With one, an empty groupid means
                // no conversation is bound to the task yet, so one is created and named after the
                // task content.
                if (ChatManager.getInstance().isConnect()) {
                    if (TextUtils.isEmpty(taskEntity.groupid)) {
                        createGroup(taskEntity.taskcontent);
                    } else {
                        setConversation();
                    }
                } else {
                    myToast = Toast.makeText(TaskDetailActivity.this, "当前网络不支持企信", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }
        });

        task_report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportProgress();
            }
        });
        // Both buttons open the same approval screen; only the label and the operId come from
        // different rows, and parseTaskCommandList stores that id as the view tag.
        task_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(TaskDetailActivity.this, TaskApproveActivity.class);
                it.putExtra("taskNo", taskNo);
                it.putExtra("operNam",task_agree_tv.getText().toString());
                it.putExtra("operId",(String)task_agree_tv.getTag());
                it.putExtra("groupId",taskDetailEntity.groupid);
                startActivity(it);
            }
        });
        task_disagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(TaskDetailActivity.this, TaskApproveActivity.class);
                it.putExtra("taskNo", taskNo);
                it.putExtra("operNam",task_disagree_tv.getText().toString());
                it.putExtra("operId",(String)task_disagree_tv.getTag());
                it.putExtra("groupId",taskDetailEntity.groupid);
                startActivity(it);
            }
        });
    }
    /**
     * Hides the report action when progress is exactly "100". Otherwise it shows the action only
     * when the executor id equals the logged-in user, e.g. progress "60" with a matching executor
     * shows it, and any other user gets it hidden.
     */
    private void initTool() {
        //判断是否可以上报进度
        if (taskEntity != null && taskEntity.taskprogress.equals("100")) {
            task_report.setVisibility(View.GONE);
            task_report.setClickable(false);
        } else {//进度未完成时判断当前人员级别
            //当前负责人和指定上报进度人可上报进度
            if (taskEntity != null && taskEntity.taskexecutorid.equals(userId)) {
                task_report.setClickable(true);
                task_report.setVisibility(View.VISIBLE);
            } else {
                task_report.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Builds a new spinner dialog each time, so the message always matches the current request;
     * back or an outside tap can dismiss it while the request keeps running.
     */
    private void initProgress(String title) {
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the chosen ids under "userids", and sharing starts at once with them.
        if (requestCode == SHAREPERSON) {
            if (resultCode == RESULT_OK) {
                selectuserid = data.getExtras().getStringArrayList("userids");
                shareEvent();
            }
        } else if (requestCode == EVENTEDIT) {
            if (resultCode == RESULT_OK) {
                //如果是编辑事件，需要刷新界面
                task_title.setText(data.getExtras().getString("taskcontent"));
                if (taskDetailEntity != null) {
                    taskDetailEntity.taskcontent = data.getExtras().getString("taskcontent");
                }
                // Dropping the reference makes the click below build a new survey fragment that
                // reads the edited task.
                surveyFragment = null;
                task_survey.performClick();
            }
        }
    }

    // 查找任务对应的会话并进入聊天
    public void setConversation() {
        try {
            List<String> conversationIds = new ArrayList<String>();
            conversationIds.add(taskEntity.groupid);
            conversationManager.findConversationsByConversationIds(conversationIds, new AVIMConversationQueryCallback() {
                @Override
                public void done(List<AVIMConversation> conversations, AVException e) {
                    if (conversations != null && conversations.size() > 0) {
                        conversation = conversations.get(0);
                        ChatRoomActivity.chatByConversation(TaskDetailActivity.this, conversation);
                    }
                }
            });
        } catch (Exception e) {
            Log.d("EventDetailActivity", "获取会话失败，不显示会话tab");
        }
    }

    private void initTitle() {
        headerLayout.showLeftBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("EventDetailActivity", "login:" + getIntent().hasExtra("login"));
                // A "login" extra set to false makes back open the main screen first, so leaving
                // this screen does not exit the app.
                if (getIntent().hasExtra("login") && !getIntent().getBooleanExtra("login", true)) {
                    Intent intent = new Intent(TaskDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        headerLayout.showTitle(R.string.event_detail);
        headerLayout.isShowRightText(true);
        headerLayout.setRightText(getResources().getString(
                R.string.more_options));
        headerLayout.setRightTextSize(16);
        // The "more" text on the right is the anchor that showOrderPopupWindow positions the menu
        // under.
        headerLayout.setRightTextListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = headerLayout
                        .findViewById(R.id.right_sure_text);
                // 菜单按已加载的详情显示，首次应答解析前不打开
                if (taskDetailEntity != null) {
                    showOrderPopupWindow(view);
                }
            }
        });
    }

    /**
     * Fills the header from taskEntity, so it must run after parseTaskDetailEntity has copied the
     * server values into it.
     */
    private void initView() {
        task_title.setText(taskEntity.taskcontent);
        task_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the full task content, which may be longer than the title view; returning
                // false leaves the touch unconsumed.
                new AlertDialog.Builder(TaskDetailActivity.this).
                        setMessage(taskEntity.taskcontent).
                        setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                return false;
            }
        });
        task_manager.setText(taskEntity.taskcreator);
        if (!TextUtils.isEmpty(taskEntity.taskprogress)) {
            task_circle_number.setTextColor(getResources().getColor(R.color.event_detail_dot_green));
            // The "%" is stripped before parsing, e.g. "60%" becomes 60 on the circle in green on
            // gray.
            task_circle_progress.setValue(Integer.parseInt(taskEntity.taskprogress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        task_circle_number.setText(taskEntity.taskprogress);
        // A status of "延期" overrides the green with red for the text and for both circle colors.
        if (taskEntity.taskstatus.equals("延期")){//显示红色
            task_circle_number.setTextColor(getResources().getColor(R.color.red));
            if (!TextUtils.isEmpty(taskEntity.taskprogress)) {
                task_circle_progress.setValue(Integer.parseInt(taskEntity.taskprogress.replace("%", "")), R.color.red, R.color.red);
            }
        }
        // An empty degree leaves the badge as the layout defines it. "重要" and "紧急" get bg_1 and
        // bg_2, and every other value gets bg_3.
        if (!TextUtils.isEmpty(taskEntity.taskdegree)) {
            task_category_important.setText(taskEntity.taskdegree);
            task_category_important.setVisibility(View.VISIBLE);
            if (taskEntity.taskdegree.equals("重要")) {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_1));
            } else if (taskEntity.taskdegree.equals("紧急")) {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_2));
            } else {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_3));
            }
        }
        initTool();
    }
    /**
     * Returns the current taskNo, which is the server's value once a parse has run.
     */
    public String getEventNo() {
        return taskNo;
    }
    private static final int SHAREPERSON = 239;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    /**
     * ViewUtils binds all three tab buttons here. Every click hides all tab fragments and then
     * adds or shows the chosen one, all in one transaction committed at the end.
     */
    @OnClick({R.id.task_survey,
            R.id.task_progress,
            R.id.task_document})
    public void onTabSelect(View view) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(fm, ft);
        switch (view.getId()) {
            case R.id.task_survey:
                if (surveyFragment == null) {
                    Bundle b = new Bundle();
                    b.putString("taskno", taskNo);
                    surveyFragment = new TaskSurveyFragment();
                    surveyFragment.setArguments(b);
                    ft.add(R.id.task_fragment_container, surveyFragment, FRAGMENT_TAG_TASK_SURVEY);
                }
                ft.show(surveyFragment);
                // A survey fragment that has already parsed its data is scrolled back to the top
                // when its tab is chosen again.
                if (surveyFragment.parseDataFinish) {
                    surveyFragment.scrollToTop();
                }
                break;
            case R.id.task_progress:
                if (progressFragment == null) {
                    Bundle b = new Bundle();
                    b.putString("taskno", taskNo);
                    progressFragment = new TaskProgressFragment();
                    progressFragment.setArguments(b);
                    ft.add(R.id.task_fragment_container, progressFragment, FRAGMENT_TAG_TASK_PROCESS);
                }
                ft.show(progressFragment);
                break;
            case R.id.task_document:
                if (documentFragment == null) {
                    //显示事件文档
                    Bundle b = new Bundle();
                    b.putString("taskno", "documentFragment");
                    documentFragment = new TaskDocumentFragment();
                    documentFragment.setArguments(b);
                    ft.add(R.id.task_fragment_container, documentFragment, FRAGMENT_TAG_TASK_DOCUMENT);
                }
                ft.show(documentFragment);
                break;
            default:
                break;
        }
        ft.commit();
    }
    /**
     * Finds fragments through the FragmentManager by tag rather than through the fields, so a
     * fragment that is added but no longer referenced is hidden too.
     */
    private void hideFragments(FragmentManager fm,
                               FragmentTransaction ft) {
        for (int i = 0; i < fragmentTags.length; i++) {
            Fragment fragment = fm.findFragmentByTag(fragmentTags[i]);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * Builds the action menu anew on every open; visibility depends on the loaded detail, the
     * user's id and name, and the progress.
     */
    private void showOrderPopupWindow(View view) {
        // 获取自定义布局文件的视图
        View popview = LayoutInflater.from(this).inflate(R.layout.event_head_pop_menu, null);
        // 创建PopupWindow实例，宽度取pop_menu_size，高度自适应
        final PopupWindow popMenu = new PopupWindow(popview, getResources().getDimensionPixelSize(R.dimen.pop_menu_size), LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch lets a tap outside the popup close it.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        // The width from the constructor is replaced here. COMPLEX_UNIT_PX maps pixels to pixels,
        // so this only truncates the dimension to an int.
        float w = this.getResources().getDimension(
                R.dimen.eventmenu_width);
        int vwidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, w, getResources()
                        .getDisplayMetrics());
        popMenu.setWidth(vwidth);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Aligns the popup's right edge with the anchor's right edge and puts it just below the
        // anchor, e.g. anchor x 900, width 120, popup 300 gives x 720.
        popMenu.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - vwidth + view.getWidth(), view.getHeight() + location[1]);

        final TextView event_head_pop_menu_line1 = (TextView) popview.findViewById(R.id.event_head_pop_menu_line1);
        final RelativeLayout event_head_pop_menu_edit = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_edit);
        final TextView event_head_pop_menu_line3 = (TextView) popview.findViewById(R.id.event_head_pop_menu_line3);
        final RelativeLayout event_head_pop_menu_over = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_over);
        final RelativeLayout event_head_pop_menu_care = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_care);
        final TextView event_head_pop_menu_care_btn = (TextView) popview.findViewById(R.id.event_head_pop_menu_care_btn);
        final RelativeLayout event_head_pop_menu_share = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_share);
        final TextView event_head_pop_menu_line4 = (TextView) popview.findViewById(R.id.event_head_pop_menu_line4);
        final RelativeLayout event_head_pop_menu_comment = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_comment);
        final TextView event_head_pop_menu_line5 = (TextView) popview.findViewById(R.id.event_head_pop_menu_line5);
        final RelativeLayout event_head_pop_menu_refuse = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_refuse);
        final RelativeLayout event_head_pop_menu_cancel = (RelativeLayout) popview.findViewById(R.id.event_head_pop_menu_cancel);
        //进度已100%时，显示点评
        if (taskDetailEntity.taskprogress.equals("100%") && taskDetailEntity != null && (taskDetailEntity.taskcreator.equals(userName) || taskDetailEntity.taskmanager.equals(userName))) {
            event_head_pop_menu_line4.setVisibility(View.VISIBLE);
            event_head_pop_menu_comment.setVisibility(View.VISIBLE);
        } else {
            event_head_pop_menu_line4.setVisibility(View.GONE);
            event_head_pop_menu_comment.setVisibility(View.GONE);
        }
        //判断当前人员级别
        if (taskDetailEntity != null && (taskDetailEntity.taskcreatorid.equals(userId) || taskDetailEntity.taskmanagerid.equals(userId))) {
            //创建人和负责人可以编辑
            event_head_pop_menu_line1.setVisibility(View.VISIBLE);
            event_head_pop_menu_edit.setVisibility(View.VISIBLE);
            event_head_pop_menu_line3.setVisibility(View.VISIBLE);
            event_head_pop_menu_over.setVisibility(View.VISIBLE);
            event_head_pop_menu_line5.setVisibility(View.VISIBLE);
            event_head_pop_menu_cancel.setVisibility(View.VISIBLE);
            event_head_pop_menu_refuse.setVisibility(View.GONE);
        } else if (taskDetailEntity != null && (taskDetailEntity.taskcreator.equals(userName) || taskDetailEntity.taskmanager.equals(userName))) {
            //按姓名匹配到创建人或负责人时只显示拒绝
            event_head_pop_menu_line1.setVisibility(View.GONE);
            event_head_pop_menu_edit.setVisibility(View.GONE);
            event_head_pop_menu_line3.setVisibility(View.GONE);
            event_head_pop_menu_over.setVisibility(View.GONE);
            event_head_pop_menu_line5.setVisibility(View.VISIBLE);
            event_head_pop_menu_cancel.setVisibility(View.GONE);
            event_head_pop_menu_refuse.setVisibility(View.VISIBLE);
        } else {
            event_head_pop_menu_line1.setVisibility(View.GONE);
            event_head_pop_menu_edit.setVisibility(View.GONE);
            event_head_pop_menu_line3.setVisibility(View.GONE);
            event_head_pop_menu_over.setVisibility(View.GONE);
            event_head_pop_menu_line5.setVisibility(View.GONE);
            event_head_pop_menu_cancel.setVisibility(View.GONE);
            event_head_pop_menu_refuse.setVisibility(View.GONE);
        }
        // taskfollow "0" offers follow and "1" offers unfollow; any other value keeps the layout's
        // text.
        if (taskDetailEntity != null && taskDetailEntity.taskfollow.equals("0")) {
            event_head_pop_menu_care_btn.setText("关注");
        } else if (taskDetailEntity != null && taskDetailEntity.taskfollow.equals("1")) {
            event_head_pop_menu_care_btn.setText("取消关注");
        }
        //层级只控制任务是否显示编辑功能，当任务为100%时，不显示编辑功能
        if (taskDetailEntity.taskprogress.equals("100%")) {
            event_head_pop_menu_line1.setVisibility(View.GONE);
            event_head_pop_menu_edit.setVisibility(View.GONE);
            event_head_pop_menu_line3.setVisibility(View.GONE);
            event_head_pop_menu_over.setVisibility(View.GONE);
            event_head_pop_menu_line5.setVisibility(View.GONE);
            event_head_pop_menu_cancel.setVisibility(View.GONE);
            event_head_pop_menu_refuse.setVisibility(View.GONE);
        }
        event_head_pop_menu_edit.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (taskDetailEntity != null) {
                    // Marks the screen for reload, and the edit result also arrives through
                    // onActivityResult with EVENTEDIT.
                    fresh = true;
                    Intent intent = new Intent(TaskDetailActivity.this, TaskCreateActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("child", false);
                    intent.putExtra("TaskDetailEntity", taskDetailEntity);
                    startActivityForResult(intent, EVENTEDIT);
                    popMenu.dismiss();
                }
            }
        });
        event_head_pop_menu_care.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Makes the event list reload on return, because its follow state changes too.
                EventHomeActivity.fresh = true;
                //判断事件是否已经关注
                if (taskDetailEntity != null && taskDetailEntity.taskfollow.equals("0")) {
                    //关注
                    followEvent(taskNo, 1);
                } else if (taskDetailEntity != null && taskDetailEntity.taskfollow.equals("1")) {
                    //取消关注
                    followEvent(taskNo, 0);
                }
                popMenu.dismiss();
            }
        });
        // Type 2 and the title configure the person picker; its result comes back as SHAREPERSON.
        event_head_pop_menu_share.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent3 = new Intent();
                intent3.setClass(TaskDetailActivity.this, SelectPersonActivity.class);
                intent3.putExtra("type", 2);
                intent3.putExtra("title", getResources().getString(R.string.eventdetail_shareperson_title));
                startActivityForResult(intent3, SHAREPERSON);
                popMenu.dismiss();
            }
        });
        event_head_pop_menu_comment.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Setting fresh makes the detail reload after the comment screen closes.
                fresh = true;
                Intent intent = new Intent(TaskDetailActivity.this, EventCommentAddActivity.class);
                intent.putExtra("eventno", taskNo);
                startActivity(intent);
                popMenu.dismiss();
            }
        });
        event_head_pop_menu_over.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setEventSta(EventStaConstant.OVER);
                popMenu.dismiss();
            }
        });
        event_head_pop_menu_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setEventSta(EventStaConstant.CANCEL);
                popMenu.dismiss();
            }
        });
        event_head_pop_menu_refuse.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setEventSta(EventStaConstant.REFUSE);
                popMenu.dismiss();
            }
        });
    }

    /**
     * Only hands the status code to SetEventStaActivity, which does the change; both fresh flags
     * make this screen and the event list reload afterwards.
     */
    private void setEventSta(String eventSta) {
        fresh = true;
        EventHomeActivity.fresh = true;
        Intent intent = new Intent(TaskDetailActivity.this, SetEventStaActivity.class);
        intent.putExtra("eventNo", taskNo);
        intent.putExtra("groupId", taskDetailEntity.groupid);
        intent.putExtra("handletype", eventSta);
        startActivity(intent);
    }

    /**
     * UserUtil turns the selected id list into the touserids value.
     */
    private String getUserid() {
        return UserUtil.getUserid(selectuserid);
    }

    /**
     * 完成任务的Service
     */
    private void setEventOver(final String handletype) {
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("设置任务完成...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", taskNo);
        params.addBodyParameter("handletype", handletype);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("setEventSta"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.optString("result").equals("success")) {//操作成功显示任务完成100%
                                task_category_process.setVisibility(View.VISIBLE);
                                task_category_process.setText("100%");
                                task_category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_1);
                                //跳转进度上报界面
                                Intent intent = new Intent(TaskDetailActivity.this, TaskProgressReportActivity.class);
                                intent.putExtra("taskNo", taskNo);
                                intent.putExtra("groupId", taskDetailEntity.groupid);
                                intent.putExtra("isSummary", true);
                                intent.putExtra("isModify", false);
                                startActivity(intent);
                            } else {//操作失败显示case
                                myToast = Toast.makeText(
                                        TaskDetailActivity.this, "设置任务完成失败",
                                        Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            Log.e("result", "setEventSta 解析失败");
                            myToast = Toast.makeText(TaskDetailActivity.this,
                                    "设置任务完成失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Sends the task number and the selected receivers; only a JSON "result" of "success" counts
     * as shared.
     */
    private void shareEvent() {
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("正在分享任务...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", taskNo);
        params.addBodyParameter("touserids", getUserid());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("shareEvent"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.optString("result").equals("success")) {//操作成功显示case
                                Toast.makeText(TaskDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                            } else {//操作失败显示case
                                myToast = Toast.makeText(
                                        TaskDetailActivity.this, "分享失败",
                                        Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            Log.e("result", "addNewEvent 解析失败");
                            myToast = Toast.makeText(TaskDetailActivity.this,
                                    "分享失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * type 1 follows and 0 unfollows, and the same value picks the dialog text and the toast.
     */
    private void followEvent(final String eventno, final int type) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (type == 1) {
            initProgress("正在关注任务...");
        } else {
            initProgress("正在取消关注...");
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventno);
        params.addBodyParameter("type", type + "");
        // This address with its query string is only logged; the request goes to the plain
        // endpoint with the body parameters.
        String url = app.getUrl("followEvent") + "?orgno=2&userid=SYS&eventno=" + eventno;
        Log.e("url", url);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("followEvent"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        // Success is a substring test on the raw body, so any response containing
                        // "success" counts, with no JSON parsing.
                        if (responseInfo.result.contains("success")) {//操作成功显示case
                            if (type == 1) {
                                myToast = Toast.makeText(TaskDetailActivity.this,
                                        "关注成功", Toast.LENGTH_SHORT);
                            } else {
                                myToast = Toast.makeText(TaskDetailActivity.this,
                                        "取消关注成功", Toast.LENGTH_SHORT);
                            }
                            myToast.show();
                        } else {//操作失败显示case
                            if (type == 1) {
                                myToast = Toast.makeText(TaskDetailActivity.this,
                                        "关注失败", Toast.LENGTH_SHORT);
                            } else {
                                myToast = Toast.makeText(TaskDetailActivity.this,
                                        "取消关注失败", Toast.LENGTH_SHORT);
                            }
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * The "no" parameter is the task number or the group id depending on argtype, and "type" tells
     * the server which one it is.
     */
    private void getDataFromService() {

        initProgress("正在获取数据...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        if (argtype.equals("0")) {
            params.addBodyParameter("no", taskNo);
        } else if (argtype.equals("1")) {
            params.addBodyParameter("no", arggroupid);
        }
        params.addBodyParameter("type", argtype);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getTaskSurvey"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getDataFromService response = " + responseInfo.result);
                        // Dismissed before parsing, so a parse error only shows a toast and leaves
                        // the earlier data on screen.
                        progressDialog.dismiss();
                        try {
                            JSONObject rootObj = new JSONObject(responseInfo.result);
                            parseTaskDetailEntity(rootObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("EventDetailActivity", "解析错误");
                            Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        Toast.makeText(TaskDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Maps the server keys into a new TaskDetailEntity. Most fields default to "" when absent,
     * while taskapprovestatus is set only when its key is present.
     */
    private void parseTaskDetailEntity(JSONObject object) {
        taskDetailEntity = new TaskDetailEntity();
        taskDetailEntity.groupid = object.optString("groupid", "");
        taskDetailEntity.taskno = object.optString("taskno", "");
        taskDetailEntity.taskcontent = object.optString("taskcontent", "");
        taskDetailEntity.taskstarttime = object.optString("taskplanstarttime", "");
        taskDetailEntity.taskendtime = object.optString("taskplanendtime", "");
        taskDetailEntity.taskhours = object.optString("taskplanhours", "");
        taskDetailEntity.taskactualstarttime = object.optString("taskactualstarttime", "");
        taskDetailEntity.taskactualendtime = object.optString("taskactualendtime", "");
        taskDetailEntity.taskactualhours = object.optString("taskactualhours", "");
        taskDetailEntity.taskquality = object.optString("taskquality", "");
        taskDetailEntity.taskresult = object.optString("taskresult", "");
        taskDetailEntity.taskdegree = object.optString("taskdegree", "");
        taskDetailEntity.tasklevel = object.optString("tasklevel", "");
        taskDetailEntity.taskprogress = object.optString("taskprogress", "");
        taskDetailEntity.taskstatus = object.optString("taskstatus", "");
        taskDetailEntity.projectname = object.optString("projectname","");
        taskDetailEntity.taskcreator = object.optString("taskcreator", "");
        // The server's executor fields are stored as taskmanager and taskmanagerid, which the
        // menu's role checks compare with the user's name and id.
        taskDetailEntity.taskmanager = object.optString("taskexecutor", "");
        taskDetailEntity.taskcreatorid = object.optString("taskcreatorid", "");
        taskDetailEntity.taskmanagerid = object.optString("taskexecutorid", "");
        // 菜单的关注/取消关注按它显示；编号字段供菜单的编辑表单回填
        taskDetailEntity.taskfollow = object.optString("taskfollow", "");
        taskDetailEntity.tasklevelno = object.optString("tasklevelno", "");
        taskDetailEntity.taskdegreeno = object.optString("taskdegreeno", "");
        taskDetailEntity.taskcategoryno = object.optString("taskcategoryno", "");
        taskDetailEntity.taskcategory = object.optString("taskcategory", "");
        taskDetailEntity.projectno = object.optString("projectno", "");
        if(object.has("taskapprovestatus"))
            taskDetailEntity.taskapprovestatus = object.optString("taskapprovestatus", "");
        // Creates the list model for the group-id path; the copy below keeps taskEntity in step
        // with the latest response for the view code.
        if(taskEntity==null)
            taskEntity = new TaskEntity();
        taskEntity.taskcontent = taskDetailEntity.taskcontent;
        taskEntity.taskplanstarttime = taskDetailEntity.taskstarttime;
        taskEntity.taskplanendtime = taskDetailEntity.taskendtime;
        taskEntity.taskcreator = taskDetailEntity.taskcreator;
        taskEntity.taskcreatorid = taskDetailEntity.taskcreatorid;
        taskEntity.taskexecutor = taskDetailEntity.taskmanager;
        taskEntity.taskexecutorid = taskDetailEntity.taskmanagerid;
        taskEntity.taskdegree = taskDetailEntity.taskdegree;
        taskEntity.taskprogress = taskDetailEntity.taskprogress;
        taskEntity.taskstatus = taskDetailEntity.taskstatus;
        taskEntity.groupid = taskDetailEntity.groupid;
        taskEntity.taskapprovestatus = taskDetailEntity.taskapprovestatus;
        // For a group-id launch this is the first time the task number is known, so it must be set
        // before getTaskCommandList and later tab fragments use it.
        taskNo = taskDetailEntity.taskno;
        initView();
        getTaskCommandList();
        getSurvey = true;
        FragmentManager fm = getFragmentManager();
        // findFragmentById returns the most recently added fragment in the container. If the user
        // opened another tab before the data arrived, that one carries a different tag and the
        // survey is not re-initialized here.
        if (surveyFragment != null && fm.findFragmentById(R.id.task_fragment_container).getTag().equals(FRAGMENT_TAG_TASK_SURVEY)) {
            surveyFragment.initData();
        }
    }

    /**
     * 上报进度
     */
    public void reportProgress() {
        if (taskDetailEntity != null) {
            getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("userId", "");

            if ("100%".equals(taskDetailEntity.taskprogress)) {
                Toast.makeText(this, "进展已到100%", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, TaskProgressReportActivity.class);
                intent.putExtra("percent", taskDetailEntity.taskprogress);
                intent.putExtra("taskNo", taskNo);
                intent.putExtra("groupId", taskDetailEntity.groupid);
                intent.putExtra("isSummary", false);
                intent.putExtra("isModify", false);
                startActivity(intent);
            }
        }
    }

    /**
     * 创建企信群组
     */
    private void createGroup(final String groupName) {

        initProgress("正在创建群组...");
        progressDialog.show();
        List<String> checkedUsers = getCheckedUsers();
        if (checkedUsers.size() == 0) {
            Log.e("CreateGroupActivity", "checkedUsers.size()" + checkedUsers.size());
            progressDialog.dismiss();
            Toast.makeText(TaskDetailActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();

        } else {
            List<String> members = new ArrayList<String>();
            members.addAll(checkedUsers);
            try {
                conversationManager.createTaskGroupConversation(members, groupName, new AVIMConversationCreatedCallback() {

                    @Override
                    public void done(final AVIMConversation avimConversation, AVException e) {
                        //如果创建群组失败，不再设置名字了
                        if (e == null) {
                            // setTaskGroupid runs even when the rename fails, because the callback
                            // does not check its error.
                            conversationManager.updateName(avimConversation, groupName, new AVIMConversationCallback() {

                                @Override
                                public void done(AVException e) {
                                    progressDialog.dismiss();
                                    setTaskGroupid(avimConversation);
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(TaskDetailActivity.this, "创建群组失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取任务创建人和执行人对应的企信用户id
     */
    public List<String> getCheckedUsers() {
        List<String> tempid = new ArrayList<String>();

        try {
            tempid.add(CacheService.lookupUserByUserId(taskEntity.taskcreatorid).getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tempid.add(CacheService.lookupUserByUserId(taskEntity.taskexecutorid).getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempid;
    }

    /**
     * Binds the new conversation id to the task on the server and only opens the chat once the
     * server reports success.
     */
    private void setTaskGroupid(final AVIMConversation avimConversation) {
        if (myToast != null) {
            myToast.cancel();
        }
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("taskno", taskNo);
        params.addBodyParameter("groupid", avimConversation.getConversationId());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("setTaskGroupid"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            if (object.optString("result").equals("success")) {//操作成功显示case
                                // Storing the id makes the next chat tap take the setConversation
                                // path instead of creating another group.
                                taskEntity.groupid = avimConversation.getConversationId();
                                ChatRoomActivity.chatByConversation(TaskDetailActivity.this, avimConversation);
                            } else {//操作失败显示case
                                myToast = Toast.makeText(
                                        TaskDetailActivity.this, "设置企信圈子号失败",
                                        Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            Log.e("result", "setEventSta 解析失败");
                            myToast = Toast.makeText(TaskDetailActivity.this,
                                    "设置企信圈子号失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }
    /**
     * Runs only for the task's creator and only when progress equals "100"; the parameters are
     * built from scratch with just taskno and userid instead of getParams_2.
     */
    private void getTaskCommandList() {
        if (myToast != null) {
            myToast.cancel();
        }

        if(taskEntity.taskprogress.equals("100") && !TextUtils.isEmpty(taskEntity.taskcreatorid) && taskEntity.taskcreatorid.equals(userId)) {

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("taskno", taskNo);
            params.addBodyParameter("userid", userId);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    app.getUrl("getTaskCommandList"),
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("result", "response = " + responseInfo.result);
                            parseTaskCommandList(responseInfo.result);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }

    }

    /**
     * Row 0 fills the agree button and row 1 the disagree button, and any row hides the report
     * action. Rows after the second are ignored, and a missing "rows" key is caught and leaves the
     * buttons unchanged.
     */
    private void parseTaskCommandList(String result){
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject object = new JSONObject(result);
                JSONArray rows = object.getJSONArray("rows");
                if(rows.length()>=1){
                    JSONObject tempobj = rows.getJSONObject(0);
                    task_report.setVisibility(View.GONE);
                    task_agree.setVisibility(View.VISIBLE);
                    task_agree_tv.setText(tempobj.optString("operNam"));
                    // The operator id goes into the view tag, where the approve and reject click
                    // listeners read it back.
                    task_agree_tv.setTag(tempobj.optString("operId"));
                }
                if(rows.length()>=2){
                    JSONObject tempobj = rows.getJSONObject(1);
                    task_report.setVisibility(View.GONE);
                    task_disagree.setVisibility(View.VISIBLE);
                    task_disagree_tv.setText(tempobj.optString("operNam"));
                    task_disagree_tv.setTag(tempobj.optString("operId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
