/*
 * Lets the user pick one project from a paged list fetched from the server, and returns the chosen
 * project's name and number to the calling screen as the activity result. Each load goes through
 * getDataFromService. It posts the user and org ids from the LoginUser preferences, the current
 * tab's user type, the caller's sublogTyp, an optional name filter and the page number.
 * parseResponse then replaces or appends rows and advances page. rows, select, page and searchText
 * are shared state: a new first page resets them, tapping a row moves the single checked flag, and
 * the header's confirm text reads rows[select].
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import net.telvonix.yygk.entity.ProjItemsInfo;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectDetailSelectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    private static final String TAG = "EventSearchActivity";
    private XListView listview;
    private ProjectDetailSelectAdapter mAdapter;
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and each setList
     * call redraws whatever it currently holds.
     */
    private List<ProjItemsInfo> rows = new ArrayList<ProjItemsInfo>();
    /**
     * Next page to request, starting at 1; parseResponse increments it only after a page parses,
     * so a failed load retries the same page.
     */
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
     * Index into rows of the one checked item, or -1 when nothing is chosen; any first-page reload
     * resets it because the old index would point at a different project.
     */
    private int select = -1;
    /**
     * Filter remembered from the last first-page load so that load-more pages ask for the same
     * subset.
     */
    private String searchText = "";
    RadioGroup projectdeatailselect_tabs;
    RadioButton projectdeatailselect_my, projectdeatailselect_all;
    /**
     * Tab scope sent as userTyp: "self" for the my tab, which is the starting value, and "all" for
     * the all tab.
     */
    private String userTyp = "self";
    private String sublogTyp = "";
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectdetailselect_activity_layout);
        app = (App) getApplication();
        Intent i = getIntent();
        title = i.getStringExtra("title");
        type = i.getIntExtra("type", 0);
        sublogTyp = i.getStringExtra("sublogTyp");

        initHeaderView();
        initListView();
        initProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen restarts from an empty first page with no selection and no
        // filter, so a choice made before leaving is dropped.
        page = 1;
        limit = 15;
        rows.clear();
        select = -1;
        mAdapter.setList(rows);
        getDataFromService("");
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
        // Dismissed here so a dialog still showing when the activity ends is not left attached to
        // its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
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
                // and the screen stays open.
                if (select == -1) {
                    myToast = Toast.makeText(ProjectDetailSelectActivity.this, "当前未选择，请选择", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller receives the project name under selectname and its number under
                    // selectno.
                    bundle.putString("selectname", rows.get(select).prjNam);
                    bundle.putString("selectno", rows.get(select).prjNo);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        projectdeatailselect_tabs = (RadioGroup) findViewById(R.id.projectdeatailselect_tabs);
        projectdeatailselect_tabs.setOnCheckedChangeListener(this);
        projectdeatailselect_my = (RadioButton) findViewById(R.id.projectdeatailselect_my);
        projectdeatailselect_all = (RadioButton) findViewById(R.id.projectdeatailselect_all);

        eventsearch_content = (EditText) findViewById(R.id.eventsearch_content);
        eventsearch_search = (ImageView) findViewById(R.id.eventsearch_search);
        eventsearch_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text becomes the filter of a fresh first page.
                reloadListData(eventsearch_content.getText().toString());
            }
        });
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.projectdeatailselect_list);
        // Pull-to-refresh stays off and load-more starts off; parseResponse turns load-more on
        // while the server reports more rows than have been requested.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);

        listview.setXListViewListener(this);
        mAdapter = new ProjectDetailSelectAdapter(this);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (select != -1) {
                    rows.get(select).check = false;
                }
                // The list reports positions one higher than the row index, so a tap at position 1
                // selects rows[0]; the previous row is unchecked first so at most one check flag
                // is true.
                select = position - 1;
                rows.get(select).check = true;
                // Passing the same list again only triggers a redraw of the check boxes.
                mAdapter.setList(rows);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.projectdeatailselect_my:
                userTyp = "self";
                // Switching tabs reloads page 1 with no filter, ignoring any text still in the
                // search box.
                reloadListData("");
                break;
            case R.id.projectdeatailselect_all:
                userTyp = "all";
                reloadListData("");
                break;
            default:
                break;
        }
    }

    private void reloadListData(String search) {
        // Only page is reset here; rows and select stay until the response arrives and
        // parseResponse clears them.
        page = 1;
        getDataFromService(search);
    }

    @Override
    public void onRefresh() {
        reloadListData("");
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the page counter and reuses searchText, so the next page matches the
        // filter of the first.
        getDataFromService(searchText);
    }

    private void getDataFromService(String search) {
        // search is recorded only for a first page; later pages pass searchText back in, so
        // nothing changes for them.
        if (page == 1) {
            searchText = search;
        }
        if (myToast != null) {
            myToast.cancel();
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        // Identity comes from the LoginUser preferences; missing keys are sent as empty strings.
        SharedPreferences shared = getSharedPreferences("LoginUser", MODE_PRIVATE);
        rp.addBodyParameter("userId", shared.getString("userId", ""));
        rp.addBodyParameter("orgNo", shared.getString("orgNo", ""));
        rp.addBodyParameter("userTyp", "" + userTyp);
        rp.addBodyParameter("sublogTyp", "" + sublogTyp);
        // 按项目名称模糊查询的条件
        if (!TextUtils.isEmpty(search)) {
            search = " and PRJ_NAM like '%" + search.replace("'", "''") + "%'";
        }
        rp.addBodyParameter("flag", "android");
        // With no filter this sends an empty string; otherwise it sends the name condition built
        // above.
        rp.addBodyParameter("wherLimit", search);
        rp.addBodyParameter("page", "" + page);
        rp.addBodyParameter("limit", "" + limit);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getprolist"), rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed first on both outcomes so it does not stay up after the
                // response.
                progressDialog.dismiss();
                Log.d("ProjectDetailSelect", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(ProjectDetailSelectActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        // An empty body changes nothing: rows, page and the list stay as they were.
        if (TextUtils.isEmpty(result)) {
        } else {
            try {
                // Clearing here, not before the request, keeps the old rows visible while a reload
                // is in flight.
                if (page == 1) {
                    rows.clear();
                    select = -1;
                }
                JSONObject data = new JSONObject(result);
                // Throws if total is missing or not a number; the catch then shows a failure toast
                // and page is not advanced.
                int total = Integer.parseInt(data.optString("total"));
                // Load-more stays on while fewer rows than total have been requested: with limit
                // 15 and total 40, page 1 gives 15 < 40 (on) and page 3 gives 45 >= 40 (off).
                listview.setPullLoadEnable(page * limit >= total ? false : true);
                // A missing projItems array leaves array null, so the loop throws and the catch
                // handles it like a bad total.
                JSONArray array = data.optJSONArray("projItems");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject temp = array.getJSONObject(i);
                    ProjItemsInfo bean = new ProjItemsInfo();
                    bean.prjTypNo = temp.optString("prjTypNo");
                    bean.prjTypNam = temp.optString("prjTypNam");
                    bean.prjNam = temp.optString("prjNam");
                    bean.prtlId = temp.optString("prtlId");
                    bean.prjNo = temp.optString("prjNo");
                    bean.year = temp.optString("year");
                    rows.add(bean);
                }
                page++;
            } catch (Exception e) {
                e.printStackTrace();
                myToast = Toast.makeText(ProjectDetailSelectActivity.this, "数据加载失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
            // The adapter is refreshed even after a parse failure, so a cleared first page shows
            // as an empty or partly filled list.
            mAdapter.setList(rows);
        }
    }

    /**
     * The dialog can be cancelled by back or an outside touch without stopping the request, whose
     * callback still dismisses it and updates the list.
     */
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        //设置进度条风格，风格为圆形，旋转的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置ProgressDialog 是否可以按退回按键取消
        progressDialog.setCancelable(true);
        //设置点击进度对话框外的区域可取消对话框
        progressDialog.setCanceledOnTouchOutside(true);

        progressDialog.setMessage("正在加载数据...");
    }

}
