/*
 * Shows the user's unread system notices in a pull-to-refresh list that loads further pages on
 * demand. onRefresh resets page to 1 and onLoadMore keeps it as it is. Both go through the same
 * request, and parseResponse replaces the items on page 1, appends them otherwise, and then
 * advances page, so page holds the next page to ask for. Load-more stays on only while the pages
 * so far have not covered the server's total. Tapping a row hands that notice to the notification
 * helper, which picks where to go.
 */
package net.telvonix.yygk.ui.expand;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.NoticeMsgItem;
import net.telvonix.yygk.push.NotificationOpenHelper;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * 消息中心（首页铃铛）：分页取 getNoticeMsg 的未读系统消息（参数同首页角标），
 * 点一条按 NotificationOpenHelper 打开对应模块。
 */
public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {

    private static final String TAG = "MessageActivity";

    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    private MessageAdapter mAdapter;
    private List<NoticeMsgItem> mItems = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it moves forward only after a response parses.
     */
    private int page = 1;
    /**
     * Page size sent to the server and used in the has-more check.
     */
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_layout);
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("消息");
        mHeaderLayout.showLeftBackButton();
        mListView = (XListView) findViewById(R.id.message_list);
        mListView.setPullRefreshEnable(true);
        // Off until the first response shows there are more rows than one page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有下拉刷新头，位置从 1 开始
                int index = position - mListView.getHeaderViewsCount();
                // Ignores taps on the header or footer, whose index falls outside mItems.
                if (index < 0 || index >= mItems.size()) {
                    return;
                }
                try {
                    // Errors thrown while opening the target are printed and swallowed so a bad
                    // notice does not crash the list.
                    NotificationOpenHelper.handlerNotification(MessageActivity.this, mItems.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getDataFromService();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    private void getDataFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // Asks only for unread notices, with empty title and content filters and the newest send
        // time first.
        params.addBodyParameter("noticeFlag", "unread");
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both spinners are stopped on success and on failure, whichever gesture started
                // the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Log.e(TAG, "getNoticeMsg: " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Toast.makeText(MessageActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseResponse(String result) {
        // An empty body changes nothing, page included.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int total = jsonObject.optInt("total");
            // A missing "rows" key is read as an empty array, and total defaults to 0 when absent.
            List<NoticeMsgItem> rows = JSON.parseArray(jsonObject.optString("rows", "[]"), NoticeMsgItem.class);
            if (page == 1) {
                mItems.clear();
            }
            if (rows != null) {
                mItems.addAll(rows);
            }
            // Example with total 40 and limit 15: after page 1, 15 < 40 keeps load-more on; after
            // page 2, 30 < 40 keeps it on; after page 3, 45 is not below 40, so it turns off.
            mListView.setPullLoadEnable(page * limit < total);
            // Advanced even when rows is empty, so the next load-more asks for the following page.
            page++;
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse failure leaves the items and page unchanged.
            e.printStackTrace();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_item, parent, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.message_title);
                holder.timeText = (TextView) convertView.findViewById(R.id.message_time);
                holder.contentText = (TextView) convertView.findViewById(R.id.message_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeMsgItem item = mItems.get(position);
            holder.titleText.setText(item.title);
            holder.timeText.setText(item.sendDtm);
            holder.contentText.setText(item.sendInfo);
            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView timeText;
            TextView contentText;
        }
    }
}
