/*
 * Shows the detail of one margin-recovery record. A caller starts it with jumpToActivity, passing
 * the record key as the "pkvalue" extra; onCreate binds the views, reads that key, sets the header
 * and POSTs the key to the getMarginRecoveryInfo endpoint. On success, parseResult turns the
 * response into a CashBidBondBean and fills the project, client, sales manager, received and
 * payment fields. Tapping the sales manager's name opens the dialer with the stored phone number.
 * A progress dialog covers the request and is closed on both success and failure.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashBidBondBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashBidBondDetailActivity extends BaseActivity {
    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.bid_bond_title)
    TextView bidBondTitle;
    @InjectView(R.id.bid_bond_client_text)
    TextView bidBondClientText;
    @InjectView(R.id.bid_bond_manage_text)
    TextView bidBondManageText;
    @InjectView(R.id.sale_detail_desc)
    TextView saleDetailDesc;
    @InjectView(R.id.bid_bond_real_money_text)
    TextView bidBondRealMoneyText;
    @InjectView(R.id.bid_bond_real_date_text)
    TextView bidBondRealDateText;
    @InjectView(R.id.bid_bond_code_text)
    TextView bidBondCodeText;
    @InjectView(R.id.bid_bond_agent_text)
    TextView bidBondAgentText;
    @InjectView(R.id.bid_bond_money_text)
    TextView bidBondMoneyText;
    @InjectView(R.id.bid_bond_date_text)
    TextView bidBondDateText;
    @InjectView(R.id.title_layout)
    LinearLayout titleLayout;

    /**
     * pkvalue comes from the launching intent and is the only parameter added here on top of the
     * params from App.ctx.getParams_2().
     */
    private String pkvalue;
    private CashBidBondBean cashBidBondBean;
    private String projectNo;
    /**
     * Set only after a successful parse; until then it is null, and a tap on the manager's name
     * does nothing.
     */
    private String manageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_bond_detail);
        // Injection must come before initView, which uses headerLayout, and before any response
        // can arrive, because parseResult writes to the bound views.
        ButterKnife.inject(this);
        getIntentData();
        initView();
        // getIntentData runs first, so pkvalue is already set when the request body is built.
        getDataFromService();
    }

    private void getIntentData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
    }

    /**
     * The "pkvalue" key here must match the one read in getIntentData, or the request goes out
     * without the record key.
     */
    public static void jumpToActivity(Activity activity, String pkvalue) {
        Intent intent = new Intent(activity, CashBidBondDetailActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout.showTitle("保证金收回详情");
        headerLayout.isShowBackButton(true);
    }

    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMarginRecoveryInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing runs before the dialog is dismissed, so the views are filled while it is
                // still showing.
                parseResult(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void parseResult(String result) {
        cashBidBondBean = new CashBidBondBean();
        cashBidBondBean = JsonParseUtil.parseObjectOrNull(result, CashBidBondBean.class);
        // When parsing gives null or result is anything other than "success", no view is updated
        // and no message is shown, so the screen keeps its layout defaults.
        if (cashBidBondBean != null && "success".equals(cashBidBondBean.getResult())) {
            projectNo = cashBidBondBean.getPrjNo();
            // An empty project number hides the whole title block: prjNo "" gives GONE, and any
            // non-empty value makes it VISIBLE again.
            if (TextUtils.isEmpty(projectNo)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            bidBondTitle.setText(cashBidBondBean.getPrjNam());
            bidBondClientText.setText(cashBidBondBean.getCustomerNam());
            bidBondManageText.setText(cashBidBondBean.getSaleManagerNam());
            manageNum = cashBidBondBean.getSaleManagerPhone();
            saleDetailDesc.setText(cashBidBondBean.getDesc());

            // Amounts pass through splitNumberStringWithComma for thousands separators and then
            // get a "元" suffix appended.
            bidBondRealMoneyText.setText(StringUtils.splitNumberStringWithComma(cashBidBondBean.getReceiveInfo().getTrueReceiveNum()) + "元");
            bidBondRealDateText.setText(cashBidBondBean.getReceiveInfo().getTrueReceiveDate());

            // The payment block is filled only when paymentInfo is present; otherwise those four
            // views keep whatever the layout shows.
            if (cashBidBondBean.getPaymentInfo() != null) {
                bidBondCodeText.setText(cashBidBondBean.getPaymentInfo().getPaymentOrderId());
                bidBondAgentText.setText(cashBidBondBean.getPaymentInfo().getAgentNam());
                bidBondMoneyText.setText(StringUtils.splitNumberStringWithComma(cashBidBondBean.getPaymentInfo().getPaymentNum()) + "元");
                bidBondDateText.setText(cashBidBondBean.getPaymentInfo().getPaymentDate());
            }
        }
    }

    @OnClick(R.id.bid_bond_manage_text)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bid_bond_manage_text:
                // ACTION_DIAL opens the dialer with the number, so the app needs no CALL_PHONE
                // permission.
                if (TextUtils.isEmpty(manageNum)) {
                    // With no phone number, the tap is ignored rather than opening the dialer with
                    // a bare "tel:" URI.
                    break;
                }
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + manageNum));
                startActivity(intent1);
                break;
        }
    }
}
