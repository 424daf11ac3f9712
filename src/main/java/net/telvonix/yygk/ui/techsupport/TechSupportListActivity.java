/*
 * Lists tech support records page by page. Each request posts the user and organisation ids, the
 * search box text, the page number and the page size to getTechSupportList. dataParse replaces the
 * adapter contents for page 1 and appends for later pages. Pull to refresh, the search icon and
 * every return to the screen reset to page 1, while load-more advances the page; a failure steps
 * the page back so that the next load-more asks for the same page again. Tapping a row opens
 * TechSupportDetailActivity with that row's support number.
 */
package net.telvonix.yygk.ui.techsupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class TechSupportListActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout mHeaderLayout;

    private XListView listview;
    private TechSupportListAdapter mAdapter;
    private ClearEditText search_content;
    private ImageView search_Image;

    /**
     * page is 1-based and names the page most recently requested; limit is the fixed page size
     * sent with every request.
     */
    private int page = 1;				//页码
    private int limit = 15;				//每页条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_support_list);
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so this performs the first load, and returning from
        // the detail screen reloads from page 1.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("技术支持列表");
    }

    private void initListView(){
        search_content = (ClearEditText) findViewById(R.id.search_content);
        search_Image = (ImageView) findViewById(R.id.search_img);
        search_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        listview = (XListView) findViewById(R.id.week_report_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts disabled, and dataParse switches it on only when the reported total
        // exceeds the rows loaded so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new TechSupportListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one so that list position 1 maps to adapter item 0; the null check
                // guards against getItem returning no record.
                TechSupportListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null){
                    Intent intent = new Intent(TechSupportListActivity.this, TechSupportDetailActivity.class);
                    intent.putExtra("supportno", bean.getSupportno());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("search", search_content.getText().toString());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getTechSupportList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both the refresh and the load-more indicators are stopped whichever one started
                // the request, since a single page counter serves both.
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Rolling back keeps page equal to the last page actually loaded, and page never
                // drops below 1.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(TechSupportListActivity.this, "请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))){
                int total = object.optInt("total");
                // With limit 15 and a total of 40, page 2 gives 30 < 40 and load-more stays on;
                // page 3 gives 45 and it turns off.
                listview.setPullLoadEnable(page * limit < total);
                List<TechSupportListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), TechSupportListBean.RowsBean.class);

                if (page == 1){
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                if (page > 1) {
                    page--;
                }
                Utils.toast("获取数据失败");
            }
        } catch (Exception e){
            // A body that is not valid JSON, or one without a rows array, ends up here, and the
            // exception is only printed.
            e.printStackTrace();
        }
    }

}
