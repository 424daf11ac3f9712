/*
 * Shows, creates and moves through approval one presale support application, laid out as five
 * collapsible sections: the application, director assignment, adviser summary, director rating and
 * applicant feedback. The "step" extra picks the mode: 0 and 1 expose the editable application
 * section with a submit action, 2 disables every field and then asks the workflow engine which
 * fields and commands apply, and every non-zero step loads the record by APPLY_NO into
 * currentEntity and shows it through updateView. In approval mode unBlockView finds the section
 * holding the first permitted field tag, records it as currentArea and re-enables the tagged
 * views. A chosen command then ends the workflow, saves that section through its own endpoint
 * before opening ApprovalActivity, or opens ApprovalActivity directly. currentEntity is the shared
 * store that clicks, picker results, dropdown selections and the save requests all read and write.
 */
package net.telvonix.yygk.ui.presale;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import net.telvonix.yygk.entity.PresaleEntity;
import net.telvonix.yygk.entity.SpinnerSelectedInfo;
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.SelectSaleOpportActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.OrgSelectList;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.SpinnerValue;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;
import net.telvonix.yygk.workflow.WorkflowImpl;
import net.telvonix.yygk.workflow.WorkflowOprRes;
import net.telvonix.yygk.workflow.WorkflowParseCallback;
import net.telvonix.yygk.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售前支持详情页面
 */
public class PresaleSupportDetail extends BaseActivity implements OnClickListener {
    /**
     * Form code sent with every workflow request and passed to the history and approval screens;
     * together with tblNam and the record's APPLY_NO it identifies this record to the workflow
     * engine.
     */
    private static final String pgmId = "B1YXG00012";
    private static final String tblNam = "YXAPPLYMST";

    /**
     * Inflated layout root, kept so unBlockView can search the whole page by tag for the views a
     * workflow step permits.
     */
    View rootView;
    private ScrollView presale_detail_scroll;

    HeaderLayout headerLayout;
    private LinearLayout rightContainer;
    /**
     * Holds the three header actions (attachments, approval history, operate text); initHeaderView
     * hides all of them and later code reveals only the ones the current mode needs.
     */
    private View rightContainerLayout;
    private FrameLayout rightcontainer_fujian;
    private ImageView rightcontainer_approval;
    private TextView rightcontainer_operate;

    /**
     * Request codes for the three picker screens, matched in onActivityResult. jumpApproval starts
     * its screen with code 0, which matches none of these, so its result changes nothing here.
     */
    private final int REQUEST_XSJH = 1;
    private final int REQUEST_CONTACT = 2;
    private final int REQUEST_DEPT = 3;

	/*页面item*/

    public RelativeLayout presale_detail_apply;
    /**
     * Each section is a clickable RelativeLayout header plus a LinearLayout of fields; the header
     * toggles the field container, and the five container ids are what unBlockView and commit
     * switch on to tell sections apart.
     */
    public LinearLayout presale_detail_apply_lnr;
    public TextView PROJ_NAME;// 项目名称 链接销售机会
    public TextView CRM_NAME;// 客户名称
    public TextView PROJ_ADD;// 售前地点
    public TextView APPLY_TEL;// 联系方式
    /**
     * The checked states of these two boxes become the codes A and B, joined into SUPP_CON_TAR on
     * submit and read back from it in updateView.
     */
    public CheckBox SUPP_CON_TAR1;// 合同目标 A
    public CheckBox SUPP_CON_TAR2;// 合同目标 B
    public TextView PLAN_BE_DPT;// 申请部门
    public TextView PLAN_BE_DTM;// 期望开始日期
    public TextView PLAN_EN_DTM;// 期望结束日期
    public TextView PDMG_NAME;// 提请售前顾问
    public TextView SUPP_CT_DES;// 支持内容及目标

    public RelativeLayout presale_detail_directordistribute;
    public LinearLayout presale_detail_directordistribute_lnr;
    public TextView ADVI_USR;// 售前顾问
    /**
     * Shows only the chosen label; the value that directorDistribute sends lives in
     * currentEntity.ZC_LEVEL.
     */
    public TextView ZC_LEVEL;// 支持等级 SELECT_LIST
    public TextView BID_PLAN_HC;// 计划投标工时
    public TextView SCHE_PLAN_HC;// 计划方案工时
    public TextView APBEG_DTM;// 计划开始时间
    public TextView APEND_DTM;// 计划结束时间

    public RelativeLayout presale_detail_advisersummary;
    public LinearLayout presale_detail_advisersummary_lnr;
    public TextView ACT_BE_DTM;// 实际开始日期
    public TextView ACT_EN_DTM;// 实际结束日期
    public TextView BID_ACT_HC;// 投标工时
    public TextView SCHE_ACT_HC;// 方案工时
    /**
     * These three boxes map to the codes P, S and 3 in DOC_STATE, in that order.
     */
    public CheckBox DOC_STATE1;// 投标完成
    public CheckBox DOC_STATE2;// 方案完成
    public CheckBox DOC_STATE3;// 其他
    public TextView SUMMARY;// 售前总结

    public RelativeLayout presale_detail_directorcomment;
    public LinearLayout presale_detail_directorcomment_lnr;
    public TextView PJ_DSC;// 评价描述

    public RelativeLayout presale_detail_applicantfedback;
    public LinearLayout presale_detail_applicantfedback_lnr;
    public TextView APPLY_PJ;// 满意度
    public TextView APPLY_PJMS;// 评价描述
    public TextView FEEDBACK;// 申请人反馈

    /**
     * Star ImageView ids in display order; setCommentStar lights the first n for a score of n, so
     * index i stands for star i+1. The click cases in onClick list the same ids and must stay in
     * step with these arrays.
     */
    private int[] PJ_LEVEL = new int[]{R.id.PJ_LEVEL1, R.id.PJ_LEVEL2, R.id.PJ_LEVEL3, R.id.PJ_LEVEL4, R.id.PJ_LEVEL5};// 开窗评价
    private int[] SQTD_NUM = new int[]{R.id.SQTD_NUM1, R.id.SQTD_NUM2, R.id.SQTD_NUM3, R.id.SQTD_NUM4, R.id.SQTD_NUM5};
    private int[] SQZB_NUM = new int[]{R.id.SQZB_NUM1, R.id.SQZB_NUM2, R.id.SQZB_NUM3, R.id.SQZB_NUM4, R.id.SQZB_NUM5};
    private int[] SQXG_NUM = new int[]{R.id.SQXG_NUM1, R.id.SQXG_NUM2, R.id.SQXG_NUM3, R.id.SQXG_NUM4, R.id.SQXG_NUM5};

	/*数据部分*/

    String toDoListNo = "";
    int step = 0; // 0:新增  1：编辑 2：审批 3：状态
    /**
     * Workflow commands set by handlerCMD; showOperPop lists their operName values and maps a
     * chosen popup index back to the same position in this list.
     */
    List<OperationCmd> cmds;
    /**
     * Set only by unBlockView, to the section container holding the first permitted field;
     * showOperPop and commit use it to decide whether and where to save before approving.
     */
    ViewGroup currentArea; // 当前操作区域

    /**
     * Holds the two dropdown definitions in a fixed order, ZC_LEVEL at index 0 and APPLY_PJ at
     * index 1, which the onSelect callback relies on.
     */
    ArrayList<SpinnerSelectedInfo> spinnerSelectList = new ArrayList<SpinnerSelectedInfo>();
    /**
     * Shared record state: clicks, pickers and dropdowns write into it, the save methods read from
     * it, and getPresaleSupportDetail replaces the whole object with the parsed server reply.
     */
    PresaleEntity currentEntity = new PresaleEntity();
    int selectContact = 0; // 0：提请售前顾问 ， 1：售前顾问

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_presale_detail, null);
        setContentView(rootView);
        // getIntentData runs before the view setup because setDefaultView branches on step and
        // fetches with APPLY_NO; views must be bound in initView before setDefaultView changes
        // their visibility.
        getIntentData();
        initHeaderView();
        initView();
        setDefaultView();
        // The option request runs alongside the detail request started in setDefaultView; the two
        // replies can arrive in either order.
        getFieldOptionFromService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getIntentData() {
        // getStringExtra returns null for an absent extra, so a new record starts with no
        // APPLY_NO, and a missing step defaults to 0, the new-record mode.
        currentEntity.APPLY_NO = getIntent().getStringExtra("APPLY_NO");
        step = getIntent().getIntExtra("step", 0);
        toDoListNo = getIntent().getStringExtra("toDoListNo");
    }

    public void initHeaderView() {
        // Builds the header: a back button, a title and the right-side action layout, whose three
        // children start hidden until setDefaultView or handlerCMD reveals one.
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("详情");
        rightContainer = headerLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(
                R.layout.approval_header_rightcontainer, null);// 右侧图标
        rightcontainer_fujian = (FrameLayout) rightContainerLayout
                .findViewById(R.id.approval_rightcontainer_fujian);// 附件
        rightcontainer_fujian.setVisibility(View.GONE);
        rightcontainer_approval = (ImageView) rightContainerLayout
                .findViewById(R.id.approval_rightcontainer_approval);// 审批
        // Opens the approval history for this record; the APPLY_NO is read at click time, so it
        // reflects whatever record has been loaded by then.
        rightcontainer_approval.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it5 = new Intent(PresaleSupportDetail.this,
                        ApprovalDetailSPActivity.class);
                it5.putExtra("title", "历史审批流程");
                it5.putExtra("righttext", "");
                it5.putExtra("module", "");
                it5.putExtra("pgmId", pgmId);
                it5.putExtra("tblNam", tblNam);
                it5.putExtra("pkValue", currentEntity.APPLY_NO);
                it5.putExtra("currentnode", "");
                startActivity(it5);
            }
        });
        rightcontainer_approval.setVisibility(View.GONE);
        rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);// 操作
        rightcontainer_operate.setVisibility(View.GONE);
        // The right-side layout is attached once here; later code only changes the visibility,
        // text and listener of its children.
        rightContainer.addView(rightContainerLayout);
    }

    public void initView() {
        presale_detail_scroll = (ScrollView) findViewById(R.id.presale_detail_scroll);

		/*售前申请*/
        presale_detail_apply_lnr = (LinearLayout) findViewById(R.id.presale_detail_apply_lnr);
        presale_detail_apply = (RelativeLayout) findViewById(R.id.presale_detail_apply);
        PROJ_NAME = (TextView) findViewById(R.id.PROJ_NAME);
        CRM_NAME = (TextView) findViewById(R.id.CRM_NAME);
        PROJ_ADD = (TextView) findViewById(R.id.PROJ_ADD);
        APPLY_TEL = (TextView) findViewById(R.id.APPLY_TEL);
        SUPP_CON_TAR1 = (CheckBox) findViewById(R.id.SUPP_CON_TAR1);
        SUPP_CON_TAR2 = (CheckBox) findViewById(R.id.SUPP_CON_TAR2);
        PLAN_BE_DPT = (TextView) findViewById(R.id.PLAN_BE_DPT);// 部门
        PLAN_BE_DTM = (TextView) findViewById(R.id.PLAN_BE_DTM);
        PLAN_EN_DTM = (TextView) findViewById(R.id.PLAN_EN_DTM);
        PDMG_NAME = (TextView) findViewById(R.id.PDMG_NAME);
        SUPP_CT_DES = (TextView) findViewById(R.id.SUPP_CT_DES);

		/*总监分派*/
        presale_detail_directordistribute_lnr = (LinearLayout) findViewById(R.id.presale_detail_directordistribute_lnr);
        presale_detail_directordistribute = (RelativeLayout) findViewById(R.id.presale_detail_directordistribute);
        ADVI_USR = (TextView) findViewById(R.id.ADVI_USR);// 售前顾问
        ZC_LEVEL = (TextView) findViewById(R.id.ZC_LEVEL);
        BID_PLAN_HC = (TextView) findViewById(R.id.BID_PLAN_HC);
        SCHE_PLAN_HC = (TextView) findViewById(R.id.SCHE_PLAN_HC);
        APBEG_DTM = (TextView) findViewById(R.id.APBEG_DTM);
        APEND_DTM = (TextView) findViewById(R.id.APEND_DTM);

		/*售前顾问总结*/
        presale_detail_advisersummary_lnr = (LinearLayout) findViewById(R.id.presale_detail_advisersummary_lnr);
        presale_detail_advisersummary = (RelativeLayout) findViewById(R.id.presale_detail_advisersummary);
        ACT_BE_DTM = (TextView) findViewById(R.id.ACT_BE_DTM);
        ACT_EN_DTM = (TextView) findViewById(R.id.ACT_EN_DTM);
        BID_ACT_HC = (TextView) findViewById(R.id.BID_ACT_HC);
        SCHE_ACT_HC = (TextView) findViewById(R.id.SCHE_ACT_HC);
        DOC_STATE1 = (CheckBox) findViewById(R.id.DOC_STATE1);
        DOC_STATE2 = (CheckBox) findViewById(R.id.DOC_STATE2);
        DOC_STATE3 = (CheckBox) findViewById(R.id.DOC_STATE3);
        SUMMARY = (TextView) findViewById(R.id.SUMMARY);

		/*总监评价*/
        presale_detail_directorcomment_lnr = (LinearLayout) findViewById(R.id.presale_detail_directorcomment_lnr);
        presale_detail_directorcomment = (RelativeLayout) findViewById(R.id.presale_detail_directorcomment);
        PJ_DSC = (TextView) findViewById(R.id.PJ_DSC);

		/*申请人反馈*/
        presale_detail_applicantfedback_lnr = (LinearLayout) findViewById(R.id.presale_detail_applicantfedback_lnr);
        presale_detail_applicantfedback = (RelativeLayout) findViewById(R.id.presale_detail_applicantfedback);
        APPLY_PJ = (TextView) findViewById(R.id.APPLY_PJ);
        APPLY_PJMS = (TextView) findViewById(R.id.APPLY_PJMS);
        FEEDBACK = (TextView) findViewById(R.id.FEEDBACK);

        // Defaults the department to the user's own name and number; for any non-zero step the
        // loaded record replaces currentEntity, and the department picker can also replace both.
        PLAN_BE_DPT.setText(Utils.getCstName());// 默认填入部门
        currentEntity.APPLY_DEPT_NO = Utils.getCstNo();
        // Listeners are attached only after every view above is bound, since setViewListener
        // dereferences each of them.
        setViewListener();
    }

    private void setViewListener() {
        // Section headers and picker fields all route to this activity's onClick, which switches
        // on the clicked view's id.
        presale_detail_apply.setOnClickListener(this);// 售前申请
        PROJ_NAME.setOnClickListener(this);
        PLAN_BE_DPT.setOnClickListener(this);
        PLAN_BE_DTM.setOnClickListener(this);
        PLAN_EN_DTM.setOnClickListener(this);
        PDMG_NAME.setOnClickListener(this);

        presale_detail_directordistribute.setOnClickListener(this);// 总监分派
        ADVI_USR.setOnClickListener(this);
        APBEG_DTM.setOnClickListener(this);
        APEND_DTM.setOnClickListener(this);

        presale_detail_advisersummary.setOnClickListener(this);// 售前顾问总结
        ACT_BE_DTM.setOnClickListener(this);
        ACT_EN_DTM.setOnClickListener(this);

        presale_detail_directorcomment.setOnClickListener(this);// 总监评价
        // Every star image of every rating row gets the same listener; onClick turns its id into a
        // score for the matching entity field.
        for (int id : PJ_LEVEL) {
            findViewById(id).setOnClickListener(this);
        }

        presale_detail_applicantfedback.setOnClickListener(this);// 申请人反馈
        for (int id : SQTD_NUM) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : SQZB_NUM) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : SQXG_NUM) {
            findViewById(id).setOnClickListener(this);
        }

        // Re-checks the expected date range whenever either end changes, passing true when the
        // start changed and false when the end changed. The setText calls in updateView also fire
        // these watchers.
        PLAN_BE_DTM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkPreStartToEndDate(PresaleSupportDetail.this, PLAN_BE_DTM, PLAN_EN_DTM, true);
            }
        });

        PLAN_EN_DTM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkPreStartToEndDate(PresaleSupportDetail.this, PLAN_BE_DTM, PLAN_EN_DTM, false);
            }
        });
    }

    /**
     * 默认状态
     */
    private void setDefaultView() {
        // Starts from a fully collapsed page. hideAllView passes show=false, which short-circuits
        // before currentEntity.APPLY_USR is read, so no entity field is touched before the record
        // arrives.
        hideAllView(); // 都不可见
        // New and edit modes expose only the application section, and the header text is wired to
        // addPresaleSupport under the label for submit.
        if (step == 0 || step == 1) {// 新增 || 编辑
            presale_detail_apply_lnr.setVisibility(View.VISIBLE);// 可编辑
            rightcontainer_operate.setVisibility(View.VISIBLE);// 加载操作项
            rightcontainer_operate.setText("提交");// 显示操作项
            rightcontainer_operate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPresaleSupport();// 加载操作事件
                }
            });
        } else if (step == 2) {// 审批
            // Approval mode disables every leaf field first; the workflow reply later re-enables
            // just the fields the current step allows.
            blockAllView();
            rightcontainer_approval.setVisibility(View.VISIBLE);// 显示审批流程
        }
        // Step 0 has no record to load; steps 1 to 3 fetch it, and step 3 stays collapsed until
        // the load finishes and showAllView runs.
        if (step != 0) {
            getPresaleSupportDetail();// 请求布局内容
        }
    }

    /**
     * 显示所有
     */
    private void showAllView() {
        // Expands all sections for reading. The feedback section appears only for the applicant,
        // matched by APPLY_USR against the logged-in user id, or when authority is "1";
        // handlerArrow then turns each icon to match.
        showToolView(5, true);
        presale_detail_apply_lnr.setVisibility(View.VISIBLE);
        presale_detail_directordistribute_lnr.setVisibility(View.VISIBLE);
        presale_detail_advisersummary_lnr.setVisibility(View.VISIBLE);
        presale_detail_directorcomment_lnr.setVisibility(View.VISIBLE);
        if (currentEntity.APPLY_USR.equals(App.ctx.getUserId_2()) || currentEntity.authority.equals("1")) {
            presale_detail_applicantfedback_lnr.setVisibility(View.VISIBLE);
        } else {
            presale_detail_applicantfedback_lnr.setVisibility(View.GONE);
        }
        handlerArrow();
    }

    /**
     * 隐藏全部
     */
    private void hideAllView() {
        // Collapses every section and hides every header, then resets the arrows so they agree
        // with the collapsed state.
        showToolView(5, false);
        presale_detail_apply_lnr.setVisibility(View.GONE);
        presale_detail_directordistribute_lnr.setVisibility(View.GONE);
        presale_detail_advisersummary_lnr.setVisibility(View.GONE);
        presale_detail_directorcomment_lnr.setVisibility(View.GONE);
        presale_detail_applicantfedback_lnr.setVisibility(View.GONE);
        handlerArrow();
    }

    /**
     * Shows or hides section headers cumulatively by stage: pos 0 or 1 reaches only the
     * application header, 2 adds director assignment, 3 the adviser summary, 4 the director rating
     * and 5 the feedback header. For example pos 3 changes the first three headers and leaves the
     * last two as they were. When showing, the feedback header also needs the applicant or
     * authority check; when hiding it is hidden without that check.
     */
    private void showToolView(int pos, boolean show) {
        if (pos >= 0) {
            presale_detail_apply.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (pos >= 2) {
            presale_detail_directordistribute.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (pos >= 3) {
            presale_detail_advisersummary.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (pos >= 4) {
            presale_detail_directorcomment.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (pos >= 5) {
            if (show && (currentEntity.APPLY_USR.equals(App.ctx.getUserId_2()) || currentEntity.authority.equals("1"))) {
                presale_detail_applicantfedback.setVisibility(View.VISIBLE);
            } else {
                presale_detail_applicantfedback.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click, but only the department case uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Each star click stores its score as a string and redraws that row; PJ_LEVEL1 to
            // PJ_LEVEL5 give scores "1" to "5".
            case R.id.PJ_LEVEL1://开窗评价
                currentEntity.PJ_LEVEL = "1";
                setCommentStar(PJ_LEVEL, currentEntity.PJ_LEVEL);
                break;
            case R.id.PJ_LEVEL2:
                currentEntity.PJ_LEVEL = "2";
                setCommentStar(PJ_LEVEL, currentEntity.PJ_LEVEL);
                break;
            case R.id.PJ_LEVEL3:
                currentEntity.PJ_LEVEL = "3";
                setCommentStar(PJ_LEVEL, currentEntity.PJ_LEVEL);
                break;
            case R.id.PJ_LEVEL4:
                currentEntity.PJ_LEVEL = "4";
                setCommentStar(PJ_LEVEL, currentEntity.PJ_LEVEL);
                break;
            case R.id.PJ_LEVEL5:
                currentEntity.PJ_LEVEL = "5";
                setCommentStar(PJ_LEVEL, currentEntity.PJ_LEVEL);
                break;

            case R.id.presale_detail_apply: //售前申请
                // A header click flips its container between GONE and VISIBLE and then turns the
                // arrow from the new state: collapsing to GONE rotates the icon to 180 degrees,
                // expanding returns it to 0.
                presale_detail_apply_lnr.setVisibility(presale_detail_apply_lnr.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                toggle(((ImageView) findViewById(R.id.presale_detail_apply_icon)), presale_detail_apply_lnr.getVisibility()==View.GONE);
                break;
            case R.id.PROJ_NAME: // 销售机会
                choseXsjh();
                break;
            case R.id.PLAN_BE_DPT: // 部门
                intent.setClass(PresaleSupportDetail.this, OrgSelectList.class);
                // Opens the organisation list starting from the user's org at level "0"; the
                // picked department returns under REQUEST_DEPT.
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", "所属部门");
                startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.PLAN_BE_DTM: // 期望开始时间
                DateTimeChooseView.getInstance().pickDate(this, PLAN_BE_DTM);
                break;
            case R.id.PLAN_EN_DTM: // 期望结束时间
                DateTimeChooseView.getInstance().pickDate(this, PLAN_EN_DTM);
                break;
            case R.id.PDMG_NAME: // 提请售前顾问
                // Both person fields share one picker screen and one request code, so
                // selectContact records which field the result should fill.
                selectContact = 0;
                choseContact("选择期望销售顾问");
                break;

            case R.id.presale_detail_directordistribute: // 总监分派
                presale_detail_directordistribute_lnr.setVisibility(presale_detail_directordistribute_lnr.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                toggle(((ImageView) findViewById(R.id.presale_detail_directordistribute_icon)), presale_detail_directordistribute_lnr.getVisibility()==View.GONE);
                break;
            case R.id.ADVI_USR: // 售前顾问
                // Marks the result as the assigned adviser, stored in ADVI_USR_ID and ADVI_USR.
                selectContact = 1;
                choseContact("选择销售顾问");
                break;
            case R.id.APBEG_DTM: // 计划开始时间
                DateTimeChooseView.getInstance().pickDate(this, APBEG_DTM);
                break;
            case R.id.APEND_DTM: // 计划结束时间
                DateTimeChooseView.getInstance().pickDate(this, APEND_DTM);
                break;

            case R.id.presale_detail_advisersummary: // 售前顾问总结
                presale_detail_advisersummary_lnr.setVisibility(presale_detail_advisersummary_lnr.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                toggle(((ImageView) findViewById(R.id.presale_detail_advisersummary_icon)), presale_detail_advisersummary_lnr.getVisibility()==View.GONE);
                break;
            case R.id.ACT_BE_DTM: // 实际开始时间
                DateTimeChooseView.getInstance().pickDate(this, ACT_BE_DTM);
                break;
            case R.id.ACT_EN_DTM: // 实际结束时间
                DateTimeChooseView.getInstance().pickDate(this, ACT_EN_DTM);
                break;

            case R.id.presale_detail_directorcomment: // 总监评价
                presale_detail_directorcomment_lnr.setVisibility(presale_detail_directorcomment_lnr.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                toggle(((ImageView) findViewById(R.id.presale_detail_directorcomment_icon)), presale_detail_directorcomment_lnr.getVisibility()==View.GONE);
                break;

            case R.id.presale_detail_applicantfedback: // 申请人反馈
                presale_detail_applicantfedback_lnr.setVisibility(presale_detail_applicantfedback_lnr.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                toggle(((ImageView) findViewById(R.id.presale_detail_applicantfedback_icon)), presale_detail_applicantfedback_lnr.getVisibility()==View.GONE);
                break;
            // Feedback ratings work like PJ_LEVEL: each of the three rows writes its own entity
            // field (SQTD_NUM, SQZB_NUM or SQXG_NUM) and redraws only its own stars.
            case R.id.SQTD_NUM1: // 态度
                currentEntity.SQTD_NUM = "1";
                setCommentStar(SQTD_NUM, currentEntity.SQTD_NUM);
                break;
            case R.id.SQTD_NUM2:
                currentEntity.SQTD_NUM = "2";
                setCommentStar(SQTD_NUM, currentEntity.SQTD_NUM);
                break;
            case R.id.SQTD_NUM3:
                currentEntity.SQTD_NUM = "3";
                setCommentStar(SQTD_NUM, currentEntity.SQTD_NUM);
                break;
            case R.id.SQTD_NUM4:
                currentEntity.SQTD_NUM = "4";
                setCommentStar(SQTD_NUM, currentEntity.SQTD_NUM);
                break;
            case R.id.SQTD_NUM5:
                currentEntity.SQTD_NUM = "5";
                setCommentStar(SQTD_NUM, currentEntity.SQTD_NUM);
                break;

            case R.id.SQZB_NUM1: //售前准备
                currentEntity.SQZB_NUM = "1";
                setCommentStar(SQZB_NUM, currentEntity.SQZB_NUM);
                break;
            case R.id.SQZB_NUM2:
                currentEntity.SQZB_NUM = "2";
                setCommentStar(SQZB_NUM, currentEntity.SQZB_NUM);
                break;
            case R.id.SQZB_NUM3:
                currentEntity.SQZB_NUM = "3";
                setCommentStar(SQZB_NUM, currentEntity.SQZB_NUM);
                break;
            case R.id.SQZB_NUM4:
                currentEntity.SQZB_NUM = "4";
                setCommentStar(SQZB_NUM, currentEntity.SQZB_NUM);
                break;
            case R.id.SQZB_NUM5:
                currentEntity.SQZB_NUM = "5";
                setCommentStar(SQZB_NUM, currentEntity.SQZB_NUM);
                break;

            case R.id.SQXG_NUM1: // 售前效果
                currentEntity.SQXG_NUM = "1";
                setCommentStar(SQXG_NUM, currentEntity.SQXG_NUM);
                break;
            case R.id.SQXG_NUM2:
                currentEntity.SQXG_NUM = "2";
                setCommentStar(SQXG_NUM, currentEntity.SQXG_NUM);
                break;
            case R.id.SQXG_NUM3:
                currentEntity.SQXG_NUM = "3";
                setCommentStar(SQXG_NUM, currentEntity.SQXG_NUM);
                break;
            case R.id.SQXG_NUM4:
                currentEntity.SQXG_NUM = "4";
                setCommentStar(SQXG_NUM, currentEntity.SQXG_NUM);
                break;
            case R.id.SQXG_NUM5:
                currentEntity.SQXG_NUM = "5";
                setCommentStar(SQXG_NUM, currentEntity.SQXG_NUM);
                break;
        }
    }

    /**
     * Draws a score as lit stars: the first num images get the pressed drawable and the rest the
     * normal one, so "3" lights ids[0] to ids[2] and clears ids[3] and ids[4]. An empty or null
     * score leaves the row unchanged, a score of 5 or more lights all five, and a non-numeric
     * score makes parseInt throw.
     */
    private void setCommentStar(int[] ids, String num) {
        if (!TextUtils.isEmpty(num)) {
            int pos = Integer.parseInt(num);
            for (int i = 0; i < ids.length; i++) {
                if (i < pos)
                    ((ImageView) findViewById(ids[i])).setImageResource(R.drawable.event_star_pressed);
                else
                    ((ImageView) findViewById(ids[i])).setImageResource(R.drawable.event_star_normal);
            }
        }
    }

    /**
     * 选择销售机会
     */
    private void choseXsjh() {
        // The chosen opportunity comes back under REQUEST_XSJH with the extras no, name, crmno and
        // clientcompanyname.
        Intent intent = new Intent();
        intent.setClass(PresaleSupportDetail.this, SelectSaleOpportActivity.class);
        intent.putExtra("crmno", "");
        startActivityForResult(intent, REQUEST_XSJH);
    }

    /**
     * 选择售前顾问
     */
    private void choseContact(String title) {
        // Opens the person picker with type 1 and the given title; the caller sets selectContact
        // first so onActivityResult knows which field to fill.
        Intent intent3 = new Intent(PresaleSupportDetail.this,
                SelectPersonActivity.class);
        intent3.putExtra("type", 1);
        intent3.putExtra("title", title);
        startActivityForResult(intent3, REQUEST_CONTACT);
    }

    /**
     * 处理销售机会、人员、部门的选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results with no data leave the page unchanged.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case REQUEST_XSJH:
                    // An opportunity brings its customer with it, so project and customer fields
                    // update together; PROJ_NO is the value the submit check requires.
                    currentEntity.PROJ_NO = bundle.getString("no");
                    currentEntity.PROJ_NAME = bundle.getString("name");
                    currentEntity.CRM_NO = bundle.getString("crmno");
                    currentEntity.CRM_NAME = bundle.getString("clientcompanyname");
                    PROJ_NAME.setText(currentEntity.PROJ_NAME);
                    CRM_NAME.setText(currentEntity.CRM_NAME);
                    break;
                case REQUEST_CONTACT:
                    if (selectContact == 0) {
                        // Only the first selected person is used. The picker returns parallel id
                        // and name lists: the id is kept for submission, the name is shown.
                        currentEntity.PDMG_ID = bundle.getStringArrayList("userids").get(0);
                        currentEntity.PDMG_NAME = bundle.getStringArrayList("usernames").get(0);
                        PDMG_NAME.setText(currentEntity.PDMG_NAME);
                    } else if (selectContact == 1) {
                        currentEntity.ADVI_USR_ID = bundle.getStringArrayList("userids").get(0);
                        currentEntity.ADVI_USR = bundle.getStringArrayList("usernames").get(0);
                        ADVI_USR.setText(currentEntity.ADVI_USR);
                    }
                    break;
                case REQUEST_DEPT: // 部门
                    // The department number is what addPresaleSupport sends as APPLY_DEPT_NO; the
                    // name is only displayed.
                    currentEntity.APPLY_DEPT_NO = bundle.getString("deptno");
                    currentEntity.APPLY_DEPT_NAME = bundle.getString("deptname");
                    PLAN_BE_DPT.setText(currentEntity.APPLY_DEPT_NAME);
                    break;
            }
        }
    }

    /**
     * Pushes the loaded entity into every view. Dates are shown through DateUtil.getDateForMinute,
     * and each checkbox group is set only when its code string is non-empty, so a missing value
     * leaves the boxes as they were.
     */
    private void updateView() {
        PROJ_NAME.setText(currentEntity.PROJ_NAME);// 项目名称
        CRM_NAME.setText(currentEntity.CRM_NAME);
        PROJ_ADD.setText(currentEntity.PROJ_ADD);// 售前地点
        APPLY_TEL.setText(currentEntity.APPLY_TEL);// 联系方式
        // SUPP_CON_TAR holds the comma-joined codes built by addPresaleSupport: "A,B" checks both
        // boxes, "B" checks only the second.
        if (!TextUtils.isEmpty(currentEntity.SUPP_CON_TAR)) {// 合同目标 A
            SUPP_CON_TAR1.setChecked(currentEntity.SUPP_CON_TAR.contains("A"));
            SUPP_CON_TAR2.setChecked(currentEntity.SUPP_CON_TAR.contains("B"));
        }
        PLAN_BE_DPT.setText(currentEntity.APPLY_DEPT_NAME);// 部门
        PLAN_BE_DTM.setText(DateUtil.getDateForMinute(currentEntity.PLAN_BE_DTM));// 期望开始时间
        PLAN_EN_DTM.setText(DateUtil.getDateForMinute(currentEntity.PLAN_EN_DTM));//期望结束时间
        PDMG_NAME.setText(currentEntity.PDMG_NAME);//提请售前顾问
        SUPP_CT_DES.setText(currentEntity.SUPP_CT_DES);//支持内容及目标

        ADVI_USR.setText(currentEntity.ADVI_USR);// 售前顾问
        if (!TextUtils.isEmpty(currentEntity.ZC_LEVEL)) {// 支持等级
            // The view shows SplitUtil.getNameBy1's part of the loaded value, and the entity field
            // is overwritten with getIdBy1's part, which is what ennableDirectorDistribute checks
            // and directorDistribute sends.
            ZC_LEVEL.setText(SplitUtil.getNameBy1(currentEntity.ZC_LEVEL));
            currentEntity.ZC_LEVEL = SplitUtil.getIdBy1(currentEntity.ZC_LEVEL);
        }
        BID_PLAN_HC.setText(currentEntity.BID_PLAN_HC);// 计划投标工时
        SCHE_PLAN_HC.setText(currentEntity.SCHE_PLAN_HC);// 计划方案工时
        APBEG_DTM.setText(DateUtil.getDateForMinute(currentEntity.APBEG_DTM));// 计划开始时间
        APEND_DTM.setText(DateUtil.getDateForMinute(currentEntity.APEND_DTM));// 计划结束时间

        ACT_BE_DTM.setText(DateUtil.getDateForMinute(currentEntity.ACT_BE_DTM));// 实际开始时间
        ACT_EN_DTM.setText(DateUtil.getDateForMinute(currentEntity.ACT_EN_DTM));// 实际结束时间
        BID_ACT_HC.setText(currentEntity.BID_ACT_HC);// 投标工时
        SCHE_ACT_HC.setText(currentEntity.SCHE_ACT_HC);// 方案工时
        if (!TextUtils.isEmpty(currentEntity.DOC_STATE)) {// 投标/方案完成状态
            // Codes P, S and 3 map to the three completion boxes, the same codes adviserSummary
            // joins on save.
            DOC_STATE1.setChecked(currentEntity.DOC_STATE.contains("P"));
            DOC_STATE2.setChecked(currentEntity.DOC_STATE.contains("S"));
            DOC_STATE3.setChecked(currentEntity.DOC_STATE.contains("3"));
        }
        SUMMARY.setText(currentEntity.SUMMARY);// 售前总结

        PJ_DSC.setText(currentEntity.PJ_DSC);// 评价描述
        // Redraws the director rating stars from the stored score; an empty score leaves them
        // unlit as laid out.
        setCommentStar(PJ_LEVEL, currentEntity.PJ_LEVEL);

        if (!TextUtils.isEmpty(currentEntity.APPLY_PJ)) {// 满意度
            // Same split as ZC_LEVEL: the label is shown and the entity keeps the id part that
            // applicantFedback sends.
            APPLY_PJ.setText(SplitUtil.getNameBy1(currentEntity.APPLY_PJ));
            currentEntity.APPLY_PJ = SplitUtil.getIdBy1(currentEntity.APPLY_PJ);
        }
        setCommentStar(SQTD_NUM, currentEntity.SQTD_NUM);
        setCommentStar(SQZB_NUM, currentEntity.SQZB_NUM);
        setCommentStar(SQXG_NUM, currentEntity.SQXG_NUM);
        APPLY_PJMS.setText(currentEntity.APPLY_PJMS);
        FEEDBACK.setText(currentEntity.FEEDBACK);
    }

    /**
     * 获取下拉选项内容
     */
    private void getFieldOptionFromService() {
        // Requests the choice lists for ZC_LEVEL and APPLY_PJ of table YXAPPLYMST, using the
        // table@@field, comma-separated form in the request body.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tblfields", "YXAPPLYMST@@ZC_LEVEL,YXAPPLYMST@@APPLY_PJ");// 对象@@字段名1,对象@@字段名2....
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getFieldOption"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("DynamicMessageActivity", "response = " + responseInfo.result);
                        // The reply is handed to parseFieldOptionResponse, which builds both
                        // dropdowns from it.
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    // A failed option request is reported, and the support level and satisfaction
                    // dropdowns stay empty.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Expects an object YXAPPLYMST holding arrays ZC_LEVEL and APPLY_PJ of value/label pairs. Each
     * value goes to no_results and each label to name_results at the same index; optString gives
     * "" for a missing pair member. A missing key or array throws, the exception is printed, and
     * the dropdowns are never initialised; an empty body returns early.
     */
    private void parseFieldOptionResponse(String result) {
        if (TextUtils.isEmpty(result)) return;
        try {
            // Cleared first so a repeated call does not append a second pair of definitions and
            // shift the indices onSelect relies on.
            spinnerSelectList.clear();
            SpinnerSelectedInfo ZC_LEVEL_spinner = new SpinnerSelectedInfo("ZC_LEVEL", ZC_LEVEL);
            SpinnerSelectedInfo APPLY_PJ_spinner = new SpinnerSelectedInfo("APPLY_PJ", APPLY_PJ);

            JSONObject jsonObjectYXAPPLYMST = new JSONObject(result)
                    .getJSONObject("YXAPPLYMST");

            JSONArray jsonArrayZC_LEVEL = jsonObjectYXAPPLYMST.getJSONArray("ZC_LEVEL");
            for (int i = 0; i < jsonArrayZC_LEVEL.length(); i++) {
                JSONObject temp = jsonArrayZC_LEVEL.getJSONObject(i);
                ZC_LEVEL_spinner.no_results.add(temp.optString("value"));
                ZC_LEVEL_spinner.name_results.add(temp.optString("label"));
            }
            JSONArray jsonArrayAPPLY_PJ = jsonObjectYXAPPLYMST.getJSONArray("APPLY_PJ");
            for (int i = 0; i < jsonArrayAPPLY_PJ.length(); i++) {
                JSONObject temp = jsonArrayAPPLY_PJ.getJSONObject(i);
                APPLY_PJ_spinner.no_results.add(temp.optString("value"));
                APPLY_PJ_spinner.name_results.add(temp.optString("label"));
            }

            // Add order fixes the positions onSelect receives: 0 for ZC_LEVEL, 1 for APPLY_PJ.
            spinnerSelectList.add(ZC_LEVEL_spinner);
            spinnerSelectList.add(APPLY_PJ_spinner);
            SpinnerValue spinnerValue = new SpinnerValue(this, spinnerSelectList);
            spinnerValue.setCallBack(new SpinnerValue.ValueCallBack() {
                @Override
                public void handlerDate() {

                }

                @Override
                public void onSelect(int position, int select) {
                    if (position == 0) {
                        currentEntity.ZC_LEVEL = spinnerSelectList.get(position).no_results.get(select);
                        Log.e("1111", " -- " + currentEntity.ZC_LEVEL);
                    } else {
                        currentEntity.APPLY_PJ = spinnerSelectList.get(position).no_results.get(select);
                    }
                }
            });
            spinnerValue.initSpinnerView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化审批流程按钮
     */
    private void getFlowCommands() {
        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmId;
        req.tblNam = tblNam;
        req.pkValue = currentEntity.APPLY_NO;
        req.toDoListNo = toDoListNo;
        workflow.getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    handlerCMD(workflowOprRes);
                }
            }
        });
    }

    /**
     * 处理流程按钮
     *
     * @param oprRes
     */
    private void handlerCMD(WorkflowOprRes oprRes) {
        // unBlockView runs first because it sets currentArea, which the operate popup later needs
        // for save commands.
        unBlockView(oprRes.getOprFlds());// 显示可操作区域
        cmds = oprRes.arys;
        // With no commands there is nothing to operate, so the record is only expanded for
        // reading; otherwise the header text opens the command popup.
        if (cmds == null || cmds.size() == 0) { // 全部都可以显示
            showAllView();// 显示所有区域
        } else {
            rightcontainer_operate.setVisibility(View.VISIBLE);// 加载操作项
            rightcontainer_operate.setText("操作");// 加载操作项
            rightcontainer_operate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOperPop();
                }
            });
        }
    }

    /**
     * Only the four later sections have a save call. Any other currentArea id sends no save
     * request and goes straight to approval.
     */
    private void commit(OperationCmd cmd) {
        if (currentArea != null) {
            switch (currentArea.getId()) {
                case R.id.presale_detail_directordistribute_lnr: // 总监分派
                    directorDistribute(cmd);
                    break;
                case R.id.presale_detail_advisersummary_lnr: // 售前顾问总结
                    adviserSummary(cmd);
                    break;
                case R.id.presale_detail_directorcomment_lnr: // 总监评价
                    directorComment(cmd);
                    break;
                case R.id.presale_detail_applicantfedback_lnr: // 申请人反馈
                    applicantFedback(cmd);
                    break;
                default:
                    jumpApproval(cmd);
                    break;
            }
        }
    }

    /**
     * 显示操作菜单
     */
    private void showOperPop() {
        List<String> operNames = new ArrayList<String>();
        // The names are built in the same order as cmds, so popup item i is command i.
        for (OperationCmd cmd : cmds) {
            operNames.add(cmd.operName);
        }
        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(PresaleSupportDetail.this, headerLayout, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                OperationCmd cmd = cmds.get(i);
                // operTyp 12 and 95 end the workflow directly with their own label; 00 saves the
                // current section first through commit; anything else, or 00 with no currentArea,
                // goes to ApprovalActivity without saving.
                if ("12".equals(cmd.operTyp)) {
                    stopWorkflow("强制结束", cmd.operTyp);
                } else if ("95".equals(cmd.operTyp)) {
                    stopWorkflow("结束流程", cmd.operTyp);
                } else if ("00".equals(cmd.operTyp) && currentArea != null) {
                    commit(cmd);
                } else {
                    jumpApproval(cmd);
                }
            }
        });
    }

    /**
     * 跳转审批页面
     *
     * @param cmd
     */
    private void jumpApproval(OperationCmd cmd) {
        Intent intent = new Intent(this, ApprovalActivity.class);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", currentEntity.APPLY_NO);
        intent.putExtra("OperationCmd", cmd);
        intent.putExtra("approveNode", "");
        intent.putExtra("module", PresaleSupportList.class.getName());
        intent.putExtra("toDoListNo", toDoListNo);
        startActivityForResult(intent, 0);
    }

    /**
     * 结束工作流
     */
    private void stopWorkflow(final String oprName, String oprTyp) {
        // Sends the ending operation code straight to the workflow engine. A reply containing
        // "true" counts as success and closes this screen; any other reply shows the label with
        // the failure word, and an exception shows the generic request failure text.
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId; // 提交到的流程引擎表单码
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = currentEntity.APPLY_NO;
        workflowReq.operTyp = oprTyp;// 流程引擎操作码
        workflowReq.toDoListNo = toDoListNo;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                closeProgressDialog();
                if (e == null) {
                    if (result.contains("true")) {
                        Utils.showCustomToast(PresaleSupportDetail.this, oprName + "成功");
                        finish();
                    } else
                        Utils.showCustomToast(PresaleSupportDetail.this, oprName + "失败");
                } else {
                    Utils.showCustomToast(PresaleSupportDetail.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * 显示页面
     * oprFlds为空  显示所有
     */
    private void unBlockView(List<String> oprFlds) {
        // invalidView restyles the fields the user may not edit before any permitted field is
        // re-enabled.
        invalidView(presale_detail_scroll, oprFlds); // 处理隐藏显示
        // No permitted fields means a read-only review, so every section is expanded.
        if (oprFlds == null || oprFlds.size() == 0) {
            showAllView();// 显示所有区域
        } else {
            View posView = null;
            // Stops at the first tag that has a view in the layout; tags with no matching view are
            // skipped.
            for (int i = 0; posView == null && i < oprFlds.size(); i++) {
                posView = rootView.findViewWithTag(oprFlds.get(i));
            }
            if (posView != null) { // 当前显示区域
                // The section is taken as the tagged view's grandparent, so a permitted field has
                // to sit inside a row that sits directly in a section container; a field nested
                // deeper would give a different group.
                currentArea = (ViewGroup) ((ViewGroup) posView.getParent()).getParent();
                // pos defaults to 1 for the application section or any unmatched group and tells
                // showToolView how many headers to reveal; a director rating field, for example,
                // gives pos 4 and shows the first four headers.
                int pos = 1;
                switch (currentArea.getId()) {
                    case R.id.presale_detail_directordistribute_lnr: // 总监分派
                        pos = 2;
                        break;
                    case R.id.presale_detail_advisersummary_lnr: // 售前顾问总结
                        pos = 3;
                        break;
                    case R.id.presale_detail_directorcomment_lnr: // 总监评价
                        pos = 4;
                        break;
                    case R.id.presale_detail_applicantfedback_lnr: // 申请人反馈
                        pos = 5;
                        break;
                }
                showToolView(pos, true);
                // Only the current section's fields are expanded; earlier sections show just their
                // headers.
                currentArea.setVisibility(View.VISIBLE);
                handlerArrow();// 处理箭头
                // Every permitted tag is re-enabled, not only those inside currentArea; a tagged
                // group has only its direct children enabled.
                for (String tag : oprFlds) {
                    Log.e("tag", tag);
                    View view = rootView.findViewWithTag(tag);
                    if (view != null && view instanceof ViewGroup) {
                        unBlockChildView((ViewGroup) view);
                    } else if (view != null) view.setEnabled(true);
                }
            }
        }
    }

    /**
     * Enables direct children only; anything nested deeper stays disabled from blockChildView.
     */
    private void unBlockChildView(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            parentView.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * 编辑处理
     * 灰化所有区域
     */
    private void blockAllView() {
        // Disables the leaf views of all five sections, leaving section headers clickable since
        // they sit outside these containers.
        blockChildView(presale_detail_apply_lnr);
        blockChildView(presale_detail_directordistribute_lnr);
        blockChildView(presale_detail_advisersummary_lnr);
        blockChildView(presale_detail_directorcomment_lnr);
        blockChildView(presale_detail_applicantfedback_lnr);
    }

    /**
     * Recurses through nested groups and disables only non-group leaves; the groups themselves
     * keep their enabled state.
     */
    private void blockChildView(ViewGroup parentView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) instanceof ViewGroup)
                blockChildView((ViewGroup) parentView.getChildAt(i));
            else
                parentView.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * 提交策略
     */
    private boolean ennableAddPresaleSupport() {
        // Checks required fields in a fixed order and stops at the first gap with its own toast,
        // so one message appears per attempt. The opportunity is judged by PROJ_NO in the entity,
        // the rest by trimmed view text; contract targets and the proposed adviser are not
        // required.
        boolean result = true;
        if (TextUtils.isEmpty(currentEntity.PROJ_NO)) {
            Toast.makeText(this, "请选择销售机会", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (PROJ_ADD.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入售前地点", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (APPLY_TEL.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (PLAN_BE_DPT.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择申请部门", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (PLAN_BE_DTM.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择期望开始时间", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (PLAN_EN_DTM.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择期望结束时间", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (SUPP_CT_DES.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入支持内容及目标", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    /**
     * 新增
     */
    private void addPresaleSupport() {
        if (ennableAddPresaleSupport()) {
            // The progress dialog opens only after validation passes, and both callbacks close it
            // before doing anything else.
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("APPLY_NO", currentEntity.APPLY_NO);// 申请编号
            params.addBodyParameter("PROJ_NO", currentEntity.PROJ_NO);// 销售机会编号
            params.addBodyParameter("CRM_NO", currentEntity.CRM_NO);//客户编号
            params.addBodyParameter("PROJ_ADD", PROJ_ADD.getText().toString());// 售前地点
            params.addBodyParameter("APPLY_TEL", APPLY_TEL.getText().toString());// 联系方式
            // Joins the checked targets with commas and drops the last one: both checked gives
            // "A,B," and then "A,B", only the second gives "B", and neither gives an empty string.
            String s="";
            if (SUPP_CON_TAR1.isChecked()) s+="A,";
            if (SUPP_CON_TAR2.isChecked()) s+="B,";
            if (!TextUtils.isEmpty(s)) s=s.substring(0,s.length()-1);
            params.addBodyParameter("SUPP_CON_TAR", s);// 合同目标
            params.addBodyParameter("APPLY_DEPT_NO", currentEntity.APPLY_DEPT_NO);// 申请人部门
            params.addBodyParameter("PLAN_BE_DTM", PLAN_BE_DTM.getText().toString());//期望开始时间
            params.addBodyParameter("PLAN_EN_DTM", PLAN_EN_DTM.getText().toString());//期望结束时间
            params.addBodyParameter("PDMG_ID", currentEntity.PDMG_ID);     //提请售前顾问
            params.addBodyParameter("SUPP_CT_DES", SUPP_CT_DES.getText().toString());// 支持内容及目标
            //进行日志输出
            HttpRequestLog.e("request", App.ctx.getUrl("addPresaleSupport"), params);
            // The reply is parsed as JSON; when its result field contains "success", WorkFlowUtil
            // takes over with the APPLY_NO the server returned rather than the local one, and
            // shows the next workflow commands. Any other result or a parse error shows the submit
            // failure toast.
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addPresaleSupport"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    Log.e("result", "response = " + responseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String result = jsonObject.optString("result");
                        String pkValue = jsonObject.optString("APPLY_NO");
                        if (result.contains("success")) { //success

                            String module = PresaleSupportList.class.getName();

                            WorkFlowUtil util = new WorkFlowUtil(PresaleSupportDetail.this, headerLayout, pgmId, tblNam, pkValue, module, "");
                            util.ShowCommandAndJump();

                        } else {
                            Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取详情
     */
    private void getPresaleSupportDetail() {
        // Loads the record for APPLY_NO and, once it arrives, continues by step.
        showProgressDialog("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("APPLY_NO", currentEntity.APPLY_NO);// 申请编号
        //进行日志输出
        HttpRequestLog.e("request", App.ctx.getUrl("getPresaleSupportDetail"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPresaleSupportDetail"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                Log.e("result", "response = " + responseInfo.result);
                try {
                    // Success is a substring test on the raw body, checked before parsing. Parse
                    // errors are printed and reported, and the progress dialog is already closed.
                    if (responseInfo.result.contains("success")) { //success
                        // fastjson builds a new PresaleEntity, so every value set before the load,
                        // such as the default department, is replaced by the server's.
                        currentEntity = JSON.parseObject(responseInfo.result, PresaleEntity.class);
                        updateView();
                        // Step 1 stops here with only the editable application section open; step
                        // 2 fetches the workflow permissions; step 3 expands every section for
                        // viewing.
                        if (step == 2) {
                            getFlowCommands(); // 判断流程状态
                        } else if (step == 3) {
                            showAllView();
                        }
                    } else {
                        Toast.makeText(PresaleSupportDetail.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PresaleSupportDetail.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 总监分派
     */
    private boolean ennableDirectorDistribute() {
        // ZC_LEVEL is checked on the entity because the dropdown stores its value there while the
        // TextView shows the label; the planned hours are optional.
        boolean result = true;
        if (ADVI_USR.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入售前顾问", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (TextUtils.isEmpty(currentEntity.ZC_LEVEL)) {
            Toast.makeText(this, "请选择支持等级", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (APBEG_DTM.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择计划开始时间", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (APEND_DTM.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择计划结束时间", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    private void directorDistribute(final OperationCmd cmd) {
        if (ennableDirectorDistribute()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("APPLY_NO", currentEntity.APPLY_NO);// 申请编号
            // Sends the adviser's id from the picker or the loaded record, not the name shown in
            // ADVI_USR.
            params.addBodyParameter("ADVI_USR", currentEntity.ADVI_USR_ID);// 售前顾问
            params.addBodyParameter("ZC_LEVEL", currentEntity.ZC_LEVEL);// 支持等级
            params.addBodyParameter("BID_PLAN_HC", BID_PLAN_HC.getText().toString());// 计划投标工时
            params.addBodyParameter("SCHE_PLAN_HC", SCHE_PLAN_HC.getText().toString());// 计划方案工时
            params.addBodyParameter("APBEG_DTM", APBEG_DTM.getText().toString());//计划开始时间
            params.addBodyParameter("APEND_DTM", APEND_DTM.getText().toString());//计划结束时间
            //进行日志输出
            HttpRequestLog.e("request", App.ctx.getUrl("directorDistribute"), params);
            // On a reply containing "success" the same command continues to ApprovalActivity, so
            // approval only follows a saved section; otherwise the user stays here with a failure
            // toast.
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("directorDistribute"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    Log.e("result", "response = " + responseInfo.result);
                    try {
                        if (responseInfo.result.contains("success")) { //success
                            jumpApproval(cmd);
                        } else {
                            Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 售前顾问总结
     */
    private boolean ennableAdviserSummary() {
        // Actual start, actual end and summary text are required; hours and completion boxes are
        // optional.
        boolean result = true;
        if (ACT_BE_DTM.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择实际开始时间", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (ACT_EN_DTM.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择实际结束时间", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (SUMMARY.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入售前总结", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    private void adviserSummary(final OperationCmd cmd) {
        if (ennableAdviserSummary()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("APPLY_NO", currentEntity.APPLY_NO);// 申请编号
            params.addBodyParameter("ACT_BE_DTM", ACT_BE_DTM.getText().toString());// 实际开始时间
            params.addBodyParameter("ACT_EN_DTM", ACT_EN_DTM.getText().toString());// 实际结束时间
            params.addBodyParameter("BID_ACT_HC", BID_ACT_HC.getText().toString());// 投标工时
            params.addBodyParameter("SCHE_ACT_HC", SCHE_ACT_HC.getText().toString());// 方案工时
            // Completion codes are joined as in addPresaleSupport: checking the first and third
            // boxes gives "P,3".
            String s="";
            if (DOC_STATE1.isChecked()) s+="P,";
            if (DOC_STATE2.isChecked()) s+="S,";
            if (DOC_STATE3.isChecked()) s+="3,";
            if (!TextUtils.isEmpty(s)) s=s.substring(0,s.length()-1);
            params.addBodyParameter("DOC_STATE", s);// 投标/方案完成状态
            params.addBodyParameter("SUMMARY", SUMMARY.getText().toString());// 售前总结
            //进行日志输出
            HttpRequestLog.e("request", App.ctx.getUrl("adviserSummary"), params);
            // As with the other section saves, only a reply containing "success" goes on to
            // ApprovalActivity with the chosen command.
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("adviserSummary"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    Log.e("result", "response = " + responseInfo.result);
                    try {
                        if (responseInfo.result.contains("success")) { //success
                            jumpApproval(cmd);
                        } else {
                            Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 总监评价
     */
    private boolean ennableDirectorComment() {
        // Only the star score is required; the description may be left blank.
        boolean result = true;
        if (TextUtils.isEmpty(currentEntity.PJ_LEVEL)) {
            Toast.makeText(this, "请进行打星评价", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    private void directorComment(final OperationCmd cmd) {
        if (ennableDirectorComment()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("APPLY_NO", currentEntity.APPLY_NO);// 申请编号
            params.addBodyParameter("PJ_LEVEL", currentEntity.PJ_LEVEL);// 评价打分
            params.addBodyParameter("PJ_DSC", PJ_DSC.getText().toString());// 评价描述
            //进行日志输出
            HttpRequestLog.e("request", App.ctx.getUrl("directorComment"), params);
            // A successful save continues to ApprovalActivity with the same command; a failed one
            // keeps the entered rating on screen.
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("directorComment"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    Log.e("result", "response = " + responseInfo.result);
                    try {
                        if (responseInfo.result.contains("success")) { //success
                            jumpApproval(cmd);
                        } else {
                            Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 申请人反馈
     */
    private boolean ennableApplicantFedback() {
        // Satisfaction is checked through its TextView, the three star ratings through the entity,
        // and the feedback text last; the description APPLY_PJMS is optional.
        boolean result = true;
        if (APPLY_PJ.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请选择满意度", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (TextUtils.isEmpty(currentEntity.SQTD_NUM)) {
            Toast.makeText(this, "请评价态度", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (TextUtils.isEmpty(currentEntity.SQZB_NUM)) {
            Toast.makeText(this, "请评价售前准备", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (TextUtils.isEmpty(currentEntity.SQXG_NUM)) {
            Toast.makeText(this, "请评价售前效果", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (FEEDBACK.getText().toString().trim().equals("")) {
            Toast.makeText(this, "请输入申请人反馈", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    private void applicantFedback(final OperationCmd cmd) {
        if (ennableApplicantFedback()) {
            showProgressDialog("正在提交...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("APPLY_NO", currentEntity.APPLY_NO);// 申请编号
            // Holds the dropdown's value, or after a load the id part kept by updateView.
            params.addBodyParameter("APPLY_PJ", currentEntity.APPLY_PJ);// 满意度
            params.addBodyParameter("SQTD_NUM", currentEntity.SQTD_NUM);// 态度
            params.addBodyParameter("SQZB_NUM", currentEntity.SQZB_NUM);// 售前准备
            params.addBodyParameter("SQXG_NUM", currentEntity.SQXG_NUM);// 售前效果
            params.addBodyParameter("APPLY_PJMS", APPLY_PJMS.getText().toString());// 评价描述
            params.addBodyParameter("FEEDBACK", FEEDBACK.getText().toString());// 申请人反馈
            //进行日志输出
            HttpRequestLog.e("request", App.ctx.getUrl("applicantFedback"), params);
            // Like the other saves, a reply containing "success" hands the command to
            // jumpApproval.
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("applicantFedback"), params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    Log.e("result", "response = " + responseInfo.result);
                    try {
                        if (responseInfo.result.contains("success")) { //success
                            jumpApproval(cmd);
                        } else {
                            Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PresaleSupportDetail.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Toast.makeText(PresaleSupportDetail.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 隐藏没有权限的view
     *
     * @param parentView
     * @param tags
     */
    private void invalidView(ViewGroup parentView, List<String> tags) {
        // Restyles fields the user may not edit. invalid is true when no tags are permitted, and
        // then every field in the tree is restyled. Otherwise a group with a direct child carrying
        // a permitted tag is returned from untouched, keeping its hints and icons.
        boolean invalid = tags == null || tags.size() == 0;
        if (!invalid) {
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View view = parentView.getChildAt(i);
                if (view.getTag() != null && tags.contains((String) view.getTag()))
                    return;
            }
        }

        // CheckBox, RadioButton and EditText are all TextView subclasses, so they are tested
        // first; the empty checkbox and radio branches keep them out of the TextView styling
        // below.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            if (view instanceof ViewGroup) {
                invalidView((ViewGroup) view, tags);
            } else if (view instanceof CheckBox) {
            } else if (view instanceof RadioButton) {
            } else if (view instanceof EditText) {
                EditText tv = (EditText) view;
                // An EditText loses its hint when everything is locked or when it carries a tag
                // outside the permitted list; an untagged EditText keeps its hint whenever some
                // tags are permitted.
                if (invalid || (view.getTag() != null && !tags.contains((String) view.getTag()))) {
                    tv.setHint("");
                }
            } else if (view instanceof TextView && parentView instanceof LinearLayout) { // 排除重叠区域
                TextView tv = (TextView) view;
                if (view.getTag() == null) {
                    tv.setTextColor(getResources().getColor(R.color.base_color_text_gray));
                } else if (invalid || !tags.contains((String) view.getTag())) {
                    tv.setCompoundDrawables(null, null, null, null);
                    tv.setGravity(Gravity.LEFT);
                    tv.setHint("");
                }
            }
        }
    }

    /**
     * 展开收起区域
     *
     * @param imageView
     */
    private void toggle(final ImageView imageView, boolean open) {
        // Animates from the icon's current rotation to 180 when open is true and to 0 otherwise;
        // callers pass true when the section is GONE, so a collapsed section shows its arrow
        // turned 180 degrees.
        ObjectAnimator oa;
        if (open){
            oa = ObjectAnimator.ofFloat(imageView, "rotation", imageView.getRotation(), 180);
        }else {
            oa = ObjectAnimator.ofFloat(imageView, "rotation", imageView.getRotation(), 0);
        }
        oa.start();
    }

    /**
     * 处理箭头
     */
    private void handlerArrow() {
        // Resyncs all five arrows with their sections after bulk visibility changes: a collapsed
        // section's icon turns to 180 degrees and an expanded one back to 0.
        toggle(((ImageView) findViewById(R.id.presale_detail_apply_icon)), presale_detail_apply_lnr.getVisibility()==View.GONE);
        toggle(((ImageView) findViewById(R.id.presale_detail_directordistribute_icon)), presale_detail_directordistribute_lnr.getVisibility()==View.GONE);
        toggle(((ImageView) findViewById(R.id.presale_detail_advisersummary_icon)), presale_detail_advisersummary_lnr.getVisibility()==View.GONE);
        toggle(((ImageView) findViewById(R.id.presale_detail_directorcomment_icon)), presale_detail_directorcomment_lnr.getVisibility()==View.GONE);
        toggle(((ImageView) findViewById(R.id.presale_detail_applicantfedback_icon)), presale_detail_applicantfedback_lnr.getVisibility()==View.GONE);
    }
}
