/*
 * Shows a booking for confirmation, takes a payment method and submits the booking to the server.
 * The dish JSON and total price arrive as intent extras from jumpToFoodOrderShow. The diner
 * details come from the static bean that FoodOrderAddActivity fills, so that screen's commit must
 * have run first. onCreate reads the extras, initView wires the views and the adapter, and
 * initData fills the fields and parses the JSON into list rows; initData depends on everything set
 * before it. Tapping pay requires a chosen payment type, then addTableBook posts every field plus
 * the raw JSON and, on success, clears the task back to FoodOrderHomeActivity.
 */
package net.telvonix.yygk.ui.foodorder.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import net.telvonix.yygk.ui.foodorder.detail.FoodOrderDetailAdapter;
import net.telvonix.yygk.ui.foodorder.detail.FoodOrderDetailBean;
import net.telvonix.yygk.ui.foodorder.list.FoodOrderHomeActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类的功能说明: 确定预定
 */
public class FoodOrderShowActivity extends BaseActivity {

    private ExpandListView listView;
    private TextView username;
    private TextView phone;
    private TextView payType, money;
    private TextView time;
    private HeaderLayout headerLayout;
    private Button pay;
    private FoodOrderDetailAdapter adapter;
    /**
     * A label's index plus one becomes paytypeNo: 刷卡 "01", 现金 "02", 签单 "03".
     */
    private List<String> payList = Arrays.asList("刷卡", "现金", "签单");
    /**
     * Null until a payment option is picked; the pay button checks the label text rather than this
     * field.
     */
    private String paytypeNo;
    private EditText remark;
    /**
     * Kept raw. It is parsed for display and also sent unchanged as the "json" body parameter.
     */
    private String json;
    private FoodOrderDetailBean mFoodOrderDetailBean;
    private String sumPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_show);
        // Must come before initData, which parses json and shows sumPrice.
        initIntentData();
        initView();
        initData();
    }

    private void initIntentData() {
        json = getIntent().getStringExtra("json");
        sumPrice = getIntent().getStringExtra("sumPrice");
    }

    private void initData() {
        username.setText(App.ctx.getLoginUser().getUserName());
        phone.setText(mFoodOrderDetailBean.getPhone());
        money.setText(sumPrice);
        time.setText(mFoodOrderDetailBean.getBooktime());
        try {
            // The "data" array is copied under a "rows" key so that fastjson fills the bean's rows
            // property; the "data" key stays in place.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            jsonObject.put("rows", jsonArray);
            // A separate local bean used only for the row list; mFoodOrderDetailBean is not
            // touched.
            FoodOrderDetailBean foodOrderDetailBean = JSON.parseObject(jsonObject.toString(), FoodOrderDetailBean.class);
            // An empty row list hides the list view, but the adapter still receives that empty
            // list.
            if (foodOrderDetailBean.getRows().size() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }
            adapter.setObjects(foodOrderDetailBean.getRows());
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the fields set above stay filled.
            e.printStackTrace();
        }
    }

    private void initView() {
        mFoodOrderDetailBean = new FoodOrderDetailBean();
        // The new bean is discarded at once for the static reference, so both activities share one
        // object, and a change made through either one shows in the other.
        mFoodOrderDetailBean = FoodOrderAddActivity.foodOrderDetailBean;
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("确认预订");
        username = (TextView) findViewById(R.id.text_user);
        phone = (TextView) findViewById(R.id.text_phone);
        time = (TextView) findViewById(R.id.text_time);
        listView = (ExpandListView) findViewById(R.id.activity_food_order_show_list);

        payType = (TextView) findViewById(R.id.text_paytype);
        payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomPopupWindow().showPopupWindow(FoodOrderShowActivity.this, headerLayout, payList,
                        new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                payType.setText(payList.get(position));
                                // Example: 签单 at position 2 gives "0" + 3 = "03".
                                paytypeNo = "0" + (position + 1);
                            }
                        });
            }
        });

        remark = (EditText) findViewById(R.id.text_remark);
        money = (TextView) findViewById(R.id.text_money);
        pay = (Button) findViewById(R.id.commit_btn);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(payType.getText().toString())) {
                    toast("请选择支付方式");
                } else {
                    addTableBook();
                }
            }
        });
        adapter = new FoodOrderDetailAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Entry point for this screen. Callers pass the dish JSON and total price, and
     * FoodOrderAddActivity's static bean should already be filled.
     */
    public static void jumpToFoodOrderShow(Activity activity, String json, String sumPrice) {
        Intent intent = new Intent(activity, FoodOrderShowActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("sumPrice", sumPrice);
        activity.startActivity(intent);
    }

    /**
     * 新增预定信息
     */
    private void addTableBook() {
        // The dialog is closed in both onSuccess and onFailure.
        showProgressDialog("正在提交");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the base parameters that App provides and appends the booking fields.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("dinnum", mFoodOrderDetailBean.getDinnum());
        params.addBodyParameter("date", mFoodOrderDetailBean.getDate());
        params.addBodyParameter("booktime", mFoodOrderDetailBean.getBooktime());
        params.addBodyParameter("phone", mFoodOrderDetailBean.getPhone());
        // The code comes from the display label, not from mealTypeNo: "午餐" gives "01" and anything
        // else gives "02". The name is non-null here because the add screen's validation required
        // the meal-type text.
        params.addBodyParameter("mealtype", (mFoodOrderDetailBean.getMealtypename().equals("午餐")) ? "01" : "02");
        // Sent as "01" whichever ordering mode was chosen earlier.
        params.addBodyParameter("booktype", "01");
        params.addBodyParameter("paytype", paytypeNo);
        params.addBodyParameter("mark", remark.getText().toString());
        params.addBodyParameter("json", json);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addTableBook"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            // Only a "result" of "success" counts as success. Any other or missing
                            // value shows the failure toast, and an unparsable body is logged and
                            // shows the request-failed toast.
                            if ("success".equals(new JSONObject(responseInfo.result).optString("result"))) {
                                toast("提交成功");
                                //页面跳回到预订首页
                                Intent intent = new Intent(FoodOrderShowActivity.this, FoodOrderHomeActivity.class);
                                // NEW_TASK with CLEAR_TASK finishes every activity in the task, so
                                // pressing back on the home screen does not return to the booking
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
                        // A network failure gets the same toast as an unparsable response.
                        toast(R.string.request_failed);
                    }
                });
    }
}
