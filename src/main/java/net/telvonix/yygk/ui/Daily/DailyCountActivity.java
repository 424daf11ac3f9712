/*
 * Shows report-submission statistics for one department and date across three periods: day, week
 * and month. onCreate takes the login user's department number and today's date and calls
 * getAnalysisInfo, which posts them to the server. parseAnalysisInfoResponse refills one row list
 * per period. For each row flagged current "1", it draws that period's ring pie chart and fills
 * its summary text views. The shared type field, set by the tab listener, decides which row list
 * the stacked bar chart shows, both on tab change and after every reload. The search screen's
 * result replaces the department and date and triggers a new request.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.HrzScrollViewForChart;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description:报告统计
 */

public class DailyCountActivity extends BaseActivity {

    /**
     * Shared formatter for the left axis labels: at most two decimals and no trailing zeros, so
     * 12.5f prints "12.5" and 3.0f prints "3".
     */
    static ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float arg0) {
            DecimalFormat format = new DecimalFormat("0.##");
            return format.format(arg0);
        }
    };

    /**
     * Code of the selected tab: "00" day, "01" week, "02" month. The bar-selection listener and
     * the finally block of parseAnalysisInfoResponse both read it. It starts at "00" to match the
     * day layout that initView leaves visible.
     */
    private String type = "00";
    /**
     * Chart titles sent by the server for each period. They stay null until the first response has
     * been parsed, so a tab switched before then sets a null title.
     */
    private String dayDailytitle, weekDailytitle, monthDailytitle;
    /**
     * Rows of each period in server order. A row's position in its list is also its bar's x index,
     * because generateBarData creates entries with the loop counter. The lists are cleared and
     * refilled on every non-empty response.
     */
    private List<DailyAnalysisInfoBean> dayRows = new ArrayList<>();
    private List<DailyAnalysisInfoBean> weekRows = new ArrayList<>();
    private List<DailyAnalysisInfoBean> monthRows = new ArrayList<>();
    private HrzScrollViewForChart scrollViewForChart;
    /**
     * Width of the bar chart from its first layout pass. It is 0 until the runnable posted in
     * initView has run, and it feeds the width formula in generateBarData.
     */
    private int originalWidth;
    /**
     * Entries for each period's pie: one pair per flagged row, the rate followed by 100 minus the
     * rate.
     */
    private List<Entry> dayValues = new ArrayList<>();
    private List<Entry> WeekValues = new ArrayList<>();
    private List<Entry> MonthValues = new ArrayList<>();
    /**
     * cstno and date are the request parameters. date defaults to today as yyyy-MM-dd and is
     * replaced by the search screen's result.
     */
    private String cstname, cstno, date;

    private TextView daily_today_date, daily_today_tijiaolv1, daily_today_done1, daily_today_todo1;
    private TextView daily_week_date, daily_week_tijiaolv1, daily_week_done1, daily_week_todo1;
    private TextView daily_month_date, daily_month_tijiaolv1, daily_month_done1, daily_month_todo1;
    private RelativeLayout dailyday_count_piechart_layout, dailyweek_count_piechart_layout, dailymonth_count_piechart_layout;
    private PieChart dayPieChart, weekPieChart, monthPieChart;
    private BarChart mBarChart;
    private TextView daily_count_title, daily_tijiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_count);
        cstno = App.ctx.getLoginUser().getDeptNo();
        cstname = App.ctx.getLoginUser().getDeptName();
        Calendar ca = Calendar.getInstance();
        // Today's date in yyyy-MM-dd form, which is what the server receives as "date" on the
        // first load.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ca.getTime());
        initHeaderView();
        initView();
        // Views must be looked up before the request starts, because the response handlers write
        // straight into them.
        getAnalysisInfo();
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("报告统计分析");
        mHeaderLayout.showLeftBackButton();
        // Opens the search screen with request code 0. Its result comes back through
        // onActivityResult.
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_search_icon, new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, DailyCountSearchActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });

    }

    private void initView() {
        dailyday_count_piechart_layout = (RelativeLayout) findViewById(R.id.dailyday_count_piechart_layout);
        dailyweek_count_piechart_layout = (RelativeLayout) findViewById(R.id.dailyweek_count_piechart_layout);
        // Only the day pie layout starts visible, matching the initial type "00" and the default
        // label "日报提交率" set below.
        dailyweek_count_piechart_layout.setVisibility(View.GONE);
        dailymonth_count_piechart_layout = (RelativeLayout) findViewById(R.id.dailymonth_count_piechart_layout);
        dailymonth_count_piechart_layout.setVisibility(View.GONE);
        dailymonth_count_piechart_layout.setVisibility(View.GONE);
        daily_count_title = (TextView) findViewById(R.id.daily_count_title);

        mBarChart = (BarChart) findViewById(R.id.daily_count_barchart);
        // The width is read in a posted runnable because getMeasuredWidth returns 0 until the view
        // has been measured.
        mBarChart.post(new Runnable() {
            @Override
            public void run() {
                originalWidth = mBarChart.getMeasuredWidth();
            }
        });

        scrollViewForChart = (HrzScrollViewForChart) findViewById(R.id.activity_daily_HorScrollView);
        daily_today_date = (TextView) findViewById(R.id.daily_today_date);
        daily_today_tijiaolv1 = (TextView) findViewById(R.id.daily_today_tijiaolv1);
        daily_today_done1 = (TextView) findViewById(R.id.daily_today_done1);
        daily_today_todo1 = (TextView) findViewById(R.id.daily_today_todo1);
        daily_week_date = (TextView) findViewById(R.id.daily_week_date);
        daily_week_tijiaolv1 = (TextView) findViewById(R.id.daily_week_tijiaolv1);
        daily_week_done1 = (TextView) findViewById(R.id.daily_week_done1);
        daily_week_todo1 = (TextView) findViewById(R.id.daily_week_todo1);
        daily_month_date = (TextView) findViewById(R.id.daily_month_date);
        daily_month_tijiaolv1 = (TextView) findViewById(R.id.daily_month_tijiaolv1);
        daily_month_done1 = (TextView) findViewById(R.id.daily_month_done1);
        daily_month_todo1 = (TextView) findViewById(R.id.daily_month_todo1);
        daily_tijiao = (TextView) findViewById(R.id.daily_tijiao);
        daily_tijiao.setText("日报提交率");

        dayPieChart = (PieChart) findViewById(R.id.dailyday_count_piechart);
        dayPieChart.setNoDataText("暂无数据");
        weekPieChart = (PieChart) findViewById(R.id.dailyweek_count_piechart);
        weekPieChart.setNoDataText("暂无数据");
        monthPieChart = (PieChart) findViewById(R.id.dailymonth_count_piechart);
        monthPieChart.setNoDataText("暂无数据");
        // Must come after mBarChart is assigned, since every setting there is applied to it.
        initChartSettings();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_daily_count_tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case sets type, the title and rate label, and shows only its own pie
                // layout. It then rebuilds the bar chart from the cached rows, so a tab switch
                // makes no network request.
                switch (tab.getPosition()) {
                    case 0:
                        type = "00";
                        daily_count_title.setText(dayDailytitle);
                        daily_tijiao.setText("日报提交率");
                        dailyday_count_piechart_layout.setVisibility(View.VISIBLE);
                        dailyweek_count_piechart_layout.setVisibility(View.GONE);
                        dailymonth_count_piechart_layout.setVisibility(View.GONE);
                        refreshChart(generateBarData(dayRows));
                        break;
                    case 1:
                        type = "01";
                        daily_count_title.setText(weekDailytitle);
                        daily_tijiao.setText("周报提交率");
                        dailyweek_count_piechart_layout.setVisibility(View.VISIBLE);
                        dailyday_count_piechart_layout.setVisibility(View.GONE);
                        dailymonth_count_piechart_layout.setVisibility(View.GONE);
                        refreshChart(generateBarData(weekRows));
                        break;
                    case 2:
                        type = "02";
                        daily_count_title.setText(monthDailytitle);
                        daily_tijiao.setText("月报提交率");
                        dailymonth_count_piechart_layout.setVisibility(View.VISIBLE);
                        dailyday_count_piechart_layout.setVisibility(View.GONE);
                        dailyweek_count_piechart_layout.setVisibility(View.GONE);
                        refreshChart(generateBarData(monthRows));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initChartSettings() {
        // The chart shows counts above the bars, has no grid and no double-tap zoom, and shows
        // "暂无数据" while it has no data.
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.setClickable(false);
        mBarChart.setDescription("");
        mBarChart.setNoDataText("暂无数据");
        mBarChart.setNoDataTextDescription("暂无数据");
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDoubleTapToZoomEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Leaves two label widths between x labels, so dense series skip some labels.
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(valueFormatter);

        YAxis rightAxis = mBarChart.getAxisRight();
        // Only the left axis is drawn, and with no legend the stack labels are never shown on
        // screen.
        rightAxis.setEnabled(false);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // Selection does work only when the login user's manager flag is "1". The entry's
                // x index is used as a position in the row list of the current type.
                if (TextUtils.equals(App.ctx.getLoginUser().getMgrFlg(), "1")) {
                    switch (type) {
                        case "00":
                            // For the day tab the row's date is read as it stands, with no
                            // parsing.
                            DailyAnalysisInfoBean dayItem = dayRows.get(e.getXIndex());
                            String date = dayItem.date;
                            break;
                        case "01":
                            DailyAnalysisInfoBean weekItem = weekRows.get(e.getXIndex());
                            // The first ten characters of the week row's date are taken as its
                            // start date; a date shorter than ten characters throws
                            // StringIndexOutOfBoundsException.
                            String startTime = weekItem.date.substring(0, 10);
                            Calendar startCal = Calendar.getInstance();
                            try {
                                // If parsing fails, the trace is printed and startCal keeps the
                                // current time, so the week end below is computed from today.
                                startCal.setTime(DateFormatUtil.format.parse(startTime));
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The week's last day is formatted with DateFormatUtil.format, the
                            // same formatter used to parse the start date.
                            String endDateWeek = DateFormatUtil.format.format(DateUtil.getLastDayOfWeek(startCal).getTime());
                            break;
                        case "02":
                            DailyAnalysisInfoBean monthItem = monthRows.get(e.getXIndex());
                            Calendar calendar = Calendar.getInstance();
                            try {
                                // Month rows carry dates like "2020年03月". A failed parse leaves
                                // calendar at now, so the first and last days below then belong to
                                // the current month.
                                calendar.setTime(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).parse(monthItem.date));
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            String startDateMonth = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DateUtil.getFirstDayOfMonth(calendar).getTime());
                            String endDateMonth = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(DateUtil.getLastDayOfMonth(calendar).getTime());
                            break;
                    }
                }
            }

            public void onNothingSelected() {
            }
        });
    }

    /**
     * Turns rows into one stacked bar each, labelled by the row's index. The lower segment is done
     * and the upper is total minus done: total "10" and done "7" give the stack [7, 3].
     * Float.valueOf throws NumberFormatException on non-numeric text, including the empty string
     * optString returns for a missing key.
     */
    private BarData generateBarData(List<DailyAnalysisInfoBean> rows) {
        List<String> xList = new ArrayList<String>();
        List<BarEntry> yList = new ArrayList<BarEntry>();

        for (int i = 0; i < rows.size(); i++) {
            xList.add(rows.get(i).index);
            BarEntry barEntry = new BarEntry(new float[]{Float.valueOf(rows.get(i).done), Float.valueOf(rows.get(i).total) - Float.valueOf(rows.get(i).done)}, i);
            yList.add(barEntry);
        }

        BarDataSet set1 = new BarDataSet(yList, "");
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Values are truncated to whole numbers, so 7.0 prints as "7".
                return "" + (int) v;
            }
        });
        // Stack order matches the entry arrays: first submitted, then not submitted.
        set1.setStackLabels(new String[]{"已提交", "未提交"});
        set1.setBarSpacePercent(45);
        // For users without manager flag "1", the highlight overlay gets alpha 1 of 255, so a
        // tapped bar shows almost no highlight.
        if (!TextUtils.equals(App.ctx.getLoginUser().getMgrFlg(), "1")) {
            set1.setHighLightAlpha(1);
        }
        // Theme color for the submitted segment and orange for the unsubmitted one, in stack
        // order.
        set1.setColors(
                new int[]{getResources().getColor(R.color.theme), Color.parseColor("#FF8C00")
                });
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        // The chart gets half its first measured width plus 58dp for each bar, but never less than
        // the screen width minus 24dp.
        int minWidth = Utils.getWindowWidth() - PixelUtils.dp2px(24);
        ViewGroup.LayoutParams params = mBarChart.getLayoutParams();
        // With 3 rows, originalWidth 1000 and 58dp equal to 174px, the width is 500 + 522 =
        // 1022px. If originalWidth is still 0, the width is just the number of rows times 58dp.
        params.width = originalWidth / 2 + xList.size() * PixelUtils.dp2px(58);
        if (params.width < minWidth) {
            params.width = minWidth;
            // When the width is clamped, the bar spacing is recomputed so each bar stays about
            // 0.55 × 58dp wide instead of stretching. With 2 rows, minWidth 1008, originalWidth
            // 1000 and 58dp equal to 174px: (1 − 174·0.55·2/(1008 − 500))·100 = (1 −
            // 191.4/508)·100 ≈ 62.3 percent spacing.
            set1.setBarSpacePercent((1 - PixelUtils.dp2px(58) * 0.55f * xList.size() / ((float) minWidth - (float) originalWidth / 2)) * 100);
        }
        mBarChart.setLayoutParams(params);
        BarData data = new BarData(xList, dataSets);

        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Zero segments get no label, so a period where every report was submitted shows
                // no "0" on its upper segment.
                return v == 0 ? "" : "" + (int) v;
            }
        });
        data.setValueTextSize(10f);
        data.setDrawValues(true);
        return data;
    }

    /**
     * Replaces the bar chart's data and redraws it with a two-second vertical animation. Pinch
     * zoom, drag and scale are enabled only when the data holds at least one dataset.
     */
    private void refreshChart(BarData barData) {
        mBarChart.clear();
        mBarChart.setData(barData);
        boolean enableGesture = !barData.getDataSets().isEmpty();
        mBarChart.setPinchZoom(enableGesture);
        mBarChart.setDragEnabled(enableGesture);
        mBarChart.setScaleEnabled(enableGesture);
        mBarChart.invalidate();
        mBarChart.animateY(2000);
        // scroll chartView to the end
        scrollViewForChart.postDelayed(new Runnable() {
            public void run() {
                scrollViewForChart.smoothScrollTo(mBarChart.getMeasuredWidth(), 0);
            }
        }, 500);
    }

    /*
     * 填充日周月的统计数据
     */
    private void fillAnalysisinfo(String type, DailyAnalysisInfoBean DailyAnalysisInfoBean) {
        // The period key picks which three text views to fill; any key other than "day", "week" or
        // "month" changes nothing. The unsubmitted count is total minus done as integers: total
        // "12" and done "9" show "3". Integer.valueOf throws on text such as "12.0" or an empty
        // string.
        if ("day".equals(type)) {
            daily_today_date.setText(DailyAnalysisInfoBean.date);
            daily_today_tijiaolv1.setText(DailyAnalysisInfoBean.rate + "%");
            daily_today_done1.setText(DailyAnalysisInfoBean.done);
            daily_today_todo1.setText((Integer.valueOf(DailyAnalysisInfoBean.total) - Integer.valueOf(DailyAnalysisInfoBean.done)) + "");
        } else if ("week".equals(type)) {
            daily_week_date.setText(DailyAnalysisInfoBean.date);
            daily_week_tijiaolv1.setText(DailyAnalysisInfoBean.rate + "%");
            daily_week_done1.setText(DailyAnalysisInfoBean.done);
            daily_week_todo1.setText((Integer.valueOf(DailyAnalysisInfoBean.total) - Integer.valueOf(DailyAnalysisInfoBean.done)) + "");
        } else if ("month".equals(type)) {
            daily_month_date.setText(DailyAnalysisInfoBean.date);
            daily_month_tijiaolv1.setText(DailyAnalysisInfoBean.rate + "%");
            daily_month_done1.setText(DailyAnalysisInfoBean.done);
            daily_month_todo1.setText((Integer.valueOf(DailyAnalysisInfoBean.total) - Integer.valueOf(DailyAnalysisInfoBean.done)) + "");
        }
    }

    /*
     * 获取报告提交情况的统计数据
     */
    private void getAnalysisInfo() {
        // The progress dialog is closed in both callbacks, so it stays up until the request
        // succeeds or fails.
        showProgressDialog(null);
        HttpUtils httpUtils = new HttpUtils();
        // The shared parameters from App are extended with the department number and date; the
        // department name is not sent.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("cstno", cstno);
        params.addBodyParameter("date", date);
        // The response string goes straight to the parser on success; a failure only shows a toast
        // and leaves the current charts as they are.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeadAnalysisInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseAnalysisInfoResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast("请求服务器失败");
            }
        });
    }

    /*
     * 解析提交情况统计返回的JSON
     */
    private void parseAnalysisInfoResponse(String jsonResult) {
        // An empty or null response is ignored entirely: the lists are not cleared and the charts
        // keep their previous data.
        if (!TextUtils.isEmpty(jsonResult)) {
            // The pie entry lists are cleared too, because each flagged row appends to them and a
            // reload would otherwise stack old entries onto the new pies.
            dayValues.clear();
            WeekValues.clear();
            MonthValues.clear();
            dayRows.clear();
            weekRows.clear();
            monthRows.clear();
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // getJSONObject throws if "day", "week" or "month" is missing. optJSONArray
                // returns null for missing "rows", and calling length() on it throws. Either
                // exception jumps to the catch, and rows already added stay in their lists.
                JSONObject day_object = jsonObject.getJSONObject("day");
                dayDailytitle = day_object.optString("title");
                JSONArray day_jsonArray = day_object.optJSONArray("rows");
                for (int j = 0; j < day_jsonArray.length(); j++) {
                    JSONObject temp_object = day_jsonArray.getJSONObject(j);
                    DailyAnalysisInfoBean DailyAnalysisInfoBean = new DailyAnalysisInfoBean();
                    DailyAnalysisInfoBean.total = temp_object.optString("total");
                    DailyAnalysisInfoBean.done = temp_object.optString("done");
                    DailyAnalysisInfoBean.rate = temp_object.optString("rate");
                    DailyAnalysisInfoBean.index = temp_object.optString("index");
                    DailyAnalysisInfoBean.date = temp_object.optString("date");
                    DailyAnalysisInfoBean.current = temp_object.optString("current");
                    dayRows.add(DailyAnalysisInfoBean);
                    // Only rows with current "1" feed the pie and the summary. Each such row adds
                    // two more entries to dayValues and redraws the pie, and the summary shows the
                    // last flagged row.
                    if (DailyAnalysisInfoBean.current.equals("1")) {
                        // The pie gets the rate and its remainder to 100: rate "85.5" gives slices
                        // of 85.5 and 14.5.
                        dayValues.add(new Entry(Float.valueOf(DailyAnalysisInfoBean.rate), 0));
                        dayValues.add(new Entry(100 - Float.valueOf(DailyAnalysisInfoBean.rate), 1));
                        showChart(dayPieChart, getPieData(2, dayValues), DailyAnalysisInfoBean.rate);
                        fillAnalysisinfo("day", DailyAnalysisInfoBean);
                    }
                }

                // Weeks are parsed like days, into weekRows, WeekValues, weekPieChart and the week
                // summary views.
                JSONObject week_object = jsonObject.getJSONObject("week");
                weekDailytitle = week_object.optString("title");
                JSONArray week_jsonArray = week_object.optJSONArray("rows");
                for (int i = 0; i < week_jsonArray.length(); i++) {
                    JSONObject temp_object = week_jsonArray.getJSONObject(i);
                    DailyAnalysisInfoBean DailyAnalysisInfoBean = new DailyAnalysisInfoBean();
                    DailyAnalysisInfoBean.total = temp_object.optString("total");
                    DailyAnalysisInfoBean.done = temp_object.optString("done");
                    DailyAnalysisInfoBean.rate = temp_object.optString("rate");
                    DailyAnalysisInfoBean.index = temp_object.optString("index");
                    DailyAnalysisInfoBean.date = temp_object.optString("date");
                    DailyAnalysisInfoBean.current = temp_object.optString("current");
                    weekRows.add(DailyAnalysisInfoBean);
                    if (DailyAnalysisInfoBean.current.equals("1")) {
                        WeekValues.add(new Entry(Float.valueOf(DailyAnalysisInfoBean.rate), 0));
                        WeekValues.add(new Entry(100 - Float.valueOf(DailyAnalysisInfoBean.rate), 1));
                        showChart(weekPieChart, getPieData(2, WeekValues), DailyAnalysisInfoBean.rate);
                        fillAnalysisinfo("week", DailyAnalysisInfoBean);
                    }
                }

                // Months follow the same steps, into monthRows, MonthValues, monthPieChart and the
                // month summary views.
                JSONObject month_object = jsonObject.getJSONObject("month");
                monthDailytitle = month_object.optString("title");
                JSONArray month_jsonArray = month_object.optJSONArray("rows");
                for (int k = 0; k < month_jsonArray.length(); k++) {
                    JSONObject temp_object = month_jsonArray.getJSONObject(k);
                    DailyAnalysisInfoBean DailyAnalysisInfoBean = new DailyAnalysisInfoBean();
                    DailyAnalysisInfoBean.total = temp_object.optString("total");
                    DailyAnalysisInfoBean.done = temp_object.optString("done");
                    DailyAnalysisInfoBean.rate = temp_object.optString("rate");
                    DailyAnalysisInfoBean.index = temp_object.optString("index");
                    DailyAnalysisInfoBean.date = temp_object.optString("date");
                    DailyAnalysisInfoBean.current = temp_object.optString("current");
                    monthRows.add(DailyAnalysisInfoBean);
                    if (DailyAnalysisInfoBean.current.equals("1")) {
                        MonthValues.add(new Entry(Float.valueOf(DailyAnalysisInfoBean.rate), 0));
                        MonthValues.add(new Entry(100 - Float.valueOf(DailyAnalysisInfoBean.rate), 1));
                        showChart(monthPieChart, getPieData(2, MonthValues), DailyAnalysisInfoBean.rate);
                        fillAnalysisinfo("month", DailyAnalysisInfoBean);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // The finally block runs after a full parse and after a parse failure alike, so
                // the selected tab's bar chart shows whatever rows were read before any error.
                if (type.equals("00")) {
                    daily_count_title.setText(dayDailytitle);
                    refreshChart(generateBarData(dayRows));
                }

                if (type.equals("01")) {
                    daily_count_title.setText(weekDailytitle);
                    refreshChart(generateBarData(weekRows));
                }

                if (type.equals("02")) {
                    daily_count_title.setText(monthDailytitle);
                    refreshChart(generateBarData(monthRows));
                }
            }
        }
    }

    /*
     * 显示饼图
     */
    private void showChart(PieChart pieChart, PieData pieData, String text) {
        // Draws a ring: the hole covers 60 percent of the radius with a translucent band out to 64
        // percent. The centre shows the rate text plus "%", and the chart animates on both axes
        // for one second. It is called once per flagged row, each time with freshly built data.
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(60f);
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(true);
        pieChart.setUsePercentValues(true);
        // The centre text is the server's rate string as it stands, so "85.50" shows as "85.50%".
        pieChart.setCenterText(text + "%");
        pieChart.setCenterTextSize(18);
        pieChart.setCenterTextColor(getResources().getColor(R.color.theme));
        pieChart.setData(pieData);
        // ////////////////设置Legend
        Legend mLegend = pieChart.getLegend(); // 设置比例图标识
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);// 最右边显示
        mLegend.setXEntrySpace(7);
        mLegend.setYEntrySpace(5);
        // The legend is disabled, so the position and spacing set above do not appear on screen.
        mLegend.setEnabled(false);
        pieChart.animateXY(1000, 1000);

    }

    /**
     * generate a PieData
     */
    private PieData getPieData(int count, List<Entry> yValues) {
        // One empty label for each slice, so no slice names are drawn. The count must match the
        // number of entries, which is two for each flagged row.
        ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
        for (int i = 0; i < count; i++) {
            xValues.add("");
        }
        // y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, ""); // 显示在比例图上
        pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离
        pieDataSet.setDrawValues(false);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // 饼图颜色
        colors.add(Color.rgb(57, 135, 230));
        colors.add(Color.rgb(205, 205, 205));
        pieDataSet.setColors(colors);
        // Turns 2dp into pixels using densityDpi / 160 as the density factor, so a 480dpi screen
        // gives a selection shift of 6px.
        float px = 2 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px);
        return new PieData(xValues, pieDataSet);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any result with RESULT_OK and a non-null intent
        // triggers the reload below.
        super.onActivityResult(requestCode, resultCode, data);

        // The search screen's department and date replace the current ones, and all three
        // periods are reloaded.
        if (RESULT_OK == resultCode && data != null) {
            // getStringExtra returns null for a missing extra, and that null is then passed to the
            // request as the department or date.
            cstno = data.getStringExtra("cstno");
            cstname = data.getStringExtra("cstname");
            date = data.getStringExtra("date");
            getAnalysisInfo();
        }

    }

}
