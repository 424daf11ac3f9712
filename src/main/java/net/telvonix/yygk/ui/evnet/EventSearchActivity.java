/*
 * Searches tasks by free text and lists the matches page by page in an XListView.
 * getDataFromService posts the search text, page and limit to getEventList, guarded by the loading
 * flag. parseResponse turns the JSON rows into EventEntity objects appended to the shared rows
 * list that backs the adapter. The page counter advances only after a page parses, and the
 * returned total decides whether more can be loaded. Tapping a row opens the detail screen with
 * that entity and the six category, source and urgency lists received in the Intent, and onResume
 * restarts from page one each time the screen is shown.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.telvonix.yygk.entity.EventEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *任务查询
 */
public class EventSearchActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "EventSearchActivity";
    private HeaderLayout mHeaderLayout;

    private App app;

    private ProgressDialog progressDialog;

    private XListView listview;

    /* 适配器 */
    private EventHomeAdapter_new mAdapter;

    /* 每条任务信息的实体类 */
    private List<EventEntity> rows = new ArrayList<EventEntity>();

    /**
     * Holds the next page to request: 1 for a fresh search, raised by parseResponse after each
     * page it parses in full.
     */
    private int page = 1;    //页数
    private int limit = 10;   //每页条数
    private boolean loading = false;
    private Toast myToast = null;

    private ImageView eventsearch_search;
    private EditText eventsearch_content;

    /**
     * onCreate replaces these empty lists with the Intent extras, which are null when the caller
     * omits them; this screen only passes them on to the detail screen.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<>();    // 任务类别
    private ArrayList<String> eventcategoryNo = new ArrayList<>();     // 任务类别编号
    private ArrayList<String> eventfromList = new ArrayList<>();    // 任务来源
    private ArrayList<String> eventfromNo = new ArrayList<>();     // 任务来源编号
    private ArrayList<String> eventdegreeList = new ArrayList<>();    // 任务紧急度
    private ArrayList<String> eventdegreeNo = new ArrayList<>();     // 任务紧急度编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventsearch_activity_layout);
        app = (App) getApplication();

        Intent intent = getIntent();
        eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");    // 任务类别
        eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");     // 任务类别编号
        eventfromList = intent.getStringArrayListExtra("eventfromList");    // 任务来源
        eventfromNo = intent.getStringArrayListExtra("eventfromNo");     // 任务来源编号
        eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");    // 任务紧急度
        eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");     // 任务紧急度编号

        initProgress();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page whenever the screen comes to the front, including on return
        // from the detail screen.
        page = 1;
        rows.clear();
        mAdapter.setList(rows);
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (myToast != null)
            myToast.cancel();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("任务搜索");

        eventsearch_search = (ImageView) findViewById(R.id.eventsearch_search);
        eventsearch_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search discards loaded rows and restarts at page 1; the adapter stays
                // detached until parseResponse attaches it again.
                rows.clear();
                page = 1;
                listview.setAdapter(null);
                getDataFromService();
            }
        });

        eventsearch_content = (EditText) findViewById(R.id.eventsearch_content);
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.eventsearch_list);

        // Both pull actions start disabled; parseResponse turns load-more on once a response
        // reports more rows than have been requested.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new EventHomeAdapter_new(this, 0);
        listview.setAdapter(mAdapter);
        /* 绑定列表项点击监听器 */
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 列表头占一个位置，索引需减一
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(EventSearchActivity.this, EventDetailActivity.class);
                // The entity travels as a Parcelable, so EventEntity has to implement that
                // interface or this cast throws.
                intent.putExtra("EventEntity", (Parcelable) rows.get(position - 1));
                intent.putStringArrayListExtra("eventcategoryList", eventcategoryList);    // 任务类别
                intent.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);     // 任务类别编号
                intent.putStringArrayListExtra("eventfromList", eventfromList);    // 任务来源
                intent.putStringArrayListExtra("eventfromNo", eventfromNo);     // 任务来源编号
                intent.putStringArrayListExtra("eventdegreeList", eventdegreeList);    // 任务紧急度
                intent.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);     // 任务紧急度编号
                startActivity(intent);
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {  // 下拉动作
        // Restarts at page 1; parseResponse clears rows when it sees page 1, so the list is
        // replaced only once the new response arrives.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Requests the current value of page, which already points past the last parsed page.
        getDataFromService();
    }

    private void getDataFromService() {
        if (myToast != null)
            myToast.cancel();

        // While a request is pending, further calls are dropped, so only one request runs at a
        // time, even after the cancelable dialog has been cancelled.
        if (!loading) {
            loading = true;
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();

            /* 请求参数 */
            params.addBodyParameter("type", "");
            // Only search carries user input; the other filters go out as empty strings.
            params.addBodyParameter("handlestatus", "");
            params.addBodyParameter("ownertype", "");
            params.addBodyParameter("filter", "");
            params.addBodyParameter("parenteventno", "");
            params.addBodyParameter("search", eventsearch_content.getText().toString());
            params.addBodyParameter("page", Integer.toString(page));
            params.addBodyParameter("limit", Integer.toString(limit));

            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventList"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    Log.e(TAG, "result = " + responseInfo.result);
                    // parseResponse runs before loading is cleared, so a load-more triggered
                    // during parsing is still dropped.
                    parseResponse(responseInfo.result);
                    listview.stopRefresh();
                    loading = false;
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // page and rows stay as they were, so the next load-more asks for the same
                    // page again.
                    listview.stopRefresh();
                    loading = false;
                    progressDialog.dismiss();
                    myToast = Toast.makeText(EventSearchActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }

            });
        }
    }

    /* 解析响应数据 */
    private void parseResponse(String result) {
        // An empty body leaves rows, page and the list untouched.
        if (!TextUtils.isEmpty(result)) {
            // start marks where this page's rows begin, so a failed parse drops only them: on page
            // 3 with 20 rows loaded, start is 20, and a failure after adding 4 rows removes
            // indexes 20 to 23.
            int start = page == 1 ? 0 : rows.size();
            try {

                if (page == 1)
                    rows.clear();

                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total makes parseInt throw, which discards the whole
                // page through the catch below.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Load-more stays on only while rows remain past this page: with limit 10 and
                // total 25, page 2 gives 20 < 25 and enables it, and page 3 gives 30 >= 25 and
                // disables it.
                listview.setPullLoadEnable(page * limit >= total ? false : true);

                JSONArray array = jsonObject.optJSONArray("rows");

                // A missing rows array leaves array null, and the exception that follows is
                // handled by the same catch.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    EventEntity infoBean = new EventEntity();

                    //实体类的属性
                    infoBean.eventno = (object.optString("eventno"));   // 任务编号
                    infoBean.eventtitle = (object.optString("eventtitle"));   // 标题
                    infoBean.eventmanager = (object.optString("eventmanager"));   // 计划负责人
                    infoBean.eventdegree = (object.optString("eventdegree"));  // 紧急度
                    // 任务截止时间
                    infoBean.eventendtime = TextUtils.isEmpty(object.optString("eventendtime")) ? object.optString("eventendtime") : object.optString("eventendtime").substring(0, 10);
                    infoBean.eventcreator = (object.optString("eventcreator"));  // 任务创建人
                    infoBean.eventprogress = (object.optString("eventprogress"));  // 执行状态
                    infoBean.groupid = object.optString("groupid"); // 任务对应群组id
                    infoBean.progresspercent = object.optString("progresspercent");   // 完成比例

                    // Optional keys are copied only when present; otherwise the entity keeps its
                    // default values.
                    if (object.has("eventrefuse"))     // 拒绝理由
                        infoBean.eventrefuse = (object.optString("eventrefuse"));
                    if (object.has("eventlevel"))     // 事件等级
                        infoBean.eventlevel = (object.optString("eventlevel"));
                    if (object.has("participants")) { //参与人
                        JSONArray participants = object.optJSONArray("participants");
                        if (participants != null)
                            infoBean.participants = (participants.toString());
                    }
                    if (object.has("reportinterval"))  // 提醒周期
                        infoBean.reportinterval = (object.optString("reportinterval"));

                    rows.add(infoBean);
                }
                // Advanced only when every row parsed, so a failed page is requested again next
                // time.
                page++;
            } catch (Exception e) {
                Log.e(TAG, "parseResponse failed", e);
                rows.subList(start, rows.size()).clear();
                myToast = Toast.makeText(EventSearchActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
            /* 更新数据 */
            int position = listview.getFirstVisiblePosition();
            mAdapter.setList(rows);
            listview.setAdapter(mAdapter);
            if (start > 0)
                listview.setSelection(position);
        }
    }

    /* 初始化进度对话框 */
    private void initProgress() {
        progressDialog = new ProgressDialog(EventSearchActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the dialog hides it but leaves loading set until the request's callback runs,
        // so taps in the meantime start nothing.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }
}
