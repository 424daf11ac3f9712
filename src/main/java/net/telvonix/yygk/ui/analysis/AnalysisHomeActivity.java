/*
 * Shows a per-company table of year and month indicator figures for a chosen year, and opens a
 * detail screen when a row or cell is tapped. Start-up runs initViews, then initEvents, then a
 * POST to getYearOption. That reply fills two parallel year lists and selects the first value as
 * yearNo, and only then does a second POST to getIndexAnalysisList load rows for that yearNo. The
 * header's right button opens a popup of year labels; picking one replaces yearNo and repeats the
 * second request. Tap handlers read yearNo when the tap happens, so the detail screen gets the
 * year last loaded or chosen.
 */
package net.telvonix.yygk.ui.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.NewBottomPopupWindow;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisHomeActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private TextView dateText;
    private int index;
    private XListView listView;
    private AnalysisHomeAdapter listAdapter;

    /**
     * Created lazily by whichever request runs first and then reused by both; each request
     * callback dismisses it on success and on failure.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * Rows from the latest fully parsed list reply, handed to the adapter as the same object so
     * item-click positions index into it; null until the first list reply is parsed.
     */
    private ArrayList<AnalysisHomeBean.RowsBean> BeanList;

    /**
     * Year labels shown in the popup, filled in step with yearVaule_No so that index i of each
     * list describes the same year.
     */
    private ArrayList<String> yearNam_List = new ArrayList<>();
    private ArrayList<String> yearVaule_No = new ArrayList<>();
    /**
     * Year value sent as the yearNo body parameter and passed to the detail screen; set from the
     * first parsed year, then from popup choices.
     */
    private String yearNo;
    private TextView time_rageText;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_home);
        initViews();
        initEvents();
        // Only the year options are fetched here; the list request waits for that reply because it
        // needs yearNo.
        getFieldOptionFromService();
    }

    private void initViews() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("指标分析");
        mHeaderLayout.showLeftBackButton();
        // The right header button opens the year picker built from yearNam_List, which stays empty
        // until the options reply has been parsed.
        mHeaderLayout.showRightImageButton(R.drawable.canlenar, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showOperPop();
            }
        });

        time_rageText = (TextView) findViewById(R.id.time_rage);

        listView = (XListView) findViewById(R.id.activity_analysis_home_list);
        // The adapter reports a tap on any of the eight year and month indicator cells through
        // this listener. Each callback opens AnalysisDetailActivity with the row's comNo, the
        // current yearNo and the cell's id.
        listView.setAdapter(listAdapter = new AnalysisHomeAdapter(this, new AnalysisHomeAdapter.ItemBottomClickListener() {
            @Override
            public void year_contractClick(String comNo, String comName, String id) {
                // A row named "汇总" opens nothing; any other name, including an empty one, opens
                // the detail screen.
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void year_productionClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void year_incomeClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void year_returnClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void month_contractClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void month_productionClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void month_incomeClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }

            @Override
            public void month_returnClick(String comNo, String comName, String id) {
                if (!"汇总".equals(comName)) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", comNo);
                    intent.putExtra("yearNo", yearNo);
                    intent.putExtra("id", id);
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }
        }));
        EmptyFiller.fill(this, listView, "暂无数据");
    }

    private void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the list position onto BeanList, treating position 0 as a slot
                // ahead of the data rows; for example, tapping position 3 reads BeanList.get(2).
                if (!"汇总".equals(BeanList.get(position - 1).getComNam())) {
                    Intent intent = new Intent(AnalysisHomeActivity.this, AnalysisDetailActivity.class);
                    intent.putExtra("comNo", BeanList.get(position - 1).getComNo());
                    intent.putExtra("yearNo", yearNo);
                    // A whole-row tap passes the "id" of the row's first cell, as the cell
                    // callbacks in the adapter listener do.
                    intent.putExtra("id", "contract");
                    AnalysisHomeActivity.this.startActivity(intent);
                }

            }
        });
    }


    /**
     * 选择年份
     */
    private void showOperPop() {
        // The popup lists the yearNam_List labels and reports the chosen index back to the
        // listener below.
        new NewBottomPopupWindow().showPopupWindow(AnalysisHomeActivity.this, mHeaderLayout, yearNam_List, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && position <= yearNam_List.size()) {
                    // The chosen index is looked up in yearVaule_No, which relies on both lists
                    // being filled in step; picking label index 1 sends the value at index 1 as
                    // yearNo and reloads the list.
                    yearNo = yearVaule_No.get(position);
                    getDataFromService();
                }
            }
        });
    }

    /**
     * 获取字典
     */
    private void getFieldOptionFromService() {
        // The current time in milliseconds is logged here and around each parse, so the log shows
        // how long each request and parse step takes.
        Log.e("tetetetetete", System.currentTimeMillis() + "");
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Shared request parameters come from App.ctx.getParams_2(); this request adds nothing to
        // them.
        RequestParams params = App.ctx.getParams_2();

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getYearOption"), params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so a parse error does not leave
                        // the spinner showing.
                        customProgressDialog.dismiss();
                        Log.d("getYearOption", "response = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        customProgressDialog.dismiss();
                        Toast.makeText(AnalysisHomeActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 字典解析
     *
     * @param result
     */
    private void parseFieldOptionResponse(String result) {
        // A null or empty body is ignored, leaving the year lists empty and making no list
        // request.
        if (!TextUtils.isEmpty(result)) {
            try {
                Log.e("tetetetetete", System.currentTimeMillis() + "");

                JSONObject object = new JSONObject(result);

                // The expected shape is an object PJPRJMST holding an array PRJ_YEAR of value and
                // label entries. If either key is missing, getJSONObject or getJSONArray throws,
                // the catch below absorbs it, and no year gets selected.
                JSONObject object_PJPRJMST = object.getJSONObject("PJPRJMST");
                JSONArray jsonArrayPRJ_YEAR = object_PJPRJMST.getJSONArray("PRJ_YEAR");
                for (int i = 0; i < jsonArrayPRJ_YEAR.length(); i++) {
                    JSONObject temp = jsonArrayPRJ_YEAR.getJSONObject(i);
                    // optString yields an empty string for a missing key, so an entry lacking
                    // value or label still adds one item to each list and keeps the two aligned.
                    yearVaule_No.add(temp.optString("value"));
                    yearNam_List.add(temp.optString("label"));
                }

            } catch (Exception e) {
                // The error is only printed; entries added before the failure stay in the lists,
                // and the first of them is still selected below.
                e.printStackTrace();
            }
            Log.e("tetetetetete", System.currentTimeMillis() + "");

            // The first returned year becomes the default selection when at least one year was
            // parsed.
            if (!yearVaule_No.isEmpty()) {
                yearNo = yearVaule_No.get(0);
                getDataFromService();
            }
        }
    }


    /**
     * 获取指标分析列表
     */
    private void getDataFromService() {
        Log.e("tetetetetete", System.currentTimeMillis() + "");
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The selected year is the only parameter added on top of the shared ones.
        params.addBodyParameter("yearNo", yearNo);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getIndexAnalysisList"), params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        customProgressDialog.dismiss();
                        Log.d("getIndexAnalysisList", "response = " + responseInfo.result);
                        parseMonthResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        customProgressDialog.dismiss();
                        Toast.makeText(AnalysisHomeActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 解析指标分析列表接口返回结果
     *
     * @param result
     */
    private void parseMonthResponse(String result) {
        // A null or empty body leaves the current rows and the time label unchanged.
        if (!TextUtils.isEmpty(result)) {
            Log.e("tetetetetete", System.currentTimeMillis() + "");
            try {
                // Rows are collected in a fresh list and swapped in only after every row parses,
                // so a failure part-way keeps the previous rows on screen.
                ArrayList<AnalysisHomeBean.RowsBean> newList = new ArrayList<>();
                JSONObject obj = new JSONObject(result);
                // The time label is set before the rows are read, so a reply without "rows"
                // updates the label while the old rows stay.
                time_rageText.setText("时间范围：" + obj.optString("time"));
                JSONArray rows = obj.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject object = rows.getJSONObject(i);
                    AnalysisHomeBean.RowsBean bean = new AnalysisHomeBean.RowsBean();
                    bean.setComNo(object.optString("comNo"));
                    bean.setComNam(object.optString("comNam"));
                    // optJSONObject returns null for a missing or non-object value; addIndexInfos
                    // turns that null into empty cells rather than failing the row.
                    JSONObject yearObj = object.optJSONObject("year");
                    JSONObject monthObj = object.optJSONObject("month");
                    addIndexInfos(0, yearObj, bean);
                    addIndexInfos(1, monthObj, bean);
                    newList.add(bean);
                }
                // BeanList and the adapter receive the same list, so item-click positions match
                // the displayed rows.
                BeanList = newList;
                listAdapter.setList(BeanList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 填充年度或月度指标
     *
     * @param type     0 年度, 其他 月度
     * @param object
     * @param rowsBean
     */
    private void addIndexInfos(int type, JSONObject object, AnalysisHomeBean.RowsBean rowsBean) {
        // A missing section is replaced by an empty object, so all four indicators still get beans
        // whose fields are empty strings.
        if (object == null) {
            object = new JSONObject();
        }
        // Type 0 fills the year bean and any other value fills the month bean. Both read the same
        // four keys, and the JSON key "return" is stored through setReturnmoney.
        if (type == 0) {
            AnalysisHomeBean.RowsBean.YearBean yearBean = new AnalysisHomeBean.RowsBean.YearBean();
            yearBean.setContract(getYearByTyp(object.optJSONObject("contract")));
            yearBean.setProduction(getYearByTyp(object.optJSONObject("production")));
            yearBean.setIncome(getYearByTyp(object.optJSONObject("income")));
            yearBean.setReturnmoney(getYearByTyp(object.optJSONObject("return")));
            rowsBean.setYear(yearBean);
        } else {
            AnalysisHomeBean.RowsBean.MonthBean monthBean = new AnalysisHomeBean.RowsBean.MonthBean();
            monthBean.setContract(getMonthByTyp(object.optJSONObject("contract")));
            monthBean.setProduction(getMonthByTyp(object.optJSONObject("production")));
            monthBean.setIncome(getMonthByTyp(object.optJSONObject("income")));
            monthBean.setReturnmoney(getMonthByTyp(object.optJSONObject("return")));
            rowsBean.setMonth(monthBean);
        }
    }

    /**
     * year
     *
     * @param object
     * @return
     */
    private AnalysisHomeBean.RowsBean.YearBean.ContractBean getYearByTyp(JSONObject object) {
        // Reads budget, reality and complete as strings. For example,
        // {"budget":"10","reality":"8"} gives budget "10", reality "8" and complete "", because
        // the absent key yields an empty string.
        AnalysisHomeBean.RowsBean.YearBean.ContractBean info = new AnalysisHomeBean.RowsBean.YearBean.ContractBean();
        if (object == null) {
            object = new JSONObject();
        }
        info.setBudget(object.optString("budget"));
        info.setReality(object.optString("reality"));
        info.setComplete(object.optString("complete"));
        System.err.println("parse info is " + info.toString());
        return info;
    }


    /**
     * month
     *
     * @param object
     * @return
     */
    private AnalysisHomeBean.RowsBean.MonthBean.ContractBeanX getMonthByTyp(JSONObject object) {
        // Same mapping as getYearByTyp but into the month bean type, so a null object likewise
        // yields three empty strings.
        AnalysisHomeBean.RowsBean.MonthBean.ContractBeanX info = new AnalysisHomeBean.RowsBean.MonthBean.ContractBeanX();
        if (object == null) {
            object = new JSONObject();
        }
        info.setBudget(object.optString("budget"));
        info.setReality(object.optString("reality"));
        info.setComplete(object.optString("complete"));
        System.err.println("parse info is " + info.toString());
        return info;
    }

}
