/*
 * Lists one user's attendance records of a single category over a date range and opens the linked
 * record on tap. The selected user id, start and end dates, category code typ and title come from
 * intent extras. getUserAttendDetail posts them, with the current org and user id, to
 * getPersonalStatisticsList, and pull-to-refresh repeats that call. parseUserDetail flattens the
 * response rows into AttendUserDetail items, grouped under a date title that only the first item
 * of each group carries, and hands them to AttendUserAdapter. Tapping an item with a non-empty
 * bsno starts a detail screen chosen by typ.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.businesstrip.BusinessDetailActivity;
import net.telvonix.yygk.ui.leave.LeaveDetailActivity;
import net.telvonix.yygk.ui.ouersign.OuterSignDetailActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendUserActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * All five are read once from the intent; starttime comes from the "stattime" key.
     */
    private String selectUser,starttime,endtime,typ,title;
    private AttendUserAdapter userAdapter;
    private XListView attendListView;
    private CustomProgressDialog progressDialog;
    private HeaderLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_user);
        initData();
        initView();
        // Runs last because its callbacks use attendListView and the progress dialog, which
        // initView creates.
        getUserAttendDetail();
    }

    private void initData() {
        selectUser = getIntent().getStringExtra("selecteduserid");
        starttime = getIntent().getStringExtra("stattime");
        endtime = getIntent().getStringExtra("endtime");
        typ = getIntent().getStringExtra("typ");
        title = getIntent().getStringExtra("title");
    }

    private void initView() {
        progressDialog = new CustomProgressDialog(this);
        headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title")+"记录");
        attendListView = (XListView)findViewById(R.id.attend_listview);
        // Only pull-to-refresh is enabled; paging is off and onLoadMore does nothing.
        attendListView.setPullLoadEnable(false);
        attendListView.setPullRefreshEnable(true);
        attendListView.setXListViewListener(this);
        TextView emptyTextView = (TextView)findViewById(R.id.empty_text);
        attendListView.setEmptyView(emptyTextView);
        // The adapter gets typ so it can switch to the overtime layout for "VW".
        userAdapter = new AttendUserAdapter(typ);
        userAdapter.setEmptyText(title);
        attendListView.setAdapter(userAdapter);
        attendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is lowered by one before the adapter's list is indexed.
                AttendUserDetail detail = (AttendUserDetail) userAdapter.getItem(position-1);
                // Rows without a bsno have no record to open, so clicks on them do nothing.
                if (detail != null && !TextUtils.isEmpty(detail.getBsno())) {
                    Intent toDetailIntent = new Intent();
                    // The username extra is empty when the record belongs to the logged-in user
                    // (its userid equals getUserId_2), and holds the record's username otherwise.
                    toDetailIntent.putExtra("username",App.ctx.getUserId_2().equals(detail.getUserid())?"":detail.getUsername());
                    // OW starts BusinessDetailActivity with evectionno, V starts
                    // LeaveDetailActivity with leaveno, and AW goes through gotoSignInfoActivity
                    // with the org number and the record's userid; VW starts nothing.
                    if ("OW".equals(typ)) {
                        toDetailIntent.setClass(AttendUserActivity.this, BusinessDetailActivity.class);
                        toDetailIntent.putExtra("evectionno",detail.getBsno());
                        startActivity(toDetailIntent);
                    } else if ("V".equals(typ)) {
                        toDetailIntent.setClass(AttendUserActivity.this,LeaveDetailActivity.class);
                        toDetailIntent.putExtra("leaveno",detail.getBsno());
                        startActivity(toDetailIntent);
                    } else if ("AW".equals(typ)) {
                        OuterSignDetailActivity.gotoSignInfoActivity(AttendUserActivity.this,detail.getBsno(),Utils.getOrgNo(),detail.getUserid());
                    } else if ("VW".equals(typ)){
                       //加班
                    }
                }
            }
        });
        // Either request callback dismisses the dialog shown here.
        progressDialog.show();
    }

    /**
     * Sends the filters as POST body fields; selecteduserid is the user whose records are listed,
     * while userid is the logged-in requester.
     */
    private void getUserAttendDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("selecteduserid", selectUser);
        params.addBodyParameter("starttime",starttime);
        params.addBodyParameter("endtime",endtime);
        params.addBodyParameter("typ", typ);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPersonalStatisticsList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // On failure the list keeps its current items; only the dialog and the refresh
                // state are ended and a toast is shown.
                dismissDialog();
                Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
                attendListView.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response){
                // The dialog and refresh state end before parsing, so a parse error still leaves
                // the screen responsive.
                dismissDialog();
                attendListView.stopRefresh();
                parseUserDetail(response.result);
            }
        });
    }

    private void dismissDialog(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Expects an object whose rows array holds groups of title and items. A missing rows array
     * leaves the adapter untouched, and a group without items adds nothing. Within a group, index
     * 0 gets the group title and later items get "-1", so a group titled T with three items yields
     * T, -1, -1. Absent keys become empty strings through optString. setDetails runs only after
     * the loop, so any exception, including a body that is not JSON, is printed and the previous
     * list stays shown.
     */
    private void parseUserDetail(String detailString){
        System.out.println("detail result is "+detailString);
        try {
            JSONObject json = new JSONObject(detailString);
            JSONArray jsonArray = json.optJSONArray("rows");
            if(jsonArray != null){
                List<AttendUserDetail> dataSource = new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject item = jsonArray.optJSONObject(i);
                    String date = item.optString("title");
                    JSONArray items = item.optJSONArray("items");
                    if(items != null){
                        for (int index=0;index<items.length();index++){
                            JSONObject detailItem = items.optJSONObject(index);
                            AttendUserDetail detail = new AttendUserDetail();
                            detail.setTitle(index==0?date:"-1");
                            detail.setUserid(detailItem.optString("userid"));
                            detail.setUsername(detailItem.optString("username"));
                            detail.setDate(detailItem.optString("date"));
                            detail.setUserstatus(detailItem.optString("userstatus"));
                            detail.setPlace(detailItem.optString("place"));
                            detail.setContent(detailItem.optString("content"));
                            detail.setBsno(detailItem.optString("bsno"));
                            detail.setShouldtime(detailItem.optString("shouldtime"));
                            detail.setOvwamt(detailItem.optString("ovwamt"));
                            detail.setSignsta(detailItem.optString("signsta"));
                            detail.setSignnot(detailItem.optString("signnot"));
                            detail.setDocids(detailItem.optString("docids"));
                            detail.setSignbz(detailItem.optString("signbz"));
                            dataSource.add(detail);
                        }
                    }
                }
                userAdapter.setDetails(dataSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getUserAttendDetail();
    }

    @Override
    public void onLoadMore() {

    }
}
