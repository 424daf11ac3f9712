/*
 * Hosts four MarketFragment tabs for the amount, output, contract and bidding type codes. onCreate
 * first asks the server for the current user's organisation data. Only a successful reply builds
 * the tabs, using the current organisation, and stores the list of selectable organisations.
 * Tapping the header's right text opens the organisation picker. Its result updates the header and
 * pushes the new organisation number into each of the four fragments, which then refetch their
 * charts.
 */
package net.telvonix.yygk.ui.marketanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import net.telvonix.yygk.ui.marketanalysis.adapter.MyPagerAdapter;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * Description：市场分析
 */
public class MarketHomeActivity extends BaseActivity {

    /**
     * Sent to the server as the "type" parameter and compared by each fragment to pick its labels,
     * pages and request.
     */
    public static final String TYPE_AMOUNT = "00";
    public static final String TYPE_OUTPUT = "01";
    public static final String TYPE_CONTRACT = "02";
    public static final String TYPE_BIDDING = "03";
    private HeaderLayout mHeaderLayout;
    private static final String TAG = "MarketAnalysis";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by the user-info reply and handed to the picker. The picker can open before the reply
     * arrives, in which case this is still null.
     */
    private List<OrgInfoResp.RowsBean> orgInfos;
    private String select_orgno;
    private String select_orgname;
    private MyPagerAdapter adapter;
    /**
     * Kept so onActivityResult can reach each fragment directly. All four stay null until initView
     * runs.
     */
    private MarketFragment amountFragment;
    private MarketFragment outputFragment;
    private MarketFragment contractFragment;
    private MarketFragment biddingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_home);
        initHeaderView();
        // The tabs are built only in this request's success path, so nothing below the header
        // appears until it returns.
        getCurrentUserInfo();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.market_analysis_title);
        mHeaderLayout.showLeftBackButton();
        // Starts empty with a 6-character limit; parseListResult fills in the shortened
        // organisation name.
        mHeaderLayout.setRightTextWithLimitLength("", 6);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectOrgByMarketAnalysisActivity.goMyActivity(MarketHomeActivity.this, orgInfos, select_orgno);
            }
        });
    }

    private void getCurrentUserInfo() {
        HttpUtils httpUtils = new HttpUtils();
        // Parameters come from the app-wide helper rather than being assembled here.
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCurrentUserInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseListResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Any reply that fails to parse, or whose result is not "success", shows a toast and leaves
     * the tabs unbuilt.
     */
    private void parseListResult(String result) {
        Log.e(TAG, "----result: " + result);
        OrgInfoResp resp = JSON.parseObject(result, OrgInfoResp.class);
        if (resp != null && "success".equals(resp.getResult())) {
            select_orgname = resp.getCurrent().getOrgname();
            select_orgno = resp.getCurrent().getOrgno();
            // Keeps at most the first three characters and appends "···", e.g. a five-character
            // name shows its first three characters plus "···", and a two-character name shows
            // both characters plus "···".
            mHeaderLayout.setRightText((select_orgname.substring(0, select_orgname.length() > 3 ? 3 : select_orgname.length()) + "···"));
            orgInfos = resp.getRows();
            initView(select_orgno);
        } else {
            Utils.toast(R.string.acquire_data_failed);
        }
    }

    /**
     * Every fragment starts from the same organisation number. The pager, the tabs and the first
     * tab's styling are all set up here, once, after the user info arrives.
     */
    private void initView(String selectorgno) {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_market_analysis);
        viewPager = (ViewPager) findViewById(R.id.viewpager_market_analysis);
        List<Fragment> fragments = new ArrayList<>();
        amountFragment = MarketFragment.getInstance(TYPE_AMOUNT, selectorgno);
        outputFragment = MarketFragment.getInstance(TYPE_OUTPUT, selectorgno);
        contractFragment = MarketFragment.getInstance(TYPE_CONTRACT, selectorgno);
        biddingFragment = MarketFragment.getInstance(TYPE_BIDDING, selectorgno);
        fragments.add(amountFragment);
        fragments.add(outputFragment);
        fragments.add(contractFragment);
        fragments.add(biddingFragment);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.market_analysis_amount));
        titles.add(getString(R.string.market_analysis_output));
        titles.add(getString(R.string.market_analysis_contract));
        titles.add(getString(R.string.market_analysis_bidding));
        // The fragments and titles lists are built in the same order, so tab i shows titles.get(i)
        // over fragments.get(i).
        adapter = new MyPagerAdapter(getSupportFragmentManager(), MarketHomeActivity.this, fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit of 4 pages per side covers the three other tabs, so all four fragments and their
        // WebViews are created and kept. onActivityResult depends on that when it posts to each
        // yearWebView.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
        //此方法必须放在setupWithViewPager后面
        for (int i = 0; i < titles.size(); i++) {
            // setupWithViewPager rebuilds the tabs from the adapter, which is why the custom views
            // are attached only afterwards, one per title.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.getCustomTabView(i));
        }

        //切换tab，改变标题的显示样式
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Colours the selected tab's text blue and shows its underline, sized to the
                // text's current width.
                TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_item_tab_work_supervise);
                tvTab.setTextColor(getResources().getColor(R.color.text_blue_4695E2));
                int width = tvTab.getWidth();
                View line = tab.getCustomView().findViewById(R.id.line_item_tab_work_supervise);
                line.setVisibility(View.VISIBLE);

                //动态改变宽度
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.width = width;
                line.setLayoutParams(params);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Returns the tab to grey text and removes its underline from layout.
                TextView tvTab = (TextView) tab.getCustomView().findViewById(R.id.tv_item_tab_work_supervise);
                tvTab.setTextColor(getResources().getColor(R.color.text_black_666666));
                tab.getCustomView().findViewById(R.id.line_item_tab_work_supervise).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //第一个tab需要在这里初始化
        TabLayout.Tab tabAt0 = tabLayout.getTabAt(0);
        // Tab 0 is already selected before the listener is added, so onTabSelected never runs for
        // it. Its colour and underline are applied by hand here.
        TextView tvTab = (TextView) tabAt0.getCustomView().findViewById(R.id.tv_item_tab_work_supervise);
        tvTab.setTextColor(getResources().getColor(R.color.text_blue_4695E2));
        tabAt0.getCustomView().findViewById(R.id.line_item_tab_work_supervise).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to the picker's own request code is handled. The new name and
        // number come from the "orgname" and "orgno" extras.
        if (resultCode == RESULT_OK && requestCode == SelectOrgByMarketAnalysisActivity.REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS) {
            select_orgname = data.getStringExtra("orgname");
            select_orgno = data.getStringExtra("orgno");
            mHeaderLayout.setRightText((select_orgname.substring(0, select_orgname.length() > 3 ? 3 : select_orgname.length()) + "···"));
            // A null amountFragment means the tabs were never built, so there is no fragment to
            // update. Otherwise each fragment's refetch is posted to its yearWebView's queue and
            // runs later on the UI thread.
            if (amountFragment == null) {
                return;
            }
            //更改fragment中webview的orgno
            amountFragment.yearWebView.post(new Runnable() {
                @Override
                public void run() {
                    amountFragment.setSelectOrgno(select_orgno);
                }
            });
            // The output, contract and bidding tabs receive the same update; the bidding tab calls
            // its own request.
            outputFragment.yearWebView.post(new Runnable() {
                @Override
                public void run() {
                    outputFragment.setSelectOrgno(select_orgno);
                }
            });
            contractFragment.yearWebView.post(new Runnable() {
                @Override
                public void run() {
                    contractFragment.setSelectOrgno(select_orgno);
                }
            });
            biddingFragment.yearWebView.post(new Runnable() {
                @Override
                public void run() {
                    biddingFragment.setSelectOrgno(select_orgno);
                }
            });
        }
    }

}
