/*
 * Collects task search criteria on a form and returns them to the calling screen as string extras
 * of a RESULT_OK intent. On start it requests the task status options from the server and fills
 * two parallel lists: labels for the picker and values for the result. A person chosen in a
 * separate selection screen comes back through onActivityResult, and only its first id is sent.
 * Pressing search checks the date range, derives the overdue flag from the radio group, sets the
 * result and finishes.
 */
package net.telvonix.yygk.ui.task;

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

public class TaskSearchActivity extends BaseActivity {

    private EditText etTaskDes;
    private EditText etTaskNo;
    private TextView tvTaskStatus;
    private TextView tvCreator;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private RadioGroup rgOverdue;
    private TextView tvSearch;

    private TextView labelHandleOrCreator;
    /**
     * Copied from the "type" extra. The extra must be present, because initView calls equals on
     * this value.
     */
    private String handleOrCreator;

    /**
     * When true, the description and number rows are hidden. It stays false when the extra is
     * absent.
     */
    private boolean hide_des_and_no;

    /**
     * Filled from the person picker's result; only index 0 is sent as taskcreator.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();

    /**
     * Parallel lists filled together in parseFieldOption. A label and its server value share an
     * index, and the picker's position indexes both lists.
     */
    private List<String> statusLabelList = new ArrayList<String>();
    private List<String> statusValueList = new ArrayList<String>();
    /**
     * Sent as the taskstatus extra. It is empty until a status is picked, and empty again after
     * clearing.
     */
    private String statusValue = "";
    private static final int REQUEST_CODE_PERSON = 123;
    /**
     * Recomputed from the radio group on every search, so its earlier value is never sent.
     */
    private String overdueStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_search);
        handleOrCreator = (String) getIntent().getSerializableExtra("type"); //type "0": 发起人, otherwise 执行人
        if (getIntent().hasExtra("hide_des_and_no"))
            hide_des_and_no = getIntent().getBooleanExtra("hide_des_and_no", false);
        initHeaderView();
        initView();
        initEvent();
        // The status options load asynchronously. Until the response is parsed, the status popup
        // opens with an empty list.
        getSearchStatusData();
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("任务查询");
        headerLayout.showLeftBackButton();
        // Clearing resets the text fields, statusValue and overdueStr. The chosen person and the
        // radio selection keep their values.
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etTaskDes.setText("");
                etTaskNo.setText("");
                tvTaskStatus.setText("");
                statusValue = "";
                tvStartTime.setText("");
                tvEndTime.setText("");
                overdueStr ="";
            }
        });
    }

    private void initView() {
        etTaskDes = (EditText) findViewById(R.id.et_task_search_taskdes);
        etTaskNo = (EditText) findViewById(R.id.et_task_search_taskno);
        tvTaskStatus = (TextView) this.findViewById(R.id.tv_task_search_taskstatus);
        labelHandleOrCreator = (TextView) this.findViewById(R.id.label_tv_handleorcreator);
        tvCreator = (TextView) findViewById(R.id.tv_task_search_creator);
        tvStartTime = (TextView) findViewById(R.id.tv_task_search_starttime);
        tvEndTime = (TextView) findViewById(R.id.tv_task_search_endtime);
        rgOverdue = (RadioGroup) findViewById(R.id.rg_task_search_overdue);
        tvSearch = (TextView) findViewById(R.id.tv_task_search);

        // Only "0" selects the first label; every other value gets the second one.
        if (handleOrCreator.equals("0")) {
            labelHandleOrCreator.setText("发起人：");
        } else {
            labelHandleOrCreator.setText("执行人：");
        }

        if (hide_des_and_no) {
            findViewById(R.id.ll_task_search_taskdes).setVisibility(View.GONE);
            findViewById(R.id.ll_task_search_taskno).setVisibility(View.GONE);
        }
    }

    private void initEvent() {

        // One popup instance is reused each time the status picker opens.
        final BottomPopupWindow statusPopWindow = new BottomPopupWindow();
        tvTaskStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopWindow.showPopupWindow(TaskSearchActivity.this, tvTaskStatus, statusLabelList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The same position indexes both parallel lists, so the shown label and
                        // the stored value stay matched.
                        tvTaskStatus.setText(statusLabelList.get(position));
                        statusValue = statusValueList.get(position);
                    }
                });
            }
        });

        tvCreator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskSearchActivity.this, SelectPersonActivity.class);
                // The chosen person comes back through onActivityResult under REQUEST_CODE_PERSON.
                intent.putExtra("type", 1);
                intent.putExtra("title", "人员选择");
                startActivityForResult(intent, REQUEST_CODE_PERSON);
            }
        });

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DateChooseView writes the picked date into this TextView; the search handler
                // later parses that text with the yyyy-MM-dd pattern.
                DateChooseView.pickDate(TaskSearchActivity.this, tvStartTime);
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(TaskSearchActivity.this, tvEndTime);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = tvStartTime.getText().toString().trim();
                String endTime = tvEndTime.getText().toString().trim();
                // Both dates are parsed only to compare them. If either field is empty or not in
                // yyyy-MM-dd form, parse throws, the error is logged and the search goes on
                // without the check. Because before is strict, the same day in both fields passes.
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date endDate = dateFormat.parse(endTime);
                    Date startDate = dateFormat.parse(startTime);
                    if (endDate.before(startDate)) {
                        Utils.toast("开始时间不能大于结束时间");
                        return;
                    }
                } catch (ParseException e) {
                    Log.e("", "time parse err: " + e.toString());
                    e.printStackTrace();
                }

                // The result carries only strings; an empty string stands for a field left blank
                // on the form.
                Intent intent = new Intent();
                intent.putExtra("taskdes", etTaskDes.getText().toString().trim());
                intent.putExtra("taskno", etTaskNo.getText().toString().trim());
                intent.putExtra("taskstatus", statusValue);
                // Without a chosen person, taskcreator is sent as an empty string.
                if (selectuserid == null || selectuserid.size() == 0)
                    intent.putExtra("taskcreator", "");
                else
                    intent.putExtra("taskcreator", selectuserid.get(0));
                intent.putExtra("starttime", startTime);
                intent.putExtra("endtime", endTime);
                //顺延状态
                if (rgOverdue.getCheckedRadioButtonId() == R.id.rb_task_search_no) {
                    overdueStr = "0";
                } else if (rgOverdue.getCheckedRadioButtonId() == R.id.rb_task_search_yes) {
                    overdueStr = "1";
                } else {
                    overdueStr = "";
                }
                intent.putExtra("overdue", overdueStr);
                // Finishing right after setResult hands this intent back to the caller's
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Requests the options for the task status field. The tblfields value names the object key and
     * the array key that parseFieldOption reads, split at "@@".
     */
    private void getSearchStatusData(){
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("tblfields","TSTIMTSKLIN@@TMT_STA");//获取任务状态选项
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFieldOption"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("response", "getFieldOption = " + responseInfo.result);
                        parseFieldOption(responseInfo.result);
                    }
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure only a toast is shown, and the status lists stay empty.
                        Utils.toast("网络请求异常");
                    }
                });
    }

    /**
     * Expects the shape {"TSTIMTSKLIN":{"TMT_STA":[{"value":…,"label":…}]}}. Each element appends
     * one value and one label, and a missing key becomes an empty string through optString. Items
     * are appended rather than replaced, and this runs once from onCreate. If a JSON error stops
     * the loop, it happens before either list grows for that element, so both lists keep equal
     * length.
     */
    private void parseFieldOption(String response){
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject taskFieldsObj = jsonObject.getJSONObject("TSTIMTSKLIN");
                JSONArray statusArray = taskFieldsObj.getJSONArray("TMT_STA");
                for (int i = 0; i < statusArray.length(); i++) {
                    JSONObject temp = statusArray.getJSONObject(i);
                    statusValueList.add(temp.optString("value"));
                    String label = temp.optString("label");
                    // When the label contains that two-character word anywhere, its first two
                    // characters are dropped, so a label that starts with the word loses it.
                    // substring cannot fail here, because such a label has at least two
                    // characters.
                    if (label.contains("任务")) {
                        label = label.substring(2);
                    }
                    statusLabelList.add(label);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, and the previous choice is kept.
        if (requestCode == REQUEST_CODE_PERSON && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The picker's extras must hold both lists, with at least one user name, because index
            // 0 is read right away.
            selectuserid = bundle.getStringArrayList("userids");
            selectusername = bundle.getStringArrayList("usernames");
            tvCreator.setText(selectusername.get(0));
        }
    }
}
