/*
 * Shows a paged, pull-to-refresh list of car applications fetched from the server. Two radio tabs
 * set the type parameter (0 or 1); changing tabs, pulling to refresh and resuming the screen all
 * reset to page 1, while loading more moves to the next page. getDataFromService posts the user,
 * organisation, page, limit and type, and dataParse either replaces the adapter's rows (page 1) or
 * appends them. Failed requests and parse errors undo a page advance. The header's add button
 * opens the add screen, and tapping a row opens the detail screen for that application number.
 */
package net.telvonix.yygk.ui.carapply.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.carapply.add.UseCarAddActivity;
import net.telvonix.yygk.ui.carapply.detail.UseCarDetailActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class UseCarListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;

    private RadioButton radioBtn0, radioBtn1; // 待审批/我的申请切换按钮

    private UseCarListAdapter mAdapter;
    private XListView listview;
    /**
     * The page is 1-based; limit is the number of rows asked for per request, and both are sent
     * with every request.
     */
    private int page = 1, limit = 15;
    private String type = "0"; //0,当前用户待审批；1，用户为申请人
    private final int REQUEST_CODE_ADD_CAR_APPLY = 234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_car_list);
        initHeaderView();
        initListView();
        initEvent();
        // About 200 ms after creation the first tab is clicked, which checks it and fires
        // onCheckedChanged, setting type to "0" and refreshing. If that button is already checked,
        // no change event fires, so this click triggers no refresh.
        radioBtn0.postDelayed(new Runnable() {
            @Override
            public void run() {
                radioBtn0.performClick();
            }
        }, 200);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return from the add or detail screens, so the list is
        // reloaded from page 1 each time.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("车辆申请");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(UseCarListActivity.this, UseCarAddActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADD_CAR_APPLY);
                    }
                });
    }

    private void initListView() {
        radioBtn0 = (RadioButton) findViewById(R.id.my_todo_usecar);
        radioBtn1 = (RadioButton) findViewById(R.id.my_apply_usecar);
        
        listview = (XListView) findViewById(R.id.use_car_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse finds the server has more rows than those fetched so
        // far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new UseCarListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position is shifted down by one before the adapter lookup; a null bean
                // opens nothing.
                UseCarListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null) {
                    // Passes the application number and this activity's class name to the detail
                    // screen.
                    UseCarDetailActivity.jumpUseCarDetailActivity(UseCarListActivity.this,
                            bean.getCarapplyno(), UseCarListActivity.this.getClass().getName());
                }
            }
        });
    }

    private void initEvent() {

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.use_car_tabs);
        radioGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId )
            {
                // The type is set before onRefresh, so the request sends the new tab's value; any
                // other id keeps the previous type but still refreshes.
                switch ( checkedId )
                {
                    case R.id.my_todo_usecar: //待审批

                        type = "0";
                        break;
                    case R.id.my_apply_usecar: //我的申请

                        type = "1";
                        break;
                }


                onRefresh(); //进行列表刷新
            }
        } );


    }


    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onFailure and parse errors move it back.
        page++;
        getDataFromService();
    }

    protected void getDataFromService() {
        // Both callbacks close this dialog; on success it is closed before parsing.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getCarApplyList"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();

                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Undoes the advance from onLoadMore, so the next load-more asks for the
                        // same page again; page 1 never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();

                        Utils.showCustomToast(UseCarListActivity.this, "请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // Worked example with limit 15 and total 40: page 2 gives 30 < 40, so load-more
                // stays on; page 3 gives 45, so it turns off. A missing total reads as 0, which
                // turns it off.
                listview.setPullLoadEnable((page * limit) < total);
                // When rows is absent, optJSONArray returns null and toString throws; the catch
                // below handles it like any other parse failure.
                List<UseCarListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(),
                        UseCarListBean.RowsBean.class);
                // Page 1 replaces the rows, so a refresh or tab switch never mixes in old rows;
                // later pages are appended.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            // Undoes the page advance so a failed parse can be retried with the same page.
            if (page > 1) {
                page--;
            }
            e.printStackTrace();
        }

    }
}
