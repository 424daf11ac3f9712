/*
 * Shows schedule search results. The search criteria arrive as intent extras and are posted once
 * to the schedule search endpoint when the screen is created. The grouped reply is flattened into
 * a single list for the adapter. Tapping an item opens its detail screen. The follow control posts
 * a follow or unfollow request and, on success, flips that item's flag in place. Both requests
 * share one lazily created progress dialog, and each callback dismisses it before anything else.
 */
package net.telvonix.yygk.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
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
import net.telvonix.yygk.ui.schedule.beans.ScheduleBean;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleSearchResultActivity extends BaseActivity {
    private XRecyclerView recyclerView;
    private ScheduleRecyclerAdapter recyclerAdapter;
    /* 请求基础参数 */
    private String content = "";                   //搜索关键字
    private String important = "";                 //重要程度
    private String startdate = "";                 //开始时间
    private String enddate = "";                   //结束时间
    private String responsorid = "";               //负责人
    private String participantid = "";             //参与人
    private String customerid = "";                //客户号
    private String projectno = "";                 //项目号
    /**
     * Set to "0" in getIntentData; loadData sends the literal "0" rather than reading this field.
     */
    private String order = "";                    //排序方式
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search_result);
        // Extras must be read before loadData posts them, and initView must create recyclerAdapter
        // before any reply can reach parseResponse.
        getIntentData();
        initView();
        loadData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        important = intent.getStringExtra("important");
        startdate = intent.getStringExtra("startdate");
        enddate = intent.getStringExtra("enddate");
        responsorid = intent.getStringExtra("responsorid");
        participantid = intent.getStringExtra("participantid");
        customerid = intent.getStringExtra("customerid");
        projectno = intent.getStringExtra("projectno");
        order = "0";
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("查询结果");
        mHeaderLayout.showLeftBackButton();
        recyclerView = (XRecyclerView) findViewById(R.id.activity_schedule_search_result_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Pull-to-refresh and load-more are both off, so the list is fetched only once per launch
        // and has no paging.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerAdapter = new ScheduleRecyclerAdapter(mActivity);
        // Group display is switched on before the adapter is attached; the group text each bean
        // carries is set in parseResponse.
        recyclerAdapter.showGroup = true;
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new ScheduleRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ScheduleBean bean) {
                ScheduleDetailActivity.goMyActivity(mActivity, bean.getScheduleno(), 0);
            }

            @Override
            public void onItemLongClick(ScheduleBean bean) {

            }

            @Override
            public void onItemFollow(ScheduleBean bean) {
                updateFollowingSchedule(bean);
            }
        });
    }

    //关注/取消关注
    private void updateFollowingSchedule(final ScheduleBean bean) {
        // Created on first use and then reused by loadData and by every follow toggle.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("scheduleno", bean.getScheduleno());
        // A following value containing "1" means the item is already followed, so the request
        // unfollows; any other value, such as "0", follows.
        params.addBodyParameter("handletype", bean.getFollowing().contains("1") ? "unfollow" : "follow");
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheUpdateFollowingSchedule"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        progressDialog.dismiss();
                        // Success is judged only by the word "success" appearing anywhere in the
                        // body text.
                        if (response.result.contains("success")) {
                            // Flip the local flag to match the server, then redraw. For example,
                            // following "1" sent unfollow and now becomes "0", so the toast below,
                            // which reads the new value, reports unfollow success.
                            bean.setFollowing(bean.getFollowing().contains("1") ? "0" : "1");
                            recyclerAdapter.notifyDataSetChanged();
                            Utils.toast(bean.getFollowing().equals("1") ? "关注成功" : "取消关注成功");
                        } else {
                            // The flag is unchanged here, so "1" means an unfollow attempt failed
                            // and anything else means a follow attempt failed.
                            Utils.toast(bean.getFollowing().equals("1") ? "取消关注失败" : "关注失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        Utils.toast(R.string.request_failed);
                    }
                });
    }

    //load
    private void loadData() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("content", content);
        params.addBodyParameter("important", important);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("responsorid", responsorid);
        params.addBodyParameter("participantid", participantid);
        // The customer id field is sent under the key customerno.
        params.addBodyParameter("customerno", customerid);
        params.addBodyParameter("projectno", projectno);
        params.addBodyParameter("order", "0");
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheSearchScheduleList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        progressDialog.dismiss();
                        // Logs the raw reply body at error level.
                        Log.e("Response", "Response is " + response.result);
                        parseResponse(response.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        Utils.toast(R.string.request_failed);
                    }
                });
    }

    //处理数据源
    private void parseResponse(String response) {
        // An empty body returns before setData, so the adapter keeps whatever it showed before.
        if (TextUtils.isEmpty(response))
            return;
        List<ScheduleBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expected shape: rows is an array of groups, and each group has a title and an events
            // array of schedule objects.
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String title = object.optString("title");
                List<ScheduleBean> temp = new ArrayList<>();
                JSONArray array = object.optJSONArray("events");
                for (int n = 0; n < array.length(); n++) {
                    // Each event is bound to ScheduleBean by fastjson and stamped with its group's
                    // title, so groups become contiguous runs in the flat list; for example, two
                    // rows with 2 and 3 events give 5 beans in row order.
                    ScheduleBean bean = JSON.parseObject(array.optString(n), ScheduleBean.class);
                    bean.setTitle(title);
                    temp.add(bean);
                }
                // A group is appended only after all its events parse, so an exception partway
                // through a group drops that whole group.
                list.addAll(temp);
            }
        } catch (Exception e) {
            // Any failure, including a missing rows or events array, stops parsing; groups already
            // added are still passed to the adapter below.
            e.printStackTrace();
        }
        recyclerAdapter.setData(list);
    }

}
