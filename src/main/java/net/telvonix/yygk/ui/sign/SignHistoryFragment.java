/*
 * Shows one person's attendance in two tabs that take turns inside containerLayout: a monthly
 * tally of sign-in categories with bars and counts, and a calendar with a timeline of one day's
 * records. The person shown comes from the launching intent when it carries a history query, which
 * also sets the starting month and opens the calendar tab, and otherwise from the logged-in user
 * in App.ctx. Each tab's view is inflated on first selection and kept in a field, so switching
 * tabs re-adds the same view. Data comes from POST requests keyed by orgno and userid, and replies
 * whose result is "success" update the views. The shared progressDialog is dismissed when these
 * replies or failures arrive.
 */
package net.telvonix.yygk.ui.sign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.businesstrip.BusinessDetailActivity;
import net.telvonix.yygk.ui.leave.LeaveDetailActivity;
import net.telvonix.yygk.ui.ouersign.OuterSignDetailActivity;
import net.telvonix.yygk.ui.sign.calendarView.Day;
import net.telvonix.yygk.ui.sign.calendarView.ExtendedCalendarView;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe: 单人考勤查询
 */
public class SignHistoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener
        , View.OnClickListener , XListView.IXListViewListener{
    private LinearLayout containerLayout;//视图容器
    private View countView,signView;//统计、日历视图
    private CustomProgressDialog progressDialog;
    /**
     * Parsed begindate of a history query; on the default path it and dtm stay null, which later
     * selects the week view.
     */
    private Calendar beginCalendar;

    //计数相关
    private TextView dateTextView, normalNum, outerNum, delayNum, aheadNum
            , missNum, leaveNum, travelNum, overNum;//计数相关
    private ImageView normalImg,outerImg,delayImg,aheadImg,missImg,leaveImg,travelImg,overImg;//右箭头
    private LinearLayout normalLv,outLv,delayLv,aheadLv,missLv,travelLv,leaveLv,overLv;//跳转区域
    private ProgressBar normalPb,outerPb,delayPb,aheadPb,missPb,leavePb,travelPb,overPb;//进度相关
    private int count = 0;//已查看月份间隔数，负数为当前月之前，正数为当前月之后，0为当前月
    private String username,orgNo,userId,dtm;//部门，用户id

    //日历相关
    private ExtendedCalendarView calendarView;//日历视图
    private CheckBox checkBox;//viewMode为0时为选中状态
    /**
     * Compared with each day the calendar changes to, so the timeline is cleared only when the
     * shown period really moves.
     */
    private Day lastDay;//最后查看的日期
    private XSignTimelineAdapter timelineAdapter;//签到数据适配器
    private XListView timeLineListView;//签到数据列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_history, container, false);
        progressDialog = new CustomProgressDialog(getActivity());
        RadioGroup group = (RadioGroup)view.findViewById(R.id.sign_count_group);
        containerLayout = (LinearLayout)view.findViewById(R.id.view_container);

        group.setOnCheckedChangeListener(this);
        // Extras of the hosting activity's intent decide whose data is shown and which tab opens
        // first.
        Bundle bundle = getActivity().getIntent().getExtras();
        int button_id ;

        // A history query carries its own user, org and begin date, so the fragment shows that
        // person instead of the logged-in one.
        if(bundle != null && "query_history".equals(bundle.getString("action"))){
            userId = bundle.getString("userid");
            username = bundle.getString("username");
            orgNo = bundle.getString("orgno");
            dtm = bundle.getString("begindate");
            Calendar nowCalendar = Calendar.getInstance();
            beginCalendar = Calendar.getInstance();

            try {
                // A parse failure only prints the trace, and beginCalendar keeps the current time.
                beginCalendar.setTime(DateFormatUtil.format.parse(dtm));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Whole-month offset from now to begindate, counting only year and month. A begindate
            // in March of the year before, seen in January, gives (-1 * 12) + (2 - 0) = -10. If
            // parsing fails, beginCalendar stays at now and count is 0.
            count = (beginCalendar.get(Calendar.YEAR) - nowCalendar.get(Calendar.YEAR)) * 12 +
                    (beginCalendar.get(Calendar.MONTH) - nowCalendar.get(Calendar.MONTH));

            // History queries open straight on the calendar tab.
            button_id = R.id.single_sign;
        }else {
            userId = App.ctx.getUserId_2();
            username = App.ctx.getUserName();
            orgNo = App.ctx.getOrgNo();
            button_id = R.id.single_count;
        }
        ((RadioButton)group.findViewById(button_id)).setChecked(true);
        return view;
    }

    /**
     * 单选框切换按钮更换视图
     * @param radioGroup 单选框
     * @param checkedId 选中项id
     *
     */
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The previous tab's view is detached first; both views stay in their fields for reuse.
        clearView();
        switch (checkedId){

            case R.id.single_count:
                // Only on first use is the tally view inflated and the month's counts fetched;
                // later visits show the counts as last loaded.
                if(countView == null) {
                    initCountView();
                    getMonthCount();
                }
                containerLayout.addView(countView);
                break;

            case R.id.single_sign:
                // Built once; its data loads start from the calendar's listeners set up in
                // initSignView.
                if(signView == null){
                    initSignView();
                }
                containerLayout.addView(signView);
                break;
        }
    }

    private void clearView(){
        // Walks the container and detaches children other than the radio group, so the chosen view
        // can be added alone.
        for(int pos = 0; pos < containerLayout.getChildCount(); pos ++){
            View view = containerLayout.getChildAt(pos);
            if(view.getId()==R.id.sign_count_group) continue;
            containerLayout.removeViewAt(pos);
        }
    }

    /**
     * 初始化签到视图
     */
    private void initSignView(){
        // Dismissed by the callbacks of the month or day requests.
        progressDialog.show();
        signView = LayoutInflater.from(getActivity()).inflate(R.layout.single_sign_layout, null);
        RelativeLayout switchLayout = (RelativeLayout)signView.findViewById(R.id.switch_layout);
        switchLayout.setOnClickListener(this);
        checkBox = (CheckBox)signView.findViewById(R.id.view_checkbox);
        calendarView = (ExtendedCalendarView)signView.findViewById(R.id.sign_calendarView);
        calendarView.setPreviousMonthButtonImageResource(R.drawable.to_left_arrow_blue);
        calendarView.setNextMonthButtonImageResource(R.drawable.to_right_arrow_blue);
        calendarView.setGesture(ExtendedCalendarView.LEFT_RIGHT_GESTURE);
        // Called when the calendar changes page or mode; each call reloads the dots for the
        // visible range.
        calendarView.setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener() {
            public void onViewChanged(Day day) {
                System.out.println("view changed");
                if (day != null) {
                    //月或周切换则重新刷新页面
                    if (lastDay == null || !lastDay.compareTo(day)) {
                        lastDay = day;
                        // Records shown belong to another period, so they are dropped before the
                        // new data arrives.
                        timelineAdapter.clearDaySigns();
                    }
                    // The day string tells parseMonthSigns which date should also have its
                    // timeline loaded if it has records.
                    getSignsInMonth(Day.getDayString(day));
                }
            }

        });
        // With a query begin date the calendar opens at that date with the box checked; otherwise
        // it starts in week view.
        if (dtm != null){
            calendarView.revertToDate(0,beginCalendar);
            checkBox.setChecked(true);
        }else {
            calendarView.setViewMode(ExtendedCalendarView.WEEK_VIEW);
        }
        calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener() {
            public void onDayClicked(AdapterView view, View v, int position, long id, Day day) {
                progressDialog.show();
                // Clearing first keeps the previous day's rows from showing while the request
                // runs.
                timelineAdapter.clearDaySigns();//先清空数据
                getSignsInDay(Day.getDayString(day));
            }
        });
        timeLineListView = (XListView)signView.findViewById(R.id.timeline_listview);
        TextView emptyView = (TextView)signView.findViewById(R.id.empty_text);
        timeLineListView.setEmptyView(emptyView);
        // Only pull-to-refresh is on; it calls onRefresh, which reloads the focused day.
        timeLineListView.setPullLoadEnable(false);
        timeLineListView.setPullRefreshEnable(true);
        timeLineListView.setXListViewListener(this);
        timelineAdapter=new XSignTimelineAdapter();
        timelineAdapter.setUserid(userId);
        timeLineListView.setAdapter(timelineAdapter);
        timeLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position runs one higher than the adapter index, so i - 1 picks the
                // tapped record.
                XSingleDaySign info = (XSingleDaySign)timelineAdapter.getItem(i - 1);
                // A record opens a detail screen only when it has both a business number and a
                // result; the result text is matched for 出差, 请假 and 外勤 in that order, so the first
                // match wins and any other result does nothing.
                if (null != info && !TextUtils.isEmpty(info.bsno)&& !TextUtils.isEmpty(info.signresult)) {
                    Intent intent = new Intent();
                    if (info.signresult.contains("出差")) {
                        intent.setClass(getActivity(), BusinessDetailActivity.class);
                        intent.putExtra("evectionno", info.bsno);
                        startActivity(intent);
                    } else if (info.signresult.contains("请假")) {
                        intent.setClass(getActivity(), LeaveDetailActivity.class);
                        intent.putExtra("leaveno", info.bsno);
                        startActivity(intent);
                    } else if (info.signresult.contains("外勤")) {
                        // Field-sign details go through that activity's own launcher, which also
                        // takes the org and user.
                        OuterSignDetailActivity.gotoSignInfoActivity(getActivity(),info.bsno,orgNo,userId);
                    }
                }
            }
        });
    }

    private void showDescDialog(String signDesc) {
        AlertDialog.Builder descDiloag = new AlertDialog.Builder(getActivity());
        descDiloag.setTitle("情况说明");
        descDiloag.setMessage(signDesc);
        descDiloag.setNegativeButton("确定", null);
        descDiloag.create().show();

    }

    /**
     * 初始化计数视图
     */
    private void initCountView(){
        countView =  LayoutInflater.from(getActivity()).inflate(R.layout.single_count_layout, null);
        dateTextView = (TextView)countView.findViewById(R.id.date_title);
        // The title shows the month that lies count steps from now; getMonthCount sends this text
        // as yearmonth, so it must be set before that request.
        dateTextView.setText(DateFormatUtil.getYm(count));
        normalPb = (ProgressBar)countView.findViewById(R.id.normal_bar);
        outerPb = (ProgressBar)countView.findViewById(R.id.outer_bar);
        delayPb = (ProgressBar)countView.findViewById(R.id.delay_bar);
        aheadPb = (ProgressBar)countView.findViewById(R.id.ahead_bar);
        missPb = (ProgressBar)countView.findViewById(R.id.miss_bar);
        leavePb = (ProgressBar)countView.findViewById(R.id.leave_bar);
        travelPb = (ProgressBar)countView.findViewById(R.id.travel_bar);
        overPb = (ProgressBar)countView.findViewById(R.id.over_bar);
        normalNum = (TextView)countView.findViewById(R.id.normal_num);
        outerNum = (TextView)countView.findViewById(R.id.outer_num);
        delayNum = (TextView)countView.findViewById(R.id.delay_num);
        aheadNum = (TextView)countView.findViewById(R.id.ahead_num);
        missNum = (TextView)countView.findViewById(R.id.miss_num);
        leaveNum = (TextView)countView.findViewById(R.id.leave_num);
        travelNum = (TextView)countView.findViewById(R.id.travel_num);
        overNum = (TextView)countView.findViewById(R.id.over_num);
        normalImg = (ImageView) countView.findViewById(R.id.normal_arrow);
        outerImg = (ImageView) countView.findViewById(R.id.outer_arrow);
        delayImg = (ImageView) countView.findViewById(R.id.delay_arrow);
        aheadImg = (ImageView) countView.findViewById(R.id.ahead_arrow);
        missImg = (ImageView) countView.findViewById(R.id.miss_arrow);
        leaveImg = (ImageView) countView.findViewById(R.id.leave_arrow);
        travelImg = (ImageView) countView.findViewById(R.id.travel_arrow);
        overImg = (ImageView) countView.findViewById(R.id.over_arrow);
        normalLv = (LinearLayout)countView.findViewById(R.id.normal_layout);
        outLv = (LinearLayout)countView.findViewById(R.id.out_layout);
        delayLv = (LinearLayout)countView.findViewById(R.id.delay_layout);
        aheadLv = (LinearLayout)countView.findViewById(R.id.ahead_layout);
        missLv = (LinearLayout)countView.findViewById(R.id.miss_layout);
        travelLv = (LinearLayout)countView.findViewById(R.id.travel_layout);
        leaveLv = (LinearLayout)countView.findViewById(R.id.leave_layout);
        overLv = (LinearLayout)countView.findViewById(R.id.over_layout);
        Button preBtn = (Button)countView.findViewById(R.id.previous);
        Button nextBtn = (Button)countView.findViewById(R.id.next);

        preBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        normalLv.setOnClickListener(this);
        outLv.setOnClickListener(this);
        delayLv.setOnClickListener(this);
        aheadLv.setOnClickListener(this);
        missLv.setOnClickListener(this);
        travelLv.setOnClickListener(this);
        leaveLv.setOnClickListener(this);
        overLv.setOnClickListener(this);
        // Run once so the rows' clickability and arrows match the count texts before any data
        // arrives.
        setListenerEnable();

    }

    /**
     * 获取月份内每日数据
     * @param date 月份参照日(yyyy-MM-dd)
     */
    private void getSignsInMonth(final String date) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", orgNo);
        params.addBodyParameter("userid", userId);
        // Start and end are the range the calendar currently shows, not only the month of date.
        params.addBodyParameter("start", calendarView.getStartDay());
        params.addBodyParameter("end", calendarView.getEndDay());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getSingleMonthSigns"), params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the dialog is hidden and a toast shown; calendar dots stay as
                        // they were.
                        dismissDialog();
                        Utils.showCustomToast(getActivity(), R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseMonthSigns(responseInfo.result, date);
                    }
                });
    }

    /**
     * 解析月份内每日数据
     * @param result 服务端响应数据
     * @param date 月份参照日(yyyy-MM-dd)
     */
    private void parseMonthSigns(String result, String date) {
        try {
            JSONObject obj = new JSONObject(result);
            String msgInfo=obj.optString("msginfo");
            if("success".equals(obj.optString("result"))){
                JSONArray array = obj.optJSONArray("rows");
                // Dots are set on the calendar's own Day objects, and the list is handed back
                // afterwards so the calendar redraws.
                List<Day> dayList = calendarView.getDayList();
                for(int i = 0; i< array.length(); i++){
                    String title = array.optJSONObject(i).optString("title");
                    for(int j = 0; j<dayList.size(); j++){
                        Day day = dayList.get(j);
                        // Cells whose day number is 0 never get a dot; the others are dotted when
                        // their yyyy-MM-dd string equals the row title.
                        if(day.getDay() != 0){
                            if(Day.getDayString(day).equals(title)) {
                                day.setShowDot(true);
                            }
                        }
                        dayList.set(j, day);

                    }
                    // If the reference date is among the titles its timeline is loaded too;
                    // otherwise the timeline stays as it is.
                    if(date.equals(title)) getSignsInDay(date);
                }
                calendarView.setDayList(dayList);
                dismissDialog();
            }else{
                dismissDialog();
                return;
        }

        }catch (Exception e){
            dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * 获取当日数据
     * @param date 当日日期(yyyy-MM-dd)
     */
    private void getSignsInDay(String date){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", orgNo);
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("date", date);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSingleDaySigns"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                Utils.showCustomToast(getActivity(), R.string.request_failed);
                // Stops the pull-refresh spinner in case this load came from onRefresh.
                timeLineListView.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                parseDaySigns(responseInfo.result);
                timeLineListView.stopRefresh();
            }
        });
    }

    /**
     * 解析当日签到数据
     * @param result 服务端响应数据
     */
    private void parseDaySigns(String result){
        System.out.println("timeline result is " + result);
        try {
            JSONObject obj = new JSONObject(result);
            obj.optString("msginfo");
            if ("success".equals(obj.optString("result"))) {
                JSONArray array = obj.optJSONArray("rows");
                // fastjson maps each row object onto XSingleDaySign by field name.
                List<XSingleDaySign> signs = JSON.parseArray(array.toString(), XSingleDaySign.class);
                // The adapter's rows are replaced; on a non-success reply the list keeps what it
                // had, which the day-click and calendar-change paths clear beforehand but
                // onRefresh does not.
                timelineAdapter.setDaySigns(signs);
            }
            return;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs after success, after an error and after the early return alike.
            timeLineListView.stopRefresh();
        }
    }

    /**
     * 上一个月
     */
    private void previousMonth(){
        // Steps one month back; the title changes before getMonthCount reads it as yearmonth.
        count--;
        dateTextView.setText(DateFormatUtil.getYm(count));
        // Zeroed first so the old month's numbers are not shown while the request runs, and the
        // rows are disabled meanwhile.
        clearData();
        getMonthCount();
    }

    /**
     * 下一个月
     */
    private void nextMonth(){
        // Steps one month forward, in the same order as previousMonth.
        count++;
        dateTextView.setText(DateFormatUtil.getYm(count));
        clearData();
        getMonthCount();
    }

    /**
     * 切换或更新月份前，重置计数视图
     */
    private void clearData(){
        normalPb.setProgress(0);
        outerPb.setProgress(0);
        delayPb.setProgress(0);
        aheadPb.setProgress(0);
        missPb.setProgress(0);
        leavePb.setProgress(0);
        travelPb.setProgress(0);
        overPb.setProgress(0);
        normalNum.setText("0");
        outerNum.setText("0");
        delayNum.setText("0");
        aheadNum.setText("0");
        missNum.setText("0");
        leaveNum.setText("0");
        travelNum.setText("0");
        overNum.setText("0");
        setListenerEnable();
    }

    /**
     * 设置详情栏可点击状态
     */
    private void setListenerEnable(){
        // A row is clickable only when its count text is non-empty and not "0"; its arrow follows
        // the same test and is otherwise INVISIBLE, so the layout keeps its space.
        boolean isNormalEn=!TextUtils.isEmpty(normalNum.getText())&&!"0".equals(normalNum.getText());
        boolean isOutEn=!TextUtils.isEmpty(outerNum.getText())&&!"0".equals(outerNum.getText());
        boolean isDelayEn=!TextUtils.isEmpty(delayNum.getText())&&!"0".equals(delayNum.getText());
        boolean isAheadEn=!TextUtils.isEmpty(aheadNum.getText())&&!"0".equals(aheadNum.getText());
        boolean isMissEn=!TextUtils.isEmpty(missNum.getText())&&!"0".equals(missNum.getText());
        boolean isTravelEn=!TextUtils.isEmpty(travelNum.getText())&&!"0".equals(travelNum.getText());
        boolean isLeaveEn=!TextUtils.isEmpty(leaveNum.getText())&&!"0".equals(leaveNum.getText());
        boolean isOverEn=!TextUtils.isEmpty(overNum.getText())&&!"0".equals(overNum.getText());
        normalLv.setEnabled(isNormalEn);
        outLv.setEnabled(isOutEn);
        delayLv.setEnabled(isDelayEn);
        aheadLv.setEnabled(isAheadEn);
        missLv.setEnabled(isMissEn);
        travelLv.setEnabled(isTravelEn);
        leaveLv.setEnabled(isLeaveEn);
        overLv.setEnabled(isOverEn);
        normalImg.setVisibility(isNormalEn?View.VISIBLE:View.INVISIBLE);
        outerImg.setVisibility(isOutEn ? View.VISIBLE:View.INVISIBLE);
        delayImg.setVisibility(isDelayEn ? View.VISIBLE:View.INVISIBLE);
        aheadImg.setVisibility(isAheadEn?View.VISIBLE:View.INVISIBLE);
        missImg.setVisibility(isMissEn?View.VISIBLE:View.INVISIBLE);
        travelImg.setVisibility(isTravelEn?View.VISIBLE:View.INVISIBLE);
        leaveImg.setVisibility(isLeaveEn?View.VISIBLE:View.INVISIBLE);
        overImg.setVisibility(isOverEn?View.VISIBLE:View.INVISIBLE);
    }


    private void redirect(View view){
        Intent intent = new Intent(getActivity(), SignCountHomeActivity.class);
        // Each row maps to a tab index and a type code, passed on as they stand; an unlisted id
        // keeps index 0 and an empty code.
        int index = 0;
        String typ = "";
        switch (view.getId()){
            case R.id.normal_layout:
                index = 0;
                typ = "N";
                break;
            case R.id.out_layout:
                index = 1;
                typ = "AW";
                break;
            case R.id.travel_layout:
                index = 2;
                typ = "OW";
                break;
            case R.id.leave_layout:
                index = 3;
                typ = "V";
                break;
            case R.id.delay_layout:
                index = 4;
                typ = "L";
                break;
            case R.id.ahead_layout:
                index = 5;
                typ = "E";
                break;
            case R.id.miss_layout:
                index = 6;
                typ = "SP";
                break;
            case R.id.over_layout:
                index = 7;
                typ = "VW";
                break;
        }
        intent.putExtra("index",index);
        intent.putExtra("typ",typ);
        // count lets the detail screen open on the same month as this tally.
        intent.putExtra("count", count);
        intent.putExtra("userid", userId);
        intent.putExtra("username", username);
        intent.putExtra("orgno", orgNo);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The previous and next buttons, the calendar switch and the tally rows share this
        // listener; any other id is treated as a tally row.
        switch (view.getId()){
            case R.id.previous:
                previousMonth();
                break;
            case R.id.next:
                nextMonth();
                break;
                case R.id.switch_layout :
                    // Mode 0 switches to week view and unchecks the box, and any other mode
                    // switches to month view and checks it, keeping the box in step with the
                    // calendar.
                    if(calendarView.getViewMode() == 0) {
                        calendarView.setViewMode(ExtendedCalendarView.WEEK_VIEW);
                        checkBox.setChecked(false);
                    }else{
                        calendarView.setViewMode(ExtendedCalendarView.MONTH_VIEW);
                        checkBox.setChecked(true);
                    }
                    break;
            default:
                redirect(view);

        }

    }

    /**
     * 获取本月统计数据
     */
    private void getMonthCount(){
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", orgNo);
        params.addBodyParameter("userid", userId);
        // The month is sent as the title text, so it follows count through DateFormatUtil.getYm.
        params.addBodyParameter("yearmonth",dateTextView.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("countSingleSignByMonth"), params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        dismissDialog();
                        Utils.showCustomToast(getActivity(), R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissDialog();
                        parseSignTyps(responseInfo.result);
                    }
                });

    }

    private void dismissDialog(){
        if(progressDialog != null)progressDialog.dismiss();
    }

    /**
     * 解析考勤方式统计数据
     *
     * @param result 服务端返回数据
     */
    private void parseSignTyps(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            String msgInfo=obj.optString("msginfo");
            if("success".equals(obj.optString("result"))){
                // Each bar shows the category's share of total as a whole percent, rounded down
                // but at least 1 when the count is positive: 3 of 40 gives (int)7.5 = 7, and 1 of
                // 300 gives (int)0.33 = 0, raised to 1. A count of 0 or less is used unchanged.
                int total = obj.optInt("total");
                int temp;
                JSONObject normalObj = obj.optJSONObject("normal");
                // optInt yields 0 when num is absent, but a missing section object makes the next
                // line throw and ends parsing in the catch.
                temp = normalObj.optInt("num");
                normalNum.setText(temp + "");
                normalPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);

                JSONObject outerObj = obj.optJSONObject("outer");
                temp = outerObj.optInt("num");
                outerNum.setText(temp + "");
                outerPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);

                JSONObject delayObj = obj.optJSONObject("delay");
                temp = delayObj.optInt("num");
                delayNum.setText(temp + "");
                delayPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);

                JSONObject aheadObj = obj.optJSONObject("ahead");
                temp = aheadObj.optInt("num");
                aheadNum.setText(temp + "");
                aheadPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);

                JSONObject misObj = obj.optJSONObject("miss");
                // From here getInt throws when num is absent, so a missing value also jumps to the
                // catch and later counters keep their earlier values.
                temp = misObj.getInt("num");
                missNum.setText(temp + "");
                missPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);


                JSONObject levObj = obj.optJSONObject("leave");
                temp = levObj.getInt("num");
                leaveNum.setText(temp + "");
                leavePb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);


                JSONObject travObj = obj.optJSONObject("travel");
                temp = travObj.getInt("num");
                travelNum.setText(temp + "");
                travelPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);


                JSONObject overObj = obj.optJSONObject("overwork");
                temp = overObj.getInt("num");
                overNum.setText(temp + "");
                overPb.setProgress(temp > 0 ? Math.max(1,(int)(temp * 1.0 / total * 100)) :temp);
            }else{
                // A non-success reply toasts the server's msginfo and leaves the counters as they
                // were.
                Utils.showCustomToast(getActivity(),msgInfo);
                return;
            }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Row clickability is recomputed from whatever counts were written, even after an
                // error or the early return.
                setListenerEnable();
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the calendar's focused day without clearing the list first; the
        // adapter's rows are replaced when a success reply is parsed.
        Day day = calendarView.getFocusDay();
        getSignsInDay(Day.getDayString(day));
    }

    @Override
    public void onLoadMore() {

    }
}
