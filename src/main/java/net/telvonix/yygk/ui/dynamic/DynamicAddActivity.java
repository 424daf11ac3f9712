/*
 * Shows a form for one dynamic entry with place, content, start and end times and an all-day
 * switch, and sends it to a server whose ip and port come from the "address" preferences. The
 * Safe_Id extra picks the mode. "Add" opens an editable form, while "Read" opens a read-only view
 * of an existing entry whose header offers edit and delete. In Read mode the right header text
 * works as a toggle: its current label decides whether a tap unlocks the form or validates and
 * sends an update. A successful add, update or delete returns RESULT_OK with needRefresh set and
 * closes the screen.
 */
package net.telvonix.yygk.ui.dynamic;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class DynamicAddActivity extends BaseActivity implements View.OnClickListener {
    /*头部的布局*/
    private HeaderLayout headerLayout;
    /*全天开关*/
    private CheckBox mCheckBox;
    /*标识*/
    private String comeId = "";
    /*开始时间和结束时间的布局*/
    private RelativeLayout startLayout, endLayout;
    /*开始时间和结束时间的文本*/
    private TextView startTextView, endTextView;
    private EditText placeEditText, contentEditText;
    /*可见人的布局*/
    private RelativeLayout who_can_get_rlt;
    private TextView who_can_get_tv;
    /**
     * Wheel picker view inflated once and shared by the start and end time rows.
     */
    private View dateView = null;
    /**
     * Number of the entry being shown; it is sent with update and delete, and is null when no "no"
     * extra was given.
     */
    private String no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_dynamic_activity);
        initHeaderView();
        initView();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // getStringExtra returns null when the extra is absent, so Safe_Id must be supplied before
        // the comparisons below run.
        comeId = getIntent().getStringExtra("Safe_Id");
        if (comeId.equals("Read")) {
            headerLayout.showTitle(R.string.dynamic_detail);
        } else {
            headerLayout.showTitle(R.string.add_new_dynamic);
        }
        headerLayout.isShowRightText(true);
        // In Add mode the right text saves and the left cancels. Otherwise the right text starts
        // as the edit label, which onClick reads to tell view state from edit state.
        headerLayout.setRightText(comeId.equals("Add") ?
                getString(R.string.save_dynamic) : getString(R.string.dynamic_edit));
        headerLayout.isShowLeftText(true);
        headerLayout.setLeftText(comeId.equals("Add") ?
                getString(R.string.cancel) : "");
        headerLayout.isShowBackButton(comeId.equals("Read"));
        headerLayout.isShowDeleteText(comeId.equals("Read"));
        headerLayout.setLeftTextListener(this);
        headerLayout.setRightTextListener(this);
        headerLayout.setDeleteTextListener(this);
    }

    private void initView() {
        // Inflated without a parent because it is not added to this layout but passed to
        // showWheelDialog later.
        dateView = LayoutInflater.from(this).inflate(R.layout.wheel_layout, null);
        contentEditText = (EditText) findViewById(R.id.content_key);
        placeEditText = (EditText) findViewById(R.id.dynamic_place);
        startTextView = (TextView) findViewById(R.id.time_start);
        endTextView = (TextView) findViewById(R.id.time_end);
        mCheckBox = (CheckBox) findViewById(R.id.switch_checkbox);
        who_can_get_rlt = (RelativeLayout) findViewById(R.id.who_can_get_rlt);
        who_can_get_rlt.setOnClickListener(this);
        who_can_get_tv = (TextView) findViewById(R.id.who_can_get_tv);
        final String startTime;
        final String endTime;
        String content = getIntent().getStringExtra("content");
        String place = getIntent().getStringExtra("place");
        no = getIntent().getStringExtra("no");
        startTime = getIntent().getStringExtra("taskStart");
        endTime = getIntent().getStringExtra("taskEnd");
        String allDay = getIntent().getStringExtra("allDay");
        // An absent allDay extra counts as all-day. All-day labels show dates only; otherwise they
        // show date and time. With no taskStart extra, both labels show the current moment;
        // otherwise the given start and end are reformatted for display.
        if (TextUtils.isEmpty(allDay) || "true".equals(allDay)) {
            mCheckBox.setChecked(true);
            if (TextUtils.isEmpty(startTime)) {
                startTextView.setText(DateFormatUtil.getYMD());
                endTextView.setText(DateFormatUtil.getYMD());
            } else {
                startTextView.setText(DateFormatUtil.fromatYmdToCh(startTime));
                endTextView.setText(DateFormatUtil.fromatYmdToCh(endTime));
            }
        } else {
            mCheckBox.setChecked(false);
            if (TextUtils.isEmpty(startTime)) {
                startTextView.setText(DateFormatUtil.getYmdHm());
                endTextView.setText(DateFormatUtil.getYmdHm());
            } else {
                startTextView.setText(DateFormatUtil.fromatYmdShToCh(startTime));
                endTextView.setText(DateFormatUtil.fromatYmdShToCh(endTime));
            }
        }
        placeEditText.setText(place == null ? "" : place);
        contentEditText.setText(content == null ? "" : content);
        // Only Add mode starts editable. Read mode also leaves the time rows without listeners and
        // locks the switch until edit is tapped.
        placeEditText.setEnabled(comeId.equals("Add"));
        contentEditText.setEnabled(comeId.equals("Add"));
        startLayout = (RelativeLayout) findViewById(R.id.start_layout);
        endLayout = (RelativeLayout) findViewById(R.id.end_layout);
        if (comeId.equals("Add")) {
            startLayout.setOnClickListener(this);
            endLayout.setOnClickListener(this);
        } else {
            mCheckBox.setEnabled(false);
        }
        // Toggling rebuilds both labels from the captured intent times, or from the current moment
        // if there were none. A time picked earlier is therefore replaced by the original value in
        // the new format.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (TextUtils.isEmpty(startTime)) {
                        startTextView.setText(DateFormatUtil.getYMD());
                        endTextView.setText(DateFormatUtil.getYMD());
                    } else {
                        startTextView.setText(DateFormatUtil.fromatYmdToCh(startTime));
                        endTextView.setText(DateFormatUtil.fromatYmdToCh(endTime));
                    }
                } else {
                    if (TextUtils.isEmpty(startTime)) {
                        startTextView.setText(DateFormatUtil.getYmdHm());
                        endTextView.setText(DateFormatUtil.getYmdHm());
                    } else {
                        startTextView.setText(DateFormatUtil.fromatYmdShToCh(startTime));
                        endTextView.setText(DateFormatUtil.fromatYmdShToCh(endTime));
                    }
                }

            }
        });
    }

    private void addDynamic() {
        // Shows the header progress indicator; both callbacks below hide it again.
        headerLayout.isShowRefresh(this, true);
        HttpUtils httpUtils = new HttpUtils();
        String place = placeEditText.getText().toString();
        String content = contentEditText.getText().toString();
        String startTime;
        String endTime;
        // The switch decides the conversion: all-day labels are converted without hours and
        // minutes, the others with them, before sending.
        if (mCheckBox.isChecked()) {
            startTime = DateFormatUtil.formatWithoutMh(startTextView.getText().toString());
            endTime = DateFormatUtil.formatWithoutMh(endTextView.getText().toString());
        } else {
            startTime = DateFormatUtil.formatWithMh(startTextView.getText().toString());
            endTime = DateFormatUtil.formatWithMh(endTextView.getText().toString());
        }
        // The values go into a query string, so each is percent-encoded. UTF-8 is a charset every
        // Java platform must support, so the catch is not expected to run.
        try {
            place = URLEncoder.encode(place, "UTF-8");
            content = URLEncoder.encode(content, "UTF-8");
            startTime = URLEncoder.encode(startTime, "UTF-8");
            endTime = URLEncoder.encode(endTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // For a new entry the creator name is the stored login userId, or empty if none was saved.
        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", MODE_PRIVATE);
        String name = sharedPreferences.getString("userId", "");
        String url = "";
        // The two endpoints take the all-day flag differently: addMyTrend gets "true"/"false" in
        // allDay, and updateMyTrend gets "1"/"0" in the same parameter.
        String allDay = mCheckBox.isChecked() ? "true" : "false";
        String handleType = mCheckBox.isChecked() ? "1" : "0";
        SharedPreferences preferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = preferences.getString("ip", null);
        String tempPort = preferences.getString("port", null);
        // Saving in Read mode means an existing entry was edited, so it calls updateMyTrend with
        // handleType=update and the entry's no. Any other mode creates an entry through addMyTrend
        // with the user name.
        if (comeId.equals("Read")) {
            url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyTrend?handleType=update" + "&no=" + no + "&location=" + place + "&content=" + content + "&startTime=" + startTime + "&endTime=" + endTime + "&allDay=" + handleType;
        } else {
            url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/addMyTrend?startTime=" + startTime + "&endTime=" + endTime + "&location=" + place + "&content=" + content + "&name=" + name + "&allDay=" + allDay;
        }
        Log.e("url", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                headerLayout.isShowRefresh(DynamicAddActivity.this, false);
                Log.e("DynamicAddActivity", responseInfo.result);
                // Success is judged only by the body containing the text "success". Any other body
                // counts as failure and keeps the screen open for another try.
                if (responseInfo.result.contains("success")) {
                    Toast.makeText(DynamicAddActivity.this, (comeId.equals("Read") ? getString(R.string.modify_dynamic_success) : getString(R.string.add_dynamic_success)), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Returned so the starting activity can see that the data changed.
                    intent.putExtra("needRefresh", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(DynamicAddActivity.this, (comeId.equals("Read") ? getString(R.string.modify_dynamic_failed) : getString(R.string.add_dynamic_failed)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                headerLayout.isShowRefresh(DynamicAddActivity.this, false);
                Toast.makeText(DynamicAddActivity.this, getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 左侧取消按钮
            case R.id.left_text:
                // In Read mode the left text is visible only while editing, so here it cancels the
                // edit. The fields are restored from the intent extras and made read-only, and the
                // header and time rows return to the view state. In Add mode it closes the screen
                // without saving.
                if (comeId.equals("Read")) {
                    placeEditText.setEnabled(false);
                    contentEditText.setEnabled(false);
                    placeEditText.setText(getIntent().getStringExtra("place"));
                    contentEditText.setText(getIntent().getStringExtra("content"));
                    headerLayout.setRightText(getString(R.string.dynamic_edit));
                    headerLayout.isShowDeleteText(true);
                    headerLayout.isShowLeftText(false);
                    headerLayout.isShowBackButton(true);
                    startLayout.setOnClickListener(null);
                    endLayout.setOnClickListener(null);
                    mCheckBox.setEnabled(false);
                } else {
                    finish();
                }
                break;
            // 右侧保存按钮
            case R.id.right_sure_text:
                // The right text's current label is the state flag: the edit label unlocks the
                // form and switches the label to save, and any other label means save.
                if (headerLayout.getRightText().equals(getString(R.string.dynamic_edit))) {
                    placeEditText.setEnabled(true);
                    contentEditText.setEnabled(true);
                    headerLayout.setRightText(getString(R.string.save_dynamic));
                    headerLayout.isShowDeleteText(false);
                    headerLayout.isShowBackButton(false);
                    headerLayout.isShowLeftText(true);
                    headerLayout.setLeftText("取消");
                    startLayout.setOnClickListener(this);
                    endLayout.setOnClickListener(this);
                    mCheckBox.setEnabled(true);
                } else {
                    // Both flags are true when the field is empty. The request is sent only when
                    // place and content are both filled and the start text does not sort after the
                    // end text.
                    boolean hasPlace = TextUtils.isEmpty(placeEditText.getText().toString());
                    boolean hasContent = TextUtils.isEmpty(contentEditText.getText().toString());
                    if (!hasContent && !hasPlace) {
                        if (isDateValidate(startTextView.getText().toString(), endTextView.getText().toString())) {
                            addDynamic();
                        } else {
                            new AlertDialog.Builder(this).setTitle("LiEMSMobile").setMessage("开始时间不能大于结束时间").setPositiveButton("确定", null).show();
                        }
                    } else {
                        Toast.makeText(this, "请填写工作内容和地点", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            /*删除动态信息*/
            case R.id.right_delete_text:
                // Delete has no confirmation step; the request goes out immediately.
                deleteDynamic();
                break;
            case R.id.who_can_get_rlt:
                Intent intent = new Intent(this, WhocangetActivity.class);
                // Passes the current visibility label to the chooser, which is started without
                // expecting a result.
                intent.putExtra("state", who_can_get_tv.getText().toString());
                this.startActivity(intent);
                break;

            case R.id.start_layout:
                // Both time rows share dateView, which is seeded from the tapped label and the
                // switch state before it is shown.
                initWheelDefaultDate(dateView, startTextView, mCheckBox.isChecked());
                showWheelDialog(dateView);
                break;
            case R.id.end_layout:
                initWheelDefaultDate(dateView, endTextView, mCheckBox.isChecked());
                showWheelDialog(dateView);
                break;
            default:
                break;

        }
    }

    /**
     * 请求网络，删除当前动态
     */
    private void deleteDynamic() {
        headerLayout.isShowRefresh(this, true);
        HttpUtils httpUtils = new HttpUtils();
        // Unlike save, delete sends a POST with body parameters, and it uses the intent's original
        // place and content rather than any edits.
        RequestParams params = new RequestParams();
        params.addBodyParameter("handleType", "delete");
        params.addBodyParameter("no", no);
        params.addBodyParameter("location", getIntent().getStringExtra("place"));
        params.addBodyParameter("content", getIntent().getStringExtra("content"));
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                headerLayout.isShowRefresh(DynamicAddActivity.this, false);
                if (responseInfo.result.contains("success")) {
                    Toast.makeText(DynamicAddActivity.this, R.string.dynamic_delete, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("needRefresh", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(DynamicAddActivity.this, "动态删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                headerLayout.isShowRefresh(DynamicAddActivity.this, false);
                Toast.makeText(DynamicAddActivity.this, getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the base endpoint from the stored ip and port: updateMyTrend when isCompany is true,
     * addMyTrend otherwise. deleteDynamic passes true, so a delete goes to the update endpoint
     * with handleType=delete.
     */
    private String getUrl(boolean isCompany) {

        SharedPreferences preferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = preferences.getString("ip", null);
        String tempPort = preferences.getString("port", null);

        String url = "";
        if (isCompany) {
            url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyTrend";
        } else {
            url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/addMyTrend";
            Log.d("tempUrl", url);
        }
        return url;
    }

    /**
     * 判断日期的有效性：开始时间不能大于结束时间
     */
    private boolean isDateValidate(String startTime, String endTime) {
        // Plain String comparison, character by character. Equal texts give 0 and pass. A start of
        // "12" against an end of "09" gives a positive result because '1' sorts after '0', so it
        // is rejected.
        int result = startTime.compareTo(endTime);
        if(result > 0){
            return false;
        }
        return true;
    }
}
