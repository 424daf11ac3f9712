/*
 * Shows one meal booking: who booked it, the date, meal type, diner count, table, status and
 * remarks, plus the ordered dishes with a computed total. The booking number and status code
 * arrive by intent via jumpToFoodOrderDetail. getDataFromService posts bookno, and parseResult
 * fills the views from the bean that fastjson parses. The comment button appears only for status
 * "09". Its label, and the mode it opens FoodCommentActivity in, follow the appraise flag returned
 * by the server.
 */
package net.telvonix.yygk.ui.foodorder.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;

public class FoodOrderDetailActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private RelativeLayout priceLayout;
    private LinearLayout mealTitle;
    private ExpandListView listView;
    private FoodOrderDetailAdapter foodOrderDetailAdapter;
    private FoodOrderDetailBean foodOrderDetailBean;
    private TextView price;
    /**
     * Running total of number × price over the dish rows, added up in parseResult.
     */
    private float priceNum;
    private String bookNo;
    private TextView username, deptname, position, phone, status, mark, tips, date, mealtypename, dinnum, table;
    private List<FoodOrderDetailBean.RowsBean> list = new ArrayList<>();
    private Button btnComment;
    /**
     * "0" means the order has no rating yet; because it starts as "0", a click before loading
     * finishes opens the rating form in edit mode.
     */
    private String appraise = "0";
    /**
     * Status code passed in by the caller, used only to decide whether the comment button is
     * shown.
     */
    private String statusNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_detail);
        initIntentData();
        initView();
        initData();
    }

    private void initIntentData() {
        bookNo = getIntent().getStringExtra("bookno");
        statusNo = getIntent().getStringExtra("status");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("订单详情");

        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        mealTitle = (LinearLayout) findViewById(R.id.layout_meal_title);
        price = (TextView) findViewById(R.id.text_price);
        username = (TextView) findViewById(R.id.text_username);
        deptname = (TextView) findViewById(R.id.text_deptname);
        position = (TextView) findViewById(R.id.text_position);
        phone = (TextView) findViewById(R.id.text_phone);
        status = (TextView) findViewById(R.id.text_status);
        mark = (TextView) findViewById(R.id.text_mark);
        tips = (TextView) findViewById(R.id.text_tips);
        date = (TextView) findViewById(R.id.text_date);
        mealtypename = (TextView) findViewById(R.id.text_mealtypename);
        dinnum = (TextView) findViewById(R.id.text_dinnum);
        table = (TextView) findViewById(R.id.text_table);

        listView = (ExpandListView) findViewById(R.id.activity_food_order_detail_list);

        foodOrderDetailAdapter = new FoodOrderDetailAdapter(this);
        listView.setAdapter(foodOrderDetailAdapter);

        btnComment = (Button) findViewById(R.id.btn_comment);
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an editable rating form only when appraise is "0"; otherwise the saved
                // rating opens read-only.
                FoodCommentActivity.jumpToFoodComment(FoodOrderDetailActivity.this, bookNo, appraise.equals("0"));
            }
        });
    }

    private void initData() {
        // Uses the status from the intent, not the status the server returns later.
        if ("09".equals(statusNo)){
            btnComment.setVisibility(View.VISIBLE);
        }else {
            btnComment.setVisibility(View.GONE);
        }
        getDataFromService();
    }

    public static void jumpToFoodOrderDetail(Activity activity, String bookno, String status) {
        Intent intent = new Intent(activity, FoodOrderDetailActivity.class);
        intent.putExtra("bookno", bookno);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    private void getDataFromService() {
        showProgressDialog("正在加载");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("bookno", bookNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTableBookDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void parseResult(String result) {
        // Cleared first, so the dish list holds only this response's rows.
        list.clear();
        foodOrderDetailBean = new FoodOrderDetailBean();
        foodOrderDetailBean = JSON.parseObject(result, FoodOrderDetailBean.class);
        // Only a result of success fills the screen; otherwise a toast is shown and the views keep
        // their previous contents.
        if (!"success".equals(foodOrderDetailBean.getResult())) {
            toast("数据出错");
        }else{
            list.addAll(foodOrderDetailBean.getRows());
            username.setText(foodOrderDetailBean.getUsername());
            deptname.setText(foodOrderDetailBean.getDeptname());
            phone.setText(foodOrderDetailBean.getPhone());
            date.setText(foodOrderDetailBean.getBooktime());
            // Null or empty remarks show 无.
            if (TextUtils.isEmpty(foodOrderDetailBean.getTips())){
                tips.setText("无");
            }else {
                tips.setText(foodOrderDetailBean.getTips());
            }
            mealtypename.setText(foodOrderDetailBean.getMealtypename());
            dinnum.setText(foodOrderDetailBean.getDinnum()+"人");
            table.setText("桌号："+foodOrderDetailBean.getTable());
            status.setText(SplitUtil.getNameBy1(foodOrderDetailBean.getStatus()));

            // With no dishes, the list, its title and the price row are all hidden.
            if (list.size() == 0){
                listView.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                mealTitle.setVisibility(View.GONE);
            }else{
                priceLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                mealTitle.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    // Each row adds quantity times unit price; rows of 2 × 12.5 and 1 × 8 give
                    // 33.0, shown as ￥33.0.
                    priceNum += Float.valueOf(list.get(i).getNumber()) * Float.valueOf(list.get(i).getPrice());
                }
                price.setText("￥" + priceNum);
                foodOrderDetailAdapter.setObjects(list);
            }
            // Sets the button label to 评价 for an unrated order and 查看评价 once it is rated; the
            // click handler reads the same field.
            appraise = foodOrderDetailBean.getAppraise();
            btnComment.setText(appraise.equals("0")? "评价" : "查看评价");
        }
    }
}
