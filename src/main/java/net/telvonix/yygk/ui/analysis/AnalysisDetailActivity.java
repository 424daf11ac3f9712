/*
 * Shows a year of monthly index figures for one company and lets the user open a month's detail.
 * onCreate reads comNo, yearNo and the "id" indicator from the intent, sets up the header and
 * list, then posts comNo and yearNo to the getIndexAnalysisInfo endpoint. The JSON reply is turned
 * into AnalysisDetailBean rows holding the contract, production, income and return figures of each
 * month. These rows are handed to AnalysisDetailAdapter with the indicator name, and the list
 * scrolls toward the current month. Tapping a row or one of its indicator blocks starts
 * MonthReturnDetailActivity with the same company and year plus the month number.
 */
package net.telvonix.yygk.ui.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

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
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisDetailActivity extends BaseActivity {

    private CustomProgressDialog customProgressDialog;
    private AnalysisDetailAdapter listAdapter;
    private XListView listView;
    /**
     * Holds the parsed rows, and the adapter receives this same list object, so positions in
     * onItemClick index it directly. It stays null until the first reply is parsed.
     */
    private ArrayList<AnalysisDetailBean.RowsBean> infoBeanList;
    /**
     * idname is the indicator name from the "id" extra. It picks the header title and the block
     * the adapter shows, and it is not sent to the server.
     */
    private String comNo, yearNo, idname;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_detail);
        // getIntentData must run first, because initViews reads idname for the title and the
        // request uses comNo and yearNo.
        getIntentData();
        initViews();
        initEvents();
        getDataFromService();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        comNo = intent.getStringExtra("comNo");
        yearNo = intent.getStringExtra("yearNo");
        idname = intent.getStringExtra("id");
    }

    private void initViews() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // Any indicator name outside the four known ones falls back to a generic title.
        if ("contract".equals(idname)) {
            mHeaderLayout.showTitle("合同额");
        } else if ("production".equals(idname)) {
            mHeaderLayout.showTitle("产值");
        } else if ("income".equals(idname)) {
            mHeaderLayout.showTitle("收入");
        } else if ("return".equals(idname)) {
            mHeaderLayout.showTitle("回款");
        } else {
            mHeaderLayout.showTitle("指标查询");
        }
        mHeaderLayout.showLeftBackButton();

        listView = (XListView) findViewById(R.id.activity_analysis_home_list);
        // The four callbacks forward identically: each receives the month number and the fixed
        // indicator name of the tapped block from the adapter, and passes them on with the company
        // and year.
        listView.setAdapter(listAdapter = new AnalysisDetailAdapter(this, new AnalysisDetailAdapter.ItemBottomClickListener() {
            @Override
            public void contractClick(String monthNo, String id) {
                Intent intent = new Intent(AnalysisDetailActivity.this, MonthReturnDetailActivity.class);
                intent.putExtra("comNo", comNo);
                intent.putExtra("yearNo", yearNo);
                intent.putExtra("id", id);
                intent.putExtra("monthNo", monthNo);
                startActivity(intent);
            }

            @Override
            public void productionClick(String monthNo, String id) {
                Intent intent = new Intent(AnalysisDetailActivity.this, MonthReturnDetailActivity.class);
                intent.putExtra("comNo", comNo);
                intent.putExtra("yearNo", yearNo);
                intent.putExtra("id", id);
                intent.putExtra("monthNo", monthNo);
                startActivity(intent);
            }

            @Override
            public void incomeClick(String monthNo, String id) {
                Intent intent = new Intent(AnalysisDetailActivity.this, MonthReturnDetailActivity.class);
                intent.putExtra("comNo", comNo);
                intent.putExtra("yearNo", yearNo);
                intent.putExtra("id", id);
                intent.putExtra("monthNo", monthNo);
                startActivity(intent);
            }

            @Override
            public void returnClick(String monthNo, String id) {
                Intent intent = new Intent(AnalysisDetailActivity.this, MonthReturnDetailActivity.class);
                intent.putExtra("comNo", comNo);
                intent.putExtra("yearNo", yearNo);
                intent.putExtra("id", id);
                intent.putExtra("monthNo", monthNo);
                startActivity(intent);
            }
        }));
        EmptyFiller.fill(this, listView, "暂无数据");
    }

    private void initEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnalysisDetailActivity.this, MonthReturnDetailActivity.class);
                intent.putExtra("comNo", comNo);
                intent.putExtra("yearNo", yearNo);
                intent.putExtra("id", idname);
                // Data rows are taken to sit one position after the list's own positions, so
                // position 1 reads infoBeanList index 0. Unlike the block callbacks, this path
                // sends the activity's own indicator name and also the month label.
                intent.putExtra("monthNo", infoBeanList.get(position - 1).getMonthNo());
                intent.putExtra("month", infoBeanList.get(position - 1).getMonth());
                startActivity(intent);
            }
        });
    }

    private void getDataFromService() {
        // The dialog is created once and reused on later calls, and both callbacks dismiss it
        // before handling the result.
        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from the application object. Only company and year are added, so
        // the reply carries all four indicators for every month.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("comNo", comNo);
        params.addBodyParameter("yearNo", yearNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getIndexAnalysisInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                customProgressDialog.dismiss();
                parseIndexAnalysisInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                customProgressDialog.dismiss();
                Toast.makeText(AnalysisDetailActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析指标分析
     *
     * @param json
     */
    private void parseIndexAnalysisInfo(String json) {
        // A null or empty body leaves the list as it was.
        if (!TextUtils.isEmpty(json)) {
            try {
                infoBeanList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(json);
                // A missing "rows" array throws here. So does a row without "info", inside
                // addIndexInfos. Either way the catch below abandons the whole update.
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    AnalysisDetailBean.RowsBean bean = new AnalysisDetailBean.RowsBean();
                    bean.setMonthNo(object.optString("monthNo"));
                    bean.setMonth(object.optString("month"));
                    JSONObject obj = object.optJSONObject("info");
                    addIndexInfos(obj, bean);
                    infoBeanList.add(bean);
                }
                // Passing idname here makes the adapter show only that indicator's block in each
                // row.
                listAdapter.setList(infoBeanList, idname);
                Calendar car = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so in January (0) the selection is position 12,
                // and in December (11) it is position 1.
                int month = car.get(Calendar.MONTH);
                listView.setSelection(12 - month);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each of the four indicator objects is looked up by key in the row's info object, and the
     * JSON key "return" is stored as returnmoney.
     */
    private void addIndexInfos(JSONObject obj, AnalysisDetailBean.RowsBean rowsBean) {
        AnalysisDetailBean.RowsBean.InfoBean infoBean = new AnalysisDetailBean.RowsBean.InfoBean();
        infoBean.setContract(getInfoByTyp(obj.optJSONObject("contract")));
        infoBean.setProduction(getInfoByTyp(obj.optJSONObject("production")));
        infoBean.setIncome(getInfoByTyp(obj.optJSONObject("income")));
        infoBean.setReturnmoney(getInfoByTyp(obj.optJSONObject("return")));
        rowsBean.setInfo(infoBean);
    }

    private AnalysisDetailBean.RowsBean.InfoBean.ContractBean getInfoByTyp(JSONObject json) {
        AnalysisDetailBean.RowsBean.InfoBean.ContractBean info = new AnalysisDetailBean.RowsBean.InfoBean.ContractBean();
        // optString does not throw for a missing key but yields empty text, which getPercent later
        // parses for budget and reality. A missing indicator object leaves json null, so the first
        // call here throws and the parse ends in the catch of parseIndexAnalysisInfo.
        info.setBudget(json.optString("budget"));
        info.setReality(json.optString("reality"));
        info.setComplete(json.optString("complete"));
        System.err.println("parse info is " + info.toString());
        return info;
    }

}
