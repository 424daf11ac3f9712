/*
 * Shows the server's common phrases as a single-choice list and returns the chosen phrase's name
 * and number to the caller. Every resume clears the list and the selection, then fetches again;
 * parseResponse refills rows and hands it back to the adapter. select is the chosen row's index,
 * with -1 meaning none, and the header's confirm text returns selectname and selectno with
 * RESULT_OK.
 */
package net.telvonix.yygk.ui.evnet;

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

/**
 * 常用语选择
 */
public class PharseSelectActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private App app;
    private static final String TAG = "EventSearchActivity";

    private EditText eventsearch_content;

    // ListView和它的适配器
    private XListView listview;
    private SelectAdapter mAdapter;
    private HeaderLayout mHeaderLayout;
    private List<SelectInfo> rows = new ArrayList<SelectInfo>();

    private int page = 1;
    private int limit = 15;
    private Toast myToast = null;
    private String title;
    private ImageView eventsearch_search;
    /**
     * Index into rows of the chosen phrase, or -1 for none; it is reset whenever rows is cleared,
     * so it never points at a row from an older list.
     */
    private int select=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectselect_activity_layout);
        app = (App) getApplication();
        title=getIntent().getStringExtra("title");
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        limit=500;
        rows.clear();
        select=-1;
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
        mHeaderLayout.showTitle(title);
        mHeaderLayout.setRightText("确定");
        mHeaderLayout.setRightTextListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Confirming with nothing chosen only shows a toast; the screen stays open and no
                // result is set.
                if(select==-1){
                    myToast=Toast.makeText(PharseSelectActivity.this,"请选择工程",Toast.LENGTH_SHORT);
                    myToast.show();
                }else{
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("selectname",rows.get(select).name);
                    bundle.putString("selectno",rows.get(select).no);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.projectselect_list);
        // Both pull gestures are off, so the list loads only through the onResume fetch.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new SelectAdapter(this);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous row's flag before setting the new one, so at most one row
                // carries check "1"; position - 1 skips the list's header row.
                if(select!=-1)
                    rows.get(select).check="0";
                select=position-1;
                rows.get(select).check="1";
                // The same list object is given back to the adapter so it redraws the moved check
                // mark.
                mAdapter.setList(rows);
            }
        });
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        page=1;
        getDataFromService();
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    /**
     * 加载数据
     */
    private void getDataFromService() {

        if (myToast != null)
            myToast.cancel();

        // Shows the header's refresh indicator until the success or failure callback turns it off.
        mHeaderLayout.isRefresh(PharseSelectActivity.this, true);

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = app.getParams_2();// 请求参数
        // Sends fixed values rather than the page and limit fields, so onRefresh and onLoadMore
        // each fetch the same first block of up to 500 phrases.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "500");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getOftenWordList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mHeaderLayout.isRefresh(PharseSelectActivity.this, false);
                        Log.e("result", "response = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    /**
                     * 服务器连接失败
                     */
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mHeaderLayout.isRefresh(PharseSelectActivity.this, false);
                        myToast = Toast.makeText(PharseSelectActivity.this,
                                R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    //解析从服务请求得到的数据
    private void parseResponse(String response) {
        // A null or empty response leaves rows and the selection untouched. Otherwise rows is
        // cleared first, so a malformed body, whose exception is swallowed, leaves only the
        // entries parsed before the failure. Missing wordno or wordcontent values become empty
        // strings through optString.
        if (!TextUtils.isEmpty(response)) {
            try {
                rows.clear();
                select=-1;
                JSONObject jo = new JSONObject(response);
                JSONArray ja = jo.getJSONArray("rows");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject temp = ja.getJSONObject(i);
                    SelectInfo entity = new SelectInfo();
                    entity.no = temp.optString("wordno");
                    entity.name = temp.optString("wordcontent");
                    rows.add(entity);
                }
            } catch (Exception e) {
            }
            mAdapter.setList(rows);
        }
    }
}
