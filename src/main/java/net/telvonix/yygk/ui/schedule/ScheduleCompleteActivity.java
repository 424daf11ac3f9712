/*
 * Lets the user submit a completion summary for the schedule entry whose number arrives in the
 * launching intent. The header's right button calls finishMySchedule, which rejects an empty
 * summary, then posts the schedule number, a report flag taken from the switch and the summary
 * text over HTTP. On a "success" result the activity returns RESULT_OK and closes. Otherwise it
 * stays open and shows the server's message or a generic failure toast.
 */
package net.telvonix.yygk.ui.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.kyleduo.switchbutton.SwitchButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class ScheduleCompleteActivity extends BaseActivity {

    private EditText summaryEdit;
    private View checkLyt;
    private SwitchButton switchBtn;
    private CustomProgressDialog progressDialog;
    /**
     * Schedule number from the intent. It is null if the extra is missing and is sent as-is.
     */
    private String scheduleno;
    private String responsorid;
    /**
     * Prefix shared by the progress text and the success and failure toasts.
     */
    private String tips = "日程完成";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_complete);

        scheduleno = getIntent().getStringExtra("scheduleno");
        responsorid = getIntent().getStringExtra("responsorid");

        // Must follow setContentView, because initView looks views up in the inflated layout.
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("完成");
        headerLayout.showLeftBackButton();
        List<HeaderRightBean> rightBeanList = new ArrayList<HeaderRightBean>();
        // The single right-side header action. Each tap starts a new submission.
        rightBeanList.add(new HeaderRightBean("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishMySchedule();
            }
        }));
        headerLayout.setRight(rightBeanList);

        summaryEdit = (EditText) findViewById(R.id.activity_schedule_complete_summaryEdit);
        checkLyt = findViewById(R.id.activity_schedule_complete_checkLyt);
        switchBtn = (SwitchButton) findViewById(R.id.activity_schedule_complete_switchBtn);

    }

    private void finishMySchedule() {
        // The text is trimmed first, so whitespace-only input is rejected and no request is sent.
        if (TextUtils.isEmpty(summaryEdit.getText().toString().trim())) {
            Utils.toast("请输入完成总结");
        } else {
            // The dialog is created once and reused by later taps, so one instance is shown and
            // dismissed per request.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show(tips + "...");
            HttpUtils httpUtils = new HttpUtils();
            // Starts from the app's base parameters, then adds the three fields below.
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("scheduleno", scheduleno);
            // A checked switch sends "1" and an unchecked one sends "0".
            params.addBodyParameter("creatreport", switchBtn.isChecked() ? "1" : "0");
            params.addBodyParameter("content", summaryEdit.getText().toString().trim());

            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheFinishMySchedule"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("result", "response = " + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // optString yields an empty string when "result" is absent, so
                                // that case counts as a failure rather than throwing.
                                if (jsonObject.optString("result").equals("success")) {
                                    Utils.toast(tips + "成功");
                                    // Tells the starting activity that completion succeeded before
                                    // this screen closes.
                                    ScheduleCompleteActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    String str = tips + "失败";
                                    // The server's message replaces the generic failure text only
                                    // when the key exists.
                                    if (jsonObject.has("message")) {
                                        str = jsonObject.getString("message");
                                    }
                                    Utils.toast(str);
                                }
                            } catch (Exception e) {
                                Log.e("result", "setEventSta 解析失败");
                                Utils.toast(tips + "失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The dialog is also dismissed on transport failure, so the user can
                            // retry.
                            progressDialog.dismiss();
                            Utils.toast(R.string.request_failed);
                        }
                    });
        }
    }
}
