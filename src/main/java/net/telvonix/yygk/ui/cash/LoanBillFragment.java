/*
 * Shows one type of loan bill as a paged pull-to-refresh list. The period and project come from
 * the hosting activity's intent, and the type code comes from the fragment arguments. All loads
 * run through onUserFirstVisible, and the page field, set to 1 by onRefresh and incremented by
 * onLoadMore, decides whether a response replaces the rows or adds to them.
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
 * 借款单
 */
public class LoanBillFragment extends BaseLzFragment implements XListView.IXListViewListener{

    private static final String TYPE = "type";
    /**
     * Rows requested per page; also compared with the server total to decide whether another page
     * exists.
     */
    private static final int limit = 15;
    int page = 1;
    CustomProgressDialog progressDialog;
    XListView billLv;
    LoanBillAdapter billAdapter;
    String year,begMonth,endMonth,prjNam,prjId;
    String type;


    public static LoanBillFragment newInstance(String type) {
        Bundle args = new Bundle();
        LoanBillFragment fragment = new LoanBillFragment();
        args.putString(TYPE,type);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initData() {
        super.initData();
        // Uses the same keys that gotoLoanBill writes into the activity intent; an absent extra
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
        // Relies on initViewAndEvents having created the dialog, list and adapter beforehand.
        progressDialog.show();
        ActionUntil.getLoanBillList(year,begMonth,endMonth,String.valueOf(page),String.valueOf(limit),type,prjNam,prjId,new ParseCallBack<String>() {
            @Override
            public void done(String result, Exception e) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int total = jsonObject.optInt("total");
                    List<LoanBillBean> beans = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), LoanBillBean.class);
                    // The first page, as after a refresh, replaces the rows, while later pages add
                    // to them.
                    if(page == 1){
                        billAdapter.setObjects(beans);
                    }else{
                        billAdapter.addObjects(beans);
                    }
                    // Example with total 15: page 1 gives 15, which is not below 15, so load-more
                    // is off from the start.
                    billLv.setPullLoadEnable(page * limit < total);
                }catch (Exception ej){
                    ej.printStackTrace();
                    // A missing rows array or bad result also ends here. Moving page back lets the
                    // next load-more retry the same page.
                    if(page > 1){
                        page--;
                    }
                }finally {
                    // Always clears the dialog and both the refresh and load-more indicators,
                    // whether the load worked or failed.
                    loadFinish();
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_loan_bill;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        // A rebuilt view has a new, empty list, so it loads from the first page again.
        page = 1;
        progressDialog = new CustomProgressDialog(getActivity());
        billLv = (XListView) rootView.findViewById(R.id.loan_bill_listview);
        billLv.setXListViewListener(this);
        billAdapter = new LoanBillAdapter();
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
