/*
 * Shows a list of options fetched for a parent number and a type taken from the calling intent,
 * lets the user check one, and returns its name and number as the activity result. onResume resets
 * state and calls getDataFromService. That method posts the base parameters from app.getParams_2
 * plus no and type. parseResponse then replaces rows with the ID and NAME of each element of the
 * top-level JSON array. The tap listener and the confirm button share rows and select, the index
 * of the one checked row.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import net.telvonix.yygk.entity.SelectInfo;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectSelectActivity extends BaseActivity implements XListView.IXListViewListener{

    private static final String TAG = "EventSearchActivity";
    private XListView listview;
    private SelectAdapter mAdapter;
    private List<SelectInfo> rows = new ArrayList<SelectInfo>();
    private int page = 1;
    private int limit = 15;
    private Toast myToast = null;
    private HeaderLayout mHeaderLayout;
    private ProgressDialog progressDialog;
    private String title;
    private int type;
    private EditText eventsearch_content;
    private ImageView eventsearch_search;
    /**
     * Parent number from the intent, sent as no with each request.
     */
    private String parentno = "";
    /**
     * Index into rows of the checked item, or -1 when nothing is chosen.
     */
    private int select = -1;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectselect_activity_layout);
        app = (App) getApplication();
        Intent i = getIntent();
        parentno = i.getStringExtra("parentno");
        title = i.getStringExtra("title");
        type = i.getIntExtra("type", 0);
        initHeaderView();
        initListView();
        initProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        limit = 500;
        // Each resume clears rows and the selection before reloading, so leaving and returning
        // drops any choice.
        rows.clear();
        select = -1;
        mAdapter.setList(rows);
        getDataFromService();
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
        mHeaderLayout.showTitle(title);
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm returns a result only when a row is checked; otherwise it shows a hint
                // and stays open.
                if (select == -1) {
                    myToast = Toast.makeText(ProjectSelectActivity.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returned under the same selectname and selectno keys as the project picker,
                    // taken from the row's name and no.
                    bundle.putString("selectname", rows.get(select).name);
                    bundle.putString("selectno", rows.get(select).no);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.projectselect_list);
        listview.setPullRefreshEnable(false);
        // Both pull gestures start off, and nothing in this activity turns them on.
        listview.setPullLoadEnable(false);

        listview.setXListViewListener(this);
        mAdapter = new SelectAdapter(this);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (select != -1) {
                    rows.get(select).check = "0";
                }
                // Positions are one higher than the row index, so position 1 selects rows[0]; the
                // check flag is the string "1" for the chosen row and "0" for the one it replaces.
                select = position - 1;
                rows.get(select).check = "1";
                mAdapter.setList(rows);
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
        // Refresh and load-more send the same request, and parseResponse replaces rows, so either
        // one reloads the whole list.
        getDataFromService();
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from app.getParams_2; no and type are added on top.
        RequestParams rp = app.getParams_2();
        rp.addBodyParameter("no", parentno);
        rp.addBodyParameter("type", "" + type);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventNextValueList"), rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.d("DynamicMessageActivity", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(ProjectSelectActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        // An empty body leaves the current list untouched.
        if (TextUtils.isEmpty(result)) {
        } else {
            try {
                // Each response replaces the whole list rather than appending to it.
                rows.clear();
                // The body must be a JSON array; an object or malformed text throws and is
                // reported by the toast in the catch.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    SelectInfo bean = new SelectInfo();
                    // Missing ID or NAME keys become empty strings through optString.
                    bean.no = temp.optString("ID");
                    bean.name = temp.optString("NAME");
                    rows.add(bean);
                }
            } catch (Exception e) {
                Log.e(TAG, "parse response failed", e);
                myToast = Toast.makeText(ProjectSelectActivity.this, "数据解析失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
            // Refreshed even after a failure, so rows added before a bad element still show.
            mAdapter.setList(rows);
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        //设置进度条风格，风格为圆形，旋转的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back or an outside touch cancels the dialog without stopping the request, whose callback
        // still dismisses it and fills the list.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }

}
