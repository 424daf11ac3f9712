/*
 * Collects the basic details of a meal booking (diner count, date, meal type, arrival time, phone
 * and ordering mode) and, once every field is filled, sends the user to the pre-order dish list or
 * to on-site ordering. onCreate builds the views and then fills the read-only user, department and
 * position fields from the logged-in user. Click listeners on four fields open pickers that write
 * their choice into the TextView, and the two popups also record a two-digit code. On commit, the
 * entered values are copied into the static foodOrderDetailBean, which FoodOrderShowActivity reads
 * later, so that bean is state shared between the screens.
 */
package net.telvonix.yygk.ui.foodorder.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.foodorder.detail.FoodOrderDetailBean;
import net.telvonix.yygk.ui.foodorder.list.LocaleOrderActivity;
import net.telvonix.yygk.ui.foodorder.list.OrderListActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * @类的功能说明: 餐饮预定基本信息界面
 */
public class FoodOrderAddActivity extends BaseActivity implements View.OnClickListener {

    private HeaderLayout headerLayout;
    private Button btn_commit;
    private TextView user, org, dinnum;
    private TextView date, mealtype, booktime, booktype, phone, position;
    /**
     * Labels for the meal-type popup. A label's index plus one becomes mealTypeNo, so 午餐 gives
     * "01" and 晚餐 gives "02"; reordering this list changes the codes.
     */
    private List<String> listType = Arrays.asList("午餐", "晚餐");
    /**
     * Labels for the ordering-mode popup, coded the same way: 预定点餐 is "01" and 现场点餐 is "02", which
     * the commit handler branches on.
     */
    private List<String> listBooktype = Arrays.asList("预定点餐", "现场点餐");
    /**
     * Public and static so another activity can read it. initView replaces it with a fresh bean,
     * so reopening this screen discards earlier values.
     */
    public static FoodOrderDetailBean foodOrderDetailBean;
    /**
     * Null until a meal type is picked; it is passed unchanged to on-site ordering.
     */
    private String mealTypeNo;
    private String bookTypeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order_add);
        // initView must run first, because initData writes into the TextViews that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        foodOrderDetailBean = new FoodOrderDetailBean();
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("基本信息");
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared bean is filled only after validation passes. The 现场点餐 branch passes
                // the values and mealTypeNo directly instead of using the bean.
                if (chenckData()) {

                    foodOrderDetailBean.setDinnum(dinnum.getText().toString());
                    foodOrderDetailBean.setDate(date.getText().toString());
                    foodOrderDetailBean.setBooktime(booktime.getText().toString());
                    foodOrderDetailBean.setPhone(phone.getText().toString());
                    foodOrderDetailBean.setMealtypename(mealtype.getText().toString());
                    // Only the codes "01" and "02" lead anywhere; the pre-order path relies on
                    // later screens reading the bean just filled.
                    if ("01".equals(bookTypeNo)) {
                        // 预定点餐
                        startActivity(new Intent(FoodOrderAddActivity.this, OrderListActivity.class));
                    } else if ("02".equals(bookTypeNo)) {
                        // 现场点餐
                        LocaleOrderActivity.jumpToLocaleOrder(FoodOrderAddActivity.this,
                                user.getText().toString(),
                                phone.getText().toString(),
                                booktime.getText().toString(),
                                dinnum.getText().toString(),
                                date.getText().toString(),
                                mealTypeNo);
                    }
                }
            }
        });

        user = (TextView) findViewById(R.id.text_user);
        org = (TextView) findViewById(R.id.text_org);
        dinnum = (TextView) findViewById(R.id.text_dinnum);
        date = (TextView) findViewById(R.id.text_data);
        booktime = (TextView) findViewById(R.id.text_booktime);
        phone = (TextView) findViewById(R.id.text_phoen);
        mealtype = (TextView) findViewById(R.id.text_mealtype);
        booktype = (TextView) findViewById(R.id.text_booktype);
        position = (TextView) findViewById(R.id.text_position);
        // Only these four fields get pickers; dinnum and phone have no click listener here.
        date.setOnClickListener(this);
        mealtype.setOnClickListener(this);
        booktime.setOnClickListener(this);
        booktype.setOnClickListener(this);
    }

    // 校验输入数据
    private boolean chenckData() {
        // Checks run in a fixed order and stop at the first empty field, so each tap shows one
        // toast. For example, with phone and date both blank, only "请输入联系电话" appears.
        boolean result = false;
        if (TextUtils.isEmpty(phone.getText().toString())) {
            toast("请输入联系电话");
        } else if (TextUtils.isEmpty(dinnum.getText().toString())) {
            toast("请输入就餐人数");
        } else if (TextUtils.isEmpty(date.getText().toString())) {
            toast("请选择就餐日期");
        } else if (TextUtils.isEmpty(mealtype.getText().toString())) {
            toast("请选择就餐类型");
        } else if (TextUtils.isEmpty(booktime.getText().toString())) {
            toast("请选择预计到达时间");
        } else if (TextUtils.isEmpty(booktype.getText().toString())) {
            toast("请选择点菜方式");
        } else {
            result = true;
        }
        return result;
    }

    private void initData() {
        // The login user's details are read once at creation, so these labels do not follow later
        // changes.
        user.setText(App.ctx.getLoginUser().getUserName());
        org.setText(App.ctx.getLoginUser().getDeptName());
        position.setText(App.ctx.getLoginUser().getPosition());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_data:
                // DateChooseView writes the picked date straight into the date TextView.
                DateChooseView.pickDate(this, date);
                break;
            case R.id.text_mealtype:
                new BottomPopupWindow().showPopupWindow(this, headerLayout, listType, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mealtype.setText(listType.get(position));
                        // Example: tapping 晚餐 at position 1 gives "0" + 2 = "02". The prefix
                        // yields two digits only for positions below 9, which holds for this
                        // two-item list.
                        mealTypeNo = "0" + (position + 1);
                    }
                });
                break;
            case R.id.text_booktime:
                // The arrival time comes from the shared DateTimeChooseView instance, which sets
                // the booktime text itself.
                DateTimeChooseView.getInstance().pickDate(this, booktime);
                break;
            case R.id.text_booktype:
                // 预定点餐方式
                new BottomPopupWindow().showPopupWindow(this, headerLayout, listBooktype, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        booktype.setText(listBooktype.get(position));
                        // Picking 现场点餐 at position 1 sets "02", which sends commit to
                        // LocaleOrderActivity.
                        bookTypeNo = "0" + (position + 1);
                    }
                });
                break;
            default:
                break;
        }
    }


}
