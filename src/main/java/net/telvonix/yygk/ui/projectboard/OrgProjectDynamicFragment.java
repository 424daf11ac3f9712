/*
 * Shows an organization's project dynamics: a pie chart drawn by a local HTML page in a WebView,
 * counts of on-time and delayed projects, and acceptance and payback rings with planned and actual
 * figures. loadData posts userid and orgno to the getOrgProjectDynamics service and keeps the
 * parsed response in orgProjectDynamicsBean. It pushes the data into the native views and, through
 * setData and getPieJson, into the page's drawChart_companyProject function. It runs when the view
 * is created, after each page load and on pull-to-refresh. The total is written into
 * OrgProjectDynamicsActivity's static totalProject view, so the hosting activity must have set
 * that view first.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.projectboard.bean.OrgProjectDynamicsBean;
import net.telvonix.yygk.ui.view.NewCircleView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织机构-项目动态
 */

public class OrgProjectDynamicFragment extends Fragment {
    /**
     * Taken in onCreateView; the JavaScript bridge uses it to reach the UI thread and as the toast
     * context.
     */
    private Activity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private WebView webView;
    /**
     * Organization number from the fragment arguments; it is sent with every request and passed to
     * every list screen opened from the tiles.
     */
    private String orgno;
    /**
     * Replaced as soon as a "success" response parses, even if updating the views afterwards
     * throws; a failed request or a non-success result leaves it as it was.
     */
    public OrgProjectDynamicsBean orgProjectDynamicsBean;

    /**
     * Clickable tiles, wired in initEvent, that each open a filtered project list.
     */
    private LinearLayout ontimeLyt,delayLyt,seriesdelayLyt,
            plancheckLyt,truecheckLyt,planpaybackLyt,truepaybackLyt;
    private TextView ontimeTxt,delayTxt,seriesdelayTxt;

//验收
    private NewCircleView check_CircleView;
    private TextView checkTxt;

    private TextView plancheckTxt,truecheckTxt;

//回款
    private NewCircleView payback_CircleView;
    private TextView paybackTxt;

    private TextView planpaybackTxt,planpaybackUnit,truepaybackTxt,truepaybackUnit;

    /**
     * Two-decimal format for the percentage labels; decimalFormat below drops the decimals, e.g. a
     * total of 12.0 prints as "12".
     */
    private DecimalFormat decimalFormatSecond = new DecimalFormat("0.00");
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Stores orgno in the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads it back and expects these arguments to be set.
     */
    public static OrgProjectDynamicFragment newInstance(String orgno) {
        OrgProjectDynamicFragment fragment = new OrgProjectDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgno", orgno);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so orgno is set by the time loadData first sends it.
        orgno = getArguments().getString("orgno");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initView binds swipeRefreshLayout, which loadData dereferences, and
        // starts loading the chart page. This first request can finish before that page is ready,
        // and the request from onPageFinished covers that case.
        mActivity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_org_project_dynamic, null);
        initView();
        initEvent();
        loadData();
        return rootView;
    }

    /**
     * Turns on JavaScript for the WebView, starts loading the chart page, then binds every view
     * that loadData and initEvent use.
     */
    private void initView() {
        webView = (WebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);//能够和触摸一起用来显示放大或者缩小的按钮，默认为true
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);//true 加载网页时，所有图片不显示
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Exposes LineJavaScriptInterface to page script as the object "listener", so the page can
        // call listener.loadFinish(msg).
        webView.addJavascriptInterface(new LineJavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Fetching again once the page has loaded means setData runs when drawChart_companyProject
        // exists. Together with the request from onCreateView, this makes two requests when the
        // fragment is first shown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadData();
            }
        });

        // Chart page from the app assets; setData only has an effect if this page defines
        // drawChart_companyProject.
        webView.loadUrl("file:///android_asset/echarts/P_Pie.html");

        ontimeLyt = (LinearLayout) rootView.findViewById(R.id.org_project_ontimeLyt);
        delayLyt = (LinearLayout) rootView.findViewById(R.id.org_project_delayLyt);
        seriesdelayLyt = (LinearLayout) rootView.findViewById(R.id.org_project_seriesdelayLyt);
        plancheckLyt = (LinearLayout) rootView.findViewById(R.id.org_project_plancheckLyt);
        truecheckLyt = (LinearLayout) rootView.findViewById(R.id.org_project_truecheckLyt);
        planpaybackLyt = (LinearLayout) rootView.findViewById(R.id.org_project_planpaybackLyt);
        truepaybackLyt = (LinearLayout) rootView.findViewById(R.id.org_project_truepaybackLyt);

        ontimeTxt = (TextView) rootView.findViewById(R.id.org_project_ontimeTxt);
        delayTxt = (TextView) rootView.findViewById(R.id.org_project_delayTxt);
        seriesdelayTxt = (TextView) rootView.findViewById(R.id.org_project_seriesdelayTxt);

        check_CircleView = (NewCircleView) rootView.findViewById(R.id.check_circleView);
        check_CircleView.setCircleWidth(20);
        checkTxt = (TextView) rootView.findViewById(R.id.textCheck);
        plancheckTxt = (TextView) rootView.findViewById(R.id.org_project_plancheckTxt);
        truecheckTxt = (TextView) rootView.findViewById(R.id.org_project_truecheckTxt);

        payback_CircleView = (NewCircleView) rootView.findViewById(R.id.payback_circleView);
        payback_CircleView.setCircleWidth(20);
        paybackTxt = (TextView) rootView.findViewById(R.id.textPayback);
        planpaybackTxt = (TextView) rootView.findViewById(R.id.org_project_planpaybackTxt);
        planpaybackUnit = (TextView) rootView.findViewById(R.id.org_project_planpaybackUnit);
        truepaybackTxt = (TextView) rootView.findViewById(R.id.org_project_truepaybackTxt);
        truepaybackUnit = (TextView) rootView.findViewById(R.id.org_project_truepaybackUnit);


        // Called last in initView, but before any loadData call, which needs swipeRefreshLayout to
        // be bound.
        setSwipeRefreshLayout();
    }

    /**
     * 下拉刷新
     */
    private void setSwipeRefreshLayout() {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull has already turned the spinner on, so loadData skips that step and only
                // turns it off when the request ends.
                loadData();
            }
        });
    }

    private void initEvent() {
        // Each tile opens a list for orgno with a fixed code, an empty string and the screen
        // title. The on-time, delayed and severely delayed tiles all go to ProjectTypeListActivity
        // and differ only in code and title.
        ontimeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectTypeListActivity.goProjectTypeActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "10", "", "按期项目");
            }
        });
        delayLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectTypeListActivity.goProjectTypeActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "11", "", "延期项目");
            }
        });
        seriesdelayLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectTypeListActivity.goProjectTypeActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "12", "", "严重延期项目");
            }
        });
        // The planned and actual acceptance tiles go to ProjectCheckListActivity with codes "10"
        // and "11".
        plancheckLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectCheckListActivity.goProjectCheckListActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "10", "", "计划验收项目");
            }
        });
        truecheckLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectCheckListActivity.goProjectCheckListActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "11", "", "实际验收项目");
            }
        });
        // The planned and actual payback tiles go to ProjectPayBackInfoActivity with codes "10"
        // and "11".
        planpaybackLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectPayBackInfoActivity.goProjectPayBackInfoActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "10", "", "计划回款项目");
            }
        });
        truepaybackLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectPayBackInfoActivity.goProjectPayBackInfoActivity(OrgProjectDynamicFragment.this.getContext(), orgno,
                        "11", "", "实际回款项目");
            }
        });

    }


    /**
     * Each call starts a new request and nothing de-duplicates them, so overlapping requests each
     * update the views when their response arrives.
     */
    private void loadData() {
        if(!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(true);
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", orgno);
        // POSTs userid and orgno to the getOrgProjectDynamics service URL; the response body comes
        // back as a String in responseInfo.result.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getOrgProjectDynamics"),params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner stops before parsing, so it also stops when parsing fails below.
                swipeRefreshLayout.setRefreshing(false);

                // Any exception lands in the catch below, which shows a toast. The number strings
                // are parsed before any view is updated, so a missing or non-numeric one leaves
                // every view with its old value.
                try {
                    // The body is read twice: org.json only checks the result field, and only when
                    // that equals "success" is the body mapped onto OrgProjectDynamicsBean with
                    // fastjson.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    if("success".equals(result)){
                        orgProjectDynamicsBean = JSON.parseObject(responseInfo.result, OrgProjectDynamicsBean.class);
                        if(orgProjectDynamicsBean != null){
                            float plancheck = Float.valueOf(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getPlancheck());
                            float truecheck = Float.valueOf(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getTruecheck());
                            float planpayback = Float.valueOf(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getPlanpayback());
                            float truepayback = Float.valueOf(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getTruepayback());
                            // The chart is redrawn before the labels are set, so if a later line
                            // throws, the chart shows the new data while some labels keep their
                            // old values.
                            setData(orgProjectDynamicsBean.getPrjdynamics().getClassficationpie());//项目分类饼图

                            ontimeTxt.setText(orgProjectDynamicsBean.getPrjdynamics().getClassficationpie().getOntime());
                            delayTxt.setText(orgProjectDynamicsBean.getPrjdynamics().getClassficationpie().getDelay());
                            seriesdelayTxt.setText(orgProjectDynamicsBean.getPrjdynamics().getClassficationpie().getSeriesdelay());
                            //验收投资占比
                            // Shown with two decimals, e.g. 45.678 becomes "45.68%", while the
                            // ring gets the value rounded to a whole number.
                            checkTxt.setText(decimalFormatSecond.format(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getPercent(truecheck,plancheck))+"%");
                            // Math.round rounds half up, so a percentage of 45.5 fills the ring to
                            // 46 while the label reads "45.50%".
                            check_CircleView.setValue(Math.round(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getPercent(truecheck,plancheck))
                                    ,Color.parseColor("#58C099"),Color.parseColor("#3399FF"));
                            plancheckTxt.setText(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getPlancheck());
                            truecheckTxt.setText(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getTruecheck());
                            //回款投资占比
                            paybackTxt.setText(decimalFormatSecond.format(orgProjectDynamicsBean.getPrjdynamics().getCheckcircle().getPercent(truepayback,planpayback))+"%");
                            payback_CircleView.setValue(Math.round(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getPercent(truepayback,planpayback))
                                    ,Color.parseColor("#58C099"),Color.parseColor("#3399FF"));
                            // The same display string feeds both the value view, through getIdBy1,
                            // and the unit view, through getNameBy1.
                            planpaybackTxt.setText(SplitUtil.getIdBy1(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getPlanfordisplay()));
                            planpaybackUnit.setText(SplitUtil.getNameBy1(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getPlanfordisplay()));
                            truepaybackTxt.setText(SplitUtil.getIdBy1(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getTruefordisplay()));
                            truepaybackUnit.setText(SplitUtil.getNameBy1(orgProjectDynamicsBean.getPrjdynamics().getPaybackcircle().getTruefordisplay()));

                            // Writes into the activity's static TextView; e.g. a total of 12 shows
                            // as "12个".
                            OrgProjectDynamicsActivity.totalProject.setText(decimalFormat.format(orgProjectDynamicsBean.getPrjdynamics().getClassficationpie().getTotal())+"个");
                        }

                    }else{
                        // Reached when result is missing or is anything other than "success"; the
                        // views keep their previous values.
                        Utils.toast("获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the spinner stops and the views keep the last data shown.
                swipeRefreshLayout.setRefreshing(false);
                Utils.toast(R.string.request_failed);
            }
        });

    }

    /**
     * 传给webview setData
     */
    public void setData(OrgProjectDynamicsBean.PrjdynamicsBean.ClassficationpieBean classficationpieBean) {
        // The JSON array is spliced in as a JavaScript array literal, so the page function
        // receives an array rather than a string; getPieJson builds it again for the call below.
        Log.e("asdasdasd","javascript:drawChart_companyProject("+getPieJson(classficationpieBean)+")");
        webView.loadUrl("javascript:drawChart_companyProject(" + getPieJson(classficationpieBean) + ")");
    }

    /**
     * 拼接json
     */
    public String getPieJson(OrgProjectDynamicsBean.PrjdynamicsBean.ClassficationpieBean classficationpieBean) {
        // Builds three slices in a fixed order (on-time, delayed, severely delayed), each with a
        // name, that count from the bean and a "no" from "1" to "3". E.g. counts 5, 2 and 1 give
        // three objects whose values are 5, 2 and 1.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 3; i++) {
            try {
                JSONObject tempObject = new JSONObject();
                if (i == 0) {
                    tempObject.put("name", "按期");
                    tempObject.put("value", classficationpieBean.getOntime());
                    tempObject.put("no","1");
                } else if (i == 1) {
                    tempObject.put("name", "延期");
                    tempObject.put("value", classficationpieBean.getDelay());
                    tempObject.put("no","2");
                } else if (i == 2) {
                    tempObject.put("name", "严重延期");
                    tempObject.put("value", classficationpieBean.getSeriesdelay());
                    tempObject.put("no","3");
                }
                jsonArray.put(tempObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // A failed put stops the loop, so the returned array holds only the slices built
                // before the failure.
                break;
            }
        }
        return jsonArray.toString();
    }

    /**
     * Bridge registered as "listener"; the page reports a message back through loadFinish.
     */
    private class LineJavaScriptInterface {
        @JavascriptInterface
        public void loadFinish(final String msg) {
            // JavascriptInterface methods are called on a WebView background thread, so the toast
            // is posted to the UI thread; null and empty messages are dropped.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }
}
