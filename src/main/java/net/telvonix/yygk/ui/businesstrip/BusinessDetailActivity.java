/*
 * Shows one business trip application, identified by the evectionno extra. onCreate reads that
 * number first, then builds the views and the workflow header commands. It then posts the number
 * with the logged-in user's orgNo and userId to the getEvectionInfo service and embeds an approval
 * history fragment. parseDetailResult fills the text fields from the reply's info object and turns
 * its attachments into grid entries that open the file when tapped. The rows list is shared by the
 * parser and the grid's click handler, so a grid position indexes directly into rows.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.EventCreateSurveyAdapter1;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;

    private TextView business_number, business_apply_riqi, business_zhuangtai, chuchaididian, business_end_time, business_start_time,
            business_chuxinggongju, business_leixing, business_yuqi_aim, business_on_reason,from_project;
    private ExpandGridView businessparticipant_gridview;
    private EventCreateSurveyAdapter1 eventCreateSurveyAdapter;
    /**
     * Attachment entries from the reply; the grid adapter is given this same list, so a clicked
     * grid position is a valid index here.
     */
    private ArrayList<EventSurveyEntity> rows = new ArrayList<>();

    /**
     * Empty until onCreate reads the extra; it keys the detail request, the history fragment and
     * the workflow helper.
     */
    private String evectionno="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because showOperatorPop inside it passes evectionno to the
        // workflow helper; reading it later would hand over the empty default.
        evectionno=getIntent().getStringExtra("evectionno");
        setContentView(R.layout.activity_business_detail);
        initView();
        getBusinessDetail();
        getHistoryDetail();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("我的出差申请");
        // Runs after mHeaderLayout is assigned, since the workflow helper receives the header.
        showOperatorPop();
        business_number =(TextView)findViewById(R.id.business_number);
        business_apply_riqi=(TextView)findViewById(R.id.business_apply_riqi);
        business_zhuangtai=(TextView)findViewById(R.id.business_zhuangtai);
        chuchaididian=(TextView)findViewById(R.id.chuchaididian);
        business_end_time=(TextView)findViewById(R.id.business_end_time);
        business_start_time=(TextView)findViewById(R.id.business_start_time);
        business_chuxinggongju=(TextView)findViewById(R.id.business_chuxinggongju);
        business_leixing=(TextView)findViewById(R.id.business_leixing);
        business_yuqi_aim=(TextView)findViewById(R.id.business_yuqi_aim);
        business_on_reason=(TextView)findViewById(R.id.business_on_reason);
        from_project=(TextView)findViewById(R.id.from_project);
        businessparticipant_gridview=(ExpandGridView)findViewById(R.id.businessparticipant_gridview);
        eventCreateSurveyAdapter=new EventCreateSurveyAdapter1(this);
        businessparticipant_gridview.setAdapter(eventCreateSurveyAdapter);
        businessparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the attachment at the clicked position, converted to a file entity, in the
                // file dialog.
                FileOpenUtil.openFileDialog(BusinessDetailActivity.this,
                        rows.get(position).toFileEntity(), "tripdoc",-100);
            }
        });
    }

    private void getHistoryDetail() {
        // Same form code and form id as in showOperatorPop, so the history and the header commands
        // refer to the same form record keyed by evectionno.
        String formcode = "BSTPAPPSMST";
        String formID = "B1OAG90010";
        ApprovalDetailSPFragment fragment = ApprovalDetailSPFragment.newInstance(formcode, formID, evectionno, false);
        // The history fragment goes into wf_his_container right after the detail request is sent,
        // without waiting for its reply.
        getSupportFragmentManager().beginTransaction().replace(R.id.wf_his_container, fragment).commit();
    }

    private void getBusinessDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // orgNo and userId come from the LoginUser preferences and fall back to empty strings when
        // absent.
        SharedPreferences sp = this.getSharedPreferences("LoginUser", MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("evectionno",evectionno);
        // The request is asynchronous: the reply is parsed in onSuccess, and a network failure
        // only shows the request_failed toast.
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                parseDetailResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.showCustomToast(BusinessDetailActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * Parses the getEvectionInfo reply: each text field takes one key of info, empty when missing,
     * and each attachment becomes an EventSurveyEntity in rows. Any exception during parsing is
     * caught and shown as the request_failed toast.
     */
    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Any result other than success leaves the fields untouched and shows no message.
            if (jsonObject.optString("result").equals("success")) {
                // optJSONObject returns null when info is missing; the next optString call then
                // throws, and the catch shows the failure toast.
                JSONObject jsonObjectinfo =jsonObject.optJSONObject("info");
                business_number.setText(jsonObjectinfo.optString("evectionno",""));
                business_zhuangtai.setText(jsonObjectinfo.optString("status",""));
                chuchaididian.setText(jsonObjectinfo.optString("evectionplace",""));
                business_apply_riqi.setText(jsonObjectinfo.optString("evectiontime",""));
                business_start_time.setText(jsonObjectinfo.optString("evectionstarttime",""));
                business_end_time.setText(jsonObjectinfo.optString("evectionendtime",""));
                business_chuxinggongju.setText(jsonObjectinfo.optString("evectionway",""));
                business_on_reason.setText(jsonObjectinfo.optString("evectionreason",""));
                business_yuqi_aim.setText(jsonObjectinfo.optString("evectiongoal",""));
                business_leixing.setText(jsonObjectinfo.optString("evectiontype",""));
                from_project.setText(jsonObjectinfo.optString("projectname",""));
                // Unlike the optString reads, getJSONArray throws when attachments is absent; the
                // text fields set above stay filled and the catch shows the failure toast.
                JSONArray attachmentArray=jsonObjectinfo.getJSONArray("attachments");
                for (int i=0;i<attachmentArray.length();i++){
                    JSONObject filejsonObject=attachmentArray.getJSONObject(i);
                    EventSurveyEntity eventSurveyEntity=new EventSurveyEntity();
                    // Every attachment key falls back to an empty string, so a partial entry is
                    // still added to the grid.
                    eventSurveyEntity.fileno=filejsonObject.optString("fileno","");
                    eventSurveyEntity.filename=filejsonObject.optString("filename","");
                    eventSurveyEntity.uploadtime=filejsonObject.optString("uploadtime","");
                    eventSurveyEntity.fileext=filejsonObject.optString("fileext","");
                    eventSurveyEntity.filesize=filejsonObject.optString("filesize","");
                    eventSurveyEntity.modifytime=filejsonObject.optString("modifytime","");
                    eventSurveyEntity.ownerid=filejsonObject.optString("ownerid","");
                    eventSurveyEntity.ownername=filejsonObject.optString("ownername","");
                    rows.add(eventSurveyEntity);
                }
                eventCreateSurveyAdapter.setList(rows);
                // Setting the adapter again after setList rebinds the grid to the updated list.
                businessparticipant_gridview.setAdapter(eventCreateSurveyAdapter);
                // rows is created with the activity, so only its size decides: zero attachments
                // hides the grid, one or more shows it.
                if(rows!=null&&rows.size()==0){
                    businessparticipant_gridview.setVisibility(View.GONE);
                }else {
                    businessparticipant_gridview.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            System.out.println("parse error " + e.getMessage());
            Utils.showCustomToast(BusinessDetailActivity.this, R.string.request_failed);
        }
    }

    /**
     * Builds the workflow helper for this form and record, naming BusinessTripActivity as the app
     * class and giving it the header. It then calls ShowCommandAndJump.
     */
    private void showOperatorPop() {
        String pkValue = evectionno;
        String formID = "B1OAG90010";
        String formCode = "BSTPAPPSMST";
        // Passed to the helper as an empty string.
        String todoflag = "";
        String appClazz = BusinessTripActivity.class.getName();
        WorkFlowUtil wfu = new WorkFlowUtil(this, mHeaderLayout, formID,
                formCode, pkValue, appClazz, todoflag, mHeaderLayout);
        wfu.ShowCommandAndJump();
    }

    /**
     * @return url of getEvectionInfo webservice
     */
    private String getUrl() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip",null);
        String tempPort = sharedPreferences.getString("port",null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getEvectionInfo";
    }
}
