/*
 * Shows one weekly report in three tabbed pages (last week's report, this week's plan, problems)
 * and drives its life cycle against the server. With no report number it starts a new report: the
 * user picks a report date, the Sunday-to-Saturday week around it is computed, and
 * createWeekReport asks the server to create it before loadData fetches the detail. A draft
 * (status "00") can be saved or submitted through a bottom popup, which gathers the three
 * fragments' forms into one JSON body, while other statuses pass canEdit false to the fragments
 * and get no operations button. In search mode ("0") two arrows step a shared Calendar one week at
 * a time and reload that week. Loaded data goes from loadData through getReportCommList into
 * setCommData, which fills the header views and hands the same bean and ReportCommBean list to
 * every fragment.
 */
package net.telvonix.yygk.ui.weekreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommResp;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView_new;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ViewManager;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportInfoBean;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:周报详情
 */

public class WeekReportInfoActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView textStartdate;
    private TextView textEnddate;
    private TextView textReporter;
    private TextView textReporter_middle;
    private TextView textDept;
    private TextView textCreateDate;
    private TextView textApplyDate;
    private TextView textApplyTime;
    private TextView textDateRange;
    private TextView textTitle;
    private LastReportFragment lastreportFragment;
    private NextPlanFragment nextplanFragment;
    private ProblemFragment problemFragment;

    private TextView startTextView;
    private LinearLayout week_report_header;
    private LinearLayout week_report_middle;
    private LinearLayout reportanalysis_date_change;
    private ImageView reportanalysis_list_arrow_left;
    private ImageView reportanalysis_list_arrow_right;
    private LinearLayout week_report_body;
    private TextView week_index;
    /**
     * Anchor date for the shown week; every range and label is computed from a clone of it, and
     * only the date picker, the loads and the arrow handlers move it.
     */
    private Calendar calendar;

    private LinearLayout ApplyDateLyt;


    /**
     * Empty means a new report not yet created on the server; it is replaced by the number the
     * server returns after create, load or save.
     */
    private String reportno;
    private String status;
    /**
     * True for drafts (status "00") and for new reports; fixed in initView and handed to each
     * fragment when it is created.
     */
    private boolean canEdit;
    /**
     * "0" selects the week-browsing layout with arrows and the middle info block; any other value,
     * null included, shows the header block instead.
     */
    private String search;
    private String NostartTime;
    /**
     * Week range sent by loadData; null until the first search-mode response or an arrow click
     * sets it, while the new-report path keeps its range in the bean.
     */
    private String startTime;
    private String endTime;
    /**
     * Holds the running instance from onCreate on; onDestroy clears it only while it still points
     * at itself, so destroying an older instance does not drop a newer one.
     */
    public static WeekReportInfoActivity current = null;
    private String createDate;


    /**
     * Popup operations in display order; a clicked position indexes back into this list, so names
     * and commands must stay aligned.
     */
    List<OperationCmd> cmds = new ArrayList<>();
    private WeekReportInfoBean weekReportInfoBean;
    /**
     * Empty on the first load; in search mode it takes the reporter id from the response, so later
     * week loads ask for the same reporter.
     */
    private String applyid = "";
    /**
     * One list shared by reference with all three fragments through setData; setCommData clears
     * and refills it in place rather than replacing it.
     */
    private final List<ReportCommBean> reportCommBeanList = new ArrayList<>();

    /**
     * Starts the activity with the three extras that onCreate reads back; an empty or null
     * reportno opens the new-report flow.
     */
    public static void goMyActivity(Context context, String reportno, String status, String search) {
        Intent intent = new Intent(context, WeekReportInfoActivity.class);
        intent.putExtra("reportno", reportno);
        intent.putExtra("status", status);
        intent.putExtra("search", search);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_report_info);
        current = this;
        reportno = getIntent().getStringExtra("reportno");
        status = getIntent().getStringExtra("status");
        search = getIntent().getStringExtra("search");
        calendar = Calendar.getInstance();
        // Seeds the bean with the logged-in user and today's date, so a new report has a reporter
        // and create date before the user picks anything.
        if (weekReportInfoBean == null) {
            weekReportInfoBean = new WeekReportInfoBean();
            weekReportInfoBean.setReporterid(App.ctx.getLoginUser().getUserId());
            weekReportInfoBean.setReporter(App.ctx.getLoginUser().getUserName());
            weekReportInfoBean.setCreatedate(DateFormatUtil.getYMD(new Date()));
        }

        // initView must run first: initData writes to the views and fragments it looks up, and
        // updateCmdView fills cmds before the popup can be opened.
        initView();
        initData();
        initEvent();
        updateCmdView();
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // Computed before the fragments below are built, because each newInstance call receives
        // it.
        canEdit = "00".equals(status) || TextUtils.isEmpty(reportno);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("周报详情");
        ApplyDateLyt = (LinearLayout) findViewById(R.id.ApplyDateLyt);

        week_report_header = (LinearLayout) findViewById(R.id.week_report_header);
        week_report_middle = (LinearLayout) findViewById(R.id.week_report_middle);
        week_report_body = (LinearLayout) findViewById(R.id.week_report_body);
        textStartdate = (TextView) findViewById(R.id.textStartdate);
        textEnddate = (TextView) findViewById(R.id.textEnddate);
        textReporter = (TextView) findViewById(R.id.textReporter);
        textCreateDate = (TextView) findViewById(R.id.textCreateDate);
        textApplyDate = (TextView) findViewById(R.id.textApplyDate);
        textDept = (TextView) findViewById(R.id.textDept_middle);
        textReporter_middle = (TextView) findViewById(R.id.textReporter_middle);
        textApplyTime = (TextView) findViewById(R.id.textApplyTime);
        textDateRange = (TextView) findViewById(R.id.textDateRange);
        textTitle = (TextView) findViewById(R.id.textTitle);

        tabLayout = (TabLayout) findViewById(R.id.activity_week_report_info_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.activity_week_report_info_viewPager);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(lastreportFragment = LastReportFragment.newInstance(canEdit));
        fragmentList.add(nextplanFragment = NextPlanFragment.newInstance(canEdit));
        fragmentList.add(problemFragment = ProblemFragment.newInstance(canEdit));

        // These fragment fields may later be swapped for the attached instances in
        // MyAdapter.instantiateItem.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps every page instantiated, not only the neighbours
        // of the current one, so setData and saveOrUpdate can reach all three.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        reportanalysis_date_change = (LinearLayout) findViewById(R.id.report_analysis_detail_date_change);

        reportanalysis_list_arrow_left = (ImageView) findViewById(R.id.reportanalysis_list_arrow_left);
        reportanalysis_list_arrow_left.setOnClickListener(this);
        reportanalysis_list_arrow_right = (ImageView) findViewById(R.id.reportanalysis_list_arrow_right);
        reportanalysis_list_arrow_right.setOnClickListener(this);

        startTextView = (TextView) findViewById(R.id.reportanalysis_list_month);
        week_index = (TextView) findViewById(R.id.week_index);

        // Search mode shows the arrow bar and the middle info block and hides the header; every
        // other mode does the reverse.
        if ("0".equals(search)) {
            reportanalysis_date_change.setVisibility(View.VISIBLE);
            week_report_header.setVisibility(View.GONE);
            week_report_middle.setVisibility(View.VISIBLE);
        } else {
            reportanalysis_date_change.setVisibility(View.GONE);
            week_report_header.setVisibility(View.VISIBLE);
            week_report_middle.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // New report: only the header with reporter, create date and computed week is shown, and
        // the right button creates the report on the server.
        if (TextUtils.isEmpty(reportno)) {
            headerLayout.showTitle("新建周报");
            headerLayout.setRightText("下一步");
            week_report_body.setVisibility(View.GONE);
            ApplyDateLyt.setVisibility(View.GONE);
            textReporter.setText(weekReportInfoBean.getReporter());
            textCreateDate.setText(weekReportInfoBean.getCreatedate());
            // Example: a create date on a Wednesday gives a start date on the Sunday three days
            // earlier and an end date on the Saturday three days later.
            calendar.setTime(DateUtil.parseDate(weekReportInfoBean.getCreatedate()));
            updateEditStartAndEndTime();
            textStartdate.setText(weekReportInfoBean.getStartdate());
            textEnddate.setText(weekReportInfoBean.getEnddate());

            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createWeekReport();
                }
            });
        } else {
            // Existing report: both branches run the same blockAllChildView call on the header,
            // and only a draft gets the save/submit operations button.
            week_report_body.setVisibility(View.VISIBLE);
            if ("00".equals(status)) {
                headerLayout.showTitle("新建周报");
                headerLayout.setRightText("操作");
                headerLayout.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOperPop();
                    }
                });
                new ViewManager(week_report_header, WeekReportInfoActivity.class).blockAllChildView(week_report_header);
            } else {
                headerLayout.showTitle("周报详情");
                new ViewManager(week_report_header, WeekReportInfoActivity.class).blockAllChildView(week_report_header);
            }

            // startTime and endTime are still null on this first load; in search mode the response
            // fills them in.
            loadData();
        }
    }

    private void initEvent() {
        textCreateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date moves the calendar to it, recomputes the bean's week range, then
                // refreshes the shown dates and title; updateTitle reads the calendar, so it has
                // to come after setTime.
                DateChooseView_new.pickDate(WeekReportInfoActivity.this, textCreateDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weekReportInfoBean.setCreatedate(textCreateDate.getText().toString());
                        createDate = weekReportInfoBean.getCreatedate();
                        calendar.setTime(DateUtil.parseDate(createDate));
                        updateEditStartAndEndTime();
                        textStartdate.setText(weekReportInfoBean.getStartdate());
                        textEnddate.setText(weekReportInfoBean.getEnddate());
                        updateTitle();
                    }
                });
            }
        });
    }

    /**
     * Pager adapter over the fixed fragment list, with tab titles supplied by getPageTitle.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds instead
            // of the one from getItem, as after the activity is recreated; reassigning the fields
            // keeps them pointing at the page that is attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                lastreportFragment = (LastReportFragment) fragment;
            } else if (position == 1) {
                nextplanFragment = (NextPlanFragment) fragment;
            } else if (position == 2) {
                problemFragment = (ProblemFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            switch (position) {
                case 0:
                    title = "上周报告";
                    break;
                case 1:
                    title = "本周计划";
                    break;
                case 2:
                    title = "问题";
                    break;
                default:
                    // Positions beyond the three known pages fall back to the base class, which
                    // returns null.
                    title = super.getPageTitle(position);
                    break;
            }
            return title;
        }
    }

    /**
     * 保存调用
     *
     * @param type
     */
    private void saveOrUpdate(String type) {
        // Submitting (type "1") needs at least one entry in both the last-report and next-plan
        // lists, while saving ("0") skips this check; both types then run each fragment's form
        // check in order and stop at the first failure.
        if ("1".equals(type) && (lastreportFragment.listAdapter.lastBeanList.size() == 0 || nextplanFragment.listAdapter.nextBeanList.size() == 0)) {
            Utils.toast("请先将周报添加完整！");
            return;
        }
        if (!lastreportFragment.checkLastForm()) {
            return;
        }

        if (!nextplanFragment.checkNextForm()) {
            return;
        }

        if (!problemFragment.checkProblemForm()) {
            return;
        }

        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // The type goes through unchanged and must be one of the two operTyp values set in
        // updateCmdView.
        params.addBodyParameter("type", type);//0->保存 1->提交
        params.addBodyParameter("totaljson", getTotalJson());
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("saveOrUpdateWeekReport"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // On success the returned number is kept and the activity closes; any other
                    // result shows the server message and leaves the form open for another try.
                    if ("success".equals(object.optString("result"))) {
                        WeekReportInfoActivity.this.toast("保存成功");
                        reportno = object.optString("reportno");
                        finish();
                    } else {
                        WeekReportInfoActivity.this.toast(object.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                WeekReportInfoActivity.this.toast(R.string.request_failed);
            }
        });

    }

    /**
     * Gathers the whole report into one JSON string: identity and week range from the bean,
     * deleted item numbers from the next-plan and problem adapters, and the three form arrays. A
     * JSONException stops filling at the failing key, and whatever was put so far is still
     * returned.
     */
    private String getTotalJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("reportno", reportno);
            object.put("startdate", weekReportInfoBean.getStartdate());
            object.put("enddate", weekReportInfoBean.getEnddate());
            object.put("deletenextnos", nextplanFragment.listAdapter.getDeletedMxs());
            object.put("deleteproblemnos", problemFragment.listAdapter.getDeletedMxs());
            object.put("last", lastreportFragment.getLastFormArray());
            object.put("next", nextplanFragment.getNextFormArray());
            object.put("problem", problemFragment.getProblemFormArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("abc", "getTotalJson: " + object.toString());
        return object.toString();
    }

    /**
     * 加载详情
     */
    private void loadData() {
        // Sends reportno, the week range and applyid; which of them carry values depends on the
        // mode and on earlier loads.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("reportno", reportno);
        params.addBodyParameter("startdate", startTime);
        params.addBodyParameter("enddate", endTime);
        params.addBodyParameter("applyid", applyid);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWeekReportDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // On a failed result in search mode the body is still parsed into the bean and
                    // the middle texts are blanked, so values left from the previously shown week
                    // are cleared and the fragments get the newly parsed bean.
                    if (!"success".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("errormsg"));
                        if ("0".equals(search)) {
                            weekReportInfoBean = JSON.parseObject(responseInfo.result, WeekReportInfoBean.class);
                            if (weekReportInfoBean != null) {
                                reportno = weekReportInfoBean.getReportno();
                                textDept.setText("");
                                textReporter_middle.setText("");
                                textApplyTime.setText("");
                                textDateRange.setText("");
                                textTitle.setText("");
                                lastreportFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, false);
                                nextplanFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, false);
                                problemFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, false);
                            }
                        }
                    } else {
                        weekReportInfoBean = JSON.parseObject(responseInfo.result, WeekReportInfoBean.class);
                        if (weekReportInfoBean != null) {
                            // Non-draft reports go through getReportCommList, which fills the
                            // views only after that second request returns; drafts fill the header
                            // here and reuse the list as it currently stands.
                            if (!"00".equals(status)) {
                                reportno = weekReportInfoBean.getReportno();

                                if ("0".equals(search)) {
                                    endTime = weekReportInfoBean.getEnddate();
                                    applyid = weekReportInfoBean.getReporterid();
                                    // startTime is taken from the response only while still empty,
                                    // so after an arrow click the week the user chose is kept
                                    // rather than overwritten.
                                    if (TextUtils.isEmpty(startTime)) {
                                        startTime = weekReportInfoBean.getStartdate();
                                    }
                                    // Moving the calendar to the loaded start date lets the arrows
                                    // step from this week; updateStartAndEndTime then resets
                                    // startTime and endTime to that week's Sunday and Saturday.
                                    calendar.setTime(DateUtil.parseDate(startTime));
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                                    String firstday = simpleDateFormat.format(getFirstDayOfWeek(calendar).getTime());
                                    String lastDay = simpleDateFormat.format(getLastDayOfWeek(calendar).getTime());
                                    startTextView.setText(firstday + " - " + lastDay);
                                    updateStartAndEndTime();
                                    updateYearMonthWeek();
                                }
                                getReportCommList(false);
                            } else {
                                textStartdate.setText(weekReportInfoBean.getStartdate());
                                textEnddate.setText(weekReportInfoBean.getEnddate());
                                textReporter.setText(weekReportInfoBean.getReporter());
                                textCreateDate.setText(weekReportInfoBean.getCreatedate());
                                textApplyDate.setText(weekReportInfoBean.getApplydate());
                                textTitle.setText(weekReportInfoBean.getReporttitle());

                                // The apply date row appears only when the report carries an apply
                                // date.
                                if (TextUtils.isEmpty(weekReportInfoBean.getApplydate())) {
                                    ApplyDateLyt.setVisibility(View.GONE);
                                } else {
                                    ApplyDateLyt.setVisibility(View.VISIBLE);
                                }

                                lastreportFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, false);
                                nextplanFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, false);
                                problemFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Fetches the list for the current reportno asynchronously; the error passed to done is not
     * examined, only the result that came back.
     */
    public void getReportCommList(final boolean isScroll) {
        ActionUntil.getReportCommList(reportno, new ParseCallBack<ReportCommResp>() {

            @Override
            public void done(ReportCommResp result, Exception e) {
                setCommData(result, isScroll);
            }
        });
    }

    /**
     * Refreshes every header and middle text and all three fragments only when the response has a
     * non-null dplist; a result without dplist changes nothing and shows no message, and a null
     * result shows a toast.
     */
    private void setCommData(ReportCommResp result, boolean isScroll) {
        if (null != result) {
            if (null != result.dplist) {
                reportCommBeanList.clear();
                reportCommBeanList.addAll(result.dplist);
                textStartdate.setText(weekReportInfoBean.getStartdate());
                textEnddate.setText(weekReportInfoBean.getEnddate());
                textReporter.setText(weekReportInfoBean.getReporter());
                textCreateDate.setText(weekReportInfoBean.getCreatedate());
                textDept.setText(weekReportInfoBean.getDeptname());
                textReporter_middle.setText(weekReportInfoBean.getReporter());
                textApplyTime.setText(weekReportInfoBean.getApplydate());
                // The range reads as start date, the 至 separator, then end date.
                textDateRange.setText(weekReportInfoBean.getStartdate() + " 至 " + weekReportInfoBean.getEnddate());
                textTitle.setText(weekReportInfoBean.getReporttitle());
                textApplyDate.setText(weekReportInfoBean.getApplydate());

                if (TextUtils.isEmpty(weekReportInfoBean.getApplydate())) {
                    ApplyDateLyt.setVisibility(View.GONE);
                } else {
                    ApplyDateLyt.setVisibility(View.VISIBLE);
                }

                // isScroll is passed through unchanged from getReportCommList, and the initial
                // loads pass false.
                lastreportFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, isScroll);
                nextplanFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, isScroll);
                problemFragment.setData(weekReportInfoBean, reportno, reportCommBeanList, isScroll);
            }
        } else {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 生成周报
     */
    private void createWeekReport() {
        // Creation needs a create date; the start and end dates sent below were computed from it
        // by updateEditStartAndEndTime.
        if (TextUtils.isEmpty(weekReportInfoBean.getCreatedate())) {
            Utils.toast("请先选择报告日期！");
            return;
        }
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("startdate", weekReportInfoBean.getStartdate());
        params.addBodyParameter("enddate", weekReportInfoBean.getEnddate());
        params.addBodyParameter("createdate", weekReportInfoBean.getCreatedate());
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("createWeekReport"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equals(jsonObject.optString("result"))) {
                        Utils.toast("生成成功！");
                        // After creation the screen becomes an existing report: the header is
                        // blocked, the body shown, reportno stored and the right button switched
                        // to the save/submit popup before loadData fetches the detail. status is
                        // left as passed in, so unless it was "00" the load takes the non-draft
                        // path through getReportCommList.
                        new ViewManager(week_report_header, WeekReportInfoActivity.class).blockAllChildView(week_report_header);
                        week_report_body.setVisibility(View.VISIBLE);
                        reportno = jsonObject.optString("reportno");
                        headerLayout.setRightText("操作");
                        headerLayout.setRightTextListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showOperPop();
                            }
                        });
                        loadData();
                    } else {
                        Utils.toast(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("数据错误");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast("无法连接网络");
            }
        });
    }


    /**
     * Rebuilds the two operations; each operTyp equals the type that saveOrUpdate sends to the
     * server.
     */
    private void updateCmdView() {
        cmds.clear();
        OperationCmd operationCmd = new OperationCmd();
        operationCmd.operName = "保存";
        operationCmd.operTyp = "0";//0->保存
        cmds.add(operationCmd);

        OperationCmd operationCmd2 = new OperationCmd();
        operationCmd2.operName = "提交";
        operationCmd2.operTyp = "1";//1->提交
        cmds.add(operationCmd2);
    }

    /**
     * 展开操作弹窗
     */
    private void showOperPop() {
        // With no operations the popup is not shown at all.
        if (cmds == null || cmds.size() == 0)
            return;
        final List<String> names = new ArrayList<>();
        for (OperationCmd oper : cmds) {
            names.add(oper.operName);
        }

        new BottomPopupWindow().showPopupWindow(this, headerLayout, names, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The popup lists names in cmds order, so the clicked position picks the matching
                // command, and its operTyp selects save or submit.
                OperationCmd instance = cmds.get(position);
                String operTyp = instance.operTyp;
                if ("0".equals(operTyp)) {
                    saveOrUpdate("0");
                } else if ("1".equals(operTyp)) {
                    saveOrUpdate("1");
                }
            }
        });
    }


    /**
     * Writes the calendar's Sunday-to-Saturday range into the loadData request fields;
     * updateEditStartAndEndTime writes the same range into the bean for creating and saving
     * instead.
     */
    private void updateStartAndEndTime() {
        startTime = DateFormatUtil.format.format(getFirstDayOfWeek(calendar).getTime());
        endTime = DateFormatUtil.format.format(getLastDayOfWeek(calendar).getTime());
    }

    private void updateEditStartAndEndTime() {
        weekReportInfoBean.setStartdate(DateFormatUtil.format.format(getFirstDayOfWeek(calendar).getTime()));
        weekReportInfoBean.setEnddate(DateFormatUtil.format.format(getLastDayOfWeek(calendar).getTime()));
    }

    private void updateYearMonthWeek() {
        int year = calendar.get(Calendar.YEAR);
        // MONTH is zero-based, hence the +1, and WEEK_OF_MONTH counts weeks by the Calendar's
        // locale settings.
        int month = calendar.get(Calendar.MONTH) + 1;
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        week_index.setText(year + "年" + month + "月" + "第" + week + "周");
    }

    private void updateTitle() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        // Example: month index 2 with week 3 is shown as month 3, week 3, followed by the
        // Utils.getCstName() value and a fixed suffix.
        textTitle.setText(year + "年" + month + "月" + "第" + week + "周" + Utils.getCstName() + "工作周报");
    }

    private Calendar getFirstDayOfWeek(Calendar c) {
        // Works on a clone so the shared calendar is not moved. DAY_OF_WEEK runs from 1 for Sunday
        // to 7 for Saturday, and subtracting day_of_week - 1 days reaches Sunday: Wednesday (4)
        // steps back 3 days.
        Calendar cd = (Calendar) c.clone();
        int day_of_week = cd.get(Calendar.DAY_OF_WEEK);
        if (day_of_week == 0) {
            day_of_week = 7;
        }
        cd.add(Calendar.DATE, -day_of_week + 1);
        return cd;
    }

    //获取一周的最后一天(周六为最后一天)
    private Calendar getLastDayOfWeek(Calendar c) {
        Calendar cd = (Calendar) c.clone();
        int day_of_week = cd.get(Calendar.DAY_OF_WEEK);
        if (day_of_week == 0) {
            day_of_week = 7;
        }
        // Adding 7 - day_of_week reaches Saturday: Wednesday (4) steps ahead 3 days, and Saturday
        // (7) stays put.
        cd.add(Calendar.DATE, -day_of_week + 7);
        return cd;
    }

    @Override
    public void onClick(View view) {
        // Each arrow shifts the shared calendar by one week, refreshes the range label, the
        // request range and the week label, then reloads; startTime is therefore already set when
        // the response arrives and is kept.
        switch (view.getId()) {
            case R.id.reportanalysis_list_arrow_left: //日期左箭头
                // The label uses a dotted year.month.day pattern, while the request range uses
                // DateFormatUtil.format.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                String firstday = simpleDateFormat.format(getFirstDayOfWeek(calendar).getTime());
                String lastDay = simpleDateFormat.format(getLastDayOfWeek(calendar).getTime());
                startTextView.setText(firstday + " - " + lastDay);
                updateStartAndEndTime();
                updateYearMonthWeek();
                loadData();
                break;
            case R.id.reportanalysis_list_arrow_right: //日期右箭头
                SimpleDateFormat simpleDateFormats = new SimpleDateFormat("yyyy.MM.dd");
                calendar.add(Calendar.WEEK_OF_YEAR, +1);
                String firstdays = simpleDateFormats.format(getFirstDayOfWeek(calendar).getTime());
                String lastDays = simpleDateFormats.format(getLastDayOfWeek(calendar).getTime());
                startTextView.setText(firstdays + " - " + lastDays);
                updateStartAndEndTime();
                updateYearMonthWeek();
                loadData();
                break;
        }
    }
}
