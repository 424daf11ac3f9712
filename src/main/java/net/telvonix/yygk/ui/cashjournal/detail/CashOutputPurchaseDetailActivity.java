/*
 * Shows the details of one cash journal payment order, either a purchase payment or a contract
 * payment. The screen is opened with an order type and an order number, and it posts both to the
 * getPaymentOrderInfo service. It fills the header fields from the reply, formats the amounts as
 * comma-grouped yuan values, and lists the order's payment records through
 * CashOutputPurchaseDetailAdapter. The reply also supplies a project number, which is kept so that
 * the history row can open CashPurchaseOtherActivity for the same project and order; that row is
 * shown only when the reply reports other applications.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import net.telvonix.yygk.ui.cashjournal.bean.CashPurchaseDetailBean;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

/**
 * 现金日志 付款信息详情
 */
public class CashOutputPurchaseDetailActivity extends BaseActivity {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.purchase_detail_title)
    TextView purchaseDetailTitle;
    @InjectView(R.id.purchase_detail_code)
    TextView purchaseDetailCode;
    @InjectView(R.id.purchase_detail_date)
    TextView purchaseDetailDate;
    @InjectView(R.id.purchase_detail_paytype)
    TextView purchaseDetailPaytype;
    @InjectView(R.id.purchase_detail_settlement)
    TextView purchaseDetailSettlement;
    @InjectView(R.id.purchase_detail_supplier)
    TextView purchaseDetailSupplier;
    @InjectView(R.id.purchase_detail_contract)
    TextView purchaseDetailContract;
    @InjectView(R.id.purchase_detail_should_paid)
    TextView purchaseDetailShouldPaid;
    @InjectView(R.id.purchase_detail_not_pay)
    TextView purchaseDetailNotPay;
    @InjectView(R.id.purchase_detail_supply)
    TextView purchaseDetailSupply;
    @InjectView(R.id.purchase_detail_should_pay)
    TextView purchaseDetailShouldPay;
    @InjectView(R.id.purchase_detail_real_pay)
    TextView purchaseDetailRealPay;
    @InjectView(R.id.purchase_detail_desc)
    TextView purchaseDetailDesc;
    @InjectView(R.id.purchase_detail_list)
    ExpandListView purchaseDetailList;
    @InjectView(R.id.purchase_detail_history_layout)
    RelativeLayout purchaseDetailHistoryLayout;

    /**
     * orderNo and orderTpy come from the intent. prjNo stays null until a successful reply sets
     * it.
     */
    private String orderNo;
    private String prjNo;
    private String orderTpy;
    private CashPurchaseDetailBean bean;
    private CashOutputPurchaseDetailAdapter adapter;
    /**
     * Backing list for the adapter. Reply rows are appended to it rather than replacing it.
     */
    private List<CashPurchaseDetailBean.RowsBean> beanList = new ArrayList<CashPurchaseDetailBean.RowsBean>();

    /**
     * The order of these calls matters. Views must be bound before initView uses headerLayout, and
     * the extras must be read before initView tests orderTpy and the request sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_purchase_detail);
        ButterKnife.inject(this);
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        orderTpy = getIntent().getStringExtra("orderTpy");
        orderNo = getIntent().getStringExtra("orderNo");
    }

    /**
     * Entry point for other screens. The extra keys written here must match the keys that
     * getIntentData reads.
     */
    public static void jumpToActivity(Activity activity, String orderTpy, String orderNo) {
        Intent intent = new Intent(activity, CashOutputPurchaseDetailActivity.class);
        intent.putExtra("orderTpy", orderTpy);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout.isShowBackButton(true);
        // orderTpy must be non-null here, because equals is called on it. Any value other than "0"
        // or "1" leaves the header title unchanged.
        if (orderTpy.equals("0")) { //0采购付款 1合同付款
            headerLayout.showTitle("采购付款单详情");
        } else if (orderTpy.equals("1")) {
            headerLayout.showTitle("合同付款单");
        }
        adapter = new CashOutputPurchaseDetailAdapter();
        // The empty state is turned off, which fits the adapter returning no empty view.
        adapter.setForceShowEmpty(false);
        purchaseDetailList.setAdapter(adapter);
    }

    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        // Base parameters come from the application object, and the two order identifiers are
        // added to them as POST body fields.
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("orderTpy", orderTpy);
        requestParams.addBodyParameter("orderNo", orderNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPaymentOrderInfo"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // On success the reply is parsed and the views are updated first, and only then is
                // the progress dialog closed.
                parseResult(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure no view is touched, so the fields stay as they were and only a toast
                // appears.
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * Views are updated only when the reply parses and its result field is exactly "success".
     * Otherwise nothing changes and no message is shown.
     */
    private void parseResult(String result) {
        bean = new CashPurchaseDetailBean();
        bean = JsonParseUtil.parseObjectOrNull(result, CashPurchaseDetailBean.class);
        if (bean != null && "success".equals(bean.getResult())) {
            // Stored for onClick, which passes it on to the history screen.
            prjNo = bean.getPrjNo();
            purchaseDetailTitle.setText(bean.getPrjNam());
            purchaseDetailCode.setText(bean.getOrderId());
            purchaseDetailDate.setText(bean.getOrderDate());
            purchaseDetailPaytype.setText(bean.getPaymentTyp());
            purchaseDetailSettlement.setText(bean.getSettlementTyp());
            purchaseDetailSupplier.setText(bean.getSupplyNam());
            // All six amount fields go through formatNumber, while names, codes, dates and the
            // description are shown as received.
            purchaseDetailContract.setText(formatNumber(bean.getContractNum()));
            purchaseDetailShouldPaid.setText(formatNumber(bean.getPayedNum()));
            purchaseDetailNotPay.setText(formatNumber(bean.getToPayNum()));
            purchaseDetailSupply.setText(formatNumber(bean.getThisApplyTotal()));
            purchaseDetailShouldPay.setText(formatNumber(bean.getThisShouldPayTotal()));
            purchaseDetailRealPay.setText(formatNumber(bean.getTrueTotal()));
            purchaseDetailDesc.setText(bean.getPayDesc());
            // 是否有其他申请单在这里控制
            purchaseDetailHistoryLayout.setVisibility(bean.getHasOther().equals("1") ? View.VISIBLE : View.GONE);
            //付款明细记录
            beanList.addAll(bean.getRows());
            // Rows are added to beanList before it is handed to the adapter, so the adapter shows
            // every row parsed so far.
            adapter.setObjects(beanList);
        }
    }

    /**
     * Groups the digits with commas via StringUtils, then substitutes the result into the yuan
     * format string resource.
     */
    private String formatNumber(String num) {
        return String.format(getString(R.string.yuan), StringUtils.splitNumberStringWithComma(num));
    }

    @OnClick({R.id.purchase_detail_history_layout})
    public void onClick(View view) {
        // Only the history row is bound to this method, so its ID is the only case.
        switch (view.getId()) {
            //历史付款信息
            case R.id.purchase_detail_history_layout:
                // Passes the project number, order number, displayed project name and order type.
                // prjNo is still null if no successful reply has arrived yet.
                CashPurchaseOtherActivity.jumpToActivity(this, prjNo,orderNo, purchaseDetailTitle.getText().toString(),orderTpy);
                break;
        }
    }
}
