/*
 * Shows the people assigned to a project as a list. onCreateView inflates the layout and sets up
 * the list with pull-to-refresh and load-more both disabled. The owner fills the list later by
 * calling setData with a ProjectDetailBean, which hands its person list to the adapter. setData
 * must come after onCreateView, since the adapter is created in initView.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.projectboard.adapter.ProjectPersonListAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.ui.view.xlist.XListView;

public class PersonFragment extends BaseFragment implements XListView.IXListViewListener {
    private Activity mActivity;
    private View rootView;
    private XListView listView;
    private ProjectPersonListAdapter adapter;

    public static PersonFragment newInstance() {
        return new PersonFragment();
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
        rootView = inflater.inflate(R.layout.fragment_project_person, null);
        initView();
        return rootView;
    }

    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // The listener is registered even though both gestures are off, and its callbacks are
        // empty.
        listView.setXListViewListener(this);
        adapter = new ProjectPersonListAdapter();
        listView.setAdapter(adapter);

    }

    public void setData(ProjectDetailBean projectDetailBean) {
        adapter.setObjects(projectDetailBean.getPerson());
    }

    /**
     * Empty because data arrives only through setData.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
