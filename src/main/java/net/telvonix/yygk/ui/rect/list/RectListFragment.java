/*
 * Shows one pageable, pull-to-refresh list of rectification orders for the type passed in its
 * arguments, fetching 20 rows per page from ActionUntil.getZGXList. onRefresh and onLoadMore set
 * page and then call initData. Its callback either hands the rows to setData or, on failure, rolls
 * page back. The list field is shared with RectListAdapter, so setData edits it in place and then
 * notifies the adapter. Tapping a row opens the edit screen for a 00|编辑 status and the detail
 * screen for any other status.
 */
package net.telvonix.yygk.ui.rect.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.rect.add.AddRectActivity;
import net.telvonix.yygk.ui.rect.detail.DetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

/**
 * 整改单list列表fragment
 */
public class RectListFragment extends Fragment implements XListView.IXListViewListener {
    private Activity mActivity;
    private View rootView;
    private XListView listView;
    private RectListAdapter adapter;
    private List<RectListBean> list = new ArrayList<>();
    private final String LIMIT = "20"; //每页条数,目前写死20
    private int page = 1;
    private String type;
    private RadioGroup radioGroup;
    private String subType = "0"; //筛选条件，仅type为2时可选

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_rect_list, null);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.radio0:
                        subType = "0";
                        break;
                    case R.id.radio1:
                        subType = "1";
                        break;
                    case R.id.radio2:
                        subType = "2";
                        break;
                }
                // Changing the filter restarts from page 1, so the old rows are cleared when the
                // new ones arrive.
                onRefresh();
            }
        });
        // The sub-filter radios are only shown for type "2". Every other type keeps subType at "0"
        // for each request.
        if (!"2".equals(type)) {
            radioGroup.setVisibility(View.GONE);
        }


        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setEmptyView(rootView.findViewById(R.id.empty_info));
        adapter = new RectListAdapter(mActivity, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the list's header row, so item rows start at 1 and map to list
                // index i - 1.
                if (i > 0) {
                    RectListBean bean = list.get(i - 1);
                    if ("00|编辑".equals(bean.status)) {
                        AddRectActivity.jumpEdit(mActivity, bean.zgxno);
                    } else {
                        DetailActivity.jumpDetail(mActivity, bean.zgxno, bean.status);
                    }
                }
            }
        });
    }

    private void initData() {
        showProgressDialog("正在加载数据...");

        ActionUntil.getZGXList(type, subType, LIMIT, String.valueOf(page), RectListResp.class, new ParseCallBack<RectListResp>() {
            @Override
            public void done(RectListResp o, Exception e) {
                closeProgressDialog();
                // Both stop calls run on every response, because the same callback serves
                // pull-to-refresh and load-more.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (e == null) {
                    setData(o);
                } else {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again; page never drops below 1.
                    if (page > 1) {
                        page--;
                    }
                    toast(e.getMessage());
                }
            }
        });


    }

    private void setData(RectListResp resp) {
        if ("success".equals(resp.result)) {
            if (page == 1) {
                list.clear();
            }
            list.addAll(resp.rows);
            // total arrives as a decimal string, and load-more stays on only while fewer rows are
            // held than that. For example, with total 45, pages of 20 give 20 and then 40 rows
            // with load-more enabled, and the third page brings 45 and turns it off.
            int total = Integer.valueOf(resp.total);
            listView.setPullLoadEnable(list.size() >= total ? false : true);
            adapter.notifyDataSetChanged();
        } else {
            if (page > 1) {
                page--;
            }
            toast(resp.errormsg);
        }
    }


    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        page++;
        initData();
    }


    private void toast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }


    CustomProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mActivity);
        }
        progressDialog.show(message);
    }

    /**
     * Must follow showProgressDialog, which creates the dialog; initData always shows it before
     * making the request.
     */
    public void closeProgressDialog() {
        progressDialog.dismiss();
    }
}
