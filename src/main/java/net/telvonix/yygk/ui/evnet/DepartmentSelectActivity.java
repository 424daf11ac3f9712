/*
 * Lets the user pick one department from the list the server returns for the logged-in user's
 * organisation. The chosen name and number go back to the caller as the activity result. The list
 * is reloaded on each onResume, parsed into the rows list, and shown through SelectAdapter. The
 * select index, the rows list and each row's check flag together track the single current choice,
 * which the header's right-hand button confirms.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

/*   部门选择  */
public class DepartmentSelectActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private static final String TAG = "EventSearchActivity";
    private ImageView eventsearch_search;
    private EditText eventsearch_content;
    private XListView listview;
    private List<SelectInfo> rows = new ArrayList<SelectInfo>();
    private SelectAdapter mAdapter;
    private int page = 1, limit = 15;
    private App app;
    private HeaderLayout mHeaderLayout;
    private Toast myToast = null;
    private ProgressDialog progressDialog;
    private int type;
    private String title;
    /**
     * Index into rows of the checked department, or -1 when nothing is checked.
     */
    private int select = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectselect_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getIntExtra("type", 0);
        initHeaderView();
        initListView();
        initProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets paging, drops the old rows and selection, and fetches
        // again, so an earlier choice does not survive leaving and coming back.
        page = 1;
        limit = 500;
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
            public void onClick(View arg0) {
                // With no choice made, a toast asks for one. Otherwise selectname and selectno
                // from the chosen row go back with RESULT_OK.
                if (select == -1) {
                    myToast = Toast.makeText(DepartmentSelectActivity.this,
                            "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    Intent i = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectname", rows.get(select).name);
                    bundle.putString("selectno", rows.get(select).no);
                    i.putExtras(bundle);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.projectselect_list);
        // Pull-to-refresh and load-more are both disabled; loading is started from onResume.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new SelectAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Only one row is checked at a time: the previous row's flag is reset to "0"
                // before the new one is set to "1". The adapter is then refreshed with the same
                // list.
                if (select != -1) {
                    rows.get(select).check = "0";
                }
                // 列表带有头部视图，位置需减一
                select = arg2 - 1;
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
        getDataFromService();
    }


    private void getDataFromService() {
        // Cancels a toast left from an earlier failure so it does not stay over the new load.
        if (myToast != null) {
            myToast.cancel();
        }

        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // 添加参数
        SharedPreferences sp = getSharedPreferences("LoginUser",
                MODE_PRIVATE);
        // The organisation number comes from the LoginUser preferences and defaults to an empty
        // string when absent. It is the only parameter sent.
        params.addBodyParameter("orgNo", sp.getString("orgNo", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, app
                        .getUrl("getdept"), // 后台接口
                params, // 参数
                new RequestCallBack<String>() { // 网络请求成功之后要做的操作
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The spinner is dismissed first on both outcomes, before parsing or
                        // showing the error toast.
                        progressDialog.dismiss();
                        Log.d("DynamicMessageActivity",
                                "response = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(DepartmentSelectActivity.this,
                                R.string.netnotavaliable,
                                Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseResponse(String result) {
        // An empty or null reply leaves the current rows untouched. Otherwise rows are cleared and
        // rebuilt from the dept array, with cstno becoming no and cstnam becoming name. Any parse
        // error is swallowed, which keeps whatever rows were added before it, and the adapter is
        // refreshed either way.
        if (!TextUtils.isEmpty(result)) {
            try {
                rows.clear();

                JSONObject obj = new JSONObject(result);
                JSONArray jsonArray = obj.getJSONArray("dept");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempo = jsonArray.getJSONObject(i);
                    SelectInfo pi = new SelectInfo();
                    pi.no = tempo.optString("cstno");
                    pi.name = tempo.optString("cstnam");
                    rows.add(pi);
                }
            } catch (Exception e) {
            }
            mAdapter.setList(rows);
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        // 设置ProgressDialog 风格
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 是否可以按退回键取消
        progressDialog.setCancelable(true);
        // 设置点击外部是否可以取消
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }

}
