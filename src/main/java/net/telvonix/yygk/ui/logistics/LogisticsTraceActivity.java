/*
 * Shows the batches of one selected project in a pull-to-refresh list. On creation it fetches the
 * project list with a GET, takes the first project as the current one, and then POSTs for that
 * project's batches, so each batch name becomes one text row. Pulling the list down repeats only
 * the batch request for the current project. Tapping the project label opens ProSelectActivity
 * with the current index and a copy of the project list, and a different index coming back
 * switches proNo and the label and reloads. Both server addresses are built from the ip and port
 * saved in the "address" preferences.
 */
package net.telvonix.yygk.ui.logistics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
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
import net.telvonix.yygk.entity.LogisticEntity;
import net.telvonix.yygk.entity.ProEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流追踪
 */
public class LogisticsTraceActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;
    private XListView mListView;

    /**
     * Project number sent as proNo in every batch request. It is set from the first project once
     * the project list arrives and from the chosen entry after a selection.
     */
    private String proNo = "";
    private TextView proText;
    /**
     * Index into entities of the project shown in proText. It is passed to ProSelectActivity and
     * compared with the index that comes back.
     */
    private int selectedId = 0;

    /**
     * Projects in server order. The index returned by ProSelectActivity refers to this order,
     * because that screen gets a copy built from this list.
     */
    private List<ProEntity> entities = new ArrayList<ProEntity>();

    /**
     * Batches from the latest batch response. The list is cleared and refilled on each parse, so
     * it never keeps rows from an older request.
     */
    private List<LogisticEntity> logistics = new ArrayList<LogisticEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_ship_activity);
        initTitle();
        initListView();
        // The batch request needs proNo, so it is not started here but chained from parseProNos
        // once the project list has been read.
        getProNos();
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the current proNo and does not fetch the project list again.
        getLogisticsList();
    }

    @Override
    public void onLoadMore() {

    }

    private void initTitle() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.logistics_trace);
        mHeaderLayout.showLeftBackButton();
        proText = (TextView) findViewById(R.id.pro_text);
        proText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsTraceActivity.this,
                        ProSelectActivity.class);
                intent.putExtra("SelectedId", selectedId);
                // A new ArrayList is put in the extra so that a serializable list is passed, and
                // the receiver casts it back to List<ProEntity>.
                intent.putExtra("ProList", new ArrayList<ProEntity>(entities));
                // Request code 0 is the code that onActivityResult checks for.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initListView() {
        mListView = (XListView) findViewById(R.id.pc_list);
        // Only pull-down refresh is enabled, and onLoadMore is empty because every batch response
        // replaces the whole list.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    private void getProNos() {
        mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this, true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, getUrl(true),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The refresh indicator stays on here. parseProNos either hides it on
                        // failure or hands over to getLogisticsList, which turns it on again and
                        // hides it in its own callbacks.
                        parseProNos(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this,
                                false);
                        Toast.makeText(LogisticsTraceActivity.this,
                                R.string.request_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void parseProNos(String result) {
        // An empty body is ignored: no entity is added, no message is shown and no batch request
        // follows.
        if (!TextUtils.isEmpty(result)) {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                String msg = obj.optString("msg");
                if ("成功".equals(msg)) {
                    JSONArray array = obj.optJSONArray("item");

                    // The null check sits in the loop condition, so a missing item array simply
                    // yields no projects while still going on to the batch request.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        obj = array.optJSONObject(i);
                        ProEntity entity = new ProEntity();
                        // Only the first entry sets proNo and the label, which matches the
                        // starting selectedId of 0. For example, items
                        // [{ID:"P7",NAME:"North"},{ID:"P9",NAME:"South"}] give proNo "P7", the
                        // label "North" and two entities.
                        if (i == 0) {
                            proNo = obj.optString("ID");
                            proText.setText(obj.optString("NAME"));
                        }
                        entity.proName = obj.optString("NAME");
                        entity.proNo = obj.optString("ID");
                        entities.add(entity);
                    }
                    // This call is made even when the item array was empty or missing, and in that
                    // case the request still carries the initial proNo.
                    getLogisticsList();
                } else {
                    mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this,
                            false);
                    Toast.makeText(this, R.string.no_pici, Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this,
                        false);
                Toast.makeText(this, R.string.request_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getLogisticsList() {
        mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this, true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // These fixed filter values are sent with every request, and only proNo changes between
        // calls.
        params.addBodyParameter("flowSta", "10");
        params.addBodyParameter("xjSta", "12");
        params.addBodyParameter("beginDt", "");
        params.addBodyParameter("endDt", "");
        params.addBodyParameter("proNo", proNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this, false);
                parseLogistics(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Stopping the pull header here matches parseLogistics doing it on success, so the
                // header is reset on both outcomes.
                mListView.stopRefresh();
                mHeaderLayout.isShowRefresh(LogisticsTraceActivity.this, false);
                Toast.makeText(LogisticsTraceActivity.this,
                        R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 返回 {msg:"成功", item:[{ID, NAME, FLOWSTA, XJSTA}]}，每个批次一行
     */
    private void parseLogistics(String result) {
        // The header is stopped first so it resets even when the body cannot be parsed.
        mListView.stopRefresh();
        logistics.clear();
        List<String> names = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray array = obj.optJSONArray("item");
            // Rows are added only when msg equals 成功 and item is an array. Otherwise, and on a
            // JSON error, names stays empty.
            if ("成功".equals(obj.optString("msg")) && array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    LogisticEntity entity = new LogisticEntity();
                    entity.pcNo = item.optString("ID");
                    entity.pcName = item.optString("NAME");
                    entity.flowSta = item.optString("FLOWSTA");
                    entity.xjSta = item.optString("XJSTA");
                    logistics.add(entity);
                    names.add(entity.pcName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh adapter is set on every response, so a failed or empty response clears the rows
        // shown before. For example, one item named "B-01" gives the single row "B-01".
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Builds the project-list address when isPro is true and the batch address otherwise. Both
     * share the stored ip and port, so changing those preferences moves both requests.
     */
    private String getUrl(boolean isPro) {
        SharedPreferences sharedPreferences = getSharedPreferences("address",
                MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        String tempUrl;
        if (isPro) {
            tempUrl = "http://" + tempIp + ":" + tempPort
                    + "/Liems/webservice/getProgramInfo";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort
                    + "/Liems/webservice/getPcjhAndXjInfoBySta";
        }
        return tempUrl;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 0 from the label's click. A picker closed without confirming
        // returns no RESULT_OK and leaves everything as it is.
        if (resultCode == RESULT_OK && requestCode == 0) {
            int receiveId = data.getIntExtra("SelectedId", 0);
            // Picking the same project again skips the reload. The returned index is read against
            // entities, which the picker received in this same order.
            if (selectedId != receiveId) {
                selectedId = receiveId;
                proText.setText(entities.get(selectedId).proName);
                proNo = entities.get(selectedId).proNo;
                getLogisticsList();
            }
        }
    }

}
