/*
 * Lists the reception plans for the current user and organisation, fifteen per page, and opens
 * ReceptionDetailActivity for a tapped row. Resume, pull-to-refresh and load-more set or step the
 * shared page counter, then call getDataFromService. In test mode it fills the adapter directly.
 * Otherwise it posts the page request and hands the reply to dataParse. dataParse replaces the
 * rows on page 1, appends them on later pages, and decides from the server total whether load-more
 * stays available. A failed request or a non-success reply steps the page back so the same page
 * can be asked for again.
 */
package net.telvonix.yygk.ui.reception;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import net.telvonix.yygk.ui.reception.adapter.ReceptionListAdapter;
import net.telvonix.yygk.ui.reception.bean.ReceptionListBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.TestDataFactory;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 接待计划 主页面 列表
 *
 */
public class ReceptionListActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout mHeaderLayout;
    private XListView listview;//列表控件
    private ReceptionListAdapter mAdapter;//适配器
    /**
     * Starts at 1. dataParse reads it when the reply arrives to choose between replacing and
     * appending rows.
     */
    private int page = 1;//页码
    private int limit = 15;//每页几条数据
    /**
     * Holds test data only. The network path parses into a local list instead.
     */
    ReceptionListBean listBeen = new ReceptionListBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reception_list);
        initHeaderView();
        initListView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the detail screen reloads the first page, so any changes there show up
        // in the list.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
    /*初始化标题*/
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("接待计划列表");

    }
    /*初始化列表界面*/
    private void initListView() {
        listview = (XListView) findViewById(R.id.reception_list);
        listview.setPullRefreshEnable(true);
        // Kept off until a reply shows that the server has more rows than the pages loaded so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ReceptionListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到  详情界面
                ReceptionListBean.RowsBean info = mAdapter.getItem(position - 1);
                // The tapped position is taken to be one more than the adapter index, so position
                // 1 reads row 0. Navigation happens only when getItem returns a row.
                if (info != null) {
                    Intent intent = new Intent(ReceptionListActivity.this, ReceptionDetailActivity.class);
                    // The detail screen receives the plan number and this activity's class name
                    // under "clazz".
                    intent.putExtra("receptionno", info.getReceptionno());
                    intent.putExtra("clazz",ReceptionListActivity.this.getClass().getName());
                    startActivity(intent);
                }
            }
        });

    }

    //刷新事件
    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    //分页事件
    @Override
    public void onLoadMore() {
        // Raised before the request. onFailure and the non-success branch of dataParse lower it
        // again.
        page++;
        getDataFromService();
    }
    //获取列表的服务端接口方法（false伪造数据）
    protected void getDataFromService() {
        // Test rows replace the list on page 1 and are appended on later pages. No request runs
        // here, so both pull gestures are stopped at once.
        if (APPID.falsedata) {
            listBeen = TestDataFactory.getTestReceptionList();
            if(page == 1){
                mAdapter.setObjects(listBeen.getRows());
            }else{
                mAdapter.addObjects(listBeen.getRows());
            }
            listview.stopRefresh();
            listview.stopLoadMore();
        } else {
            showProgressDialog("");
            //第一步：httputils工具类
            HttpUtils httpUtils = new HttpUtils();
            //第二步：httpParams参数实体
            RequestParams params = new RequestParams();
            //第三步：分别添加客户端需要传入服务器的字段以及值
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("page", String.valueOf(page));// 设置当前页
            params.addBodyParameter("limit", String.valueOf(limit));  //每页条数
            //第四步：httpsend请求执行发送
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getReceptionPlanList"),
                    params, new RequestCallBack<String>() {
                        //请求成功时的回调，获取服务端返回的字符串信息
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            closeProgressDialog();//关闭ProgressDialog提示框
                            listview.stopRefresh();//停止刷新
                            listview.stopLoadMore();//停止加载更多
                            //第五步：解析 解析工具类已经封装好了
                            dataParse(responseInfo.result);
                        }

                        //请求失败时的回调
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            closeProgressDialog();
                            listview.stopRefresh();
                            listview.stopLoadMore();
                            // For example, a failure while loading page 2 returns the counter to
                            // 1, so the next load-more asks for page 2 again.
                            if (page > 1) {
                                page--;
                            }
                            Utils.showCustomToast(ReceptionListActivity.this, "请求服务器失败");
                        }
                    });
        }
    }
    //用阿里的json解析工具类做解析  封装解析方法
    //传进来的result是 json字符串信息
    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Anything other than "success" keeps the current rows and page and shows a toast.
            if ("success".equals(object.optString("result"))) {

                int total= object.optInt("total");//得到服务端返回的总条数
                // With limit 15: page 1 and total 20 gives 15 < 20, so load-more turns on. Page 2
                // and total 30 gives 30 < 30, so it turns off. A missing total reads as 0 and
                // always turns it off.
                listview.setPullLoadEnable(page * limit < total);//是否可以加载更多

                // If "rows" is missing, optJSONArray returns null and toString throws. The catch
                // below only prints the stack trace, so the adapter and the already advanced page
                // keep their values.
                String rows  = object.optJSONArray("rows").toString();//得到rows字符串
                List<ReceptionListBean.RowsBean> lists = JSON.parseArray(rows, ReceptionListBean.RowsBean.class);//解析成list
                // Page 1 replaces the rows so a refresh never duplicates them. Later pages append.
                if(page == 1){
                    mAdapter.setObjects(lists);
                }else{
                    mAdapter.addObjects(lists);
                }

            }else{
                // This branch is the only place in dataParse that steps the page back.
                if (page > 1) {
                    page--;
                }
                Utils.toast("获取数据失败");
            }

        } catch (Exception e) {
            // Parse errors are only logged. No toast appears and the list and load-more flag stay
            // as they were.
            e.printStackTrace();
        }

    }
}
