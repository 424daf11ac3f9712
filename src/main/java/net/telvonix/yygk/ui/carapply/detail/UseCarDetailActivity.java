/*
 * Shows one vehicle-use application loaded by its key, with the application's fields in a list
 * header and its car rows below, and lets the user edit those rows and run workflow operations
 * when the status allows it. onCreate reads the extras and builds the views, then starts two async
 * requests, one for score options and one for the detail. The detail reply fills the header, the
 * shared row list and the workflow identifiers, then requests the available operations, which set
 * up the header's operate button. While editable, choosing an operation first checks the rows and
 * posts the whole form, and continues only after a success reply; car and driver picks come back
 * through onActivityResult into the row recorded in adapterPosition.
 */
package net.telvonix.yygk.ui.carapply.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import net.telvonix.yygk.ui.approval.ApprovalActivity;
import net.telvonix.yygk.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.carapply.add.CarApplyAddResp;
import net.telvonix.yygk.ui.reception.ReceptionDetailActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.weekreport.beans.FieldOptionBean_new;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.workflow.OperationCmd;
import net.telvonix.yygk.workflow.WorkflowImpl;
import net.telvonix.yygk.workflow.WorkflowOprRes;
import net.telvonix.yygk.workflow.WorkflowParseCallback;
import net.telvonix.yygk.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseCarDetailActivity extends BaseActivity {
    /**
     * Set only in setData from the record status; it decides the adapter's edit mode, whether the
     * add-row button shows, and whether picking an operation saves the form first. It starts
     * false, so the adapter is built read-only.
     */
    private boolean IsCanEdit = false;
    /**
     * Passed to the adapter's constructor; setData clears and refills it in place, and
     * onActivityResult and the add-row button edit its rows directly before calling
     * notifyDataSetChanged.
     */
    private final List<UseCarDetailBean.CarlistBean> carBeanList = new ArrayList<>();
    private View rightContainerLayout;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private ImageView approval_rightcontainer_approval;
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private TextView approval_rightcontainer_operate;
    private ListView listView;
    private UseCarDetailAdapter adapter;
    private TextView idText, createrTxt, createdateTxt, deptTxt;
    private TextView receptionTxt, feedeptTxt, orgnameTxt, projectTxt, usecartypeTxt, usernumberTxt, selfdriveTxt, bournTxt, starttimeTxt, endtimeTxt, peersTxt, reasonTxt;
    private LinearLayout reception_Lyt;
    private LinearLayout addItemView;
    String clazz;
    UseCarDetailBean infoBean;
    /**
     * Request codes for the two pickers; onActivityResult tells their results apart by these
     * distinct values.
     */
    private static final int REQUEST_CAR_TYPE = 111;
    private static final int REQUEST_DRIVER = 112;
    /**
     * Index of the row whose car or driver picker was opened last; onActivityResult writes the
     * picked values into that row.
     */
    private int adapterPosition;
    private String pkValue;
    private String todoListNo = "";
    private String tblNam = "";
    private String pgmid = "";
    /**
     * Set from the detail reply and sent to the reception screen when the reception row is tapped.
     */
    private String receptionno = "";
    /**
     * Filled by getFieldOptionFromService; until that reply arrives the score popup gets an empty
     * list.
     */
    private ArrayList<NameValueBean> scoreList = new ArrayList<>();
    /**
     * Operations from the latest workflow reply; the popup's item index maps straight to an index
     * in this list.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();

    /**
     * Extras: "pkValue" is sent as carapplyno and used as the workflow key, and "clazz" is
     * forwarded as "module" to the approval screen.
     */
    public static void jumpUseCarDetailActivity(Context context, String pkValue, String clazz) {
        Intent intent = new Intent(context, UseCarDetailActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("clazz", clazz);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_car_detail);
        // Extras must be read before the detail request, which sends pkValue, and the views must
        // exist before any async reply calls setData.
        getIntentData();
        initView();
        initHeaderView();

        // Two independent requests; nothing orders their replies relative to each other.
        getFieldOptionFromService();
        getDataFromService();
    }


    private void getIntentData() {
        pkValue = getIntent().getStringExtra("pkValue");
        clazz = getIntent().getStringExtra("clazz");

    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("车辆申请");
        mHeaderLayout.showLeftBackButton();
        rightContainer = mHeaderLayout.getRightContainer();

        // Inflated without a parent and attached later through rightContainer.addView; the
        // attachment and operate views stay hidden until setCommandData decides what to show.
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.approval_header_rightcontainer, null);
        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian.setVisibility(View.GONE);
        approval_rightcontainer_approval = (ImageView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_approval);
        // Opens the approval detail screen for this record; tblNam is still empty if tapped before
        // the detail reply arrives.
        approval_rightcontainer_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("tblNam", tblNam);
                intent.putExtra("pkValue", pkValue);
                intent.setClass(UseCarDetailActivity.this, ApprovalDetailSPActivity.class);
                startActivity(intent);
            }
        });
        approval_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_operate);
        approval_rightcontainer_operate.setVisibility(View.GONE);

        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // Car and driver callbacks store the row position before opening a picker for result,
        // because the result comes back later to onActivityResult with no position of its own.
        adapter = new UseCarDetailAdapter(this, IsCanEdit, carBeanList) {
            @Override
            protected void selectCar(int position, TextView numberText) {
                adapterPosition = position;
                Intent intent = new Intent();
                intent.setClass(UseCarDetailActivity.this, CarSelectActivity.class);
                UseCarDetailActivity.this.startActivityForResult(intent, REQUEST_CAR_TYPE);
            }

            @Override
            protected void selectDriver(int position, TextView driverText) {
                adapterPosition = position;
                Intent intent = new Intent();
                intent.setClass(UseCarDetailActivity.this, DriverSelectActivity.class);
                UseCarDetailActivity.this.startActivityForResult(intent, REQUEST_DRIVER);
            }

            @Override
            protected void selectScore(int position, TextView scoreText) {
                selectAdapterScore(position, scoreText);
            }
        };
        listView.setAdapter(adapter);
        // The application's fields live in this header view rather than in the layout, so they
        // scroll together with the car rows.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.activity_use_car_detail_head, null);
        idText = (TextView) headView.findViewById(R.id.activity_usecar_detail_idText);
        createrTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_creater);
        createdateTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_createdate);
        deptTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_dept);
        reception_Lyt = (LinearLayout) headView.findViewById(R.id.reception_Lyt);
        receptionTxt = (TextView) headView.findViewById(R.id.reception);
        feedeptTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_feedept);
        orgnameTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_orgname);
        projectTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_project);
        usecartypeTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_usecartype);
        usernumberTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_usernumber);
        selfdriveTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_selfdrive);
        bournTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_bourn);
        starttimeTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_starttime);
        endtimeTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_endtime);
        peersTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_peers);
        reasonTxt = (TextView) headView.findViewById(R.id.activity_use_car_detail_reason);
        listView.addHeaderView(headView);
        addItemView = (LinearLayout) findViewById(R.id.add_car_layout);
        // Appends an empty row, refreshes, and scrolls toward the end so the new row is visible
        // for editing.
        addItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UseCarDetailBean.CarlistBean items = new UseCarDetailBean.CarlistBean();
                carBeanList.add(items);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount());
            }
        });
        // Passes this class name as clazz so the reception screen knows where it was opened from.
        reception_Lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UseCarDetailActivity.this, ReceptionDetailActivity.class);
                intent.putExtra("receptionno", receptionno);
                intent.putExtra("clazz", UseCarDetailActivity.this.getClass().getName());
                startActivity(intent);
            }
        });
    }

    /**
     * The popup reports the tapped index, and showPopupWindow lists names in scoreList order, so
     * index i is scoreList.get(i); the row gets both the value (evaluateid, which is what gets
     * sent) and the name (evaluate, which is shown). The text view is updated directly rather than
     * through notifyDataSetChanged.
     */
    private void selectAdapterScore(final int position, final TextView numberText) {
        BottomPopupItemClickListener listener = new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int type) {
                NameValueBean nameValueBean = scoreList.get(type);
                UseCarDetailBean.CarlistBean carListBean = adapter.carBeanList.get(position);
                carListBean.setEvaluateid(nameValueBean.Value);
                carListBean.setEvaluate(nameValueBean.Name);
                numberText.setText(carListBean.getEvaluate());
            }
        };
        showPopupWindow(scoreList, listener);
    }

    /**
     * Builds the display names in the same order as the list so popup indexes match list indexes.
     */
    private void showPopupWindow(ArrayList<NameValueBean> list, BottomPopupItemClickListener listener) {
        List<String> data = new ArrayList<>();
        for (NameValueBean bean : list) {
            data.add(bean.Name);
        }
        BottomPopupWindow window = new BottomPopupWindow();
        View rootview = getWindow().getDecorView();
        window.showPopupWindow(this, rootview, data, listener);
    }

    /**
     * Posts the whole application: header fields taken from infoBean as loaded (the header is not
     * edited on this screen), deleted row numbers from the adapter, and every row as a JSON array.
     * infoBean is set before this can run, because only showPopCommand calls it, and only while
     * IsCanEdit is true, which only setData can make true.
     */
    private void addUseCar(final OnAddCarApplyListener listener) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("applyorgno", infoBean.getOrgno());
        params.addBodyParameter("carapplyno", infoBean.getCarapplyno());
        params.addBodyParameter("projectno", infoBean.getProjectno());
        params.addBodyParameter("carusetypeid", infoBean.getCarusetypeid());
        params.addBodyParameter("usernumber", infoBean.getUsernumber());
        params.addBodyParameter("selfdriveid", infoBean.getSelfdriveid());
        params.addBodyParameter("bourn", infoBean.getBourn());
        params.addBodyParameter("starttime", infoBean.getStarttime());
        params.addBodyParameter("endtime", infoBean.getEndtime());
        params.addBodyParameter("peers", infoBean.getPeers());
        params.addBodyParameter("reason", infoBean.getReason());
        params.addBodyParameter("creater", infoBean.getCreater());
        params.addBodyParameter("createdate", infoBean.getCreatedate());
        params.addBodyParameter("deptid", infoBean.getDeptid());
        params.addBodyParameter("feedeptid", infoBean.getFeedeptid());

        params.addBodyParameter("deletenos", adapter.getDeletedMxs());
        params.addBodyParameter("carlist", getCarFormArray());

        // The listener runs only on a "success" reply, so the workflow step never follows a failed
        // save; any other result or a body that does not parse shows a toast instead.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("addCarApply"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    CarApplyAddResp response = JSON.parseObject(jsonObject.toString(), CarApplyAddResp.class);
                    if ("success".equals(response.result)) {
                        if (listener != null) {
                            listener.done(response);
                        }
                    } else {
                        Utils.toast("添加失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("提交失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    //接口回调
    private interface OnAddCarApplyListener {
        void done(CarApplyAddResp response);
    }

    /**
     * One JSON object per row, in row order, with each field passed through Utils.getSafeString; a
     * JSONException on a row leaves that row out. Only the car and driver ids are sent, not the
     * plate or driver name, and an empty row list gives "[]".
     */
    public String getCarFormArray() {
        JSONArray array = new JSONArray();
        for (UseCarDetailBean.CarlistBean bean : adapter.carBeanList) {
            JSONObject object = new JSONObject();
            try {
                object.put("carchildno", Utils.getSafeString(bean.getCarchildno()));
                object.put("carno", Utils.getSafeString(bean.getCarno()));
                object.put("cartype", Utils.getSafeString(bean.getCartype()));
                object.put("driver", Utils.getSafeString(bean.getDriver()));
                object.put("phone", Utils.getSafeString(bean.getPhone()));
                object.put("startmile", Utils.getSafeString(bean.getStartmile()));
                object.put("endmile", Utils.getSafeString(bean.getEndmile()));
                object.put("evaluateid", Utils.getSafeString(bean.getEvaluateid()));
                object.put("note", Utils.getSafeString(bean.getNote()));
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    private void getFieldOptionFromService() {
        // A single key paired with a single table name, so fields[0] holds the options for that
        // one pair.
        String[] keys = new String[]{"CARAPPLIN"};
        String[] tableNames = new String[]{"SCORE"};
        ActionUntil.getFieldOption(keys, tableNames, new ParseCallBack<FieldOptionBean_new>() {
            @Override
            public void done(FieldOptionBean_new fieldOptions, Exception e) {
                if (e == null) {
                    scoreList = fieldOptions.fields[0];
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    /**
     * The detail is keyed by pkValue sent as carapplyno; any parse error is only printed, which
     * leaves the screen empty.
     */
    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("carapplyno", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getCarDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    infoBean = JSON.parseObject(object.toString(), UseCarDetailBean.class);
                    setData(infoBean);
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
     * Does nothing unless the reply's result is "success". The row list is cleared before
     * refilling, so a second load does not duplicate rows.
     */
    private void setData(UseCarDetailBean infoBean) {
        if ("success".equals(infoBean.getResult())) {
            carBeanList.clear();
            idText.setText(infoBean.getCarapplyid());
            createrTxt.setText(infoBean.getCreatername());
            createdateTxt.setText(infoBean.getCreatedate());
            deptTxt.setText(infoBean.getDeptname());
            feedeptTxt.setText(infoBean.getFeedept());
            orgnameTxt.setText(infoBean.getOrgname());
            receptionTxt.setText(infoBean.getReceptionid());
            projectTxt.setText(infoBean.getProject());
            usecartypeTxt.setText(infoBean.getCarusetype());
            usernumberTxt.setText(infoBean.getUsernumber());
            selfdriveTxt.setText(infoBean.getSelfdrive());
            bournTxt.setText(infoBean.getBourn());
            starttimeTxt.setText(infoBean.getStarttime());
            endtimeTxt.setText(infoBean.getEndtime());
            peersTxt.setText(infoBean.getPeers());
            reasonTxt.setText(infoBean.getReason());
            carBeanList.addAll(infoBean.getCarlist());
            // Status "02" (taken from the status through SplitUtil.getIdBy1) makes the record
            // editable; every other value makes it read-only.
            if ("02".equals(SplitUtil.getIdBy1(infoBean.getStatus())))  //可编辑
                IsCanEdit = true;
            else
                IsCanEdit = false;
            // The adapter was built while IsCanEdit was still false, so its flag must be updated
            // here before the refresh.
            adapter.isCanEdit = IsCanEdit;
            adapter.notifyDataSetChanged();

            tblNam = infoBean.getTblNam();
            pgmid = infoBean.getPgmId();
            todoListNo = infoBean.getTodolistNo();
            receptionno = infoBean.getReceptionno();
            // The reception row is shown only when a reception id is present; tapping it sends
            // receptionno.
            if (TextUtils.isEmpty(infoBean.getReceptionid())) {
                reception_Lyt.setVisibility(View.GONE);
            } else {
                reception_Lyt.setVisibility(View.VISIBLE);
            }
            if (IsCanEdit) {
                addItemView.setVisibility(View.VISIBLE);
            } else {
                addItemView.setVisibility(View.GONE);
            }
            getCommandOptions();
        }
    }

    /**
     * Asks which workflow operations apply to this record; on an error or a null reply it shows a
     * toast and the operate button stays hidden.
     */
    private void getCommandOptions() {
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmid;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = todoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes response) {
                if (e == null && response != null) {
                    setCommandData(response);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    /**
     * A single operation named "启动流程" puts that name on the button and runs it on tap; otherwise
     * the button reads "操作" and opens a popup. With zero operations the else branch still runs,
     * and the check at the end then hides the button.
     */
    private void setCommandData(WorkflowOprRes response) {
        entities.clear();
        entities.addAll(response.arys);
        if (entities.size() == 1 && entities.get(0).operName.equals("启动流程")) {
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setText("启动流程");
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToApprovalActivity(entities, 0);
                }
            });
        } else {
            approval_rightcontainer_operate.setText("操作");
            approval_rightcontainer_operate.setVisibility(View.VISIBLE);
            approval_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopCommand(entities);
                }
            });
        }

        if (entities.size() == 0) {
            approval_rightcontainer_operate.setVisibility(View.GONE);
        }
    }

    /**
     * Item names are built in list order, so the tapped index i refers to entities.get(i). When
     * editable, a failed row check stops everything with a toast, and a passed check saves first
     * and jumps only from the save listener; when read-only the jump happens at once.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() == 0) {
            return;
        }

        String[] items = new String[entities.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = entities.get(i).operName;
        }

        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(mActivity, approval_rightcontainer_operate, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(final int i) {
                if (IsCanEdit) {
                    OnAddCarApplyListener listener = new OnAddCarApplyListener() {
                        @Override
                        public void done(CarApplyAddResp response) {
                            jumpToApprovalActivity(entities, i);
                        }
                    };
                    if (checkFieldData())
                        addUseCar(listener);
                } else {
                    jumpToApprovalActivity(entities, i);
                }
            }
        });
    }

    /**
     * Every row needs a plate number and a driver id, and the first row that fails is named with a
     * 1-based index, e.g. a second row missing its driver gives "请选择车辆明细(2)的驾驶员！". An empty or
     * null row list passes.
     */
    public boolean checkFieldData() {
        List<UseCarDetailBean.CarlistBean> formBeen = adapter.carBeanList;
        if (formBeen != null && formBeen.size() > 0) {  //验证是否填写
            for (int i = 0; i < formBeen.size(); i++) {
                UseCarDetailBean.CarlistBean carlistBean = formBeen.get(i);
                String itemName = "车辆明细(" + (i + 1) + ")";
                if (TextUtils.isEmpty(carlistBean.getCarnumber())) {
                    toast("请选择" + itemName + "的车牌号！");
                    return false;
                } else if (TextUtils.isEmpty(carlistBean.getDriver())) {
                    toast("请选择" + itemName + "的驾驶员！");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * operTyp "12" and "95" are run here as stop requests with their own titles; every other
     * operation opens the approval screen carrying the operation itself.
     */
    public void jumpToApprovalActivity(final ArrayList<OperationCmd> entities, int i) {
        OperationCmd entity = entities.get(i);
        if ("12".equals(entity.operTyp)) {
            stopWorkflow("强制结束", entity.operTyp);
        } else if ("95".equals(entity.operTyp)) {
            stopWorkflow("结束流程", entity.operTyp);
        } else {
            Intent intent = new Intent(mActivity, ApprovalActivity.class);
            intent.putExtra("module", clazz);
            intent.putExtra("pgmId", pgmid);
            intent.putExtra("tblNam", tblNam);
            intent.putExtra("pkValue", pkValue);
            // "-1" means no to-do entry, so the extra is left out rather than sent.
            if (!"-1".equals(todoListNo)) {
                intent.putExtra("toDoListNo", todoListNo);
            }
            intent.putExtra("approveNode", "");
            intent.putExtra("OperationCmd", entity);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Sends the stop request with the given operation type; the reply string counts as success if
     * it contains "true", and then the screen closes. The title is reused in the progress text and
     * in both result toasts.
     */
    private void stopWorkflow(final String title, String operTyp) {
        showProgressDialog("正在" + title + "...");
        WorkflowImpl iWorkflowEngine = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmid;
        workflowReq.tblNam = tblNam;
        workflowReq.pkValue = pkValue;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = todoListNo;
        iWorkflowEngine.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String s) {
                closeProgressDialog();
                if (e == null) {
                    if (s.contains("true")) {
                        Utils.showCustomToast(UseCarDetailActivity.this, title + "成功");
                        finish();
                    } else {
                        Utils.showCustomToast(UseCarDetailActivity.this, title + "失败");
                    }

                } else {
                    Utils.showCustomToast(UseCarDetailActivity.this, R.string.request_failed);
                }

            }
        });
    }

    /**
     * Handles only RESULT_OK with data. Each picker returns parallel lists, and only the first
     * entry of each is used, written into the row at adapterPosition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CAR_TYPE:
                    // The car picker returns id, plate and type; the plate goes into carnumber,
                    // which checkFieldData checks, and the id into carno, which is what gets sent.
                    ArrayList<String> carNos = data.getStringArrayListExtra("nos");
                    ArrayList<String> carNumbers = data.getStringArrayListExtra("numbers");
                    ArrayList<String> cartypes = data.getStringArrayListExtra("types");
                    UseCarDetailBean.CarlistBean carBean = carBeanList.get(adapterPosition);
                    carBean.setCarno(carNos.get(0));
                    carBean.setCarnumber(carNumbers.get(0));
                    carBean.setCartype(cartypes.get(0));
                    adapter.notifyDataSetChanged();

                    break;
                case REQUEST_DRIVER:
                    // The driver id goes into driver, which is both checked and sent; the name and
                    // phone fill the row's display fields.
                    ArrayList<String> ids = data.getStringArrayListExtra("ids");
                    ArrayList<String> driverNames = data.getStringArrayListExtra("names");
                    ArrayList<String> mobiles = data.getStringArrayListExtra("phones");
                    UseCarDetailBean.CarlistBean myBean = carBeanList.get(adapterPosition);
                    myBean.setDriver(ids.get(0));
                    myBean.setDrivername(driverNames.get(0));
                    myBean.setPhone(mobiles.get(0));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
