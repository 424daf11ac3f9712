/*
 * Shows the table-booking home screen. Each time the activity resumes it posts to
 * "getTableMainInfo" and passes the reply to parseResult. parseResult fills in the address, the
 * lunch and dinner remaining-table labels and the booking rows that FoodOrderHomeAdapter draws.
 * The `list` field is shared by parseResult, the adapter and the item-click handler, so a tapped
 * position indexes the same rows the screen shows. The phone number from the reply goes into
 * listPhone, which the phone icon offers in a bottom popup before handing the choice to call. Both
 * the header back button and system back lead to MainActivity.
 */
package net.telvonix.yygk.ui.foodorder.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.foodorder.add.FoodOrderAddActivity;
import net.telvonix.yygk.ui.foodorder.detail.FoodOrderDetailActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;

public class FoodOrderHomeActivity extends BaseActivity implements
        View.OnClickListener {
    private HeaderLayout headerLayout;
    private ExpandListView listView;
    private TextView address, lunchTableNumber, dinnerTableNumber;
    private FoodOrderHomeAdapter adapter;
    private FoodOrderHomeBean foodOrderHomeBean;
    /**
     * Holds the rows on screen; parseResult fills it and passes it to the adapter, and the
     * item-click handler indexes into it, so it must stay in step with what the adapter shows.
     */
    private List<FoodOrderHomeBean.RowsBean> list = new ArrayList<>();
    private ImageView imagePhone;
    /**
     * Holds at most one entry, the phone from the latest successful reply; parseResult clears it
     * before adding, so repeated resumes never pile up duplicates.
     */
    private List<String> listPhone = new ArrayList<>();
    private String phoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_home);
        initView();
    }

    /**
     * Loading here rather than in onCreate means coming back from the add or detail screens
     * refreshes the counts and rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        getDataFromService();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FoodOrderHomeActivity.this, MainActivity.class));
                finish();
            }
        });
        headerLayout.showTitle("桌餐预订");

        headerLayout.setRightText("预订");

        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FoodOrderHomeActivity.this, FoodOrderAddActivity.class));
            }
        });
        imagePhone = (ImageView) findViewById(R.id.image_phone);
        imagePhone.setOnClickListener(this);
        address = (TextView) findViewById(R.id.text_address);
        lunchTableNumber = (TextView) findViewById(R.id.text_lunch_table_number);
        dinnerTableNumber = (TextView) findViewById(R.id.text_dinner_table_number);
        listView = (ExpandListView) findViewById(R.id.activity_food_order_list);
        adapter = new FoodOrderHomeAdapter(this);
        listView.setAdapter(adapter);
        // Position i is used directly as an index into list, which holds only because parseResult
        // gives the adapter this same list in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FoodOrderDetailActivity.jumpToFoodOrderDetail(FoodOrderHomeActivity.this, list.get(i).getBookno(),
                        SplitUtil.getIdBy1(list.get(i).getStatus()));

            }
        });
    }

    private void getDataFromService() {
        // The dialog opened here is closed in both onSuccess and onFailure, so every finished
        // request dismisses it.
        showProgressDialog("正在加载");

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getTableMainInfo"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        toast(R.string.request_failed);
                        closeProgressDialog();
                    }
                });
    }

    /**
     * With the default back handling this activity finishes, and MainActivity is then started so
     * back goes to the same place as the header back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(FoodOrderHomeActivity.this, MainActivity.class));
    }

    private void parseResult(String result) {
        // Emptying list and handing it to the adapter first clears the old rows, so a failed or
        // empty reply never leaves stale bookings on screen.
        list.clear();
        adapter.setObjects(list);
        if (listPhone.size() > 0) {
            listPhone.clear();
        }
        foodOrderHomeBean = JSON.parseObject(result, FoodOrderHomeBean.class);

        // Any result other than "success", including a missing one, only shows a toast; address
        // and counts keep their earlier text while the rows stay empty.
        if (!"success".equals(foodOrderHomeBean.getResult())) {
            toast("数据异常");
        } else {
            phoneNumber = foodOrderHomeBean.getPhone();
            listPhone.add(phoneNumber);
            address.setText(foodOrderHomeBean.getAddress());
            // For example, a launchnum of 3 gives the label "午餐 3桌剩余".
            lunchTableNumber.setText("午餐 " + foodOrderHomeBean.getLaunchnum() + "桌剩余");
            dinnerTableNumber.setText("晚餐 " + foodOrderHomeBean.getDinnernum() + "桌剩余");

            // An empty rows array hides the list view entirely; a later non-empty reply makes it
            // visible again.
            if (foodOrderHomeBean.getRows().size() == 0) {
                listView.setVisibility(View.GONE);

            } else {
                listView.setVisibility(View.VISIBLE);
                list.addAll(foodOrderHomeBean.getRows());
                adapter.setObjects(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_phone:
                // The popup is anchored to the header and lists listPhone; the chosen position
                // indexes back into the same list. When the last reply failed, listPhone is empty
                // and the popup has nothing to offer.
                new BottomPopupWindow().showPopupWindow(this, headerLayout , listPhone, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        call(listPhone.get(position));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Numbers longer than 11 characters are cut to their first 11. For example, "13800001111 ext"
     * becomes "13800001111". ACTION_DIAL opens the dialer with the number, which needs no
     * CALL_PHONE permission.
     */
    private void call(String phone) {
        String number;
        if (phone.length() > 11) {
            number = phone.substring(0, 11);
        } else {
            number = phone;
        }
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        startActivity(intentPhone);
    }
}
