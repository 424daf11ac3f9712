/*
 * Lets the user create a new task or edit an existing one, then posts it to the server's
 * "addNewTask" URL. onCreate fills fixed option lists, binds the views and, in edit mode, copies a
 * TaskDetailEntity from the intent into the fields and looks up that task's chat conversation.
 * Picker screens return through onActivityResult, and bottom popups set codes by index from
 * parallel label and code lists. On submit the form is validated, a chat group may be created
 * through ConversationManager, and addNewEvent sends every field. After a successful save, a new
 * task with a conversation posts a text message into it. The avimConversation and hasgroup fields
 * carry the group-creation result to submission.
 */
package net.telvonix.yygk.ui.task;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.TaskDetailEntity;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.EventCreateSurveyAdapter;
import net.telvonix.yygk.ui.evnet.EventHomeActivity;
import net.telvonix.yygk.ui.evnet.LocalPictrueChooseSurveyActivity;
import net.telvonix.yygk.ui.evnet.ProjectDetailSelectActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.EventDateChange;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建任务界面
 */
public class TaskCreateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input and row views bound in initView. The layouts are tap targets routed through onClick,
     * and each TextView beside one shows the value chosen for that row.
     */
    private EditText taskcreate_content;
    private RelativeLayout taskcreate_starttime_layout;
    private RelativeLayout taskcreate_endtime_layout;
    private RelativeLayout taskcreate_level_layout;
    private RelativeLayout taskcreate_category_layout;
    private LinearLayout taskcreate_projectdetail_layout;
    private RelativeLayout taskcreate_projectname_layout;
    private RelativeLayout taskcreate_eventdegree_layout;
    private RelativeLayout taskcreate_eventassigner_layout;
    private RelativeLayout taskcreate_eventmanager_layout;
    private EditText taskcreate_quality;
    private EditText taskcreate_product;
    private RelativeLayout taskcreate_survey_layout;
    private ExpandGridView taskcreate_survey_gridview;
    private RelativeLayout taskcreate_creategroup_layout;
    private CheckBox taskcreate_creategroup;

    /**
     * Text views that show picked values. Validation checks that an executor was chosen by reading
     * taskcreate_eventmanager's text, not eventmanagerid.
     */
    private TextView taskcreate_starttime;
    private TextView taskcreate_endtime;
    private TextView taskcreate_level;
    private TextView taskcreate_category;
    private TextView taskcreate_projectname;
    private TextView taskcreate_eventdegree;
    private TextView taskcreate_eventcreator;
    private TextView taskcreate_eventmanager;
    private EditText taskcreate_expendtime;

    /**
     * Codes sent to the server. An empty string means nothing is chosen. ennableAddNewEvent
     * rejects an empty level or degree, but category and project may stay empty.
     */
    private String projectselectno = "";
    /**
     * Parallel lists: entry i of a *List holds the label shown in a popup, and entry i of the
     * matching *No list holds the code that is sent. parseFieldOptionResponse adds pairs in
     * matching order so the indices line up.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<String>();
    private ArrayList<String> eventcategoryNo = new ArrayList<String>();
    private String eventcategorySelectno = "";
    private ArrayList<String> eventdegreeList = new ArrayList<String>();
    private ArrayList<String> eventdegreeNo = new ArrayList<String>();
    private String eventdegreeSelectno = "";
    private ArrayList<String> eventLevelList = new ArrayList<>();
    private ArrayList<String> eventLevelNo = new ArrayList<>();
    private String eventLevelSelectno = "";

    /**
     * Attachments shown in the grid. In edit mode they come from getFileArrayList, and new ones
     * are appended from the picker result. The grid treats position surveyList.size(), one past
     * the last attachment, as the add cell.
     */
    public ArrayList<EventSurveyEntity> surveyList = new ArrayList<EventSurveyEntity>();
    private EventCreateSurveyAdapter eventCreateSurveyAdapter;
    private ProgressDialog progressDialog;
    private HeaderLayout mHeaderLayout;

    private App app;
    /**
     * Empty for a new task. The edit branch of onCreate copies the existing task number here.
     */
    private String taskno = "";
    /**
     * eventcreatorid starts as the logged-in user's id, set in onCreate, and the assigner picker
     * can replace it. eventmanagerid stays empty until the executor picker returns.
     */
    private String eventcreatorid = "";
    private String eventmanagerid = "";

    /**
     * Request codes matched in onActivityResult. The four constants only need to differ from one
     * another.
     */
    private static final int REQUEST_SURVEY = 212;
    /**
     * Set to 1 just before a person picker opens and reset to 0 when its result arrives.
     * onActivityResult applies a person result only while this is 1.
     */
    private int activitytype = 0;

    /**
     * Set to 0 before the project list opens. onActivityResult accepts a project only while it is
     * still 0.
     */
    int type;
    private static final int REQUEST_PROJECT = 0;
    private static final int REQUEST_CONTACT_EXECUTOR = 1;
    private static final int REQUEST_CONTACT_ASSIGNER = 2;
    /**
     * Last toast shown. onPause and addNewEvent cancel it so that an old message does not stay on
     * screen.
     */
    private Toast myToast = null;
    private boolean exit = false;

    /**
     * edit comes from the launching intent. hasgroup turns true only after this screen creates a
     * chat group, which keeps a repeated submit from creating a second one.
     */
    private boolean edit = false;
    private boolean hasgroup = false;
    private TaskDetailEntity taskDetailEntity = null;

    /**
     * The task's conversation. It is found by setConversation in edit mode or created by
     * createGroup, and it is read after a successful submit to post a message.
     */
    private AVIMConversation avimConversation = null;

    private ConversationManager conversationManager;

    /**
     * The order of steps matters: option lists are filled before the views are bound, and views
     * are bound before the edit values are written into them. The creator label is set to the
     * current user first, and the edit branch leaves it unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskcreate_activity_layout);

        app = (App) getApplication();
        conversationManager = ConversationManager.getInstance();

        Intent intent = getIntent();
        // The boolean extra "edit" selects edit mode. The TaskDetailEntity parcelable is read only
        // then, so taskDetailEntity stays null for a new task.
        edit = intent.getBooleanExtra("edit", false);
        if (edit) {
            taskDetailEntity = intent.getParcelableExtra("TaskDetailEntity");
        }

        parseFieldOptionResponse();
        // Starts with no attachments and no created group, so hasgroup only reflects work done on
        // this screen.
        surveyList.clear();
        hasgroup = false;

        initHeaderView();
        initView();

        taskcreate_eventcreator.setText(app.getUserName());
        eventcreatorid = app.getUserId_2();

        if (edit && taskDetailEntity != null) {
            taskno = taskDetailEntity.taskno;
            taskcreate_content.setText(taskDetailEntity.taskcontent);
            // Keeps the first ten characters, the length of a yyyy-MM-dd value, so edited times
            // match the format of the date fields. substring needs each stored time to be at least
            // ten characters long.
            taskcreate_starttime.setText(taskDetailEntity.taskstarttime.substring(0, 10));
            taskcreate_endtime.setText(taskDetailEntity.taskendtime.substring(0, 10));
            taskcreate_expendtime.setText(taskDetailEntity.taskhours);
            // A task that already has a group shows the box ticked and locks its row so it can't
            // be toggled. The conversation is then fetched in the background so a later submit can
            // use it.
            if (!TextUtils.isEmpty(taskDetailEntity.groupid)) {
                taskcreate_creategroup.setChecked(true);
                taskcreate_creategroup_layout.setEnabled(false);
                taskcreate_creategroup_layout.setClickable(false);
                setConversation(taskDetailEntity.groupid);
            }
            taskcreate_quality.setText(taskDetailEntity.taskquality);
            taskcreate_product.setText(taskDetailEntity.taskresult);
            // Existing attachments are parsed into surveyList, then the adapter gets the list
            // again and is reattached so the grid redraws with them.
            getFileArrayList(taskDetailEntity.attachments);
            eventCreateSurveyAdapter.setList(surveyList);
            taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
            // Each code is copied together with its label, so validation sees non-empty codes and
            // the rows show the matching text. The project section is made visible only here.
            eventLevelSelectno = taskDetailEntity.tasklevelno;
            taskcreate_level.setText(taskDetailEntity.tasklevel);
            eventcategorySelectno = taskDetailEntity.taskcategoryno;
            taskcreate_category.setText(taskDetailEntity.taskcategory);
            taskcreate_projectdetail_layout.setVisibility(View.VISIBLE);
            projectselectno = taskDetailEntity.projectno;
            taskcreate_projectname.setText(taskDetailEntity.projectname);
            eventdegreeSelectno = taskDetailEntity.taskdegreeno;
            taskcreate_eventdegree.setText(taskDetailEntity.taskdegree);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Looks up one conversation by id. avimConversation is set only if the asynchronous callback
     * returns at least one result, so it can still be null right after this method returns. An
     * empty id or a null manager skips the lookup, and a query error leaves the field as it was.
     */
    public void setConversation(String groupid) {
        List<String> list = new ArrayList<>();
        list.add(groupid);
        try {
            if (conversationManager != null && !TextUtils.isEmpty(groupid)) {
                conversationManager.findConversationsByConversationIds(list, new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> avimConversations, AVException e) {
                        if (avimConversations != null && avimConversations.size() > 0) {
                            avimConversation = avimConversations.get(0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON array of attachment objects into surveyList entries, each marked with filetype
     * "file". Every object must hold all seven string keys. Bad JSON or a missing key stops
     * parsing at that entry, keeps the entries already added, and only prints the exception.
     */
    private void getFileArrayList(String strFiles) {
        try {
            JSONArray array = new JSONArray(strFiles);
            for (int i = 0; i < array.length(); i++) {
                EventSurveyEntity survey = new EventSurveyEntity();
                JSONObject file = array.getJSONObject(i);
                survey.fileno = file.getString("fileno");
                survey.filename = file.getString("filename");
                survey.fileext = file.getString("fileext");
                survey.filesize = file.getString("filesize");
                survey.modifytime = file.getString("modifytime");
                survey.ownerid = file.getString("ownerid");
                survey.iscopy = file.getString("iscopy");
                survey.filetype = "file";
                surveyList.add(survey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes picker results by request code and ignores any result that is not RESULT_OK. Person
     * pickers return parallel "userids" and "usernames" lists, and only the first entry of each is
     * kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (type == 0) {
                projectselectno = bundle.getString("selectno");
                taskcreate_projectname.setText(bundle.getString("selectname"));
            }
        } else if (requestCode == REQUEST_CONTACT_EXECUTOR && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (activitytype == 1) {
                // The executor's id goes into execuserid and into the group member list built by
                // getCheckedUsers.
                eventmanagerid = bundle.getStringArrayList("userids").get(0);
                taskcreate_eventmanager.setText(bundle.getStringArrayList("usernames").get(0));
            }
            // Resetting here means a later result that arrives without a fresh tap is not applied.
            activitytype = 0;
        } else if (requestCode == REQUEST_CONTACT_ASSIGNER && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (activitytype == 1) {
                // The assigner picker replaces the default creator, the logged-in user, with the
                // chosen person.
                eventcreatorid = bundle.getStringArrayList("userids").get(0);
                taskcreate_eventcreator.setText(bundle.getStringArrayList("usernames").get(0));
            }
            activitytype = 0;
        } else if (requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {
            // Picked attachments are added to the existing ones: with 3 attached and 2 returned,
            // the grid shows 5.
            if (data != null) {
                Bundle localBundle = data.getExtras();
                ArrayList<EventSurveyEntity> eventSurveyEntitys = localBundle
                        .getParcelableArrayList("EventSurveyEntity");
                surveyList.addAll(eventSurveyEntitys);
                eventCreateSurveyAdapter.setList(surveyList);
                taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
            }
        }
    }

    /**
     * Sets up the title bar with a back button and a right-hand submit text whose click starts
     * validation and submission.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("任务管理");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent unless every required field passes. The home list is flagged to
                // refresh before the request goes out.
                if (ennableAddNewEvent()) {
                    EventHomeActivity.fresh = true;
                    // Creates a chat group only once per screen (hasgroup), only when the box is
                    // ticked, and only for a new task or an edited task that has no group yet.
                    // Every other case submits with the group made on this screen, the edited task's
                    // existing group, or else an empty group id. If group creation fails, the flow
                    // still falls through to submission, so the task is saved without a group.
                    if (!hasgroup && taskcreate_creategroup.isChecked()
                            && (!edit || edit && taskDetailEntity != null && TextUtils.isEmpty(taskDetailEntity.groupid)))
                        createGroup(taskcreate_content.getText().toString());
                    else
                        addNewEvent(hasgroup ? avimConversation.getConversationId()
                                : edit && taskDetailEntity != null && taskDetailEntity.groupid != null ? taskDetailEntity.groupid : "");
                }
            }
        });
    }

    /**
     * Binds every view and registers this activity as the click handler for the row layouts. The
     * start date defaults to today in yyyy-MM-dd form, and the end date starts blank.
     */
    private void initView() {
        taskcreate_content = (EditText) findViewById(R.id.taskcreate_content);
        taskcreate_starttime_layout = (RelativeLayout) findViewById(R.id.taskcreate_starttime_layout);
        taskcreate_starttime = (TextView) findViewById(R.id.taskcreate_starttime);
        taskcreate_starttime_layout.setOnClickListener(this);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        taskcreate_starttime.setText(format.format(new Date()));

        taskcreate_endtime_layout = (RelativeLayout) findViewById(R.id.taskcreate_endtime_layout);
        taskcreate_endtime = (TextView) findViewById(R.id.taskcreate_endtime);
        taskcreate_endtime_layout.setOnClickListener(this);
        taskcreate_expendtime = (EditText) findViewById(R.id.taskcreate_expendtime);
        taskcreate_survey_layout = (RelativeLayout) findViewById(R.id.taskcreate_survey_layout);
        taskcreate_survey_layout.setOnClickListener(this);

        taskcreate_survey_gridview = (ExpandGridView) findViewById(R.id.taskcreate_survey_gridview);
        // The adapter shares surveyList, and every later change calls setList and setAdapter again
        // to redraw the grid.
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter(TaskCreateActivity.this);
        eventCreateSurveyAdapter.setList(surveyList);
        taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);

        taskcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Attachments can't be changed while editing. Otherwise only the add cell at
                // position surveyList.size() opens the picker, and tapping an existing attachment
                // does nothing.
                if (edit) {
                    myToast = Toast.makeText(TaskCreateActivity.this, "附件不可操作", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    if (position == surveyList.size()) {
                        Intent intent1 = new Intent(TaskCreateActivity.this,
                                LocalPictrueChooseSurveyActivity.class);
                        intent1.putExtra("entry", "EventCreateActivity");
                        // Limits the picker to the remaining slots: with 5 attached the limit is 8
                        // - 5 = 3.
                        intent1.putExtra("limit", 8 - surveyList.size());//max num is 8
                        startActivityForResult(intent1, REQUEST_SURVEY);
                    }
                }
            }

        });

        taskcreate_survey_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                if (edit) {
                    myToast = Toast.makeText(TaskCreateActivity.this, "附件不可操作", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    // A long press on a real attachment asks for confirmation before removing it.
                    // The add cell is skipped. pos is final so the dialog callback removes the
                    // same index.
                    if (pos != surveyList.size()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TaskCreateActivity.this);
                        builder.setMessage("是否删除" + surveyList.get(pos).filename + "?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        surveyList.remove(pos);
                                        eventCreateSurveyAdapter.setList(surveyList);
                                        taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create().show();
                    }
                }
                // Returns false, so the grid is told the long press was not consumed.
                return false;
            }
        });

        taskcreate_level_layout = (RelativeLayout) findViewById(R.id.taskcreate_level_layout);
        taskcreate_level_layout.setOnClickListener(this);
        taskcreate_level = (TextView) findViewById(R.id.taskcreate_level);

        taskcreate_category_layout = (RelativeLayout) findViewById(R.id.taskcreate_category_layout);
        taskcreate_category_layout.setOnClickListener(this);
        taskcreate_category = (TextView) findViewById(R.id.taskcreate_category);

        // The project section becomes visible only in edit mode. The category popup separately
        // shows or hides the project-name row inside it.
        taskcreate_projectdetail_layout = (LinearLayout) findViewById(R.id.taskcreate_projectdetail_layout);
        taskcreate_projectname_layout = (RelativeLayout) findViewById(R.id.taskcreate_projectname_layout);
        taskcreate_projectname_layout.setOnClickListener(this);
        taskcreate_projectname = (TextView) findViewById(R.id.taskcreate_projectname);

        taskcreate_eventdegree_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventdegree_layout);
        taskcreate_eventdegree_layout.setOnClickListener(this);
        taskcreate_eventdegree = (TextView) findViewById(R.id.taskcreate_eventdegree);

        taskcreate_eventassigner_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventassigner_layout);
        taskcreate_eventassigner_layout.setOnClickListener(this);
        // The assigner row's text view holds the creator's name, because the assigner picker
        // writes eventcreatorid.
        taskcreate_eventcreator = (TextView) findViewById(R.id.taskcreate_eventassigner);

        taskcreate_eventmanager_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventmanager_layout);
        taskcreate_eventmanager_layout.setOnClickListener(this);
        taskcreate_eventmanager = (TextView) findViewById(R.id.taskcreate_eventmanager);

        taskcreate_quality = (EditText) findViewById(R.id.taskcreate_quality);
        taskcreate_product = (EditText) findViewById(R.id.taskcreate_product);

        // Tapping the row flips the checkbox in onClick.
        taskcreate_creategroup_layout = (RelativeLayout) findViewById(R.id.taskcreate_creategroup_layout);
        taskcreate_creategroup_layout.setOnClickListener(this);
        taskcreate_creategroup = (CheckBox) findViewById(R.id.taskcreate_creategroup);
    }


    /**
     * Cancels any pending toast when the screen loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();
        if (exit) {
            finish();
        }
    }

    /**
     * Dispatches taps on the row layouts registered in initView.
     */
    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        switch (v.getId()) {
            case R.id.taskcreate_starttime_layout:
                // The date picker writes the chosen date straight into the text view, which is
                // what validation and submission read.
                DateChooseView.pickDate(this, taskcreate_starttime);
                break;
            case R.id.taskcreate_endtime_layout:
                DateChooseView.pickDate(this, taskcreate_endtime);
                break;
            case R.id.taskcreate_level_layout:
                // Choosing option i sets label i and code i from the parallel lists, so the level
                // code that is sent matches the shown text.
                new BottomPopupWindow().showPopupWindow(this, taskcreate_level, eventLevelList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        taskcreate_level.setText(eventLevelList.get(i));
                        eventLevelSelectno = eventLevelNo.get(i);
                    }
                });
                break;
            case R.id.taskcreate_category_layout:
                new BottomPopupWindow().showPopupWindow(this, taskcreate_category, eventcategoryList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        taskcreate_category.setText(eventcategoryList.get(i));
                        // Switching to a different category clears the chosen project, because the
                        // project list is requested per category. Picking the same category keeps
                        // the project. Index 0, the first category added, hides the project row,
                        // and any other index shows it.
                        if (!eventcategoryNo.get(i).equals(eventcategorySelectno)) {
                            projectselectno = "";
                            taskcreate_projectname.setText("");
                        }
                        eventcategorySelectno = eventcategoryNo.get(i);
                        taskcreate_projectname_layout.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    }
                });
                break;
            case R.id.taskcreate_projectname_layout:
                // The project list needs a category, since the category code is passed to it as
                // "sublogTyp".
                if (TextUtils.isEmpty(eventcategorySelectno)) {
                    myToast = Toast.makeText(this, "请先选择任务类型", Toast.LENGTH_SHORT);
                    myToast.show();
                    return;
                }
                type = 0;
                Intent intent = new Intent();
                intent.setClass(TaskCreateActivity.this, ProjectDetailSelectActivity.class);
                intent.putExtra("title", "项目列表");
                intent.putExtra("type", type);
                intent.putExtra("sublogTyp", eventcategorySelectno);
                startActivityForResult(intent, REQUEST_PROJECT);
                break;
            case R.id.taskcreate_eventassigner_layout:
                // Marks that a person result is expected, so onActivityResult applies it.
                activitytype = 1;
                Intent intent2 = new Intent();
                intent2.setClass(TaskCreateActivity.this, SelectPersonActivity.class);
                intent2.putExtra("type", activitytype);
                intent2.putExtra("title", "选择下达人");
                startActivityForResult(intent2, REQUEST_CONTACT_ASSIGNER);
                break;
            case R.id.taskcreate_eventmanager_layout:
                activitytype = 1;
                Intent intent3 = new Intent();
                intent3.setClass(TaskCreateActivity.this, SelectPersonActivity.class);
                intent3.putExtra("type", activitytype);
                intent3.putExtra("title", "选择执行人");
                startActivityForResult(intent3, REQUEST_CONTACT_EXECUTOR);
                break;

            case R.id.taskcreate_eventdegree_layout:
                new BottomPopupWindow().showPopupWindow(this, taskcreate_eventdegree, eventdegreeList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        taskcreate_eventdegree.setText(eventdegreeList.get(i));
                        eventdegreeSelectno = eventdegreeNo.get(i);
                    }
                });
                break;
            case R.id.taskcreate_creategroup_layout:
                // The checkbox is toggled by hand because taps land on the surrounding row.
                boolean isChecked = !taskcreate_creategroup.isChecked();
                taskcreate_creategroup.setChecked(isChecked);
                break;
            case R.id.taskcreate_survey_layout:
                // The attachment grid is only made visible here and is never hidden again.
                if (taskcreate_survey_gridview.getVisibility() != View.VISIBLE) {
                    taskcreate_survey_gridview.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Shows a spinner, then tries to create a group conversation named after the task content,
     * with the current user and the executor as members. Every failure path calls
     * createGroupFailure, which submits with an empty group id, so the task is still saved. On
     * success the name is set again with updateName, and only in that callback are the
     * conversation and hasgroup stored and the task submitted with the new id.
     */
    private void createGroup(final String groupName) {
        initProgress("正在创建群组...");
        progressDialog.show();
        // Without a chat connection no group is attempted, and the task goes straight to
        // submission.
        if (!ChatManager.getInstance().isConnect()) {
            Log.e("EventCreateActivity", "UNConnect");
            createGroupFailure();
        } else {
            // Holds at most two ids: the current user and the executor.
            List<String> checkedUsers = getCheckedUsers();
            // With no members, the task is submitted without a group.
            if (checkedUsers.size() == 0) {
                Log.e("CreateGroupActivity", "checkedUsers.size()" + checkedUsers.size());
                createGroupFailure();
                return;
            }
            List<String> memberIds = new ArrayList<String>();
            memberIds.addAll(checkedUsers);
            try {
                conversationManager.createTaskGroupConversation(memberIds, groupName, new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(final AVIMConversation avimConversation, AVException e) {
                        // When filterException accepts the result, the new conversation is used.
                        if (filterException(e)) {
                            conversationManager.updateName(avimConversation, groupName,
                                    new AVIMConversationCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            // The rename result is not checked, so the
                                            // conversation is stored and the task submitted with
                                            // its id whether or not updateName succeeded.
                                            TaskCreateActivity.this.avimConversation
                                                    = avimConversation;
                                            hasgroup = true;
                                            addNewEvent(avimConversation.getConversationId());
                                        }
                                    });
                        } else {
                            createGroupFailure();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                createGroupFailure();
            }
        }
    }

    /**
     * Group failure still submits the task, with an empty group id.
     */
    private void createGroupFailure() {
        addNewEvent("");
    }

    /**
     * Builds the group member ids: the logged-in user's id from the "LoginUser" preferences and
     * the executor's id, each mapped to an object id through CacheService. Each lookup has its own
     * try block, so one failing still keeps the other. The list can hold 0, 1 or 2 ids, and the
     * same id twice if the executor is the current user.
     */
    public List<String> getCheckedUsers() {
        List<String> tempid = new ArrayList<String>();
        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", MODE_PRIVATE);
        try {
            tempid.add(CacheService.lookupUserByUserId(sharedPreferences.getString("userId", "")).getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tempid.add(CacheService.lookupUserByUserId(eventmanagerid).getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempid;
    }

    /**
     * Sends every form value as a POST body parameter to the "addNewTask" URL, on top of the base
     * parameters from app.getParams_2(). groupid is the new conversation id, the edited task's
     * group, or an empty string.
     */
    private void addNewEvent(final String groupid) {
        if (myToast != null)
            myToast.cancel();

        // initProgress dismisses createGroup's spinner before this one is shown, so the two never
        // stack.
        initProgress("正在提交任务...");

        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // 编辑时带原任务编号（新建为空），否则提交会另建一条
        params.addBodyParameter("taskno", taskno);
        params.addBodyParameter("taskcontent", taskcreate_content.getText().toString());
        params.addBodyParameter("taskstarttime", taskcreate_starttime.getText().toString());
        params.addBodyParameter("taskendtime", taskcreate_endtime.getText().toString());
        params.addBodyParameter("taskhours", taskcreate_expendtime.getText().toString());
        // Degree, level and category are sent as codes, not labels. The ids from the person
        // pickers are sent as execuserid and creatorid.
        params.addBodyParameter("taskdegree", eventdegreeSelectno);
        params.addBodyParameter("tasklevel", eventLevelSelectno);
        params.addBodyParameter("taskcategory", eventcategorySelectno);
        params.addBodyParameter("projectno", projectselectno);
        params.addBodyParameter("taskquality", taskcreate_quality.getText().toString());
        params.addBodyParameter("taskresult", taskcreate_product.getText().toString());
        params.addBodyParameter("execuserid", eventmanagerid);
        params.addBodyParameter("creatorid", eventcreatorid);
        params.addBodyParameter("groupid", groupid);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addNewTask"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is dismissed first, so it closes whatever the response holds.
                progressDialog.dismiss();
                Log.e("result", "response = " + responseInfo.result);
                JSONObject object;
                try {
                    object = new JSONObject(responseInfo.result);
                    String result = object.optString("result");
                    // Only a JSON body whose "result" is "success" counts as saved. Any other
                    // value shows a failure toast and keeps the screen open, and a body that is
                    // not JSON reaches the catch and shows the same toast.
                    if (result.equals("success")) {
                        net.telvonix.yygk.ui.worksupervise.TaskListFragment.fresh = true;
                        // A message is posted only for a new task that has a conversation. It
                        // names the executor and the task content.
                        if (!edit && TaskCreateActivity.this.avimConversation != null) {
                            try {
                                final AVIMTextMessage msg = new AVIMTextMessage();
                                msg.setText("我给" + taskcreate_eventmanager.getText().toString() + "下发了一条新任务：" + taskcreate_content.getText().toString());
                                TaskCreateActivity.this.avimConversation.sendMessage(msg, new AVIMConversationCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        // Runs only when sending succeeded. A missing "bstype"
                                        // attribute is stored as an empty string.
                                        if (e != null) {
                                            Log.e("ProgressReportActivity", "发送信息到企信失败");
                                            return;
                                        }
                                        ChatManager.getInstance().getRoomsTable().insertRoomWithType(TaskCreateActivity.this.avimConversation.getConversationId(),
                                                TaskCreateActivity.this.avimConversation.getAttribute("bstype") == null ? "" : TaskCreateActivity.this.avimConversation.getAttribute("bstype").toString());
                                        // Stores the sent message as the room's latest and updates
                                        // the room's date, so the chat list shows the new post.
                                        ChatManager.getInstance().putLatestMessage(msg);
                                        EventDateChange.changeventdate(TaskCreateActivity.this, ChatManager.getInstance().getRoomsTable(), TaskCreateActivity.this.avimConversation.getConversationId());
                                    }
                                });
                            } catch (Exception ex) {
                                Log.e("ProgressReportActivity", "发送信息到企信失败");
                            }
                        }
                        // finish runs right after sendMessage starts, so the send callback can
                        // finish after the screen has closed.
                        Toast.makeText(TaskCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // Only the edit flow hands the new content back to the caller as
                        // "taskcontent"; a new task simply finishes.
                        if (edit) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("taskcontent", taskcreate_content.getText().toString());
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        myToast = Toast.makeText(TaskCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("result", "addNewEvent 解析失败");
                    myToast = Toast.makeText(TaskCreateActivity.this,
                            "提交失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskCreateActivity.this,
                        R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Checks the required fields in a fixed order and shows a toast for the first one missing.
     * Category, project, quality, product and attachments are optional. Text is trimmed first, so
     * content made only of spaces counts as empty. Level and degree are checked by code, the
     * executor by its label text.
     */
    private boolean ennableAddNewEvent() {
        if (taskcreate_content.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请输入任务内容", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (taskcreate_starttime.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (taskcreate_endtime.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if(taskcreate_expendtime.getText().toString().trim().equals("")){
            myToast = Toast.makeText(this, "请选择计划工时", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        }else if("".equals(eventLevelSelectno)){
            myToast = Toast.makeText(this, "请选择任务级别", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        }else if (taskcreate_eventmanager.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        } else if (eventdegreeSelectno.equals("")) {
            myToast = Toast.makeText(this, "请选择任务重要程度", Toast.LENGTH_SHORT);
            myToast.show();
            return false;
        }

        return true;

    }

    /**
     * Dismisses any existing dialog before making a new spinner with the given message. Back or an
     * outside touch hides the dialog, and nothing in this code stops the running request when that
     * happens.
     */
    private void initProgress(String message) {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(message);
    }

    /**
     * Fills the option lists with fixed label and code pairs; nothing is parsed. Clearing first
     * keeps the lists aligned if this runs again. It adds six categories, three degrees and four
     * levels.
     */
    private void parseFieldOptionResponse() {
        try {
            eventcategoryNo.clear();
            eventcategoryList.clear();
            eventdegreeNo.clear();
            eventdegreeList.clear();
            eventLevelList.clear();
            eventLevelNo.clear();
            // The first category pair added sits at index 0, the index that hides the project row
            // in the category popup.
            eventcategoryNo.add("60");
            eventcategoryList.add("其他");
            eventcategoryNo.add("10");
            eventcategoryList.add("项目实施");
            eventcategoryNo.add("20");
            eventcategoryList.add("市场营销");
            eventcategoryNo.add("30");
            eventcategoryList.add("运维服务");
            eventcategoryNo.add("40");
            eventcategoryList.add("产品研发");
            eventcategoryNo.add("50");
            eventcategoryList.add("综合运营");
            eventdegreeNo.add("0");
            eventdegreeList.add("重要");
            eventdegreeNo.add("1");
            eventdegreeList.add("紧急");
            eventdegreeNo.add("2");
            eventdegreeList.add("督办");

            // Level codes are two-digit strings and are sent as written.
            eventLevelNo.add("00");
            eventLevelList.add("个人任务");
            eventLevelNo.add("01");
            eventLevelList.add("部门任务");
            eventLevelNo.add("02");
            eventLevelList.add("公司任务");
            eventLevelNo.add("03");
            eventLevelList.add("董事长交办");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
