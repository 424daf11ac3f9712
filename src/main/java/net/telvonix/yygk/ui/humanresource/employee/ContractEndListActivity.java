/*
 * Lists employees whose contracts are ending for a pkvalue passed in the Intent, in pages of 20
 * under three date-type tabs. Tab selection, pull-to-refresh and load-more each change the shared
 * page and datetype fields and then call getHRContractEndList, which posts them to the server.
 * parseHRContractEndList clears adapterList on page 1, appends the returned rows, hands the list
 * to the adapter and turns load-more on or off from the server total. Failures roll page back by
 * one, and tapping a row opens ContractEndInfoActivity for that row's contract number.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;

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
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

public class ContractEndListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Codes sent as the datetype body parameter. The tabs map position 0 to TYPE_DATE_EXPIRE, 1 to
     * TYPE_DATE_30 and 2 to TYPE_DATE_45.
     */
    public static final String TYPE_DATE_30 = "00";
    public static final String TYPE_DATE_45 = "01";
    public static final String TYPE_DATE_EXPIRE = "02";

    private XListView xListView;
    private ContractEndListAdapter adapter;

    private String pkvalue;
    /**
     * One-based page number sent with each request. The failure paths only decrement it while it
     * is above 1, so it never drops below 1.
     */
    private int page = 1;
    /**
     * Starts on the same type that tab position 0 selects.
     */
    private String datetype = TYPE_DATE_EXPIRE;

    /**
     * Accumulates rows across pages and is the list handed to the adapter. The click handler
     * indexes into it.
     */
    private List<ContractEndListBean.RowsBean> adapterList = new ArrayList<>();

    public static void goActivity(Context context, String pkvalue) {
        Intent intent = new Intent(context, ContractEndListActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_end_list);

        pkvalue = getIntent().getStringExtra("pkvalue");

        initView();
        getHRContractEndList();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("合同期将至名单");
        headerLayout.showLeftBackButton();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout_contract_list);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    datetype = TYPE_DATE_EXPIRE;
                } else if (position == 1) {
                    datetype = TYPE_DATE_30;
                } else if (position == 2) {
                    datetype = TYPE_DATE_45;
                }
                // a new date type starts again from the first page
                page = 1;
                getHRContractEndList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        xListView = (XListView) findViewById(R.id.xlistview_contracr_list);
        xListView.setPullRefreshEnable(true);
        // Load-more starts disabled. parseHRContractEndList switches it on only while fewer rows
        // than the server total have arrived.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setAdapter(adapter = new ContractEndListAdapter(this));
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of adapterList indices, so the first data row
                // arrives as position 1 and reads index 0.
                ContractEndListBean.RowsBean bean = adapterList.get(position - 1);
                if (bean != null) {
                    ContractEndInfoActivity.goActivity(ContractEndListActivity.this, bean.contractno);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getHRContractEndList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getHRContractEndList();
    }

    private void getHRContractEndList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("datetype", datetype);
        params.addBodyParameter("limit", String.valueOf(20));
        params.addBodyParameter("page", String.valueOf(page));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRContractEndList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both stop calls run on every response, because the request may have come from
                // either a refresh or a load-more.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                parseHRContractEndList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again. Page 1 is left as it is.
                if (page > 1) {
                    page -= 1;
                }
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRContractEndList(String result) {
        ContractEndListBean contractEndListBean = JSON.parseObject(result, ContractEndListBean.class);
        if (contractEndListBean != null && "success".equals(contractEndListBean.result)) {
            // A first page replaces the list, which covers refresh and tab changes. Later pages
            // append to it.
            if (page == 1) {
                adapterList.clear();
            }
            adapterList.addAll(contractEndListBean.rows);
            adapter.setDatas(adapterList);

            // Load-more stays enabled while fewer rows are held than total. Example with total
            // "45": after page 1 the list holds 20 and after page 2 it holds 40, so loading stays
            // on. Page 3 brings it to 45, 45 >= 45, and load-more turns off.
            xListView.setPullLoadEnable(!(adapterList.size() >= Integer.valueOf(contractEndListBean.total)));
        } else {
            // A non-success response on a later page also rolls the page back, so the same page is
            // requested again.
            if (page > 1) {
                page -= 1;
            }
            toast(R.string.acquire_data_failed);
        }
    }
}
