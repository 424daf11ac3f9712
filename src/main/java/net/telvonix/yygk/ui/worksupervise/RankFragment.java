/*
 * Shows a monthly ranking of people for one of three rank types and lets the user open one
 * person's task details. Changing the date, the rank type or the organisation, or pulling to
 * refresh, always ends in getDataFromService, which posts the current date, type and framework
 * number and hands a successful reply to parseListResult. For the efficient type with more than
 * three rows, the first three fill a header podium and the rest go to the list; otherwise every
 * row goes to the list. The rows field keeps the whole reply so the header and list click handlers
 * can map a position back to a row and open RankInfoActivity.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.view.CircleImageView;
import net.telvonix.yygk.ui.view.DateChooseView_Previous_Late;
import net.telvonix.yygk.ui.view.DeptAndOrgSelectList;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

/** 重要工作督办 排名Fragment */
public class RankFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Passed to startActivityForResult for the organisation picker and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 0;


    // efficient: 高效 inefficient: 拖拉 lose: 失联
    private String type = TYPE_EFFICIENT;
    /**
     * The type field holds one of these codes; it is sent as the "type" request parameter and
     * passed on to RankInfoActivity, which maps "0", "1" and anything else back to its own title
     * words.
     */
    public static final String TYPE_EFFICIENT = "0";
    public static final String TYPE_INEFFICIENT = "1";
    public static final String TYPE_LOSE = "2";


    private View view;
    private View headerView;
    private XListView xListView;
    private RadioGroup rgType;
    private CircleImageView civGold;
    private TextView tvGoldName;
    private TextView tvGoldWorkhour;
    private CircleImageView civSilver;
    private TextView tvSilverName;
    private TextView tvSilverWorkhour;
    private CircleImageView civCopper;
    private TextView tvCopperName;
    private TextView tvCopperWorkhour;
    private RelativeLayout rlTopThree;
    private RankListAdapter adapter;

    private String date;
    private String frameworkno;
    private String frameworkname;
    private TextView tvFramework;
    /**
     * Full list from the last successful reply, top three included; null until the first reply
     * arrives, and the click handlers index into it directly.
     */
    private List<RankListBean.RowsBean> rows;
    private TextView tvWorkhourLabel;
    /**
     * Incremented on every request so that only the newest reply is applied.
     */
    private int requestSeq;


    public static RankFragment getInstance() {
        return new RankFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header is inflated without a parent because it is attached to the list later in
        // initView; both views must exist before initView runs.
        headerView = inflater.inflate(R.layout.header_fragment_task_supervise_rank, null);
        view = inflater.inflate(R.layout.fragment_supervise_rank, container, false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are registered once the views exist, then the first load runs with the initial
        // date and TYPE_EFFICIENT.
        initEvent();
        getDataFromService();
    }

    private void initView() {
        tvFramework = (TextView) headerView.findViewById(R.id.tv_framework_rank);
        DateChooseView_Previous_Late dateChooseView = (DateChooseView_Previous_Late)
                headerView.findViewById(R.id.datechoose_yearmonth);
        rgType = (RadioGroup) headerView.findViewById(R.id.rg_rank_type);
        tvFramework.setText(frameworkname);
        // The initial month comes from the date picker itself; later picks update this field and
        // reload.
        date = dateChooseView.getDate();

        dateChooseView.setOnDateChangeListener(new DateChooseView_Previous_Late.onDateChangeListener() {
            @Override
            public void dateChange(String dateString) {
                date = dateString;
                getDataFromService();
            }
        });

        rlTopThree = (RelativeLayout) headerView.findViewById(R.id.rl_rank_top_three);
        // The podium stays hidden until a reply qualifies for it, so its click handlers cannot run
        // while rows is null.
        rlTopThree.setVisibility(View.GONE);
        civGold = (CircleImageView) headerView.findViewById(R.id.civ_gold);
        tvGoldName = (TextView) headerView.findViewById(R.id.tv_gold_name);
        tvGoldWorkhour = (TextView) headerView.findViewById(R.id.tv_gold_workhour);
        civSilver = (CircleImageView) headerView.findViewById(R.id.civ_silver);
        tvSilverName = (TextView) headerView.findViewById(R.id.tv_silver_name);
        tvSilverWorkhour = (TextView) headerView.findViewById(R.id.tv_silver_workhour);
        civCopper = (CircleImageView) headerView.findViewById(R.id.civ_copper);
        tvCopperName = (TextView) headerView.findViewById(R.id.tv_copper_name);
        tvCopperWorkhour = (TextView) headerView.findViewById(R.id.tv_copper_workhour);

        tvWorkhourLabel = (TextView) headerView.findViewById(R.id.tv_rank_workhour_label);

        xListView = (XListView) view.findViewById(R.id.xlistview_rank);
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; onLoadMore is left empty because the whole ranking
        // arrives in one reply.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);

        adapter = new RankListAdapter(getActivity());
        xListView.setAdapter(adapter);
        // The added header takes a list position ahead of the data rows, which the item click
        // handler has to subtract.
        xListView.addHeaderView(headerView);
    }

    private void initEvent() {
        tvFramework.setOnClickListener(this);

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_rank_type_efficient) {
                    type = TYPE_EFFICIENT;
                    tvWorkhourLabel.setText(R.string.task_superviser_rank_workhour_label_efficient);
                } else if (checkedId == R.id.rb_rank_type_inefficient) {
                    type = TYPE_INEFFICIENT;
                    tvWorkhourLabel.setText(R.string.task_superviser_rank_workhour_label_inefficient);
                } else if (checkedId == R.id.rb_rank_type_lose) {
                    type = TYPE_LOSE;
                    tvWorkhourLabel.setText(R.string.task_superviser_rank_workhour_label_lose);
                }
                getDataFromService();
            }
        });

        headerView.findViewById(R.id.rl_gold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRankInfoActivity(0);
            }
        });
        headerView.findViewById(R.id.rl_silver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRankInfoActivity(1);
            }
        });
        headerView.findViewById(R.id.rl_copper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRankInfoActivity(2);
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 2 are headers, not data rows, so the first data row is at
                // position 2.
                if (rows == null || position < 2) {
                    return;
                }
                // 高效排名的前三名显示在头部，列表从第四名开始；失联类型不跳转
                if (type.equals(TYPE_EFFICIENT) && rows.size() > 3) {
                    // With five efficient rows the list holds rows 3 and 4; clicking position 2
                    // gives 2 - 2 + 3 = 3, the fourth-ranked person. Without the podium, position
                    // 2 maps to rows.get(0), and a click on a lose-type row opens nothing.
                    jumpToRankInfoActivity(position - 2 + 3);
                } else if (!type.equals(TYPE_LOSE)) {
                    jumpToRankInfoActivity(position - 2);
                }
            }
        });
    }


    /**
     * The argument is an index into the full rows list, not into the adapter's list, so podium
     * indexes 0 to 2 and offset list positions both land on the right person.
     */
    private void jumpToRankInfoActivity(int position) {
        RankListBean.RowsBean bean = rows.get(position);
        if (bean != null) {
            RankInfoActivity.enterActivity(getActivity(),
                    type, bean.getPkvalue(), bean.getName(), bean.getRank());
        }
    }


    private void getDataFromService() {
        showProgressDialog("");
        // requestId captures this call's number; if a newer request starts before this reply
        // arrives, requestSeq has moved on and the reply is ignored.
        final int requestId = ++requestSeq;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The organisation and user ids come from the "LoginUser" preferences and are sent as
        // empty strings if they were never stored.
        SharedPreferences sp = getActivity().getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("date", date);
        params.addBodyParameter("type", type);
        params.addBodyParameter("currNo", frameworkno);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getTaskRankList", Constant.isFakeData), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A stale reply returns before touching the refresh state or the dialog,
                        // leaving both to the newest request's callback.
                        if (requestId != requestSeq) {
                            return;
                        }
                        xListView.stopRefresh();
                        closeProgressDialog();
                        parseListResult(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The failure path does not compare requestId, so it stops the refresh,
                        // closes the dialog and shows the toast for any request.
                        xListView.stopRefresh();
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }


    private void parseListResult(String result) {
        RankListBean rankListBean = JSON.parseObject(result, RankListBean.class);
        if (rankListBean != null && "success".equals(rankListBean.getResult())) {
            // rows is replaced only when the reply parses and reports "success"; otherwise the
            // previous data stays on screen and a toast is shown.
            rows = rankListBean.getRows();

            // The podium is used only for the efficient type and only when there are at least four
            // rows, so the list below it is never empty.
            if (type.equals(TYPE_EFFICIENT) && rows.size() > 3) {
                rlTopThree.setVisibility(View.VISIBLE);
                // top3信息
                tvGoldName.setText(rows.get(0).getName());
                tvGoldWorkhour.setText(rows.get(0).getWorkhour());
                tvSilverName.setText(rows.get(1).getName());
                tvSilverWorkhour.setText(rows.get(1).getWorkhour());
                tvCopperName.setText(rows.get(2).getName());
                tvCopperWorkhour.setText(rows.get(2).getWorkhour());
                // 其他信息
                List<RankListBean.RowsBean> tempRows = new ArrayList<>();
                tempRows.addAll(rows);
                tempRows.remove(0);
                tempRows.remove(0);
                tempRows.remove(0);
                adapter.setDatas(tempRows);

                // 头像
                try {
                    AVUser userGold = CacheService.lookupUserByUserId(rows.get(0).getPkvalue());
                    UserService.displayAvatar(userGold, civGold);
                    AVUser userSilver = CacheService.lookupUserByUserId(rows.get(1).getPkvalue());
                    UserService.displayAvatar(userSilver, civSilver);
                    AVUser userCopper = CacheService.lookupUserByUserId(rows.get(2).getPkvalue());
                    UserService.displayAvatar(userCopper, civCopper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Hiding the podium here also clears it when the type or data changes away from a
                // qualifying reply.
                rlTopThree.setVisibility(View.GONE);
                adapter.setDatas(rows);
            }

        } else {
            toast(R.string.acquire_data_failed);
        }
    }


    @Override
    public void onRefresh() {
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // Only the framework label is wired to this listener; it opens the organisation picker at
        // level "0", starting from the app's own organisation number.
        switch (v.getId()) {
            case R.id.tv_framework_rank:
                Intent intent = new Intent(getActivity(), DeptAndOrgSelectList.class);
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", getString(R.string.work_supervisor_tab_choose_framework));
                intent.putExtra("isTaskSupervise", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or any other request code, leaves the framework unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String deptno = bundle.getString("deptno");
            String deptname = bundle.getString("deptname");
            // This local type is the picked item's kind and shadows the rank type field, which
            // stays unchanged.
            String type = bundle.getString("type");
            tvFramework.setText(deptname);
            frameworkname = tvFramework.getText().toString();
            // The framework number is built as "0|" plus deptno when the picked type is "0", and
            // "1|" plus deptno for any other type, and is sent as currNo.
            if (type.equals("0")) {
                frameworkno = "0" + "|" + deptno;
            } else {
                frameworkno = "1" + "|" + deptno;
            }

            // The list reloads with the new framework, and the choice is then pushed to the host
            // activity's taskSuperviseFragment, so the host must be a WorkSuperviseActivity.
            getDataFromService();

            ((WorkSuperviseActivity) getActivity())
                    .taskSuperviseFragment.changeFrameWork(frameworkname, frameworkno);
        }
    }

    /** 更改框架 */
    public void changeFrameWork(String frameworkname, String frameworkno) {
        // Sets the framework name and number from outside and reloads; tvFramework must already
        // exist, so this may only be called after onCreateView.
        this.frameworkname = frameworkname;
        tvFramework.setText(frameworkname);
        this.frameworkno = frameworkno;
        getDataFromService();
    }
}
