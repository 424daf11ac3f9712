/*
 * Shows one event's detail screen: a header with title, owner, level, due date and status badges,
 * plus five lazily created tab fragments swapped inside one container. onCreate reads the event
 * number and lookup lists from the launching intent and selects the first tab. onResume then loads
 * the event once from the getEventSurvey endpoint, and parseEventDetailEntity fills the header,
 * looks up the chat conversation and tells an existing survey or progress fragment to refresh. The
 * "more options" popup shows actions that depend on the user's role and on the event status, and
 * most actions launch other screens. The static fresh flag makes onResume reload after those
 * screens return.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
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
import net.telvonix.yygk.entity.EventDetailEntity;
import net.telvonix.yygk.entity.EventEntity;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.activity_event_detail)
public class EventDetailActivity extends FragmentActivity {
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.event_survey)
    private RadioButton event_survey;
    @ViewInject(R.id.event_progress)
    private RadioButton event_progress;
    @ViewInject(R.id.event_title)
    private TextView event_title;
    @ViewInject(R.id.event_manager)
    private TextView event_manager;
    @ViewInject(R.id.complete_date)
    private TextView complete_date;
    @ViewInject(R.id.title_icon)
    private TextView title_icon;
    @ViewInject(R.id.title_icon_parent)
    private ImageView title_icon_parent;
    @ViewInject(R.id.category_process)
    private TextView category_process;
    @ViewInject(R.id.category_important)
    private TextView category_important;
    /**
     * The conversation-history tab is made visible only by the setConversation callback, once a
     * chat conversation exists and the user is the creator, manager or a participant.
     */
    @ViewInject(R.id.event_commit_his)
    private RadioButton event_commit_his;
    @ViewInject(R.id.event_document)
    private RadioButton event_document;
    @ViewInject(R.id.event_child)
    private RadioButton event_child;
    private static final String FRAGMENT_TAG_SURVEY = "FRAGMENT_TAG_SURVEY";
    private static final String FRAGMENT_TAG_PROCESS = "FRAGMENT_TAG_PROCESS";
    private static final String FRAGMENT_TAG_COMMITCATE_HISTORY = "FRAGMENT_TAG_COMMITCATE_HISTORY";
    private static final String FRAGMENT_TAG_DOCUMENT = "FRAGMENT_TAG_DOCUMENT";
    private static final String FRAGMENT_TAG_EVENT_CHILD = "FRAGMENT_TAG_EVENT_CHILD";
    /**
     * hideFragments walks this array, so a new tab fragment must have its tag added here or it
     * will stay visible over the others.
     */
    private static final String[] fragmentTags = {
            FRAGMENT_TAG_SURVEY, FRAGMENT_TAG_PROCESS, FRAGMENT_TAG_COMMITCATE_HISTORY,
            FRAGMENT_TAG_DOCUMENT, FRAGMENT_TAG_EVENT_CHILD
    };

    /**
     * Each fragment is created on the first click of its tab and reused afterwards; null means it
     * has not been added to the container yet.
     */
    private SurveyFragment surveyFragment;
    private ProgressFragment progressFragment;
    private CommitcateHistoryFragment commitcateHistoryFragment;
    private DocumentFragment documentFragment;
    private EventChildFragment eventChildFragment;
    /**
     * Static, so every instance shares it. It is set true before launching screens that may change
     * the event, and onResume reloads the event once and clears it.
     */
    public static boolean fresh = false;
    public static boolean atuotabclick = true;

    private String eventTitle;
    private String eventDegree;
    private String eventEndTime;
    private String eventManager;
    /**
     * Starts as the value from the intent and is overwritten with the server's eventno after each
     * successful load.
     */
    private String eventNo;
    /**
     * Only set from parsed data; initView compares it with "1" and otherwise parses it as an
     * integer.
     */
    private String eventlevel;
    public String userName;
    public String userId;
    private String eventProgress;
    public String groupId;
    private App app;
    private ProgressDialog progressDialog;
    /**
     * Request code for the person picker; its result triggers shareEvent.
     */
    private static final int SHAREPERSON = 239;
    /**
     * Request code for the edit screen; its result refreshes the title and rebuilds the survey
     * tab.
     */
    private static final int EVENTEDIT = 240;
    private AVIMConversation conv = null;
    private int eventTab = 1; // 事件详情的标签页，1 为任务综述，2 为进度汇报

    /**
     * All six lookup lists are only copied from the launching intent and passed unchanged to
     * EventCreateActivity when editing.
     */
    public ArrayList<String> eventcategoryList = new ArrayList<String>(); // 事件类型
    public ArrayList<String> eventcategoryNo = new ArrayList<String>(); // 事件类型代码
    public ArrayList<String> eventfromList = new ArrayList<String>(); // 事件来源
    public ArrayList<String> eventfromNo = new ArrayList<String>(); // 事件来源代码
    public ArrayList<String> eventdegreeList = new ArrayList<String>();
    public ArrayList<String> eventdegreeNo = new ArrayList<String>();

    private ConversationManager conversationManager;
    /**
     * Null until the first successful parse. The popup, edit, follow and role checks all guard on
     * it, and parseEventDetailEntity replaces it with a new object on each reload.
     */
    public EventDetailEntity eventDetailEntity = null;
    /**
     * Holds the last toast so the next request can cancel it before showing a new one.
     */
    private Toast myToast = null;
    /**
     * Filled from the person picker result and read once by shareEvent through getUserid.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    /**
     * Set by the setConversation callback. If a later query returns no conversation, it keeps its
     * previous value.
     */
    public AVIMConversation conversation = null;

    private boolean getSurvey=false;


    /**
     * Parses the launch intent, then selects a tab and arms fresh. The data request itself is left
     * to onResume, which runs right after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        app = (App) getApplication();
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        userName = sp.getString("userName", "");

        conversationManager = ConversationManager.getInstance();
        Intent in = getIntent();
        // A parcelable EventEntity supplies only the event number and always opens the survey tab.
        // Without it the caller passes a raw eventNo and may pick tab 2.
        if (in.hasExtra("EventEntity")) {
            EventEntity eventEntity = in.getParcelableExtra("EventEntity");
            eventNo = eventEntity.eventno;
        } else {
            // 从外部代码塞入eventNo,默认进入任务综述标签。若代码内有需求，可指定其他标签
            eventNo = in.getStringExtra("eventNo");
            eventTab = in.getIntExtra("eventTab", 1);
        }
        // The six lists are read only when the category list is present, so callers are expected
        // to send all six together; otherwise the empty defaults stay.
        if (in.hasExtra("eventcategoryList")) {
            eventcategoryList = in.getStringArrayListExtra("eventcategoryList");
            eventcategoryNo = in.getStringArrayListExtra("eventcategoryNo");
            eventfromList = in.getStringArrayListExtra("eventfromList");
            eventfromNo = in.getStringArrayListExtra("eventfromNo");
            eventdegreeList = in.getStringArrayListExtra("eventdegreeList");
            eventdegreeNo = in.getStringArrayListExtra("eventdegreeNo");
        }

        // The header must be set up before the tab click so the back and more-options listeners
        // exist when the screen shows.
        initTitle();
        // performClick goes through the injected @OnClick binding to onTabSelect, which creates
        // and shows the fragment. Any value other than 2 falls back to the survey tab.
        if (eventTab == 2) {
            // 点击进度汇报标签
            event_progress.performClick();
        } else {
            // 点击任务综述标签
            event_survey.performClick();
        }
        // Setting the flag here makes the following onResume fetch the event for the first load.
        fresh = true;
    }

    /**
     * Reloads only when fresh is set, so plain returns from unrelated screens do not refetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the request is sent, not when it finishes, so one resume
        // triggers at most one request.
        if (fresh) {
            getDataFromService();
            fresh = false;
        }
    }


    /**
     * Asks ConversationManager for the conversation whose id is groupId and, in the asynchronous
     * callback, keeps the first match. The history tab is revealed only if a conversation is held,
     * the event is loaded and the user has a role in it. Callers invoke it only when groupId is
     * non-empty.
     */
    public void setConversation() {
        try {
            List<String> conversations = new ArrayList<String>();
            conversations.add(groupId);
            conversationManager.findConversationsByConversationIds(
                    conversations, new AVIMConversationQueryCallback() {
                        @Override
                        public void done(List<AVIMConversation> avimConversations,
                                         AVException e) {
                            // An empty or null result list leaves the conversation field
                            // unchanged, so a conversation found on an earlier load still counts
                            // here.
                            if (avimConversations != null
                                    && avimConversations.size() > 0) {
                                conversation = avimConversations.get(0);
                            }
                            // 获取会话成功。如果是任务创建者，负责人，成员的话，展示“沟通记录”标签
                            if (conversation != null && eventDetailEntity != null && (eventDetailEntity.eventcreatorid.equals(userId)
                                    || eventDetailEntity.eventmanagerid.equals(userId)
                                    || isParticipant())){
                                event_commit_his.setVisibility(View.VISIBLE);
                            } else {
                                Log.d("EventDetailActivity","获取会话失败，不显示会话tab");
                            }
                        }
                    });
        } catch (Exception e1) {
            // Exceptions thrown while starting the query are only logged; the tab then stays in
            // whatever visibility it had.
            Log.d("EventDetailActivity","获取会话失败，不显示会话tab");
        }
    }


    /**
     * A new dialog is built for every request, replacing the reference to the previous one. It is
     * cancelable by back or outside touch, so it may be dismissed before the request ends.
     */
    private void initProgress(String message) {
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(message);
    }

    /**
     * Handles the two request codes this screen owns and forwards every other result to the
     * conversation-history fragment, if it has been created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHAREPERSON) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen ids under "userids". They are stored before
                // shareEvent reads them through getUserid.
                selectuserid = data.getExtras().getStringArrayList("userids");
                shareEvent();
            }
        } else if (requestCode == EVENTEDIT) {
            // 编辑任务后，更新标题并重新加载综述内容
            if (resultCode == RESULT_OK) {
                event_title.setText(data.getExtras().getString("eventName"));
                if (eventDetailEntity != null) {
                    eventDetailEntity.eventtitle = data.getExtras().getString("eventName");
                }
                // Clearing the reference makes the following click create and add a new
                // SurveyFragment, so the survey is rebuilt for the edited event.
                surveyFragment = null;
                event_survey.performClick();
            }
        } else {
            // Results from screens started by the history fragment arrive here, so they must be
            // passed on by hand.
            if (commitcateHistoryFragment != null) {
                commitcateHistoryFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    /**
     * Sets up the header's back button, title and "more options" text. The popup stays closed
     * until eventDetailEntity is loaded, because its menus depend on the user's role.
     */
    private void initTitle() {
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login 为 false 时，返回前先打开主页
                Log.e("EventDetailActivity","login:"+getIntent().hasExtra("login"));
                // Only an explicit login=false extra opens MainActivity first; a missing extra or
                // true simply finishes.
                if (getIntent().hasExtra("login") && !getIntent().getBooleanExtra("login",true)){
                    Intent i = new Intent(EventDetailActivity.this, MainActivity.class);
                    startActivity(i);
                }
                finish();
            }
        });
        headerLayout.showTitle(R.string.event_detail);
        headerLayout.isShowRightText(true);
        headerLayout.setRightText(getResources().getString(
                R.string.more_options));
        headerLayout.setRightTextSize(16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = headerLayout
                        .findViewById(R.id.right_sure_text);
                // The popup reads eventProgress and the entity's ids, so it must not open before
                // the first parse.
                if (eventDetailEntity != null) {
                    showOrderPopupWindow(view);
                }
            }
        });
    }

    /**
     * Copies the fields set by parseEventDetailEntity into the header views and must run after
     * them.
     */
    private void initView() {
        event_title.setText(eventTitle);
        event_manager.setText(eventManager);
        // Level "1" shows the parent icon. Any other level shows a text badge of level minus one,
        // so "3" reads "S2"; a non-numeric level makes Integer.parseInt throw.
        if (eventlevel.equals("1")) {
            title_icon_parent.setVisibility(View.VISIBLE);
            title_icon.setVisibility(View.INVISIBLE);
        } else {
            title_icon_parent.setVisibility(View.INVISIBLE);
            title_icon.setVisibility(View.VISIBLE);
            title_icon.setText("S" + (Integer.parseInt(eventlevel) - 1));
        }
        // An empty end time shows the fixed "越快越好" text instead of a date.
        if (TextUtils.isEmpty(eventEndTime)) {
            complete_date.setText("越快越好");
        } else {
            // Keeps only the first ten characters and writes them back into the field. An end time
            // shorter than ten characters throws StringIndexOutOfBoundsException.
            eventEndTime = eventEndTime.substring(0, 10);
            complete_date.setText(eventEndTime);
        }

        // An empty status hides the badge. "已完成" selects the bg_1 background and any other status
        // selects bg_0.
        if (TextUtils.isEmpty(eventProgress)) {
            category_process.setVisibility(View.GONE);
        } else {
            category_process.setVisibility(View.VISIBLE);
            category_process.setText(eventProgress);
            if (eventProgress.equals("已完成")) {
                category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_1);
            } else {
                category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_0);
            }
        }

        // An empty degree leaves the badge as it was. "重要" maps to bg_3, "紧急" to bg_2 and any
        // other text to bg_0.
        if (!TextUtils.isEmpty(eventDegree)) {
            category_important.setVisibility(View.VISIBLE);
            category_important.setText(eventDegree);
            if (eventDegree.equals("重要")) {
                category_important.setBackgroundDrawable(getResources()
                        .getDrawable(
                                R.drawable.eventhome_degree_bg_3));
            } else if (eventDegree.equals("紧急")) {
                category_important.setBackgroundDrawable(getResources()
                        .getDrawable(
                                R.drawable.eventhome_degree_bg_2));
            } else {
                category_important.setBackgroundDrawable(getResources()
                        .getDrawable(
                                R.drawable.eventhome_degree_bg_0));
            }
        }
    }

    /**
     * Returns the current event number, which becomes the server's value after each load.
     */
    public String getEventNo() {
        return eventNo;
    }

    /**
     * Bound to all five tab buttons. Every click starts by hiding all tagged fragments, then adds
     * the chosen one if needed and shows it, all in one committed transaction, so exactly one tab
     * is visible afterwards.
     */
    @OnClick({R.id.event_survey, R.id.event_progress, R.id.event_commit_his,
            R.id.event_document, R.id.event_child})
    public void onTabSelect(View v) {
        FragmentManager mFManager = getFragmentManager();
        FragmentTransaction transaction = mFManager.beginTransaction();
        // Hiding by tag rather than by field also hides fragments the manager holds but whose
        // fields are null.
        hideFragments(mFManager, transaction);
        switch (v.getId()) {
            case R.id.event_survey:
                if (surveyFragment == null) {
                    Bundle bd = new Bundle();
                    bd.putString("eventno", eventNo);
                    surveyFragment = new SurveyFragment();
                    surveyFragment.setArguments(bd);
                    transaction
                            .add(R.id.fragment_container, surveyFragment, FRAGMENT_TAG_SURVEY);
                }
                transaction.show(surveyFragment);
                // Scrolling is asked for only after the survey has parsed its data, so a fragment
                // still loading is not touched.
                if (surveyFragment.parseDataFinish) {
                    surveyFragment.scrollToTop();
                }
                break;
            case R.id.event_progress:
                if (progressFragment == null) {
                    Bundle bd = new Bundle();
                    bd.putString("eventno", eventNo);
                    progressFragment = new ProgressFragment();
                    progressFragment.setArguments(bd);
                    transaction
                            .add(R.id.fragment_container, progressFragment, FRAGMENT_TAG_PROCESS);
                }
                transaction.show(progressFragment);
                break;
            case R.id.event_commit_his:
                if (commitcateHistoryFragment == null) {
                    Bundle bd = new Bundle();
                    // groupId is read once, when the fragment is first created; later changes to
                    // it do not reach an existing history fragment.
                    bd.putString("groupid", groupId);
                    commitcateHistoryFragment = new CommitcateHistoryFragment();
                    commitcateHistoryFragment.setArguments(bd);
                    transaction.add(R.id.fragment_container, commitcateHistoryFragment, FRAGMENT_TAG_COMMITCATE_HISTORY);
                }
                // Opening the history tab sets the avosfresh flag on EventHomeActivity.
                EventHomeActivity.avosfresh = true;
                transaction.show(commitcateHistoryFragment);
                break;
            case R.id.event_document:
                if (documentFragment == null) {
                    Bundle bd = new Bundle();
                    bd.putString("eventno", "documentFragment");
                    documentFragment = new DocumentFragment();
                    documentFragment.setArguments(bd);
                    transaction.add(R.id.fragment_container, documentFragment, FRAGMENT_TAG_DOCUMENT);
                }
                transaction.show(documentFragment);
                break;
            case R.id.event_child:
                if (eventChildFragment == null) {
                    Bundle bd = new Bundle();
                    bd.putString("eventno", "eventChildFragment");
                    eventChildFragment = new EventChildFragment();
                    eventChildFragment.setArguments(bd);
                    transaction.add(R.id.fragment_container, eventChildFragment, FRAGMENT_TAG_EVENT_CHILD);
                }
                transaction.show(eventChildFragment);
                break;
            default:
                break;

        }
        // Both the hide and show steps take effect only through this commit.
        transaction.commit();
    }

    /**
     * Hides every fragment found under the five tags in the given transaction without committing
     * it; the caller commits.
     */
    private void hideFragments(FragmentManager fragmentManager,
                               FragmentTransaction transaction) {
        Fragment fragment;
        for (int i = 0; i < fragmentTags.length; i++) {
            fragment = fragmentManager.findFragmentByTag(fragmentTags[i]);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Builds the more-options popup, places it under the anchor with right edges aligned, and
     * shows or hides each row by role and status before wiring the row clicks. Rows are toggled
     * after the window is already shown.
     */
    private void showOrderPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.event_head_pop_menu, null);

        final PopupWindow mPopMenu = new PopupWindow(contentView,
                getResources().getDimensionPixelSize(R.dimen.pop_menu_size),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android releases a PopupWindow without a background is not dismissed by outside
        // touches, so an empty BitmapDrawable is set alongside outside-touch and focus.
        mPopMenu.setBackgroundDrawable(new BitmapDrawable());
        mPopMenu.setFocusable(true);
        mPopMenu.setOutsideTouchable(true);
        // With COMPLEX_UNIT_PX, applyDimension returns the dimension unchanged, so this is just
        // the eventmenu_width pixel value truncated to int. It replaces the pop_menu_size width
        // given to the constructor.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.eventmenu_width), getResources()
                        .getDisplayMetrics());
        mPopMenu.setWidth(width);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Shifting left by the popup width and right by the anchor width lines up the right edges:
        // an anchor at x 900 and 100 wide with a 300 pixel popup gives x 700, so both end at 1000.
        int x = location[0] - width + view.getWidth();
        int y = location[1] + view.getHeight();
        mPopMenu.showAtLocation(view, Gravity.NO_GRAVITY, x, y);

        final TextView event_head_pop_menu_line1 = (TextView) contentView
                .findViewById(R.id.event_head_pop_menu_line1);
        RelativeLayout event_head_pop_menu_edit = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_edit);
        final TextView event_head_pop_menu_line3 = (TextView) contentView
                .findViewById(R.id.event_head_pop_menu_line3);
        RelativeLayout event_head_pop_menu_over = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_over);
        RelativeLayout event_head_pop_menu_care = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_care);
        TextView event_head_pop_menu_care_btn = (TextView) contentView
                .findViewById(R.id.event_head_pop_menu_care_btn);
        RelativeLayout event_head_pop_menu_share = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_share);
        TextView event_head_pop_menu_line4 = (TextView) contentView
                .findViewById(R.id.event_head_pop_menu_line4);
        RelativeLayout event_head_pop_menu_comment = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_comment);

        // 取消事件（只有创建人和负责人可见）或拒绝
        TextView event_head_pop_menu_line5 = (TextView) contentView
                .findViewById(R.id.event_head_pop_menu_line5);
        RelativeLayout event_head_pop_menu_refuse = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_refuse);
        RelativeLayout event_head_pop_menu_cancel = (RelativeLayout) contentView
                .findViewById(R.id.event_head_pop_menu_cancel);


        // 只有已完成的任务，且是任务创建者、负责人或成员时，才可以评价
        if (eventProgress.equals("已完成") && eventDetailEntity != null && (eventDetailEntity.eventcreatorid.equals(userId) || eventDetailEntity.eventmanagerid.equals(userId) || isParticipant())) {
            // Reached only for a completed event whose user is creator, manager or participant;
            // everyone else loses the comment row.
            event_head_pop_menu_line4
                    .setVisibility(View.VISIBLE);
            event_head_pop_menu_comment
                    .setVisibility(View.VISIBLE);
        } else {
            event_head_pop_menu_line4
                    .setVisibility(View.GONE);
            event_head_pop_menu_comment
                    .setVisibility(View.GONE);
        }

        // Creator and manager get edit, complete and cancel but not refuse. A creator who is also
        // listed as a participant still lands here, because this branch is checked first.
        if (eventDetailEntity != null && (eventDetailEntity.eventcreatorid.equals(userId) || eventDetailEntity.eventmanagerid.equals(userId))) {
            event_head_pop_menu_line1
                    .setVisibility(View.VISIBLE);
            event_head_pop_menu_edit
                    .setVisibility(View.VISIBLE);
            event_head_pop_menu_line3
                    .setVisibility(View.VISIBLE);
            event_head_pop_menu_over
                    .setVisibility(View.VISIBLE);
            event_head_pop_menu_line5.setVisibility(View.VISIBLE);
            event_head_pop_menu_cancel.setVisibility(View.VISIBLE);

            event_head_pop_menu_refuse.setVisibility(View.GONE);

        }else if (eventDetailEntity != null && (isParticipant())) {
            // A participant who is neither creator nor manager sees only refuse and its separator
            // line.
            event_head_pop_menu_line1
                    .setVisibility(View.GONE);
            event_head_pop_menu_edit
                    .setVisibility(View.GONE);
            event_head_pop_menu_line3
                    .setVisibility(View.GONE);
            event_head_pop_menu_over
                    .setVisibility(View.GONE);

            event_head_pop_menu_line5.setVisibility(View.VISIBLE);
            event_head_pop_menu_cancel.setVisibility(View.GONE);

            event_head_pop_menu_refuse.setVisibility(View.VISIBLE);
        } else {
            // Users with no role get no state-changing rows; share and follow are not toggled in
            // any branch.
            event_head_pop_menu_line1
                    .setVisibility(View.GONE);
            event_head_pop_menu_edit
                    .setVisibility(View.GONE);
            event_head_pop_menu_line3
                    .setVisibility(View.GONE);
            event_head_pop_menu_over
                    .setVisibility(View.GONE);
            event_head_pop_menu_line5.setVisibility(View.GONE);
            event_head_pop_menu_cancel.setVisibility(View.GONE);
            event_head_pop_menu_refuse.setVisibility(View.GONE);
        }



        // eventfollow "0" offers follow and "1" offers unfollow; any other value leaves the
        // layout's own text.
        if (eventDetailEntity != null
                && eventDetailEntity.eventfollow.equals("0")) {
            event_head_pop_menu_care_btn.setText("关注");
        } else if (eventDetailEntity != null
                && eventDetailEntity.eventfollow.equals("1")) {
            event_head_pop_menu_care_btn.setText("取消关注");
        }

        // 完成的任务不允许编辑，取消，拒绝
        if (eventProgress.equals("已完成")) {
            // Runs after the role branches and overrides them, so a completed event never offers
            // edit, complete, cancel or refuse, whoever the user is.
            event_head_pop_menu_line1
                    .setVisibility(View.GONE);
            event_head_pop_menu_edit
                    .setVisibility(View.GONE);
            event_head_pop_menu_line3
                    .setVisibility(View.GONE);
            event_head_pop_menu_over
                    .setVisibility(View.GONE);
            event_head_pop_menu_line5.setVisibility(View.GONE);
            event_head_pop_menu_cancel.setVisibility(View.GONE);
            event_head_pop_menu_refuse.setVisibility(View.GONE);
        }
        // 任务编辑
        event_head_pop_menu_edit
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets fresh so the event reloads on return. The full entity and the six
                        // lookup lists go to the editor, and its result comes back as EVENTEDIT.
                        if (eventDetailEntity != null) {
                            fresh = true;
                            Intent in = new Intent(
                                    EventDetailActivity.this,
                                    EventCreateActivity.class);
                            in.putExtra("edit", true);
                            in.putExtra("child", false);
                            in.putExtra(
                                    "EventDetailEntity",
                                    eventDetailEntity);
                            in.putStringArrayListExtra("eventcategoryList", eventcategoryList);
                            in.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
                            in.putStringArrayListExtra("eventfromList", eventfromList);
                            in.putStringArrayListExtra("eventfromNo", eventfromNo);
                            in.putStringArrayListExtra("eventdegreeList", eventdegreeList);
                            in.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
                            startActivityForResult(in,
                                    EVENTEDIT);
                            mPopMenu.dismiss();
                        }
                    }
                });

        // 关注任务
        event_head_pop_menu_care
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the event home list for reload. The new state is sent as the
                        // opposite of the current eventfollow, and nothing is sent if that value
                        // is neither "0" nor "1".
                        EventHomeActivity.fresh = true;
                        if (eventDetailEntity != null
                                && eventDetailEntity.eventfollow
                                .equals("0")) {
                            // 原先关注为0，去关注
                            followEvent(eventNo, 1);
                        } else if (eventDetailEntity != null
                                && eventDetailEntity.eventfollow
                                .equals("1")) {
                            followEvent(eventNo, 0);
                        }
                        mPopMenu.dismiss();
                    }
                });

        // 任务分享
        event_head_pop_menu_share
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent3 = new Intent();
                        intent3.setClass(
                                EventDetailActivity.this,
                                SelectPersonActivity.class);
                        // The picker's selection comes back through onActivityResult under
                        // SHAREPERSON, which then calls shareEvent.
                        intent3.putExtra("type", 2);
                        intent3.putExtra(
                                "title",
                                getResources()
                                        .getString(
                                                R.string.eventdetail_shareperson_title));
                        startActivityForResult(intent3,
                                SHAREPERSON);
                        mPopMenu.dismiss();
                    }
                });

        // 任务评价
        event_head_pop_menu_comment
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment screen is started without a result code, so the reload on
                        // return relies only on fresh.
                        fresh = true;
                        Intent intent = new Intent(
                                EventDetailActivity.this,
                                EventCommentAddActivity.class);
                        intent.putExtra("eventno", eventNo);
                        startActivity(intent);
                        mPopMenu.dismiss();
                    }
                });

        // 任务完成
        event_head_pop_menu_over
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Completing goes through SetEventStaActivity, like cancel and refuse,
                        // rather than posting directly from here.
                        setEventSta(EventStaConstant.OVER);
                        mPopMenu.dismiss();
                    }
                });

        // 取消事件（仅限任务创建人和负责人操作）
        event_head_pop_menu_cancel
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Since && binds tighter than ||, cancel is allowed either when the event
                        // has no chat group or when the chat client is connected and the
                        // conversation has been loaded.
                        if (TextUtils.isEmpty(groupId) || ChatManager.getInstance().isConnect() && conversation != null) {
                            setEventSta(EventStaConstant.CANCEL);
                        } else {
                            myToast = Toast.makeText(EventDetailActivity.this,
                                    "当前企信环境不支持取消", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                        mPopMenu.dismiss();
                    }
                });

        // 拒绝事件
        event_head_pop_menu_refuse
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only participants who are not creator or manager see this row, and only
                        // while the event is not completed.
                        setEventSta(EventStaConstant.REFUSE);
                        mPopMenu.dismiss();
                    }
                });
    }

    /**
     * participants holds the JSON array text, so a quoted match is searched. For user "42" it
     * matches ["42","7"] but not ["142"]. An empty userId is never a participant, and
     * eventDetailEntity must be non-null.
     */
    private boolean isParticipant() {
        return !TextUtils.isEmpty(userId)
                && eventDetailEntity.participants.contains("\"" + userId + "\"");
    }

    /**
     * Sets both reload flags and hands the event number, its chat group id and the action type to
     * SetEventStaActivity. It dereferences eventDetailEntity, so the event must already be loaded.
     */
    private void setEventSta(String handletype) {
        fresh = true;
        EventHomeActivity.fresh = true;
        Intent i = new Intent(EventDetailActivity.this, SetEventStaActivity.class);
        i.putExtra("eventNo", eventNo);
        i.putExtra("groupId", eventDetailEntity.groupid);
        i.putExtra("handletype", handletype);
        startActivity(i);
    }

    /**
     * The selected ids in selection order, joined with commas.
     */
    private String getUserid() {
        // Its result becomes the touserids parameter of shareEvent.
        return UserUtil.getUserid(selectuserid);
    }

    //更新事件状态
    private void setEventOver(final String handletype) {
        // Posts the state change straight to setEventSta. On a "success" result it marks the local
        // status completed and opens the event summary in read-only mode; any other result, a
        // parse error or a network failure shows a toast.
        if (myToast != null) {
            myToast.cancel();
        }

        // The spinner is dismissed first in both callbacks, so it never outlives the request.
        initProgress("设置任务完成...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        params.addBodyParameter("handletype", handletype);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("setEventSta"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String result = json.optString("result");
                            // Only a JSON "result" field equal to "success" counts; any other
                            // body, including non-JSON, goes to the failure toast.
                            if (result.equals("success")) {
                                eventProgress = "已完成";
                                category_process
                                        .setVisibility(View.VISIBLE);
                                category_process.setText(eventProgress);
                                if (eventProgress
                                        .equals("已完成")) {
                                    category_process
                                            .setBackgroundResource(R.drawable.eventhome_progress_bg_1);
                                }
                                // 完成成功后，直接查看事件小结，用户设置完成后，只能查看
                                Intent i = new Intent(EventDetailActivity.this,
                                        ProgressReportActivity.class);
                                // The summary is opened with isSummary true and isModify false, so
                                // after completing it can only be viewed; eventDetailEntity must
                                // be non-null here for groupid.
                                i.putExtra("eventNo", eventNo);
                                i.putExtra("groupId", eventDetailEntity.groupid);
                                i.putExtra("isSummary", true);
                                i.putExtra("isModify", false);
                                startActivity(i);
                            } else {
                                myToast = Toast.makeText(EventDetailActivity.this,
                                        "设置任务完成失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            Log.e("result", "setEventSta 解析失败");
                            myToast = Toast.makeText(EventDetailActivity.this,
                                    "设置任务完成失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(EventDetailActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    // 分享任务
    private void shareEvent() {

        // Sends the current event and the comma-joined picked user ids to shareEvent. Success is
        // judged from the JSON "result" field, as in setEventOver.
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("正在分享任务...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventNo);
        // getUserid reads selectuserid, which onActivityResult sets just before calling this
        // method.
        params.addBodyParameter("touserids", getUserid());
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareEvent"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject jsondata = new JSONObject(
                                    responseInfo.result);
                            String result = jsondata.optString("result");
                            // The success toast is not stored in myToast, so a later request
                            // cannot cancel it.
                            if (result.equals("success")) {
                                Toast.makeText(EventDetailActivity.this,
                                        "分享成功", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                myToast = Toast.makeText(
                                        EventDetailActivity.this,
                                        "分享失败",
                                        Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            Log.e("result", "addNewEvent 解析失败");
                            myToast = Toast.makeText(EventDetailActivity.this,
                                    "分享失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(EventDetailActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    // type=0 表示取消关注，=1表示关注
    private void followEvent(final String eventno, final int type) {
        // type 1 follows and 0 unfollows. The type picks the spinner text, the request value and
        // the toast text.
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
        // This URL with query parameters is only logged; the request below goes to the plain
        // endpoint with body parameters.
        String url = app.getUrl("followEvent") + "?orgno="
                + "2" + "&userid=" + "SYS"
                + "&eventno=" + eventno;

        Log.e("url", url);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("followEvent"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        // Unlike the other requests, success here is any response body containing
                        // the text "success", with no JSON parsing.
                        if (responseInfo.result.contains("success")) {
                            if (type == 1) {
                                myToast = Toast.makeText(
                                        EventDetailActivity.this,
                                        "关注成功",
                                        Toast.LENGTH_SHORT);
                            } else {
                                myToast = Toast.makeText(
                                        EventDetailActivity.this,
                                        "取消关注成功",
                                        Toast.LENGTH_SHORT);
                            }
                            myToast.show();
                            // Storing the new state locally makes the next popup show the opposite
                            // label without a reload.
                            eventDetailEntity.eventfollow = type
                                    + "";
                        } else {
                            if (type == 1) {
                                myToast = Toast.makeText(
                                        EventDetailActivity.this,
                                        "关注失败",
                                        Toast.LENGTH_SHORT);
                            } else {
                                myToast = Toast.makeText(
                                        EventDetailActivity.this,
                                        "取消关注失败",
                                        Toast.LENGTH_SHORT);
                            }
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(EventDetailActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }



    /**
     * Fetches the full event for eventNo and hands the JSON to parseEventDetailEntity. Any parse
     * or display exception is only logged, and an HTTP failure shows a toast, leaving the header
     * and entity as they were.
     */
    private void getDataFromService() {
        initProgress("正在获取数据...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Built from a new RequestParams with the user id and org number read from the stored
        // login, not from app.getParams_2 as the other requests are.
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("eventno", eventNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventSurvey"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getDataFromService response = " + responseInfo.result);
                        progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Everything the screen shows depends on this call. An exception
                            // inside it stops the remaining steps, so the conversation lookup or
                            // the fragment refresh may never run.
                            parseEventDetailEntity(json);
                        } catch (Exception e) {
                            Log.e("EventDetailActivity", "解析错误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        progressDialog.dismiss();
                        Toast.makeText(EventDetailActivity.this,
                                R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Replaces eventDetailEntity with a new object built from the response, copies the header
     * fields into the activity, starts the conversation lookup, redraws the header and tells an
     * existing survey or progress fragment to refresh. A missing string key becomes "".
     */
    private void parseEventDetailEntity(JSONObject json) {
        eventDetailEntity = new EventDetailEntity();
        eventDetailEntity.groupid = json.optString("groupid", "");
        eventDetailEntity.eventno = json.optString("eventno", "");
        eventDetailEntity.eventtitle = json.optString("eventtitle", "");
        eventDetailEntity.eventcontent = json.optString("eventcontent", "");
        eventDetailEntity.eventcreatorid = json.optString("eventcreatorid", "");
        eventDetailEntity.eventcreator = json.optString("eventcreator", "");
        eventDetailEntity.eventmanagerid = json.optString("eventmanagerid", "");
        eventDetailEntity.eventmanager = json.optString("eventmanager", "");
        eventDetailEntity.eventdegreeno = json.optString("eventdegreeno", "");
        eventDetailEntity.eventdegree = json.optString("eventdegree", "");
        eventDetailEntity.eventendtime = json.optString("eventendtime", "");
        eventDetailEntity.eventfromno = json.optString("eventfromno", "");
        eventDetailEntity.eventfrom = json.optString("eventfrom", "");
        eventDetailEntity.eventcategoryno = json.optString("eventcategoryno", "");
        eventDetailEntity.eventcategory = json.optString("eventcategory", "");
        eventDetailEntity.projectno = json.optString("projectno", "");
        eventDetailEntity.projectname = json.optString("projectname", "");
        eventDetailEntity.projectperiodno = json.optString("projectperiodno", "");
        eventDetailEntity.projectperiod = json.optString("projectperiod", "");
        eventDetailEntity.parentevent = json.optString("parentevent", "");
        // The status arrives under "eventsta" and is stored as eventprogress.
        eventDetailEntity.eventprogress = json.optString("eventsta", "");
        // A missing follow flag defaults to "0", so the popup then offers to follow.
        eventDetailEntity.eventfollow = json.optString("eventfollow", "0");

        // optJSONArray returns null for a missing key, so an absent participants or attachments
        // array makes toString throw; the caller's catch then logs and the rest of this method is
        // skipped.
        JSONArray participants = json.optJSONArray("participants");
        eventDetailEntity.participants = participants.toString();
        JSONArray attachments = json.optJSONArray("attachments");
        eventDetailEntity.attachments = attachments.toString();
        // These two keys are copied only when present; otherwise the entity keeps its own default
        // values.
        if (json.has("parenteventno")) {
            eventDetailEntity.parenteventno = json.optString("parenteventno",
                    "");
        }
        if (json.has("eventlevel")) {
            eventDetailEntity.eventlevel = json.optString("eventlevel", "");
        }
        // From here the server's event number replaces the one received in the intent.
        eventNo = eventDetailEntity.eventno;
        eventTitle = eventDetailEntity.eventtitle;
        // The manager label is filled from the eventcreator field, not from eventmanager.
        eventManager = eventDetailEntity.eventcreator;
        eventlevel = eventDetailEntity.eventlevel;
        eventDegree = eventDetailEntity.eventdegree;
        eventEndTime = eventDetailEntity.eventendtime;
        groupId = eventDetailEntity.groupid;
        eventProgress = eventDetailEntity.eventprogress;
        // The conversation is looked up only for events with a chat group, so those without one
        // never show the history tab.
        if (!TextUtils.isEmpty(groupId)) {
            setConversation();
        }
        // initView needs all the fields assigned above, so it must stay after them.
        initView();
        Log.e("event_content",eventDetailEntity.eventcontent);

        getSurvey = true;
        FragmentManager manager = getFragmentManager();
        // Refreshes the survey only when it exists and the fragment that the manager returns for
        // the container carries the survey tag.
        if (surveyFragment != null && manager.findFragmentById(R.id.fragment_container).getTag().equals(FRAGMENT_TAG_SURVEY)){
            surveyFragment.initData();
        }

        // The same check for the progress tab; a match enables reporting in it.
        if (progressFragment != null && manager.findFragmentById(R.id.fragment_container).getTag().equals(FRAGMENT_TAG_PROCESS)){
            progressFragment.enableReport();
        }



    }

}
