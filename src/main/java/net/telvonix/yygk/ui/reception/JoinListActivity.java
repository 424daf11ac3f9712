/*
 * Shows the join records for one reception plan, fifteen rows per page, in a pull-to-refresh list.
 * The plan number comes from the launching Intent. Resume, pull-to-refresh and load-more each set
 * or step the shared page counter and then call getDataFromService. That method either loads test
 * data or posts a page request and passes the reply to dataParse. dataParse replaces the rows on
 * page 1, appends them on later pages, and turns load-more on only while the server still holds
 * more rows.
 */
package net.telvonix.yygk.ui.reception;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.config.APPID;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reception.adapter.JoinListAdapter;
import net.telvonix.yygk.ui.reception.bean.JoinListBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.TestDataFactory;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 签收人员列表
 */
public class JoinListActivity extends BaseActivity implements XListView.IXListViewListener {


    private HeaderLayout mHeaderLayout;
    private XListView listview;     //列表控件
    private JoinListAdapter mAdapter;   //适配器
    /**
     * Starts at 1. dataParse reads this value when the reply arrives to choose between replacing
     * and appending, so it must still match the page that was requested.
     */
    private int page = 1;   //页码
    private int limit = 15; //每页几条数据
    /**
     * Set once in initData from the "receptionno" extra and sent with every request. It is null
     * when the extra is absent.
     */
    private String receptionno; //接待计划单号

    /**
     * Only assigned in the test-data branch. dataParse declares a local list with the same name
     * that hides this field.
     */
    JoinListBean listBeen = new JoinListBean();  //bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_list);
        // Must run before any request so receptionno is set before onResume issues the first one.
        initData();
        initHeaderView();
        initListView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from the first page and replaces the rows instead of
        // appending to them.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    private void initData() {
        receptionno = getIntent().getStringExtra("receptionno");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("参与详情");

    }

    /*初始化界面*/
    private void initListView() {
        listview = (XListView) findViewById(R.id.join_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse finds more rows on the server than the pages loaded
        // so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new JoinListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");

    }

    /*刷新事件*/
    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }
    /*分页事件*/
    @Override
    public void onLoadMore() {

        // Raised before the request goes out. onFailure or the catch in dataParse lowers it again
        // if the page cannot be loaded.
        page++;
        getDataFromService();
    }

    /*接口*/
    protected void getDataFromService() {
        // In test mode the test rows replace the adapter contents whatever the page is, and no
        // progress dialog or network call occurs.
        if (APPID.falsedata) {
            listBeen = TestDataFactory.getTestJoinList();
            mAdapter.setObjects(listBeen.getRows());
        } else {
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("receptionno",receptionno);//接待计划表主键
            params.addBodyParameter("page", String.valueOf(page));
            params.addBodyParameter("limit", String.valueOf(limit));
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getJoinList"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Both stop calls run on every reply, so whichever gesture started the
                            // request is ended.
                            closeProgressDialog();
                            listview.stopLoadMore();
                            listview.stopRefresh();
                            dataParse(responseInfo.result);

                        }
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The guard keeps page at 1 or above. For example, a failure on page 3
                            // returns it to 2, so the next load-more asks for page 3 again.
                            if (page > 1) {
                                page--;
                            }
                            closeProgressDialog();
                            listview.stopLoadMore();
                            listview.stopRefresh();
                            Utils.showCustomToast(JoinListActivity.this, "请求服务器失败");
                        }
                    });
        }
    }
    /*解析*/
    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Any result other than "success" only shows a toast, leaving rows and page as they
            // were. On success, a missing total reads as 0 and turns load-more off. With limit 15
            // and page 2, a total of 31 keeps load-more on (30 < 31), while a total of 30 turns it
            // off.
            if ("success".equals(object.optString("result"))) {
                //总条数
                int total= object.optInt("total");
                //是否可以加载更多  总条数大于当前页码*每页条数时允许加载更多
                listview.setPullLoadEnable(page * limit < total);

                // If "rows" is missing, optJSONArray gives null and toString throws; the catch
                // below leaves the list as it was and steps the page back.
                String rows  = object.optJSONArray("rows").toString();
                // fastjson maps each element of the rows array onto a RowsBean.
                List<JoinListBean.RowsBean> listBeen = JSON.parseArray(rows, JoinListBean.RowsBean.class);
                // Replacing on page 1 stops refresh or resume from duplicating rows. Later pages
                // are added after the rows already shown.
                if(page == 1){
                    mAdapter.setObjects(listBeen);
                }else{
                    mAdapter.addObjects(listBeen);
                }

            }else{
                Utils.toast("获取数据失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Same step-back as onFailure: a malformed reply to page 2 returns the counter to 1.
            if (page > 1) {
                page--;
            }
            Utils.toast("获取数据失败");
        }

    }
}
