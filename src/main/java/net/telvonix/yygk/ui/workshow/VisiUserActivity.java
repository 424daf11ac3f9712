/*
 * Shows, read-only, the visibility level of one work show given by the "workshowno" extra, and for
 * level 3 lists the users allowed to see it. onCreate binds the views, and each onResume posts to
 * the "getWorkShowVisible" endpoint, so the screen reloads every time it comes to the foreground.
 * The callback maps the returned level code to a title and description and, for level 3, builds
 * SortUser items that VisiUserAdapter renders.
 */
package net.telvonix.yygk.ui.workshow;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公开范围查看
 */
public class VisiUserActivity extends BaseActivity {
    /**
     * Identifies the work show; sent as the "workshowno" body parameter.
     */
    private String workshowno = "";

    private TextView visiusertitle;
    private TextView visiuserdescription;
    private ListView visiuserlistview;
    /**
     * Created in initView but attached to the list only when a level-3 response arrives, so other
     * levels leave the list empty.
     */
    VisiUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiuser);
        getIntentData();
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so the views and adapter already exist when the response is
        // handled.
        getWorkShowVisible();
    }

    private void getIntentData() {
        workshowno = getIntent().getStringExtra("workshowno");
    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("谁可以看");

    }

    private void initView() {
        visiusertitle = (TextView) findViewById(R.id.visiuser_title);
        visiuserdescription = (TextView) findViewById(R.id.visiuser_description);
        visiuserlistview = (ListView) findViewById(R.id.visiuser_listview);
        adapter = new VisiUserAdapter(this);
    }

    private void getWorkShowVisible() {
        // Closed at the start of both onFailure and onSuccess, so either outcome dismisses it.
        showProgressDialog("正在加载数据……");

        // The request starts from the params App.ctx.getParams_2 returns, with workshowno added.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("workshowno", workshowno);

        HttpUtils httpUtils = new HttpUtils();

        // Logs the same URL and params that the next call sends.
        HttpRequestLog.e("request", App.ctx.getUrl("getWorkShowVisible"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkShowVisible"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        closeProgressDialog();
                        // On failure only a message is shown; labels keep whatever an earlier load
                        // set.
                        toast(R.string.netnotavaliable);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("result", "getWorkshowList: " + responseInfo.result);
                        // A bare "fail" response is rejected before JSON parsing. The "result"
                        // field is checked again after parsing.
                        if (responseInfo.result.equals("fail")) {
                            toast("获取数据失败！");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.optString("result").equals("fail")) {
                                    toast("获取数据失败");
                                } else {
                                    // The raw "visible" field passes through SplitUtil.getIdBy1
                                    // before comparison; a result other than "0" to "3" changes
                                    // nothing and shows no message.
                                    String visible = SplitUtil.getIdBy1(jsonObject.optString("visible"));
                                    if (visible.equals("0")) { // 公开
                                        visiusertitle.setText("公开");
                                        visiuserdescription.setText("全公司可见");
                                    } else if (visible.equals("1")) { // 部门可见
                                        visiusertitle.setText("部门可见");
                                        visiuserdescription.setText("我所在部门");
                                    } else if (visible.equals("2")) { // 私密
                                        visiusertitle.setText("私密");
                                        visiuserdescription.setText("仅自己可见");
                                    } else if (visible.equals("3")) { // 部分可见
                                        visiusertitle.setText("部分可见");
                                        visiuserdescription.setText("选中的人员可见");
                                        // A fresh list each load, so the adapter shows only this
                                        // response's users.
                                        List<SortUser> sortUsers = new ArrayList<>();
                                        // A missing "visibleusers" array throws here. The catch
                                        // below logs it and shows a failure message; the labels
                                        // already set remain and the list is left as it was.
                                        JSONArray jsonArray = jsonObject.getJSONArray("visibleusers");
                                        // Each element yields a user with only id and name set;
                                        // optString turns a missing field into "".
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            SortUser sortUser = new SortUser();
                                            sortUser.setUserId(jsonObject2.optString("userid"));
                                            sortUser.setUserName(jsonObject2.optString("username"));
                                            sortUsers.add(sortUser);
                                        }
                                        // Data is set before attaching; on later resumes the same
                                        // adapter instance is attached again with the new list.
                                        adapter.updateListView(sortUsers);
                                        visiuserlistview.setAdapter(adapter);

                                    }
                                }
                            } catch (Exception e) {
                                // Reached by any exception in parsing, including a body that is
                                // not JSON.
                                e.printStackTrace();
                                toast("获取数据失败");
                            }
                        }
                    }
                });
    }
}
