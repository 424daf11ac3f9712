/*
 * Shows a paged list of daily reports for the user id passed under "userid". Each request asks
 * ActionUntil.getReportList for page number page, with LIMIT rows. Pull-to-refresh resets to page
 * 1, which replaces the list, while load-more appends the next page. The static isNeedFresh flag
 * lets other screens ask for a refresh that runs on the next onResume. Tapping a row opens the
 * editor for the user's own unsubmitted report and the detail view for anything else.
 */
package net.telvonix.yygk.ui.reportmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportAddActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

/**
 * 日志列表
 */
public class ReportListFragment extends Fragment implements XListView.IXListViewListener {
    private BaseActivity mActivity;
    private View rootView;

    private XListView listView;
    private ReportListAdapter adapter;
    private List<ReportListBean> list = new ArrayList<>();

    /**
     * Sent as the page size with every request.
     */
    private String LIMIT = "20";
    /**
     * Number of the next page to request. It advances only after a page with rows arrives.
     */
    private int page = 1;
    /**
     * Static, so it can be set without a reference to this fragment. onResume consumes it and
     * clears it.
     */
    public static boolean isNeedFresh = false;

    private String userid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments userid stays null and is still sent with the request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userid = bundle.getString("userid");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_report_list, null);
        initView();
        // The progress dialog opened here is closed in the request callback.
        mActivity.showProgressDialog(getString(R.string.load_data));
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNeedFresh) {
            onRefresh();
            // The flag is cleared right after the asynchronous reload starts, not when its data
            // arrives.
            isNeedFresh = false;
        }
    }
    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(ReportListFragment.this);
        // Starts enabled; setData recalculates it once the total is known.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        adapter = new ReportListAdapter(mActivity, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and rows are read at position - 1, because the list has a
                // header row ahead of the data.
                if (position > 0 && list.size() > 0) {
                    ReportListBean reportListBean = list.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("logNo", reportListBean.logNo);
                    intent.putExtra("userId", reportListBean.usrId);
                    //未提交且是本人
                    if (!"99".equals(reportListBean.logSta) && ReportListActivity.LOGIN_USER_ID.equals(reportListBean.usrId)) {
                        intent.setClass(mActivity, ReportAddActivity.class);
                    } else {
                        intent.setClass(mActivity, ReportDetailActivity.class);
                    }

                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        ActionUntil.getReportList(userid,String.valueOf(page), LIMIT, new ParseCallBack<ReportListBeanResp>() {
            @Override
            public void done(ReportListBeanResp result, Exception e) {
                // Both the load-more and refresh indicators are stopped whichever one started the
                // call, and the result goes on even when e is set.
                mActivity.closeProgressDialog();
                listView.stopLoadMore();
                listView.stopRefresh();
                setData(result);
            }
        });
    }

    private void setData(ReportListBeanResp listBeanResp) {
        if (listBeanResp != null) {
            if (listBeanResp.log != null) {
                // Clearing only on page 1 makes refresh replace the rows and load-more append to
                // them.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(listBeanResp.log);
                // Load-more stays enabled while the server total exceeds the rows held. With a
                // total of 45, two pages give 40 rows, so it stays on; the third page adds 5,
                // reaching 45, and turns it off.
                listView.setPullLoadEnable(Integer.valueOf(listBeanResp.total) > list.size() ? true : false);
                // A reply whose log is null leaves both page and list unchanged and shows no
                // message.
                page++;
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes setData clear the old rows before adding new ones.
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // No increment is needed here, because page already points at the next unread page.
        initData();
    }

}
