/*
 * Shows the user's schedules for the calendar's visible date span in one of two modes: a month
 * grid with the selected day's items below it, or a flat list of every item in the valid span.
 * loadData posts the current type filter and the calendar's start and end days. parseResponse
 * rebuilds beanMap (row title to schedules) and groupBeanList, then updateCalendarDot copies each
 * day's list into the grid cells and the adapter is refreshed for the current mode. dateTime holds
 * the selected day and keys every beanMap lookup. The mode lives in the static
 * ScheduleRecyclerAdapter.showGroup, which clickCalendar flips when the host activity's header
 * toggle is pressed while this fragment is registered.
 */
package net.telvonix.yygk.ui.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.calendarView.Day_new;
import net.telvonix.yygk.ui.view.calendarView.ExtendedCalendarView_new;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LdScheduleFragment extends BaseLzFragment {
    /**
     * Request code used both for the add screen and the detail screen, so a RESULT_OK from either
     * one reaches onActivityResult and triggers a reload.
     */
    private static final int REQUEST_ADD=343;
    private LinearLayout gridLyt;

    private ExtendedCalendarView_new<ScheduleBean> calendarView;
    private TextView todayText;

    private LinearLayout listLyt;
    private ImageView leftImage;
    private TextView dateText;
    private ImageView rightImage;

    private TabLayout tabLayout;
    private XRecyclerView recyclerView;
    private ScheduleRecyclerAdapter recyclerAdapter;
    private ImageView addImg;
    private CustomProgressDialog progressDialog;
    /**
     * Incremented by every loadData call. Each callback compares its captured value with this
     * field, so only the newest request's data is applied. For example, if loads 4 and 5 are in
     * flight and 4 returns last, 4 != 5 and that response is dropped.
     */
    private int loadSeq;

    /**
     * Value sent as the "type" body parameter. Tab 0 maps to "3", tab 1 to "0", and any later tab
     * n maps to n-1.
     */
    private String type = "3";

    private HeaderRightItem toggleView;

    /**
     * Keyed by each server row's "title" and looked up with Day_new.getDayString values. The
     * entries are replaced only after a complete parse.
     */
    private HashMap<String, List<ScheduleBean>> beanMap = new HashMap<>();
    /**
     * Selected day string, set by a day click, a calendar view change or the today button. Until
     * one of these runs it is null, and beanMap.get(null) finds no list.
     */
    private String dateTime;
    /**
     * Events from rows whose title falls inside the calendar's valid start and end days. The list
     * mode shows these.
     */
    private List<ScheduleBean> groupBeanList = new ArrayList<>();
    LdScheduleMainActivity.OnScheduleClickListener onScheduleClickListener;

    public static LdScheduleFragment newInstance() {
        LdScheduleFragment fragment = new LdScheduleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onUserFirstVisible() {
        initEvent();
        // initListener uses views that initViewAndEvents assigns, so it runs after them on first
        // visibility.
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens appear without a manual
        // refresh.
        loadData();
    }

    /**
     * Registers the toggle callback with the host activity, passing false so the shared mode flag
     * and the header icon go back to grid mode. It then forces the grid layout visible and shows
     * the cached list for dateTime. This runs on first visibility and on every later
     * onUserVisible, so returning to this page always starts in grid mode.
     */
    private void initListener() {
        onScheduleClickListener = new LdScheduleMainActivity.OnScheduleClickListener() {
            @Override
            public void clickCalendar() {
                // Grid mode shows only the selected day's items. List mode shows every item in the
                // valid span, with the month label copied into the list header because the
                // calendar is hidden there.
                if (recyclerAdapter.showGroup) {
                    gridLyt.setVisibility(View.VISIBLE);
                    listLyt.setVisibility(View.GONE);
                    recyclerAdapter.showGroup = false;
                    recyclerAdapter.setData(beanMap.get(dateTime));
                } else {
                    gridLyt.setVisibility(View.GONE);
                    listLyt.setVisibility(View.VISIBLE);
                    dateText.setText(calendarView.getMonthText().getText().toString());
                    recyclerAdapter.showGroup = true;

                    recyclerAdapter.setData(groupBeanList);
                }
            }
        };
        // false selects grid mode, matching the visibility set just below.
        LdScheduleMainActivity.registerScheduleListen(onScheduleClickListener,false);

        //加载日历默认视图
        gridLyt.setVisibility(View.VISIBLE);
        listLyt.setVisibility(View.GONE);
        recyclerAdapter.setData(beanMap.get(dateTime));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_ld_schedule;
    }

    @Override
    protected void initViewAndEvents(View rootView) {

        gridLyt= (LinearLayout) rootView.findViewById(R.id.activity_schedule_gridLyt);
        calendarView= (ExtendedCalendarView_new) rootView.findViewById(R.id.activity_schedule_calendarView);
        calendarView.setViewMode(ExtendedCalendarView_new.MONTH_VIEW);
        calendarView.setGesture(ExtendedCalendarView_new.LEFT_RIGHT_GESTURE);
        // The "today" button is built in code and inserted into the calendar's left container. Its
        // click handler is set in initEvent.
        todayText=new TextView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        todayText.setLayoutParams(params);
        todayText.setPadding(PixelUtils.dp2px(8),PixelUtils.dp2px(4),PixelUtils.dp2px(8),PixelUtils.dp2px(4));
        todayText.setText("今天");
        todayText.setTextColor(getResources().getColor(R.color.black3));
        todayText.setTextSize(14);
        todayText.setBackgroundResource(R.drawable.rectangle_stroke_black3_2);
        calendarView.getLeftcontainer().addView(todayText);

        listLyt= (LinearLayout) rootView.findViewById(R.id.activity_schedule_listLyt);
        leftImage= (ImageView) rootView.findViewById(R.id.activity_schedule_listLyt_leftImage);
        rightImage= (ImageView) rootView.findViewById(R.id.activity_schedule_listLyt_rightImage);
        dateText= (TextView) rootView.findViewById(R.id.activity_schedule_listLyt_dateText);
        dateText.setText(calendarView.getMonthText().getText().toString());

        tabLayout= (TabLayout) rootView.findViewById(R.id.activity_schedule_tabLayout);

        recyclerView= (XRecyclerView) rootView.findViewById(R.id.activity_schedule_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pulling the list down calls onRefresh, which runs loadData. Load-more stays off because
        // one request returns the whole date span.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerAdapter=new ScheduleRecyclerAdapter(getActivity());


        recyclerView.setAdapter(recyclerAdapter);

        addImg= (ImageView) rootView.findViewById(R.id.activity_schedule_addImage);
        // Hidden at first because tab 0 is selected by default. Only tab 1 shows it.
        addImg.setVisibility(View.GONE);

        // Wires every listener, so all the views above must already be assigned.
        initEvent();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Registers again because onUserInvisible clears the activity's static listener reference.
        initListener();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        //注销OnScheduleClickListener
        LdScheduleMainActivity.unregisterScheduleListen();
    }

    /**
     * 注册各控件的事件监听
     * */

    private void initEvent() {
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen with no existing schedule and the selected day. Its result
                // comes back through onActivityResult with REQUEST_ADD.
                ScheduleAddActivity.goMyActivity(getActivity(),null,dateTime,REQUEST_ADD);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition()==0){
                    type="3";
                    addImg.setVisibility(View.GONE);
                }else if(tab.getPosition()==1){
                    type="0";
                    addImg.setVisibility(View.VISIBLE);
                }else{
                    // For example, position 2 sends "1" and position 3 sends "2".
                    type=tab.getPosition()-1+"";
                    addImg.setVisibility(View.GONE);
                }
                // Starts the refresh that the LoadingListener below answers with loadData, using
                // the new type.
                recyclerView.refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        calendarView.setOnDayClickListener(new ExtendedCalendarView_new.OnDayClickListener<DynamicInfoBean>() {
            @Override
            public void onDayClicked(AdapterView<?> adapter, View view, int idx, long id, Day_new<DynamicInfoBean> dayNew) {
                Log.d("OnDayClick", "click item is " + idx);
                // A day click only changes the selection and shows the cached list for that day,
                // with no network request.
                dateTime = Day_new.getDayString(dayNew);
                recyclerAdapter.setData(beanMap.get(dateTime));
            }
        });

        calendarView.setOnViewChangedListener(new ExtendedCalendarView_new.OnViewChangedClickListener<DynamicInfoBean>() {
            @Override
            public void onViewChanged(Day_new<DynamicInfoBean> dayNew) {
                // A view change moves the date span that loadData sends, so the data is fetched
                // again.
                dateTime = Day_new.getDayString(dayNew);
                loadData();
            }
        });
        todayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If dayPos is negative, revertToToday moves the grid and the span changes, so the
                // data is reloaded. Otherwise only the adapter's highlighted date moves to today
                // and the cached list for today is shown.
                int pos = calendarView.dayPos();
                dateTime= DateFormatUtil.getNowDateHString();
                if (pos < 0) {
                    calendarView.revertToToday(calendarView.getViewMode());
                    loadData();
                }else{
                    calendarView.mAdapter.flag_date = new Day_new(getActivity(), Calendar.getInstance());
                    calendarView.mAdapter.notifyDataSetChanged();
                    recyclerAdapter.setData(beanMap.get(dateTime));
                }

            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.getPrev().performClick();
                // Reads the month label 150 ms after the simulated prev click, so the list header
                // copies the calendar's updated label.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dateText.setText(calendarView.getMonthText().getText().toString());
                    }
                }, 150);
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.getNext().performClick();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dateText.setText(calendarView.getMonthText().getText().toString());
                    }
                }, 150);
            }
        });

        // Each loadData callback calls refreshComplete, which stops the pull indicator on both
        // success and failure.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        recyclerAdapter.setOnItemClickListener(new ScheduleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ScheduleBean scheduleBean) {
                // The detail screen shares REQUEST_ADD, so a RESULT_OK from it also reloads the
                // list.
                ScheduleDetailActivity.goMyActivity(getActivity(),scheduleBean.getScheduleno(),REQUEST_ADD);
            }

            @Override
            public void onItemLongClick(final ScheduleBean scheduleBean) {
                // A long press asks for confirmation first. Only the positive button calls
                // deleteSchedule.
                new AlertDialog.Builder(getActivity()).setMessage(Utils.getTip_delete())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteSchedule(scheduleBean);
                            }
                        }).setNegativeButton("取消", null).create().show();
            }

            @Override
            public void onItemFollow(ScheduleBean scheduleBean) {
                updateFollowingSchedule(scheduleBean);
            }
        });

    }

    private void loadData(){
        // Captures this request's sequence number for the staleness check in onSuccess.
        final int seq = ++loadSeq;
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=App.ctx.getParams_2();
        params.addBodyParameter("type",type+"");
        // The date span comes from the calendar view, so it follows the month currently shown.
        params.addBodyParameter("startdate",calendarView.getStartDay());
        params.addBodyParameter("enddate",calendarView.getEndDay());
        params.addBodyParameter("order","0");

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheGetScheduleList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before the staleness check, so the refresh indicator stops even when the
                // response is dropped.
                recyclerView.refreshComplete();
                if (seq != loadSeq) return;
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                recyclerView.refreshComplete();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * An empty response leaves the previous data and views untouched. Otherwise the rows are
     * parsed into new collections first. A missing "rows" or "events" array throws inside the try,
     * which keeps the previous data and shows an error; dots and list are refreshed only after a
     * full parse.
     */
    private void parseResponse(String result) {
        if(!TextUtils.isEmpty(result)){
            try {
                HashMap<String, List<ScheduleBean>> newMap = new HashMap<>();
                List<ScheduleBean> newGroupList = new ArrayList<>();
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String title = obj.optString("title");
                    List<ScheduleBean> tempList = new ArrayList<>();
                    JSONArray jsonArray1 = obj.optJSONArray("events");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        // Each event gets its row title, which deleteSchedule later uses to find
                        // its list in beanMap.
                        ScheduleBean scheduleBean = JSON.parseObject(jsonArray1.optString(j), ScheduleBean.class);
                        scheduleBean.setTitle(title);
                        tempList.add(scheduleBean);
                    }
                    newMap.put(title,tempList);
                    //在选择时间内才展开
                    if(title.compareTo(calendarView.getAvalidStartDay())>=0&&title.compareTo(calendarView.getAvalidEndDay())<=0){
                        newGroupList.addAll(tempList);
                    }
                }
                // Refills the existing map and list in place instead of replacing them, so the
                // fields keep the same objects that other code already holds.
                beanMap.clear();
                beanMap.putAll(newMap);
                groupBeanList.clear();
                groupBeanList.addAll(newGroupList);
            }catch (Exception e){
                e.printStackTrace();
                Utils.toast(R.string.request_failed);
                return;
            }
            updateCalendarDot();
            // Rebinds the adapter for whichever mode is active: the whole span in list mode, or
            // only the selected day in grid mode.
            if(recyclerAdapter.showGroup){
                recyclerAdapter.setData(groupBeanList);
            }else{
                recyclerAdapter.setData(beanMap.get(dateTime));
            }
        }
    }

    /**
     * Clears every cell with a nonzero day and fills it again from beanMap under its day string,
     * then hands the list back to the calendar. Because each cell is cleared first, a day whose
     * schedules are gone loses its dot. Cells whose day is 0 are left untouched.
     */
    private void updateCalendarDot() {
        List<Day_new<ScheduleBean>> dayList = calendarView.getDayList();
        for (int i = 0; i < dayList.size(); i++) {
            Day_new<ScheduleBean> dayNew = dayList.get(i);
            if (dayNew.getDay() == 0) {
                continue;
            }
            String daytime = Day_new.getDayString(dayNew);
            dayNew.getmBeans().clear();
            List<ScheduleBean> list = beanMap.get(daytime);
            if (list != null) {
                dayNew.addBeans(dayNew, beanMap.get(daytime));
            }
            dayList.set(i, dayNew);
        }
        calendarView.setDayList(dayList);
    }

    /**
     * 删除日程
     */
    private void deleteSchedule(final ScheduleBean scheduleBean) {
        // One progress dialog is created on first use and reused by both deleteSchedule and
        // updateFollowingSchedule.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("scheduleno", scheduleBean.getScheduleno());
        // Unlike loadData, this builds fresh RequestParams and adds the user id and org number
        // explicitly.
        params.addBodyParameter("userid", App.ctx.getLoginUser().getUserId());
        params.addBodyParameter("orgno", App.ctx.getLoginUser().getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheDeleteMySchedule"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Response", "Response is " + responseInfo.result);
                progressDialog.dismiss();
                recyclerView.refreshComplete();
                // Success means the response body contains "success".
                if (responseInfo.result.contains("success")) {
                    // Updates the local data without a reload. The item is removed from its day's
                    // list, found through the title that parseResponse set, and from
                    // groupBeanList. The calendar dots are then redrawn.
                    beanMap.get(scheduleBean.getTitle()).remove(scheduleBean);
                    groupBeanList.remove(scheduleBean);
                    recyclerAdapter.notifyDataSetChanged();
                    updateCalendarDot();
                    Utils.toast("动态已删除");
                } else {
                    Utils.toast("删除动态失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                recyclerView.refreshComplete();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * 关注日程
     */
    private void updateFollowingSchedule(final ScheduleBean scheduleBean) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", scheduleBean.getScheduleno());
        // A following value containing "1" sends "unfollow". Any other value sends "follow".
        params.addBodyParameter("handletype", scheduleBean.getFollowing().contains("1") ? "unfollow" : "follow");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheUpdateFollowingSchedule"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if (responseInfo.result.contains("success")) {
                    // After success the local flag flips: a value containing "1" becomes "0", and
                    // anything else becomes "1".
                    scheduleBean.setFollowing(scheduleBean.getFollowing().contains("1") ? "0" : "1");
                    recyclerAdapter.notifyDataSetChanged();
                    Utils.toast(scheduleBean.getFollowing().equals("1") ? "关注成功" : "取消关注成功");
                } else {
                    // On failure the flag is unchanged, so the message reflects the action that
                    // was attempted.
                    Utils.toast(scheduleBean.getFollowing().contains("1") ? "取消关注失败" : "关注失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this screen's request code with RESULT_OK, which covers results from
        // both the add screen and the detail screen.
        if(resultCode==Activity.RESULT_OK&&requestCode==REQUEST_ADD){
            loadData();
        }
    }

}
