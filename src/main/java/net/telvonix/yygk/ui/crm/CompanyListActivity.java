/*
 * Shows a paged, searchable list of companies and returns the chosen one to the caller as a
 * result. Every load goes through initData, which posts the current page, the page size and the
 * company-name filter and fills the shared companyInfos list that the adapter displays.
 * Pull-to-refresh and the search button reset page to 1, while load-more keeps the current page,
 * and page only advances after a successful response. The picked row's crmno and name go back as
 * the extras "no" and "name" with RESULT_OK.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;

public class CompanyListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
    private XListView listView;
    private CompanyListAdapter adapter;


    private ArrayList<CompanyInfo> companyInfos = new ArrayList<CompanyInfo>();

    /**
     * The next page to request, starting at 1; limit is the page size sent with each request.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * Counts requests so that only the response to the latest one is applied.
     */
    private int requestSeq;

    private HeaderLayout headerLayout;
    private EditText text_qymc;
    private String clientcompanyname;
    private TextView list_count;
    private ImageView search_btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_list);
        // The caller's name filter is both the first query and the starting text of the search
        // box.
        clientcompanyname = getIntent().getStringExtra("clientcompanyname");
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("公司列表");
        text_qymc = (EditText) findViewById(R.id.text_qymc);
        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        list_count = (TextView) findViewById(R.id.list_count);
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more rows exist than are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new CompanyListAdapter(this, companyInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refresh header is row 0, so rows start at position 1.
                CompanyInfo info = companyInfos.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("no", info.crmno);
                intent.putExtra("name", info.clientcompanyname);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        text_qymc.setText(clientcompanyname);
    }

    private void initData() {
        // Captured per request: if a refresh or search starts before this response arrives,
        // requestSeq moves on and the stale response is ignored, so an old page cannot be appended
        // after a reset.
        final int requestId = ++requestSeq;
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("page", String.valueOf(page));
        requestParams.addBodyParameter("limit", String.valueOf(limit));
        requestParams.addBodyParameter("clientcompanyname",clientcompanyname);
        requestParams.addBodyParameter("name","");
        requestParams.addBodyParameter("phone","");
        new NetRequestUtil() {

            @Override
            public void rendView(String responseStr) {
                if (requestId != requestSeq) {
                    return;
                }
                if (responseStr != null) {
                    CompanyNameList companyNameList = JsonParseUtil.parseToCompanyNames(responseStr);
                    // page still holds the number just requested, so 1 means this was a refresh or
                    // a new search.
                    if (page == 1) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                    if ("success".equals(companyNameList.result)) {
                        if (page == 1) {
                            // Page 1 replaces the list; later pages append to it.
                            companyInfos.clear();
                        }
                        companyInfos.addAll(companyNameList.rows);
                        // total arrives as a string. Example with total "45" and limit 20: after
                        // 20 and then 40 rows load-more stays on, and after the third page 45 is
                        // not below 45, so it turns off.
                        if (companyInfos.size() < Integer.valueOf(companyNameList.total)) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        adapter.notifyDataSetChanged();
                        // Advances only on a "success" result, so any other result leaves the same
                        // page to be requested again.
                        page++;
                        updateCount(companyNameList.total);
                    }
                } else {
                    // A null response stops the indicators and turns loading more off.
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(false);
                }
            }
        }.post("getCRMCompanyList", requestParams);
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered, so any click here reruns the search from page 1
        // with the text in the box.
        clientcompanyname = text_qymc.getText().toString();
        page = 1;
        initData();
    }

    /**
     * The ClickableSpan only draws the count in the crm_orange color without an underline; its
     * onClick does nothing.
     */
    private void updateCount(String count){
        SpannableString msp = new SpannableString(count);
        msp.setSpan (new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ctx.getResources().getColor(R.color.crm_orange));
                ds.setUnderlineText(false);
            }
        }, 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The count is placed between the two fixed strings in the TextView.
        list_count.setText("共查询到登记信息");
        list_count.append(msp);
        list_count.append("条");
    }
}
