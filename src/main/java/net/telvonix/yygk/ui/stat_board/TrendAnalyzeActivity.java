/*
 * Shows a trend screen with two bar charts, one for a single month and one for a whole year,
 * across four tabs picked by a radio group. onCreate reads the level and tab extras, resolves the
 * identifier sent as "no", clones one month calendar and one year calendar per tab from the
 * creation instant, and starts both loads. Every tab change or prev/next click follows the same
 * order: point the current calendars at the tab's pair, move them, refresh the header text and the
 * next-button state, then POST to getCRMTrendAnalysis. Each reply is checked against a per-chart
 * sequence counter, so only the newest request redraws its chart, which is sized at 58dp per bar
 * inside a scroll view.
 */
package net.telvonix.yygk.ui.stat_board;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendAnalyzeActivity extends BaseActivity {
    /**
     * Intent extra keys: LEVEL decides which identifier is sent as "no", and TAB decides which
     * radio button is checked at start.
     */
    public static final String LEVEL = "level";
    public static final String TAB = "tab";

    /**
     * Copied from the LEVEL extra and sent unchanged as the "level" parameter of every request;
     * initIntent accepts only 0, 1 and 2.
     */
    private int level;
    /**
     * Index 0 to 3 of the checked radio button; it selects the calendar pair in
     * refreshCurrentTabCalendar and is sent as the "tab" parameter.
     */
    private int tab;
    /**
     * Identifier sent as "no"; it is chosen once in initIntent from the level and is not
     * reassigned afterwards.
     */
    private String no;

    private RadioGroup radioGroup;
    private TextView monthDateText;
    private TextView prevMonth;
    private TextView nextMonth;
    private BarChart monthBarChart;
    private TextView yearDateText;
    private TextView prevYear;
    private TextView nextYear;
    private BarChart yearBarChart;

    /**
     * Horizontal container of the year chart; parseYearResponse scrolls it after each redraw.
     */
    private HorizontalScrollView yearscroll;

    /**
     * Aliases, not copies, of the active tab's month and year calendars, so the prev/next handlers
     * move that tab's own calendar and the tab keeps its position when the user switches away and
     * back.
     */
    private Calendar currentMonthCalendar;
    private Calendar currentYearCalendar;
    /**
     * Creation instant; it is the upper bound for both next buttons and the reference point for
     * the year-chart scroll.
     */
    private Calendar currentCalendar;
    private Calendar clientMonthCalendar;
    private Calendar clientYearCalendar;
    private Calendar contactMonthCalendar;
    private Calendar contactYearCalendar;
    private Calendar saleoppMonthCalendar;
    private Calendar saleoppYearCalendar;
    private Calendar actionMonthCalendar;
    private Calendar actionYearCalendar;

    /**
     * Created lazily by whichever load runs first and then shared by both loads.
     */
    private CustomProgressDialog customProgressDialog;
    /**
     * Incremented on each send of the matching load; a reply is parsed only if its captured number
     * still equals the counter, so an older reply arriving after a newer request is dropped.
     */
    private int monthRequestSeq;
    private int yearRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend_analyze);
        initIntent();
        initViews();
        initEvents();
        // Chart styling is applied once here; later redraws only replace the data.
        initChartSettings(monthBarChart);
        initChartSettings(yearBarChart);
        // Because the clones start at exactly this instant, the comparisons in refreshMonthUI and
        // refreshYearUI find no later period at first, so the "next" buttons start disabled.
        currentCalendar = Calendar.getInstance();
        clientMonthCalendar = (Calendar) currentCalendar.clone();
        clientYearCalendar = (Calendar) currentCalendar.clone();
        contactMonthCalendar = (Calendar) currentCalendar.clone();
        contactYearCalendar = (Calendar) currentCalendar.clone();
        saleoppMonthCalendar = (Calendar) currentCalendar.clone();
        saleoppYearCalendar = (Calendar) currentCalendar.clone();
        actionMonthCalendar = (Calendar) currentCalendar.clone();
        actionYearCalendar = (Calendar) currentCalendar.clone();
        // Must run before the refresh calls, which read currentMonthCalendar and
        // currentYearCalendar.
        refreshCurrentTabCalendar();
        refreshMonthUI();
        refreshYearUI();
        // Called explicitly because the check made in initViews happens before initEvents installs
        // the listener, so that check starts no load.
        loadMonthData();
        loadYearData();
    }

    private void initIntent() {
        // A missing LEVEL extra yields -1, which falls to the default branch; a missing TAB extra
        // yields 0.
        level = getIntent().getIntExtra(LEVEL, -1);
        tab = getIntent().getIntExtra(TAB, 0);
        switch (level) {
            case 0:
                no = App.ctx.getOrgNo();
                break;
            case 1:
                no = Utils.getCstNo();
                break;
            case 2:
                no = App.ctx.getUserId_2();
                break;
            // Any level other than 0, 1 or 2 closes the screen by calling finish().
            default:
                finish();
                break;
        }
    }

    private void initViews() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("趋势分析");
        headerLayout.showLeftBackButton();
        radioGroup = (RadioGroup) findViewById(R.id.activity_trend_analyze_radioGroup);
        // Only values 0 to 3 check a button; no listener is set yet, so this check triggers
        // nothing.
        switch (tab) {
            case 0:
                radioGroup.check(R.id.activity_trend_analyze_radioButton0);
                break;
            case 1:
                radioGroup.check(R.id.activity_trend_analyze_radioButton1);
                break;
            case 2:
                radioGroup.check(R.id.activity_trend_analyze_radioButton2);
                break;
            case 3:
                radioGroup.check(R.id.activity_trend_analyze_radioButton3);
                break;
        }
        monthDateText = (TextView) findViewById(R.id.activity_trend_analyze_month_date);
        prevMonth = (TextView) findViewById(R.id.activity_trend_analyze_month_prev);
        nextMonth = (TextView) findViewById(R.id.activity_trend_analyze_month_next);
        monthBarChart = (BarChart) findViewById(R.id.activity_trend_analyze_month_barChart);
        yearDateText = (TextView) findViewById(R.id.activity_trend_analyze_year_date);
        prevYear = (TextView) findViewById(R.id.activity_trend_analyze_year_prev);
        nextYear = (TextView) findViewById(R.id.activity_trend_analyze_year_next);
        yearBarChart = (BarChart) findViewById(R.id.activity_trend_analyze_year_barChart);
        yearscroll = (HorizontalScrollView) findViewById(R.id.activity_trend_analyze_year_scroll);
    }

    private void initEvents() {
        // Each branch stores the new tab, switches the calendar aliases, redraws both headers and
        // reloads both charts, in that order, because the loads read tab and the current
        // calendars.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.activity_trend_analyze_radioButton0: // 客户
                        tab = 0;
                        refreshCurrentTabCalendar();
                        refreshMonthUI();
                        refreshYearUI();
                        loadMonthData();
                        loadYearData();
                        break;
                    case R.id.activity_trend_analyze_radioButton1: // 联系人
                        tab = 1;
                        refreshCurrentTabCalendar();
                        refreshMonthUI();
                        refreshYearUI();
                        loadMonthData();
                        loadYearData();
                        break;
                    case R.id.activity_trend_analyze_radioButton2: // 商机
                        tab = 2;
                        refreshCurrentTabCalendar();
                        refreshMonthUI();
                        refreshYearUI();
                        loadMonthData();
                        loadYearData();
                        break;
                    case R.id.activity_trend_analyze_radioButton3: // 行动
                        tab = 3;
                        refreshCurrentTabCalendar();
                        refreshMonthUI();
                        refreshYearUI();
                        loadMonthData();
                        loadYearData();
                        break;
                }
            }
        });
        prevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the tab's own month calendar back; Calendar.add rolls the year, so a step
                // back from January lands on December of the previous year.
                currentMonthCalendar.add(Calendar.MONTH, -1);
                refreshMonthUI();
                loadMonthData();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is clickable only while refreshMonthUI left it enabled, so it can
                // step forward only up to the creation month.
                currentMonthCalendar.add(Calendar.MONTH, 1);
                refreshMonthUI();
                loadMonthData();
            }
        });
        prevYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the tab's own year calendar back by one; refreshYearUI then re-enables the
                // next button.
                currentYearCalendar.add(Calendar.YEAR, -1);
                refreshYearUI();
                loadYearData();
            }
        });
        nextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentYearCalendar.add(Calendar.YEAR, 1);
                refreshYearUI();
                loadYearData();
            }
        });
    }

    private void initChartSettings(BarChart barChart) {
        // 绘制数值
        barChart.setDrawValueAboveBar(true);
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setNoDataTextDescription("");
        // 可触摸
        barChart.setTouchEnabled(true);
        // 可拖拽
        barChart.setDragEnabled(true);
        // 可缩放
        barChart.setScaleEnabled(true);
        // With pinch zoom off, the X and Y axes scale independently.
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // X轴
        barChart.getXAxis().setEnabled(true);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getXAxis().setTextColor(getResources().getColor(R.color.text_gray));
        barChart.getXAxis().setTextSize(13);
        // Y轴
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        // legend
        Legend legend = barChart.getLegend();
        // The legend stays hidden, so the data-set labels given in the parse methods never appear
        // on screen.
        legend.setEnabled(false);
    }

    /**
     * Points the current calendar fields at the pair owned by tab; a tab outside 0 to 3 leaves the
     * previous pair in place.
     */
    private void refreshCurrentTabCalendar() {
        switch (tab) {
            case 0:
                currentMonthCalendar = clientMonthCalendar;
                currentYearCalendar = clientYearCalendar;
                break;
            case 1:
                currentMonthCalendar = contactMonthCalendar;
                currentYearCalendar = contactYearCalendar;
                break;
            case 2:
                currentMonthCalendar = saleoppMonthCalendar;
                currentYearCalendar = saleoppYearCalendar;
                break;
            case 3:
                currentMonthCalendar = actionMonthCalendar;
                currentYearCalendar = actionYearCalendar;
                break;
        }
    }

    private void refreshMonthUI() {
        // Calendar months start at 0, so MONTH 2 is shown as 3月, after the year and inside
        // parentheses.
        String monthText = "(" + currentMonthCalendar.get(Calendar.YEAR) + "年" + (currentMonthCalendar.get(Calendar.MONTH) + 1) + "月)";
        monthDateText.setText(monthText);
        // Only year and month are compared. "Next" stays enabled only while the shown month is
        // strictly before the creation month.
        if (currentMonthCalendar.get(Calendar.YEAR) * 12 + currentMonthCalendar.get(Calendar.MONTH)
                < currentCalendar.get(Calendar.YEAR) * 12 + currentCalendar.get(Calendar.MONTH)) {
            nextMonth.setEnabled(true);
            nextMonth.setClickable(true);
        } else {
            nextMonth.setEnabled(false);
            nextMonth.setClickable(false);
        }
    }

    private void refreshYearUI() {
        String yearText = "(" + currentYearCalendar.get(Calendar.YEAR) + "年)";
        yearDateText.setText(yearText);
        // Compares years only, so next stays disabled for the creation year and anything later.
        if (currentYearCalendar.get(Calendar.YEAR) < currentCalendar.get(Calendar.YEAR)) {
            nextYear.setEnabled(true);
            nextYear.setClickable(true);
        } else {
            nextYear.setEnabled(false);
            nextYear.setClickable(false);
        }
    }

    private void loadMonthData() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils(1000 * 60);
        RequestParams params = App.ctx.getParams_2();
        // The month is sent as its last day, computed by getLastDayOfMonth, and type "0" marks a
        // monthly query.
        params.addBodyParameter("time", DateFormatUtil.format.format((getLastDayOfMonth(currentMonthCalendar)).getTime()));
        params.addBodyParameter("type", "0");
        // Taken after the counter is bumped, so this request becomes the newest; the callback
        // closes over this copy.
        final int requestSeq = ++monthRequestSeq;
        params.addBodyParameter("tab", String.valueOf(tab));
        params.addBodyParameter("level", String.valueOf(level));
        params.addBodyParameter("no", no);
        HttpRequestLog.e("CRMHomeActivity", App.ctx.getUrl("getCRMTrendAnalysis"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCRMTrendAnalysis"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed for every reply, but only the newest reply is parsed.
                customProgressDialog.dismiss();
                if (requestSeq == monthRequestSeq) parseMonthResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                customProgressDialog.dismiss();
                // On failure only a toast is shown, and the chart keeps whatever it last drew.
                Utils.showCustomToast(TrendAnalyzeActivity.this, "请求服务器失败");
            }
        });
    }

    private void loadYearData() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils(1000 * 60);
        RequestParams params = App.ctx.getParams_2();
        // Yearly queries send the year number with "-12-31" appended as the time, and type "1"
        // marks a yearly query.
        params.addBodyParameter("time", currentYearCalendar.get(Calendar.YEAR) + "-12-31");
        params.addBodyParameter("type", "1");
        final int requestSeq = ++yearRequestSeq;
        params.addBodyParameter("tab", String.valueOf(tab));
        params.addBodyParameter("level", String.valueOf(level));
        params.addBodyParameter("no", no);
        HttpRequestLog.e("CRMHomeActivity", App.ctx.getUrl("getCRMTrendAnalysis"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCRMTrendAnalysis"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                customProgressDialog.dismiss();
                if (requestSeq == yearRequestSeq) parseYearResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                customProgressDialog.dismiss();
                Utils.showCustomToast(TrendAnalyzeActivity.this, "请求服务器失败");
            }
        });
    }

    /**
     * Expects a JSON object whose "rows" array holds objects with a "date" label and a "value"
     * integer string; row i becomes bar i. Empty or null text is ignored. Any parse failure, such
     * as a missing "rows" array, is caught before setData, leaving the chart as it was.
     */
    private void parseMonthResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                ArrayList<String> xValues = new ArrayList<String>();
                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
                ArrayList<Integer> colors = new ArrayList<Integer>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    xValues.add(object.optString("date"));
                    // optString returns the text even for numeric JSON values, and a missing key
                    // gives an empty string; parseInt throws on that or on a decimal, and the
                    // catch below absorbs it.
                    int value = Integer.parseInt(object.optString("value"));
                    yValues.add(new BarEntry(value, i));
                    // Every bar gets the same color, and adding one color per row keeps the color
                    // list as long as the entry list.
                    colors.add(Color.parseColor("#EAA41F"));
                }
                BarDataSet barDataSet = new BarDataSet(yValues, "111");
                barDataSet.setColors(colors);
                barDataSet.setDrawValues(true);
                barDataSet.setValueTextColor(Color.parseColor("#F18A3F"));
                barDataSet.setValueTextSize(14);
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        return v == 0 ? "" : String.valueOf(v);
                    }
                });
                // 45 percent of each bar slot is left as a gap.
                barDataSet.setBarSpacePercent(45);
                ViewGroup.LayoutParams params = monthBarChart.getLayoutParams();
                // Width grows by 58dp per row; for example, 31 rows give 1798dp, which the scroll
                // view pans across. Zero rows give zero width.
                params.width = xValues.size() * PixelUtils.dp2px(58);
                monthBarChart.setLayoutParams(params);
                // Right after this, the data's formatter is replaced by zeroHidingFormatter for
                // every set, so values print with no decimals, for example 12.0 as "12", and zero
                // bars get no label.
                monthBarChart.setData(new BarData(xValues, barDataSet));
                monthBarChart.animateY(0);
                ((BarData) monthBarChart.getData()).setValueFormatter(zeroHidingFormatter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same row format and chart setup as parseMonthResponse with a blue color; after the redraw it
     * also scrolls the year chart.
     */
    private void parseYearResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                ArrayList<String> xValues = new ArrayList<String>();
                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
                ArrayList<Integer> colors = new ArrayList<Integer>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    xValues.add(object.optString("date"));
                    int value = Integer.parseInt(object.optString("value"));
                    yValues.add(new BarEntry(value, i));
                    colors.add(Color.parseColor("#3399FE"));
                }
                BarDataSet barDataSet = new BarDataSet(yValues, "");
                barDataSet.setColors(colors);
                barDataSet.setDrawValues(true);
                barDataSet.setValueTextColor(Color.parseColor("#3399FE"));
                barDataSet.setValueTextSize(14);
                barDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        return v == 0 ? "" : String.valueOf(v);
                    }
                });
                barDataSet.setBarSpacePercent(45);
                ViewGroup.LayoutParams params = yearBarChart.getLayoutParams();
                // For example, 12 rows give 696dp of width.
                params.width = xValues.size() * PixelUtils.dp2px(58);
                yearBarChart.setLayoutParams(params);
                yearBarChart.setData(new BarData(xValues, barDataSet));
                yearBarChart.animateY(0);
                ((BarData) yearBarChart.getData()).setValueFormatter(zeroHidingFormatter());
                // compareTo == 0 needs the exact creation instant, which holds while this tab's
                // year calendar has not moved or has been moved back to it. From July on (MONTH
                // above 5), the view scrolls toward the current month; otherwise it goes to the
                // start.
                if (currentYearCalendar.compareTo(currentCalendar) == 0 && currentCalendar.get(Calendar.MONTH) > 5) {
                    // The 100 ms delay lets the new width be laid out first, since
                    // HorizontalScrollView.scrollTo is clamped to the content width at the time of
                    // the call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls far enough to bring the current month into view. For
                            // example, in September MONTH = 8, so the offset is (8 + 2 - 6) * 58dp
                            // + 20dp = 252dp. scrollTo sets the absolute position.
                            yearscroll.scrollTo((currentCalendar.get(Calendar.MONTH) + 2 - 6) * PixelUtils.dp2px(58) + PixelUtils.dp2px(20), 0);
                        }
                    }, 100);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any other year, or January to June of the creation year, starts at
                            // the left edge.
                            yearscroll.scrollTo(0, 0);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new formatter on each call. DefaultValueFormatter(0) formats with zero decimal
     * digits, and a value of exactly 0 becomes an empty label.
     */
    private ValueFormatter zeroHidingFormatter() {
        final DefaultValueFormatter defaultFormatter = new DefaultValueFormatter(0);
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return v == 0 ? "" : defaultFormatter.getFormattedValue(v);
            }
        };
    }

    /**
     * Returns a copy set to the last day of c's month and keeps the time of day, leaving c
     * untouched. For January 31, adding a month clamps to the last day of February, setting day 1
     * gives February 1, and stepping back one day gives January 31.
     */
    private Calendar getLastDayOfMonth(Calendar c) {
        Calendar cLast = (Calendar) c.clone();
        cLast.add(Calendar.MONTH, 1);
        cLast.set(Calendar.DAY_OF_MONTH, 1);
        cLast.add(Calendar.DAY_OF_MONTH, -1);
        return cLast;
    }
}
