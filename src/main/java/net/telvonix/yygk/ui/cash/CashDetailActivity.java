/*
 * Shows one funds reconciliation detail list for a year and month range passed in the launching
 * Intent. gotoCashDetail packs the range as extras, and onCreate reads them back, builds the list
 * and its remark view, then fetches through ActionUntil.getCashDetailInfo. The callback hands the
 * result to updateUI, which fills the remark text and the adapter rows. Pull-to-refresh on the
 * XListView repeats the same fetch with the same range.
 */
package net.telvonix.yygk.ui.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

/**
 * 个人资金对账明细
 */
public class CashDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Extra keys shared by gotoCashDetail and initData; if a key is read under another name, the
     * value comes back null.
     */
    private static final String YEAR = "year";
    private static final String BEG_MONTH = "beg_month";
    private static final String END_MONTH = "end_month";

    String year;
    String begMonth;
    String endMonth;

    CashDetailAdapter detailAdapter;
    XListView detailLv;
    TextView noteTxt;

    public static void gotoCashDetail(Context context, String year, String begMonth, String endMonth){
        Intent intent = new Intent(context, CashDetailActivity.class);
        intent.putExtra(YEAR, year);
        intent.putExtra(BEG_MONTH, begMonth);
        intent.putExtra(END_MONTH, endMonth);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_detail);

        // initView has to run before getCashDetail, because updateUI writes into detailLv, noteTxt
        // and detailAdapter.
        initData();
        initView();
        getCashDetail();
    }

    private void initData(){
        year = getIntent().getStringExtra(YEAR);
        begMonth = getIntent().getStringExtra(BEG_MONTH);
        endMonth = getIntent().getStringExtra(END_MONTH);
    }

    private void initView(){
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("个人资金对账明细");

        // The remark view is inflated on its own and attached with addFooterView before
        // setAdapter, so it is part of the list without being an adapter row.
        View headerView = getLayoutInflater().inflate(R.layout.cash_detail_header, null);
        noteTxt = (TextView) headerView.findViewById(R.id.cash_note);

        detailLv = (XListView) findViewById(R.id.cash_detail_list);
        detailLv.setXListViewListener(this);
        detailLv.addFooterView(headerView);
        detailAdapter = new CashDetailAdapter();
        detailLv.setAdapter(detailAdapter);

    }

    private void getCashDetail(){
        showProgressDialog("");
        // An Exception shows a short message. A null result only clears the progress and refresh
        // state, so the rows already shown stay.
        ActionUntil.getCashDetailInfo(year, begMonth, endMonth, new ParseCallBack<CashDetail>() {
            @Override
            public void done(CashDetail cashDetail, Exception e) {
                if (e != null) {
                    Toast.makeText(CashDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                updateUI(cashDetail);
            }
        });
    }

    private void updateUI(CashDetail cashDetail){
        closeProgressDialog();
        detailLv.stopRefresh();
        if (cashDetail != null){
            noteTxt.setText(cashDetail.remark);
            detailAdapter.setObjects(cashDetail.rows);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the range fixed at launch, since year, begMonth and endMonth are only set
        // in initData.
        getCashDetail();
    }

    @Override
    public void onLoadMore() {

    }
}
