/*
 * Shows a paged list of customer records filtered by audit status, and lets the user check rows
 * and submit an audit decision for them. Choosing a status in the header popup sets auditstatus
 * and reloads from page 1. Resume, pull-to-refresh and load-more all go through getAuditCRMList,
 * which posts page, limit and auditstatus, then either replaces or appends the adapter's rows. A
 * long press on a pending row, or the filter button, enters approval mode through
 * controlApprovalView. The bottom buttons then open a reason dialog, and auditCRM posts that
 * reason with the checked record numbers, leaves approval mode and reloads.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.EditDialog;
import net.telvonix.yygk.ui.view.EmptyFiller;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HeaderCenterPopManager;
import net.telvonix.yygk.util.HeaderRightManager;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class CRMAuditListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    HeaderCenterPopManager centerPopManager;
    HeaderRightManager rightManager;

    private TextView crmauditback, crmauditcancel, crmauditok;
    private LinearLayout crmauditbottom;

    private XListView listview;
    AuditAdapter adapter;

    HeaderLayout headerLayout;

    /**
     * The next page to request: onRefresh resets it to 1 and each successful load increments it,
     * so after the first page arrives it holds 2.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Status code sent with every list request, taken from the first field of the chosen header
     * popup item; 0 is the pending list.
     */
    private int auditstatus = 0;
    /**
     * The last parsed list response; auditCRM reads its total to decide whether to reload.
     */
    AuditListResult currentbean = new AuditListResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmaudit);
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing, so this call performs the first load and reloads each time the
        // user comes back from the detail or search screen.
        onRefresh();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        initHeaderCenter();
        initHeaderRight();
    }


    private void initHeaderCenter() {
        final List<PopupMenuItem> popupMenuItems = new ArrayList<PopupMenuItem>();
        // The first argument is parsed with Integer.parseInt when the item is chosen, so it must
        // stay a numeric string.
        popupMenuItems.add(new PopupMenuItem("0", -1, "待审核客户", 0));
        popupMenuItems.add(new PopupMenuItem("1", -1, "有效客户", 0));
        popupMenuItems.add(new PopupMenuItem("2", -1, "无效客户", 0));
        popupMenuItems.add(new PopupMenuItem("3", -1, "退回修改", 0));

        centerPopManager = new HeaderCenterPopManager(this, headerLayout);
        centerPopManager.setTitle("待审核客户");
        centerPopManager.setPopupListener(popupMenuItems, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                auditstatus = Integer.parseInt(popupMenuItems.get(position).no);
                centerPopManager.setTitle(popupMenuItems.get(position).name);
                onRefresh();
            }
        });
    }

    private void initHeaderRight() {
        rightManager = new HeaderRightManager(this, headerLayout, true, true, false);
        rightManager.setSearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CRMAuditListActivity.this, AuditSearchActivity.class);
                startActivity(intent);
            }
        });

        rightManager.setFilterImage(R.drawable.audit_all);
        rightManager.setFilterListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlApprovalView(true);
            }
        });
        rightManager.setCommitText("全选");
        // The batch-audit button stays hidden until a successful load shows pending rows.
        rightManager.setFilterVisible(false);
        rightManager.setCommitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label is its only state: it flips between "全选" and "取消全选", and the
                // loop below reads the new label, so every row becomes checked when the label
                // turns to "取消全选".
                String str = rightManager.getCommitText();
                rightManager.setCommitText(str.equals("全选") ? "取消全选" : "全选");

                for (AuditListResult.RowsBean bean : adapter.getDatas()) {
                    bean.check = rightManager.getCommitText().equals("取消全选");
                }
                adapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * True while in approval mode; item clicks then toggle checks instead of opening the detail
     * screen, and list loads keep the filter button hidden.
     */
    boolean approval = false;

    /**
     * Swaps the header between normal and approval mode; the back button becomes "取消", which calls
     * this method with false.
     */
    public void controlApprovalView(boolean isShow) {
        if (isShow) {
            this.approval = true;
            headerLayout.showLeftBackButtonWithControl("取消", 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controlApprovalView(false);
                }
            });
            centerPopManager.setTitleClickable(false);
            centerPopManager.setOrderVisiable(false);
            rightManager.setSearchVisible(false);
            rightManager.setFilterVisible(false);
            rightManager.setCommitVisible(true);
            adapter.setApproval(true);
            crmauditbottom.setVisibility(View.VISIBLE);
        } else {
            this.approval = false;
            headerLayout.showLeftBackButtonWithControl("", 0, null);
            centerPopManager.setTitleClickable(true);
            centerPopManager.setOrderVisiable(true);
            rightManager.setSearchVisible(true);
            rightManager.setCommitVisible(false);
            // On leaving approval mode, the filter button returns only on the pending list and
            // only when it has rows.
            rightManager.setFilterVisible(auditstatus == 0 && adapter.getCount() > 0);
            adapter.setApproval(false);
            crmauditbottom.setVisibility(View.GONE);
        }
    }


    private void initView() {
        this.crmauditbottom = (LinearLayout) findViewById(R.id.crmaudit_bottom);
        this.crmauditback = (TextView) findViewById(R.id.crmaudit_back);
        this.crmauditcancel = (TextView) findViewById(R.id.crmaudit_cancel);
        this.crmauditok = (TextView) findViewById(R.id.crmaudit_ok);

        this.listview = (XListView) findViewById(R.id.crmaudit_listview);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more rows exist than have been loaded.
        listview.setPullLoadEnable(false);
        adapter = new AuditAdapter(this);

        listview.setAdapter(adapter);

        EmptyFiller.fill(this, listview, "暂无数据");

        setLenstener();

    }

    public void setLenstener() {
        crmauditback.setOnClickListener(this);
        crmauditcancel.setOnClickListener(this);
        crmauditok.setOnClickListener(this);
        listview.setXListViewListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!approval) {
                    Intent intent = new Intent(CRMAuditListActivity.this, CRMAuditDetailActivity.class);
                    // List positions are offset by one, so position 1 maps to the first data row;
                    // the long-click handler uses the same offset.
                    intent.putExtra("crmno", adapter.getDatas().get(position - 1).crmno);
                    startActivity(intent);
                } else {
                    adapter.getDatas().get(position - 1).check = !adapter.getDatas().get(position - 1).check;
                    adapter.notifyDataSetChanged();
                }

            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the pending list allows batch auditing; returning false leaves the press
                // unconsumed on other lists.
                if (auditstatus != 0) {
                    return false;
                }
                // The pressed row is checked first, so approval mode opens with it already
                // selected.
                adapter.getDatas().get(position - 1).check = true;
                controlApprovalView(true);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The checked record numbers as one string; an empty string means nothing is selected, and
        // all three buttons stop here before any dialog opens.
        String crmnos = adapter.getChecks();

        if (TextUtils.isEmpty(crmnos)) {
            toast("请先选择客户！");
            return;
        }

        switch (v.getId()) {
            case R.id.crmaudit_ok:
                // Type 1 passes false for the dialog's necessary flag, while types 2 and 3 pass true.
                dialogConfig("有效客户", 1, false, crmnos);
                break;
            case R.id.crmaudit_cancel:
                dialogConfig("无效客户", 2, true, crmnos);
                break;
            case R.id.crmaudit_back:
                dialogConfig("退回修改", 3, true, crmnos);
                break;

        }
    }

    public void dialogConfig(String title, final int type, boolean necessary, final String crmnos) {
        // The dialog hands the entered reason to auditCRM; type and crmnos are final so the
        // callback can capture them.
        EditDialog.editDialog(CRMAuditListActivity.this, title, "审核意见", necessary, new EditDialog.CommitRequest() {
            @Override
            public void request(String content) {
                auditCRM(type, content, crmnos);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only a refresh resets the page; onLoadMore reuses page, which already points at the next
        // page to fetch.
        page = 1;
        getAuditCRMList();
    }

    @Override
    public void onLoadMore() {
        getAuditCRMList();
    }

    private void getAuditCRMList() {
        showProgressDialog("正在加载数据……");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("auditstatus", auditstatus + "");

        HttpUtils httpUtils = new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("getAuditCRMList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getAuditCRMList"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String result) {
                        // page is left unchanged on failure, so the next load requests the same
                        // page again.
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        listview.setPullRefreshEnable(true);
                        toast(R.string.netnotavaliable);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        listview.setPullRefreshEnable(true);

                        Log.e("result", "getSaleOpportunitiesList: " + responseInfo.result);
                        // On a "fail" result the method returns before the adapter or page change,
                        // so the shown rows stay as they were.
                        currentbean = JSON.parseObject(responseInfo.result, AuditListResult.class);
                        if (currentbean.result.equals("fail")) {
                            toast("获取数据失败！");
                            return;
                        }
                        // Load-more is enabled while the rows fetched so far are fewer than total:
                        // with limit 15 and total 40, page 2 gives 30 < 40 and stays enabled,
                        // while page 3 gives 45 and turns it off.
                        listview.setPullLoadEnable(page * limit < currentbean.total);
                        if (page == 1) {
                            rightManager.setCommitText("全选");
                            // The first page replaces the rows and resets the select-all label;
                            // the adapter's second argument is true only for statuses 2 and 3.
                            adapter.setDatas(currentbean.getRows(),auditstatus==2||auditstatus==3);
                        } else {
                            adapter.addDatas(currentbean.getRows());
                        }
                        // Incremented only after rows are applied, so a failed response never
                        // skips a page.
                        page++;
                        // Checked after every load, because a reload can leave the pending list
                        // empty.
                        rightManager.setFilterVisible(!approval && auditstatus == 0 && adapter.getCount() > 0);
                    }
                }
        );
    }


    /**
     * @param type 1.有效客户
     *             2.无效客户
     *             3.退回修改
     */
    private void auditCRM(int type, String reson, String crmnos) {
        showProgressDialog("正在提交……");
        RequestParams params = App.ctx.getParams_2();
        // The decision type is sent in the same auditstatus field as the list filter, with the
        // codes 1 to 3 matching the popup items.
        params.addBodyParameter("auditstatus", type + "");
        params.addBodyParameter("auditreason", reson);
        params.addBodyParameter("crmnos", crmnos);

        HttpUtils httpUtils = new HttpUtils();
        HttpRequestLog.e("request", App.ctx.getUrl("auditCRM"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("auditCRM"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String result) {
                        // A failure closes only the progress dialog; approval mode and the checks
                        // stay, so the user can submit again.
                        closeProgressDialog();
                        toast(R.string.netnotavaliable);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();

                        Log.e("result", "getSaleOpportunitiesList: " + responseInfo.result);

                        // Unlike the list response, this reply is not parsed: any occurrence of
                        // "fail" in the body counts as failure.
                        if (responseInfo.result.contains("fail")) {
                            toast("提交失败！");
                        } else {
                            toast("提交成功！");
                            // Checked rows are removed locally before leaving approval mode, so
                            // the list updates even when no reload follows.
                            adapter.deleteChecks();
                            controlApprovalView(false);
                            // Audited rows leave the server's pending list and later pages shift,
                            // so the list is reloaded while some rows are still unloaded.
                            if ((page - 1) * limit < currentbean.total) {
                                // (page - 1) * limit is the number of rows loaded so far: after
                                // two pages with limit 15 that is 30, so a total of 40 triggers a
                                // refresh, while a total of 25 does not.
                                onRefresh();
                            }
                        }

                    }
                }
        );
    }

}
