/*
 * Shows a meal menu for one date and meal type as two linked lists, with categories on the left
 * and dishes on the right. The user can set quantities, like or dislike dishes, and submit the
 * order. initData decides from the date, the type and the clock whether ordering is open, then
 * loads the menu. setMenuList flattens the menu, and only then does getFoodData fetch the user's
 * saved quantities and match them by pkvalue. The adapters hold the same list objects as this
 * fragment, so the lists are refilled in place, and every quantity change goes through calcCount,
 * which rebuilds the cart and totals.
 */
package net.telvonix.yygk.ui.food;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.entity.LoginUser;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseFragment2;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListFragment extends BaseFragment2 {

    private Activity mActivity;
    private View rootView;

    private TextView button_book;
    private ListView leftList;
    private LeftListAdapter leftListAdapter;
    private ListView rightList;
    private RightListAdapter rightListAdapter;
    private ListView carListView;
    private CarListAdapter carListAdapter;

    private View ll_car;
    private ImageView image_car;
    private TextView text_sum_count;
    private TextView text_sum_price;
    /**
     * Flattened data rendered by the left and right adapters, which were built with these same
     * list objects; sortData clears and refills them in place, so reassigning the fields would
     * detach them from the adapters.
     */
    private List<MenuBean> menuBeanList = new ArrayList<>();
    private List<SubRowsBean> subRowsBeanList = new ArrayList<>();

    private Map<Integer, Integer> left2RightMap = new HashMap<>(); // 记录点击了左侧组, 右侧自动滚到的位置
    private Map<Integer, Integer> right2LeftMap = new HashMap<>(); // 右侧滚动时, 需要改变左侧选中项
    /**
     * Index of the highlighted category, updated both by clicks on the left list and by scrolling
     * of the right list.
     */
    private int leftListSelectPos = 0;

    private String type;
    /**
     * Compared with String.compareTo against DateFormatUtil output, so the order means date order
     * only if every value uses that same fixed-width format.
     */
    private String date;

    /**
     * Dishes whose count is non-zero, rebuilt by calcCount; the cart panel shows it and createJSON
     * sends it.
     */
    private List<SubRowsBean> carList = new ArrayList<>();
    /**
     * Whether ordering is open for the current date and type; set by initData and read by
     * calcCount.
     */
    boolean isEnable = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both type and date stay null.
        if (bundle != null) {
            type = bundle.getString("type");
            date = DateFormatUtil.getNowDateHString();
        }
        // Paired with the unregister in onDestroy, so onEvent receives DateChangeEvent for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(DateChangeEvent event) {
        // Reloads only for a different date; initData also re-decides whether ordering is open for
        // the new day.
        if (!date.equals(event.date)) {
            date = event.date;
            initData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        ctx = mActivity;
        rootView = inflater.inflate(R.layout.fragment_menu_list, null);
        // initView must run first, because initData uses the views and adapters it creates.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        /**########################   底部   ########################*/
        //购物车
        ll_car = rootView.findViewById(R.id.ll_car);
        image_car = (ImageView) rootView.findViewById(R.id.image_car);
        text_sum_count = (TextView) rootView.findViewById(R.id.text_sum_count);
        text_sum_price = (TextView) rootView.findViewById(R.id.text_sum_price);
        button_book = (TextView) rootView.findViewById(R.id.button_book);


        /**########################   中间   ########################*/
        //中间 左侧导航栏
        leftList = (ListView) rootView.findViewById(R.id.leftList);
        rightList = (ListView) rootView.findViewById(R.id.rightList);
        carListView = (ListView) rootView.findViewById(R.id.carListView);

        //左侧菜单
        leftListAdapter = new LeftListAdapter(mActivity, menuBeanList, leftListSelectPos);
        leftList.setAdapter(leftListAdapter);
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the category that is already selected does nothing.
                if (leftListSelectPos != position) {
                    leftListSelectPos = position;
                    leftListAdapter.setCheckPos(leftListSelectPos);

                    // left2RightMap gives the flat index of the category's first dish; with
                    // categories of 2 and 3 dishes, category 1 scrolls the right list to row 2.
                    int rightListSelectPos = left2RightMap.get(leftListSelectPos);
                    rightList.setSelection(rightListSelectPos);
                }
            }
        });

        //右侧菜单
        rightListAdapter = new RightListAdapter(mActivity, subRowsBeanList, new RightListAdapter.RightAdapterListener() {
            @Override
            public void onItemNumberChange(int pos, int offset) {
                // pos indexes subRowsBeanList, the list the right adapter shows; the shared bean
                // is changed, so calcCount sees the new count.
                SubRowsBean item = subRowsBeanList.get(pos);
                item.count += offset;
                calcCount();
            }

            @Override
            public void chageLikeStatus(int pos, String status) {
                updateFoodLikeStatus(pos, status);
            }
        });
        rightList.setAdapter(rightListAdapter);
        rightList.setEmptyView(rootView.findViewById(R.id.empty_info));
        rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // right2LeftMap has a key for every dish row, so the highlighted category follows
                // the top visible row; with categories of 2 and 3 dishes, row 3 selects category
                // 1.
                Object value = right2LeftMap.get(firstVisibleItem);
                if (value != null) {
                    // 根据停住位置设置左侧选择位置
                    leftListSelectPos = (Integer) value;
                    leftListAdapter.setCheckPos(leftListSelectPos);
                }
            }
        });


        //购物车
        carListAdapter = new CarListAdapter(mActivity, carList, new CarListAdapter.RightAdapterListener() {
            @Override
            public void onItemNumberChange(int pos, int offset) {
                // pos indexes carList, whose beans are the same objects as in subRowsBeanList;
                // when a count reaches zero, calcCount drops that dish from the cart.
                SubRowsBean item = carList.get(pos);
                item.count += offset;
                calcCount();
            }
        });
        carListView.setAdapter(carListAdapter);

        image_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_car.getVisibility() == View.GONE) {
                    // The cart opens only while the count badge is visible, and calcCount shows
                    // the badge only for a non-zero total.
                    if (text_sum_count.getVisibility() == View.VISIBLE) {
                        ll_car.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_car.setVisibility(View.GONE);
                }
            }
        });
        button_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFoodData();
            }
        });
        ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_car.setVisibility(View.GONE);
            }
        });
    }


    private void initData() {
        // The cart panel is closed on every reload, so a cart from a previous date is not left
        // open.
        ll_car.setVisibility(View.GONE);

        // 根据菜单类型和当前时间, 按钮是否可点
        if ("2".equals(type)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String tomorrow = DateFormatUtil.format.format(calendar.getTime());
            if (date.compareTo(tomorrow) >= 0) {
                // 日期不早于明天, 可点
                isEnable = true;
            } else {
                // 日期早于明天, 不可点
                isEnable = false;
            }
        } else {
            String today = DateFormatUtil.getNowDateHString();
            if (date.compareTo(today) > 0) {
                // 日期大于当前日期, 所有时段皆可点
                isEnable = true;
            } else if (date.compareTo(today) == 0) {
                // 日期等于当前日期, 比较时间
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);// 24小时
                int limitHour; // 如果不小于这个时间, 则isEnable = false
                if ("0".equals(type)) {
                    limitHour = 9; // 类型0 上午9点后不可点
                } else {
                    limitHour = 15; // 其他类型 下午3点后不可点
                }
                // Example: type "0" at 08:59 gives hour 8, which is open, while 09:00 gives hour
                // 9, which is closed; other types close at 15:00.
                if (hour >= limitHour) {
                    isEnable = false;
                } else {
                    isEnable = true;
                }
            } else {
                // 日期小于当前日期, 所有时段皆不可点
                isEnable = false;
            }
        }
        if (isEnable) {
            button_book.setEnabled(true);
            button_book.setBackgroundResource(R.drawable.button_book_bg);
        } else {
            button_book.setEnabled(false);
            button_book.setBackgroundResource(R.drawable.button_book_bg_unable);
        }
        // The adapters show quantity controls when ordering is open and like/dislike controls when
        // it is closed.
        rightListAdapter.setToolState(isEnable);
        carListAdapter.setEnable(isEnable);

        // The button state is settled before the asynchronous menu request starts.
        getMenuList();
    }

    private void mokeData() {
        for (int i = 0; i < 3; i++) {
            int size = subRowsBeanList.size();
            int pos = (int) (Math.random() * size);
            int count = (int) (Math.random() * 10);
            subRowsBeanList.get(pos).count = count;
        }
    }


    /**
     * Flattens the categories in order into subRowsBeanList and builds both maps. With categories
     * of 2 and 3 dishes this gives left2RightMap {0→0, 1→2} and right2LeftMap {0→0, 1→0, 2→1, 3→1,
     * 4→1}.
     */
    private void sortData(MenuListResp menuListResp) {
        menuBeanList.clear();
        subRowsBeanList.clear();
        left2RightMap.clear();
        right2LeftMap.clear();
        for (int i = 0; i < menuListResp.rows.size(); i++) {
            MenuBean menuBean = menuListResp.rows.get(i);
            menuBeanList.add(menuBean);
            // Recorded before the dishes are added, so the value is the index of this category's
            // first dish; an empty category gets the index of the next category's first dish.
            left2RightMap.put(i, subRowsBeanList.size());
            for (int j = 0; j < menuBean.subrows.size(); j++) {
                right2LeftMap.put(subRowsBeanList.size(), i);
                SubRowsBean subRowsBean = menuBean.subrows.get(j);
                // RightListAdapter needs this link to show the category title above the category's
                // first dish.
                subRowsBean.parent = menuBean;
                subRowsBeanList.add(subRowsBean);
            }
        }
        leftListAdapter.notifyDataSetChanged();
        rightListAdapter.notifyDataSetChanged();
    }

    /**
     * 计算底栏的总数和总价格
     */
    private void calcCount() {
        // Rebuilds carList, each category's count and the totals from every dish's current count,
        // instead of adjusting them by deltas.
        carList.clear();

        int sum_count = 0;
        BigDecimal sum_price = BigDecimal.ZERO;
        for (int i = 0; i < menuBeanList.size(); i++) {
            MenuBean menuBean = menuBeanList.get(i);
            menuBean.count = 0;
            for (int j = 0; j < menuBean.subrows.size(); j++) {
                SubRowsBean subRowsBean = menuBean.subrows.get(j);
                if (subRowsBean.count != 0) {
                    carList.add(subRowsBean);
                }
                menuBean.count += subRowsBean.count;
                // The price string goes through Float and its decimal text into BigDecimal, so
                // price "12.5" times count 2 adds exactly 25; a non-numeric price throws
                // NumberFormatException.
                sum_price = sum_price.add(new BigDecimal(Float.toString(Float.valueOf(subRowsBean.price)))
                        .multiply(BigDecimal.valueOf(subRowsBean.count)));
                sum_count += subRowsBean.count;
            }
        }
        text_sum_count.setText(sum_count + "");
        text_sum_price.setText("¥ " + sum_price.floatValue());
        // A hidden badge also stops image_car from opening the cart.
        if (sum_count == 0) {
            text_sum_count.setVisibility(View.GONE);
        } else {
            text_sum_count.setVisibility(View.VISIBLE);
        }

        leftListAdapter.notifyDataSetChanged();
        rightListAdapter.notifyDataSetChanged();
        carListAdapter.notifyDataSetChanged();

        // Closes the panel once the cart empties, for example after the last item is removed from
        // inside it.
        if (carList.size() == 0) {
            ll_car.setVisibility(View.GONE);
        }
        // Only enables the button here; disabling is left to initData.
        if (isEnable) {
            button_book.setEnabled(true);
            button_book.setBackgroundResource(R.drawable.button_book_bg);
        }
    }

    /**
     * 根据用户Id, orgNo, 日期和菜单类型
     * 获取菜单
     */
    private void getMenuList() {
        showProgressDialog("正在加载数据...");
        final App app = App.ctx;
        LoginUser nowUser = app.getLoginUser();
        // Asynchronous; the dialog closes in the callback whether the request succeeds or fails.
        ActionUntil.getMenuList(nowUser.getUserId(), nowUser.getOrgNo(), date, type, MenuListResp.class, new ParseCallBack<MenuListResp>() {
            @Override
            public void done(MenuListResp menuListResp, Exception e) {
                closeProgressDialog();
                if (e == null) {
                    setMenuList(menuListResp);
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setMenuList(final MenuListResp menuListResp) {
        if (menuListResp == null) {
            return;
        }
        // Only a "success" result replaces the menu; any other result leaves the current lists
        // untouched.
        if ("success".equals(menuListResp.result)) {
            sortData(menuListResp);
            calcCount();
            // Saved quantities are requested only after the new dishes are in subRowsBeanList,
            // because setFoodData matches against that list.
            getFoodData();
        }
    }

    /**
     * 根据用户Id, orgNo, 日期和菜单类型
     * 获取用户订餐信息
     */
    private void getFoodData() {
        showProgressDialog("正在加载数据...");
        final App app = App.ctx;
        LoginUser nowUser = app.getLoginUser();
        ActionUntil.getFoodData(nowUser.getUserId(), nowUser.getOrgNo(), date, type, FoodDataResp.class,
                new ParseCallBack<FoodDataResp>() {
                    @Override
                    public void done(FoodDataResp foodDataResp, Exception e) {
                        closeProgressDialog();
                        if (e == null) {
                            setFoodData(foodDataResp);
                        } else {
                            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void setFoodData(FoodDataResp foodDataResp) {
        if (foodDataResp == null) {return;}
        if ("success".equals(foodDataResp.result)) {
            // Each saved row is compared by pkvalue with every dish; number is parsed with
            // Integer.valueOf, so a non-numeric value throws.
            for (FoodBean foodBean : foodDataResp.rows) {
                for (SubRowsBean subRowsBean : subRowsBeanList) {
                    if (foodBean.pkvalue.equals(subRowsBean.pkvalue)) {
                        // 设置订餐的个数
                        subRowsBean.count = Integer.valueOf(foodBean.number);
                    }
                }
            }
            calcCount();
        }
    }


    /**
     * 根据用户Id, orgNo, 日期和菜单类型
     * 保存用户选中点餐的信息
     */
    private void saveFoodData() {
        // Built from carList at click time, so only dishes with a non-zero count are sent.
        String json = createJSON();
        showProgressDialog("正在提交数据...");
        final App app = App.ctx;
        LoginUser nowUser = app.getLoginUser();
        ActionUntil.saveFoodData(nowUser.getUserId(), nowUser.getOrgNo(), date, type, json, new ParseCallBack<String>() {
            @Override
            public void done(String result, Exception e) {
                closeProgressDialog();
                if (e == null) {
                    // Success is judged by substring, so any response text that contains "success"
                    // counts.
                    if (result.contains("success")) {
                        Toast.makeText(mActivity, "预约成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "预约失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 创建JSON
     */
    private String createJSON() {
        JSONObject jsonRoot = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Produces {"data":[{"pkvalue":…,"number":"2"},…]} with number as a string; an empty
            // cart gives {"data":[]}.
            for (SubRowsBean subRowsBean : carList) {
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("pkvalue", subRowsBean.pkvalue);
                jsonItem.put("number", subRowsBean.count + "");
                jsonArray.put(jsonItem);
            }
            jsonRoot.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRoot.toString();
    }


    /**
     * 更新点赞点踩 状态
     *
     * @param status 1:点赞， -1:点踩
     */
    private void updateFoodLikeStatus(int pos, final String status) {
        final SubRowsBean item = subRowsBeanList.get(pos);
        // Repeating the current status is rejected locally without a request; a change from no
        // status or from the opposite status goes to the server.
        if (status.equals(item.status)) {
            String tip;
            if ("1".equals(status)) {
                tip = "你已经赞过啦";
            } else {
                tip = "你已经踩过啦";
            }
            toast(tip);
            return;
        }
        LoginUser nowUser = App.ctx.getLoginUser();
        ActionUntil.updateFoodLikeStatus(nowUser.getUserId(), nowUser.getOrgNo(), date, type, item.pkvalue, status, new ParseCallBack<String>() {
            @Override
            public void done(String data, Exception e) {
                closeProgressDialog();
                if (e == null) {
                    if (data.contains("success")) {
                        // The counters change only after the server reports success.
                        calculateLike(item, status);
                    } else {
                        Toast.makeText(mActivity, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 根据新的状态更新赞和踩的数量
     * item.status = 1 为赞, item.status = -1 为踩
     */
    private void calculateLike(SubRowsBean item, final String status) {
        // 点赞+1 -1
        if ("1".equals(status)) {
            // Switching from dislike to like, for example like "4", unlike "2", status "-1", gives
            // like "5" and unlike "1"; from no status only the chosen side increases.
            item.like = String.valueOf(Integer.valueOf(item.like) + 1);
            if ("-1".equals(item.status)) {
                item.unlike = String.valueOf(Integer.valueOf(item.unlike) - 1);
            }
        } else {
            item.unlike = String.valueOf(Integer.valueOf(item.unlike) + 1);
            if ("1".equals(item.status)) {
                item.like = String.valueOf(Integer.valueOf(item.like) - 1);
            }
        }
        // Set last, because the branches above read the old status.
        item.status = status;
        rightListAdapter.notifyDataSetChanged();
    }


}
