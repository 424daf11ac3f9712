/*
 * Shows a form for creating a schedule entry, or editing one when a ScheduleBean arrives in the
 * launch intent, and posts the result to the server. onCreate binds the views, wires the
 * listeners, fills the fields with defaults or with the bean's values, and then asks the server
 * for the option lists behind the importance, reminder and repeat pickers. Each picker keeps the
 * chosen option's id in a string field and shows its name in a TextView; the responsible person,
 * customer and project come back from other activities through onActivityResult. Any change to the
 * start or end text recomputes the day span, which in new mode sets the default repeat option.
 * Submit checks the form, sends every field in one POST, and on success returns the schedule
 * number to the caller and finishes.
 */
package net.telvonix.yygk.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.saleopp.CustomerSelectActivity;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;
import net.telvonix.yygk.ui.schedule.beans.PopBean;
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PersonSelectView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用途：新建日程
 */
public class ScheduleAddActivity extends BaseActivity {
    /**
     * Tag for the Log.e calls that print server responses.
     */
    private static final String TAG = ScheduleAddActivity.class
            .getSimpleName();
    /**
     * Intent extra keys read in onCreate. They must match the keys goMyActivity writes.
     */
    private static final String KEY_SCHEDULE = "key_schedule";
    private static final String KEY_DATE = "key_date";
    /**
     * Public result key; the caller reads the server's schedule number under it after a successful
     * save.
     */
    public static final String KEY_SCHEDULE_NO = "key_schedule_no";

    /**
     * Request codes for the project, responsible-person and customer pickers, matched in
     * onActivityResult.
     */
    private static final int REQUEST_PROJECT = 0;
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_CLIENT = 2;
    private EditText contentEdit;
    private EditText addressEdit;
    private TextView responserText;
    private PersonSelectView personSelectView;
    private SwitchButton allDaySwitchBtn;

    private TextView startTimeText;
    private TextView endTimeText;
    private CustomProgressDialog progressDialog;
    /**
     * Ids of the chosen responsible person, customer and project, sent as they are in addNew. They
     * stay empty until something is chosen or loaded from the bean.
     */
    private String responsorid = "";
    private String customerid = "";
    private String projectno = "";
    /**
     * Null means a new schedule, non-null means editing. This decides the title, the default
     * values, the toast wording and whether a scheduleno goes with the request.
     */
    private ScheduleBean scheduleBean = null;
    /**
     * Date part used to build the start and end texts, as in defaultDate + " 08:30". In edit mode
     * fillEditData replaces it with the date of the loaded start time.
     */
    private String defaultDate = "";
    private TextView importantLevelText;
    private TextView remindWayText;
    private View remindTimeLyt;
    private TextView remindTimeText;
    private TextView repeatWayText;
    private View endRepeatTimeLyt;
    private TextView endRepeatTimeText;
    private TextView clientText;
    private TextView projectText;

    /**
     * Option lists filled by parseFieldOptionResponse. Until the server answers, the first three
     * stay empty, so their popups show no rows.
     */
    private ArrayList<PopBean> importantBeanList = new ArrayList<>();
    private ArrayList<PopBean> remindwayBeanList = new ArrayList<>();
    private ArrayList<PopBean> remindtimeBeanList = new ArrayList<>();
    /**
     * Stays null until the server response is parsed. The repeat picker and relativeRepeatway both
     * test for null, so repeat options stay disabled until the response arrives.
     */
    private ArrayList<PopBean> repeatwayBeanList;

    /**
     * Ids of the chosen importance, reminder method, reminder time and repeat option. The
     * TextViews show only the names, and only these ids are submitted.
     */
    private String importantid = "";
    private String remindwayid = "";
    private String remindtimeid = "";
    private String repeatwayid = "";

    /**
     * Starts the form for a result. Pass a null scheduleBean to create a new entry; the result is
     * RESULT_OK with KEY_SCHEDULE_NO after a save.
     */
    public static void goMyActivity(Activity context, ScheduleBean scheduleBean, String defaultDate, int requestCode) {
        Intent intent = new Intent(context, ScheduleAddActivity.class);
        intent.putExtra(KEY_SCHEDULE, scheduleBean);
        intent.putExtra(KEY_DATE, defaultDate);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters here. Views must be bound before listeners attach to them. Listeners must be
     * in place before fillEditData sets texts, so the text watchers fire and set the reminder and
     * repeat rows' visibility. The option request comes last because it answers asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_new);
        scheduleBean = (ScheduleBean) getIntent().getSerializableExtra(KEY_SCHEDULE);
        defaultDate = getIntent().getStringExtra(KEY_DATE);
        initView();
        initEvent();
        fillEditData();
        getFieldOptionFromService();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // The title depends only on whether an existing schedule was passed in.
        headerLayout.showTitle(scheduleBean != null ? "编辑日程" : "新建日程");
        headerLayout.showLeftBackButton();
        List<HeaderRightBean> rightBeanList = new ArrayList<HeaderRightBean>();
        // The only submit path: the header's right button calls addNew.
        rightBeanList.add(new HeaderRightBean("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNew();
            }
        }));
        headerLayout.setRight(rightBeanList);
        contentEdit = (EditText) findViewById(R.id.activity_schedule_new_contentEdit);
        addressEdit = (EditText) findViewById(R.id.activity_schedule_new_addressEdit);
        responserText = (TextView) findViewById(R.id.activity_schedule_new_responserText);
        personSelectView = (PersonSelectView) findViewById(R.id.activity_schedule_new_personSelectView);
        personSelectView.setTitle("参与人");
        allDaySwitchBtn = (SwitchButton) findViewById(R.id.activity_schedule_new_allDaySwitchBtn);
        startTimeText = (TextView) findViewById(R.id.activity_schedule_new_startTimeText);
        endTimeText = (TextView) findViewById(R.id.activity_schedule_new_endTimeText);
        importantLevelText = (TextView) findViewById(R.id.activity_schedule_new_importantLevelText);
        remindWayText = (TextView) findViewById(R.id.activity_schedule_new_remindWayText);
        remindTimeLyt = findViewById(R.id.activity_schedule_new_remindTimeLyt);
        remindTimeText = (TextView) findViewById(R.id.activity_schedule_new_remindTimeText);
        repeatWayText = (TextView) findViewById(R.id.activity_schedule_new_repeatWayText);
        endRepeatTimeLyt = findViewById(R.id.activity_schedule_new_endRepeatTimeLyt);
        endRepeatTimeText = (TextView) findViewById(R.id.activity_schedule_new_endRepeatTimeText);
        clientText = (TextView) findViewById(R.id.activity_schedule_new_clientText);
        projectText = (TextView) findViewById(R.id.activity_schedule_new_projectText);

    }

    /**
     * The four option pickers share one pattern. The popup is built from a list, and the clicked
     * position indexes back into that same list to get the id and the name.
     */
    private void initEvent() {
        importantLevelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(importantBeanList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        PopBean nameValueBean = importantBeanList.get(position);
                        importantid = nameValueBean.getId();
                        importantLevelText.setText(nameValueBean.getName());
                    }
                });
            }
        });

        remindWayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(remindwayBeanList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        PopBean nameValueBean = remindwayBeanList.get(position);
                        remindwayid = nameValueBean.getId();
                        remindWayText.setText(nameValueBean.getName());
                    }
                });
            }
        });

        remindTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopupWindow(remindtimeBeanList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        PopBean nameValueBean = remindtimeBeanList.get(position);
                        remindtimeid = nameValueBean.getId();
                        remindTimeText.setText(nameValueBean.getName());
                    }
                });
            }
        });

        repeatWayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeat options exist only after the server response creates the list, so taps
                // before then do nothing.
                if (repeatwayBeanList == null)
                    return;
                showPopupWindow(repeatwayBeanList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        PopBean nameValueBean = repeatwayBeanList.get(position);
                        repeatwayid = nameValueBean.getId();
                        repeatWayText.setText(nameValueBean.getName());
                    }
                });
            }
        });


        // Opens the person picker in mode 1. Only the first returned user becomes the responsible
        // person (see onActivityResult).
        responserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择负责人");
                startActivityForResult(intent, REQUEST_CONTACT);
            }
        });
        // Toggling all-day resets both times from defaultDate and drops earlier picks: date only
        // when checked, 08:30 to 18:00 when unchecked. The text changes fire the watchers, so the
        // day span is recomputed with the matching parse format.
        allDaySwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    startTimeText.setText(defaultDate);
                    endTimeText.setText(defaultDate);
                } else {
                    startTimeText.setText(defaultDate + " 08:30");
                    endTimeText.setText(defaultDate + " 18:00");
                }
            }
        });

        // The picker follows the switch, so the text format stays the one caculateIntervalDate
        // expects for the current mode.
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allDaySwitchBtn.isChecked()) {
                    DateChooseView.pickDate(mActivity, startTimeText);
                } else {
                    DateTimeChooseView.getInstance().pickDate(mActivity, startTimeText);
                }
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allDaySwitchBtn.isChecked()) {
                    DateChooseView.pickDate(mActivity, endTimeText);
                } else {
                    DateTimeChooseView.getInstance().pickDate(mActivity, endTimeText);
                }
            }
        });
        // The end-repeat time is always picked with date and time, whatever the all-day switch
        // says.
        endRepeatTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeChooseView.getInstance().pickDate(mActivity, endRepeatTimeText);
            }
        });
        clientText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_CLIENT);
            }
        });
        projectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ProjectListActivity.class);
                // The extra "sublogTyp" with value "10" is passed to ProjectListActivity as is;
                // REQUEST_PROJECT routes its result back.
                intent.putExtra("sublogTyp", "10");
                startActivityForResult(intent, REQUEST_PROJECT);
            }
        });

        startTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any change to the start text, whether picked, toggled or loaded, recomputes the
                // day span and so may reset the default repeat option.
                caculateIntervalDate();
            }
        });
        endTimeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same recomputation as for the start text. When the all-day switch flips, this
                // runs twice, once after each text is set.
                caculateIntervalDate();
            }
        });
        remindWayText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The reminder-time row is hidden when no method is shown or the method text
                // contains "不提醒" (no reminder). addNew only requires a reminder time while this
                // row is visible.
                if (TextUtils.isEmpty(remindWayText.getText().toString()) || remindWayText.getText().toString().contains("不提醒")) {
                    remindTimeLyt.setVisibility(View.GONE);
                } else {
                    remindTimeLyt.setVisibility(View.VISIBLE);
                }
            }
        });
        repeatWayText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The end-repeat row is hidden when the repeat text is empty or contains "不重复" (no
                // repeat). addNew only requires an end-repeat time while this row is visible.
                if (TextUtils.isEmpty(repeatWayText.getText().toString()) || repeatWayText.getText().toString().contains("不重复")) {
                    endRepeatTimeLyt.setVisibility(View.GONE);
                } else {
                    endRepeatTimeLyt.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * In new mode the current user becomes the responsible person and the times default to 08:30
     * to 18:00 on defaultDate. In edit mode every field is filled from the bean.
     */
    private void fillEditData() {
        if (scheduleBean == null) {
            responsorid = Utils.getUserId();
            responserText.setText(Utils.getUserName());
            startTimeText.setText(defaultDate + " 08:30");
            endTimeText.setText(defaultDate + " 18:00");
        } else {
            contentEdit.setText(scheduleBean.getContent());
            addressEdit.setText(scheduleBean.location);
            responserText.setText(scheduleBean.getResponsorname());
            responsorid = scheduleBean.getResponsorid();
            try {
                // Participants are stored as a JSON array of objects with "id" and "name". If
                // parsing fails, the exception is caught and the participant list stays unset
                // while the other fields still load.
                JSONArray jsonArray = new JSONArray(scheduleBean.participants);
                List<SortUser> personList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SortUser sortUser = new SortUser();
                    sortUser.setUserId(jsonObject.getString("id"));
                    sortUser.setUserName(jsonObject.getString("name"));
                    personList.add(sortUser);
                }
                personSelectView.setPersonList(personList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setChecked can fire the all-day listener, which overwrites the times from the old
            // defaultDate. The bean's times are set just afterwards, so they are what remains.
            allDaySwitchBtn.setChecked(scheduleBean.getAllday().equals("1"));
            if (allDaySwitchBtn.isChecked()) {
                startTimeText.setText(DateUtil.getDate(scheduleBean.getStarttime()));
                endTimeText.setText(DateUtil.getDate(scheduleBean.getEndtime()));
            } else {
                startTimeText.setText(DateUtil.getDateForMinute(scheduleBean.getStarttime()));
                endTimeText.setText(DateUtil.getDateForMinute(scheduleBean.getEndtime()));
            }
            // Takes defaultDate from the loaded start time so a later all-day toggle stays on this
            // schedule's own day.
            defaultDate = DateUtil.getDate(startTimeText.getText().toString());
            // Each option field of the bean goes through SplitUtil twice: once for the displayed
            // name and once for the id that is submitted.
            importantLevelText.setText(SplitUtil.getNameBy1(scheduleBean.getImportant()));
            importantid = SplitUtil.getIdBy1(scheduleBean.getImportant());
            remindWayText.setText(SplitUtil.getNameBy1(scheduleBean.remindway));
            remindwayid = SplitUtil.getIdBy1(scheduleBean.remindway);
            remindtimeid = SplitUtil.getIdBy1(scheduleBean.remindtime);
            // The reminder-time text is set only when an id was found, so the view keeps its empty
            // state otherwise.
            if (!TextUtils.isEmpty(remindtimeid))
                remindTimeText.setText(SplitUtil.getNameBy1(scheduleBean.remindtime));
            repeatWayText.setText(SplitUtil.getNameBy1(scheduleBean.repeatway));
            repeatwayid = SplitUtil.getIdBy1(scheduleBean.repeatway);
            endRepeatTimeText.setText(DateUtil.getDateForMinute(scheduleBean.endrepeattime));
            clientText.setText(scheduleBean.customername);
            customerid = scheduleBean.customerno;
            projectText.setText(scheduleBean.projectname);
            projectno = scheduleBean.projectno;
        }
    }

    /**
     * The participant view gets every result first, so the picks it started are handled there.
     * Results other than RESULT_OK change nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        personSelectView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            String projectName = data.getStringExtra("projectName");
            projectno = data.getStringExtra("projectNo");
            projectText.setText(projectName);
        } else if (requestCode == REQUEST_CLIENT && resultCode == RESULT_OK) {
            // The customer picker returns a Parcelable CRMEntity; its crmno becomes the customer
            // id that is sent.
            CRMEntity crmEntity = (CRMEntity) data.getExtras().getParcelable("CRMEntity");
            customerid = crmEntity.crmno;
            clientText.setText(crmEntity.clientname);
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            ArrayList<String> userids = extras.getStringArrayList("userids");
            ArrayList<String> usernames = extras.getStringArrayList("usernames");
            // The person picker returns parallel lists of ids and names; only index 0 is used
            // because there is one responsible person.
            responsorid = userids.get(0);
            responserText.setText(usernames.get(0));
        }
    }

    /**
     * Compares the strings character by character, not as parsed dates. This only orders correctly
     * when both texts share one zero-padded format. For example, "08:30" against "18:00" compares
     * '0' with '1', so the result is negative and the pair is valid. Equal texts are also
     * accepted.
     */
    private boolean isDateValidate(String start, String end) {

        if (start.compareTo(end) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the option lists with the shared request params. On failure nothing happens: the
     * lists stay empty and repeat options stay unavailable.
     */
    private void getFieldOptionFromService() {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheGetScheduleInitValue"),
                App.ctx.getParams_2(), new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, "response = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {


                    }
                });
    }

    /**
     * Reads four arrays: important, remindway, repeatway and remindtime. getJSONArray throws if a
     * key is missing. The exception is caught, and lists filled before the missing key keep their
     * entries.
     */
    private void parseFieldOptionResponse(String responseStr) {
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);

                JSONArray importantArray = jsonObject.getJSONArray("important");
                for (int i = 0; i < importantArray.length(); i++) {
                    JSONObject temp = importantArray.getJSONObject(i);
                    importantBeanList.add(new PopBean(temp.optString("id"), temp.optString("name")));
                }

                JSONArray remindwayArray = jsonObject.getJSONArray("remindway");
                for (int i = 0; i < remindwayArray.length(); i++) {
                    JSONObject temp = remindwayArray.getJSONObject(i);
                    remindwayBeanList.add(new PopBean(temp.optString("id"), temp.optString("name")));
                }

                // The repeat list is created here, so it is non-null from now on even if the array
                // is empty.
                repeatwayBeanList = new ArrayList<>();
                JSONArray repeatwayArray = jsonObject.getJSONArray("repeatway");
                for (int i = 0; i < repeatwayArray.length(); i++) {
                    JSONObject temp = repeatwayArray.getJSONObject(i);
                    repeatwayBeanList.add(new PopBean(temp.optString("id"), temp.optString("name")));
                }

                JSONArray remindtimeArray = jsonObject.getJSONArray("remindtime");
                for (int i = 0; i < remindtimeArray.length(); i++) {
                    JSONObject temp = remindtimeArray.getJSONObject(i);
                    remindtimeBeanList.add(new PopBean(temp.optString("id"), temp.optString("name")));
                }

                // Recomputed here because earlier text changes returned early while the repeat
                // list was still null.
                caculateIntervalDate();
                // New-mode defaults: the first importance, the last reminder method and the first
                // reminder time. Setting remindWayText also fires its watcher, which updates the
                // reminder-time row.
                if (scheduleBean == null) {
                    if (importantBeanList.size() > 0) {
                        importantLevelText.setText(importantBeanList.get(0).getName());
                        importantid = importantBeanList.get(0).getId();
                    }

                    if (remindwayBeanList.size() > 0) {
                        remindWayText.setText(remindwayBeanList.get(remindwayBeanList.size() - 1).getName());
                        remindwayid = remindwayBeanList.get(remindwayBeanList.size() - 1).getId();
                    }
                    if (remindtimeBeanList.size() > 0) {
                        remindTimeText.setText(remindtimeBeanList.get(0).getName());
                        remindtimeid = remindtimeBeanList.get(0).getId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Names are listed in the same order as the beans, so a clicked position maps to the same
     * index in the list the caller holds. The popup is anchored on the window's decor view.
     */
    private void showPopupWindow(ArrayList<PopBean> nameValueBeans, BottomPopupItemClickListener clickListener) {
        List<String> nameList = new ArrayList<>();
        for (PopBean nameValueBean : nameValueBeans)
            nameList.add(nameValueBean.getName());
        new BottomPopupWindow().showPopupWindow(mActivity, mActivity.getWindow().getDecorView(), nameList, clickListener);
    }

    /**
     * Returns quietly if either text is empty. Otherwise it parses both texts with the date-only
     * or the 24-hour format, depending on the switch. Parse errors are caught and leave the repeat
     * choice unchanged.
     */
    private void caculateIntervalDate() {
        String starttimestr = startTimeText.getText().toString();
        String endtimestr = endTimeText.getText().toString();
        if (TextUtils.isEmpty(starttimestr) || TextUtils.isEmpty(endtimestr))
            return;
        Calendar startdate = Calendar.getInstance();
        Calendar enddate = Calendar.getInstance();
        try {
            if (allDaySwitchBtn.isChecked()) {
                startdate.setTime(DateFormatUtil.format.parse(starttimestr));
                enddate.setTime(DateFormatUtil.format.parse(endtimestr));
            } else {
                startdate.setTime(DateFormatUtil.formath24.parse(starttimestr));
                enddate.setTime(DateFormatUtil.formath24.parse(endtimestr));
            }
            // Whole days, truncated toward zero. A start at 08:30 and an end at 18:00 two days
            // later give 2 days and 9.5 hours, which becomes 2. An end before the start gives a
            // negative span.
            long intervalDate = (enddate.getTimeInMillis() - startdate.getTimeInMillis()) / 1000 / 60 / 60 / 24;
            relativeRepeatway(intervalDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the default repeat option from the span. Spans of 0 or less keep the whole list. Spans
     * of 1 to 6 days skip the first entry, 7 to 30 skip two, and 31 or more skip three. A span of
     * 10, for example, uses subList(2, size).
     */
    private void relativeRepeatway(long intervalDate) {
        if (repeatwayBeanList == null || repeatwayBeanList.size() == 0)
            return;
        List<PopBean> showList = null;
        if (intervalDate >= 1 && intervalDate < 7) {
            showList = repeatwayBeanList.subList(1, repeatwayBeanList.size());
        } else if (intervalDate >= 7 && intervalDate < 31) {
            showList = repeatwayBeanList.subList(2, repeatwayBeanList.size());
        } else if (intervalDate >= 31) {
            showList = repeatwayBeanList.subList(3, repeatwayBeanList.size());
        } else {
            showList = repeatwayBeanList;
        }
        // Only new schedules get this default: the last entry of the trimmed list. The popup
        // itself still lists every repeat option.
        if (scheduleBean == null && showList != null) {
            repeatwayid = showList.get(showList.size() - 1).getId();
            repeatWayText.setText(showList.get(showList.size() - 1).getName());
        }
    }

    /**
     * Joins participant ids with commas, giving "a,b,c" for three people and an empty string for
     * none.
     */
    private String getParticipantIds() {
        String userids = "";
        for (int i = 0; i < personSelectView.personList.size(); i++) {
            if (i == 0) {
                userids = personSelectView.personList.get(0).getUserId();
            } else {
                userids = userids + "," + personSelectView.personList.get(i).getUserId();
            }
        }
        return userids;
    }

    /**
     * Checks run in order and stop at the first failure: content is required; the start must not
     * be after the end when both are set; a reminder time is required while its row is visible; an
     * end-repeat time is required while its row is visible.
     */
    private void addNew() {

        String content = contentEdit.getText().toString();
        String location = addressEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Utils.toast("请输入日程内容");
            return;
        }
        String starttimestr = startTimeText.getText().toString();
        String endtimestr = endTimeText.getText().toString();
        if (!TextUtils.isEmpty(starttimestr) && !TextUtils.isEmpty(endtimestr)) {
            if (!isDateValidate(starttimestr, endtimestr)) {
                Utils.toast("结束日期应大于开始日期");
                return;
            }
        }
        if (remindTimeLyt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(remindtimeid)) {
            Utils.toast("提醒时间不能为空");
            return;
        }
        if (endRepeatTimeLyt.getVisibility() == View.VISIBLE && TextUtils.isEmpty(endRepeatTimeText.getText().toString())) {
            Utils.toast("结束重复时间不能为空");
            return;
        }

        // Created on first submit and reused, so repeated submits share one dialog.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();

        // An empty scheduleno marks a create; an existing number makes the request an edit.
        String scheduleno = scheduleBean != null ? scheduleBean.getScheduleno() : "";
        params.addBodyParameter("scheduleno", scheduleno);
        params.addBodyParameter("content", content);
        params.addBodyParameter("location", location);
        params.addBodyParameter("responsorid", responsorid);
        params.addBodyParameter("participants", getParticipantIds());

        params.addBodyParameter("allday", allDaySwitchBtn.isChecked() ? "1" : "0");
        // Times are sent exactly as displayed, so their format depends on the all-day flag sent
        // alongside.
        params.addBodyParameter("starttime", startTimeText.getText().toString());
        params.addBodyParameter("endtime", endTimeText.getText().toString());
        params.addBodyParameter("important", importantid);
        params.addBodyParameter("remindway", remindwayid);
        params.addBodyParameter("remindtime", remindtimeid);
        params.addBodyParameter("repeatway", repeatwayid);
        params.addBodyParameter("endrepeattime", endRepeatTimeText.getText().toString());
        params.addBodyParameter("customerno", customerid);
        params.addBodyParameter("projectno", projectno);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheAddMySchedule"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e(TAG, responseInfo.result);
                // Success is judged by the text containing "success". The scheduleno is then read
                // from the JSON and returned. If that parse fails after the toast, the activity
                // stays open without setting a result.
                if (responseInfo.result.contains("success")) {
                    Utils.toast(scheduleBean != null ? "修改日程成功" : "添加日程成功");
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        Intent intent = new Intent();
                        intent.putExtra(KEY_SCHEDULE_NO, jsonObject.getString("scheduleno"));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.toast(scheduleBean != null ? "修改日程失败" : "添加日程失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Network failure closes the dialog and leaves the form as it was, so the user can
                // submit again.
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }
}
