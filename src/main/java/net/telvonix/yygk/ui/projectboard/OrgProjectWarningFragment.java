/*
 * Lists one organisation's projects of one type for a date, with keyword search and paged loading.
 * newInstance stores type, orgno and date as arguments, onCreate copies them into fields, and
 * onCreateView builds the views and then fires the first request. getDataFromService posts those
 * values plus the search box text, page and limit to getProjectListForDelay. dataParse either
 * replaces or appends rows depending on page, and turns load-more on only while more rows remain.
 * page is shared state: onRefresh resets it to 1, onLoadMore advances it, and a failed later page
 * steps it back.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.projectboard.adapter.OrgProjectWarningListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectTypeListBean;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class OrgProjectWarningFragment extends BaseFragment implements XListView.IXListViewListener {
    private Activity mActivity;
    private View rootView;
    private String type;
    private XListView listView;
    private OrgProjectWarningListAdapter adapter;
    private ClearEditText search_content;
    private ImageView search_Image;
    /**
     * page is 1-based; limit is the fixed page size sent with every request and used to decide
     * whether more pages exist.
     */
    private int page = 1, limit = 15;
    private String orgno;
    private String date;

    public static OrgProjectWarningFragment newInstance(String type, String orgno, String date) {
        OrgProjectWarningFragment fragment = new OrgProjectWarningFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("orgno", orgno);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance; a fragment created any other way has null from
        // getArguments() here.
        type = getArguments().getString("type");
        orgno = getArguments().getString("orgno");
        date = getArguments().getString("date");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_org_projet_warning_list, null);
        // initView must run before getDataFromService, because the request reads the search box
        // text.
        initView();
        getDataFromService();
        return rootView;
    }

    private void initView() {
        search_content = (ClearEditText) rootView.findViewById(R.id.search_content);
        search_content.setOnKeyListener(new View.OnKeyListener() {// 输入完后按键盘上的搜索键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter starts a search, so one key press sends one request
                // instead of one for the down event and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    hideSoftInputView();
                    // The search goes through onRefresh so that page resets to 1 and the results
                    // replace the list instead of being appended.
                    onRefresh();
                }
                // Returning false leaves the key event unconsumed, so the edit text still gets its
                // normal handling.
                return false;
            }
        });

        listView = (XListView) rootView.findViewById(R.id.project_warning_list);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; dataParse switches it on once the total is known.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new OrgProjectWarningListAdapter();
        listView.setAdapter(adapter);
        // The adapter receives orgno after it is constructed; how it uses the value is inside the
        // adapter.
        adapter.orgNo = orgno;
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("type", type);
        params.addBodyParameter("search", search_content.getText().toString());
        params.addBodyParameter("date", date);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("getProjectListForDelay"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Stepping page back undoes the increment made in onLoadMore, so the next
                        // load-more asks for the same page again; page 1 is never decremented.
                        if (page > 1) {
                            page = page - 1;
                        }
                        Utils.showCustomToast(getActivity(), "请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("success".equals(jsonObject.optString("result"))) {
                int total = jsonObject.optInt("total");
                // Load-more stays enabled only while the rows fetched so far are fewer than the
                // total. Example with limit 15 and total 40: page 1 gives 15 < 40 (on), page 2
                // gives 30 < 40 (on), page 3 gives 45 < 40 (off). A missing total reads as 0,
                // which turns load-more off.
                listView.setPullLoadEnable(page * limit < total);
                List<ProjectTypeListBean.RowsBean> objs = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), ProjectTypeListBean.RowsBean.class);
                // Page 1 replaces the adapter contents, so a refresh or a new search drops the old
                // rows; later pages are appended.
                if (page == 1) {
                    adapter.setObjects(objs);
                } else {
                    adapter.addObjects(objs);
                }
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request so that getDataFromService sends the next page
        // number.
        page = page + 1;
        getDataFromService();
    }
}
