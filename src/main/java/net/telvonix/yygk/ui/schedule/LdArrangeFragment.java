/*
 * Displays a week calendar above a pull-to-refresh list of work schedules, caching server results
 * per date and showing either one selected day or the whole visible range. loadData posts the
 * calendar's start and end days, and parseResponse rebuilds beanMap (date title to schedules) and
 * groupBeanList (schedules inside the calendar's valid range), then refreshes the calendar dots
 * and the list. The static ScheduleRecyclerAdapter.showGroup flag picks which collection the list
 * shows, and the activity's calendar listener toggles it. Delete and follow/unfollow post to the
 * server and, on success, edit the cached beans in place. calendarView and recyclerAdapter are
 * created in initViewAndEvents, and every other method here uses them.
 */
package net.telvonix.yygk.ui.schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.ui.sign.calendarView.Day;
import net.telvonix.yygk.ui.sign.calendarView.ExtendedArrangeCalendarView;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LdArrangeFragment extends BaseLzFragment implements XRecyclerView.LoadingListener {

    /**
     * Request code passed when opening ScheduleDetailActivity from an item click.
     */
    private static final int REQUEST_ADD = 343;


    XRecyclerView xRecyclerView;
    ExtendedArrangeCalendarView calendarView;
    /**
     * Sent as the "order" body parameter on every list request; nothing in this class changes it.
     */
    String order = "1";
    LdScheduleMainActivity.OnScheduleClickListener onScheduleClickListener;
    private ScheduleRecyclerAdapter recyclerAdapter;
    /**
     * Schedules whose date title lies inside the calendar's valid start/end range; the list shows
     * these when showGroup is true.
     */
    private List<ScheduleBean> groupBeanList = new ArrayList<>();
    /**
     * Keyed by each row's "title", which must match the Day.getDayString format because day clicks
     * and dot updates look days up with that string.
     */
    private HashMap<String, List<ScheduleBean>> beanMap = new HashMap<>();
    private CustomProgressDialog progressDialog;
    /**
     * Selected day string; it stays null until a day is clicked or the view changes, so
     * beanMap.get then yields null for setData.
     */
    private String dateTime;

    public static LdArrangeFragment newInstance() {
        Bundle args = new Bundle();
        LdArrangeFragment fragment = new LdArrangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onUserFirstVisible() {
        loadData();
        initListener();
    }

    /**
     * Builds the toggle listener, registers it with the activity, then puts the view into
     * single-day mode with the grid shown.
     */
    private void initListener() {
        onScheduleClickListener = new LdScheduleMainActivity.OnScheduleClickListener() {
            @Override
            public void clickCalendar() {
                // When grouped, switches back to the grid and the selected day's list; otherwise
                // hides the grid and shows every schedule in the range.
                if (ScheduleRecyclerAdapter.showGroup) {
                    calendarView.setGridViewVisible(true);
                    ScheduleRecyclerAdapter.showGroup = false;
                    recyclerAdapter.showAllTime(false);
                    recyclerAdapter.setData(beanMap.get(dateTime));
                } else {
                    calendarView.setGridViewVisible(false);
                    ScheduleRecyclerAdapter.showGroup = true;
                    recyclerAdapter.showAllTime(true);
                    recyclerAdapter.setData(groupBeanList);
                }
            }
        };
        // onUserInvisible unregisters this listener, so onUserVisible has to register it again
        // each time the fragment returns.
        LdScheduleMainActivity.registerScheduleListen(onScheduleClickListener, false);

        calendarView.setGridViewVisible(true);
        recyclerAdapter.showAllTime(false);
        recyclerAdapter.setData(beanMap.get(dateTime));
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        initListener();

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        LdScheduleMainActivity.unregisterScheduleListen();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_ld_arrange;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        initCalendar(rootView);
        xRecyclerView = (XRecyclerView) rootView.findViewById(R.id.activity_schedule_recyclerView);

        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.setPullRefreshEnabled(true);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setAdapter(recyclerAdapter = new ScheduleRecyclerAdapter(getActivity()));
        xRecyclerView.setLoadingListener(this);
        recyclerAdapter.setOnItemClickListener(new ScheduleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ScheduleBean scheduleBean) {
                // The schedule number identifies the item for the detail screen.
                ScheduleDetailActivity.goMyActivity(getActivity(), scheduleBean.getScheduleno(), REQUEST_ADD);
            }

            @Override
            public void onItemLongClick(final ScheduleBean scheduleBean) {
                // Deletion only runs after the user confirms; the negative button has no listener
                // and just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(Utils.getTip_delete())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSchedule(scheduleBean);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }

            @Override
            public void onItemFollow(ScheduleBean scheduleBean) {
                updateFollowingSchedule(scheduleBean);
            }
        });
    }

    /**
     * 初始化calendarView
     */
    private void initCalendar(View view) {

        calendarView = (ExtendedArrangeCalendarView) view.findViewById(R.id.sign_calendarView);

        calendarView.setCalendarTitle(true);
        calendarView.setGesture(ExtendedArrangeCalendarView.LEFT_RIGHT_GESTURE);
        calendarView.setOnViewChangedListener(new ExtendedArrangeCalendarView.OnViewChangedClickListener() {
            @Override
            public void onViewChanged(Day day) {
                dateTime = Day.getDayString(day);
                loadData();
            }
        });
        calendarView.setBackground(R.color.custom_diver);
        calendarView.setViewMode(ExtendedArrangeCalendarView.WEEK_VIEW);

        calendarView.showMonthTextStyle(true, R.color.common_blue, R.color.white);
        calendarView.setOnDayClickListener(new ExtendedArrangeCalendarView.OnDayClickListener() {
            @Override
            public void onDayClicked(AdapterView adapterView, View view, int i, long l, Day day) {
                // Day clicks only switch the list to cached data; no request is made.
                dateTime = Day.getDayString(day);
                recyclerAdapter.setData(beanMap.get(dateTime));

            }
        });
    }

    /**
     * Shares the lazily created progress dialog with updateFollowingSchedule and builds its
     * parameters from the login user directly, not from getParams_2.
     */
    private void deleteSchedule(final ScheduleBean scheduleBean) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("scheduleno", scheduleBean.getScheduleno());
        params.addBodyParameter("userid", App.ctx.getLoginUser().getUserId());
        params.addBodyParameter("orgno", App.ctx.getLoginUser().getOrgNo());

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("scheDeleteMySchedule"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("Response", "Response is " + responseInfo.result);
                        progressDialog.dismiss();
                        xRecyclerView.refreshComplete();
                        // Success is judged by the raw response text containing "success", not by
                        // parsed JSON.
                        if (responseInfo.result.contains("success")) {
                            // The bean's title is the date key set in parseResponse, so it leads
                            // to the day list holding this bean; it is removed from both caches so
                            // both list modes stay in step before the dots are redrawn.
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
                        xRecyclerView.refreshComplete();
                        Utils.toast(R.string.request_failed);
                    }
                });


    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Fetches schedules for the calendar's current start-to-end span; refreshComplete runs on both
     * paths so the pull-to-refresh indicator always stops.
     */
    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("startdate", calendarView.getStartDay());
        params.addBodyParameter("enddate", calendarView.getEndDay());
        params.addBodyParameter("order", order);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkScheduleList"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        xRecyclerView.refreshComplete();
                        parseResponse(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        xRecyclerView.refreshComplete();
                        Utils.toast(R.string.request_failed);
                    }
                });
    }

    /**
     * An empty response leaves the caches and list as they were; otherwise both caches are cleared
     * first and rebuilt row by row.
     */
    private void parseResponse(String responseInfo) {
        if (!TextUtils.isEmpty(responseInfo)) {
            try {

                beanMap.clear();
                groupBeanList.clear();

                JSONObject object = new JSONObject(responseInfo);
                // optJSONArray returns null when "rows" is absent; the length call then throws and
                // the catch below ends parsing.
                JSONArray rowsArray = object.optJSONArray("rows");
                for (int i = 0; i < rowsArray.length(); i++) {
                    JSONObject jsonObject = rowsArray.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    List<ScheduleBean> tempList = new ArrayList<>();
                    JSONArray eventsArray = jsonObject.optJSONArray("events");
                    for (int j = 0; j < eventsArray.length(); j++) {
                        String event = eventsArray.optString(j);
                        // Each event is a JSON string parsed by fastjson and stamped with its
                        // row's date title, which later serves as its beanMap key.
                        ScheduleBean scheduleBean = JSON.parseObject(event, ScheduleBean.class);
                        scheduleBean.setTitle(title);
                        tempList.add(scheduleBean);
                    }
                    beanMap.put(title, tempList);
                    // Plain string comparison, inclusive at both ends, so it orders dates
                    // correctly only when titles and bounds share one fixed-width, zero-padded
                    // format.
                    if (title.compareTo(calendarView.getAvalidStartDay()) >= 0 && title.compareTo(calendarView.getAvalidEndDay()) <= 0) {
                        groupBeanList.addAll(tempList);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            updateCalendarDot();
            Log.e("showGroup1", "" + ScheduleRecyclerAdapter.showGroup);
            // The static flag decides which cache the list shows after a reload, so the toggle
            // state survives refreshes.
            if (ScheduleRecyclerAdapter.showGroup) {
                recyclerAdapter.setData(groupBeanList);
            } else {
                recyclerAdapter.setData(beanMap.get(dateTime));

            }
        }
    }

    /**
     * Rewrites each calendar cell's beans from beanMap so the dots match the caches; cells without
     * an entry end up empty.
     */
    private void updateCalendarDot() {
        List<Day<ScheduleBean>> dayList = calendarView.getDayList();
        for (int i = 0; i < dayList.size(); i++) {
            Day<ScheduleBean> day = dayList.get(i);
            // Cells whose getDay is 0 are skipped and keep their beans.
            if (day.getDay() != 0) {
                String daytime = Day.getDayString(day);
                day.getmBeans().clear();
                List<ScheduleBean> list = beanMap.get(daytime);
                if (list != null) {
                    day.addBeans(day, beanMap.get(daytime));
                }

            }
            // The day is changed in place, so this set and setDayList hand the same list back to
            // the calendar.
            dayList.set(i, day);
        }
        calendarView.setDayList(dayList);
    }
    /**
     * Sends "unfollow" when the following flag contains "1" and "follow" otherwise; the flag
     * itself changes only after the server confirms.
     */
    private void updateFollowingSchedule(final ScheduleBean bean) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", bean.getScheduleno());
        String mark = "follow";
        if (bean.getFollowing().contains("1")) {
            mark = "unfollow";
        }
        params.addBodyParameter("handletype", mark);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("scheUpdateFollowingSchedule"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        if (responseInfo.result.contains("success")) {
                            // Flips the local flag from "1" to "0" or back, so the success toast
                            // below reads the new state.
                            String mark="0";
                            if (bean.getFollowing().contains("1")) {
                                mark = "0";
                            } else {
                                mark = "1";
                            }
                            bean.setFollowing(mark);
                            recyclerAdapter.notifyDataSetChanged();
                            Utils.toast(bean.getFollowing().equals("1") ? "关注成功" : "取消关注成功");
                        } else {
                            // The flag is unchanged here, so "1" means an unfollow attempt failed
                            // and anything else means a follow attempt failed.
                            Utils.toast(bean.getFollowing().equals("1") ? "取消关注失败" : "关注失败");
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Only the dialog is dismissed on failure; the bean's following flag is
                        // left as it was.
                        progressDialog.dismiss();
                        Utils.toast(R.string.request_failed);
                    }
                });
    }
}
