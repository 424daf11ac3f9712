/*
 * Shows a paged ranking list filtered by a date range and by one of two counting types, loaded by
 * POST from the getWorkRecordRankingList endpoint. onCreate runs initViews, initEvents, initPop
 * and loadData in that order; initPop must come before loadData because it sets the default
 * current-month range that the first request sends. The fields startdate, enddate, type and page
 * hold the query state shared by the popups, the pull-to-refresh listener and the request code.
 * parseResponse advances page after each successful load, so a later load-more asks for the next
 * page. It also refills rankBeanList, which the adapter displays.
 */
package net.telvonix.yygk.ui.crm;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

public class RankActivity extends BaseActivity {
    private RelativeLayout dateLyt;
    private TextView dateText;
    private RelativeLayout numLyt;
    private TextView numText;
    /**
     * Both popups start null and are built in initPop, after initEvents has attached the click
     * listeners that check them for null.
     */
    private RankDatePopup datePopup = null;
    private SpinerPopWindow numPopup = null;

    private XListView listView;
    private RankListAdapter listAdapter;
    private List<RankBean> rankBeanList = new ArrayList<>();
    private CustomProgressDialog progressDialog;
    /**
     * Dates are strings formatted by DateFormatUtil.format and sent unchanged as starttime and
     * endtime.
     */
    private String startdate, enddate;
    /**
     * The type is the selected spinner position as a string, "0" or "1", and it matches the
     * default selection of index 0.
     */
    private String type = "0";
    /**
     * page is 1-based and is advanced only by parseResponse; limit is the page size sent with
     * every request.
     */
    private int page = 1, limit = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initViews();
        initEvents();
        initPop();
        loadData();
    }
    private void initViews() {
        final HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("客户跟进排行");
        dateLyt = (RelativeLayout) findViewById(R.id.activity_rank_date_lyt);
        dateText = (TextView) findViewById(R.id.activity_rank_date_text);
        numLyt = (RelativeLayout) findViewById(R.id.activity_rank_num_lyt);
        numText = (TextView) findViewById(R.id.activity_rank_num_text);

        listView = (XListView) findViewById(R.id.activity_rank_list);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled, and parseResponse turns it on only when the server reports
        // more rows than have been fetched.
        listView.setPullLoadEnable(false);
        listAdapter = new RankListAdapter(this);
        listView.setAdapter(listAdapter);
    }

    private void initEvents() {
        dateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePopup != null) {
                    datePopup.showAsDropDown(dateLyt);
                }
            }
        });
        numLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numPopup != null) {
                    // The popup width is copied from the anchor at click time, because the
                    // anchor's width is only known after layout.
                    numPopup.setWidth(numLyt.getWidth());
                    numPopup.showAsDropDown(numLyt);
                }
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Unlike onRefresh, this keeps page, which parseResponse has already advanced past
                // the last loaded page.
                loadNetData();
            }
        });
    }

    private void initPop() {
        // init date popup
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 first and then asking for the actual maximum gives the month's true last
        // day, e.g. 30 in April or 29 in February of a leap year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startdate = DateFormatUtil.format.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        enddate = DateFormatUtil.format.format(calendar.getTime());
        datePopup = new RankDatePopup(startdate, enddate, this, dateText);
        datePopup.setOnDateConfirmListener(new RankDatePopup.OnDateConfirmListener() {
            @Override
            public void onDateConfirm(String startDate, String endDate) {
                startdate = startDate;
                enddate = endDate;
                // A new range always restarts from page 1.
                loadData();
            }
        });
        // init num popup
        final List<String> list = new ArrayList<>();
        list.add("新增客户数");
        list.add("新增行动汇报数");
        numPopup = new SpinerPopWindow(this);
        numPopup.refreshData(list, 0);
        numPopup.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos >= 0 && pos <= list.size()) {
                    // Selecting the type already in use does nothing, so no repeat request is
                    // sent.
                    if (!type.equals("" + pos)) {
                        numText.setText(list.get(pos));
                        type = "" + pos;
                        loadData();
                    }
                }
            }
        });
    }

    private void loadData() {
        // Resetting page makes parseResponse clear the old rows before adding the new ones.
        page = 1;
        loadNetData();
    }

    private void loadNetData() {
        // A single dialog is created lazily and reused for every request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        // A new HttpUtils is made per call, while the base parameters come from App.ctx and the
        // query fields are added on top.
        final HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("starttime", startdate);
        params.addBodyParameter("endtime", enddate);
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        HttpRequestLog.e("CRMHomeActivity", App.ctx.getUrl("getWorkRecordRankingList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getWorkRecordRankingList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The request does not track whether a refresh or a load-more started it,
                        // so both spinners are stopped on success and on failure alike.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        progressDialog.dismiss();
                        Log.e("result", "getWorkRecordRankingList = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        progressDialog.dismiss();
                        Toast.makeText(RankActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void parseResponse(String result) {
        // The list is cleared for a first-page load even if parsing then fails, so a failed
        // refresh leaves the adapter's empty placeholder.
        if (page == 1) {
            rankBeanList.clear();
        }
        try {
            JSONObject obj = new JSONObject(result);
            if ("success".equals(obj.optString("result"))) {
                int total = obj.optInt("total");
                // Load-more stays on while fetched rows are fewer than total: with limit 15 and
                // total 40, page 1 gives 15 < 40 (on), page 2 gives 30 < 40 (on), page 3 gives 45
                // >= 40 (off).
                listView.setPullLoadEnable(!(page*limit >= total));
                page ++;
                // The rows field is read as a JSON string and parsed with fastjson into RankBean
                // objects.
                rankBeanList.addAll(JSON.parseArray(obj.optString("rows"), RankBean.class));
            } else {
                Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
        // The adapter is given this same list instance on every call, including after failures, so
        // it always redraws from the current contents.
        listAdapter.setList(rankBeanList);
    }
}
