/*
 * Shows one field-attendance record. The static launcher puts the record number, organisation
 * number and user id into the intent; initView reads them, then getSignInfo posts them to the
 * outerSignDetail service. The JSON reply is mapped onto OuterDetailBean and copied into the text
 * views. After that, a FlowInfoEvent carrying the record number and table name is posted on the
 * default EventBus. initView must run before getSignInfo, because the request uses the fields it
 * fills.
 */
package net.telvonix.yygk.ui.ouersign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.approval.FlowInfoEvent;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

public class OuterSignDetailActivity extends BaseActivity {

    TextView idText;
    TextView orgText;

    TextView userText;

    TextView dateText;

    TextView hourText;

    TextView descText;

    String wqno;
    String orgno;
    String userid;
    private static final String USER_ID = "userid";
    private static final String ORG_NO = "orgno";
    private static final String WQ_NO = "wqno";
    private CustomProgressDialog progressDialog;

    /**
     * Static entry point that keeps the extra keys private to this class; initView reads the same
     * keys back.
     */
    public static void gotoSignInfoActivity(Context context, String wqno, String orgno, String userid) {

        Intent intent = new Intent(context, OuterSignDetailActivity.class);
        intent.putExtra(WQ_NO, wqno);
        intent.putExtra(ORG_NO, orgno);
        intent.putExtra(USER_ID, userid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outersign_detail);
        initView();
        getSignInfo();
    }


    private void initView() {
        progressDialog = new CustomProgressDialog(this);

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("外勤考勤详情");

        wqno = getIntent().getStringExtra(WQ_NO);
        userid = getIntent().getStringExtra(USER_ID);
        orgno = getIntent().getStringExtra(ORG_NO);

        idText = (TextView) findViewById(R.id.detail_wq_id);
        orgText = (TextView) findViewById(R.id.detail_wq_org);
        userText = (TextView) findViewById(R.id.detail_wq_user);
        dateText = (TextView) findViewById(R.id.detail_wq_date);
        hourText = (TextView) findViewById(R.id.detail_wq_hours);
        descText = (TextView) findViewById(R.id.detail_wq_desc);

    }


    private void getSignInfo() {
        HttpUtils httpUtils = new HttpUtils();
        // Uses a fresh RequestParams holding only these three body values, unlike the list and add
        // screens, which start from App.ctx.getParams_2().
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("orgno", orgno);
        params.addBodyParameter("wqno", wqno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("outerSignDetail"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // fastjson fills fields by matching JSON key names, and keys with no
                            // matching field are ignored.
                            OuterDetailBean detail = JSON.parseObject(responseInfo.result, OuterDetailBean.class);
                            updateDetail(detail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.showCustomToast(OuterSignDetailActivity.this, R.string.request_failed);
                    }

                });

    }


    private void updateDetail(OuterDetailBean bean) {
        // A null bean leaves the screen unchanged and sends no event.
        if (bean != null) {
            idText.setText(bean.wqid);
            orgText.setText(bean.orgname);
            userText.setText(bean.username);
            dateText.setText(bean.wqdate);
            hourText.setText(bean.wqhours);
            descText.setText(bean.wqdesc);
            FlowInfoEvent event =new FlowInfoEvent();
            // The key comes from the launching intent rather than from the response's wqid, so it
            // matches the number the list passed in.
            event.pkValue =wqno;
            event.tblNam = bean.tblnam;
            // The event is posted only after the views are filled, and only for a parsed response.
            EventBus.getDefault().post(event);
        }

    }
}
