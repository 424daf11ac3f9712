/*
 * Shows one paged, pull-to-refresh list of projects loaded through ActionUntil.getProjectList, and
 * hands the tapped project back to ProjectListActivity. The page number, the search text and the
 * shared list drive every request. onRefresh and onSearchClick reset page to 1, while onLoadMore
 * keeps it. setData clears the list only for page 1, appends the results and advances page. The
 * list instance is shared with the adapter, so changes appear after notifyDataSetChanged.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;

public class ProjectFragment extends Fragment implements OnSearchClick, XListView.IXListViewListener {

    private BaseActivity mActivity;
    private View rootView;
    private String userTyp;
    /**
     * The same instance is passed to the adapter, so it is changed in place and never replaced.
     */
    private final List<ProjectBean> list = new ArrayList<>();
    private XListView listView;
    private ProjectListAdapter adapter;
    private String LIMIT = "20";
    /**
     * Next page to request, starting at 1; it advances only after a response that has items.
     */
    private int page = 1;
    private String sublogTyp;
    private String searchParamer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userTyp = arguments.getString("userTyp");
            sublogTyp = arguments.getString("sublogTyp");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_list, null);
        mActivity = (BaseActivity) getActivity();
        initView();
        initData();
        return rootView;
    }

    private void initView() {

        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        adapter = new ProjectListAdapter(mActivity, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one, so the list index is position minus one;
                // position 0 and taps on the empty placeholder row are ignored.
                if (position > 0 && list.size() > 0) {
                    ProjectBean projectBean = list.get(position - 1);
                    ((ProjectListActivity) mActivity).setResultBack(projectBean.prjNam, projectBean.prjNo);
                }
            }
        });
    }

    private void initData() {
        mActivity.showProgressDialog(getString(R.string.load_data));
        getProjectList();
    }

    private void getProjectList() {
        // quotes are doubled so the search text stays inside the SQL string literal
        String wherLimit = TextUtils.isEmpty(searchParamer) ? "" : " and " + "PRJ_NAM like '%" + searchParamer.replace("'", "''") + "%'";
        ActionUntil.getProjectList(Utils.getUserId(), Utils.getOrgNo(), userTyp, sublogTyp, wherLimit, LIMIT, String.valueOf(page),
                new ParseCallBack<ProjectListResp>() {
                    @Override
                    public void done(ProjectListResp projectListResp, Exception e) {
                        // The error argument is not checked: the dialog and both pull indicators
                        // stop whatever the outcome, and setData then handles a null response.
                        mActivity.closeProgressDialog();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        setData(projectListResp);
                    }
                });

    }

    private void setData(ProjectListResp projectListResp) {
        if (projectListResp != null) {
            if (projectListResp.projItems != null) {
                if (page == 1) {
                    list.clear();
                }
                list.addAll(projectListResp.projItems);
                // total must parse as an integer. For example, with total "45" and pages of 20,
                // the list grows to 20, then 40, then 45, and load-more turns off once 45 is not
                // greater than 45.
                listView.setPullLoadEnable(Integer.valueOf(projectListResp.total) > list.size());
                adapter.notifyDataSetChanged();
                page++;
            }
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getProjectList();
    }

    @Override
    public void onLoadMore() {
        getProjectList();
    }

    @Override
    public void onSearchClick(String searchString) {
        mActivity.showProgressDialog(getString(R.string.load_data));
        searchParamer = searchString;
        onRefresh();
    }
}
