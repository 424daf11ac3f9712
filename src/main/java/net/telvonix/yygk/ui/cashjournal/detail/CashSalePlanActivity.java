/*
 * Shows the collection plan of one project: a summary of contract, output and received amounts,
 * plus a list of planned and actual receipts. Callers open it through jumpToActivity, which puts
 * the project number in the intent. onCreate binds the views, reads that number, sets up the
 * header and adapter, and then posts the number to the getPrjReceivePlanInfo endpoint. The
 * response is parsed into a CashSalePlanBean, which fills the summary texts, the adapter rows and
 * the two manager phone numbers that onClick later uses to open the dialer.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashSalePlanBean;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashSalePlanActivity extends BaseActivity {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.sale_detail_company)
    TextView saleDetailCompany;
    @InjectView(R.id.sale_detail_contract)
    TextView saleDetailContract;
    @InjectView(R.id.sale_detail_output)
    TextView saleDetailOutput;
    @InjectView(R.id.sale_detail_returned)
    TextView saleDetailReturned;
    @InjectView(R.id.sale_detail_returnedrate)
    TextView saleDetailReturnedrate;
    @InjectView(R.id.sale_detail_last)
    TextView saleDetailLast;
    @InjectView(R.id.sale_detail_project_manage)
    TextView saleDetailProjectManage;
    @InjectView(R.id.sale_detail_sale_manage)
    TextView saleDetailSaleManage;
    @InjectView(R.id.cash_sale_deatil_list)
    ExpandListView cashSaleDeatilList;
    /**
     * Holds the project number from the intent and is sent as the prjNo body parameter; it stays
     * null if the activity is started without the extra.
     */
    private String prjNo;
    private CashSalePlanBean bean;
    private CashSalePlanAdapter cashSalePlanAdapter;
    /**
     * Both phone numbers stay null until a successful response sets them, and onClick checks for
     * that before dialing.
     */
    private String phoneProjectManage;
    private String phoneSaleManage;


    private List<CashSalePlanBean.RowsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_sale_plan);
        // Must run right after setContentView and before initView, because the annotated fields
        // are null until injection.
        ButterKnife.inject(this);

        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        // This key must match the one that jumpToActivity writes.
        prjNo = getIntent().getStringExtra("projectNo");
    }

    public static void jumpToActivity(Activity activity, String projectNo) {
        Intent intent = new Intent(activity, CashSalePlanActivity.class);
        intent.putExtra("projectNo", projectNo);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout.showTitle("项目收款计划");
        headerLayout.isShowBackButton(true);
        // The adapter starts empty and gets its rows only when parseResult runs.
        cashSalePlanAdapter = new CashSalePlanAdapter();
        cashSaleDeatilList.setAdapter(cashSalePlanAdapter);
    }

    private void getDataFromService() {
        // Both callbacks close this dialog, so it is dismissed whether the request succeeds or
        // fails.
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("prjNo", prjNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPrjReceivePlanInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Success here only means the request completed; parseResult still checks the
                // body's own result field.
                parseResult(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void parseResult(String result) {
        // A body that does not parse gives a null bean. Any result other than "success" is ignored
        // the same way: the screen keeps its empty fields and no message is shown.
        bean = JsonParseUtil.parseObjectOrNull(result, CashSalePlanBean.class);
        if (bean != null && "success".equals(bean.getResult())) {
            saleDetailCompany.setText(bean.getPrjNam());
            saleDetailContract.setText(StringUtils.splitNumberStringWithComma(bean.getContractNum()) + " 元");
            saleDetailOutput.setText(StringUtils.splitNumberStringWithComma(bean.getOutputNum()) + " 元");
            saleDetailReturned.setText(StringUtils.splitNumberStringWithComma(bean.getReceivedNum()) + " 元");   //已回款
            // The percentage is appended as received, so a value of 45.5 shows as "45.5%".
            saleDetailReturnedrate.setText(bean.getReceivedPercent() + "%");
            saleDetailLast.setText(bean.getRecentReceiveDate());
            saleDetailProjectManage.setText(bean.getPrjManagerNam());
            saleDetailSaleManage.setText(bean.getSaleManagerNam());
            phoneProjectManage = bean.getPrjManagerPhone();
            phoneSaleManage = bean.getSaleManagerPhone();
            // The list is hidden when the plan has no rows: 0 rows gives GONE and 3 rows gives
            // VISIBLE.
            cashSaleDeatilList.setVisibility(bean.getRows().size() == 0 ? View.GONE : View.VISIBLE);
            cashSalePlanAdapter.setObjects(bean.getRows());
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number, so the app needs no CALL_PHONE permission.
     */
    @OnClick({R.id.sale_detail_project_manage, R.id.sale_detail_sale_manage})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sale_detail_project_manage:
                // Tapping before the data has arrived, or when the response carried no number,
                // does nothing.
                if (phoneProjectManage == null) {
                    break;
                }
                // The tel: URI carries the stored number unchanged, and the dialer shows it and
                // waits for the user to place the call.
                Intent intentProject = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneProjectManage));
                startActivity(intentProject);
                break;
            case R.id.sale_detail_sale_manage:
                if (phoneSaleManage == null) {
                    break;
                }
                Intent intentSale = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneSaleManage));
                startActivity(intentSale);
                break;
        }
    }
}
