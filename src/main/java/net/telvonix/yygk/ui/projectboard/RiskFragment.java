/*
 * Shows one project's risk entries in a list that neither refreshes nor loads more, so both
 * listener callbacks do nothing. Its rows come only from setData, which the owner calls with an
 * already loaded project detail. Tapping a row opens that risk's point list with the project and
 * organisation stored by setData.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectRiskListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.ui.view.xlist.XListView;

public class RiskFragment extends BaseFragment implements XListView.IXListViewListener {

    private Activity mActivity;
    private View rootView;
    private XListView listView;
    private ProjectRiskListAdapter adapter;

    private String projectNo, orgNo;
    private String projectName;

    public static RiskFragment newInstance() {
        return new RiskFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ctx, which the item click handler passes on, is set here together with mActivity.
        ctx = mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_project_risk, null);

        initView();
        return rootView;
    }

    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        // Both pull gestures are off because the data is pushed in through setData rather than
        // fetched here.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new ProjectRiskListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ProjectDetailBean.RsikBean bean = adapter.getItem(position - 1);
                // Rows whose risk level is "0" are not tappable; the other rows open the point
                // list for their risk number.
                if (bean != null && !"0".equals(bean.getRisklevel())) {
                    ProjectRiskPointListActivity.goProjectRiskPointActivity(ctx, orgNo, bean.getRiskno(), projectNo, projectName);
                }
            }
        });

    }

    /**
     * The adapter is created in onCreateView, so this must only be called after the view exists.
     * The three ids are kept for later row taps.
     */
    public void setData(ProjectDetailBean pdb, String orgno, String prjno, String prjname) {
        this.projectNo = prjno;
        this.orgNo = orgno;
        this.projectName = prjname;
        adapter.setObjects(pdb.getRsik());
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
