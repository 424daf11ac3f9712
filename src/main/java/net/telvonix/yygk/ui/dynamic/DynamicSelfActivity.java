/*
 * Shows one user's timeline of events as a paged list, with a follow or unfollow toggle in the
 * title bar when the user is not the logged-in one. onCreate reads the target user from the
 * Intent, builds the title bar and the list, and then starts two independent POST requests.
 * getFollowingList decides the toggle's state. getDynamicsFromService fetches one page, and
 * parseData flattens it into dynamicList. The page counter, maxKey and dynamicList are shared
 * between the refresh, load-more and parse paths. The adapter holds the same list object, so edits
 * in parseData show up once setList notifies it.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.contact.FriendDetails;
import net.telvonix.yygk.ui.view.CircleImageView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:动态——个人动态界面
 */
public class DynamicSelfActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout mHeaderLayout;
    /**
     * Id of the user whose timeline is shown. It is sent as "name" in the timeline request and as
     * followName when toggling follow, and it is compared with the logged-in name to hide the
     * toggle.
     */
    private String id;
    private XListView dynamicListView;
    /**
     * The next page to request, starting at 1. parseData advances it only after a successful
     * parse, and onRefresh resets it.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Value the server returned with the previous page, echoed back on each request. It is reset
     * to "0" on refresh.
     */
    private String maxKey = "0";
    /**
     * This same list instance is given to the adapter, so clear and addAll in parseData change the
     * rows directly.
     */
    private List<DynamicInfoBean> dynamicList = new ArrayList<DynamicInfoBean>();
    private SingleDynamicAdapter mAdapter;
    private String name;
    /**
     * Stays false until the following list arrives. updateAttention flips it after each successful
     * toggle.
     */
    private boolean isAdd;//true:未关注,显示添加关注；false:已关注,显示取消关注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_dynamic_activity);
        // Must run first, because the header and both requests read id and name.
        processExtraData();
        // Must precede initListView, because addHeaderToListView uses mHeaderLayout.
        initHeaderView();
        initListView();
        // Both requests run at once and their replies may arrive in either order. They write
        // separate state (isAdd and the title text, versus the list), so the order does not
        // matter.
        getFollowingList();
        getDynamicsFromService();
    }

    /**
     * 初始化标题栏
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.self_dynamic);
        mHeaderLayout.showLeftBackButton();
        // Starts empty, so the toggle shows no text until getFollowingList sets add or cancel.
        mHeaderLayout.setRightText("");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field id, the user shown, not the logged-in user.
                updateAttention(id);
            }
        });
    }

    private void processExtraData() {
        Intent i = getIntent();
        id = i.getStringExtra("singleId");
        name = i.getStringExtra("singleName");
    }

    private void initListView() {
        dynamicListView = (XListView) findViewById(R.id.self_dynamic_list);
        dynamicListView.setPullRefreshEnable(true);
        dynamicListView.setPullLoadEnable(false);
        dynamicListView.setXListViewListener(this);
        addHeaderToListView();
        mAdapter = new SingleDynamicAdapter(this, dynamicList);
        dynamicListView.setAdapter(mAdapter);
    }

    private void addHeaderToListView() {
        RelativeLayout listHeader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.self_dynamic_header, null);
        CircleImageView headerImg = (CircleImageView) listHeader.findViewById(R.id.header_photo);
        TextView ownerTextView = (TextView) listHeader.findViewById(R.id.header_owner);
        // The logged-in name comes from the "UesrInfo" file, and the match against id ignores
        // case.
        String userId = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).getString("name", "");
        boolean isLoginUser = userId.equalsIgnoreCase(id);
        // On the user's own page the follow toggle is hidden.
        mHeaderLayout.isShowRightText(!isLoginUser);
        ownerTextView.setText(name);
        try {
            // Any exception is only printed, so the header is still added with its name text.
            UserService.displayDynamicUser(isLoginUser ? AVUser.getCurrentUser() : CacheService.lookupUserByUserId(id), headerImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        headerImg.setOnClickListener(new View.OnClickListener() {// 个人静态图像点击监听事件

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicSelfActivity.this, FriendDetails.class);
                intent.putExtra("username", id);
                intent.putExtra("comeId", "DynamicSelfActivity");
                startActivity(intent);
            }
        });
        // Runs inside initListView before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        dynamicListView.addHeaderView(listHeader);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so processExtraData reads the new extras. Only id and name
        // change here; the next refresh or load-more request sends the new id.
        setIntent(intent);
        processExtraData();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes parseData clear the old rows instead of appending to them.
        page = 1;
        maxKey = "0";
        getDynamicsFromService();
    }

    @Override
    public void onLoadMore() {
        // Sends the page already advanced by the last successful parse, together with the latest
        // maxKey.
        getDynamicsFromService();
    }

    private void getDynamicsFromService() {
        mHeaderLayout.isShowRefresh(this, true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The org number and the current user id come from the "LoginUser" file, not from
        // "UesrInfo".
        SharedPreferences sharedPreferences2 = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgNo", sharedPreferences2.getString("orgNo", ""));
        params.addBodyParameter("currentName", sharedPreferences2.getString("userId", ""));
        params.addBodyParameter("userArea", "single");
        params.addBodyParameter("startDate", "");
        params.addBodyParameter("endDate", "");
        params.addBodyParameter("location", "");
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        params.addBodyParameter("name", id);
        params.addBodyParameter("usrNam", "");
        params.addBodyParameter("maxKey", maxKey);
        params.addBodyParameter("order", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks stop the pull-to-refresh spinner and the title-bar indicator, so
                // neither stays visible after a reply.
                dynamicListView.stopRefresh();
                mHeaderLayout.isShowRefresh(DynamicSelfActivity.this, false);
                Log.e("result", responseInfo.result);
                parseData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dynamicListView.stopRefresh();
                mHeaderLayout.isShowRefresh(DynamicSelfActivity.this, false);
                Toast.makeText(DynamicSelfActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseData(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                List<DynamicInfoBean> parsed = new ArrayList<DynamicInfoBean>();
                JSONObject jsonObject = new JSONObject(result);
                // The load-more footer stays only while more rows remain. With limit 15 and total
                // 20, page 1 gives 15 < 20, so it stays on; page 2 gives 30 >= 20, so it turns
                // off. A missing or non-numeric total throws here and lands in the catch.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // 判断是否还有下一页数据，显示或隐藏加载更多
                dynamicListView.setPullLoadEnable(page * limit >= total ? false : true);
                // maxKey is replaced only when the reply carries a non-empty value; otherwise the
                // previous one is kept.
                if (!TextUtils.isEmpty(jsonObject.optString("maxKey"))) {
                    maxKey = jsonObject.optString("maxKey");
                }
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reuses jsonObject for each group, since the top-level object is no longer
                    // read.
                    jsonObject = jsonArray.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    JSONArray itemArray = jsonObject.optJSONArray("events");
                    for (int j = 0; j < itemArray.length(); j++) {
                        JSONObject itemObject = itemArray.getJSONObject(j);
                        DynamicInfoBean infoBean = new DynamicInfoBean();
                        // Each group is one date with its events. Only its first event gets the
                        // formatted date as title, so a group of 3 events yields one dated row and
                        // two rows whose date label the adapter makes invisible.
                        infoBean.title = j == 0 ? DateFormatUtil.parseToMD(title) : "";
                        infoBean.location = itemObject.optString("location");
                        infoBean.content = itemObject.optString("content");
                        infoBean.allDay = itemObject.optString("allDay");
                        infoBean.dayStartTime = itemObject.optString("dayStartTime");
                        infoBean.dayEndTime = itemObject.optString("dayEndTime");
                        infoBean.no = itemObject.optString("no");
                        infoBean.name = itemObject.optString("name");
                        infoBean.id = itemObject.optString("id");
                        if (itemObject.has("allDay")) {
                            infoBean.allDay = itemObject.optString("allDay");
                        }
                        if (itemObject.has("comment")) {
                            infoBean.comment = itemObject.optString("comment");
                        }
                        parsed.add(infoBean);
                    }
                }
                // On page 1 the old rows are replaced; on later pages the new ones are appended.
                if (page == 1) {
                    dynamicList.clear();
                }
                dynamicList.addAll(parsed);
                // Advanced only after every row parsed, so a failed page is requested again on the
                // next load.
                page++;
            } catch (Exception e) {
                Toast.makeText(DynamicSelfActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
            // Outside the try, so the list is redrawn even when parsing failed.
            mAdapter.setList(dynamicList);
        }
    }

    private void getFollowingList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("name", getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).getString("name", ""));
        SharedPreferences address = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = address.getString("ip", null);
        String tempPort = address.getString("port", null);
        String url = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/myFollowingList";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONArray array = new JSONArray(responseInfo.result);
                        // Linear search for the shown user's id among the users the logged-in user
                        // follows.
                        int len = array.length(), i = 0;
                        for (; i < len; i++) {
                            if (array.getJSONObject(i).optString("id").equals(id)) {
                                break;
                            }
                        }
                        // If the loop ends without a match, i equals len, so the user is not
                        // followed and the add text is shown. An empty array gives len 0 and the
                        // same result.
                        isAdd = (i == len);
                        // 只换文字：自己的主页在 addHeaderToListView 中已隐藏关注按钮
                        mHeaderLayout.getRightTxtVew().setText(isAdd ? getResources().getString(R.string.add_attention) : getResources().getString(R.string.cancel_attention));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * The parameter shadows the name field. It receives the id of the user to follow or unfollow.
     */
    private void updateAttention(String name) {
        mHeaderLayout.isShowRefresh(this, true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentName", getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).getString("name", ""));
        params.addBodyParameter("followName", name);
        // The action comes from the current state: when not yet following it sends "following",
        // otherwise "unfollowing".
        params.addBodyParameter("handleType", isAdd ? "following" : "unfollowing");
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHeaderLayout.isShowRefresh(DynamicSelfActivity.this, false);
                // Sets the text for the new state before flipping the flag. For example, when
                // isAdd is true, "following" is sent, the text becomes cancel, and isAdd becomes
                // false.
                mHeaderLayout.setRightText(!isAdd ? getResources().getString(R.string.add_attention) : getResources().getString(R.string.cancel_attention));
                isAdd = !isAdd;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mHeaderLayout.isShowRefresh(DynamicSelfActivity.this, false);
                Toast.makeText(DynamicSelfActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both endpoints are built from the ip and port stored in the "address" file. true selects the
     * timeline query and false selects the follow update.
     */
    private String getUrl(boolean isCompany) {
        SharedPreferences address = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = address.getString("ip", null);
        String tempPort = address.getString("port", null);
        String tempUrl;
        if (isCompany) {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/v1/getAllTrend";
        } else {
            tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyFollowingUser";
        }
        Log.e("tempUrl", tempUrl);
        return tempUrl;
    }
}
