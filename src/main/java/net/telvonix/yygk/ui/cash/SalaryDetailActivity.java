/*
 * Loads and shows a salary breakdown for one year and month range in a pull-to-refresh list.
 * onCreate reads the period from its intent, builds the list and then fetches. Every refresh
 * repeats the same single request and replaces the whole list, and the first returned row starts
 * expanded.
 */
package net.telvonix.yygk.ui.cash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONObject;

public class SalaryDetailActivity extends BaseActivity implements XListView.IXListViewListener{

    /**
     * These keys differ from the camelCase extras used by the bill screens; gotoSalaryDetail and
     * initData must agree.
     */
    private static final String END_MONTH = "end_month";
    private static final String BEG_MONTH = "beg_month";
    private static final String YEAR = "year";

    String begMonth,endMonth,year;

    XListView salaryLv;
    SalaryDetailAdapter detailAdapter;

    /**
     * Starts the screen with the period stored under the key constants declared above.
     */
    public static void gotoSalaryDetail(Context context,String year,String begMonth,String endMonth){
        Intent intent = new Intent(context,SalaryDetailActivity.class);
        intent.putExtra(YEAR,year);
        intent.putExtra(BEG_MONTH,begMonth);
        intent.putExtra(END_MONTH,endMonth);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_detail);
        // The order matters: the period must be read before the request, and the adapter must
        // exist before the callback fills it.
        initData();
        initView();
        getSalaryDetail();
    }

    private void initData() {
        year = getIntent().getStringExtra(YEAR);
        begMonth = getIntent().getStringExtra(BEG_MONTH);
        endMonth = getIntent().getStringExtra(END_MONTH);
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("薪资明细");

        salaryLv = (XListView) findViewById(R.id.salary_listview);
        detailAdapter = new SalaryDetailAdapter();
        salaryLv.setXListViewListener(this);
        salaryLv.setAdapter(detailAdapter);
    }

    @Override
    public void onRefresh() {
        // A refresh re-requests the full list rather than a first page.
        getSalaryDetail();
    }

    @Override
    public void onLoadMore() {

    }

    private void getSalaryDetail() {
        showProgressDialog("");
        ActionUntil.getSalaryDetailInfo(year,begMonth,endMonth,new ParseCallBack<String>() {
            @Override
            public void done(String result, Exception e) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String rows = jsonObject.optString("rows");
                    List<SalaryDetailBean> detailBeans = JSON.parseArray(rows,SalaryDetailBean.class);
                    if(detailBeans != null && detailBeans.size()> 0){
                        // Marks the first row open so that its detail pairs show at once; after
                        // that the adapter lets one row be opened at a time.
                        detailBeans.get(0).expand = true;
                    }
                    detailAdapter.setObjects(detailBeans);
                }catch (Exception ej){
                    // Any failure, including a result that is not JSON, is only logged, and the
                    // list keeps its previous rows.
                    ej.printStackTrace();
                }finally {
                     loadFinish();
                }
            }
        });

    }

    private void loadFinish(){
        closeProgressDialog();
        // Only the refresh indicator is stopped, because onLoadMore requests nothing.
        salaryLv.stopRefresh();
    }
}
