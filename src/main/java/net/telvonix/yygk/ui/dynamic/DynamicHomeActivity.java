/*
 * Shows a paged list of people's activity entries fetched by HTTP POST from a server whose host
 * and port come from saved preferences. Two filters, all versus followed people and a date span of
 * 0, 7 or 30 days, are held in userArea and dayAbs. Each filter change, pull-to-refresh or return
 * to the screen resets paging and refetches. getDataFromService builds the request from the filter
 * fields, login preferences and paging state. parseResponse flattens the grouped reply into
 * mDynamicList and advances page, maxKey, tip_num and the load-more switch, while mRequestSeq lets
 * only the latest request's callback touch the screen.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人员动态首页面
 *
 */

public class DynamicHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, XListView.IXListViewListener {
    private final static String TAG = "DynamicHomeActivity";
    /**
     * One-based page number sent to the server. parseResponse raises it only after a successful
     * parse, and onResume, onRefresh and onCheckedChanged set it back to 1, which makes the next
     * reply replace the list instead of extending it.
     */
    private int page = 1;

    /**
     * Page size, used with page and the server's total to decide load-more: after page 2 with
     * limit 15 and total 40, 30 < 40 keeps load-more on.
     */
    private int limit = 15;

    /**
     * Zero sends empty start and end dates with order "1"; any other value sends today through
     * today plus dayAbs with order "0".
     */
    private int dayAbs = 0;      //天数，近期，即dayAbs=7,1周，dayAbs=30为一月
    /**
     * Sent with every request; reset to "0" alongside page, and replaced only by a non-empty
     * maxKey from a reply.
     */
    private String maxKey = "0"; //最大Id
    /**
     * Set by the attend spinner from dynamicattendNo, or by the radio handler.
     */
    private String userArea = "all";  //关注还是所有：follow/all，默认显示所有
    /**
     * The same instance is handed to DynamicAdapter, so changes here are what the list shows once
     * setListData is called.
     */
    private List<DynamicInfoBean> mDynamicList = new ArrayList<>();

    private XListView mDynamicListView;
    private DynamicAdapter mDynamicAdapter;
    private TextView dynamicmessage_tip_num;
    private FrameLayout dynamicmessage_rightcontainer_frm;
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private ImageView dynamichome_rightcontainer_seach;
    private ImageView dynamichome_rightcontainer_add;

    private ImageView dynamichome_rightcontainer_filter;

    private RelativeLayout dynamic_filter_attend_layout;//过滤条件的布局
    private RelativeLayout dynamic_filter_dateinterval_layout;

    private TextView dynamic_filter_attend; //过滤项，所有人的动向和关注的人的动向
    private TextView dynamic_filter_dateinterval; //过滤项，时间段，所有时间、未来7天和未来30天

    private SpinerPopWindow dynamicattendSpinerPopWindow = null;    //所有人的动向和关注的人的动向
    private SpinerPopWindow dynamicdateintervalSpinerPopWindow = null;   //所有时间、未来7天和未来30天

    /**
     * dynamicattendList and dynamicattendNo are parallel: the label at index i maps to the request
     * value at the same index, and the date lists pair the same way.
     */
    private ArrayList<String> dynamicattendList = new ArrayList<>();
    private ArrayList<String> dynamicattendNo = new ArrayList<>();
    private ArrayList<String> dynamicdateintervalList = new ArrayList<>();
    private ArrayList<String> dynamicdateintervalNo = new ArrayList<>();

    /**
     * Last non-empty msgNum from a reply, shown as a count in the popup menu's comment item.
     */
    private String tip_num = "";

    /**
     * Incremented for each request; each callback compares its captured copy and drops itself if
     * newer. If requests 1 and 2 are in flight and request 1 answers, 1 != 2, so its result is
     * ignored.
     */
    private int mRequestSeq = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first fetch happens in onResume, which runs after onCreate, so the adapter created
        // in initListView exists before any reply arrives. The spinner listeners from
        // initSpinnerdata use TextViews found later in initListView, which works because they fire
        // only on user taps.
        setContentView(R.layout.dynamic_home);
        initHeaderView();
        initFooterView();
        initSpinnerdata();
        initListView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, e.g. after the add screen closes, so the list is
        // rebuilt from the first page with the default page size.
        page = 1;
        limit = 15;
        maxKey = "0";
        mDynamicList.clear();
        getDataFromService();
    }

    /**
     * 初始化标题头，包括标题、布局和右侧布局
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("人员动态");
        mHeaderLayout.showLeftBackButton();
        rightContainer = mHeaderLayout.getRightContainer();
        // Inflated without a parent; the header's right container takes it through addView at the
        // end of this method.
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.dynamichome_header_rightcontainer_layout, null);

        dynamichome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_seach);
        dynamichome_rightcontainer_seach.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DynamicHomeActivity.this, DynamicQueryActivity.class);
                startActivity(intent);
            }
        });

        dynamichome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_add);
        dynamichome_rightcontainer_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(DynamicHomeActivity.this, DynamicAddActivity.class);
                // Start and end both get the current date and time, so the add screen opens with a
                // zero-length span, and "Safe_Id" carries the mode value "Add".
                intent.putExtra("taskStart", DateFormatUtil.getNowDateHString() + " " + DateFormatUtil.getNowTimeFz());
                intent.putExtra("taskEnd", DateFormatUtil.getNowDateHString() + " " + DateFormatUtil.getNowTimeFz());
                intent.putExtra("Safe_Id", "Add");//添加
                // Request code 0; onActivityResult only calls super, so the list is refreshed by
                // onResume rather than by the result.
                startActivityForResult(intent, 0);
            }
        });
        // The view with the "more" id is kept as the filter icon; it opens the popup menu and also
        // anchors its position.
        dynamichome_rightcontainer_filter = (ImageView) rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_more);
        dynamichome_rightcontainer_filter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showOrderPopupWindow();
            }
        });
        rightContainer.addView(rightContainerLayout);
    }

    /**
     * 初始化底部菜单
     */
    private void initFooterView() {
        // Footer items all route to this activity's onClick, which dispatches on view id.
        TextView mMyAttention = (TextView) findViewById(R.id.my_attention);
        TextView mMyDynamic = (TextView) findViewById(R.id.my_dynamic);
        ImageButton mMySearch = (ImageButton) findViewById(R.id.search_btn);
        //进入关注页面
        mMyAttention.setOnClickListener(this);
        //进入动态模块
        mMyDynamic.setOnClickListener(this);
        //进入搜索页面
        mMySearch.setOnClickListener(this);
    }

    private void initListView() {

        dynamic_filter_attend_layout = (RelativeLayout) findViewById(R.id.dynamic_filter_attend_layout);
        // Shows the dropdown below the filter bar, sized to the bar's current width; the null
        // check covers taps before initSpinnerdata has built the window.
        dynamic_filter_attend_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dynamicattendSpinerPopWindow != null) {
                    dynamicattendSpinerPopWindow.setWidth(dynamic_filter_attend_layout.getWidth());
                    dynamicattendSpinerPopWindow.showAsDropDown(dynamic_filter_attend_layout);
                }
            }
        });
        dynamic_filter_dateinterval_layout = (RelativeLayout) findViewById(R.id.dynamic_filter_dateinterval_layout);
        dynamic_filter_dateinterval_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dynamicdateintervalSpinerPopWindow != null) {
                    dynamicdateintervalSpinerPopWindow.setWidth(dynamic_filter_dateinterval_layout.getWidth());
                    dynamicdateintervalSpinerPopWindow.showAsDropDown(dynamic_filter_dateinterval_layout);
                }
            }
        });

        dynamic_filter_attend = (TextView) findViewById(R.id.dynamic_filter_attend);
        dynamic_filter_dateinterval = (TextView) findViewById(R.id.dynamic_filter_dateinterval);

        mDynamicListView = (XListView) findViewById(R.id.dynamic_list);

        // Load-more starts off and is turned on only when parseResponse finds entries beyond page
        // * limit.
        mDynamicListView.setPullRefreshEnable(true);
        mDynamicListView.setPullLoadEnable(false);
        mDynamicListView.setXListViewListener(this);
        mDynamicAdapter = new DynamicAdapter(this, mDynamicList);
        mDynamicListView.setAdapter(mDynamicAdapter);

    }

    /**
     * Radio choices set userArea or dayAbs independently; any id, even an unmatched one, resets
     * paging and refetches, and the page-1 reply then replaces the list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.all_dynamics:
                userArea = "all";
                break;
            case R.id.unique_dynamics:
                userArea = "follow";
                break;
            case R.id.seven_days_dynamics:
                dayAbs = 7;
                break;
            case R.id.thirty_days_dynamics:
                dayAbs = 30;
                break;
            default:
                break;
        }
        page = 1;
        maxKey = "0";
        getDataFromService();
    }

    /**
     * A single Intent is reused and given its target by view id; the calendar screen is opened for
     * a result with request code 0, the others plainly.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.search_btn:
                intent.setClass(this, DynamicQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.my_attention:
                intent.setClass(this, DynamicAttendListActivity.class);
                startActivity(intent);
                break;
            case R.id.my_dynamic:
                intent.setClass(this, DynamicCalenderActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }

    }

    /**
     * Only delegates to super; no result code is examined here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also called by both spinner listeners after a filter change.
     */
    @Override
    public void onRefresh() {
        page = 1;
        maxKey = "0";
        getDataFromService();
    }

    /**
     * Requests whatever page currently holds, which parseResponse has already moved past the last
     * page loaded.
     */
    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromService() {
        // 防止开启过多的线程
        if (mHeaderLayout.isRefreshing() && page != 1) {
            // While the header shows a fetch in progress, load-more requests are dropped; page-1
            // requests always proceed and make older callbacks stale through mRequestSeq.
            return;
        }
        mHeaderLayout.isRefresh(this, true);
        // Captured as a final local so each callback knows which request it belongs to.
        final int requestSeq = ++mRequestSeq;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // 添加请求参数
        params.addBodyParameter("userArea", userArea);

        // Zero means no date range.
        if (dayAbs == 0) {
            params.addBodyParameter("startDate", "");
            params.addBodyParameter("endDate", "");
            params.addBodyParameter("order", "1");
        } else {
            params.addBodyParameter("startDate", Utils.getTodayDayStr());
            params.addBodyParameter("endDate", Utils.getFutureDayStr(dayAbs));
            params.addBodyParameter("order", "0");
        }
        params.addBodyParameter("location", "");
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("usrNam", "");

        // 从本地获取，初始化参数
        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", MODE_PRIVATE);

        // Missing login values become empty strings; userId is sent as both name and currentName.
        params.addBodyParameter("orgNo", sharedPreferences.getString("orgNo", ""));
        params.addBodyParameter("name", sharedPreferences.getString("userId", ""));
        params.addBodyParameter("currentName", sharedPreferences.getString("userId", ""));

        // 添加分页的参数。
        params.addBodyParameter("page", Integer.toString(page));
        // page and limit are sent as decimal strings together with maxKey.
        params.addBodyParameter("limit", Integer.toString(limit));
        params.addBodyParameter("maxKey", maxKey);

        HttpRequestLog.e("request", getUrl(), params);

        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A stale reply leaves the header spinner and the list untouched, since a newer
                // request owns them.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mHeaderLayout.isRefresh(DynamicHomeActivity.this, false);
                Log.e(TAG, "result = " + responseInfo.result);
                parseResponse(responseInfo.result);
                // Stops the pull-refresh indicator only after the reply has been parsed into the
                // list.
                mDynamicListView.stopRefresh();
            }

            @Override
            public void onFailure(HttpException error, String err) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mDynamicListView.stopRefresh();
                mHeaderLayout.isRefresh(DynamicHomeActivity.this, false);
                // Failure leaves page, maxKey and the list as they were, so a later load-more asks
                // for the same page again.
                Toast.makeText(DynamicHomeActivity.this, R.string.request_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 解析从服务器返回的数据
     */
    private void parseResponse(String result) {
        // An empty reply changes nothing, not even the adapter's data.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Entries are gathered apart from mDynamicList, so a failure in the item loop
                // leaves the list and page unchanged, though tip_num, maxKey and the load-more
                // switch may already be updated.
                List<DynamicInfoBean> parsed = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                Log.e("msgNum", jsonObject.optString("msgNum"));
                // tip_num keeps its old value when msgNum is absent or empty.
                if(jsonObject.has("msgNum") && jsonObject.optString("msgNum") != null && !jsonObject.optString("msgNum").equals("")){
                    Log.e("msgNum",jsonObject.optString("msgNum"));
                    tip_num = jsonObject.optString("msgNum");
                }


                // Load-more turns off once page * limit reaches total: page 3, limit 15 and total
                // 40 give 45 >= 40, so it is disabled.
                int total = Integer.parseInt(jsonObject.optString("total"));
                mDynamicListView.setPullLoadEnable(page * limit >= total ? false
                        : true);

                if (!TextUtils.isEmpty(jsonObject.optString("maxKey"))) {
                    maxKey = jsonObject.optString("maxKey");
                }


                // items is a list of groups, each with a title and an events array; every event
                // becomes one bean carrying its group's title, which flattens the groups into one
                // list.
                JSONArray jsonArray = jsonObject.optJSONArray("items");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused as a cursor over groups and then events; the top-level
                    // object is not read again after this point.
                    jsonObject = jsonArray.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    JSONArray itemArray = jsonObject.optJSONArray("events");
                    for (int j = 0; j < itemArray.length(); j++) {
                        jsonObject = itemArray.getJSONObject(j);
                        DynamicInfoBean dynamicinfobean = new DynamicInfoBean();
                        dynamicinfobean.no = jsonObject.optString("no");
                        dynamicinfobean.name = jsonObject.optString("name");
                        dynamicinfobean.id = jsonObject.optString("id");
                        dynamicinfobean.title = title;
                        dynamicinfobean.location = jsonObject.optString("location");
                        dynamicinfobean.content = jsonObject.optString("content");
                        // allDay and comment are set only when present, otherwise the bean keeps
                        // its own defaults.
                        if (jsonObject.has("allDay")) {
                            dynamicinfobean.allDay = jsonObject.optString("allDay");
                        }
                        if(jsonObject.has("comment")){
                            dynamicinfobean.comment = jsonObject.optString("comment");
                        }
                        parsed.add(dynamicinfobean);
                    }
                }
                // Page 1 replaces the shown entries; later pages are appended after them.
                if (page == 1) {
                    mDynamicList.clear();
                }
                mDynamicList.addAll(parsed);
                // Advanced only after a whole reply is parsed, so the next onLoadMore asks for the
                // following page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DynamicHomeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
            // Runs even after a parse failure, passing the same list instance back to the adapter.
            mDynamicAdapter.setListData(mDynamicList);
        }
    }

    /**
     * 初始化url地址
     */
    private String getUrl() {
        // Host and port come from the "address" preferences; unset values are concatenated as the
        // text "null".
        SharedPreferences sharedPreferences = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/v1/getAllTrend";
    }
    
    /**
     * Builds a new popup on every tap, so the comment label reads tip_num as it is at that moment.
     */
    private void showOrderPopupWindow() {
        View popMenuLayout = LayoutInflater.from(this).inflate(R.layout.dynamic_head_pop_menu, null);
        final PopupWindow popMenu = new PopupWindow(popMenuLayout, getResources().getDimensionPixelSize(R.dimen.pop_menu_size), LayoutParams.WRAP_CONTENT);
        // A background drawable plus focusable and outside-touchable settings let a touch outside
        // the popup dismiss it.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        //菜单宽度
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dynamicmenu_width), getResources().getDisplayMetrics());
        // COMPLEX_UNIT_PX returns the dimension unchanged in pixels; this width overrides the one
        // given to the constructor.
        popMenu.setWidth(width);
        //获取屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, used to right-align the menu.
        int windowwidth = wm.getDefaultDisplay().getWidth();
        //设置Menu的位置
        int[] location = new int[2];
        dynamichome_rightcontainer_filter.getLocationOnScreen(location);
        // x = screen width - menu width - 5 and y = bottom of the filter icon; on a 1080 px screen
        // with a 400 px menu, x = 675.
        popMenu.showAtLocation(dynamichome_rightcontainer_filter, Gravity.NO_GRAVITY, windowwidth - width - 5, dynamichome_rightcontainer_filter.getHeight() + location[1]);


        RelativeLayout dynamic_head_pop_menu_comment = (RelativeLayout) popMenuLayout.findViewById(R.id.dynamic_head_pop_menu_comment);
        TextView dynamic_head_pop_menu_line1 = (TextView) popMenuLayout.findViewById(R.id.dynamic_head_pop_menu_line1);
        TextView dynamic_head_pop_menu_comment_txt = (TextView) popMenuLayout.findViewById(R.id.dynamic_head_pop_menu_comment_txt);
        RelativeLayout dynamic_head_pop_menu_careperson = (RelativeLayout) popMenuLayout.findViewById(R.id.dynamic_head_pop_menu_careperson);
        TextView dynamic_head_pop_menu_line3 = (TextView) popMenuLayout.findViewById(R.id.dynamic_head_pop_menu_line3);
        RelativeLayout dynamic_head_pop_menu_mydynamic = (RelativeLayout) popMenuLayout.findViewById(R.id.dynamic_head_pop_menu_mydynamic);

        // A missing or zero count shows the plain label; any other value is appended in
        // parentheses.
        if (TextUtils.isEmpty(tip_num) || tip_num.equals("0")) {
            dynamic_head_pop_menu_comment_txt.setText("动态评论");
        } else {
            dynamic_head_pop_menu_comment_txt.setText("动态评论(" + tip_num + ")");
        }

        dynamic_head_pop_menu_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DynamicHomeActivity.this, DynamicMessageActivity.class);
                startActivity(intent);
                // Each menu item starts its screen and then dismisses the popup it belongs to.
                popMenu.dismiss();
            }
        });
        dynamic_head_pop_menu_careperson.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DynamicHomeActivity.this, DynamicAttendListActivity.class);
                startActivity(intent);
                popMenu.dismiss();
            }
        });
        dynamic_head_pop_menu_mydynamic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DynamicHomeActivity.this, DynamicCalenderActivity.class);
                startActivityForResult(intent, 0);
                popMenu.dismiss();
            }
        });
    }

    /**
     * 初始化过滤数据
     */
    private void initSpinnerdata() {

        //所有人的或者是关注人的
        dynamicattendList.add("所有人的动向");
        // Index 0 maps to "all" and index 1 to "follow" through dynamicattendNo.
        dynamicattendList.add("关注人的动向");
        dynamicattendNo.add("all");
        dynamicattendNo.add("follow");
        dynamicattendSpinerPopWindow = new SpinerPopWindow(this);
        dynamicattendSpinerPopWindow.refreshData(dynamicattendList, 0);
        dynamicattendSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(View view, int pos) {
                // pos indexes both the label and value lists, which must stay the same length.
                if (pos >= 0 && pos <= dynamicattendList.size()) {
                    dynamic_filter_attend.setText(dynamicattendList.get(pos));
                    userArea = dynamicattendNo.get(pos);
                    // The first option is the default and keeps the neutral colour; any other
                    // choice turns the label blue to show a filter is active.
                    if (pos == 0) {
                        dynamic_filter_attend.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                    } else {
                        dynamic_filter_attend.setTextColor(getResources().getColor(R.color.common_blue));
                    }
                    // onRefresh resets page and maxKey and fetches with the new userArea.
                    onRefresh();
                }
            }
        });


        //时间间隔
        dynamicdateintervalList.add("所有时间");
        // Values are decimal day counts parsed into dayAbs: "0", "7" and "30".
        dynamicdateintervalNo.add("0");
        dynamicdateintervalList.add("未来7天");
        dynamicdateintervalNo.add("7");
        dynamicdateintervalList.add("未来30天");
        dynamicdateintervalNo.add("30");
        dynamicdateintervalSpinerPopWindow = new SpinerPopWindow(this);
        dynamicdateintervalSpinerPopWindow.refreshData(dynamicdateintervalList, 0);
        dynamicdateintervalSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos <= dynamicdateintervalList.size()) {
                    dynamic_filter_dateinterval.setText(dynamicdateintervalList.get(pos));
                    // A value of 0 makes getDataFromService send empty dates.
                    dayAbs = Integer.parseInt(dynamicdateintervalNo.get(pos));
                    if (pos == 0) {
                        dynamic_filter_dateinterval.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                    } else {
                        dynamic_filter_dateinterval.setTextColor(getResources().getColor(R.color.common_blue));
                    }
                    // Refetches from page 1 with the new date span.
                    onRefresh();
                }
            }
        });
    }

}
