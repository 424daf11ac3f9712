/*
 * Lists the staff of one organisation under one attendance category for a date, in pages of 20,
 * and opens a person's detail on tap. goActivity passes pkvalue, date and type as extras; initData
 * maps type to a tab index, and initView selects that tab after layout, which starts the first
 * fetch. Tab changes, date changes and pull-to-refresh set page to 1 and fetch; load-more adds one
 * to page. parseHRAttendanceList clears the list on page 1, appends each non-empty page, and
 * enables load-more while fewer rows are held than pnum.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView_Previous_Late;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class AttendanceListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * These codes are sent as the type body parameter; the tabs are ordered W, OW, AW, SP, L, V,
     * which is not the order declared here, and both mappings below follow the tab order.
     */
    public static final String TYPE_ATTENDANCE = "W";//出勤
    public static final String TYPE_ABSENTEEISM = "SP";//缺勤
    public static final String TYPE_BUSINESS = "OW";//差出
    public static final String TYPE_LATE = "L";//迟到
    public static final String TYPE_FIELD = "AW";//外勤
    public static final String TYPE_LEAVE = "V";//请假

    /**
     * AttendanceHomeActivity passes a summary row's orgno here; it is sent unchanged with every
     * page request.
     */
    private String pkvalue;
    private String date;
    private String type = TYPE_ATTENDANCE;
    /**
     * One-based page number; every new query resets it to 1, and a failed load moves it back.
     */
    private int page = 1;
    private int tabPosition = 0;
    private TextView tvNum;
    private XListView xListView;
    private AttendanceListAdapter adapter;
    /**
     * The most recent parsed response, replaced on every parse; the item click reads its orgno.
     */
    private AttendanceListBean attendanceListBean;
    private TextView tvOrgname;
    /**
     * Accumulates every page loaded for the current query, and the same list is handed to the
     * adapter.
     */
    private List<AttendanceListBean.RowsBean> adapterList = new ArrayList<>();

    /**
     * type must not be null, because initData calls equals on it.
     */
    public static void goActivity(Context context, String pkvalue, String date, String type) {
        Intent intent = new Intent(context, AttendanceListActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);

        initData();
        initView();
    }

    private void initData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
        date = getIntent().getStringExtra("date");
        type = getIntent().getStringExtra("type");
        // A code that is not listed leaves tabPosition at 0 while type keeps that code until a tab
        // is selected.
        if (type.equals(TYPE_ATTENDANCE)) {
            tabPosition = 0;
        } else if (type.equals(TYPE_BUSINESS)) {
            tabPosition = 1;
        } else if (type.equals(TYPE_FIELD)) {
            tabPosition = 2;
        } else if (type.equals(TYPE_ABSENTEEISM)) {
            tabPosition = 3;
        } else if (type.equals(TYPE_LATE)) {
            tabPosition = 4;
        } else if (type.equals(TYPE_LEAVE)) {
            tabPosition = 5;
        }

    }

    private void initView() {
        HeaderLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.showTitle("考勤统计分析");
        headerLayout.showLeftBackButton();

        DateChooseView_Previous_Late dateChooseView = findViewById(R.id.datechoose_yearmonth_attendance_list);
        // The chooser starts on the date passed in rather than on its own default.
        dateChooseView.setDate(date);
        dateChooseView.setOnDateChangeListener(new DateChooseView_Previous_Late.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                AttendanceListActivity.this.date = date;
                // Resetting page makes parseHRAttendanceList clear the rows of the previous date
                // before adding the new ones.
                page = 1;
                getHRAttendanceList();
            }
        });

        final TabLayout tabLayout = findViewById(R.id.tablayout_attendance_list);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The reverse of the mapping in initData; the two must keep the same tab order, or
                // the tab shown will not match the data loaded.
                if (position == 0) {
                    type = TYPE_ATTENDANCE;
                } else if (position == 1) {
                    type = TYPE_BUSINESS;
                } else if (position == 2) {
                    type = TYPE_FIELD;
                } else if (position == 3) {
                    type = TYPE_ABSENTEEISM;
                } else if (position == 4) {
                    type = TYPE_LATE;
                } else if (position == 5) {
                    type = TYPE_LEAVE;
                }
                page = 1;
                getHRAttendanceList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Posted so that it runs after the tabs are laid out. Selecting a tab that is already
        // selected does not call onTabSelected, so with tabPosition 0, the tab shown first, the
        // fetch is started directly; for any other index select() fires onTabSelected, which
        // fetches.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                if (tab.isSelected()) {
                    getHRAttendanceList();
                } else {
                    tab.select();
                }
            }
        });


        tvOrgname = findViewById(R.id.tv_attendance_list_orgname);
        tvNum = findViewById(R.id.tv_attendance_list_num);

        xListView = findViewById(R.id.xlistview_attendance_list);
        xListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only by parseHRAttendanceList once it knows
        // pnum.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter = new AttendanceListAdapter(this);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 列表的下拉刷新头占位置 0
                AttendanceListBean.RowsBean rowsBean = adapterList.get(position - 1);
                if (rowsBean != null) {
                    // The organisation passed on is the orgno from the latest response, not the
                    // pkvalue this screen was opened with.
                    StaffAttendanceInfoActivity.goActivity(AttendanceListActivity.this, rowsBean.userid, attendanceListBean.orgno);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getHRAttendanceList();
    }

    @Override
    public void onLoadMore() {
        // If this page fails, onFailure or the parse moves page back so the next load-more asks
        // for the same page again.
        page += 1;
        getHRAttendanceList();
    }


    private void getHRAttendanceList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("date", date);
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", Integer.toString(page));
        // Page size is fixed at 20 rows per request.
        params.addBodyParameter("limit", Integer.toString(20));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRAttendanceList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        // Both indicators are stopped because either a refresh or a load-more may
                        // have sent this request.
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        parseHRAttendanceList(arg0.result);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        // The guard keeps page at 1 or more; a failed first page stays at 1.
                        if (page > 1) {
                            page -= 1;
                        }
                        toast(R.string.request_failed);
                    }
                });
    }

    private void parseHRAttendanceList(String result) {
        attendanceListBean = JSON.parseObject(result, AttendanceListBean.class);
        if (attendanceListBean != null && "success".equals(attendanceListBean.result)) {
            tvOrgname.setText(attendanceListBean.orgname);
            // pnum is shown as text here and is also parsed below as the limit for load-more.
            tvNum.setText(attendanceListBean.pnum);

            List<AttendanceListBean.RowsBean> rows = attendanceListBean.rows;
            // A fresh query clears the old rows and switches off load-more first, so a first page
            // with no rows leaves an empty list.
            if (page == 1) {
                adapterList.clear();
                adapter.setDatas(adapterList);
                xListView.setPullLoadEnable(false);
            }
            // An empty later page changes nothing: the list and the load-more state stay as they were.
            if (rows != null && rows.size() > 0) {
                adapterList.addAll(rows);
                adapter.setDatas(adapterList);
                // Example: pnum "45"; page 1 brings 20 rows and 20 < 45 keeps load-more on; page 3
                // brings 5 rows, the total reaches 45 and load-more is switched off. pnum must be
                // a decimal integer string, or Integer.valueOf throws.
                xListView.setPullLoadEnable(adapterList.size() < Integer.valueOf(attendanceListBean.pnum));
            }
        } else {
            // A rejected response undoes the page step in the same way as a network failure.
            if (page > 1) {
                page -= 1;
            }
            toast(R.string.acquire_data_failed);
        }
    }

}
