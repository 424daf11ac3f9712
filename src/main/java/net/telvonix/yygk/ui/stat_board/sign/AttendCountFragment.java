/*
 * Lists attendance counts for one org level: departments in a header list and users in the main
 * pull-to-refresh list. Arguments set level and no. Static fields of AttendCountHomeActivity
 * supply the category, the period and the title, so they must be set before a load. Each full load
 * clears both adapters, shows a dialog and posts getAttendanceInfo, and parseData then refills the
 * adapters. isNeedRefresh decides whether becoming visible again reloads. Tapping a department
 * opens AttendChildCountActivity, and tapping a user opens AttendUserActivity.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendCountFragment extends BaseLzFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {


    private DeptCountAdapter deptCountAdapter;
    private UserCountAdapter userCountAdapter;
    private CustomProgressDialog progressDialog;
    private XListView countListView;
    /**
     * Stays true until a response parses, so onUserVisible keeps retrying. setNeedRefresh lets
     * other code force a reload on the next visible pass.
     */
    private boolean isNeedRefresh = true;

    /**
     * Defaults for when no arguments are given: level "0" and App.ctx's org number, read when the
     * fragment is constructed.
     */
    private String level = "0";
    private String no = App.ctx.getOrgNo();

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Bundle.getString with a default also falls back when the stored value is null, which is
        // what AttendChildCountActivity stores for absent extras.
        if (bundle != null) {
            level = bundle.getString("level", "0");
            no = bundle.getString("no", App.ctx.getOrgNo());
        }
    }

    @Override
    protected void onUserFirstVisible() {
        // Full reload: the previous rows are cleared first so they disappear while the new request
        // runs.
        clearData();
        initProgressDialog();
        getAttendInfo();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_attend_count;
    }

    @Override
    protected void initViewAndEvents(View view) {
        countListView = (XListView) view.findViewById(R.id.attend_count_listview);
        // The department list becomes a header of the user list, so user rows come after it in
        // list positions; see onItemClick.
        addHeaderview();
        // Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
        countListView.setPullLoadEnable(false);
        countListView.setPullRefreshEnable(true);
        countListView.setXListViewListener(this);
        countListView.setOnItemClickListener(this);
        userCountAdapter = new UserCountAdapter();
        countListView.setAdapter(userCountAdapter);
    }

    @Override
    protected void onUserVisible() {
        // Later visits reload only if the last load failed or did not parse.
        if (isNeedRefresh) {
            onUserFirstVisible();
        }
    }

    @Override
    protected void onUserInvisible() {
        System.err.println("fragment invisible");
    }

    private void initProgressDialog() {
        // The dialog is created once and reused across reloads.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(getActivity());
        }
        progressDialog.show();
    }

    private void clearData() {
        if (deptCountAdapter != null) {
            deptCountAdapter.clearInfos();
        }
        if (userCountAdapter != null) {
            userCountAdapter.clearObjects();
        }
    }

    private void addHeaderview() {
        // The header list has its own click handler, which drills into a department instead of
        // opening a user.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.dept_list_header, null);
        ExpandListView deptListView = (ExpandListView) headerView.findViewById(R.id.dept_listview);
        deptCountAdapter = new DeptCountAdapter();
        deptListView.setAdapter(deptCountAdapter);

        deptListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                DeptAttendInfo info = (DeptAttendInfo) deptCountAdapter.getItem(position);
                System.out.println("select depart is " + info.toString());

                // 查看子节点
                Intent intent = new Intent(getActivity(), AttendChildCountActivity.class);
                // The child screen always gets level "1" and the tapped department's cstno, with
                // cstname as its title. It hosts another AttendCountFragment built from these
                // values.
                intent.putExtra("level", "1");
                intent.putExtra("no", info.getCstno());
                intent.putExtra("title", info.getCstname());
                startActivity(intent);
            }
        });
        countListView.addHeaderView(headerView);
    }

    private void getAttendInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // Category and period come from static fields of AttendCountHomeActivity, which every
        // instance of this fragment shares.
        params.addBodyParameter("typ", AttendCountHomeActivity.countTyp);
        params.addBodyParameter("starttime", AttendCountHomeActivity.starttime);
        params.addBodyParameter("endtime", AttendCountHomeActivity.endtime);
        params.addBodyParameter("level", level);
        params.addBodyParameter("no", no);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getAttendanceInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure re-arms isNeedRefresh so the next visible pass retries. The toast is
                // skipped when getActivity returns null.
                dissmissDialog();
                isNeedRefresh = true;
                countListView.stopRefresh();
                if (getActivity() != null) {
                    Utils.showCustomToast(getActivity().getApplicationContext(), R.string.request_failed);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissDialog();
                // Also ends a pull refresh. onRefresh does not clear data, so the old rows stay
                // until parseData replaces them.
                countListView.stopRefresh();
                parseData(responseInfo.result);
            }
        });
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Expects {"depts": [...], "users": [...]}. If either array is missing, that adapter keeps its
     * current contents. A null element inside an array throws, is caught, and leaves isNeedRefresh
     * true.
     */
    private void parseData(String info) {
        System.out.println("attend info is " + info);
        try {
            JSONObject object = new JSONObject(info);
            JSONArray deptArray = object.optJSONArray("depts");
            JSONArray userArray = object.optJSONArray("users");
            if (deptArray != null) {
                List<DeptAttendInfo> deptcountInfos = new ArrayList<>();
                for (int i = 0; i < deptArray.length(); i++) {
                    JSONObject obj = deptArray.optJSONObject(i);
                    DeptAttendInfo deptAttendInfo = new DeptAttendInfo();
                    deptAttendInfo.setCstno(obj.optString("cstno"));
                    deptAttendInfo.setCstcount(obj.optString("cstcount"));
                    deptAttendInfo.setCstname(obj.optString("cstname"));
                    deptcountInfos.add(deptAttendInfo);
                }
                deptCountAdapter.setInfos(deptcountInfos);
            }
            if (userArray != null) {
                List<UserAttendInfo> userAttendInfos = new ArrayList<>();
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject obj = userArray.optJSONObject(i);
                    UserAttendInfo userAttendInfo = new UserAttendInfo();
                    userAttendInfo.setUserid(obj.optString("userid"));
                    userAttendInfo.setUsername(obj.optString("username"));
                    userAttendInfo.setCount(obj.optString("count"));
                    userAttendInfos.add(userAttendInfo);

                }


                // Departments are parsed first, so this sees the count from this response when
                // "depts" was present. With no departments, the user list is forced to show its
                // empty state. For example, depts [] gives count 0 and the flag is set true.
                userCountAdapter.setForceShowEmpty(deptCountAdapter.getCount() == 0 ? true : false);

                userCountAdapter.setObjects(userAttendInfos);
            }

            // Reached only when parsing did not throw, which stops further automatic reloads on
            // visibility.
            isNeedRefresh = false;
        } catch (Exception e) {
            e.printStackTrace();
            isNeedRefresh = true;
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        isNeedRefresh = needRefresh;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same request without clearing the lists or showing the
        // dialog.
        getAttendInfo();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占两个位置
        UserAttendInfo userAttendInfo = userCountAdapter.getItem(position - 2);
        // Positions 0 and 1 give indexes -2 and -1. Only a non-null item opens the user detail.
        if (userAttendInfo != null) {
            System.out.println("select user is " + userAttendInfo.toString());
            // The same static period, category and title travel to the detail screen, with the
            // start time under the key "stattime".
            Intent intent = new Intent(getActivity(), AttendUserActivity.class);
            intent.putExtra("selecteduserid", userAttendInfo.getUserid());
            intent.putExtra("stattime", AttendCountHomeActivity.starttime);
            intent.putExtra("endtime", AttendCountHomeActivity.endtime);
            intent.putExtra("typ", AttendCountHomeActivity.countTyp);
            intent.putExtra("title", AttendCountHomeActivity.typNam);
            startActivity(intent);
        }
    }
}
