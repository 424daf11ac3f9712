/*
 * Lists departments and opens a department's user list when a row is tapped. initData picks the
 * mode: with fragment arguments it reads the marketdialy flag and POSTs for the market daily
 * department list, and without arguments it loads the log department list and the organisation
 * list through ActionUntil. onCreateView runs initData before initView, so the requests are
 * already sent when the adapter and company views are created, and the response handlers then fill
 * adapter, textCompany and rlCompany. Picking another organisation in the bottom popup changes
 * orgNo and reloads the log department list.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketdaily.MarketDailyReportDeptListBean;
import net.telvonix.yygk.ui.marketdaily.MarketDailyReportUserListAdapter;
import net.telvonix.yygk.ui.reportmanager.ReportListActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;

public class DeptFragment extends Fragment {

    private BaseActivity mActivity;
    private View rootView;
    private ListView listView;

    /**
     * Backing list of the log-mode adapter and the same instance handed to DeptListAdapter, so
     * setData refills it in place instead of replacing it.
     */
    private final List<DeptBean> list = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * userId and orgNo start from the values held on ReportListActivity when the fragment is
     * built; choseOrg later overwrites orgNo.
     */
    private String userId = ReportListActivity.LOGIN_USER_ID;
    private String orgNo = ReportListActivity.LOGIN_ORG_NO;
    /**
     * Parallel lists filled by setOrgData: names.get(i) is shown in the popup and values.get(i) is
     * the orgNo it selects.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    private View rlCompany;
    private TextView textCompany;
    /**
     * Set only from the arguments in initData; it decides the adapter type, the extras sent on a
     * tap and whether rlCompany is hidden.
     */
    private boolean ismarketdialy;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_dept, null);
        initData();
        initView();
        return rootView;
    }


    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter type follows the mode, because parseMarketDailyReportDeptList casts adapter
        // to MarketDailyReportUserListAdapter while setData relies on list being the
        // DeptListAdapter data.
        if (ismarketdialy) {
            adapter = new MarketDailyReportUserListAdapter(mActivity, "0");
        } else {
            adapter = new DeptListAdapter(mActivity, list);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, LogUserListActivity.class);
                // LogUserListActivity reads this flag first to decide which of the following
                // extras it expects.
                intent.putExtra("marketdialy", ismarketdialy);
                if (ismarketdialy) {
                    // In market daily mode the row position indexes deptList, the list last handed
                    // to the adapter by parseMarketDailyReportDeptList.
                    MarketDailyReportDeptListBean.Dept dept = deptList.get(position);
                    if (dept != null) {
                        intent.putExtra("cstNam", dept.getCstNam());
                        intent.putExtra("cstNo", dept.getCstNo());
                    }
                } else {
                    // In log mode the current orgNo is sent, so a row tapped after choosing
                    // another organisation carries that organisation.
                    DeptBean deptBean = list.get(position);
                    intent.putExtra("selNo", deptBean.selNo);
                    intent.putExtra("cstNam", deptBean.cstNam);
                    intent.putExtra("userId", userId);
                    intent.putExtra("orgNo", orgNo);
                }
                mActivity.startActivity(intent);
            }
        });

        // ListView shows this view whenever the adapter reports zero rows, including before the
        // first response arrives.
        View view_nodate = rootView.findViewById(R.id.view_nodata);
        listView.setEmptyView(view_nodate);

        rlCompany = rootView.findViewById(R.id.rlCompany);
        textCompany = (TextView) rootView.findViewById(R.id.textCompany);
        textCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseOrg();
            }
        });
    }

    private void initData() {
        // Any arguments bundle selects the market daily request; the boolean only sets
        // ismarketdialy.
        if (getArguments() != null) {
            ismarketdialy = getArguments().getBoolean("marketdialy", false);
            getMarketDailyReportDeptList();
        } else {
            // Both log-mode requests are sent together, and each shows and closes the progress
            // dialog on its own.
            getLogDeptList();
            getOrgList();
        }
    }

    private void getMarketDailyReportDeptList() {
        mActivity.showProgressDialog("");

        HttpUtils httpUtils = new HttpUtils();
        // No parameters are added beyond those from getParams_2, so userId and orgNo play no part
        // in this request.
        RequestParams params = App.ctx.getParams_2();

        // Both callbacks close the progress dialog, so it is dismissed on success and on network
        // failure alike.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMarketDailyReportDeptList", Constant.isFakeData),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mActivity.closeProgressDialog();
                        parseMarketDailyReportDeptList(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mActivity.closeProgressDialog();
                        Utils.toast(getString(R.string.netnotavaliable));
                    }

                }
        );

    }

    /**
     * Kept as a field so the item click listener can look up the department at a tapped position.
     */
    private List<MarketDailyReportDeptListBean.Dept> deptList;

    private void parseMarketDailyReportDeptList(String result) {

        // Logs the raw response body at error level before parsing.
        Log.e("", "----getMarketDailyReportDeptList: " + result);

        MarketDailyReportDeptListBean deptListBean = JSON.parseObject(result, MarketDailyReportDeptListBean.class);

        // A missing body or any result other than "success" shows a toast and leaves the adapter's
        // previous data in place.
        if (deptListBean == null || !"success".equals(deptListBean.getResult())) {
            Utils.toast(R.string.acquire_data_failed);
            return;
        }

        deptList = deptListBean.getDept();

        ((MarketDailyReportUserListAdapter) adapter).setDatas(deptList);
    }


    private void getLogDeptList() {
        mActivity.showProgressDialog(getString(R.string.load_data));
        ActionUntil.getLogDeptList(userId, orgNo, new ParseCallBack<DeptListResp>() {
            @Override
            public void done(DeptListResp result, Exception e) {
                mActivity.closeProgressDialog();
                setData(result);
            }
        });
    }

    /**
     * A null result shows a short toast; a result whose dept list is null is ignored and the
     * current rows stay.
     */
    private void setData(DeptListResp result) {
        if (result != null) {
            if (result.dept != null) {
                // Clearing before adding replaces the rows rather than appending, so a reload
                // after an organisation change shows only the new list.
                list.clear();
                list.addAll(result.dept);
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void getOrgList() {
        mActivity.showProgressDialog(getString(R.string.load_data));
        ActionUntil.getOrgList(userId, new ParseCallBack<List<NameValueBean>>() {
            @Override
            public void done(List<NameValueBean> result, Exception e) {
                mActivity.closeProgressDialog();
                setOrgData(result);
            }
        });
    }

    private void setOrgData(List<NameValueBean> result) {
        // The company selector is only shown when there is more than one organisation
        if (result != null && result.size() > 1) {
            // Example: with orgNo "B" and results A, B, C, names and values each gain three
            // entries and textCompany shows B's name.
            for (NameValueBean bean : result) {
                names.add(bean.Name);
                values.add(bean.Value);
                if (orgNo.equals(bean.Value)) {
                    textCompany.setText(bean.Name);
                }
            }
            rlCompany.setVisibility(View.VISIBLE);
        }
        // In market daily mode the selector stays hidden even when several organisations came
        // back.
        if (ismarketdialy) {
            rlCompany.setVisibility(View.GONE);
        }
    }

    private void choseOrg() {
        // The popup lists names in order, so the picked position maps straight onto values.
        new BottomPopupWindow().showPopupWindow(mActivity, rootView, names, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String name = names.get(position);
                textCompany.setText(name);
                orgNo = values.get(position);
                // The reload keeps userId unchanged and sends the new orgNo; setData then replaces
                // the rows.
                getLogDeptList();
            }
        });
    }

}
