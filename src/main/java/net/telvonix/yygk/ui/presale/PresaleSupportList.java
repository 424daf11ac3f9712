/*
 * Shows a paged list of presale support requests and keeps it in step with the server. Each tab
 * change, resume, search tap or pull-to-refresh resets the page to 1 and posts either the keyword
 * and tab query or the stored search criteria. Load-more posts the next page the same way. Both
 * request paths capture the page they asked for, put it back when the response arrives, and hand
 * the JSON to parseJsonToPresaleList. That method clears rows on page 1, appends the new rows,
 * advances page and decides whether load-more stays enabled. A search activity result switches the
 * screen to the search endpoint until another tab clears fromSearch.
 */
package net.telvonix.yygk.ui.presale;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import net.telvonix.yygk.entity.PresaleItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ClearEditText;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>功能:售前支持单</p>
 */
public class PresaleSupportList extends BaseActivity implements XListView.IXListViewListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Passed when starting PresaleSearchActivity and matched in onActivityResult, so only that
     * screen's result loads search criteria.
     */
    private static final int REQUEST_CODE_SEARCH = 1235;
    HeaderLayout headerLayout;
    XListView listView;
    /**
     * Shared with the adapter. parseJsonToPresaleList clears it for page 1 and appends later
     * pages, and item clicks index into it.
     */
    List<PresaleItem> rows = new ArrayList<>();
    PresaleSupportAdapter adapter;
    /**
     * Next page to request. It is reset to 1 on refresh, set back to the requested page when a
     * response arrives, and moves forward after a successful parse.
     */
    int page = 1;
    /**
     * Page size, sent as "limit" and multiplied by page to decide whether more rows remain.
     */
    int limit = 15;
    /**
     * Sent as "type" by getNetData. onCheckedChanged sets it to 0, 1, 2 or 3, and it starts at 1.
     */
    int tab = 1;
    private RadioGroup radioGroup;
    /**
     * These eight criteria come from the search screen's result extras and are sent only by
     * getSearchDataService.
     */
    private String projectname;
    private String clientname;
    private String status;
    private String starttime;
    private String endtime;
    private String address;
    private String overdue;
    private String applyusr;
    /**
     * Selects getSearchDataService over getNetData in onRefresh and onLoadMore. A search result
     * sets it to true, and the my, doing and overdue tabs set it back to false.
     */
    private boolean fromSearch;
    /**
     * Its text is read on every getNetData call and sent as "search".
     */
    ClearEditText presale_support_content;
    ImageView presale_support_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presale_support);
        initHeaderView();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume. Android runs onActivityResult before onResume, so a
        // finished search is loaded here even when the radio button was already checked.
        onRefresh();
    }
    public void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("售前支持单");

        LinearLayout rightContainer = headerLayout.getRightContainer();
        // Inflated without a parent and then attached to the header's right container.
        View rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.eventhome_header_rightcontainer_layout, null);
        ImageView imgSearch = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);
        ImageView imgAdd = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PresaleSupportList.this, PresaleSearchActivity.class), REQUEST_CODE_SEARCH);
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty APPLY_NO and step 0 open the detail screen for a new request.
                Intent intent = new Intent(PresaleSupportList.this, PresaleSupportDetail.class);
                intent.putExtra("APPLY_NO", "");
                intent.putExtra("step", 0);
                intent.putExtra("toDoListNo", "");
                startActivity(intent);
            }
        });
        rightContainer.addView(rightContainerLayout);

        //搜索框
        presale_support_content = (ClearEditText) findViewById(R.id.presale_support_content);
        presale_support_search = (ImageView) findViewById(R.id.presale_support_search) ;
        // Refreshes from page 1. The keyword box is read only by getNetData, so while fromSearch
        // is true the stored criteria are sent instead.
        presale_support_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    public void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.presale_support_tab);
        radioGroup.setOnCheckedChangeListener(this);

        listView = (XListView) findViewById(R.id.presale_support_listview);
        // Off until parseJsonToPresaleList finds that the total exceeds the rows already fetched.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new PresaleSupportAdapter(this, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //列表头占位置0,数据从position 1开始
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PresaleSupportList.this, PresaleSupportDetail.class);
                intent.putExtra("APPLY_NO", rows.get(position - 1).APPLY_NO);
                // Step 1 when the row's status contains "00" and its applicant equals the current
                // user id, otherwise step 2. For example, status "00" with another applicant gives
                // 2.
                int step = (rows.get(position - 1).status.contains("00") && rows.get(position - 1).APPLY_USR.equals(App.ctx.getUserId_2())) ? 1 : 2;
                intent.putExtra("step", step);
                intent.putExtra("toDoListNo", rows.get(position - 1).toDoListNo);
                startActivity(intent);
            }
        });

        // Gives the list the placeholder text shown when it has no rows.
        EmptyFiller.fill(this, listView, "暂无数据");
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes parseJsonToPresaleList clear rows before adding the new page.
        page = 1;
        if (fromSearch) {
            getSearchDataService();
        } else {
            getNetData();
        }
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, page is left as the last successful parse advanced it, so the next
        // page is requested.
        if (fromSearch) {
            getSearchDataService();
        } else {
            getNetData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
            getIntentData(data);
            fromSearch = true;
            //搜索完成后跳转到tab3
            ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
        }
    }

    private void getNetData() {

        showProgressDialog("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("type", tab + "");
        //获取搜索关键字
        params.addBodyParameter("search", presale_support_content.getText().toString());
        // The callback restores page from this value, so parseJsonToPresaleList judges "page 1"
        // and the next page by what was actually requested.
        final int requestPage = page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPresaleSupportList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", "---getPresaleSupportList---:" + result);
                page = requestPage;
                parseJsonToPresaleList(result);
                listView.stopRefresh();
                listView.stopLoadMore();
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                Toast.makeText(PresaleSupportList.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();

            }
        });
    }

    //获取搜索页面传递的值
    private void getIntentData(Intent data) {
        // These keys must match the extras set by the search screen; a missing extra yields null.
        projectname = data.getStringExtra("PROJ_NAME");
        clientname = data.getStringExtra("CLIENT_NAME");
        status = data.getStringExtra("status");
        applyusr = data.getStringExtra("APPLY_USR");
        starttime = data.getStringExtra("PLAN_BE_DTM");
        endtime = data.getStringExtra("PLAN_EN_DTM");
        address = data.getStringExtra("PROJ_ADD");
        overdue = data.getStringExtra("OVERDUE");
        Log.e("", "------search data: " + projectname + "," + clientname + "," + status + "," + applyusr + ","
        + starttime + "," + endtime + "," + address + "," + overdue);
    }

    //按搜索条件获取数据
    private void getSearchDataService() {
        showProgressDialog("正在获取数据...");
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("PROJ_NAME", projectname);
        params.addBodyParameter("CLIENT_NAME", clientname);
        params.addBodyParameter("status", status);
        params.addBodyParameter("APPLY_USR", applyusr);
        params.addBodyParameter("PLAN_BE_DTM", starttime);
        params.addBodyParameter("PLAN_EN_DTM", endtime);
        params.addBodyParameter("PROJ_ADD", address);
        params.addBodyParameter("OVERDUE", overdue);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        final int requestPage = page;

        HttpUtils httpUtils = new HttpUtils();
        // Same paging and parsing as getNetData, but posts the stored criteria to the search
        // endpoint and sends no tab type.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPresaleSearchList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("PresaleSearch: ", "result = " + responseInfo.result);
                        page = requestPage;
                        parseJsonToPresaleList(responseInfo.result);
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        Toast.makeText(PresaleSupportList.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private void parseJsonToPresaleList(String result) {
        try {
            // Clearing happens before the result check, so a non-success answer for page 1 leaves
            // the list empty.
            if (page == 1) rows.clear();
            JSONObject jsonObject = new JSONObject(result);
            String res = jsonObject.optString("result");
            if (!res.equals("success")) {
                Utils.toast("数据异常");
                return;
            }
            // "total" is the server's count of all matching rows, not of this page.
            int total = Integer.parseInt(jsonObject.optString("total"));
            // For example, with limit 15 and total 40: on page 2, 30 < 40 keeps load-more on; on
            // page 3, 45 >= 40 turns it off.
            listView.setPullLoadEnable(page * limit < total);
            String rowsJson = jsonObject.optString("rows");
            List<PresaleItem> PresaleItems = JSON.parseArray(rowsJson, PresaleItem.class);
            rows.addAll(PresaleItems);
            // Advanced only after the rows were added, so a failed parse leaves the same page to
            // be requested again.
            page++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a parse or a JSONException, but the non-success return above skips it.
        adapter.setList(rows);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The all tab sets only the type and leaves fromSearch as it is, so after a search its
        // refresh still uses the search endpoint.
        switch (checkedId) {
            case R.id.presale_support_tab_my:
                fromSearch = false;
                //参与的
                tab = 0;
                break;
            case R.id.presale_support_tab_doing:
                fromSearch = false;
                //进行中
                tab = 1;
                break;
            case R.id.presale_support_tab_all:
                //全部
                tab=2;
                break;
            case R.id.presale_support_tab_overdue:
                fromSearch = false;
                //逾期
                tab = 3;
                break;
        }
        // Every tab change reloads from page 1.
        onRefresh();
    }
}
