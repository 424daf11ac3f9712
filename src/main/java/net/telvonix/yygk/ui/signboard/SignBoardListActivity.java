/*
 * Shows the attendance board: per-organization counts for one date, fetched from
 * getAbsenceDataWeb. onCreate builds the header, the list and the date label, which starts at the
 * current date. It then wires the events and loads once, and picking a new date reloads. Tapping a
 * category cell in a row opens SignBoardDetailListActivity with that row's organization, the shown
 * date and the cell's category.
 */
package net.telvonix.yygk.ui.signboard;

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
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class SignBoardListActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private XRecyclerView listview;
    private TextView dateText;
    private SignBoardRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_board_list);
        initHeaderView();
        initListView();
        initEvent();
        // Data loads only here and after a date pick, not on resume, unlike the detail screen,
        // which refreshes on each resume.
        getDataFromService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("考勤看板");
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listview = (XRecyclerView) findViewById(R.id.sign_board_list);
        listview.setLayoutManager(new LinearLayoutManager(mActivity));
        listview.setPullRefreshEnabled(false);
        listview.setLoadingMoreEnabled(false);
        mAdapter = new SignBoardRecyclerAdapter(this);
        listview.setAdapter(mAdapter);

        dateText = (TextView) findViewById(R.id.activity_sign_board_dateText);
        // The first query date is today's date as formatted by DateFormatUtil; requests send the
        // label text as it is.
        dateText.setText(DateFormatUtil.getNowDateHString());
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView_new.pickDate(SignBoardListActivity.this, dateText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataFromService();
                    }
                });
            }
        });


        // The adapter ignores taps until this listener is set. It passes the label's current date,
        // so the detail screen opens on the date the board is showing.
        mAdapter.setOnItemClickListener(new SignBoardRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItem(SignBoardListBean.RowsBean scheduleBean, String type, String typename) {

                SignBoardDetailListActivity.goMyActivity(SignBoardListActivity.this, scheduleBean.getOrgno(),
                        scheduleBean.getOrgname(), dateText.getText().toString(), type, typename);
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
        // The user id and organization come from Utils rather than from the screen, so only the
        // date varies between requests.
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("sd", dateText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getAbsenceDataWeb"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listview.refreshComplete();
                        dataParse(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.refreshComplete();
                        // Network failures show a custom toast with the activity as context, while
                        // parse failures use Utils.toast instead.
                        Utils.showCustomToast(SignBoardListActivity.this, "请求服务器失败");
                    }

                });
    }

    /**
     * Follows the same contract as the detail screen's parser: "result" must equal "success" and
     * "rows" must hold SignBoardListBean.RowsBean items. Otherwise, or on a parse error or a
     * missing "rows", a failure toast appears and the old rows stay on screen.
     */
    protected void dataParse(String result) {
        try {
            JSONObject mJson = new JSONObject(result);
            if ("success".equals(mJson.optString("result"))) {
                List<SignBoardListBean.RowsBean> listBeen = JSON.parseArray(mJson.optJSONArray("rows").toString(), SignBoardListBean.RowsBean.class);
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
