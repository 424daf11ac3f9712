/*
 * Shows the payback tab of a project detail: contract amount, amount returned, return percentage
 * and a list of payback entries. The views are built in onCreateView and filled only when the
 * owner calls setData, so that call must come after the view exists. Pull-to-refresh and load-more
 * are both off and the listener callbacks do nothing; all content comes from the bean passed to
 * setData.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectPayBackListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.StringUtils;

public class PayBackFragment extends BaseFragment implements XListView.IXListViewListener {
    private Activity mActivity;
    private View rootView;

    private TextView contractmoneyTxt, returnmoneyTxt, returnpercentTxt;
    private XListView listView;
    private ProjectPayBackListAdapter adapter;

    public static PayBackFragment newInstance() {
        return new PayBackFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_pay_back, null);
        initView();
        return rootView;
    }

    private void initView() {
        contractmoneyTxt = (TextView) rootView.findViewById(R.id.contractmoney);
        returnmoneyTxt = (TextView) rootView.findViewById(R.id.returnmoney);
        returnpercentTxt = (TextView) rootView.findViewById(R.id.returnpercent);

        listView = (XListView) rootView.findViewById(R.id.payback_list);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new ProjectPayBackListAdapter();
        listView.setAdapter(adapter);
    }

    public void setData(ProjectDetailBean projectDetailBean) {
        // Both money values pass through StringUtils.splitNumberStringWithComma before the 元
        // suffix is added; the percentage is shown exactly as received.
        contractmoneyTxt.setText(StringUtils.splitNumberStringWithComma(projectDetailBean.getPayback().getContractmoney()) + "元");
        returnmoneyTxt.setText(StringUtils.splitNumberStringWithComma(projectDetailBean.getPayback().getReturnmoney()) + "元");
        returnpercentTxt.setText(projectDetailBean.getPayback().getReturnpercent());
        // The bean's info list is handed straight to the adapter as the list content.
        adapter.setObjects(projectDetailBean.getPayback().getInfo());
    }

    /**
     * Empty because refresh is switched off in initView and data arrives only through setData.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
