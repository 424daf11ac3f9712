/*
 * Runs a form screen that creates a new event, creates a child of an existing event, or edits one,
 * then posts it to a server and can tie it to a chat-group conversation. onCreate reads the mode
 * flags and option lists from the launching Intent; when no category options were passed it
 * requests all option lists over HTTP, and in child or edit mode it prefills the form from the
 * passed EventDetailEntity. Picker screens return through onActivityResult, which uses the fields
 * type and activitytype to tell which field a result fills. Submitting runs ennableAddNewEvent,
 * then either createGroup followed by addNewEvent, or addNewEvent directly. Once the server
 * returns table and pkValue, uploadNetFile and uploadLocalFile send the attachments and record
 * failed ones in uploadfailure, so the next submit retries those uploads instead of posting the
 * event again.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventDetailEntity;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.EventDateChange;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener: onClick handles every row layout that initView registers
 * with setOnClickListener(this).
 */
public class EventCreateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * One request code serves all three selection screens (project, project progress, event type),
     * so onActivityResult reads the type field to tell them apart.
     */
    private static final int REQUEST_PROJECT = 0;
    private static final int REQUEST_CONTACT = 1;//人员选择
    /**
     * Shared by the picture, local-file and server-file choosers opened from the add dialog; each
     * returns a list of EventSurveyEntity that is appended to surveyList.
     */
    private static final int REQUEST_SURVEY = 212;//上传附件
    private App app;
    private HeaderLayout mHeaderLayout;
    private EditText eventcreate_name;
    private EditText eventcreate_content;
    private RelativeLayout eventcreate_projectname_layout;
    private TextView eventcreate_projectname;
    private RelativeLayout eventcreate_projectprogress_layout;
    private TextView eventcreate_projectprogress;
    private RelativeLayout eventcreate_category_layout;
    private TextView eventcreate_category;
    private RelativeLayout eventcreate_eventtype_layout;
    private TextView eventcreate_eventtype;

    private RelativeLayout eventcreate_eventfrom_layout;
    private TextView eventcreate_eventfrom;
    private RelativeLayout eventcreate_eventdegree_layout;
    private TextView eventcreate_eventdegree;

    /**
     * Server codes of the current selections, not display text. An empty string means nothing is
     * chosen; ennableAddNewEvent tests some of these for emptiness, and addNewEvent sends them as
     * they are.
     */
    private String projectselectno = "";
    private String projectprogressSelectno = "";
    private String eventtypeSelectno = "";

    /**
     * Parallel lists: the label at index i in eventcategoryList belongs to the code at index i in
     * eventcategoryNo. The spinner reports an index, and the listener reads both lists at that
     * index.
     */
    private ArrayList<String> eventcategoryList;
    private ArrayList<String> eventcategoryNo;

    private String eventcategorySelectno = "";



    private RelativeLayout eventcreate_endtime_layout;
    private TextView eventcreate_endtime;
    private RelativeLayout eventcreate_survey_layout;
    private EventCreateSurveyAdapter eventCreateSurveyAdapter;
    private ExpandGridView eventcreate_survey_gridview;

    private RelativeLayout eventcreate_creategroup_layout;
    private CheckBox eventcreate_creategroup;

    private TextView eventcreate_eventmanager;
    private RelativeLayout eventcreate_eventmanager_layout;
    private ExpandGridView eventcreate_eventparticipant_gridview;
    private EventCreateParticipantAdapter eventCreateParticipantAdapter;
    /**
     * Parallel label and code lists for the source and degree spinners, paired by index in the
     * same way as the category lists.
     */
    private ArrayList<String> eventfromList;
    private ArrayList<String> eventfromNo;
    private String eventfromSelectno = "";
    private ArrayList<String> eventdegreeList;
    private ArrayList<String> eventdegreeNo;
    private String eventdegreeSelectno = "";

    private SpinerPopWindow eventcategorySpinerPopWindow = null;
    private SpinerPopWindow eventfromSpinerPopWindow = null;
    private SpinerPopWindow eventdegreeSpinerPopWindow = null;
    private ArrayList<String> selectavuser = new ArrayList<String>();
    /**
     * These hold the latest person-picker result apart from selectuserid and selectusername, so
     * that in edit mode with a group the merge can wait until the conversation's addMembers
     * callback reports success.
     */
    ArrayList<String> selectuseridresult=new ArrayList<String>();//临时用于保存选择的人员的id
    ArrayList<String> selectusernameresult=new ArrayList<String>();//临时用于保存选择的人员的名字

    /**
     * Current participants as two parallel lists, with the id at index i belonging to the name at
     * index i; every add and remove changes both at the same index, and getUserid joins the ids
     * for the request.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();
    /**
     * Attachments shown in the grid. An entry with a non-empty fileno is treated as a server file
     * and one with a non-empty filepath as a local file; seperateFileList splits the list by those
     * two fields.
     */
    public ArrayList<EventSurveyEntity> surveyList = new ArrayList<EventSurveyEntity>();
    /**
     * Stays empty for a new or child event; edit mode sets it from the passed entity so the server
     * receives the existing event number.
     */
    private String eventno = "";
    private String parenteventno = "";
    private boolean child;
    private boolean edit;
    /**
     * Snapshots taken from surveyList by addNewEvent just before posting; the upload methods index
     * into these, not into surveyList.
     */
    private ArrayList<EventSurveyEntity> netFileList = new ArrayList<EventSurveyEntity>();
    private ArrayList<EventSurveyEntity> localFileList = new ArrayList<EventSurveyEntity>();

    /**
     * Starts as the logged-in user's id read in initView and is replaced by the manager picker's
     * first result.
     */
    private String eventmanagerid = "";
    /**
     * Which REQUEST_PROJECT screen was opened last: 0 project, 1 project progress, 2 event type.
     * It is set in onClick before the screen starts and read in onActivityResult.
     */
    int type;

    /**
     * Which REQUEST_CONTACT picker is open: 1 for the manager, 2 for participants.
     * onActivityResult resets it to 0 after handling a manager or participant result.
     */
    private int activitytype = 0;
    private Toast myToast = null;
    private boolean exit = false;
    private ProgressDialog progressDialog;//加载中动画
    /**
     * Running count of attachments reported as uploaded. A successful server-file batch adds the
     * whole netFileList size at once and each local file adds one; uploadLocalFile finishes the
     * screen when the count reaches surveyList.size().
     */
    private int uploadFileSuccess = 0;//提交成功等数量 包括网络文件和本地文件

    /**
     * Both stay empty until the server accepts the event and returns them. A non-empty table makes
     * the next addNewEvent call retry the uploads listed in uploadfailure instead of posting the
     * event a second time.
     */
    private String table = "";
    private String pkValue = "";
    /**
     * Failed uploads waiting for retry: indexes into localFileList, plus -1 for the whole
     * server-file batch. Being a set, a repeated failure of the same index is kept once.
     */
    private HashSet<Integer> uploadfailure = new HashSet<Integer>();
    private EventDetailEntity eventDetailEntity = null;
    /**
     * Set to true only after createGroup has made a conversation, so a later submit in this
     * session reuses that conversation instead of creating another.
     */
    private boolean hasgroup = false;

    private LinearLayout eventcreate_projectdetail_layout;


    private ConversationManager conversationManager;
    /**
     * Set either by setConversation, for an edited event that already has a group, or by
     * createGroup. While it is null, member changes on an existing group are refused and no
     * announcement message is sent.
     */
    private AVIMConversation avimConversation = null;

    AVIMLocationMessage avimLocationMessage = null;

    /**
     * The order matters: the option lists must exist before initSpinnerdata binds them to the
     * spinner windows, and initView must run before the edit and child branches write into the
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventcreate_activity_layout);
        app = (App) getApplication();
        conversationManager = ConversationManager.getInstance();
        Intent intent = getIntent();
        child = intent.getBooleanExtra("child", false);
        edit = intent.getBooleanExtra("edit", false);
        // Only child and edit modes read an entity; otherwise it stays null, and the later
        // branches test it for null before use.
        if(child || edit){
            eventDetailEntity = intent.getParcelableExtra("EventDetailEntity");
        }

        //从上一Activity中传递过来的字段选项 如果字段选项为null 则直接从服务接口中查询
        eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");
        eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");
        eventfromList = intent.getStringArrayListExtra("eventfromList");
        eventfromNo = intent.getStringArrayListExtra("eventfromNo");
        eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");
        eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");
        // Only the category list is tested. When it is missing or empty, all six lists are
        // replaced with new empty lists, and getFieldOptionFromService later fills those same
        // objects in place and refreshes the spinners.
        if(eventcategoryList == null || eventcategoryList.size() == 0){
            eventcategoryList = new ArrayList<String>();
            eventcategoryNo = new ArrayList<String>();
            eventfromList = new ArrayList<String>();
            eventfromNo = new ArrayList<String>();
            eventdegreeList = new ArrayList<String>();
            eventdegreeNo = new ArrayList<String>();
            getFieldOptionFromService();
        }

        // Starts with no attachments and no group made in this session, whatever state the
        // instance had before.
        surveyList.clear();
        hasgroup = false;
        initHeaderView();
        initView();
        initAddDialog();
        initSpinnerdata();
        // Edit mode keeps the event's own number and parent, so the server receives the existing
        // identifiers.
        if(edit && eventDetailEntity != null){
            eventno = eventDetailEntity.eventno;
            parenteventno = eventDetailEntity.parenteventno;
            eventcreate_name.setText(eventDetailEntity.eventtitle);
            eventcreate_content.setText(eventDetailEntity.eventcontent);
            // Shows the first ten characters of the stored end time, i.e. the yyyy-MM-dd part of a
            // longer timestamp. An empty value shows the placeholder text, which addNewEvent turns
            // back into an empty eventendtime.
            eventcreate_endtime.setText(TextUtils.isEmpty(eventDetailEntity.eventendtime)?"越快越好":eventDetailEntity.eventendtime.substring(0,10));
            // An existing group cannot be unticked: the checkbox is forced on, its row is
            // disabled, and the conversation is looked up so that participant changes can be
            // applied to it.
            if(!TextUtils.isEmpty(eventDetailEntity.groupid)) {
                eventcreate_creategroup.setChecked(true);
                eventcreate_creategroup_layout.setEnabled(false);
                eventcreate_creategroup_layout.setClickable(false);
                setConversation(eventDetailEntity.groupid);
            }

            // Server attachments are parsed into surveyList and the adapter is attached again so
            // the grid shows them.
            getFileArrayList(eventDetailEntity.attachments);
            eventCreateSurveyAdapter.setList(surveyList);
            eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        }
        // In child mode the passed entity is the parent: its number becomes parenteventno while
        // eventno stays empty, so a new event is posted under it.
        if(child && eventDetailEntity != null){
            parenteventno = eventDetailEntity.eventno;
        }
        // Child and edit modes both copy the classification and project fields and the
        // participants from the entity, and both show the project detail section.
        if(child || edit) {
            if(eventDetailEntity != null){
                eventcategorySelectno = eventDetailEntity.eventcategoryno;
                eventcreate_category.setText(eventDetailEntity.eventcategory);
                eventcreate_projectdetail_layout.setVisibility(View.VISIBLE);
                projectselectno = eventDetailEntity.projectno;
                eventcreate_projectname.setText(eventDetailEntity.projectname);
                projectprogressSelectno = eventDetailEntity.projectperiodno;
                eventcreate_projectprogress.setText(eventDetailEntity.projectperiod);
                eventtypeSelectno = eventDetailEntity.eventtypeno;
                eventfromSelectno = eventDetailEntity.eventfromno;
                eventcreate_eventfrom.setText(eventDetailEntity.eventfrom);
                eventdegreeSelectno = eventDetailEntity.eventdegreeno;
                eventcreate_eventdegree.setText(eventDetailEntity.eventdegree);
                getArrayList(eventDetailEntity.participants);
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                eventcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
            }
            // Clears any person-picker result left over, so addSelectPerson starts from nothing.
            selectuseridresult.clear();
            selectusernameresult.clear();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Queries the conversation service for this single id and keeps the first match. With no match
     * or an error, avimConversation stays null, and member changes for an existing group are then
     * refused.
     */
    public void setConversation(String groupid) {
        List groupids = new ArrayList();
        groupids.add(groupid);

        try {
            if(this.conversationManager != null
                    && !TextUtils.isEmpty(groupid)) {
                this.conversationManager.findConversationsByConversationIds(groupids,
                        new AVIMConversationQueryCallback() {
                    public void done(List<AVIMConversation> convs, AVException e) {
                        if(convs != null && convs.size() > 0) {
                            EventCreateActivity.this.avimConversation = convs.get(0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses a JSON array of objects with userid and username and appends them to the two
     * participant lists in step. For example, [{"userid":"u1","username":"A"}] adds "u1" and "A".
     * Any parse error ends the loop silently and keeps the entries already added.
     */
    private void getArrayList(String usernames) {
        try {
            JSONArray jsonArray = new JSONArray(usernames);

            for(int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                this.selectuserid.add(jsonObject.getString("userid"));
                this.selectusername.add(jsonObject.getString("username"));
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Parses the event's attachment JSON into surveyList. Each entry gets its fileno and no
     * filepath, so seperateFileList treats it as a server file, and filetype is always set to
     * "file".
     */
    private void getFileArrayList(String attachments) {
        try {
            JSONArray jsonArray = new JSONArray(attachments);

            for(int i = 0; i < jsonArray.length(); ++i) {
                EventSurveyEntity item = new EventSurveyEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.fileno = jsonObject.getString("fileno");
                item.filename = jsonObject.getString("filename");
                item.fileext = jsonObject.getString("fileext");
                item.filesize = jsonObject.getString("filesize");
                item.modifytime = jsonObject.getString("modifytime");
                item.ownerid = jsonObject.getString("ownerid");
                item.iscopy = jsonObject.getString("iscopy");
                item.filetype = "file";
                this.surveyList.add(item);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Routes each picker result by request code and then by the type or activitytype field that
     * was set when the picker was opened. Results that are not RESULT_OK are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(type == 0) {
                this.projectselectno = bundle.getString("selectno");
                this.eventcreate_projectname.setText(bundle.getString("selectname"));
            } else if(type == 1) {
                // The event type picker is filtered by the project progress code (passed as
                // parentno in onClick), so choosing a different progress clears the event type,
                // which may no longer belong to it. Choosing the same progress again keeps it.
                if (!bundle.getString("selectno").equals(projectprogressSelectno)) {
                    eventtypeSelectno = "";
                    eventcreate_eventtype.setText("");
                }
                this.projectprogressSelectno = bundle.getString("selectno");
                this.eventcreate_projectprogress.setText(bundle.getString("selectname"));
            }else if(type == 2) {
                this.eventtypeSelectno = bundle.getString("selectno");
                this.eventcreate_eventtype.setText(bundle.getString("selectname"));
            }

        } else {
            Bundle bundle;
            if(requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
                bundle = data.getExtras();
                if(this.activitytype == 1) {
                    // The manager picker returns lists; only their first element is used.
                    this.eventmanagerid = bundle.getStringArrayList("userids").get(0);
                    this.eventcreate_eventmanager.setText((CharSequence)bundle.getStringArrayList("usernames").get(0));
                } else if(this.activitytype == 2) {
                    this.selectuseridresult = bundle.getStringArrayList("userids");
                    this.selectusernameresult = bundle.getStringArrayList("usernames");
                    // For an edited event that already has a group, the picked users are first
                    // added to the conversation, and the local participant lists change only if
                    // that succeeds. With no conversation found, the pick is dropped with a
                    // message.
                    if(this.edit && !TextUtils.isEmpty(this.eventDetailEntity.groupid)) {
                        if(this.avimConversation == null) {
                            Toast.makeText(this, "当前网络不支持加人", Toast.LENGTH_LONG).show();
                            return;
                        }

                        this.initProgress("正在向群组添加人员，请稍侯…");
                        this.progressDialog.show();
                        // getCheckedUsers turns the picked ids into conversation member ids and
                        // also appends the manager's id.
                        this.avimConversation.addMembers(this.getCheckedUsers(this.selectuseridresult),
                                new AVIMConversationCallback() {
                            public void done(AVException e) {
                                EventCreateActivity.this.progressDialog.dismiss();
                                if(EventCreateActivity.this.filterException(e)) {
                                    EventCreateActivity.this.addSelectPerson();
                                    System.out.println("add members success");
                                } else {
                                    Utils.toast("添加人员失败");
                                    System.out.println("add members failed");
                                }

                            }
                        });
                    } else {
                        this.addSelectPerson();
                    }
                }

                // Cleared so that a later contact result is not taken for a manager or participant
                // pick.
                this.activitytype = 0;
            } else if(requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {
                // Picked attachments are appended to the existing ones, and the adapter is
                // attached again so the grid rebuilds.
                if(data != null) {
                    bundle = data.getExtras();
                    ArrayList picked = bundle.getParcelableArrayList("EventSurveyEntity");
                    this.surveyList.addAll(picked);
                    this.eventCreateSurveyAdapter.setList(this.surveyList);
                    this.eventcreate_survey_gridview.setAdapter(this.eventCreateSurveyAdapter);
                }
            }
        }

    }

    /**
     * Appends the latest pick to both participant lists in the same order, keeping ids and names
     * paired by index, then gives the adapter the lists again.
     */
    private void addSelectPerson() {
        this.selectuserid.addAll(this.selectuseridresult);
        this.selectusername.addAll(this.selectusernameresult);
        this.eventCreateParticipantAdapter.setList(this.selectuserid, this.selectusername);
    }

    /**
     * The header's right-hand text acts as the submit button. It validates the form, then either
     * creates a group first or submits directly.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("任务管理");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ennableAddNewEvent()) {
                            // Set as soon as validation passes, before any request is sent, so it
                            // is true even if the submission then fails.
                            EventHomeActivity.fresh = true;
                            // A group is created only if none was made in this session, the box is
                            // checked, and the event is either new or an edited event that has no
                            // group yet. In every other case the event is submitted with the group
                            // made in this session, or else an empty groupid. Edited events keep
                            // their existing groupid inside
                            // addNewEvent.
                            if(!EventCreateActivity.this.hasgroup
                                    && EventCreateActivity.this.eventcreate_creategroup.isChecked()
                                    && (!EventCreateActivity.this.edit
                                    || EventCreateActivity.this.edit
                                    && EventCreateActivity.this.eventDetailEntity != null
                                    && TextUtils.isEmpty(EventCreateActivity.this.eventDetailEntity.groupid))) {
                                EventCreateActivity.this.createGroup(EventCreateActivity.this
                                        .eventcreate_name.getText().toString());
                            } else {
                                // hasgroup is set in the same callback that assigns
                                // avimConversation, so the conversation is not null when this
                                // branch reads its id.
                                EventCreateActivity.this.addNewEvent(EventCreateActivity.this.hasgroup
                                        ? EventCreateActivity.this.avimConversation.getConversationId() : "");
                            }
                        }


                    }
                }
        );
    }

    private void initView() {
        eventcreate_name = (EditText)findViewById(R.id.eventcreate_name);
        eventcreate_content = (EditText)findViewById(R.id.eventcreate_content);

        eventcreate_endtime_layout = (RelativeLayout)findViewById(R.id.eventcreate_endtime_layout);
        eventcreate_endtime = (TextView)findViewById(R.id.eventcreate_endtime);
        eventcreate_endtime_layout.setOnClickListener(this);

        eventcreate_survey_layout = (RelativeLayout)findViewById(R.id.eventcreate_survey_layout);
        eventcreate_survey_layout.setOnClickListener(this);

        eventcreate_survey_gridview = (ExpandGridView)findViewById(R.id.eventcreate_survey_gridview);
        // The adapter receives the same surveyList object that the rest of the class changes, and
        // every change calls setList and setAdapter again.
        this.eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
        this.eventCreateSurveyAdapter.setList(this.surveyList);
        this.eventcreate_survey_gridview.setAdapter(this.eventCreateSurveyAdapter);
        this.eventcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode attachments are read-only. Otherwise a click at position
                // surveyList.size(), one past the last attachment, opens the add dialog.
                if(EventCreateActivity.this.edit) {
                    EventCreateActivity.this.myToast = Toast.makeText(EventCreateActivity.this,
                            "附件不可操作", Toast.LENGTH_SHORT);
                    EventCreateActivity.this.myToast.show();
                }else if(position == EventCreateActivity.this.surveyList.size()) {
                    EventCreateActivity.this.addDialog.show();
                }
            }
        });
        eventcreate_survey_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // Edit mode refuses deletion. Otherwise a long press on any position except
                // surveyList.size() asks for confirmation and removes that entry from surveyList.
                if(EventCreateActivity.this.edit) {
                    EventCreateActivity.this.myToast = Toast.makeText(EventCreateActivity.this,
                            "附件不可操作", Toast.LENGTH_SHORT);
                    EventCreateActivity.this.myToast.show();
                } else if(pos != EventCreateActivity.this.surveyList.size()) {
                    (new AlertDialog.Builder(EventCreateActivity.this)).setMessage("是否删除" + EventCreateActivity.this.surveyList.get(pos).filename + "?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            EventCreateActivity.this.surveyList.remove(pos);
                            EventCreateActivity.this.eventCreateSurveyAdapter.setList(EventCreateActivity.this.surveyList);
                            EventCreateActivity.this.eventcreate_survey_gridview.setAdapter(EventCreateActivity.this.eventCreateSurveyAdapter);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }

                // Returning false leaves the long press unconsumed, so the view system may also
                // deliver a normal item click for the same touch.
                return false;
            }

        });

        eventcreate_category_layout = (RelativeLayout)findViewById(R.id.eventcreate_category_layout);
        eventcreate_category_layout.setOnClickListener(this);
        eventcreate_category = (TextView)findViewById(R.id.eventcreate_category);

        eventcreate_projectdetail_layout = (LinearLayout) findViewById(R.id.eventcreate_projectdetail_layout);
        eventcreate_projectname_layout = (RelativeLayout)findViewById(R.id.eventcreate_projectname_layout);
        eventcreate_projectname_layout.setOnClickListener(this);
        eventcreate_projectname = (TextView)findViewById(R.id.eventcreate_projectname);

        eventcreate_projectprogress_layout = (RelativeLayout)findViewById(R.id.eventcreate_projectprogress_layout);
        eventcreate_projectprogress_layout.setOnClickListener(this);
        eventcreate_projectprogress = (TextView)findViewById(R.id.eventcreate_projectprogress);

        eventcreate_eventtype_layout = (RelativeLayout) findViewById(R.id.eventcreate_eventtype_layout);
        eventcreate_eventtype_layout.setOnClickListener(this);
        eventcreate_eventtype = (TextView) findViewById(R.id.eventcreate_eventtype);

        eventcreate_eventfrom_layout = (RelativeLayout)findViewById(R.id.eventcreate_eventfrom_layout);
        eventcreate_eventfrom_layout.setOnClickListener(this);
        eventcreate_eventfrom = (TextView)findViewById(R.id.eventcreate_eventfrom);

        eventcreate_eventdegree_layout = (RelativeLayout)findViewById(R.id.eventcreate_eventdegree_layout);
        eventcreate_eventdegree_layout.setOnClickListener(this);
        eventcreate_eventdegree = (TextView)findViewById(R.id.eventcreate_eventdegree);

        eventcreate_eventmanager_layout = (RelativeLayout)findViewById(R.id.eventcreate_eventmanager_layout);
        eventcreate_eventmanager_layout.setOnClickListener(this);
        eventcreate_eventmanager = (TextView)findViewById(R.id.eventcreate_eventmanager);
        // The manager defaults to the logged-in user stored under "LoginUser"; if those entries
        // are missing, both the id and the shown name are empty strings.
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        eventmanagerid = sp.getString("userId","");
        eventcreate_eventmanager.setText(sp.getString("userName",""));
        this.eventcreate_eventparticipant_gridview = (ExpandGridView)this.findViewById(R.id.eventcreate_eventparticipant_gridview);
        this.eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
        this.eventCreateParticipantAdapter.setList(this.selectuserid, this.selectusername);
        this.eventcreate_eventparticipant_gridview.setAdapter(this.eventCreateParticipantAdapter);
        this.eventcreate_eventparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position one past the last participant opens the participant picker.
                if(position == EventCreateActivity.this.selectuserid.size()) {
                    Intent intent = new Intent();
                    EventCreateActivity.this.activitytype = 2;
                    intent.setClass(EventCreateActivity.this, SelectPersonActivity.class);
                    intent.putExtra("type", EventCreateActivity.this.activitytype);
                    intent.putExtra("title", "选择参与人");
                    // The result goes to the contact branch with activitytype 2.
                    EventCreateActivity.this.startActivityForResult(intent, REQUEST_CONTACT);
                }
            }
        });
        this.eventcreate_eventparticipant_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // Three cases. An edited event with a group but no conversation found refuses
                // removal. An edited event with a group and a conversation removes the member from
                // the conversation first and changes the local lists only on success. Any other
                // case removes the participant locally after confirmation.
                if(EventCreateActivity.this.edit && !TextUtils.isEmpty(EventCreateActivity.this.eventDetailEntity.groupid) && EventCreateActivity.this.avimConversation == null) {
                    EventCreateActivity.this.myToast = Toast.makeText(EventCreateActivity.this, "当前网络环境，企信不支持人员删除操作", Toast.LENGTH_SHORT);
                    EventCreateActivity.this.myToast.show();
                } else if(edit && !TextUtils.isEmpty(eventDetailEntity.groupid) && avimConversation != null) {
                    if(pos != selectuserid.size()) {
                        new AlertDialog.Builder(EventCreateActivity.this).
                                setMessage("是否删除"+ selectusername.get(pos) + "?").
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        initProgress("正在删除人员，请稍侯…");
                                        progressDialog.show();
                                        AVUser item = null;
                                        try {
                                            // The participant's id must be mapped to a user object
                                            // to get the member id that kickMembers needs. A
                                            // failed lookup leaves item null, and nothing is
                                            // removed.
                                            item = CacheService.lookupUserByUserId(selectuserid.get(pos));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if (item == null) {
                                            progressDialog.dismiss();
                                            Utils.toast("当前网络环境不支持删除");
                                        } else {
                                            avimConversation.kickMembers(Arrays.asList(new String[]{item.getObjectId()}), new AVIMConversationCallback() {
                                                public void done(AVException e) {
                                                    progressDialog.dismiss();
                                                    if(filterException(e)) {
                                                        Utils.toast(R.string.conversation_detail_kickSucceed);
                                                        // pos was captured when the long press happened, so
                                                        // the removal uses that index when the callback
                                                        // arrives.
                                                        selectuserid.remove(pos);
                                                        selectusername.remove(pos);
                                                        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                                                    } else {
                                                        Utils.toast("删除人员失败");
                                                    }

                                                }
                                            });
                                        }

                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                    }
                } else if(pos != EventCreateActivity.this.selectuserid.size()) {
                    (new AlertDialog.Builder(EventCreateActivity.this)).
                            setMessage("是否删除"+ EventCreateActivity.this.selectusername.get(pos) + "?").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // Local-only removal: both lists drop the same index so ids and
                                // names stay paired.
                                public void onClick(DialogInterface dialog, int which) {
                                    EventCreateActivity.this.selectuserid.remove(pos);
                                    EventCreateActivity.this.selectusername.remove(pos);
                                    Log.e("selectuserid", ""+EventCreateActivity.this.selectuserid.size());
                                    EventCreateActivity.this.eventCreateParticipantAdapter.setList(EventCreateActivity.this.selectuserid,EventCreateActivity.this.selectusername);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }

                // Same as the attachment grid: the long press is not consumed.
                return false;
            }

        });

        // The row toggles the checkbox through onClick. For an edited event with a group, onCreate
        // disabled this row, so the box stays ticked.
        eventcreate_creategroup_layout = (RelativeLayout)findViewById(R.id.eventcreate_creategroup_layout);
        eventcreate_creategroup_layout.setOnClickListener(this);
        eventcreate_creategroup = (CheckBox)findViewById(R.id.eventcreate_creategroup);
    }

    /**
     * Closes the add dialog and any toast so they do not stay on screen over another activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(addDialog != null) {
            addDialog.dismiss();
        }
        if(myToast != null) {
            myToast.cancel();
        }
        if(exit) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        switch (v.getId()) {
            case R.id.eventcreate_survey_layout :
                // Tapping the attachment row only reveals the grid; adding files happens through
                // the grid's add cell.
                if(eventcreate_survey_gridview.getVisibility() != View.VISIBLE) {
                    eventcreate_survey_gridview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.eventcreate_endtime_layout:
                // DateChooseView writes the chosen date into the end-time view, and addNewEvent
                // later reads that text.
                DateChooseView.pickDate(EventCreateActivity.this, eventcreate_endtime);
                break;
            case R.id.eventcreate_category_layout : // 任务类型
                if(eventcategorySpinerPopWindow != null) {
                    Log.e("Click", "eventcategorySpinerPopWindow");
                    eventcategorySpinerPopWindow.setWidth(eventcreate_category.getWidth());
                    eventcategorySpinerPopWindow.showAsDropDown(eventcreate_category);
                }
                break;
            case R.id.eventcreate_projectname_layout:   // 项目名称
                // The project list is filtered by the category code sent as sublogTyp, so it
                // cannot open before a category is chosen.
                if(TextUtils.isEmpty(eventcategorySelectno)) {
                    myToast = Toast.makeText(EventCreateActivity.this, "请先选择任务类型", Toast.LENGTH_SHORT);
                    myToast.show();
                    break;
                }
                // type must be set before the screen starts, because onActivityResult reads it to
                // tell which field the result fills.
                type = 0;
                Intent intent1 = new Intent();
                intent1.setClass(EventCreateActivity.this, ProjectDetailSelectActivity.class);
                intent1.putExtra("title","项目列表");
                intent1.putExtra("type",type);
                intent1.putExtra("sublogTyp",eventcategorySelectno);
                startActivityForResult(intent1,REQUEST_PROJECT);
                break;
            case R.id.eventcreate_projectprogress_layout : // 项目状态
                type = 1;
                Intent intent2 = new Intent();
                intent2.setClass(EventCreateActivity.this,ProjectSelectActivity.class);
                intent2.putExtra("title","项目状态选择");
                intent2.putExtra("type",type);
                startActivityForResult(intent2,REQUEST_PROJECT);
                break;

            case R.id.eventcreate_eventtype_layout:
                type = 2;
                Intent intent3 = new Intent();
                intent3.setClass(EventCreateActivity.this,ProjectSelectActivity.class);
                // parentno passes the current progress code, so the event types offered depend on
                // it; an empty progress code is passed as it is.
                intent3.putExtra("parentno",projectprogressSelectno);
                intent3.putExtra("title","任务类型选择");
                intent3.putExtra("type",type);
                intent3.putExtra("subparentno","");
                startActivityForResult(intent3,REQUEST_PROJECT);
                break;
            case R.id.eventcreate_eventfrom_layout : // 任务来源
                if(eventfromSpinerPopWindow != null) {
                    eventfromSpinerPopWindow.setWidth(eventcreate_eventfrom.getWidth());
                    eventfromSpinerPopWindow.showAsDropDown(eventcreate_eventfrom);
                }
                break;
            case R.id.eventcreate_eventdegree_layout:
                if(eventdegreeSpinerPopWindow != null){
                    eventdegreeSpinerPopWindow.setWidth(eventcreate_eventdegree.getWidth());
                    eventdegreeSpinerPopWindow.showAsDropDown(eventcreate_eventdegree);
                }
                break;
            case R.id.eventcreate_eventmanager_layout : // 负责人
                // Marks the contact result as a manager pick for onActivityResult.
                activitytype = 1;
                Intent intent4 = new Intent();
                intent4.setClass(EventCreateActivity.this,SelectPersonActivity.class);
                intent4.putExtra("type",activitytype);
                intent4.putExtra("title","选择负责人");
                EventCreateActivity.this.startActivityForResult(intent4,REQUEST_CONTACT);
                break;

            case R.id.eventcreate_creategroup_layout :
                // The checkbox state alone decides, in the header's submit handler, whether a
                // group is created.
                eventcreate_creategroup.setChecked(!eventcreate_creategroup.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three drop-down windows on the same list objects the class keeps, so refreshData
     * after parseFieldOptionResponse shows the fetched options. Each listener maps the index it
     * receives to the code list at that index.
     */
    private void initSpinnerdata() {
        eventcategorySpinerPopWindow = new SpinerPopWindow(this);
        eventcategorySpinerPopWindow.refreshData(eventcategoryList,0);
        eventcategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int index) {
                if(index >=0 && index <= eventcategoryList.size()){
                    eventcreate_category.setText(eventcategoryList.get(index));
                    // A different category clears the chosen project, because the project list is
                    // filtered by category. Index 0 hides the project row; when the lists come
                    // from parseFieldOptionResponse that is the entry with code 60, so picking
                    // code 20 at index 2 shows the row.
                    if (!eventcategoryNo.get(index).equals(eventcategorySelectno)) {
                        projectselectno = "";
                        eventcreate_projectname.setText("");
                    }
                    eventcategorySelectno = eventcategoryNo.get(index);
                    eventcreate_projectname_layout.setVisibility(index == 0?View.GONE:View.VISIBLE);
                }
            }
        });

        // Source selection only records the label and the code; no other field depends on it.
        eventfromSpinerPopWindow = new SpinerPopWindow(this);
        eventfromSpinerPopWindow.refreshData(eventfromList,0);
        eventfromSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int index) {
                if(index >=0 && index <= eventfromList.size()){
                    eventcreate_eventfrom.setText(eventfromList.get(index));
                    eventfromSelectno = eventfromNo.get(index);
                }
            }
        });

        eventdegreeSpinerPopWindow = new SpinerPopWindow(this);
        eventdegreeSpinerPopWindow.refreshData(eventdegreeList,0);
        eventdegreeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int index) {
                if(index >=0 && index <= eventdegreeList.size()){
                    eventcreate_eventdegree.setText(eventdegreeList.get(index));
                    eventdegreeSelectno = eventdegreeNo.get(index);
                }
            }
        });

    }



    /**
     * Shows progress, then collects member ids for the participants and the manager. If the chat
     * client is not connected, or no id could be looked up, or the call throws, it falls back to
     * createGroupFailure. Otherwise it creates the conversation, renames it to the event title,
     * and submits the event with the new conversation id.
     */
    private void createGroup(final String groupName) {
        this.initProgress("正在创建群组...");
        this.progressDialog.show();
        List checkedUsers = this.getCheckedUsers(this.selectuserid);
        if(!ChatManager.getInstance().isConnect()) {
            Log.e("EventCreateActivity", "UNConnect");
            this.createGroupFailure();
        } else if(checkedUsers.size() == 0) {
            // The list is empty only when every lookup failed, the manager's included.
            Log.e("CreateGroupActivity", "checkedUsers.size()" + checkedUsers.size());
            this.createGroupFailure();
        } else {
            ArrayList members = new ArrayList();
            members.addAll(checkedUsers);

            try {
                this.conversationManager.createEventGroupConversation(members, groupName, new AVIMConversationCreatedCallback() {

                    public void done(final AVIMConversation conversation, AVException e) {
                        if(EventCreateActivity.this.filterException(e)) {
                            // The rename callback's exception is not checked: the conversation is
                            // stored, hasgroup is set and the event is submitted with the new id
                            // whether or not the rename succeeded.
                            EventCreateActivity.this.conversationManager.updateName(conversation, groupName, new AVIMConversationCallback() {
                                public void done(AVException e) {
                                    EventCreateActivity.this.avimConversation = conversation;
                                    EventCreateActivity.this.hasgroup = true;
                                    EventCreateActivity.this.progressDialog.dismiss();
                                    EventCreateActivity.this.addNewEvent(conversation.getConversationId());
                                }
                            });
                        } else {
                            EventCreateActivity.this.createGroupFailure();
                        }

                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
                this.createGroupFailure();
            }

        }
    }

    /**
     * Lets the user choose between submitting the event with an empty group id and stopping. Both
     * choices close the progress dialog first.
     */
    private void createGroupFailure() {
        (new AlertDialog.Builder(this)).setMessage("创建聊天组失败，是否继续提交任务？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EventCreateActivity.this.progressDialog.dismiss();
                EventCreateActivity.this.addNewEvent("");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EventCreateActivity.this.progressDialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Maps each app user id to the chat object id through CacheService. A lookup that fails or
     * returns null throws inside the try and that user is skipped. The manager's id is appended
     * last; for ids [a, b] where b is unknown, the result is [objA, objManager].
     */
    public List<String> getCheckedUsers(List<String> userids) {
        ArrayList tempid = new ArrayList();

        for(String userid : userids) {
            try {
                tempid.add(CacheService.lookupUserByUserId(userid).getObjectId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            tempid.add(CacheService.lookupUserByUserId(this.eventmanagerid).getObjectId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempid;
    }

    /**
     * Has two modes. If a previous attempt already saved the event (table is set), it only retries
     * the uploads recorded in uploadfailure. Otherwise it posts the form to addNewEvent and, on
     * success, starts the attachment uploads or finishes the screen.
     */
    private void addNewEvent(String groupid) {
          if(!table.equals("")) {
              // -1 stands for the whole server-file batch, rebuilt from netFileList as saved by
              // the earlier attempt; any other value is an index into localFileList.
              for(Integer i :uploadfailure) {
             if(i == -1) {
                 uploadNetFile(table, pkValue, getNetFilenos1());
             }else {
                 uploadLocalFile(table, pkValue, i);
             }
         }
        }else {
        if(myToast != null) {
            myToast.cancel();
        }
        // initProgress replaces the progressDialog field with a new dialog, so the dismiss calls
        // in the callbacks below act on this one.
        initProgress("正在提交任务...");

        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventtitle",eventcreate_name.getText().toString());
        params.addBodyParameter("eventcontent",eventcreate_content.getText().toString());
        // The placeholder end-time text is sent as an empty value, not as a date.
        if(eventcreate_endtime.getText().toString().equals("越快越好")) {
            params.addBodyParameter("eventendtime", "");
        } else {
            params.addBodyParameter("eventendtime", eventcreate_endtime.getText().toString());
        }
        params.addBodyParameter("eventdegree",eventdegreeSelectno);
        params.addBodyParameter("eventfrom", eventfromSelectno);// 来源
        params.addBodyParameter("eventcategory", eventcategorySelectno); // 任务类型
        params.addBodyParameter("projectno", projectselectno);
        params.addBodyParameter("projectperiod", projectprogressSelectno);
        params.addBodyParameter("eventtype", eventtypeSelectno);
        params.addBodyParameter("eventno",eventno);
        params.addBodyParameter("parenteventno", parenteventno);
        params.addBodyParameter("eventmanagerid", eventmanagerid);
        // Participants are sent as a comma-joined id string built by getUserid.
        params.addBodyParameter("participants",getUserid());
        // An edited event that already has a group always sends its stored groupid, and the
        // groupid argument is not used in that case.
        if(edit && eventDetailEntity != null && !TextUtils.isEmpty(eventDetailEntity.groupid)) {
            params.addBodyParameter("groupid", eventDetailEntity.groupid);
        } else {
            params.addBodyParameter("groupid", groupid);
        }
        // This URL is only built for the log output below; the request itself goes to the
        // addNewEvent endpoint with params.
        String url = app.getUrl("getEventList")+"?orgno=2&userid=sys"+
                "&eventtitle="+eventcreate_name.getText().toString()+
                "&eventcontent="+eventcreate_content.getText().toString()+
                "&eventendtime="+eventcreate_endtime.getText().toString()+
                "&eventdegree="+eventdegreeSelectno+
                "&eventfrom="+eventfromSelectno+// 来源
                "&eventcategory="+eventcategorySelectno+ // 任务类型
                "&eventtype="+eventtypeSelectno+// 任务类型
                "&projectno="+projectselectno+
                "&projectperiod="+projectprogressSelectno+// 项目状态
                "&parenteventno=&eventmanagerid="+eventmanagerid+
                "&participants="+getUserid()+
                "&groupid="+groupid;
        Log.e("url",url);

        // The split is taken before the request is sent, so the upload methods work on the
        // attachments as they were at submit time.
        netFileList = seperateFileList(true);
        localFileList = seperateFileList(false);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addNewEvent"), params, new RequestCallBack<String>() {
           @Override
           public void onSuccess(ResponseInfo<String> responseInfo) {
               progressDialog.dismiss();
               Log.e("result", "response = " + responseInfo.result);
               try {

                   JSONObject jsonObject = new JSONObject(responseInfo.result);
                   String result = jsonObject.optString("result");
                   // table and pkValue are kept even when the result is not success; a non-empty
                   // table changes what the next addNewEvent call does.
                   table = jsonObject.optString("table");
                   pkValue = jsonObject.optString("pkValue");
                   if(result.equals("success")) {

                       // Only a new event with a conversation announces itself in the group. If
                       // the send succeeds, the room and the latest message are recorded in the
                       // chat manager's local tables and the room's date is updated.
                       if(!EventCreateActivity.this.edit && EventCreateActivity.this.avimConversation != null) {
                           try {
                               final AVIMTextMessage textMsg = new AVIMTextMessage();
                               SharedPreferences sp1 = EventCreateActivity.this.getSharedPreferences("LoginUser", MODE_PRIVATE);
                               textMsg.setText("我发起了一条任务：" + EventCreateActivity.this.eventcreate_name.getText().toString() +
                                       "\r\n　　" + EventCreateActivity.this.eventcreate_content.getText().toString());

                               EventCreateActivity.this.avimConversation.sendMessage(textMsg, new AVIMConversationCallback() {
                                   public void done(AVException e) {
                                       if (e != null) {
                                           Log.e("ProgressReportActivity", "发送信息到企信失败");
                                           return;
                                       }
                                       ChatManager.getInstance().getRoomsTable().insertRoomWithType(
                                               EventCreateActivity.this.avimConversation.getConversationId(),
                                               EventCreateActivity.this.avimConversation.getAttribute("bstype") == null?
                                                       "":
                                                       EventCreateActivity.this.avimConversation.getAttribute("bstype")
                                                               .toString());
                                       ChatManager.getInstance().putLatestMessage(textMsg);
                                       EventDateChange.changeventdate(EventCreateActivity.this,
                                               ChatManager.getInstance().getRoomsTable(),
                                               EventCreateActivity.this.avimConversation.getConversationId());
                                   }
                               });
                           } catch (Exception e) {
                               Log.e("ProgressReportActivity", "发送信息到企信失败");
                           }
                       }

                       // When there are server files, they go first, and uploadNetFile starts the
                       // local uploads after that batch succeeds. With only local files, one
                       // upload is started for each index and they run without waiting for one
                       // another. With no attachments, or in edit mode, the screen finishes at
                       // once.
                       if(!EventCreateActivity.this.edit && !getNetFilenos1().equals("")) {
                           Log.e("result", "addNewEvent 成功后提交网络附件 ");
                           uploadNetFile(table, pkValue, getNetFilenos1());
                       } else if(!EventCreateActivity.this.edit && localFileList.size() != 0) {
                           Log.e("result", "addNewEvent 成功后提交本地附件 ");
                           for(int i = 0; i < localFileList.size(); i++) {
                               uploadLocalFile(table, pkValue, i);
                           }
                       } else {
                           Toast.makeText(EventCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                           Log.e("ProgressReportActivity", "11111111111");
                           // Edit mode returns the possibly changed title to the caller as
                           // "eventName".
                           if(EventCreateActivity.this.edit) {
                               Log.e("ProgressReportActivity", "2222222222222");
                               Intent intent = new Intent();
                               Bundle bundle = new Bundle();
                               bundle.putString("eventName", eventcreate_name.getText().toString());
                               intent.putExtras(bundle);
                               setResult(RESULT_OK, intent);
                           }
                           Log.e("ProgressReportActivity", "3333333333333333");
                           finish();
                       }
                   } else {
                       // Posting failed, so table stays empty unless the server returned one, and
                       // the next submit posts the event again.
                       myToast = Toast.makeText(EventCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                       myToast.show();
                   }
               } catch (Exception e) {
                   Log.e("result", "addNewEvent 解析失败");
                   myToast = Toast.makeText(EventCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                   myToast.show();
               }



           }

           // On a network failure table is not set, so a later submit posts the whole event again.
           @Override
           public void onFailure(HttpException e, String s) {
               progressDialog.dismiss();
               myToast = Toast.makeText(EventCreateActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
               myToast.show();
           }
       });
        }
    }

    /**
     * Checks in a fixed order: title (after trimming), category, degree, source. Only the first
     * missing field is reported. Project, progress, type and participants are not required.
     */
    private boolean ennableAddNewEvent() {
        boolean result = true;
        if(eventcreate_name.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(EventCreateActivity.this, "请输入任务名称", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if(eventcategorySelectno.equals("")) {
            myToast = Toast.makeText(EventCreateActivity.this, "请选择任务类型", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if(eventdegreeSelectno.equals("")) {
            myToast = Toast.makeText(EventCreateActivity.this, "请选择任务重要程度", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if(eventfromSelectno.equals("")) {
            myToast = Toast.makeText(EventCreateActivity.this, "请选择任务来源", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        }
        return result;
    }

    /**
     * Joins the participant ids with commas: ["u1","u2","u3"] gives "u1,u2,u3", and an empty list
     * gives "".
     */
    private String getUserid() {
        String result = "";
        for(int i=0; i <selectuserid.size(); i++) {
            if(i==0) {
                result = selectuserid.get(0);
            }else {
                result = result+","+selectuserid.get(i);
            }
        }
        return result;
    }

    /**
     * Comma-joins the fileno of each server file; for files "f1" and "f2" the result is "f1,f2".
     */
    private String getNetFilenos() {
        String result = "";
        for(int i = 0; i < netFileList.size(); i++) {
            if(result.equals("")) {
                result = netFileList.get(i).fileno;
            }else {
                result = result + ","+ netFileList.get(i).fileno;
            }
        }
        return result;
    }

    /**
     * Builds a JSON array with one {"fileno":…, "status":"1"} object per server file, e.g.
     * [{"fileno":"f1","status":"1"}]. With no server files it returns "" rather than "[]", and
     * addNewEvent relies on this when it compares the result with "".
     */
    private String getNetFilenos1() {
        String result = "";
        JSONArray filenos = null;
        for(int i = 0; i < netFileList.size(); i++) {
            if(filenos == null) {
                filenos = new JSONArray();
            }
            try{
                JSONObject fileno = new JSONObject();
                fileno.put("fileno", netFileList.get(i).fileno);
                fileno.put("status", "1");
                filenos.put(fileno);
            }catch (Exception e) {

            }
        }
        if(filenos != null) {
            result = filenos.toString();
        }
        return result;
    }

    /**
     * Filters surveyList by fileno when isNetFile is true and by filepath otherwise. An entry with
     * both fields set lands in both lists, and one with neither lands in neither.
     */
    private ArrayList<EventSurveyEntity> seperateFileList(boolean isNetFile) {
        ArrayList<EventSurveyEntity> result = new ArrayList<EventSurveyEntity>();
        for(int i = 0; i < surveyList.size(); i++) {
            if(isNetFile) {
                if(surveyList.get(i).fileno != null && !surveyList.get(i).fileno.equals("") ) {
                    Log.e("surveyList.fileno", surveyList.get(i).fileno);
                    result.add(surveyList.get(i));
                }
            }else {
                if(surveyList.get(i).filepath != null && !surveyList.get(i).filepath.equals("")) {
                    Log.e("surveyList.filepath", surveyList.get(i).filepath);
                    result.add(surveyList.get(i));
                }
            }
        }
        return result;
    }


    private void uploadNetFile(String table, String pkValue, String filenos) {

        if(myToast != null) {
            myToast.cancel();
        }
        initProgress("正在上传文件...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils(600000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue",pkValue);
        params.addBodyParameter("filenos", filenos);
        String url = app.getUrl("uploadServerFile")+"?orgno=2&userid=SYS"+
                "&table="+table+
                "&pkValue="+pkValue+
                "&filenos="+filenos;
        Log.e("url",url);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("uploadServerFile"), params, new RequestCallBack<String>() {
            // The -1 marker is removed on any response and added back below when the reply does
            // not report success.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", "response = "+ responseInfo.result);
                if(uploadfailure.size()!=0) {
                    uploadfailure.remove(-1);
                }
               // Success is detected by a substring match on the raw reply, not by parsing JSON.
               if(responseInfo.result.contains("success")) {
                   Log.e("uploadLocalFile", "网络附件提交成功，共"+netFileList.size()+"个");
                   // The whole server-file batch is counted at once; e.g. with 2 server files and
                   // 1 local file the count becomes 2 here, and the local upload brings it to 3,
                   // which equals surveyList.size().
                   uploadFileSuccess = uploadFileSuccess+netFileList.size();
                   Log.e("uploadLocalFile", "发送成功文件数"+uploadFileSuccess);
                   // If earlier local uploads failed, only those indexes are retried. Otherwise
                   // all local files are uploaded, or with none the screen finishes.
                   if(uploadfailure.size() != 0) {
                       for(int i : uploadfailure) {
                           uploadLocalFile(table, pkValue, i);
                       }
                   }else if(localFileList.size() != 0){
                       for(int i = 0; i < localFileList.size();i++) {
                           uploadLocalFile(table, pkValue, i);
                       }
                   }else {
                       progressDialog.dismiss();
                       Toast.makeText(EventCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                       finish();
                   }
               }else {
                   // Recording -1 makes the next submit retry this batch through addNewEvent's
                   // retry branch.
                   uploadfailure.add(-1);
                   progressDialog.dismiss();
                   myToast = Toast.makeText(EventCreateActivity.this,  "提交失败", Toast.LENGTH_SHORT);
                   myToast.show();
               }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                uploadfailure.add(-1);
                progressDialog.dismiss();
                myToast = Toast.makeText(EventCreateActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Uploads the local file at index i of localFileList as a multipart body. The previous
     * progress dialog is dismissed first because initProgress replaces the field that holds it.
     */
    private void uploadLocalFile(String table, String pkValue, final int i) {
         if(myToast != null) {
             myToast.cancel();
         }
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        initProgress("正在上传文件...");
        progressDialog.show();
        final File file = new File(localFileList.get(i).filepath);


        HttpUtils httpUtils = new HttpUtils(600000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue",pkValue);
        params.addBodyParameter("filename", file.getName());
        params.addBodyParameter("file", file);
        String url = app.getUrl("getEventList")+"?orgno=2&userid=sys"+
                "&table="+table+
                "&pkValue="+pkValue+
                "&filename="+file.getName();
        Log.e("url",url);
        // The upload address comes from the "ip" and "port" entries in the "address" preferences,
        // not from app.getUrl; a missing entry is inserted into the URL as the text null.
        final SharedPreferences sp = getApplicationContext().getSharedPreferences("address",
                MODE_PRIVATE);
        String tempIp = sp.getString("ip", null);
        String tempPort = sp.getString("port", null);
        String tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/uploadBlockFile";
        httpUtils.send(HttpRequest.HttpMethod.POST,tempUrl , params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "response = "+ responseInfo.result );
                // Index i is removed on any response and added back below if this upload fails.
                if(uploadfailure.size() != 0) {
                    uploadfailure.remove(i);
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result =  jsonObject.optString("result");
                    String fileno =  jsonObject.optString("fileno");// 文件编号
                    if(result.equals("success")) {
                        uploadFileSuccess = uploadFileSuccess+1;
                        Log.e("uploadLocalFile", "发送成功文件数"+uploadFileSuccess);
                        // The screen finishes only when the success count equals the number of
                        // attachments, so with parallel uploads only the last successful callback
                        // finishes it. Server-file successes are already included in the count.
                        if(uploadFileSuccess == surveyList.size()) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(EventCreateActivity.this,  "提交成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            finish();
                        }
                    }else {
                        // Failed indexes stay in uploadfailure, and the next submit retries them
                        // because table is already set.
                        uploadfailure.add(i);
                        progressDialog.dismiss();
                        myToast = Toast.makeText(EventCreateActivity.this, file.getName()+ "提交失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }catch (Exception e){
                    Log.e("uploadLocalFile", "解析json失败");
                    uploadfailure.add(i);
                    progressDialog.dismiss();
                    myToast = Toast.makeText(EventCreateActivity.this, file.getName()+ "提交失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            // A network failure is also recorded for retry, with the same effect as a failed
            // reply.
            @Override
            public void onFailure(HttpException e, String s) {
                uploadfailure.add(i);
                progressDialog.dismiss();
                myToast = Toast.makeText(EventCreateActivity.this,R.string.netnotavaliable,Toast.LENGTH_SHORT);
                myToast.show();
            }

        });
    }


    /**
     * A full-screen chooser dialog offering a picture chooser, a local file chooser and a server
     * file chooser; it is built once by initAddDialog and shown from the attachment grid's add
     * cell.
     */
    private Dialog addDialog;
    private LinearLayout file_open_dialog_layout;
    private LinearLayout file_open_dialog_picture;
    private LinearLayout file_open_dialog_file;
    private LinearLayout file_open_dialog_folder;
    private LinearLayout file_open_dialog_more;
    private LinearLayout file_open_dialog_more1;
    private Button file_open_dialog_cancel;
    private void initAddDialog() {
        file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_open_dialog_layout, null);
        // Tapping the dialog's root layout outside the option views dismisses the dialog.
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });

        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventCreateActivity.this, LocalPictrueChooseSurveyActivity.class);
                intent.putExtra("entry", "EventCreateActivity");
                // The choosers are given the space left under an overall limit of 8 attachments;
                // with 3 attachments already listed, the limit passed is 5.
                intent.putExtra("limit", 8-surveyList.size());
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });

        file_open_dialog_file = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The missing-storage message appears only when external storage is both not
                // mounted and removable; otherwise the chooser opens at the external storage root.
                if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        && Environment.isExternalStorageRemovable()) {
                    myToast = Toast.makeText(EventCreateActivity.this, "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                }else {
                    String localfilepath = Environment.getExternalStorageDirectory().toString();
                    Intent intent = new Intent(EventCreateActivity.this, LocalFileChooseSurveyActivity.class);
                    intent.putExtra("entry","EventCreateActivity");
                    intent.putExtra("limit",8-surveyList.size());
                    intent.putExtra("localfilepath", localfilepath);
                    startActivityForResult(intent,REQUEST_SURVEY);
                }

                addDialog.dismiss();
            }
        });

        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_folder);
        // The folder option is hidden. The second extra slot is kept invisible so it still takes
        // its space, and the first opens the server file chooser at folder "-1" with path
        // File.separator.
        file_open_dialog_folder.setVisibility(View.GONE);
        file_open_dialog_more = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more1);
        file_open_dialog_more1.setVisibility(View.INVISIBLE);
        file_open_dialog_more.setVisibility(View.VISIBLE);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventCreateActivity.this, NetFileChooseSurveyActivity.class);
                intent.putExtra("entry","EventCreateActivity");
                intent.putExtra("limit",8-surveyList.size());
                intent.putExtra("folderno","-1");
                intent.putExtra("foldername","我的文件");
                intent.putExtra("filepath", File.separator);
                startActivityForResult(intent,REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });

        file_open_dialog_cancel = (Button) file_open_dialog_layout.findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        // The dialog is created after all option views are wired and then takes the inflated
        // layout as its content.
        addDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);

    }


    /**
     * Creates a new dialog on every call and replaces the field, so a dialog still showing from an
     * earlier call is no longer reachable through progressDialog. The user can cancel it by back
     * press or by touching outside.
     */
    private void initProgress(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(msg);

    }


    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields","OAEVENTMST@@EVT_FROM,OAEVENTMST@@EVT_CATG,OAEVENTMST@@EVT_EMCY");
        httpUtils.send(HttpRequest.HttpMethod.POST,app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("DynamicMessageActivity", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Clears all six lists and refills them in place, so the spinner windows that hold these
     * objects can be refreshed. An empty response changes nothing. An exception part-way leaves
     * the lists partly filled and skips the refresh.
     */
    private void parseFieldOptionResponse(String responseInfo) {
        if(!TextUtils.isEmpty(responseInfo)) {
            try {
                eventfromNo.clear();
                eventfromList.clear();
                eventcategoryNo.clear();
                eventcategoryList.clear();
                eventdegreeNo.clear();
                eventdegreeList.clear();
                JSONObject jsonObject = new JSONObject(responseInfo);
                // The response is expected to hold an OAEVENTMST object with EVT_FROM and EVT_EMCY
                // arrays of {value, label} entries; value becomes the code and label the display
                // text.
                JSONObject jsonObjectOAEVENTMST = jsonObject.getJSONObject("OAEVENTMST");
                //eventfrom
                JSONArray jsonArrayEVT_FROM = jsonObjectOAEVENTMST.getJSONArray("EVT_FROM");
                // Source options come from EVT_FROM: {"value":"1","label":"X"} adds "1" to
                // eventfromNo and "X" to eventfromList.
                for(int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    eventfromNo.add(temp.optString("value"));
                    eventfromList.add(temp.optString("label"));
                }
                //eventcategory
                eventcategoryNo.add("60");
                // Categories are not read from the response even though EVT_CATG is requested: a
                // fixed list of six code and label pairs is used, with code 60 first, so index 0,
                // which hides the project row, maps to code 60.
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
                //eventdegree
                JSONArray jsonArrayEVT_EMCY = jsonObjectOAEVENTMST.getJSONArray("EVT_EMCY");
                // Degree options come from EVT_EMCY in the same {value, label} form.
                for(int i = 0; i < jsonArrayEVT_EMCY.length(); i++) {
                    JSONObject temp = jsonArrayEVT_EMCY.getJSONObject(i);
                    eventdegreeNo.add(temp.optString("value"));
                    eventdegreeList.add(temp.optString("label"));
                }
                // The spinner windows are refreshed only after every list has been filled; all
                // three windows exist because initSpinnerdata ran in onCreate.
                eventcategorySpinerPopWindow.refreshData(eventcategoryList,0);
                eventfromSpinerPopWindow.refreshData(eventfromList,0);
                eventdegreeSpinerPopWindow.refreshData(eventdegreeList,0);

            } catch (Exception e){
                return;
            }
        }
    }
}
