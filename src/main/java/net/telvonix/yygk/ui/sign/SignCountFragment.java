/*
 * Shows one attendance status's records for a user and month as a pull-to-refresh list, and opens
 * the matching detail screen when a row is tapped. initData reads the status code from the
 * fragment arguments and the user and org from the host activity's intent. getSignCount posts
 * these together with the month and type held in SignCountHomeActivity's static fields, and
 * parseCountResult flattens the grouped reply into the adapter. The isNeedRefresh flag, set by
 * each reply and by the host through setNeedRefresh, decides whether becoming visible fetches
 * again or only updates the empty-row texts.
 */
package net.telvonix.yygk.ui.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.businesstrip.BusinessDetailActivity;
import net.telvonix.yygk.ui.leave.LeaveDetailActivity;
import net.telvonix.yygk.ui.ouersign.OuterSignDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各个状态考勤汇总
 */
public class SignCountFragment extends BaseLzFragment implements XListView.IXListViewListener{

    private XListView countListView;
    private SignCountAdapter countAdapter;

    /**
     * Status code from the arguments, such as "OW", "V" or "AW". It picks the adapter mode and the
     * detail screen, but it is not the type sent in the request.
     */
    private String countTyp;
    private String userId;
    private String orgNo;

    /**
     * Starts true so the first visibility fetches. A successful parse clears it, and a failed,
     * non-success or unparsable reply sets it again so the next visibility retries.
     */
    private boolean isNeedRefresh = true;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_sign_count;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if (arguments != null)
            countTyp = arguments.getString("typ");
        // userid and orgno come from the host activity's intent, not from the fragment arguments,
        // so every tab uses the same user and org.
        Bundle extras = getActivity().getIntent().getExtras();
        userId = extras.getString("userid");
        orgNo = extras.getString("orgno");
    }

    @Override
    protected void onUserFirstVisible() {
        // Old rows are cleared before fetching, so a month change does not show the previous
        // month's list while the request runs. The empty texts use the host's current status name.
        if (countAdapter != null) {
            countAdapter.clearInfos();
            countAdapter.setEmptyTmText(SignCountHomeActivity.typnam + "，无时间");
            countAdapter.setEmptyLocText(SignCountHomeActivity.typnam + "，无地址");
        }
        getSignCount();
    }

    @Override
    protected void initViewAndEvents(View view) {
        countListView = (XListView) view.findViewById(R.id.count_listview);
        countAdapter = new SignCountAdapter(countTyp);
        countListView.setPullRefreshEnable(true);
        countListView.setPullLoadEnable(false);
        countListView.setAdapter(countAdapter);
        countListView.setXListViewListener(this);
        TextView emptyView = (TextView) view.findViewById(R.id.empty_text);
        countListView.setEmptyView(emptyView);
        countListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing the adapter, so list row 1
                // maps to adapter item 0. Rows without a bsno open nothing.
                SignCountInfo signCountInfo = (SignCountInfo) countAdapter.getItem(position-1);
                if (signCountInfo != null && !TextUtils.isEmpty(signCountInfo.bsno)) {
                    Intent intent = new Intent();
                    // Only the business-trip, leave and field-sign statuses have a detail screen;
                    // clicks on rows of other status codes do nothing.
                    if ("OW".equals(countTyp)) {
                        intent.setClass(getActivity(), BusinessDetailActivity.class);
                        intent.putExtra("evectionno", signCountInfo.bsno);
                        startActivity(intent);
                    } else if ("V".equals(countTyp)) {
                        intent.setClass(getActivity(), LeaveDetailActivity.class);
                        intent.putExtra("leaveno", signCountInfo.bsno);
                        startActivity(intent);
                    } else if ("AW".equals(countTyp)) {//外勤
                        OuterSignDetailActivity.gotoSignInfoActivity(getActivity(), signCountInfo.bsno,
                                orgNo, userId);
                    }
                }
            }
        });

    }

    @Override
    protected void onUserVisible() {
        if (isNeedRefresh)
            onUserFirstVisible();//重新拉取后台数据，重新填写页面
        else {
            //直接切换tab页，已经请求过一次后台数据了
            // 刷新考情状况中的空数据的提示
            countAdapter.setEmptyTmText(SignCountHomeActivity.typnam + "，无时间");
            countAdapter.setEmptyLocText(SignCountHomeActivity.typnam + "，无地址");
        }

    }

    @Override
    public void onRefresh() {
        getSignCount();
    }

    @Override
    public void onLoadMore() {

    }

    private CustomProgressDialog progressDialog;

    /**
     * Creates the dialog once and reuses it. Each fetch shows it, and both reply callbacks hide it
     * through dismissDialog.
     */
    private void initProgressDialog() {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show();
    }
    /**
     * 获取各种状态的考勤信息
     */
    private void getSignCount() {
        initProgressDialog();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", orgNo);//orgno
        params.addBodyParameter("userid", userId);//userid
        params.addBodyParameter("yearmonth", SignCountHomeActivity.yearmonth);//时间
        // The type comes from the host's shared typ field, which the tab listener rewrites, rather
        // than from countTyp.
        params.addBodyParameter("typ", SignCountHomeActivity.typ);//各个类型
        HttpRequestLog.e("abc", App.ctx.getUrl("countSingleSignByTyp"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("countSingleSignByTyp"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissDialog();
                // stopRefresh ends the pull header whether the fetch started from a pull or from
                // the tab becoming visible.
                countListView.stopRefresh();
                isNeedRefresh = true;
                // getActivity is null once the fragment is detached, so in that case the toast is
                // skipped.
                if (getActivity() != null) {
                    Utils.showCustomToast(getActivity(), R.string.request_failed);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissDialog();
                countListView.stopRefresh();
                parseCountResult(responseInfo.result);
            }
        });
    }

    private void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * 解析考勤情况的json
     * @param string
     */
    private void parseCountResult(String string){
        // Expects {result, rows:[{title, items:[...]}]}. Each item becomes one SignCountInfo, and
        // only the first item of a group keeps the title while the rest get "-1". For rows [{title
        // A, items [x, y]}, {title B, items [z]}] the list is x(A), y(-1), z(B).
        try {
            JSONObject object = new JSONObject(string);
            String msginfo = object.optString("msginfo");//提示信息，一般fail
            String result = object.optString("result");
            if ("success".equals(result)) {
                // If rows is absent, optJSONArray returns null and the length call throws into the
                // catch below, which leaves isNeedRefresh true. A group without items does the
                // same through getJSONArray.
                JSONArray json = object.optJSONArray("rows");
                List<SignCountInfo> countList = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject titleObj = json.optJSONObject(i);
                    String title = titleObj.optString("title");
                    JSONArray countArray = titleObj.getJSONArray("items");
                    for (int j = 0; j < countArray.length(); j++) {
                        SignCountInfo countInfo = new SignCountInfo();
                        JSONObject countObj = countArray.optJSONObject(j);

                        countInfo.title = (j==0 ? title : "-1");

                        countInfo.time = countObj.optString("time");
                        countInfo.place = countObj.optString("place");
                        countInfo.shouldtime = countObj.optString("shouldtime");
                        countInfo.content = countObj.optString("content");
                        countInfo.ovwamt = countObj.optString("ovwamt");
                        countInfo.bsno = countObj.optString("bsno");
                        countInfo.datastatus = countObj.optString("datastatus");
                        countList.add(countInfo);
                    }
                }
                // The new list replaces the adapter contents as a whole. An empty rows array gives
                // an empty list, so the empty view shows.
                countAdapter.setInfos(countList);
                isNeedRefresh = false;
            } else
                isNeedRefresh = true;
        } catch (Exception e) {
            isNeedRefresh = true;
            e.printStackTrace();
        }
    }

    /**
     * 都获取过一遍了，有这种状态数据存在，那么就不需要请求一遍了
     * @param needRefresh 第一次需要立即访问后台
     */
    public void setNeedRefresh(boolean needRefresh) {
        // The host calls this with true for every tab when the month changes, then calls
        // onUserVisible on the current tab so that tab refetches at once.
        isNeedRefresh = needRefresh;
    }

}
