/*
 * Shows the risk points of one project as a single unpaged list, fetched by POST from the
 * getRiskPointInfo service. The request sends the user id and the orgno, rsikno and prjno passed
 * in by the launcher. onCreate only reads the extras and builds the header and list. The request
 * runs in onResume, so the list reloads each time the screen comes back to the foreground, and
 * again on pull-to-refresh. Each reply replaces all adapter rows.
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
import net.telvonix.yygk.ui.projectboard.adapter.ProjectRiskPointListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectRiskPointBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/*
项目风险点列表
*/
public class ProjectRiskPointListActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listview;
    private ProjectRiskPointListAdapter mAdapter;
    private HeaderLayout mHeaderLayout;
    private String orgno;
    private String rsikno;
    private String prjno;
    private String title;

    /**
     * Stores the extras under the keys onCreate reads; the header later shows title with 风险
     * appended.
     */
    public static void goProjectRiskPointActivity(Context context, String orgno, String rsikno,String prjno, String title) {
        Intent intent = new Intent(context, ProjectRiskPointListActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("rsikno", rsikno);
        intent.putExtra("prjno", prjno);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projet_risk_point_list);
        orgno = getIntent().getStringExtra("orgno");
        rsikno = getIntent().getStringExtra("rsikno");
        prjno = getIntent().getStringExtra("prjno");
        title = getIntent().getStringExtra("title");
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the user returns from
        // another screen.
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title + "风险");
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.project_check_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off and onLoadMore does nothing, because the service reply is shown
        // whole.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ProjectRiskPointListAdapter();
        listview.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
    }

    protected void getDataFromService() {
        // A progress dialog covers each request and is closed in both callbacks before the list
        // stops its pull indicators.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("rsikno", rsikno);
        params.addBodyParameter("prjno", prjno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getRiskPointInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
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
                // A network failure leaves the current rows in place and shows a custom toast.
                Utils.showCustomToast(ProjectRiskPointListActivity.this, "请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                object.optInt("total");
                List<ProjectRiskPointBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), ProjectRiskPointBean.RowsBean.class);
                // setObjects replaces the rows rather than appending, so repeated resumes and
                // refreshes do not duplicate entries.
                mAdapter.setObjects(listBeen);
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
