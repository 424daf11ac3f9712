/*
 * Shows a paged detail list for one cash category of a company between two dates, loaded from
 * getCashImportExportSubInfo with the type and dates given by intent. The flag extra sets how the
 * rows behave: 1 opens the sales receipt detail and 2 opens the bid bond detail. For 1 and 2 it
 * also makes the company text blue and sets the column heading; any other value gives grey,
 * non-tappable rows. Paging works like the employee list: a refresh or date change reloads from
 * page 1, load more appends the next page, and a failure rolls the page counter back.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.yygk.ui.cashjournal.bean.CashInputSaleBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.CommonTimeChooseView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashListActivity extends BaseActivity implements XListView.IXListViewListener {

    private CommonTimeChooseView commonTimeChooseView;
    private XListView saleList;
    private CashInputSaleAdapter saleAdapter;
    private TextView totalText, typeTiTle, compNameText;
    private String startDate, endDate, pkvalue, compName, type, title;
    /**
     * Defaults to 1 when the extra is missing, so such a launch gives tappable sales receipt rows.
     */
    private int flag;//明细类型，1、2 的条目可点击查看详情
    private int page = 1, limit = 15;
    private List<CashInputSaleBean.RowsBean> list = new ArrayList<>();
    private HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_input_sale);
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        pkvalue = intent.getStringExtra("pkvalue");
        compName = intent.getStringExtra("compName");
        type = intent.getStringExtra("type");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        flag = intent.getIntExtra("flag", 1);
        title = intent.getStringExtra("title");
    }

    /**
     * The name argument is stored under "compName"; every key written here must match
     * getIntentData.
     */
    public static void jumpToCashListActivity(Activity activity, String pkvalue, String name, String type, String startDate, String endDate, int flag, String title) {
        Intent intent = new Intent(activity, CashListActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("compName", name);
        intent.putExtra("type", type);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("flag", flag);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(title + "明细");
        headerLayout.isShowBackButton(true);
        saleList = (XListView) findViewById(R.id.sale_list);
        saleList.setXListViewListener(this);
        saleList.setPullLoadEnable(false);
        saleList.setPullRefreshEnable(true);
        saleAdapter = new CashInputSaleAdapter();
        // Blue marks tappable rows (flag 1 or 2); every other flag gets grey text.
        if (flag != 1 && flag != 2) {
            saleAdapter.setCompanyColor(R.color.text_black_999999);
        } else {
            saleAdapter.setCompanyColor(R.color.common_blue);
        }
        saleList.setAdapter(saleAdapter);
        saleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index is shifted by one, so the tap at list position 1 reads list index
                // 0. Flags other than 1 and 2 match no case and do nothing.
                if (list.size() > 0) {
                    switch (flag) {
                        case 1:
                            //销售收款明细
                            CashSaleDetailActivity.jumpToCashSaleDetailActivity(CashListActivity.this, list.get(position - 1).getName(), list.get(position - 1).getPkvalue());
                            break;
                        case 2:
                            // 投标保证金
                            CashBidBondDetailActivity.jumpToActivity(CashListActivity.this, list.get(position - 1).getPkvalue());
                            break;
                    }
                }
            }
        });
        typeTiTle = (TextView) findViewById(R.id.type);
        // The column heading follows the same split: one label for tappable flags 1 and 2, another
        // for everything else.
        if (flag != 1 && flag != 2) {
            typeTiTle.setText("摘要");
        } else {
            typeTiTle.setText("交易对象");
        }
        compNameText = (TextView) findViewById(R.id.sale_company);
        compNameText.setText(compName);
        totalText = (TextView) findViewById(R.id.cash_journal_total_number);
        initTimeChoose();
    }

    private void initTimeChoose() {
        commonTimeChooseView = (CommonTimeChooseView) findViewById(R.id.cash_list_time_choose);
        commonTimeChooseView.setStartDate(startDate);
        commonTimeChooseView.setEndDate(endDate);
        commonTimeChooseView.setSearchListener(new CommonTimeChooseView.DateSearchListener() {
            @Override
            public void search(String startDate, String endDate) {
                // The new dates are kept in the fields, so load-more requests after a date search
                // use them.
                CashListActivity.this.startDate = startDate;
                CashListActivity.this.endDate = endDate;
                onRefresh();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils http = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("startdate", startDate);
        params.addBodyParameter("enddate", endDate);
        params.addBodyParameter("pkvalue", pkvalue);
        // type comes only from the intent and never changes while this screen is open.
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        http.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getCashImportExportSubInfo"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseResult(responseInfo.result);
                        closeProgressDialog();
                        saleList.stopRefresh();
                        saleList.stopLoadMore();
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                        // This undoes the increment from onLoadMore, so a retry asks for the same
                        // page again.
                        if (page > 1) page--;
                        saleList.stopRefresh();
                        saleList.stopLoadMore();
                    }
                });

    }

    private void parseResult(String string) {
        // Only a first-page response replaces the list; later pages append.
        if (page == 1) list.clear();
        CashInputSaleBean bean = JsonParseUtil.parseObjectOrNull(string, CashInputSaleBean.class);
        if (bean != null && "success".equals(bean.getResult())) {
            totalText.setText(StringUtils.splitNumberStringWithComma(bean.getTotal()));
            list.addAll(bean.getRows());
            // For example, with limit 15 and count 20, page 1 gives 15 < 20 so load more turns on,
            // and page 2 gives 30 >= 20 so it turns off.
            saleList.setPullLoadEnable(page * limit >= Integer.valueOf(bean.getCount()) ? false : true);
            saleAdapter.setObjects(list);
        } else if (page > 1) {
            page--;
        }
    }


    @Override
    public void onRefresh() {
        // Resetting page here makes parseResult clear the old rows before adding the first page.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }
}
