/*
 * Search form for presale requests that gathers filters and returns them to the calling screen as
 * intent extras with RESULT_OK, instead of running the query itself. onCreate builds the header,
 * views and listeners, then requests the status options from the server. parseFieldOption fills
 * two parallel lists that the status popup reads by index. The applicant comes back from
 * SelectPersonActivity through onActivityResult, and the dates come from a date picker. The header
 * button clears every filter, and the search button checks the date order and encodes the overdue
 * radio choice.
 */
package net.telvonix.yygk.ui.presale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售前申请查询页面
 */
public class PresaleSearchActivity extends BaseActivity {

    private TextView tvApplicant, tvStartTime, tvEndTime, tvFlowStatus,tvSearch;
    private EditText etSaleName, etClientName, etAddress;
    private RadioGroup rgOverdue;
    /**
     * Matches the request in onActivityResult to the person picker opened by the applicant field.
     */
    private static final int REQUEST_CODE_SEARCH = 124;
    /**
     * Ids and names from the person picker, in matching order; only the first entry of each is
     * used.
     */
    private ArrayList<String> selectuserid = new ArrayList<>();
    private ArrayList<String> selectusername = new ArrayList<>();
    /**
     * Parallel lists: the label at index i is shown in the popup and the value at the same index
     * is sent as the filter.
     */
    private List<String> statusValueList = new ArrayList<>();
    private List<String> statusLabelList = new ArrayList<>();
    /**
     * "" means no status filter.
     */
    private String statusValue = "";
    private String overdueStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presale_search);
        initHeaderView();
        initView();
        initEvent();
        getSearchStatusData();
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("售前申请查询");
        headerLayout.showLeftBackButton();
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the visible text and the backing values are reset, because the search reads
                // statusValue, selectuserid and overdueStr rather than the labels.
                etSaleName.setText("");
                etClientName.setText("");
                tvFlowStatus.setText("");
                statusValue = "";
                tvApplicant.setText("");
                selectuserid = new ArrayList<>();
                tvStartTime.setText("");
                tvEndTime.setText("");
                etAddress.setText("");
                rgOverdue.clearCheck();
                overdueStr = "";
            }
        });
    }

    private void initView() {
        etSaleName = (EditText) findViewById(R.id.et_presale_search_salename);
        etClientName = (EditText) findViewById(R.id.et_presale_search_clientname);
        tvFlowStatus = (TextView) findViewById(R.id.tv_presale_search_flowstatus);
        tvApplicant = (TextView) findViewById(R.id.tv_presale_search_applicant);
        tvStartTime = (TextView) findViewById(R.id.tv_presale_search_starttime);
        tvEndTime = (TextView) findViewById(R.id.tv_presale_search_endtime);
        etAddress = (EditText) findViewById(R.id.et_presale_search_address);
        rgOverdue = (RadioGroup) findViewById(R.id.rg_presale_search_overdue);
        tvSearch = (TextView) findViewById(R.id.tv_presale_search);
    }

    private void initEvent() {
        final BottomPopupWindow statusPopWindow = new BottomPopupWindow();
        tvFlowStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup lists the labels; if the status request has not returned yet, the list
                // is empty.
                statusPopWindow.showPopupWindow(PresaleSearchActivity.this, tvFlowStatus, statusLabelList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        tvFlowStatus.setText(statusLabelList.get(index));
                        // Using the same index in both lists keeps the label and the value in
                        // step.
                        statusValue = statusValueList.get(index);
                    }
                });
            }
        });

        tvApplicant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PresaleSearchActivity.this, SelectPersonActivity.class);
                // 人员选择
                intent.putExtra("type", 1);
                intent.putExtra("title", "人员选择");
                // The picked person arrives in onActivityResult under REQUEST_CODE_SEARCH.
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
            }
        });
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(PresaleSearchActivity.this, tvStartTime);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseView.pickDate(PresaleSearchActivity.this, tvEndTime);
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startTime = tvStartTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();
                try {
                    // Both dates use the yyyy-MM-dd pattern. before() is strict, so equal dates
                    // pass, and only a start later than the end stops the search with a toast.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date endDate = sdf.parse(endTime);
                    Date startDate = sdf.parse(startTime);
                    if(endDate.before(startDate)){
                        Utils.toast("开始时间不能大于结束时间");
                        return;
                    }
                } catch (ParseException e) {
                    Log.e("", "time parse err: "+e.toString());
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("PROJ_NAME", etSaleName.getText().toString().trim());
                intent.putExtra("CLIENT_NAME", etClientName.getText().toString().trim());
                intent.putExtra("status", statusValue);
                // No applicant picked gives an empty filter; otherwise the first picked id is
                // sent.
                if(selectuserid == null || selectuserid.size() == 0){
                    intent.putExtra("APPLY_USR", "");
                }else{
                    intent.putExtra("APPLY_USR", selectuserid.get(0));
                }
                intent.putExtra("PLAN_BE_DTM", startTime);
                intent.putExtra("PLAN_EN_DTM", endTime);
                intent.putExtra("PROJ_ADD", etAddress.getText().toString().trim());
                // "No" maps to "0", "yes" to "1", and no checked button (id -1) to "".
                overdueStr = rgOverdue.getCheckedRadioButtonId() == R.id.rb_presale_search_no?"0":(rgOverdue.getCheckedRadioButtonId() == R.id.rb_presale_search_yes?"1":"");
                intent.putExtra("OVERDUE", overdueStr);
                // The filters go back to the caller, which runs the query, and this screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 获取状态下拉数据
     */
    private void getSearchStatusData(){
        // Asks the getFieldOption endpoint for the options of the VALID_STA field of YXAPPLYMST;
        // App.ctx supplies the base parameters and the URL.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tblfields", "YXAPPLYMST@@VALID_STA");
        final HttpUtils httpUtils =  new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e("response", "getFieldOption = "+stringResponseInfo.result);
                parseFieldOption(stringResponseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only a toast appears; the lists stay empty, so the status popup has
                // nothing to offer.
                Utils.toast("网络请求异常");
            }
        });
    }

    /**
     * 解析状态下拉选项
     * @param result
     */
    private void parseFieldOption(String result) {
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject root = new JSONObject(result);
                // Expects {"YXAPPLYMST":{"VALID_STA":[{"value":...,"label":...}, ...]}}. A missing
                // key throws JSONException, which is caught, and the lists keep whatever was added
                // before the error.
                JSONArray statusArray = root.getJSONObject("YXAPPLYMST").getJSONArray("VALID_STA");
                for(int i=0; i < statusArray.length();i++){
                    JSONObject temp = statusArray.getJSONObject(i);
                    // optString gives "" for a missing key, and both lists grow together, so their
                    // indexes stay aligned.
                    statusValueList.add(temp.optString("value"));
                    statusLabelList.add(temp.optString("label"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            // The picker returns parallel "userids" and "usernames" lists; only the first name is
            // shown.
            selectuserid = bundle.getStringArrayList("userids");
            selectusername = bundle.getStringArrayList("usernames");
            tvApplicant.setText(selectusername.get(0));
        }
    }
}
