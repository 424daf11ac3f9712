/*
 * Pages through getEventList results in a pull-to-refresh XListView and opens EventDetailActivity
 * for a tapped row. onRefresh resets page to 1, while onLoadMore keeps the current page; both call
 * getEventList. Its callbacks drop any reply except the latest request's. parseResponse then
 * replaces or appends rows and advances page. Static flags set elsewhere make onResume reload from
 * the first page.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件首页:分页列出事件(getEventList),点一条看详情;右上角搜索、新建。
 * 其他页面改动事件后置 fresh(或 avosfresh,群聊有变化),回到本页时重新加载
 */
public class EventHomeActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Static so other screens can set them without holding this activity. onResume clears both and
     * reloads once, even when both are set.
     */
    public static boolean fresh = false, avosfresh = false;

    private XListView listview;
    private EventHomeAdapter_new adapter;
    private List<EventEntity> rows = new ArrayList<EventEntity>();
    /**
     * The next page to request. parseResponse increments it after each parsed reply, so after the
     * first load it is 2.
     */
    private int page = 1;
    /**
     * Page size. With total 40, loads return 15, 15 and 10 rows, and pull-up turns off once rows
     * reaches 40.
     */
    private int limit = 15;
    /**
     * Raised for each request. A callback whose captured number no longer matches is stale: a
     * refresh started during a load-more makes the load-more reply be dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventhome_activity_layout);
        initHeaderView();
        listview = (XListView) findViewById(R.id.eventhome_list);
        listview.setPullRefreshEnable(true);
        // Pull-up stays off until parseResponse has a total to compare against.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new EventHomeAdapter_new(this, 0);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头占一个位置
                if (position < 1 || position > rows.size()) {
                    // With 15 rows, only positions 1 to 15 open an event, mapping to rows 0 to 14.
                    return;
                }
                Intent intent = new Intent(EventHomeActivity.this, EventDetailActivity.class);
                intent.putExtra("EventEntity", rows.get(position - 1));
                startActivity(intent);
            }
        });
        // The first load goes through onRefresh, so page starts at 1.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to this screen. Both flags are cleared before loading, so one
        // change causes one reload.
        if (fresh || avosfresh) {
            fresh = false;
            avosfresh = false;
            onRefresh();
        }
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("事件管理");
        LinearLayout rightContainer = headerLayout.getRightContainer();
        View right = LayoutInflater.from(this).inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        right.findViewById(R.id.eventhome_rightcontainer_seach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EventHomeActivity.this, EventSearchActivity.class));
            }
        });
        right.findViewById(R.id.eventhome_rightcontainer_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EventHomeActivity.this, EventCreateActivity.class));
            }
        });
        rightContainer.addView(right);
    }

    @Override
    public void onRefresh() {
        // Reset before the request, so parseResponse sees page 1 and clears rows instead of
        // appending.
        page = 1;
        getEventList();
    }

    @Override
    public void onLoadMore() {
        // Uses page as left by the last parse, which already points at the next page.
        getEventList();
    }

    private void getEventList() {
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", "");
        params.addBodyParameter("handlestatus", "");
        params.addBodyParameter("ownertype", "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("parenteventno", "");
        params.addBodyParameter("search", "");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        // The number is taken before sending, so even a callback that fires at once can be
        // compared.
        final int seq = ++requestSeq;
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getEventList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale reply is dropped without touching the list or the pull indicators; the
                // newer request's callback stops them.
                if (seq != requestSeq) {
                    return;
                }
                listview.stopRefresh();
                listview.stopLoadMore();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                listview.stopRefresh();
                listview.stopLoadMore();
                Utils.toast(R.string.netnotavaliable);
            }
        });
    }

    private void parseResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int total = jsonObject.optInt("total");
            JSONArray array = jsonObject.optJSONArray("rows");
            // A refresh replaces the list, and later pages append to it.
            if (page == 1) {
                rows.clear();
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                EventEntity entity = new EventEntity();
                entity.eventno = object.optString("eventno");
                entity.eventtitle = object.optString("eventtitle");
                entity.eventmanager = object.optString("eventmanager");
                entity.eventdegree = object.optString("eventdegree");
                String endtime = object.optString("eventendtime");
                // Keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" shrinks to its
                // "yyyy-MM-dd" part. Shorter values stay whole.
                entity.eventendtime = endtime.length() > 10 ? endtime.substring(0, 10) : endtime;
                entity.eventcreator = object.optString("eventcreator");
                entity.eventprogress = object.optString("eventprogress");
                entity.groupid = object.optString("groupid");
                entity.progresspercent = object.optString("progresspercent");
                entity.eventrefuse = object.optString("eventrefuse");
                entity.eventlevel = object.optString("eventlevel");
                JSONArray participants = object.optJSONArray("participants");
                // Participants are kept as raw JSON array text. A missing array leaves the field
                // untouched.
                if (participants != null) {
                    entity.participants = participants.toString();
                }
                entity.reportinterval = object.optString("reportinterval");
                rows.add(entity);
            }
            // Advanced only after the whole reply parses, so a failed parse asks for the same page
            // next time.
            page++;
            // Total 40 with 30 rows loaded keeps pull-up on. A missing total reads as 0 through
            // optInt and turns it off.
            listview.setPullLoadEnable(rows.size() < total);
        } catch (Exception e) {
            // An empty body shows no toast, but the list is still redrawn below.
            if (!TextUtils.isEmpty(result)) {
                Utils.toast(R.string.acquire_data_failed);
            }
        }
        // Runs after both a successful parse and a failure, so the list redraws either way.
        adapter.setList(rows);
    }
}
