/*
 * Shows one type of expense bill as a paged pull-to-refresh list. The filters come from two
 * places: the period and project from the hosting activity's intent, and the type code from the
 * fragment arguments. Every fetch goes through onUserFirstVisible. The shared page field, reset by
 * onRefresh and advanced by onLoadMore, decides whether a response replaces the list or extends
 * it.
 */
package net.telvonix.yygk.ui.cash;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONObject;

/**
 * 费用单
 */
public class ExpenseBillFragment extends BaseLzFragment implements XListView.IXListViewListener{

    private static final String TYPE = "type";
    /**
     * Page size sent with every request and also used to tell whether more pages remain.
     */
    private static final int limit = 15;
    int page = 1;
    CustomProgressDialog progressDialog;
    XListView billLv;
    ExpenseBillAdapter billAdapter;
    String year,begMonth,endMonth,prjNam,prjId;
    String type;


    public static ExpenseBillFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE,type);
        ExpenseBillFragment fragment = new ExpenseBillFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initData() {
        super.initData();
        // Read with the same keys that LoanBillActivity.gotoLoanBill writes; a missing extra
        // leaves the field null.
        year = getActivity().getIntent().getStringExtra("year");
        begMonth = getActivity().getIntent().getStringExtra("begMonth");
        endMonth = getActivity().getIntent().getStringExtra("endMonth");
        prjNam = getActivity().getIntent().getStringExtra("prjNam");
        prjId = getActivity().getIntent().getStringExtra("prjId");

        Bundle bundle = getArguments();
        if(bundle != null){
            type = bundle.getString(TYPE);
        }
    }

    @Override
    protected void onUserFirstVisible() {
        // Needs initViewAndEvents to have run first, since the dialog, list and adapter are all
        // created there.
        progressDialog.show();
        ActionUntil.getExpenseBillList(year,begMonth,endMonth,String.valueOf(page),String.valueOf(limit),type,prjNam,prjId,new ParseCallBack<String>() {
            @Override
            public void done(String result, Exception e) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int total = jsonObject.optInt("total");
                    List<ExpenseBillBean> beans = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), ExpenseBillBean.class);
                    // Page 1, as after a refresh, replaces the rows; any later page is appended to
                    // them.
                    if(page == 1){
                        billAdapter.setObjects(beans);
                    }else{
                        billAdapter.addObjects(beans);
                    }
                    // Example with total 40: page 2 gives 30 < 40, so load-more stays on; page 3
                    // gives 45, so it turns off.
                    billLv.setPullLoadEnable(page * limit < total);
                }catch (Exception ej){
                    ej.printStackTrace();
                    // A missing rows array or an unparsable result also lands here. Stepping page
                    // back makes the next load-more ask for the same page again.
                    if(page > 1){
                        page--;
                    }
                }finally {
                    // Runs on success and failure alike, so the dialog and both pull indicators
                    // are always cleared.
                    loadFinish();
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_expense_bill;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        // A rebuilt view has a new, empty list, so it loads from the first page again.
        page = 1;
        progressDialog = new CustomProgressDialog(getActivity());
        billLv = (XListView) rootView.findViewById(R.id.expense_bill_listview);
        billLv.setXListViewListener(this);
        billAdapter = new ExpenseBillAdapter();
        billLv.setAdapter(billAdapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        onUserFirstVisible();
    }

    @Override
    public void onLoadMore() {
        page++;
        onUserFirstVisible();
    }

    private void loadFinish() {
        progressDialog.dismiss();
        billLv.stopLoadMore();
        billLv.stopRefresh();
    }
}
