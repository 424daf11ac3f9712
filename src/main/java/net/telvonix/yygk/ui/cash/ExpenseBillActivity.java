/*
 * Shows expense bills in two tabs. Each tab is an ExpenseBillFragment built with its own status
 * key, paged by a ViewPager and linked to a TabLayout.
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
 * 报销单
 */
public class ExpenseBillActivity extends BaseActivity {

    /**
     * Packs the range and an optional project name and id as extras under literal keys. onCreate
     * here does not read them, so any reader must use these exact key strings.
     */
    public static void gotoExpenseBill(Context context, String year, String begMonth, String endMonth, String prjNam, String prjId){
        Intent intent = new Intent(context, ExpenseBillActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("begMonth", begMonth);
        intent.putExtra("endMonth", endMonth);
        intent.putExtra("prjNam", prjNam);
        intent.putExtra("prjId", prjId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_bill);

        initView();
    }

    private void initView(){
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("报销单");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.expense_tabLayout);
        ViewPager pager = (ViewPager) findViewById(R.id.expense_pager);
        ExpenseBillFragment checkedFragment = ExpenseBillFragment.newInstance("ysh");
        ExpenseBillFragment paidFragment = ExpenseBillFragment.newInstance("ydk");
        // titles and fragments are paired by array index, so reordering one array without the
        // other puts the wrong label on a tab.
        String[] titles = {"已审核", "已入账"};
        Fragment[] fragments = {checkedFragment, paidFragment};
        TabViewPagerFragmentAdapter adapter = new TabViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        pager.setAdapter(adapter);
        // setupWithViewPager is called after the adapter is set, so the tabs are built from the
        // pager's pages.
        tabLayout.setupWithViewPager(pager);

    }


}
