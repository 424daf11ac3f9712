/*
 * Confirms a table booking before it is sent. jumpToLocaleOrder puts name, phone, time, diner
 * count, date and meal type into the intent. onCreate shows name, phone and time, and the user
 * picks a payment type from a popup. Submitting posts those values with a fixed booking type and a
 * small JSON body to "addTableBook". On success the task is restarted at FoodOrderHomeActivity.
 * onCreate must read the intent, then find the views, then fill them, because initData needs both
 * the fields and the views.
 */
package net.telvonix.yygk.ui.foodorder.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocaleOrderActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private TextView name, phone, time, payType, mark;
    private TextView commitBtn;
    private String userName;
    private String userPhone;
    private String userTime;
    /**
     * The index order fixes the payment codes sent: position 0 gives "01", 1 gives "02" and 2
     * gives "03".
     */
    private List<String> payTypeList = Arrays.asList("刷卡", "签单", "现金");
    /**
     * Stays null until a popup choice; the popup sets it together with the payType label, which
     * the submit button checks.
     */
    private String paytypeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locale_order);
        initintentData();
        initView();
        initData();
    }

    private void initintentData() {

        userName = getIntent().getStringExtra("name");
        userPhone = getIntent().getStringExtra("phone");
        userTime = getIntent().getStringExtra("time");

    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("确认预订");

        name = (TextView) findViewById(R.id.text_name);
        phone = (TextView) findViewById(R.id.text_phone);
        time = (TextView) findViewById(R.id.text_order_time);
        payType = (TextView) findViewById(R.id.text_paytype);
        mark = (TextView) findViewById(R.id.text_mark);

        commitBtn = (TextView) findViewById(R.id.button_book);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the visible label is checked; in this code it is set solely by the popup,
                // which also sets paytypeNo.
                if (TextUtils.isEmpty(payType.getText().toString())) {
                    toast("请选择支付方式");
                } else {
                    addTableBook();
                }
            }
        });

        payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomPopupWindow().showPopupWindow(LocaleOrderActivity.this, headerLayout, payTypeList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        payType.setText(payTypeList.get(position));
                        // For example, choosing the second entry (position 1) gives "0" + 2 =
                        // "02".
                        paytypeNo = "0" + (position + 1);
                    }
                });
            }
        });
    }

    private void initData() {
        name.setText(userName);
        phone.setText(userPhone);
        time.setText(userTime);
    }

    /**
     * The extra keys here, including "dinum", must match the ones read in initintentData and
     * addTableBook, or those reads return null.
     */
    public static void jumpToLocaleOrder(Activity activity, String name, String phone,
                                         String time, String dinum, String date, String mealType) {
        Intent intent = new Intent(activity, LocaleOrderActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("time", time);
        intent.putExtra("dinum", dinum);
        intent.putExtra("date", date);
        intent.putExtra("mealType", mealType);
        activity.startActivity(intent);
    }

    /**
     * Produces {"data":[{"price":"0","pkvalue":"0","number":"0"}]}, one entry with all three
     * fields set to "0".
     */
    private String createJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonObjectData.put("price", "0");
            jsonObjectData.put("pkvalue", "0");
            jsonObjectData.put("number", "0");
            jsonArray.put(jsonObjectData);
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void addTableBook() {
        showProgressDialog("正在提交");

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = App.ctx.getParams_2();
        // Diner count, date, time and meal type come straight from the intent, while phone and
        // mark are read from the on-screen TextViews.
        params.addBodyParameter("dinnum", getIntent().getStringExtra("dinum"));
        params.addBodyParameter("date", getIntent().getStringExtra("date"));
        params.addBodyParameter("booktime", getIntent().getStringExtra("time"));
        params.addBodyParameter("phone", phone.getText().toString());
        params.addBodyParameter("mealtype", getIntent().getStringExtra("mealType"));
        // Booking type is always "02" for requests from this screen.
        params.addBodyParameter("booktype", "02");
        params.addBodyParameter("paytype", paytypeNo);
        params.addBodyParameter("mark", mark.getText().toString());

        params.addBodyParameter("json", createJson());

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addTableBook"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if ("success".equals(jsonObject.optString("result"))) {
                                toast("提交成功");
                                Intent intent = new Intent(LocaleOrderActivity.this, FoodOrderHomeActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task, so
                                // back from the refreshed list cannot return to this screen or the
                                // add screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                toast("提交失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast(R.string.request_failed);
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
