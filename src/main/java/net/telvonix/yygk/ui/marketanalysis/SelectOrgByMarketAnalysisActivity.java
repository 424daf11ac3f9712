/*
 * Lets the user pick one company from a list supplied by the caller, and hands that company's name
 * and number back as the screen's result. goMyActivity packs the list and the current selection
 * into the intent and starts the screen for a result. onCreate reads both extras before initView
 * builds the list and initData fills the adapter. A tap maps the list position to a row of
 * orgInfos, returns "orgname" and "orgno" with RESULT_OK, and closes the screen.
 */
package net.telvonix.yygk.ui.marketanalysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.io.Serializable;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketanalysis.adapter.SelectOrgListAdapter;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;

/**
 * 描述:选择公司
 */

public class    SelectOrgByMarketAnalysisActivity extends BaseActivity {
    private XListView xListView;
    private SelectOrgListAdapter adapter;
    /**
     * The caller matches this request code in onActivityResult to recognise the result of this
     * screen.
     */
    public static final int REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS = 123;
    private String current_selectorg;//当前选中的公司

    private List<OrgInfoResp.RowsBean> orgInfos;//所有公司列表

    public static void goMyActivity(Activity activity, List<OrgInfoResp.RowsBean> orgs,String selectorgno){
        Intent intent = new Intent(activity,SelectOrgByMarketAnalysisActivity.class);
        // The list is cast to Serializable, so the runtime class of the passed list must be
        // serializable for the extra to hold it.
        intent.putExtra("orgInfos", (Serializable) orgs);
        intent.putExtra("current_selectorg",selectorgno);
        activity.startActivityForResult(intent,REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_org_by_market_analysis);
        orgInfos = (List<OrgInfoResp.RowsBean>) getIntent().getSerializableExtra("orgInfos");
        // Both extras must be read before initView, because the adapter is built with
        // current_selectorg there and initData reads orgInfos.
        current_selectorg = getIntent().getStringExtra("current_selectorg");
        initView();
        initData();
    }


    private HeaderLayout mHeaderLayout;

    private void initView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("选择公司");
        mHeaderLayout.showLeftBackButton();

        xListView = (XListView) findViewById(R.id.xlistview_select_org_by_market_analysis);
        // Pull-to-refresh and load-more are both disabled, because the list only shows the rows
        // passed in and never fetches more.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
        // The adapter gets the current selection at construction so it can mark that company's
        // row.
        adapter = new SelectOrgListAdapter(this,current_selectorg);
        xListView.setAdapter(adapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CheckBox cb_item_select_org = (CheckBox) view.findViewById(R.id.cb_item_select_org);
                // The tapped row's box is ticked as visual feedback just before the screen closes.
                cb_item_select_org.setChecked(true);
                Intent intent = new Intent();
                // position 0 是列表头部
                OrgInfoResp.RowsBean row = orgInfos.get(position-1);
                // A null row sets no result and leaves the screen open.
                if(row!=null){
                    intent.putExtra("orgname",row.getOrgname());
                    intent.putExtra("orgno",row.getOrgno());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    private void initData(){
        // Without an "orgInfos" extra the adapter is never given data.
        if(orgInfos!=null){
            adapter.setDatas(orgInfos);
        }
    }

}
