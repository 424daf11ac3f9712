/*
 * Shows the detail of one payment order. jumpToActivity starts the screen with an order number and
 * a type, and onCreate reads those extras, sets the header title, attaches an empty adapter and
 * then posts both values to the getPaymentOrderOtherInfo endpoint. The response is parsed into
 * CashOutputOtherPayBean: its header values fill the text views, and its rows are copied into list
 * and handed to CashOutputOtherPayAdapter. A progress dialog covers the request and is closed on
 * both success and failure.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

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
import net.telvonix.yygk.ui.cashjournal.bean.CashOutputOtherPayBean;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

/**
 * 其他付款单、核销单 付款单详情
 * type=2表示其他付款单，其余表示核销单付款单
 */
public class CashOutputOtherPayActvityt extends BaseActivity {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.cash_other_pay_code)
    TextView cashOtherPayCode;
    @InjectView(R.id.cash_other_pay_date)
    TextView cashOtherPayDate;
    @InjectView(R.id.cash_other_pay_type)
    TextView cashOtherPayType;
    @InjectView(R.id.cash_other_pay_way)
    TextView cashOtherPayWay;
    @InjectView(R.id.cash_other_pay_supplier)
    TextView cashOtherPaySupplier;
    @InjectView(R.id.cash_other_pay_apply)
    TextView cashOtherPayApply;
    @InjectView(R.id.cash_other_pay_real)
    TextView cashOtherPayReal;
    @InjectView(R.id.cash_other_pay_desc)
    TextView cashOtherPayDesc;
    @InjectView(R.id.cash_other_pay_list)
    ExpandListView cashOtherPayList;


    private String orderNo;
    private String type;

    private CashOutputOtherPayAdapter adapter;
    /**
     * Reused across responses: parseResult clears it before each fill, so rows from an earlier
     * result never stack up.
     */
    private List<CashOutputOtherPayBean.RowsBean> list = new ArrayList<CashOutputOtherPayBean.RowsBean>();
    private CashOutputOtherPayBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_other_pay);
        ButterKnife.inject(this);

        // Order matters: the extras must be read before initView picks the title from type and
        // before the request sends orderNo and type.
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        orderNo = getIntent().getStringExtra("orderNo");
        type = getIntent().getStringExtra("type");
    }

    /**
     * These keys must match the ones read in getIntentData. A type of "2" gives the other-payment
     * title, and any other value gives the write-off payment title.
     */
    public static void jumpToActivity(Activity activity, String orderNo, String type) {
        Intent intent = new Intent(activity, CashOutputOtherPayActvityt.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout.isShowBackButton(true);
        // type must be non-null here because equals is called on it; jumpToActivity supplies it as
        // the "type" extra.
        if(type.equals("2")){
            headerLayout.showTitle("其他付款单详情");
        }else{
            headerLayout.showTitle("核销单付款单详情");
        }

        adapter=new CashOutputOtherPayAdapter();
        cashOtherPayList.setAdapter(adapter);


    }

    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        // Common request parameters come from App.ctx.getParams_2, and the order number and type
        // are added on top.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getPaymentOrderOtherInfo"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseResult(responseInfo.result);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure only a toast is shown; the text views keep their current text
                        // and the list is not touched.
                        toast(R.string.request_failed);
                        closeProgressDialog();
                    }
                }
        );
    }

    private void parseResult(String result) {

        // If parsing then yields null, the method returns before setObjects, so the adapter is not
        // refreshed with the cleared list.
        list.clear();

        bean = new CashOutputOtherPayBean();
        bean = JsonParseUtil.parseObjectOrNull(result, CashOutputOtherPayBean.class);
        if (bean == null) {
            return;
        }

        cashOtherPayCode.setText(bean.getOrderId());
        cashOtherPayDate.setText(bean.getOrderDate());
        cashOtherPayType.setText(bean.getPaymentTyp());
        cashOtherPayWay.setText(bean.getSettlementTyp());
        cashOtherPaySupplier.setText(bean.getSupplyNam());
        // Each amount goes through splitNumberStringWithComma and is then placed into the
        // R.string.yuan format string. The applied total and the actually paid total are formatted
        // the same way.
        cashOtherPayApply.setText(String.format(getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getThisApplyTotal())));
        cashOtherPayReal.setText(String.format(getString(R.string.yuan), StringUtils.splitNumberStringWithComma(bean.getThisTruePayTotal())));
        cashOtherPayDesc.setText(bean.getPayDesc());
        list.addAll(bean.getRows());
        adapter.setObjects(list);


    }
}
