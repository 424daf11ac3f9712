/*
 * Shows the detail screen of one reception plan, keyed by the "receptionno" intent extra. onCreate
 * builds a list whose header holds the plan fields, the agenda and four tabs, then requests the
 * plan detail and the first tab's rows at the same time. When the detail arrives, updateView fills
 * the header, decides whether the attend/decline bar shows, and asks the workflow engine for
 * operations that feed the header's "操作" menu. Switching tabs swaps the list adapter and fetches
 * that tab's rows until a load succeeds, tracked by the hasdata_* flags. APPID.falsedata makes
 * several loaders use TestDataFactory data instead of HTTP.
 */
package net.telvonix.yygk.ui.reception;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.config.APPID;
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.reception.adapter.AgendaListAdapter;
import net.telvonix.yygk.ui.reception.adapter.CarListAdapter;
import net.telvonix.yygk.ui.reception.adapter.DinerListAdapter;
import net.telvonix.yygk.ui.reception.adapter.MeetingListAdapter;
import net.telvonix.yygk.ui.reception.adapter.StayListAdapter;
import net.telvonix.yygk.ui.reception.bean.CarInfoBean;
import net.telvonix.yygk.ui.reception.bean.DinerListBean;
import net.telvonix.yygk.ui.reception.bean.MeetingListBean;
import net.telvonix.yygk.ui.reception.bean.ReceptionDetailBean;
import net.telvonix.yygk.ui.reception.bean.StayInfoBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ReportDialog;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.FileDownLoad;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.TestDataFactory;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;
import net.telvonix.yygk.workflow.WorkflowImpl;
import net.telvonix.yygk.workflow.WorkflowOprRes;
import net.telvonix.yygk.workflow.WorkflowParseCallback;
import net.telvonix.yygk.workflow.WorkflowReq;

import org.json.JSONObject;

/**
 * 接待计划详情
 */
public class ReceptionDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Plan fields shown in the list header. setListviewHeader finds them in the inflated header
     * view and updateView fills them from infoBean, so they stay null until initView has run.
     */
    TextView visitorTxt, mainguestTxt, positionTxt, retinueTxt, visitaimTxt, plandateTxt, customerdockTxt, dockphoneTxt,
            customerTxt, customerphoneTxt, participantTxt, initiatorTxt, initiatorphoneTxt, summary, statusTxt,
            join_detail, receptionid;
    /**
     * Call and message icons for the three contacts. setListener attaches handlers to them, which
     * is why onCreate calls initView first.
     */
    ImageView dock_call, dock_message, customer_call, customer_message, initiator_call, initiator_message;
    private HeaderLayout headerLayout;
    private RadioGroup header_tabs;
    /**
     * Each flag turns true once its tab's rows are loaded, either from a successful parse or from
     * test data. The click_tabs_* methods read them to choose between fetching and just scrolling;
     * nothing sets them back to false, so a failed load is retried on the next selection of that
     * tab.
     */
    private boolean hasdata_car = false;
    private boolean hasdata_meeting = false;
    private boolean hasdata_diner = false;
    private boolean hasdata_stay = false;
    LinearLayout summaryLyt, reception_tools;
    View summary_view;
    /**
     * Parsed plan detail. It is null until getReceptionInfo succeeds, so every click handler that
     * reads it checks for null first, and getCommandList does nothing without it.
     */
    ReceptionDetailBean infoBean;
    XListView detail_listview;
    ExpandListView agenda_listview;
    RelativeLayout joinRyt, unjoinRyt;
    CarListAdapter carListAdapter;
    DinerListAdapter dinerListAdapter;
    MeetingListAdapter meetingListAdapter;
    StayListAdapter stayListAdapter;
    /**
     * These beans hold TestDataFactory results on the falsedata path; stayInfoBean also holds the
     * parsed stay response on the network path.
     */
    DinerListBean listBeen = new DinerListBean();
    MeetingListBean meetingBeen = new MeetingListBean();
    StayInfoBean stayInfoBean = new StayInfoBean();
    /**
     * Each successful parse replaces these lists wholesale with the server's rows instead of
     * appending to them.
     */
    private List<DinerListBean.RowsBean> rows_diner = new ArrayList<DinerListBean.RowsBean>();
    private List<MeetingListBean.RowsBean> rows_meeting = new ArrayList<MeetingListBean.RowsBean>();
    private List<CarInfoBean.RowsBean> rows_car = new ArrayList<CarInfoBean.RowsBean>();
    /**
     * Selected tab: 0 meeting, 1 car, 2 diner, 3 stay. onCheckedChanged sets it before the
     * click_tabs_* call and getNetData reads it. It starts at 0, so the getNetData call in
     * onCreate loads meetings, matching the meeting adapter that initAdapter installs.
     */
    private int tabType = 0;
    /**
     * Reply sent as "replystate": the join dialog sets "1" and the decline path sets "0", each
     * just before calling replyReception.
     */
    private String replycode = "";
    private AgendaListAdapter mAdapter;

    private String receptionno, status, clazz, todoNo;

    /**
     * Menu entries behind the operate button, rebuilt by updateCmdView. The popup lists their
     * names in this same order, so a popup position indexes this list directly.
     */
    private List<OperationCmd> cmds = new ArrayList<>();
    /**
     * Program id and table name that, together with receptionno as the key value, identify this
     * plan to the workflow engine and the approval screens.
     */
    public String pgmId = "B1CRM10060";
    public String tblNam = "CRMRECEPTIONPLANMST";
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private FrameLayout approval_rightcontainer_fujian;
    private ImageView approval_rightcontainer_approval;
    private TextView approval_rightcontainer_fujian_tip;
    private TextView approval_rightcontainer_operate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView inflates the header whose views setListener and updateView use.
        // getReceptionInfo and getNetData then run at the same time, and their callbacks may
        // finish in either order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reception_detail);
        initData();
        initView();
        setListener();
        getReceptionInfo();
        getNetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // A missing extra leaves receptionno null, which is then sent as-is in every request body.
        receptionno = getIntent().getStringExtra("receptionno");
        clazz = getIntent().getStringExtra("clazz");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("接待计划");
        rightContainer =  headerLayout.getRightContainer();
        // Inflated with no parent, then added to the header's right container once its listeners
        // are set.
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.approval_header_rightcontainer, null);
        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian_tip = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian_tip);
        // The attachment indicator is hidden and never shown on this screen.
        approval_rightcontainer_fujian.setVisibility(View.GONE);
        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        // Opens the approval history for this plan, identified by pgmId, tblNam and receptionno;
        // the other extras are sent empty.
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceptionDetailActivity.this , ApprovalDetailSPActivity.class);
                intent.putExtra("title", "历史审批流程");
                intent.putExtra("righttext", "");
                intent.putExtra("module", "");
                intent.putExtra("pgmId", pgmId);
                intent.putExtra("tblNam", tblNam);
                intent.putExtra("pkValue", receptionno);
                intent.putExtra("currentnode", "");
                startActivity(intent);
            }
        });
        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        // Builds the popup labels from cmds in order, so the position the popup reports maps back
        // to the same OperationCmd in showOperPop.
        approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> operNames = new ArrayList<>();
                for (OperationCmd cmd : cmds) {
                    operNames.add(cmd.operName);
                }
                showOperPop(operNames);
            }
        });
        rightContainer.addView(rightContainerLayout);

        detail_listview = (XListView) findViewById(R.id.reception_detail_list);
        // Pull-to-refresh and load-more are both off; the list only hosts the header plus the
        // current tab's rows.
        detail_listview.setPullRefreshEnable(false);
        detail_listview.setPullLoadEnable(false);
        // Must run before setListener and initAdapter, because it creates every header view those
        // methods use.
        setListviewHeader();
        joinRyt = (RelativeLayout) findViewById(R.id.join_Ryt);
        unjoinRyt = (RelativeLayout) findViewById(R.id.unjoin_Ryt);
        reception_tools = (LinearLayout) findViewById(R.id.reception_tools);
        // Chooses the meeting adapter as the list's initial adapter.
        initAdapter();
    }

    private void setListener() {
        // The call and message handlers dial or text the matching phone number from infoBean
        // through Utils.
        dock_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // infoBean is filled only after the detail request succeeds. Until then these
                // handlers do nothing.
                if (infoBean == null) {
                    return;
                }
                Utils.call(ReceptionDetailActivity.this, infoBean.getDockphone());
            }
        });
        dock_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean == null) {
                    return;
                }
                Utils.sendMessage(ReceptionDetailActivity.this, infoBean.getDockphone());
            }
        });
        customer_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean == null) {
                    return;
                }
                Utils.call(ReceptionDetailActivity.this, infoBean.getCustomerphone());
            }
        });
        customer_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean == null) {
                    return;
                }
                Utils.sendMessage(ReceptionDetailActivity.this, infoBean.getCustomerphone());
            }
        });
        initiator_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean == null) {
                    return;
                }
                Utils.call(ReceptionDetailActivity.this, infoBean.getInitiatorphone());
            }
        });
        initiator_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean == null) {
                    return;
                }
                Utils.sendMessage(ReceptionDetailActivity.this, infoBean.getInitiatorphone());
            }
        });
        // A confirmed join sets replycode "1" and sends an empty reason; no reason is asked for.
        joinRyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ReceptionDetailActivity.this).setMessage("是否参加?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int arg) {
                                replycode = "1";
                                replyReception("");
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });
        // A decline needs a reason, so it goes through wc_dialog instead of a plain confirm.
        unjoinRyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wc_dialog();
            }
        });
        // Opens JoinListActivity for this plan's receptionno; it does not need infoBean.
        join_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceptionDetailActivity.this, JoinListActivity.class);
                intent.putExtra("receptionno", receptionno);
                startActivity(intent);
            }
        });
        // Tapping the visitor opens the CRM record whose crmno comes from the loaded detail.
        visitorTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoBean == null) {
                    return;
                }
                Intent intent = new Intent(ReceptionDetailActivity.this, CRMDetailActivity.class);
                intent.putExtra("crmno", infoBean.getCrmno());
                startActivity(intent);
            }
        });
    }

    /**
     * ReportDialog collects the decline reason. An empty reason only shows an alert and sends
     * nothing; otherwise replycode becomes "0" and the reason is sent.
     */
    private void wc_dialog() {
        ReportDialog.report(ReceptionDetailActivity.this, "请填写不参加原因", new ReportDialog.ReportRequest() {
            @Override
            public void request(String replyreason) {
                // The alert is built on each callback but shown only in the empty case.
                AlertDialog dialog = new AlertDialog.Builder(ReceptionDetailActivity.this)
                        .setPositiveButton("确定", null).create();
                if (TextUtils.isEmpty(replyreason)) {
                    dialog.setMessage("不参加原因不能为空");
                    dialog.show();
                } else {
                    replycode = "0";
                    replyReception(replyreason);
                }
            }
        });
    }

    /**
     * Dispatches on operTyp. "105" is the entry updateCmdView adds itself and opens the code-image
     * popup. "12" and "95" end the workflow in place, each with its own title. Every other server
     * operation opens ApprovalActivity with the chosen OperationCmd, started for result with
     * request code 0.
     */
    private void showOperPop(List<String> operNames) {
        BottomPopupWindow pw = new BottomPopupWindow();
        pw.showPopupWindow(this, headerLayout, operNames, new BottomPopupItemClickListener() {//显示的底部pop
            @Override
            public void onItemClick(int position) {
                final OperationCmd cmd = cmds.get(position);
                String operTyp = cmd.operTyp;
                if ("105".equals(operTyp)) {
                    showPopupWindow(ReceptionDetailActivity.this, headerLayout);
                } else if ("12".equals(operTyp)) {
                    stopWorkflow("强制结束", cmd.operTyp);
                } else if ("95".equals(operTyp)) {
                    stopWorkflow("结束流程", cmd.operTyp);
                } else {
                    Intent intent = new Intent(ReceptionDetailActivity.this, ApprovalActivity.class);
                    intent.putExtra("pgmId", pgmId);
                    intent.putExtra("tblNam", tblNam);
                    intent.putExtra("pkValue", receptionno);
                    intent.putExtra("OperationCmd", cmd);
                    intent.putExtra("approveNode", "");
                    intent.putExtra("module", clazz);
                    intent.putExtra("toDoListNo", todoNo);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Ends the workflow through WorkflowImpl and reports the outcome in a toast. The progress
     * dialog is dismissed first, so it closes on every path.
     */
    private void stopWorkflow(final String title, String operTyp) {
        showProgressDialog("正在" + title + "...");
        final WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = receptionno;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = todoNo;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                progressDialog.dismiss();
                if (e == null) {
                    // Success is judged by whether the result string contains "true" anywhere, not
                    // by parsing it.
                    if (result.contains("true")) {
                        Utils.showCustomToast(ReceptionDetailActivity.this, title + "成功");
                    } else {
                        Utils.showCustomToast(ReceptionDetailActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(ReceptionDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * Sends the participant's reply. replycode must already be set, because it goes out as
     * "replystate" next to the given reason.
     */
    private void replyReception(String reason) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("receptionno", receptionno);
        params.addBodyParameter("replystate", replycode);
        params.addBodyParameter("replyreason", reason);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("replyReception"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                // The dialog closes before parsing, so a malformed body, which is only logged,
                // does not leave it open.
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String result = object.optString("result");
                    if ("success".equals(result)) {
                        Utils.toast("回执成功");
                        // After a successful reply the attend/decline bar is hidden so the user
                        // cannot reply twice from this screen.
                        reception_tools.setVisibility(View.GONE);
                    } else {
                        Utils.toast("获取数据失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * Inflates the header, finds every header view, wires the tab group to this activity and gives
     * the agenda list its adapter, which updateView fills later.
     */
    private void setListviewHeader() {
        View headerview = LayoutInflater.from(this).inflate(R.layout.reception_detail_header, null);
        receptionid = (TextView) headerview.findViewById(R.id.receptionid);
        statusTxt = (TextView) headerview.findViewById(R.id.join_status);
        join_detail = (TextView) headerview.findViewById(R.id.join_detail);
        visitorTxt = (TextView) headerview.findViewById(R.id.visitor);
        mainguestTxt = (TextView) headerview.findViewById(R.id.mainguest);
        positionTxt = (TextView) headerview.findViewById(R.id.position);
        retinueTxt = (TextView) headerview.findViewById(R.id.retinue);
        visitaimTxt = (TextView) headerview.findViewById(R.id.visitaim);
        plandateTxt = (TextView) headerview.findViewById(R.id.plandate);
        customerdockTxt = (TextView) headerview.findViewById(R.id.customerdock);
        dockphoneTxt = (TextView) headerview.findViewById(R.id.dockphone);
        customerTxt = (TextView) headerview.findViewById(R.id.customer);
        customerphoneTxt = (TextView) headerview.findViewById(R.id.customerphone);
        participantTxt = (TextView) headerview.findViewById(R.id.participants);
        initiatorTxt = (TextView) headerview.findViewById(R.id.initiator);
        initiatorphoneTxt = (TextView) headerview.findViewById(R.id.initiatorphone);
        summaryLyt = (LinearLayout) headerview.findViewById(R.id.summary_Lyt);
        summary = (TextView) headerview.findViewById(R.id.summary);
        summary_view = headerview.findViewById(R.id.summary_view);
        dock_call = (ImageView) headerview.findViewById(R.id.dock_call);
        dock_message = (ImageView) headerview.findViewById(R.id.dock_message);
        customer_call = (ImageView) headerview.findViewById(R.id.customer_call);
        customer_message = (ImageView) headerview.findViewById(R.id.customer_message);
        initiator_call = (ImageView) headerview.findViewById(R.id.initiator_call);
        initiator_message = (ImageView) headerview.findViewById(R.id.initiator_message);
        agenda_listview = (ExpandListView) headerview.findViewById(R.id.agenda_listview);
        header_tabs = (RadioGroup) headerview.findViewById(R.id.reception_header_radiogroup);
        header_tabs.setOnCheckedChangeListener(this);
        mAdapter = new AgendaListAdapter();
        agenda_listview.setAdapter(mAdapter);
        // The header belongs to detail_listview, so it stays on screen whichever tab adapter is
        // active.
        detail_listview.addHeaderView(headerview);
    }

    /**
     * Creates the four tab adapters once; the click_tabs_* methods swap among them instead of
     * creating new ones.
     */
    private void initAdapter() {
        carListAdapter = new CarListAdapter(this);
        dinerListAdapter = new DinerListAdapter(this);
        meetingListAdapter = new MeetingListAdapter(this);
        stayListAdapter = new StayListAdapter(this);
        detail_listview.setAdapter(meetingListAdapter);
    }

    /**
     * Checked ids other than the four tabs leave tabType and the list unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.header_meeting:
                tabType = 0;
                click_tabs_meeting();
                break;
            case R.id.header_car:
                tabType = 1;
                click_tabs_car();
                break;
            case R.id.header_diner:
                tabType = 2;
                click_tabs_diner();
                break;
            case R.id.header_stay:
                tabType = 3;
                click_tabs_stay();
                break;
        }
    }

    /**
     * Swaps in the car adapter, then either fetches rows or, if they are already loaded, scrolls.
     * The selection is the row count plus one, so 3 loaded rows give position 4, counting the
     * header at position 0.
     */
    private void click_tabs_car() {
        detail_listview.setAdapter(carListAdapter);
        if (!hasdata_car) {
            getNetData();
        } else {
            detail_listview.setSelection(carListAdapter.getObjects().size() + 1);
        }
    }

    /**
     * Same pattern as the car tab, using the meeting adapter and hasdata_meeting.
     */
    private void click_tabs_meeting() {
        detail_listview.setAdapter(meetingListAdapter);
        if (!hasdata_meeting) {
            getNetData();
        } else {
            detail_listview.setSelection(meetingListAdapter.getObjects().size() + 1);
        }
    }

    /**
     * Same pattern as the car tab, using the diner adapter and hasdata_diner.
     */
    private void click_tabs_diner() {
        detail_listview.setAdapter(dinerListAdapter);
        if (!hasdata_diner) {
            getNetData();
        } else {
            detail_listview.setSelection(dinerListAdapter.getObjects().size() + 1);
        }
    }

    /**
     * Same pattern as the car tab; stay data is a single row, so a loaded stay tab selects
     * position 2.
     */
    private void click_tabs_stay() {
        detail_listview.setAdapter(stayListAdapter);
        if (!hasdata_stay) {
            getNetData();
        } else {
            detail_listview.setSelection(stayListAdapter.getObjects().size() + 1);
        }
    }

    /**
     * Loads rows only for the tab in tabType; a value outside 0 to 3 does nothing.
     */
    private void getNetData() {
        switch (tabType) {
            case 0:
                getMeetingList();
                break;
            case 1:
                getCarInfo();
                break;
            case 2:
                getDinerList();
                break;
            case 3:
                getStayInfo();
                break;
        }
    }

    /**
     * On the test path rows are set at once with no scroll. The network path shows no progress
     * dialog and hands the body to dataParse.
     */
    private void getDinerList() {
        if (APPID.falsedata) {
            listBeen = TestDataFactory.getTestDinerList();
            hasdata_diner = true;
            dinerListAdapter.setObjects(listBeen.getRows());
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("receptionno", receptionno);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getDinerInfo"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dataParse(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.showCustomToast(ReceptionDetailActivity.this, R.string.request_failed);
                }
            });
        }
    }

    /**
     * 数据解析
     */
    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String resultStr = object.optString("result");
            if ("success".equals(resultStr)) {
                rows_diner = JSON.parseArray(object.optJSONArray("rows").toString(), DinerListBean.RowsBean.class);
                hasdata_diner = true;
                dinerListAdapter.setObjects(rows_diner);
                // Scrolls just past the new rows, using the same size plus one rule as the tab
                // handlers.
                detail_listview.setSelection(dinerListAdapter.getObjects().size() + 1);
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors getDinerList for meetings, using getMeetingList on the server and dataMeetingParse
     * for the body.
     */
    private void getMeetingList() {
        if (APPID.falsedata) {
            meetingBeen = TestDataFactory.getTestMeetingList();
            hasdata_meeting = true;
            meetingListAdapter.setObjects(meetingBeen.getRows());
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("receptionno", receptionno);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getMeetingList"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dataMeetingParse(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.showCustomToast(ReceptionDetailActivity.this, R.string.request_failed);
                }
            });
        }
    }

    /**
     * 数据解析
     */
    protected void dataMeetingParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String resultStr = object.optString("result");
            if ("success".equals(resultStr)) {
                rows_meeting = JSON.parseArray(object.optJSONArray("rows").toString(), MeetingListBean.RowsBean.class);
                hasdata_meeting = true;
                meetingListAdapter.setObjects(rows_meeting);
                detail_listview.setSelection(meetingListAdapter.getObjects().size() + 1);
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches car rows with a progress dialog that closes in both callbacks before anything is
     * parsed.
     */
    private void getCarInfo() {
        if (APPID.falsedata) {
        }
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("receptionno", receptionno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getCarInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                dataCarParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * 数据解析
     */
    protected void dataCarParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String resultStr = object.optString("result");
            if ("success".equals(resultStr)) {
                rows_car = JSON.parseArray(object.optJSONArray("rows").toString(), CarInfoBean.RowsBean.class);
                hasdata_car = true;
                carListAdapter.setObjects(rows_car);
                detail_listview.setSelection(carListAdapter.getObjects().size() + 1);
            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stay response is one object parsed as a whole into StayInfoBean and wrapped in a
     * one-element list, so the stay tab always shows exactly one row when loaded.
     */
    private void getStayInfo() {
        if (APPID.falsedata) {
            stayInfoBean = TestDataFactory.getTestStayInfo();
            hasdata_stay = true;
            stayListAdapter.setObjects(Arrays.asList(stayInfoBean));
        } else {
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("receptionno", receptionno);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getStayInfo"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("abc", responseInfo.result);
                    closeProgressDialog();
                    try {
                        JSONObject res = new JSONObject(responseInfo.result);
                        // The body is read into JSONObject and then re-serialised before fastjson
                        // maps it, so invalid JSON fails here and is caught without marking the
                        // tab loaded.
                        stayInfoBean = JSON.parseObject(res.toString(), StayInfoBean.class);
                        hasdata_stay = true;
                        stayListAdapter.setObjects(Arrays.asList(stayInfoBean));
                        detail_listview.setSelection(stayListAdapter.getObjects().size() + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    toast(R.string.request_failed);
                }
            });
        }
    }

    /**
     * Loads the plan detail; on either path updateView runs only after infoBean is set, which in
     * turn triggers the command list.
     */
    private void getReceptionInfo() {
        if (APPID.falsedata) {
            infoBean = TestDataFactory.getTestReceptionDetail();
            updateView();
        } else {
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("receptionno", receptionno);
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getReceptionPlanDetail"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("abc", responseInfo.result);
                    closeProgressDialog();
                    try {
                        JSONObject res = new JSONObject(responseInfo.result);
                        // The whole response object maps onto ReceptionDetailBean; a parse failure
                        // is logged and reported in a toast, and infoBean keeps its previous
                        // value.
                        infoBean = JSON.parseObject(res.toString(), ReceptionDetailBean.class);
                        updateView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("获取数据失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    toast(R.string.request_failed);
                }
            });
        }
    }

    /**
     * Requests the workflow operations for this plan. An error or a null result leaves cmds and
     * the operate button as they were, so the button stays hidden if no earlier update ran.
     */
    private void getCommandList() {
        if (infoBean != null) {
            WorkflowImpl iWorkflowEngine = new WorkflowImpl();
            WorkflowReq workflowReq = new WorkflowReq();
            workflowReq.pgmId = pgmId;
            workflowReq.tblNam = tblNam;
            workflowReq.pkValue = receptionno;
            workflowReq.toDoListNo = todoNo;
            iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
                @Override
                public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                    if (e == null && workflowOprRes != null) {
                        updateCmdView(workflowOprRes);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds cmds from scratch. When the status id is "09" or "99" and the current user name
     * equals the initiator or the customer, a local "105" entry goes first, then the server
     * operations follow. Example: status id "09", user is the initiator, server returns 2
     * operations; cmds then holds 3 entries and popup position 0 is the code entry.
     */
    private void updateCmdView(WorkflowOprRes oprRes) {
        cmds.clear();
        List<OperationCmd> operationCmds = oprRes.arys;
        OperationCmd cmd = new OperationCmd();
        String status = infoBean.getStatus();
        if (("09".equals(SplitUtil.getIdBy1(status)) || "99".equals(SplitUtil.getIdBy1(status))) &&
                (Utils.getUserName().equals(infoBean.getInitiator()) || Utils.getUserName().equals(infoBean.getCustomer()))) {
            cmd.operName = "生成小程序码";
            cmd.operTyp = "105";
            cmds.add(cmd);
        }
        cmds.addAll(operationCmds);
        approval_rightcontainer_operate.setText("操作");
        // The operate button shows only when there is at least one command.
        approval_rightcontainer_operate.setVisibility(cmds.size()>0? View.VISIBLE:View.GONE);
    }

    /**
     * Target path for the shared image, set in shareImg.
     */
    private String filePath;

    /**
     * Shows a full-screen popup with the code image loaded by Glide from the server. Its size
     * comes from the display metrics, not the parent view. The ColorDrawable background with
     * outside touch and focus enabled lets taps outside close it; tapping the image or the
     * backdrop also closes it, and "share" starts a download.
     */
    public void showPopupWindow(Activity context, View parentView) {
        View view = context.getLayoutInflater().inflate(
                R.layout.share_popwindow, null);
        final PopupWindow pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // 获取屏幕信息
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        pop.setWidth(outMetrics.widthPixels);
        pop.setHeight(outMetrics.heightPixels);
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        ImageView sharepop_img = (ImageView) view.findViewById(R.id.sharepop_img);
        sharepop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        RelativeLayout sharepop_layout = (RelativeLayout) view.findViewById(R.id.sharepop_layout);
        sharepop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
            }
        });
        TextView shareTxt = (TextView) view.findViewById(R.id.share);
        shareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImg();
            }
        });
        Glide.with(ReceptionDetailActivity.this).load(Utils.getUrlPath() + "/Liems/aweto/ui/images/jdewm.jpg")
                .error(R.drawable.picture_loading)
                .placeholder(R.drawable.picture_loading)
                .into(sharepop_img);
    }

    /**
     * Deletes any earlier copy first so the download writes a fresh file at the same path;
     * FileDownLoad fetches the same image URL the popup shows.
     */
    public void shareImg() {
        filePath = Environment.getExternalStorageDirectory() + "/yygk/app/download/小程序.jpg";
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        FileDownLoad.downloadimg(this, Utils.getUrlPath() + "/Liems/aweto/ui/images/jdewm.jpg", filePath);
    }

    private void updateView() {
        receptionid.setText(infoBean.getReceptionid());
        statusTxt.setText(SplitUtil.getNameBy1(infoBean.getStatus()));
        visitorTxt.setText(infoBean.getVisitor());
        mainguestTxt.setText(infoBean.getMainguest());
        positionTxt.setText(infoBean.getPosition());
        retinueTxt.setText(infoBean.getRetinue());
        visitaimTxt.setText(infoBean.getVisitaim());
        plandateTxt.setText(infoBean.getPlandate());
        customerdockTxt.setText(infoBean.getCustomerdock());
        dockphoneTxt.setText(infoBean.getDockphone());
        customerTxt.setText(infoBean.getCustomer());
        customerphoneTxt.setText(infoBean.getCustomerphone());
        participantTxt.setText(infoBean.getParticipants());
        initiatorTxt.setText(infoBean.getInitiator());
        initiatorphoneTxt.setText(infoBean.getInitiatorphone());
        mAdapter.setObjects(infoBean.getAgenda());
        status = SplitUtil.getIdBy1(infoBean.getStatus());
        todoNo = infoBean.getTodoNo();
        // The summary row and its divider are hidden together when the summary is empty or null.
        if (TextUtils.isEmpty(infoBean.getSummary())) {
            summaryLyt.setVisibility(View.GONE);
            summary_view.setVisibility(View.GONE);
        } else {
            summaryLyt.setVisibility(View.VISIBLE);
            summary_view.setVisibility(View.VISIBLE);
            summary.setText(infoBean.getSummary());
        }
        // The attend/decline bar shows only when the status id is "09", the participants string
        // contains the current user name, and the reply status id is "01".
        if (!"09".equals(status)) {
            reception_tools.setVisibility(View.GONE);
        } else {
            // contains is a plain substring test on the participants text, so a user name that
            // appears inside another name also matches.
            if (infoBean.getParticipants().contains(Utils.getUserName())) {
                String replystate = SplitUtil.getIdBy1(infoBean.getReplystatus());
                if ("01".equals(replystate)) {
                    reception_tools.setVisibility(View.VISIBLE);
                } else {
                    reception_tools.setVisibility(View.GONE);
                }
            } else {
                reception_tools.setVisibility(View.GONE);
            }
        }
        getCommandList();
    }

}
