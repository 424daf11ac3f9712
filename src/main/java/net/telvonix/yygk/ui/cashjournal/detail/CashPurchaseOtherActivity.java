/*
 * Shows the other payment records tied to one project and order. onCreate reads the project
 * number, order number, display name and order type from the Intent, builds the header and list,
 * then posts them once to "getPaymentOrderOtherList". A successful response fills the total label
 * and appends its rows to beanList, which the adapter displays. Tapping a record's number opens
 * the purchase detail screen for that record with the same order type. There is no paging or
 * refresh, and a failed request only closes the dialog and shows a toast.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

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
import net.telvonix.yygk.ui.cashjournal.bean.CashPurchaseOtherBean;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashPurchaseOtherActivity extends BaseActivity {

    private CashPurchaseOtherBean cashPurchaseOtherBean;
    private HeaderLayout headerLayout;
    private CashPurchaseOtherAdapter adapter;
    /**
     * The list given to the adapter; the click callback indexes it by adapter position, which
     * works because both use this same list.
     */
    private List<CashPurchaseOtherBean.RowsBean> beanList = new ArrayList<>();
    private TextView total, title;
    private ExpandListView expandListView;

    private String prjNo, orderNo, projectName, orderTpy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_other);
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        prjNo = getIntent().getStringExtra("prjNo");
        orderNo = getIntent().getStringExtra("orderNo");
        projectName = getIntent().getStringExtra("name");
        orderTpy = getIntent().getStringExtra("orderTpy");
    }

    /**
     * The extras keys must match getIntentData; the "name" extra is shown as the title text above
     * the list.
     */
    public static void jumpToActivity(Activity mActivity, String prjNo, String orderNo, String name, String orderTpy) {
        Intent intent = new Intent(mActivity, CashPurchaseOtherActivity.class);
        intent.putExtra("prjNo", prjNo);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("name", name);
        intent.putExtra("orderTpy", orderTpy);
        mActivity.startActivity(intent);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.cash_purchase_other_title);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("其他付款记录");
        headerLayout.isShowBackButton(true);
        total = (TextView) findViewById(R.id.cash_journal_total_number);
        expandListView = (ExpandListView) findViewById(R.id.purchase_other_list);
        // The adapter reports the tapped row's position, which is also its index in beanList.
        adapter = new CashPurchaseOtherAdapter(new CashPurchaseOtherAdapter.OnPurchaseClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(CashPurchaseOtherActivity.this, CashOutputPurchaseDetailActivity.class);
                intent.putExtra("orderNo", beanList.get(position).getOrderNo());
                intent.putExtra("orderTpy", orderTpy);
                // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the detail screen already in the
                // task is brought forward and the screens above it are closed, instead of another
                // copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // The empty state stays hidden until the first response is handled.
        adapter.setForceShowEmpty(false);
        expandListView.setAdapter(adapter);
        title.setText(projectName);
    }

    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the shared parameter set supplied by App.ctx and adds the order-specific
        // keys below.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("prjNo", prjNo);
        // The server key is "orderTyp", while the Intent extra is named "orderTpy".
        params.addBodyParameter("orderTyp", orderTpy); // 工单类型
        params.addBodyParameter("orderNo", orderNo); // 工单编号
        httpUtils.send(HttpRequest.HttpMethod.POST,  App.ctx.getUrl("getPaymentOrderOtherList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseResult(responseInfo.result);
                closeProgressDialog();
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void parseResult(String responseInfo) {
        cashPurchaseOtherBean = new CashPurchaseOtherBean();
        cashPurchaseOtherBean = JsonParseUtil.parseObjectOrNull(responseInfo, CashPurchaseOtherBean.class);
        if (cashPurchaseOtherBean != null && "success".equals(cashPurchaseOtherBean.getResult())) {
            // The paid total is comma-grouped, then placed into the R.string.yuan format.
            total.setText(String.format(getString(R.string.yuan), StringUtils.splitNumberStringWithComma(cashPurchaseOtherBean.getTruePayTotal())));
            adapter.setForceShowEmpty(beanList.size() == 0);
            // Rows are appended. The screen loads only once per creation, so the list holds that
            // single response's rows.
            beanList.addAll(cashPurchaseOtherBean.getRows());
            adapter.setObjects(beanList);
        }
    }
}
