/*
 * Shows the risk-warning list for one project of one organisation, identified by orgno, prjno and
 * title passed as Intent extras. onCreate reads the extras and builds the header and the
 * pull-to-refresh list. Both onResume and pull-to-refresh call getDataFromService, which posts
 * userid, orgno and prjno to the getRiskInfoForPrj service. The reply string goes to dataParse,
 * which hands the whole parsed row list to the adapter; there is no paging.
 */
package net.telvonix.yygk.ui.projectboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.projectboard.adapter.OrgProjectRiskPointListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.OrgProjectRiskPointBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 分公司项目风险预警
 */
public class OrgProjectRiskPointListActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private XListView listview;
    private OrgProjectRiskPointListAdapter mAdapter;
    private String orgno;
    private String prjno;
    private String title;


    /**
     * Entry point for other screens; the three extra keys written here must match the ones
     * onCreate reads back.
     */
    public static void goOrgProjectRiskPointListActivity(Context context, String orgno, String prjno, String title) {
        Intent intent = new Intent(context, OrgProjectRiskPointListActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("prjno", prjno);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_projet_risk_point_list);
        orgno = getIntent().getStringExtra("orgno");
        prjno = getIntent().getStringExtra("prjno");
        title = getIntent().getStringExtra("title");

        // Header setup needs title to be read first, since the title is placed before the suffix
        // in the header text; a null title would show as "null" followed by the suffix.
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens here rather than in onCreate, the list is fetched again each
        // time the screen returns to the foreground, not only on first launch.
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title + "风险列表");
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.org_project_risk_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off because the whole list comes back in one response, which is why
        // onLoadMore is empty.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new OrgProjectRiskPointListAdapter();
        listview.setAdapter(mAdapter);
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("prjno", prjno);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Utils.getServiceUrl("getRiskInfoForPrj"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both callbacks close the dialog and stop the list's refresh and
                        // load-more states, so the pull header is reset whether the request
                        // succeeds or fails.
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Utils.showCustomToast(OrgProjectRiskPointListActivity.this, "请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a "result" field equal to "success" is accepted. Any other value, or a missing
            // field (optString then gives an empty string), shows the failure toast and leaves the
            // current list alone.
            if ("success".equals(jsonObject.optString("result"))) {
                // If "rows" is absent, optJSONArray returns null and toString throws; the catch
                // below swallows that and the old list stays on screen. Example:
                // {"result":"success","rows":[{...},{...}]} yields two RowsBean objects for the
                // adapter.
                List<OrgProjectRiskPointBean.RowsBean> objects = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), OrgProjectRiskPointBean.RowsBean.class);
                mAdapter.setObjects(objects);
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the full request; there is no page counter to reset.
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }
}
