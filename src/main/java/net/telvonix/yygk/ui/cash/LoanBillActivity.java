/*
 * Opens the loan bill screen with two tabs. Each tab is a LoanBillFragment for the same period and
 * project but a different type code. The fragments read the period and project from this
 * activity's intent, which gotoLoanBill fills.
 */
package net.telvonix.yygk.ui.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.TabViewPagerFragmentAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 借款单
 */
public class LoanBillActivity extends BaseActivity{


    /**
     * Stores the filters under the extra keys the loan fragments read in initData, so renaming a
     * key here breaks that lookup.
     */
    public static void gotoLoanBill(Context context, String year, String begMonth, String endMonth, String prjNam, String prjId){
        Intent intent = new Intent(context,LoanBillActivity.class);
        intent.putExtra("year",year);
        intent.putExtra("begMonth",begMonth);
        intent.putExtra("endMonth",endMonth);
        intent.putExtra("prjNam",prjNam);
        intent.putExtra("prjId",prjId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_bill);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("借款单");

        TabLayout tabLayout = (TabLayout)findViewById(R.id.loan_tabLayout);
        ViewPager  viewPager = (ViewPager)findViewById(R.id.loan_pager);
        // The type code is the only difference between the two tabs, and each fragment sends it
        // with its list request.
        LoanBillFragment checkedFragment = LoanBillFragment.newInstance("ysh");
        LoanBillFragment paidFragment = LoanBillFragment.newInstance("ydk");
        // Titles and fragments are matched by index, so both arrays must keep the same length and
        // order.
        String[] titles = new String[]{"已审核","已入账"};
        Fragment[] fragments = new Fragment[]{checkedFragment,paidFragment};
        TabViewPagerFragmentAdapter tabAdapter = new TabViewPagerFragmentAdapter(getSupportFragmentManager(),titles,fragments);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }


}
