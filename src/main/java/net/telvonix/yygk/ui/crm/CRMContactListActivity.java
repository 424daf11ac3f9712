/*
 * Shows a list of CRM contacts handed over in the "contacts" intent extra, and opens a detail
 * screen for a tapped row. More pages can be fetched from the searchCRMList POST endpoint.
 * onRefresh resets to page 1 and clears the list, onLoadMore asks for the current page, and
 * parseResponse appends the parsed rows, advances page and turns load-more on only while more rows
 * remain. The rows list is handed to the adapter again after each parse, and the loading flag
 * keeps at most one request in flight.
 */
package net.telvonix.yygk.ui.crm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人列表界面
 *
 * @see BaseActivity
 */
public class CRMContactListActivity extends BaseActivity implements XListView.IXListViewListener {
    private static final String TAG = "CRMContactListActivity";
    private HeaderLayout mHeaderLayout;
    private XListView listview;

    private CRMContactsAdapter_new adapter;
    /**
     * Backing list for the adapter. getIntentData replaces it with the intent's list, and network
     * loads later clear it and append to it.
     */
    private ArrayList<CRMContactItem> rows = new ArrayList<CRMContactItem>();
    private App app;
    private ProgressDialog progressDialog;
    /**
     * Next page number to request. It starts at 1 and is incremented only after a response whose
     * total parses, so a failed or unparsable reply asks for the same page again.
     */
    private int page = 1;
    /**
     * Page size sent as limit, and used with page to decide whether more rows exist.
     */
    private int limit = 10;
    private boolean loading = false;
    private Toast myToast = null;
    /**
     * Sent as the type body parameter on every request, and fixed at 1 here.
     */
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmcontact_list_activity);
        app = (App) getApplication();
        // The intent rows must be read before initListView hands them to the adapter. initProgress
        // must also run before any request, because getDataFromService shows the dialog.
        getIntentData();
        initProgress();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntentData() {
        rows = getIntent().getParcelableArrayListExtra("contacts");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("联系人");
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.crmcontact_list);
        // Both pull gestures start disabled, so the list first shows only the rows passed in.
        // parseResponse is the only place that enables load-more.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new CRMContactsAdapter_new(this);
        listview.setAdapter(adapter);
        adapter.setList(rows);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // List positions are taken as one ahead of rows indices, so position 1 opens
                // rows.get(0).
                CRMContactItem contactItem = rows.get(position - 1);
                //查看联系人详情
                intent.setClass(CRMContactListActivity.this, CRMContactDetailActivity.class);
                intent.putExtra("CRMContactItem", contactItem);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // Starting over returns page to 1 and drops the old rows before the first page is fetched,
        // so nothing is shown twice.
        page = 1;
        rows.clear();
        listview.setAdapter(adapter);
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Leaves page unchanged, because parseResponse already advanced it after the previous
        // successful load.
        getDataFromService();
    }

    private void getDataFromService() {

        if (myToast != null) {
            myToast.cancel();
        }
        // The loading field acts as a busy flag, so a refresh or load-more while a request is
        // pending is dropped, even after the cancelable dialog has been cancelled.
        if (!loading) {
            loading = true;
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            // The request body carries the fixed type plus page and limit, on top of whatever
            // app.getParams_2 supplies.
            params.addBodyParameter("type", type + "");
            params.addBodyParameter("page", Integer.toString(page));
            params.addBodyParameter("limit", Integer.toString(limit));
            HttpRequestLog.e("CRMSearchActivity", app.getUrl("searchCRMList"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("searchCRMList"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    Log.e("result", "searchCRMList = " + responseInfo.result);
                    parseResponse(responseInfo.result);
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    // Cleared only after the rows are parsed and the list has stopped its
                    // indicators, so another load can then start.
                    loading = false;
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    // page is left as it was, so the next load retries the same page.
                    loading = false;
                    progressDialog.dismiss();
                    myToast = Toast.makeText(CRMContactListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }
            });
        }
    }

    private void parseResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                // A missing or non-numeric total makes parseInt throw. The catch below then skips
                // the rows and leaves page as it is.
                int total = Integer.parseInt(object.optString("total"));
                // More pages exist while the rows fetched so far fall short of total. With limit
                // 10 and total 25, page 1 gives 10 < 25 and page 2 gives 20 < 25, so load-more
                // stays on. Page 3 gives 30 < 25, which is false, so load-more turns off.
                listview.setPullLoadEnable(page * limit < total);
                JSONArray jsonArray = object.optJSONArray("rows");
                parseContacts(jsonArray);
                page += 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseContacts(JSONArray jsonArray) {
        try {
            // Each JSON object becomes one CRMContactItem appended to rows. optString yields an
            // empty string for a missing key, so absent fields show as blank rather than null. A
            // null array or a failure part way through is caught, and any items already added stay
            // in rows without setList being called.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);

                CRMContactItem infoBean = new CRMContactItem();
                infoBean.crmno = itemObject.optString("crmno");
                infoBean.clientcompanyname = itemObject.optString("clientcompanyname");
                infoBean.contactno = itemObject.optString("contactno");
                infoBean.name = itemObject.optString("name");
                infoBean.sex = itemObject.optString("sex");
                infoBean.phone = itemObject.optString("phone");
                infoBean.landline = itemObject.optString("landline");
                infoBean.department = itemObject.optString("department");
                infoBean.position = itemObject.optString("position");
                infoBean.email = itemObject.optString("email");
                infoBean.cardtime = itemObject.optString("cardtime");
                infoBean.creatorid = itemObject.optString("creatorid");
                infoBean.area = itemObject.optString("area");
                infoBean.areaname = itemObject.optString("areaname");
                infoBean.contactdegree = itemObject.optString("contactdegree");
                infoBean.contactdegreename = itemObject.optString("contactdegreename");


                rows.add(infoBean);
            }
            adapter.setList(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }
}
