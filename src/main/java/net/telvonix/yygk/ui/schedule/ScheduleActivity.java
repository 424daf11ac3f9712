/*
 * Shows schedule items for the calendar's visible date range, either per selected day under a
 * month grid or as a whole-month list. loadData posts the tab's type and the calendar's start and
 * end days; parseResponse rebuilds beanMap, keyed by each row title, and groupBeanList, holding
 * only rows inside the month's valid range. updateCalendarDot then pushes each day's items into
 * the calendar cells, and the adapter gets whichever collection its showGroup flag selects.
 * dateTime, the selected day key, is shared by clicks, the toggle, adding and parsing. Delete and
 * follow replies change these collections in place.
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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.calendarView.Day_new;
import net.telvonix.yygk.ui.view.calendarView.ExtendedCalendarView_new;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleActivity extends BaseActivity {
    /**
     * Used for both the add screen and the detail screen, so a RESULT_OK from either one triggers
     * a reload in onActivityResult.
     */
    private static final int REQUEST_ADD = 343;

    /**
     * Filter value sent to the server. Tab 0 gives "3" and tab 1 gives "0"; any later tab n gives
     * n-1, so tab 2 sends "1" and tab 3 sends "2".
     */
    private String type = "3";
    /**
     * Key for beanMap lookups. It only finds items when it has the same form as the row titles the
     * server returns.
     */
    private String dateTime;
    /**
     * Row title to that row's items. Its contents are replaced as a whole only after a response
     * parses completely.
     */
    private HashMap<String, List<ScheduleBean>> beanMap = new HashMap<>();
    /**
     * Items from rows whose title falls within the calendar's valid month range; shown in list
     * mode.
     */
    private List<ScheduleBean> groupBeanList = new ArrayList<>();
    /**
     * The second header button's view; its icon is swapped on every toggle.
     */
    private HeaderRightItem toggleView;

    private LinearLayout gridLyt;
    private ExtendedCalendarView_new<ScheduleBean> calendarView;
    private TextView todayText;

    private LinearLayout listLyt;
    private TextView dateText;
    private ImageView leftImage;
    private ImageView rightImage;

    private TabLayout tabLayout;
    private XRecyclerView recyclerView;
    private ScheduleRecyclerAdapter recyclerAdapter;

    private ImageView addImg;
    private CustomProgressDialog progressDialog;
    /**
     * Incremented per request so that a success callback can tell whether a newer request was
     * started after its own.
     */
    private int loadSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        dateTime = DateFormatUtil.getNowDateHString(); // 初始时间
        initHeader();
        initView();
        initEvent();
        // refresh() reaches loadData through the loading listener set in initEvent and also shows
        // the pull indicator. onResume issues its own load as well; loadSeq lets the later request
        // win.
        recyclerView.postDelayed(new Runnable() { // 延迟加载
            @Override
            public void run() {
                recyclerView.refresh();
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and every return to the foreground, which also picks up changes made
        // on other screens.
        loadData();
    }

    private void initHeader() {
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        List<HeaderRightBean> rightBeanList = new ArrayList<>();
        rightBeanList.add(new HeaderRightBean(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScheduleActivity.this, ScheduleSearchActivity.class)); // 全文搜索界面
            }
        }));
        // showGroup true means list mode showing groupBeanList; false means grid mode showing only
        // the selected day's items. Going back to grid passes beanMap.get(dateTime), which is null
        // when that day has no row.
        rightBeanList.add(new HeaderRightBean(R.drawable.ic_schedule_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerAdapter.showGroup) {
                    toggleView.setImageRes(R.drawable.ic_schedule_list, PixelUtils.dp2px(12));
                    gridLyt.setVisibility(View.VISIBLE);
                    listLyt.setVisibility(View.GONE);
                    recyclerAdapter.showGroup = false;
                    recyclerAdapter.setData(beanMap.get(dateTime));
                } else {
                    toggleView.setImageRes(R.drawable.ic_schedule_calendar, PixelUtils.dp2px(12));
                    gridLyt.setVisibility(View.GONE);
                    listLyt.setVisibility(View.VISIBLE);
                    // The list header copies the calendar's month label as it reads at toggle
                    // time.
                    dateText.setText(calendarView.getMonthText().getText().toString());
                    recyclerAdapter.showGroup = true;
                    recyclerAdapter.setData(groupBeanList);
                }
            }
        }));
        // Index 1 assumes setRight returns views in the order of rightBeanList, making it the
        // toggle button.
        toggleView = headerLayout.setRight(rightBeanList).get(1);
    }

    private void initView() {
        /** 日历视图 */
        gridLyt = (LinearLayout)findViewById(R.id.activity_schedule_gridLyt);
        calendarView = (ExtendedCalendarView_new)findViewById(R.id.activity_schedule_calendarView);
        calendarView.setViewMode(ExtendedCalendarView_new.MONTH_VIEW);
        calendarView.setGesture(ExtendedCalendarView_new.LEFT_RIGHT_GESTURE);
        todayText = new TextView(mActivity);
        todayText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        todayText.setPadding(PixelUtils.dp2px(8), PixelUtils.dp2px(4),
                PixelUtils.dp2px(8), PixelUtils.dp2px(4));
        todayText.setText("今天");
        todayText.setTextColor(getResources().getColor(R.color.black3));
        todayText.setTextSize(14);
        todayText.setBackgroundResource(R.drawable.rectangle_stroke_black3_2);
        // The "today" label is placed inside the calendar's own left container rather than in this
        // layout.
        calendarView.getLeftcontainer().addView(todayText);
        /** 列表视图 */
        listLyt = (LinearLayout)findViewById(R.id.activity_schedule_listLyt);
        leftImage = (ImageView)findViewById(R.id.activity_schedule_listLyt_leftImage);
        rightImage = (ImageView)findViewById(R.id.activity_schedule_listLyt_rightImage);
        dateText = (TextView)findViewById(R.id.activity_schedule_listLyt_dateText);
        dateText.setText(calendarView.getMonthText().getText().toString());
        /** 页签列表 */
        tabLayout = (TabLayout)findViewById(R.id.activity_schedule_tabLayout);
        recyclerView = (XRecyclerView)findViewById(R.id.activity_schedule_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh only; the whole range arrives in one response, so there is no paging.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(recyclerAdapter = new ScheduleRecyclerAdapter(mActivity));
        addImg = (ImageView)findViewById(R.id.activity_schedule_addImage);
        // Hidden at start to match tab 0; only tab 1 shows it.
        addImg.setVisibility(View.GONE);
    }

    private void initEvent() {
        addImg.setOnClickListener(new View.OnClickListener() { // 添加按钮监听
            @Override
            public void onClick(View v) {
                // The selected day is passed as the default date for the new item.
                ScheduleAddActivity.goMyActivity(mActivity, null, dateTime, REQUEST_ADD);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() { // 页签切换监听
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    type = "3"; // 全部
                    addImg.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    type = "0"; // 我创建的
                    addImg.setVisibility(View.VISIBLE);
                } else {
                    type = "" + (tab.getPosition() - 1);
                    addImg.setVisibility(View.GONE);
                }
                // Every tab change reloads, because type is part of the request.
                recyclerView.refresh(); // loadData()
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        calendarView.setOnDayClickListener(new ExtendedCalendarView_new.OnDayClickListener<DynamicInfoBean>() { // 日历日点击监听
            @Override
            public void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day_new<DynamicInfoBean> day) {
                Log.d("OnDayClick", "click item is " + position);
                // A day click only re-reads cached beanMap; no request is sent.
                dateTime = day.getDayString(day);
                recyclerAdapter.setData(beanMap.get(dateTime));
            }
        });
        calendarView.setOnViewChangedListener(new ExtendedCalendarView_new.OnViewChangedClickListener<DynamicInfoBean>() { // 日历页变更监听
            @Override
            public void onViewChanged(Day_new<DynamicInfoBean> day) {
                // A page change moves the calendar's start and end days, so the data is fetched
                // again for the new range.
                dateTime = day.getDayString(day);
                loadData();
            }
        });
        todayText.setOnClickListener(new View.OnClickListener() { // 返回今日监听
            @Override
            public void onClick(View v) {
                int pos = calendarView.dayPos();
                dateTime = DateFormatUtil.getNowDateHString();
                // A negative dayPos() takes the revertToToday path, which changes the page and so
                // reloads. Otherwise only the highlighted flag_date moves to today and cached
                // items are shown.
                if (pos < 0) {
                    calendarView.revertToToday(calendarView.getViewMode());
                    loadData();
                } else {
                    calendarView.mAdapter.flag_date = new Day_new<>(ScheduleActivity.this, Calendar.getInstance());
                    calendarView.mAdapter.notifyDataSetChanged();
                    recyclerAdapter.setData(beanMap.get(dateTime));
                }
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() { // 列表前一页
            @Override
            public void onClick(View v) {
                // The list-mode arrows reuse the calendar's own prev button. The header label is
                // read 150 ms later, so it reflects the page after the click has been handled.
                calendarView.getPrev().performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dateText.setText(calendarView.getMonthText().getText().toString());
                    }
                }, 150);
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() { // 列表后一页
            @Override
            public void onClick(View v) {
                // Same as the left arrow, using the calendar's next button.
                calendarView.getNext().performClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dateText.setText(calendarView.getMonthText().getText().toString());
                    }
                }, 150);
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() { // 刷新列表
            @Override
            public void onRefresh() {
                // The only loading path driven by the pull gesture; onLoadMore stays empty because
                // loading more is disabled.
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerAdapter.setOnItemClickListener(new ScheduleRecyclerAdapter.OnItemClickListener() { // 详情项点击监听
            @Override
            public void onItemClick(ScheduleBean scheduleBean) {
                // The detail screen is opened with the same request code, so a RESULT_OK from it
                // also reloads.
                ScheduleDetailActivity.goMyActivity(mActivity, scheduleBean.getScheduleno(), REQUEST_ADD);
            }

            @Override
            public void onItemLongClick(final ScheduleBean scheduleBean) {
                // Deleting needs a confirmation; the cancel button only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(Utils.getTip_delete())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteSchedule(scheduleBean);
                            }
                        }).setNegativeButton("取消", null);
                builder.create().show();
            }

            @Override
            public void onItemFollow(ScheduleBean scheduleBean) {
                updateFollowingSchedule(scheduleBean);
            }
        });
    }

    private void loadData() {
        // Each request captures its own number. For example, if a tab change starts request 5 and
        // a page change then starts request 6, a late reply to 5 sees 5 != 6 and is dropped.
        final int seq = ++loadSeq;
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from App; type, the date range and order are appended to them.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("startdate", calendarView.getStartDay());
        params.addBodyParameter("enddate", calendarView.getEndDay());
        params.addBodyParameter("order", "0");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheGetScheduleList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Completed before the sequence check, so the pull indicator stops even when a
                // stale reply is dropped.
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

    private void parseResponse(String result) {
        // An empty or null body is ignored silently: no toast, and the current data is kept.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Parsed into local collections first. If parsing throws partway, the previous
                // data stays and an error is shown.
                HashMap<String, List<ScheduleBean>> newMap = new HashMap<>();
                List<ScheduleBean> newGroupList = new ArrayList<>();
                JSONObject object = new JSONObject(result);
                JSONArray rowsArray = object.optJSONArray("rows");
                // A response without "rows" throws here and is reported by the catch.
                for (int i = 0; i < rowsArray.length(); ++i) {
                    JSONObject jsonObject = rowsArray.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    List<ScheduleBean> tempList = new ArrayList<>();
                    // A row without "events" makes eventsArray null; the length() call then
                    // throws, and the whole response is rejected by the catch.
                    JSONArray eventsArray = jsonObject.optJSONArray("events");
                    for (int j = 0; j < eventsArray.length(); ++j) {
                        // Each event is re-serialized with optString and mapped by fastjson onto
                        // ScheduleBean.
                        ScheduleBean scheduleBean = JSON.parseObject(eventsArray.optString(j), ScheduleBean.class);
                        // Tags each item with its row title so deleteSchedule can find the item's
                        // bucket in beanMap.
                        scheduleBean.setTitle(title);
                        tempList.add(scheduleBean);
                    }
                    // If two rows share a title, the later one replaces the earlier in newMap, but
                    // the items of both still go into newGroupList when they are in range.
                    newMap.put(title, tempList);
                    // This is a plain string comparison, inclusive at both ends. It orders days
                    // correctly only when titles and bounds share a fixed-width, zero-padded
                    // format.
                    if (title.compareTo(calendarView.getAvalidStartDay()) >= 0
                            && title.compareTo(calendarView.getAvalidEndDay()) <= 0) // 该月中的日程
                        newGroupList.addAll(tempList);
                }
                // Cleared and refilled instead of reassigned, so any holder of these same map and
                // list objects sees the new contents.
                beanMap.clear();
                beanMap.putAll(newMap);
                groupBeanList.clear();
                groupBeanList.addAll(newGroupList);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.toast(R.string.request_failed);
                return;
            }

            // Calendar cells are refreshed before the list, using the freshly built beanMap.
            updateCalendarDot();
            if (recyclerAdapter.showGroup) { // 设置列表数据
                recyclerAdapter.setData(groupBeanList);
            } else {
                recyclerAdapter.setData(beanMap.get(dateTime));
            }
        }
    }

    /**
     * For each cell whose day is not 0, it clears the cell's bean list and adds that day's items
     * from beanMap. Cells with day 0 are left untouched. The updated list is then handed back to
     * the calendar.
     */
    private void updateCalendarDot() { // 更新日历日Bean
        List<Day_new<ScheduleBean>> dayList = calendarView.getDayList();
        for (int i = 0; i < dayList.size(); ++i) {
            Day_new<ScheduleBean> day = dayList.get(i);
            if (day.getDay() != 0) {
                String daytime = Day_new.getDayString(day);
                // Cleared even when the day has no entry, so items removed since the last load no
                // longer appear on the cell.
                day.getmBeans().clear();
                List<ScheduleBean> list = beanMap.get(daytime);
                if (list != null) {
                    day.addBeans(day, beanMap.get(daytime));
                }
            }
            dayList.set(i, day);
        }
        calendarView.setDayList(dayList);
    }

    private void deleteSchedule(final ScheduleBean scheduleBean) { // 删除日程
        // Created lazily and shared with follow requests.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("scheduleno", scheduleBean.getScheduleno());
        params.addBodyParameter("userid", App.ctx.getLoginUser().getUserId());
        params.addBodyParameter("orgno", App.ctx.getLoginUser().getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheDeleteMySchedule"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("Response", "Response is " + responseInfo.result);
                progressDialog.dismiss();
                recyclerView.refreshComplete();
                // Success is judged by the substring "success" appearing anywhere in the body.
                if (responseInfo.result.contains("success")) {
                    // The item's title, set during parsing, selects its beanMap bucket. The item
                    // is also removed from the month list.
                    beanMap.get(scheduleBean.getTitle()).remove(scheduleBean);
                    groupBeanList.remove(scheduleBean);
                    // The adapter is only notified, not given new data, so the removal shows
                    // through the lists it already holds.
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

    private void updateFollowingSchedule(final ScheduleBean scheduleBean) { // 更新动态关注状态
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", scheduleBean.getScheduleno());
        // A following value containing "1" sends "unfollow"; any other value sends "follow".
        params.addBodyParameter("handletype", scheduleBean.getFollowing().contains("1") ? "unfollow" : "follow");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheUpdateFollowingSchedule"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if (responseInfo.result.contains("success")) {
                    // The flag is flipped only after the server reports success. The toast then
                    // reads the new value.
                    scheduleBean.setFollowing(scheduleBean.getFollowing().contains("1") ? "0" : "1");
                    recyclerAdapter.notifyDataSetChanged();
                    Utils.toast(scheduleBean.getFollowing().equals("1") ? "关注成功" : "取消关注成功");
                 } else {
                    // The flag is unchanged here, so "1" means an unfollow attempt failed.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for this request code with RESULT_OK; a cancel keeps the cached data.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD) {
            loadData();
        }
    }

}
