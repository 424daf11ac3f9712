/*
 * Shows one visit record, identified by a visit number passed in the launching Intent, and lets
 * the receiver accept or refuse it. onCreate binds the header and views first, then getVisitorInfo
 * posts the number to the server. When the response contains success, the body is parsed into the
 * shared detail field, and handlerReslt fills the views and decides whether the accept/refuse row
 * appears. The two buttons call acceptOrRefuseVisit, which posts the same number with a type flag
 * and hides the row once the server reports success.
 */
package net.telvonix.yygk.ui.visitor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;

public class VisitorDetailActivity extends BaseActivity {
    /**
     * Visit number from the Intent extra; it is the key sent with both requests.
     */
    String visitNo;
    /**
     * Starts as an empty response so detail is never null; each successful parse replaces it
     * entirely.
     */
    VisitorDetailResp detail = new VisitorDetailResp();
    private TextView detailvisitTyp;
    private TextView detailvisitStatus;
    private LinearLayout detailvisitorCompanylnr;
    private TextView detailvisitorCompany;
    private TextView detailvisitorNam;
    private TextView detailvisitorCar;
    private TextView detailvisitorNum;
    private TextView detailreceiverNam;
    private TextView detailvisitTime;
    private TextView detailvisitorPhone;
    private ImageView detailvisitorPhoneCall;
    private LinearLayout detailreceiverlnr;
    private TextView detailrefuse;
    private TextView detailok;
    /**
     * True when the server marks the user as the door keeper; such users never see the
     * accept/refuse row.
     */
    boolean isGuard = false;
    private ScrollView scrollView;

    /**
     * Open the screen through this method so the extra key matches the one onCreate reads.
     */
    public static void jumpToSelf(Context context, String visitNo) {
        Intent intent = new Intent(context, VisitorDetailActivity.class);
        intent.putExtra("visitNo", visitNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitordetail);

        visitNo = getIntent().getStringExtra("visitNo");

        initHeaderView();
        // Views must be bound before the request starts, because its callback writes straight into
        // them.
        initView();

        getVisitorInfo();
    }

    private void initHeaderView() {
        HeaderLayout headlayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headlayout.showLeftBackButton();
        headlayout.showTitle("访客信息");
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        detailvisitTyp = (TextView) findViewById(R.id.visitordetail_visitTyp);
        detailvisitStatus = (TextView) findViewById(R.id.visitordetail_visitStatus);
        detailvisitorCompanylnr = (LinearLayout) findViewById(R.id.visitordetail_visitorCompany_lnr);
        detailvisitorCompany = (TextView) findViewById(R.id.visitordetail_visitorCompany);
        detailvisitorNam = (TextView) findViewById(R.id.visitordetail_visitorNam);
        detailvisitorCar = (TextView) findViewById(R.id.visitordetail_visitorCar);
        detailvisitorNum = (TextView) findViewById(R.id.visitordetail_visitorNum);
        detailreceiverNam = (TextView) findViewById(R.id.visitordetail_receiverNam);
        detailvisitTime = (TextView) findViewById(R.id.visitordetail_visitTime);
        detailvisitorPhone = (TextView) findViewById(R.id.visitordetail_visitorPhone);
        detailvisitorPhoneCall = (ImageView) findViewById(R.id.visitordetail_visitorPhone_call);
        detailreceiverlnr = (LinearLayout) findViewById(R.id.visitordetail_receiver_lnr);
        detailrefuse = (TextView) findViewById(R.id.visitordetail_refuse);
        detailok = (TextView) findViewById(R.id.visitordetail_ok);

        detailrefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrRefuseVisit(0);
            }
        });

        detailok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptOrRefuseVisit(1);
            }
        });

        detailvisitorPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number and needs no CALL_PHONE permission.
                // Before data loads the displayed number is empty.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detailvisitorPhone.getText()));
                startActivity(intentPhone);
            }
        });
    }

    private void getVisitorInfo() {
        // Both onSuccess and onFailure close the dialog, so every finished request dismisses it.
        showProgressDialog("正在获取数据…");
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("visitNo", visitNo);

        http.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getVisitorInfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("Result", responseInfo.result);
                        // Success means the word success appears anywhere in the raw body, not a
                        // parsed field. Any other body only shows an error toast and keeps the
                        // previous detail.
                        if (responseInfo.result.contains("success")) {
                            // fastjson maps JSON keys to the setters of VisitorDetailResp by
                            // property name.
                            detail = JSON.parseObject(responseInfo.result, VisitorDetailResp.class);
                            handlerReslt();
                        } else {
                            toast("获取数据异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        toast("网络请求失败");
                    }
                });
    }

    private void handlerReslt() {
        // visitTyp and visitStatus arrive as composite strings. SplitUtil pulls out the display
        // text, and the id part of visitTyp decides the company row: it shows only when that id
        // equals "00".
        detailvisitTyp.setText(SplitUtil.getNameBy1(detail.getVisitTyp()));
        detailvisitorCompanylnr.setVisibility(SplitUtil.getIdBy1(detail.getVisitTyp()).equals("00") ? View.VISIBLE : View.GONE);
        detailvisitStatus.setText(SplitUtil.getNameBy1(detail.getVisitStatus()));
        detailvisitStatus.setVisibility(View.VISIBLE);
        detailvisitorCompany.setText(detail.getVisitorCompany());
        detailvisitorNam.setText(detail.getVisitorNam());
        detailvisitorCar.setText(detail.getVisitorCar());
        detailvisitorNum.setText(detail.getVisitorNum());
        detailreceiverNam.setText(detail.getReceiverNam());
        detailvisitTime.setText(detail.getVisitTime());
        detailvisitorPhone.setText(detail.getVisitorPhone());

        // getIsDoorKeeper returns an empty string for null, so equals works here even when the key
        // is absent; only the exact value "1" counts.
        isGuard = detail.getIsDoorKeeper().equals("1");
        if (isGuard || !detail.getVisitStatus().contains("待确认")) {
            //是保安||不是待确认则不显示accept按钮
            detailreceiverlnr.setVisibility(View.GONE);
        } else {
            //不是保安且是待确认则显示accept按钮
            detailreceiverlnr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the decision and, on success, hides the accept/refuse row, so the visit cannot be
     * answered again from this screen.
     */
    private void acceptOrRefuseVisit(final int type) {
        showProgressDialog("正在执行…");
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("visitNo", visitNo);
        params.addBodyParameter("type", type + ""); //类型，1.同意，0、拒绝

        http.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("acceptOrRefuseVisit"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("Result", responseInfo.result);
                        // Uses the same substring check as the load request; the type captured
                        // from the click picks the toast and, for a refusal, the cached status.
                        if (responseInfo.result.contains("success")) {
                            detailreceiverlnr.setVisibility(View.GONE);
                            if (type == 0) {
                                toast("拒绝成功");
                                // Only the cached detail changes here; nothing is reloaded from
                                // the server.
                                detail.setVisitStatus("已拒绝");
                                detailvisitStatus.setVisibility(View.VISIBLE);
                                detailreceiverlnr.setVisibility(View.GONE);
                            } else {
                                toast("接受成功");
                                detailreceiverlnr.setVisibility(View.GONE);
                            }
                        } else {
                            toast("获取数据异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        toast("网络请求失败");
                    }
                });
    }
}
