/*
 * Collects a new vehicle-use application on one form and posts it to the server. onCreate builds
 * the views first, then initData fills in the applicant, date, departments and company from Utils
 * and starts an async fetch of the two option lists. Every field writes into the shared
 * useCarBean: edit fields through text watchers on each change, and pickers through dialog
 * callbacks or onActivityResult. The header's right text runs checkData over the bean, then posts
 * the bean to addCarApply and, on a "success" reply, passes the returned ids to WorkFlowUtil.
 */
package net.telvonix.yygk.ui.carapply.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.carapply.detail.UseCarDetailBean;
import net.telvonix.yygk.ui.carapply.list.UseCarListActivity;
import net.telvonix.yygk.ui.contact.CompanyList;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView_new;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.OrgSelectList;
import net.telvonix.yygk.ui.weekreport.beans.FieldOptionBean_new;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class UseCarAddActivity extends BaseActivity implements View.OnClickListener{
    private HeaderLayout headerLayout;
    private View parentView;
    private TextView createrTxt,createdateTxt,deptTxt,feedeptTxt,orgnameTxt,projectTxt,usecartypeTxt,
                     selfdriveTxt,starttimeTxt,endtimeTxt;
    private EditText usernumberTxt,bournTxt,peersTxt,reasonTxt;
    /**
     * Holds every value that is validated and submitted. The TextViews only display it, so
     * checkData and addUseCar read the bean and never the views. Any new field has to be copied
     * into it.
     */
    private UseCarDetailBean useCarBean = new UseCarDetailBean();
    /**
     * Request codes tell onActivityResult which picker returned. The company branch there also
     * expects the returned result code itself to equal REQUEST_ORG_NO rather than RESULT_OK.
     */
    private static final int REQUEST_CODE_CREATER = 5;
    private static final int REQUEST_PROJECT = 7;
    private static final int REQUEST_DEPT = 8;
    private static final int REQUEST_FEE_DEPT = 9;
    private static final int REQUEST_ORG_NO = 10;
    /**
     * Both option lists start empty and are replaced in getFieldOptionFromService's callback.
     * Until that callback runs, the car type and self-drive popups show no items.
     */
    private ArrayList<NameValueBean> cartypeList = new ArrayList<NameValueBean>();
    private ArrayList<NameValueBean> selfdriveList = new ArrayList<NameValueBean>();
    private String usecarno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_car_add);
        initView();
        initData();
    }

    private void initView(){
        initHeadLayout();
        createrTxt = (TextView)findViewById(R.id.activity_use_car_add_creater);
        createdateTxt = (TextView)findViewById(R.id.activity_use_car_add_createdate);
        deptTxt = (TextView)findViewById(R.id.activity_use_car_add_dept);
        feedeptTxt = (TextView)findViewById(R.id.activity_use_car_add_feedept);
        orgnameTxt = (TextView)findViewById(R.id.activity_use_car_add_orgname);
        projectTxt = (TextView)findViewById(R.id.activity_use_car_add_project);
        usecartypeTxt = (TextView)findViewById(R.id.activity_use_car_add_usecartype);
        usernumberTxt = (EditText)findViewById(R.id.activity_use_car_add_usernumber);
        selfdriveTxt = (TextView)findViewById(R.id.activity_use_car_add_selfdrive);
        bournTxt = (EditText)findViewById(R.id.activity_use_car_add_bourn);
        starttimeTxt= (TextView)findViewById(R.id.activity_use_car_add_starttime);
        endtimeTxt = (TextView)findViewById(R.id.activity_use_car_add_endtime);
        peersTxt = (EditText) findViewById(R.id.activity_use_car_add_peers);
        reasonTxt = (EditText)findViewById(R.id.activity_use_car_add_reason);
        createrTxt.setOnClickListener(this);
        createdateTxt.setOnClickListener(this);
        deptTxt.setOnClickListener(this);
        feedeptTxt.setOnClickListener(this);
        orgnameTxt.setOnClickListener(this);
        projectTxt.setOnClickListener(this);
        usecartypeTxt.setOnClickListener(this);
        selfdriveTxt.setOnClickListener(this);
        starttimeTxt.setOnClickListener(this);
        endtimeTxt.setOnClickListener(this);
        // The watchers copy the text on every change, so the bean always mirrors the edit fields.
        // Clearing a field stores "", which checkData then rejects; peers is never checked, so it
        // may stay empty.
        usernumberTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                useCarBean.setUsernumber(s.toString());
            }
        });
        bournTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                useCarBean.setBourn(s.toString());
            }
        });
        peersTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                useCarBean.setPeers(s.toString());
            }
        });
        reasonTxt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                useCarBean.setReason(s.toString());
            }
        });
    }

    private void initHeadLayout() {
        // parentView is the anchor view that both BottomPopupWindow calls in onClick attach to.
        parentView = findViewById(R.id.activity_task_survey_add);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("新建车辆申请");
        headerLayout.showLeftBackButton();
        headerLayout.setRightText("提交");
        // Submission starts only from this header text. addUseCar validates first and does nothing
        // beyond a toast if a field is missing.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUseCar();
            }
        });
    }

    private void initData(){
        // Must run after initView, because it writes into the text views found there. The
        // fee-bearing department defaults to the same Utils department as deptid. Project, car
        // type, self-drive, people count, destination, times and reason start empty, so the user
        // has to supply each one.
        useCarBean.setCreater(Utils.getUserId());
        useCarBean.setCreatername(Utils.getUserName());
        useCarBean.setCreatedate(DateFormatUtil.getNextDateHString());
        useCarBean.setDeptid(Utils.getCstNo());
        useCarBean.setDeptname(Utils.getCstName());
        useCarBean.setFeedeptid(Utils.getCstNo());
        useCarBean.setFeedept(Utils.getCstName());
        useCarBean.setOrgno(Utils.getOrgNo());
        useCarBean.setOrgname(Utils.getOrgName());

        createrTxt.setText(useCarBean.getCreatername());
        createdateTxt.setText(useCarBean.getCreatedate());
        deptTxt.setText(useCarBean.getDeptname());
        feedeptTxt.setText(useCarBean.getFeedept());
        orgnameTxt.setText(useCarBean.getOrgname());
        // The fetch is asynchronous, so the screen is usable before the option lists arrive.
        getFieldOptionFromService();
    }

    @Override
    public void onClick(View v) {
        // This intent is reused by the two department cases through setClass. The creater and
        // project cases build their own intents instead.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.activity_use_car_add_creater:
                intent = new Intent(this,SelectPersonActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("title","选择人员");
                startActivityForResult(intent, REQUEST_CODE_CREATER);
                break;
            case R.id.activity_use_car_add_createdate:
                // The picker writes the chosen date into createdateTxt, and the callback copies
                // that displayed text into the bean. What is shown is therefore exactly what gets
                // submitted.
                DateChooseView_new.pickDate(this, createdateTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        useCarBean.setCreatedate(createdateTxt.getText().toString());
                    }
                });
                break;
            case R.id.activity_use_car_add_orgname:
                Intent intent1 = new Intent(this, CompanyList.class);
                // Passes the currently selected company number. The result comes back under
                // REQUEST_ORG_NO and is handled by the else-if branch of onActivityResult.
                intent1.putExtra("currNo", useCarBean.getOrgno());
                startActivityForResult(intent1, REQUEST_ORG_NO);
                break;
            case R.id.activity_use_car_add_dept:
                intent.setClass(this, OrgSelectList.class);
                // The department and fee-department pickers open the same OrgSelectList with the
                // same company and level. Only the title and request code differ, and the request
                // code is what routes the result to deptid or feedeptid.
                intent.putExtra("currNo", useCarBean.getOrgno());
                intent.putExtra("level", "0");
                intent.putExtra("title", "所属部门");
                startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.activity_use_car_add_feedept:
                intent.setClass(this, OrgSelectList.class);
                intent.putExtra("currNo", useCarBean.getOrgno());
                intent.putExtra("level", "0");
                intent.putExtra("title", "费用承担部门");
                startActivityForResult(intent, REQUEST_FEE_DEPT);
                break;
            case R.id.activity_use_car_add_project:
                intent1 = new Intent(this, ProjectListActivity.class);
                intent1.putExtra("sublogTyp","20");
                startActivityForResult(intent1,REQUEST_PROJECT);
                break;
            case R.id.activity_use_car_add_usecartype:
                // Labels are built in list order, so the position returned by the popup indexes
                // the same element in cartypeList.
                List<String> labels = new ArrayList<String>();
                for (NameValueBean nameValueBean : cartypeList){
                    labels.add(nameValueBean.Name);
                }
                new BottomPopupWindow().showPopupWindow(this, parentView, labels, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                       // Value is stored as the id that gets submitted, and Name as the text
                       // shown. checkData only looks at the id.
                       NameValueBean nameValueBean = cartypeList.get(position);
                        useCarBean.setCarusetypeid(nameValueBean.Value);
                        useCarBean.setCarusetype(nameValueBean.Name);
                        usecartypeTxt.setText(useCarBean.getCarusetype());
                    }
                });
                break;
            case R.id.activity_use_car_add_selfdrive:
                // Built the same way as the car-type labels, so the popup position maps straight
                // into selfdriveList.
                List<String> labels1 = new ArrayList<String>();
                for (NameValueBean nameValueBean : selfdriveList){
                    labels1.add(nameValueBean.Name);
                }
                new BottomPopupWindow().showPopupWindow(this, parentView, labels1, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        NameValueBean nameValueBean = selfdriveList.get(position);
                        useCarBean.setSelfdriveid(nameValueBean.Value);
                        useCarBean.setSelfdrive(nameValueBean.Name);
                        selfdriveTxt.setText(useCarBean.getSelfdrive());
                    }
                });
                break;
            case R.id.activity_use_car_add_starttime:
                // Start and end are picked independently through the shared DateTimeChooseView
                // instance. Only their non-emptiness is checked later, not their order.
                DateTimeChooseView.getInstance().pickDate(this, starttimeTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        useCarBean.setStarttime(starttimeTxt.getText().toString());
                    }
                });
                break;
            case R.id.activity_use_car_add_endtime:
                DateTimeChooseView.getInstance().pickDate(this, endtimeTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        useCarBean.setEndtime(endtimeTxt.getText().toString());
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The creater, project and department pickers are handled only when the result is
        // RESULT_OK and an intent was returned.
        if (resultCode == Activity.RESULT_OK&&data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CREATER:
                  Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The person picker returns parallel lists of ids and names. Only the
                        // first entry of each is kept, so the applicant is a single person whose
                        // id and name come from the same index.
                        ArrayList<String> userids = bundle.getStringArrayList("userids");
                        ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                        useCarBean.setCreater(userids.get(0));
                        useCarBean.setCreatername(usernames.get(0));
                        createrTxt.setText(useCarBean.getCreatername());
                    }
                    break;
                case REQUEST_PROJECT:
                    // If the project picker returns no extras, null is stored in the bean, and
                    // checkData treats that as empty.
                    String projectName = data.getStringExtra("projectName");
                    String projectNo = data.getStringExtra("projectNo");
                    useCarBean.setProjectno(projectNo);
                    useCarBean.setProject(projectName);
                    projectTxt.setText(useCarBean.getProject());
                    break;
                case REQUEST_DEPT:
                    // Both department pickers return the same "deptno" and "deptname" keys. Only
                    // the request code decides which bean fields receive them.
                    useCarBean.setDeptid(data.getExtras().getString("deptno"));
                    useCarBean.setDeptname(data.getExtras().getString("deptname"));
                    deptTxt.setText(useCarBean.getDeptname());
                    break;
                case REQUEST_FEE_DEPT:
                    useCarBean.setFeedeptid(data.getExtras().getString("deptno"));
                    useCarBean.setFeedept(data.getExtras().getString("deptname"));
                    feedeptTxt.setText(useCarBean.getFeedept());
                    break;

            }
        }else if (requestCode == REQUEST_ORG_NO && resultCode == REQUEST_ORG_NO) {
            String orgName = data.getStringExtra("CompanyName");
            String orgNo = data.getStringExtra("CompanyId");
            useCarBean.setOrgno(orgNo);
            useCarBean.setOrgname(orgName);
            orgnameTxt.setText(useCarBean.getOrgname());
        }
    }

    private void getFieldOptionFromService() {
        // The two arrays are paired by index: table CARAPPMST with field CA_USETY, then CARAPPMST
        // with CA_SEDRI. fields[0] and fields[1] follow that order, so reordering the arrays swaps
        // the two lists.
        ActionUntil.getFieldOption(new String[]{"CARAPPMST", "CARAPPMST"}, new String[]{"CA_USETY", "CA_SEDRI"}, new ParseCallBack<FieldOptionBean_new>() {
            @Override
            public void done(FieldOptionBean_new fields, Exception e) {
                // On error, the message is toasted and both lists keep their previous contents,
                // which are empty on first load.
                if (e==null){
                    cartypeList = fields.fields[0];
                    selfdriveList = fields.fields[1];
                }else {
                    toast(e.getMessage());
                }

            }
        });
    }

    //检测数据
    private boolean checkData(){
        // Fields are checked in form order, and the method stops at the first empty one, toasting
        // its prompt. For example, with no project chosen and no reason entered, only the project
        // prompt appears. Peers is not checked. The people count is checked only for being
        // present, not for being a number.
        if(TextUtils.isEmpty(useCarBean.getCreater())){
            toast("请选择申请人！");
            return false;
        }else if(TextUtils.isEmpty(useCarBean.getCreatedate())){
            toast("请选择申请日期！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getDeptid())){
            toast("请选择所属部门！");
            return false;
        }else if(TextUtils.isEmpty(useCarBean.getFeedeptid())){
            toast("请选择费用承担部门！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getOrgno())){
            toast("请选择公司！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getProjectno())){
            toast("请选择项目！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getCarusetypeid())){
            toast("请选择用车类型！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getUsernumber())){
            toast("请输入用车人数！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getSelfdriveid())){
            toast("请选择是否自驾！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getBourn())){
            toast("请输入目的地！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getStarttime())){
            toast("请选择预计使用时间！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getEndtime())){
            toast("请选择预计结束时间！");
            return false;
        }
        else if(TextUtils.isEmpty(useCarBean.getReason())){
            toast("请输入用车事由！");
            return false;
        }
        return true;
    }

    private void addUseCar(){
        // No dialog is shown and no request is sent unless every required field passed checkData.
        if (checkData()) {
            // Both onSuccess and onFailure close this dialog first, whatever the outcome.
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // userid and orgno come from Utils, while creater and applyorgno come from the bean.
            // The chosen applicant and company can therefore differ from the values sent as userid
            // and orgno.
            params.addBodyParameter("userid", Utils.getUserId());
            params.addBodyParameter("orgno", Utils.getOrgNo());
            params.addBodyParameter("applyorgno",useCarBean.getOrgno());
            // carapplyno, deletenos and carlist are always sent empty from this screen.
            params.addBodyParameter("carapplyno", "");
            params.addBodyParameter("projectno", useCarBean.getProjectno());
            params.addBodyParameter("carusetypeid", useCarBean.getCarusetypeid());
            params.addBodyParameter("usernumber", useCarBean.getUsernumber());
            params.addBodyParameter("selfdriveid", useCarBean.getSelfdriveid());
            params.addBodyParameter("bourn", useCarBean.getBourn());
            params.addBodyParameter("starttime", useCarBean.getStarttime());
            params.addBodyParameter("endtime", useCarBean.getEndtime());
            params.addBodyParameter("peers", useCarBean.getPeers());
            params.addBodyParameter("reason", useCarBean.getReason());
            params.addBodyParameter("creater", useCarBean.getCreater());
            params.addBodyParameter("createdate", useCarBean.getCreatedate());
            params.addBodyParameter("deptid", useCarBean.getDeptid());
            params.addBodyParameter("feedeptid", useCarBean.getFeedeptid());
            params.addBodyParameter("deletenos","");
            params.addBodyParameter("carlist","");
            // The endpoint is resolved through Utils.getServiceUrl("addCarApply"), and the reply
            // is handled as a String.
            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("addCarApply"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    try {
                        // optString returns "" for a missing key, so a reply without "result"
                        // falls through to "添加失败". A body that is not valid JSON throws into the
                        // catch and shows "提交失败" instead.
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String result = jsonObject.optString("result");
                        String pgmid = jsonObject.optString("pgmid");
                        String carapplyno = jsonObject.optString("carapplyno");
                        String tblNam = jsonObject.optString("tblNam");
                        if(result.equals("success")){
                            String clazz = UseCarListActivity.class.getName();
                            // On success, the form's data ends here. pgmid, tblNam, carapplyno and
                            // the list activity's class name are handed to WorkFlowUtil, along
                            // with the decor view, and any further navigation is left to
                            // ShowCommandAndJump.
                            WorkFlowUtil util = new WorkFlowUtil(UseCarAddActivity.this,
                                    getWindow().getDecorView(),pgmid,tblNam,carapplyno,clazz,"");
                            util.ShowCommandAndJump();
                        }else {
                            Utils.toast("添加失败");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Utils.toast("提交失败");
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // On a transport failure, only the dialog is closed and a toast is shown. The
                    // activity and bean stay as they were, so the user can submit again without
                    // re-entering anything.
                    closeProgressDialog();
                    Utils.toast(R.string.request_failed);
                }
            });
        }

    }

}
