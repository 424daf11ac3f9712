/*
 * Shows attendance summary rows, one per organisation, for one date and lets the user open the
 * detail list for a category. onCreate sets date to today as yyyy-MM-dd, builds the views and
 * fetches the summary; each change from the date chooser replaces date and fetches again. The
 * fetch posts date to the getHRAttendanceMainInfo endpoint, and a successful response with rows
 * becomes adapterList and the adapter's data. A tap on a category opens AttendanceListActivity
 * with that row's orgno, the current date and the category's type code.
 */
package net.telvonix.yygk.ui.humanresource.attendance;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView_Previous_Late;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

public class AttendanceHomeActivity extends BaseActivity implements XListView.IXListViewListener {

    private AttendanceMainAdapter adapter;
    private ListView listView;
    /**
     * Kept so that a tapped position can be turned back into its row; it is replaced only when a
     * response carries rows, and it is the same list the adapter holds.
     */
    private List<AttendanceMainBean.RowsBean> adapterList;
    private String date;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_home);

        // Only the first request uses today's date; after that date holds whatever string the
        // chooser passes to dateChange.
        date = dateFormat.format(new Date());

        initView();
        getHRAttendanceMainInfo();
    }


    private void initView() {
        HeaderLayout headerLayout = findViewById(R.id.headerLayout);
        headerLayout.showTitle("考勤分析");
        headerLayout.showLeftBackButton();

        DateChooseView_Previous_Late dateChooseView_previous_late = findViewById(R.id.datechoose_yearmonth_attendance);
        dateChooseView_previous_late.setOnDateChangeListener(new DateChooseView_Previous_Late.onDateChangeListener() {
            @Override
            public void dateChange(String date) {
                AttendanceHomeActivity.this.date = date;
                getHRAttendanceMainInfo();
            }
        });

        listView = findViewById(R.id.listview_attendance_home);
        adapter = new AttendanceMainAdapter(this, new AttendanceMainAdapter.OnAttendenceTypeChooseListener() {
            @Override
            public void onAttendenceTypeChoose(int position, String type) {
                // position is the row index the adapter reports, which indexes the same list given
                // to adapter.setDatas in parseHRAttendanceMainInfo.
                AttendanceMainBean.RowsBean rowsBean = adapterList.get(position);
                if (rowsBean != null){
                    AttendanceListActivity.goActivity(AttendanceHomeActivity.this,rowsBean.orgno,date,type);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        getHRAttendanceMainInfo();
    }

    @Override
    public void onLoadMore() {

    }

    private void getHRAttendanceMainInfo() {
        // The dialog is closed in both onSuccess and onFailure, so every request that is sent ends
        // with it dismissed.
        showProgressDialog("");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The date is added on top of the base parameters from App.ctx.getParams_2.
        params.addBodyParameter("date", date);

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRAttendanceMainInfo"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        parseHRAttendanceMainInfo(arg0.result);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }


    private void parseHRAttendanceMainInfo(String result) {
        AttendanceMainBean attendanceMainBean = JSON.parseObject(result, AttendanceMainBean.class);

        // Only a parsed object whose result equals "success" counts; a null parse or any other
        // result shows the failure toast and keeps the current rows.
        if (attendanceMainBean != null && "success".equals(attendanceMainBean.result)) {
            List<AttendanceMainBean.RowsBean> rows = attendanceMainBean.rows;
            // A missing or empty rows list leaves adapterList and the adapter as they were, so the
            // rows from the previous date stay on screen.
            if (rows != null && rows.size() > 0){
                adapterList = rows;
                adapter.setDatas(adapterList);
            }
        }else {
            toast(R.string.acquire_data_failed);
        }
    }

}
