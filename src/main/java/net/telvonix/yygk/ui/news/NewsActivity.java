/*
 * Shows a paged, tabbed list of news items fetched from the server's "notelist" endpoint, and
 * opens a detail screen for a tapped item. Tab changes, pull-to-refresh and load-more all lead
 * into getNewsList, which POSTs the current type, page and limit. Its callback parses the JSON,
 * replaces or extends rows, and uses the server's total to decide whether more pages exist. The
 * fields page, currentType, rows and requestSeq are shared by all these paths, and only the reply
 * to the most recent request is applied.
 */
package net.telvonix.yygk.ui.news;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.NewsEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private HeaderLayout mHeaderLayout;
    private XListView mNewsListView;
    private NewsListAdapter_new mNewsAdapter;

    private App app;

    private ProgressDialog progressDialog;
    /**
     * Next page to request, starting at 1; refresh and tab changes reset it to 1, and only a
     * successful reply that leaves items unloaded advances it.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and the number of items rows grows by on each full load-more.
     */
    private int limit = 15;
    /**
     * Backing list shared with the adapter; a first-page load replaces it with the parsed list, so
     * the item click handler must read this field rather than a captured copy.
     */
    private List<NewsEntity> rows = new ArrayList<NewsEntity>();
    private static final String TAG = "NewsActivity";
    private Toast myToast = null;
    /**
     * Type code or codes sent as the "type" parameter; one tab sends several codes,
     * comma-separated, in a single string.
     */
    private String currentType = "9";
    /**
     * Raised once per request; callbacks compare their captured value against it to drop replies
     * overtaken by a newer request.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_activity_layout);

        app = (App) getApplication();

        initHeaderView();

        initProgress();

        initListView();

        // The first load uses the field defaults, page 1 and type "9", before any tab is checked.
        getNewsList();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新闻中心");

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.news_tabs);
        // The activity handles tab changes itself through onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);


    }

    private void initListView() {
        mNewsListView = (XListView) findViewById(R.id.news_list);
        mNewsListView.setPullRefreshEnable(true); //设置XListView可以下拉刷新
        mNewsListView.setPullLoadEnable(true); //设置XListView可以上拉加载
        mNewsListView.setXListViewListener(NewsActivity.this);
        // The adapter receives the same list object as rows, plus the list view.
        mNewsAdapter = new NewsListAdapter_new(this, rows,mNewsListView);
        mNewsListView.setAdapter(mNewsAdapter);

        // 添加无新闻提示
        TextView tv = new TextView(this);
        tv.setText("无新闻");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.base_color_text_gray));
        // The view is added over the content so that setEmptyView can show it whenever the adapter
        // has no rows.
        ActionBar.LayoutParams pm = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(tv, pm);
        mNewsListView.setEmptyView(tv);

        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The offset of one assumes position 0 belongs to a header row of the list rather
                // than to rows.
                NewsEntity item = rows.get(position - 1);

                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                intent.putExtra("nid", item.id);
                intent.putExtra("ntitle", item.title);

                startActivity(intent);

            }

        });
    }

    /**
     * Rebinding the adapter after setListData makes the list show the replacement list from a
     * first-page load.
     */
    private void initListData(List<NewsEntity> rows) {

        mNewsAdapter.setListData(rows);
        mNewsListView.setAdapter(mNewsAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.news_company_dynamics:
                currentType="9";
                break;
            case R.id.news_department_dynamics:
                currentType="14";
                break;
            case R.id.news_managers_dynamics:
                currentType="17";
                break;
            case R.id.news_notify_dynamics:
                currentType="47,19,45";
                break;
        }
        // Switching tabs restarts paging, so the new type's results replace the old ones instead
        // of extending them.
        page=1;
        getNewsList();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取新闻...");
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNewsList();
    }

    @Override
    public void onLoadMore() {
        // Uses the page value already advanced by the previous successful reply, so nothing is
        // reset here.
        getNewsList();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void getNewsList() {
        progressDialog.show();
        if (myToast != null) {
            myToast.cancel();
        }
        // Captured per request. For example, tapping a tab while page 2 loads makes requestSeq 5
        // while the old callback holds 4, so the old reply is ignored.
        final int seq = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", currentType);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        String tempUrl = app.getUrl("notelist");
        Log.e(TAG,"---url---:"+tempUrl);
        Log.e(TAG,"---type---:"+currentType);
        Log.e(TAG,"---page---:"+page);
        Log.e(TAG,"---limit---:"+limit);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("notelist"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq != requestSeq) {
                    return;
                }
                String result = responseInfo.result;
                Log.e(TAG, "---result---:" + result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // Count across all pages, read as a string and parsed below; if it is missing,
                    // the block throws and the rest of it is skipped.
                    String total = obj.getString("total");

                    ArrayList<NewsEntity> datas = parseJsonToNewsList(obj);

                    // A first page replaces the list entirely, while later pages are appended and
                    // only need a change notification.
                    if (page == 1) {
                        rows.clear();
                        if (datas==null){

                            myToast=Toast.makeText(NewsActivity.this, "没有文件", Toast.LENGTH_SHORT);

                            myToast.show();
                        }else
                        {
                            // Replaces the field with the new list object, which initListData then
                            // hands to the adapter.
                            rows=datas;
                            initListData(rows);
                        }

                    } else {
                        rows.addAll(datas);

                        mNewsAdapter.notifyDataSetChanged();
                    }

                    // For a total of 40 with limit 15: after page 1, rows holds 15 and page
                    // becomes 2; after page 2, rows holds 30 and page becomes 3; after page 3,
                    // rows holds 40, equal to the total, so load-more is turned off and page stays
                    // 3.
                    if (rows.size() != Integer.parseInt(total)) {
                        mNewsListView.setPullLoadEnable(true);
                        page = page + 1;
                    } else {
                        mNewsListView.setPullLoadEnable(false);
                    }

                } catch (JSONException e) {
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                }

                // Runs after normal parsing and after a JSON error alike, so the spinner and the
                // refresh header are closed on any reply.
                mNewsListView.stopRefresh(); // 刷新结束
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                progressDialog.dismiss();
                mNewsListView.stopRefresh();

                myToast = Toast.makeText(NewsActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);

                myToast.show();

            }
        });


    }

    // 解析返回的结果到新闻list
    private ArrayList<NewsEntity> parseJsonToNewsList(JSONObject object) {

        // Items parsed before a JSON error are kept, so a malformed entry shortens the list
        // instead of emptying it; a missing "item" array gives an empty list.
        ArrayList<NewsEntity> list = new ArrayList<NewsEntity>();

        try {
            JSONArray items = object.getJSONArray("item");

            for (int i = 0; i < items.length(); i++) {

                JSONObject tempobj = items.getJSONObject(i);

                NewsEntity newsEntity = new NewsEntity();
                newsEntity.id = tempobj.getString("nid");
                newsEntity.title = tempobj.getString("ntitle");
                newsEntity.date = tempobj.getString("ndate");

                // The image field is optional; when it is absent or empty, nimgaddr is left unset.
                if(tempobj.has("nimgaddr")){
                    String nimgaddr=tempobj.getString("nimgaddr");
                    if(!TextUtils.isEmpty(nimgaddr)){
                        // Keeps only the text after "imageAddr=" and rewrites "/Liems/" to the
                        // app's URL path; for example, "x?imageAddr=/Liems/a.jpg" becomes
                        // getUrlPath() followed by "a.jpg".
                        newsEntity.nimgaddr=nimgaddr.substring(nimgaddr.indexOf("imageAddr=") + 10).replaceAll("/Liems/", app.getUrlPath());
                    }
                }

                list.add(newsEntity);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

}
