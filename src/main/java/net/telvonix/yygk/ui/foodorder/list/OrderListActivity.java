/*
 * Shows a two-pane booking menu, with categories on the left and a flat list of dishes on the
 * right, plus a cart panel and running totals. getMenuList fetches the menu by POST, and sortData
 * flattens it into subRowsBeanList while building two position maps, so a category click scrolls
 * the dishes and a dish scroll highlights the category. The same SubrowsBean objects sit in
 * subRowsBeanList, in each category's subrows and in carList, so a count changed through either
 * adapter is seen everywhere. calcCount then rebuilds the cart and totals from the categories. A
 * DateChangeEvent carrying a new date reloads the menu.
 */
package net.telvonix.yygk.ui.foodorder.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.food.DateChangeEvent;
import net.telvonix.yygk.ui.food.SubRowsBean;
import net.telvonix.yygk.ui.foodorder.add.FoodOrderShowActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定点餐-菜单列表界面
 */
public class OrderListActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private View ll_car;
    private TextView text_sum_count;//合计份数
    private TextView text_sum_price;//合计金额
    private TextView button_book;//预定
    private ImageView image_car;//购物车
    private ListView leftList;
    private ListView rightList;
    private ListView carListView;
    private OrderLeftListAdapter leftListAdapter;
    private OrderRightListAdapter rightListAdapter;
    private OrderCarListAdapter carListAdapter;
    /**
     * Categories in server order; sortData clears and refills this same instance, which the left
     * adapter also holds.
     */
    private List<OrderListBean.RowsBean> menuBeanList = new ArrayList<>();
    /**
     * Every dish of every category in one list, in category order; the indexes here are the right
     * list's positions.
     */
    private List<OrderListBean.RowsBean.SubrowsBean> subRowsBeanList = new ArrayList<>();
    /**
     * Example: categories with 3 and 2 dishes give {0:0, 1:3} here and {0:0, 1:0, 2:0, 3:1, 4:1}
     * in right2LeftMap.
     */
    private Map<Integer, Integer> left2RightMap = new HashMap<>();//<左侧item位置,右侧item位置>
    private Map<Integer, Integer> right2LeftMap = new HashMap<>();//<右侧item位置,左侧item位置>
    private int leftListSelectPos = 0;
    /**
     * Dishes whose count is nonzero, rebuilt by calcCount on every change, in menu order.
     */
    private List<OrderListBean.RowsBean.SubrowsBean> carList = new ArrayList<>();
    private String date;
    private  String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initData();
        // Registered after initView, so onEvent never runs before the adapters exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    //日期变化后，刷新列表页面的数据
    public void onEvent(DateChangeEvent event) {
        // The first event, or one with a different date, reloads the menu; a repeat of the current
        // date is ignored.
        if (date == null || !date.equals(event.date)) {
            date = event.date;
            initData();
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("预订点餐");
        headerLayout.isShowBackButton(true);
        ll_car = findViewById(R.id.ll_car);
        image_car= (ImageView)findViewById(R.id.image_car);
        text_sum_count = (TextView) findViewById(R.id.text_sum_count);
        text_sum_price = (TextView) findViewById(R.id.text_sum_price);
        button_book = (TextView) findViewById(R.id.button_book);
        leftList = (ListView) findViewById(R.id.leftList);
        rightList = (ListView) findViewById(R.id.rightList);
        carListView = (ListView) findViewById(R.id.carListView);

        // The adapter keeps this list instance, so sortData's in-place refill shows after
        // notifyDataSetChanged.
        leftListAdapter = new OrderLeftListAdapter(mActivity, menuBeanList, leftListSelectPos);
        leftList.setAdapter(leftListAdapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the category that is already selected does nothing.
                if (leftListSelectPos != position) {
                    leftListSelectPos = position;
                    leftListAdapter.setCheckPos(leftListSelectPos);
                    // sortData puts an entry in this map for every category. A category with no
                    // dishes maps to the index of the next category's first dish, or to the list
                    // size if it is the last.
                    int rightListSelectPos = left2RightMap.get(leftListSelectPos);
                    rightList.setSelection(rightListSelectPos);
                }
            }
        });

        rightListAdapter = new OrderRightListAdapter(mActivity, subRowsBeanList, new OrderRightListAdapter.RightAdapterListener() {
            @Override
            public void onItemNumberChange(int pos, int offset) {
                // pos indexes subRowsBeanList and offset is -1 or +1. The object is shared with
                // the category's subrows, so calcCount picks up the new count.
                subRowsBeanList.get(pos).setCount(subRowsBeanList.get(pos).getCount()+offset);
                calcCount();
            }

            @Override
            public void chageLikeStatus(int pos, String status) {

            }
        });
        rightList.setAdapter(rightListAdapter);
        rightList.setEmptyView(findViewById(R.id.empty_info));
        rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            /**
             * 右侧list滚动时候 更新左侧列表所选item位置
             * @param view
             * @param firstVisibleItem
             * @param visibleItemCount
             * @param totalItemCount
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The result is null when this position has no entry, for instance while the list
                // is empty, and the highlight is then left as it is.
                Object value = right2LeftMap.get(firstVisibleItem);
                if (value != null) {
                    leftListSelectPos = (int) value;
                    leftListAdapter.setCheckPos(leftListSelectPos);
                }
            }
        });

        carListAdapter = new OrderCarListAdapter(mActivity, carList, new OrderCarListAdapter.RightAdapterListener() {
            @Override
            public void onItemNumberChange(int pos, int offset) {
                // The change reaches the menu through the shared object. calcCount rebuilds
                // carList, so an item whose count reaches 0 drops out of the cart.
                carList.get(pos).setCount(carList.get(pos).getCount()+offset);
                calcCount();
            }
        });
        carListView.setAdapter(carListAdapter);

        image_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart only when text_sum_count is visible, which calcCount allows only
                // when the total count is nonzero.
                if(ll_car.getVisibility()==View.GONE){
                    if(text_sum_count.getVisibility()==View.VISIBLE){
                        ll_car.setVisibility(View.VISIBLE);
                    }
                }else{
                    ll_car.setVisibility(View.GONE);
                }
            }
        });

        button_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cart as JSON together with the total price text as it is shown, such
                // as "¥ 53.5".
                FoodOrderShowActivity.jumpToFoodOrderShow(OrderListActivity.this,
                        createJSON(),
                        text_sum_price.getText().toString());
            }
        });
        ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_car.setVisibility(View.GONE);
            }
        });


    }

    /**
     * 初始数据
     */
    private void initData() {
        // The request is asynchronous, so the lines below run before any data arrives.
        getMenuList();
        button_book.setBackgroundResource(R.drawable.button_book_bg);
        rightListAdapter.setToolState(true);
        carListAdapter.setEnable(true);

    }

    /**
     * 测试数据用
     */
    private void mokeData() {
        // Sets random counts from 0 to 9 on three random positions, which may repeat; it needs a
        // non-empty list.
        int subRowsBeanSize = subRowsBeanList.size();
        for (int i = 0; i < 3; i++) {
            int pos = (int) (Math.random() * subRowsBeanSize);
            int count = (int) (Math.random() * 10);
            subRowsBeanList.get(pos).setCount(count);
        }
    }

    /**
     * 初始化左侧listview和初始化右侧listview数据源
     *
     * @param resp
     */
    private void sortData(OrderListBean resp) {
        // The lists and maps are cleared together so that their positions stay consistent with one
        // another.
        menuBeanList.clear();
        subRowsBeanList.clear();
        left2RightMap.clear();
        right2LeftMap.clear();
        for (int i = 0; i < resp.getRows().size(); i++) {
            OrderListBean.RowsBean menuBean = resp.getRows().get(i);
            menuBeanList.add(menuBean);
            //左侧分类对应右侧第一个条目的位置
            left2RightMap.put(i, subRowsBeanList.size());
            for (int j = 0; j < menuBean.getSubrows().size(); j++) {
                //右侧条目位置对应左侧分类的位置
                right2LeftMap.put(subRowsBeanList.size(), i);
                OrderListBean.RowsBean.SubrowsBean subRowsBean = menuBean.getSubrows().get(j);
                // The back-link lets the right adapter find the category title and its first dish.
                subRowsBean.setRowsBean(menuBean);
                subRowsBeanList.add(subRowsBean);
            }
        }
        leftListAdapter.notifyDataSetChanged();
        rightListAdapter.notifyDataSetChanged();
        // Recomputes the cart and totals from the counts that arrived with the new data.
        calcCount();
    }

    /**
     * 计算合计 更新购物车列表
     */
    private void calcCount() {
        carList.clear();
        int sumCount = 0;
        BigDecimal sumPrice = BigDecimal.ZERO;
        for (int i = 0; i < menuBeanList.size(); i++) {
            OrderListBean.RowsBean menuBean = menuBeanList.get(i);
            // Each category count is rebuilt from zero as the sum of its dishes' counts.
            menuBean.setCount(0);
            for (int j = 0; j < menuBean.getSubrows().size(); j++) {
                OrderListBean.RowsBean.SubrowsBean subRowsBean = menuBean.getSubrows().get(j);
                if(subRowsBean.getCount()!=0)
                    carList.add(subRowsBean);
                menuBean.setCount(menuBean.getCount() + subRowsBean.getCount());
                // The price goes through Float and back to a string before BigDecimal. Example:
                // dishes at 12.5×3 and 8×2 give a total of 37.5+16=53.5 and a count of 5.
                sumPrice = sumPrice.add(new BigDecimal(Float.toString(Float.valueOf(subRowsBean.getPrice())))
                        .multiply(BigDecimal.valueOf(subRowsBean.getCount())));
                sumCount += subRowsBean.getCount();
            }
        }
        text_sum_count.setText(sumCount + "");
        // floatValue drops BigDecimal's trailing scale, so 53.50 shows as "¥ 53.5".
        text_sum_price.setText("¥ " + sumPrice.floatValue());
        if(sumCount==0){
            text_sum_count.setVisibility(View.GONE);
        }else{
            text_sum_count.setVisibility(View.VISIBLE);
        }

        leftListAdapter.notifyDataSetChanged();
        rightListAdapter.notifyDataSetChanged();
        carListAdapter.notifyDataSetChanged();
        // When the last item leaves the cart, the open cart panel closes as well.
        if(carList.size() == 0){
            ll_car.setVisibility(View.GONE);
        }

        if(isEnable){
            button_book.setEnabled(true);
            button_book.setBackgroundResource(R.drawable.button_book_bg);
        }
    }

    /**
     * 获取食堂预定 列表页面的数据
     */
    private void getMenuList() {
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTableMenuList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // fastjson maps the body onto OrderListBean. On failure only the dialog closes,
                // and the lists keep their previous data.
                OrderListBean orderListBean = JSON.parseObject(responseInfo.result, OrderListBean.class);
                setMenuList(orderListBean);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 设置数据
     *
     * @param orderListBean
     */
    private void setMenuList(OrderListBean orderListBean) {
        // Only a "success" result replaces the data; any other result leaves the screen unchanged.
        if (orderListBean != null && "success".equals(orderListBean.getResult())) {
            sortData(orderListBean);
        }
    }

    private void saveFoodData() {
        // Sends the cart JSON with the login user's id and org number, date and type, and shows a
        // toast with the outcome.
        String json = createJSON();
        showProgressDialog("正在提交数据...");
        LoginUser loginUser = App.ctx.getLoginUser();
        ActionUntil.saveFoodData(loginUser.getUserId(), loginUser.getOrgNo(), date, type, json, new ParseCallBack<String>() {
            @Override
            public void done(String s, Exception e) {
                closeProgressDialog();
                if (e == null) {
                    // A reply counts as success whenever the text contains "success" anywhere.
                    if (s.contains("success"))
                        Toast.makeText(mActivity, "预约成功", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mActivity, "预约失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds {"data":[{name, pkvalue, number, price}, ...]} from carList, with number as a string.
     * An empty cart gives "data":[].
     */
    private  String createJSON(){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (OrderListBean.RowsBean.SubrowsBean item:carList){
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("name",item.getName());
                jsonItem.put("pkvalue",item.getPkvalue());
                jsonItem.put("number",item.getCount()+"");
                jsonItem.put("price",item.getPrice());
                jsonArray.put(jsonItem);
            }
            jsonObject.put("data",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    boolean isEnable = false;
    /**
     * Like and unlike counts are kept as numeric strings. Example: like "5", unlike "2" and status
     * "-1", followed by a like, give like "6", unlike "1" and status "1".
     */
    private void calculateLike(SubRowsBean item, String status) {
        if ("1".equals(status)) {
            //点赞
            item.like = String.valueOf(Integer.valueOf(item.like) + 1);
            if ("-1".equals(item.status))//踩过
                item.unlike = String.valueOf(Integer.valueOf(item.unlike) - 1);
        } else {
            //踩
            item.unlike = String.valueOf(Integer.valueOf(item.unlike) + 1);
            if ("1".equals(item.status))//点过
                item.like = String.valueOf(Integer.valueOf(item.like) - 1);
        }
        item.status = status;
        rightListAdapter.notifyDataSetChanged();
    }
}
