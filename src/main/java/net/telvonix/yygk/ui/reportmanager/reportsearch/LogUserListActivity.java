/*
 * Shows the users of one department, opened from a DeptFragment row. The marketdialy extra selects
 * the mode: market daily mode POSTs the cstNo extra and gives the returned users to a
 * MarketDailyReportUserListAdapter, while log mode asks ActionUntil for the users of selNo under
 * userId and orgNo and shows them as expandable groups in a LogUserListAdapter. onCreate reads the
 * intent before building the views, since the title and the adapter choice depend on the extras,
 * and the request starts only once the adapter exists.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketdaily.MarketDailyReportUserListAdapter;
import net.telvonix.yygk.ui.marketdaily.MarketDailyReportUserListBean;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ParseCallBack;

public class LogUserListActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private ListView listView;
    private BaseAdapter adapter;
    /**
     * Created empty up front and shared with LogUserListAdapter; setData writes new users into
     * this object instead of replacing it, so the adapter keeps the same reference.
     */
    private LogUserListResp data = new LogUserListResp();

    private String userId;
    private String orgNo;
    private String selNo;
    private String cstNam;
    private String cstNo;
    private boolean ismarketdialy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_user_list);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Bundle extras = getIntent().getExtras();
        // Without extras every field stays null and ismarketdialy false, so the log-mode request
        // runs with null ids.
        if (extras != null) {
            ismarketdialy = extras.getBoolean("marketdialy");
            // Each mode reads only the keys its caller sets: market daily rows send cstNam and
            // cstNo, log rows send userId, orgNo, selNo and cstNam.
            if (ismarketdialy) {
                cstNam = extras.getString("cstNam");
                cstNo = extras.getString("cstNo");
            } else {
                userId = extras.getString("userId");
                orgNo = extras.getString("orgNo");
                selNo = extras.getString("selNo");
                cstNam = extras.getString("cstNam");
            }
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        // The department name from the tapped row becomes the screen title.
        headerLayout.showTitle(cstNam);
        listView = (ListView) findViewById(R.id.listView);
        if (ismarketdialy) {
            // The "1" passed here differs from the "0" DeptFragment passes for its department
            // list.
            adapter = new MarketDailyReportUserListAdapter(this, "1");
        } else {
            adapter = new LogUserListAdapter(mActivity, data);
        }
        listView.setAdapter(adapter);
        EmptyFiller.fill(mActivity, listView, "暂无数据");
    }

    private void initData() {
        if (ismarketdialy) {
            getMarketDailyReportUserList();
        } else {
            getLogUserList();
        }
    }

    private void getMarketDailyReportUserList() {
        showProgressDialog("");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // cstNo from the intent selects which department's users are returned.
        params.addBodyParameter("cstNo", cstNo);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMarketDailyReportUserList", Constant.isFakeData),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseMarketDailyReportUserList(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(getString(R.string.netnotavaliable));
                    }
                }
        );
    }

    private void parseMarketDailyReportUserList(String result) {

        MarketDailyReportUserListBean userListBean =
                JSON.parseObject(result, MarketDailyReportUserListBean.class);
        // A response that fails to parse or lacks "success" only shows a toast; the list keeps
        // whatever it showed before.
        if (userListBean == null || !"success".equals(userListBean.getResult())) {
            toast(R.string.acquire_data_failed);
        } else {
            ((MarketDailyReportUserListAdapter) adapter).setDatas(userListBean.getUsers());
        }
    }

    private void getLogUserList() {
        showProgressDialog(getString(R.string.load_data));
        // The exception handed to done is not inspected; setData decides from the result alone.
        ActionUntil.getLogUserList(userId, orgNo, selNo, new ParseCallBack<LogUserListResp>() {
            @Override
            public void done(LogUserListResp result, Exception e) {
                closeProgressDialog();
                setData(result);
            }
        });
    }

    private void setData(LogUserListResp result) {
        if (result != null) {
            // notifyDataSetChanged on LogUserListAdapter rebuilds its flattened rows from
            // data.users, so the field is assigned first.
            data.users = result.users;
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }
}
