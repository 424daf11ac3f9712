/*
 * Shows the staff list for one organization, date and status category picked on the attendance
 * board. goMyActivity packs the five values into the launching intent, and onCreate copies them
 * into fields before building the header, list and date label. onResume posts them to the
 * getAbnormalListWeb service, and the reply is parsed into rows and handed to
 * SignBoardDetailRecyclerAdapter. Picking a new date in the label sends the same request again.
 */
package net.telvonix.yygk.ui.signboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView_new;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class SignBoardDetailListActivity extends BaseActivity {

    private String orgno = "";
    private String type = "";//状态类别
    private String orgname = "";
    private String typename = "";//状态类别名称
    private String date = "";

    private HeaderLayout mHeaderLayout;
    private XRecyclerView listview;
    private SignBoardDetailRecyclerAdapter mAdapter;

    private TextView dateText;
    private TextView orgnameText;

    /**
     * Starts the screen with every value that initIntent reads back, so the extra keys here must
     * match the keys read there. type is the category code sent to the service, and typename is
     * only its display label.
     */
    public static void goMyActivity(Context context, String orgno, String orgname, String date, String type, String typename){
        Intent intent = new Intent(context, SignBoardDetailListActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("orgname", orgname);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("typename", typename);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_board_detail_list);
        // initIntent must run before the header and list are built, because the title uses
        // typename and the labels show date and orgname.
        initIntent();
        initHeaderView();
        initListView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen from another one refreshes the list
        // as well as the first display.
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initIntent() {
        // getStringExtra returns null for a missing key, which replaces the empty-string defaults;
        // goMyActivity sets all five keys.
        this.orgno = getIntent().getStringExtra("orgno");
        this.orgname = getIntent().getStringExtra("orgname");
        this.date = getIntent().getStringExtra("date");
        this.type = getIntent().getStringExtra("type");
        this.typename = getIntent().getStringExtra("typename");
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(typename + "人员列表");
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listview = (XRecyclerView) findViewById(R.id.sign_board__detail_list);
        listview.setLayoutManager(new LinearLayoutManager(mActivity));
        listview.setPullRefreshEnabled(false);
        listview.setLoadingMoreEnabled(false);
        mAdapter = new SignBoardDetailRecyclerAdapter(this);
        listview.setAdapter(mAdapter);

        dateText = (TextView) findViewById(R.id.activity_sign_board_detail_dateText);
        dateText.setText(date);
        orgnameText  = (TextView) findViewById(R.id.activity_sign_board_detail_orgText);
        orgnameText.setText(orgname);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback sends the query again after a pick. getDataFromService reads the
                // date from dateText, not from the date field, so the field keeps the launch value
                // while requests follow the label.
                DateChooseView_new.pickDate(SignBoardDetailListActivity.this, dateText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataFromService();
                    }
                });
            }
        });
    }

    /**
     * 获取列表
     */
    protected void getDataFromService() {

        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", orgno);
        // The query date is the label's current text, which starts as the date extra.
        params.addBodyParameter("sd", dateText.getText().toString());
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getAbnormalListWeb"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Both success and failure close the progress dialog that was opened
                        // before the request.
                        closeProgressDialog();
                        listview.refreshComplete();
                        dataParse(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.refreshComplete();
                        Utils.showCustomToast(SignBoardDetailListActivity.this, "请求服务器失败");
                    }

                });
    }

    /**
     * Expects a JSON object whose "result" is "success" and whose "rows" array maps onto
     * SignBoardDetailBean.RowsBean. Any other result, malformed JSON, or a missing "rows" ends in
     * the same failure toast. A missing "rows" fails because optJSONArray gives null and toString
     * then throws. In each of these cases the adapter keeps showing its previous data.
     */
    protected void dataParse(String result) {
        try {
            JSONObject mJson = new JSONObject(result);
            if ("success".equals(mJson.optString("result"))) {
                List<SignBoardDetailBean.RowsBean> listBeen = JSON.parseArray(mJson.optJSONArray("rows").toString(), SignBoardDetailBean.RowsBean.class);
                mAdapter.setData(listBeen);


            } else {
                Utils.toast("获取数据失败");

            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("获取数据失败");
        }
    }
}
