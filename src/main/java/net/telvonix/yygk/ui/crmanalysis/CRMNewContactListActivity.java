/*
 * Shows a paged list of contacts fetched by POST from getBoardNewContactStatList, and opens a
 * read-only detail screen for the tapped contact. The from extra picks one of two modes. For 0 or
 * 2, the date range arrives ready-made in the intent, the date pager is hidden and loading starts
 * at once. For any other value, the range is worked out from a period type and a calendar that the
 * arrows shift. Every load goes through getDataFromService, which sends range, page and limit;
 * parseResponse and parseContacts then append rows to rows_contact and hand that list to the
 * adapter.
 */
package net.telvonix.yygk.ui.crmanalysis;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMContactDetailActivity;
import net.telvonix.yygk.ui.crm.CRMContactsAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系人列表
 */
public class CRMNewContactListActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener{
    private HeaderLayout mHeaderLayout;
    private ArrayList<CRMContactItem> rows_contact;// 联系人列表信息集合
    private ProgressDialog progressDialog;

    private CRMContactsAdapter adapter_contact;// 联系人列表adapter
    private Toast myToast = null;
    private App app;
    private XListView listview;
    /**
     * Values 0 and 2 mean the range is passed in directly; any other value means it is computed
     * from type and time.
     */
    private int from;// 区分从哪里进来的
    /**
     * Sent unchanged as the level body parameter; nothing here changes it from 2.
     */
    private int level;// 负责人，跟踪人等级
    private String no;
    /**
     * Next page to request; reset to 1 by getData and advanced only after a reply whose total
     * parses.
     */
    private int page;// 页码
    private int limit;// 每页显示条数

    /**
     * Created only in period mode, where it holds the reference date the arrows move; range mode
     * never sets it.
     */
    private Calendar calendar;
    /**
     * Period unit; "day", "week" and "month" each select a branch in updateStartAndEndTime.
     */
    private String type;
    private String starttime;
    private String endtime;
    private String time;
    private LinearLayout date_pageturn_lnr;
    private ImageView date_pageturn_arrow_left;
    private ImageView date_pageturn_arrow_right;
    private TextView date_pageturn_date;
    /**
     * Set by getIntentData and passed to the adapter once, when the list is built.
     */
    private int authority;//权限  0：他人CRM 1：自己CRM
    /**
     * Incremented for each request actually sent; a success callback whose captured number no
     * longer matches is dropped.
     */
    private int requestSeq = 0;

    /**
     * Defaults hold until onCreate reads the intent; the first request asks for page 1 with 15
     * rows.
     */
    public CRMNewContactListActivity() {
        rows_contact = new ArrayList<CRMContactItem>();
        myToast = null;
        type = "day";
        time = "";
        from = 0;
        level = 2;
        no = "";
        page = 1;
        limit = 15;
        authority = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_newcontact_activity);
        app = (App) getApplication();
        getIntentData();
        initProgress();
        initHeaderView();
        initListView();
        initDefaultData();
    }

    /**
     * Range mode takes starttime and endtime as given and marks the list as another user's CRM;
     * period mode takes type and time instead and leaves the range to be computed later.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        from = getIntent().getIntExtra("from",0);
        if(from != 0 && from != 2) {
            no = intent.getStringExtra("no");
            type = getIntent().getStringExtra("type");
            time = getIntent().getStringExtra("time");
            authority = 1;
        } else {
            starttime = intent.getStringExtra("starttime");
            endtime = intent.getStringExtra("endtime");
            no = getIntent().getStringExtra("no");
            authority = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides an error toast that is still visible when the screen is left.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * In period mode the calendar starts at now, or at the parsed time extra if one is given, and
     * a shift of 0 fills starttime and endtime for that period before loading; range mode loads
     * straight away.
     */
    private void initDefaultData() {
        if(from != 0 && from != 2) {
            calendar = Calendar.getInstance();
            if(!TextUtils.isEmpty(time)) {
                calendar.setTime(DateUtil.parseDate(time));
            }
            updateStartAndEndTime(0);
        } else {
            onRefresh();
        }
    }
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("联系人列表");
        date_pageturn_lnr = (LinearLayout)findViewById(R.id.date_pageturn_lnr);
        date_pageturn_arrow_left = (ImageView)findViewById(R.id.date_pageturn_arrow_left);
        date_pageturn_arrow_right = (ImageView)findViewById(R.id.date_pageturn_arrow_right);
        date_pageturn_date = (TextView)findViewById(R.id.date_pageturn_date);
        date_pageturn_arrow_left.setOnClickListener(this);
        date_pageturn_arrow_right.setOnClickListener(this);
        // The arrows have nothing to move when the range is fixed by the caller.
        if(from == 0 || from == 2) {
            date_pageturn_lnr.setVisibility(View.GONE);
        }
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.crm_newcontact_listview);
        // Both gestures start off; parseResponse turns load-more on once the total shows more rows
        // remain.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list reports positions one higher than the index into rows_contact, so 1 is
                // subtracted.
                CRMContactItem contactItem = rows_contact.get(i-1);
                Intent intent = new Intent(CRMNewContactListActivity.this,CRMContactDetailActivity.class);
                intent.putExtra("CRMContactItem",contactItem);
                intent.putExtra("editable",false);//是否可以编辑
                startActivity(intent);
            }
        });
        // Depends on authority having been read from the intent already.
        adapter_contact = new CRMContactsAdapter(this,authority);
        listview.setAdapter(adapter_contact);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_pageturn_arrow_left:
                updateStartAndEndTime(-1);
                break;
            case R.id.date_pageturn_arrow_right:
                updateStartAndEndTime(1);
                break;
        }
    }

    /**
     * Moves the calendar by num units of the current type (0 keeps it), rewrites starttime,
     * endtime and the label, then reloads from page 1. Example for week with num -1: the calendar
     * goes back seven days and the range becomes that week's first to last day. A type that
     * matches no case leaves the range as it was but still reloads.
     */
    private void updateStartAndEndTime(int num) {
        switch (type) {
            case "day":
                calendar.add(Calendar.DATE,num);
                Date currentData = calendar.getTime();
                // For a single day the start and end of the range are the same date.
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);
                date_pageturn_date.setText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(currentData));
                break;
            case "week":
                calendar.add(Calendar.WEEK_OF_YEAR,num);
                Date firstData = DateUtil.getFirstDayOfWeek(calendar).getTime();
                Date lastData = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                date_pageturn_date.setText(simpleDateFormat.format(firstData) + " - " + simpleDateFormat.format(lastData));
                break;
            case "month":
                calendar.add(Calendar.MONTH,num);
                Date firstData1 = DateUtil.getFirstDayOfMonth(calendar).getTime();
                Date lastData1 = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData1);
                endtime = DateFormatUtil.format.format(lastData1);
                date_pageturn_date.setText(DateFormatUtil.formatym.format(calendar.getTime()));
                break;
        }
        onRefresh();
    }
    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Starts over: page 1, an empty list, and the adapter set again so the view shows the empty
     * list before the new rows arrive.
     */
    private void getData() {
        page = 1;
        rows_contact.clear();
        listview.setAdapter(adapter_contact);
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        // A showing dialog marks a request in flight, and further calls are dropped until it is
        // dismissed. The dialog is cancelable, so dismissing it by hand lets another request
        // through; a late reply to an older request is then ignored.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            final int seq = ++requestSeq;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            params.addBodyParameter("starttime", starttime);
            params.addBodyParameter("endtime", endtime);
            params.addBodyParameter("level", level + "");
            params.addBodyParameter("no", no);
            params.addBodyParameter("page", Integer.toString(page));
            params.addBodyParameter("limit", Integer.toString(limit));
            HttpRequestLog.e("CRMSearchActivity", app.getUrl("getBoardNewContactStatList"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getBoardNewContactStatList"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (seq != requestSeq) {
                        return;
                    }

                    // Dismissing here ends the in-flight state, so the next refresh or load-more
                    // can send a request.
                    progressDialog.dismiss();
                    Log.e("result", "getBoardNewContactStatList = " + responseInfo.result);
                    parseResponse(responseInfo.result);

                    listview.stopRefresh();
                    listview.stopLoadMore();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Rows and page stay as they were; only the indicators, the dialog and a toast
                    // react.
                    listview.stopRefresh();
                    listview.stopLoadMore();
                    progressDialog.dismiss();
                    myToast = Toast.makeText(CRMNewContactListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                    myToast.show();
                }
            });
        }
    }

    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total throws here, and the catch below means nothing is
                // appended and page does not advance.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Load-more stays on while the rows so far fall short of total. With limit 15 and
                // total 40, page 1 gives 15 < 40, so it is on; on page 3, 45 < 40 is false, so it
                // is turned off.
                listview.setPullLoadEnable(page * limit < total);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                parseContacts(jsonArray);
                // Advanced after the rows are appended, so the next onLoadMore asks for the
                // following page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one CRMContactItem per element, reading each field with optString so that a missing
     * key gives an empty string rather than an error. It then hands the whole accumulated list to
     * the adapter. A null array makes length() throw; this is caught, and the adapter is then not
     * updated.
     */
    private void parseContacts(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                CRMContactItem infoBean = new CRMContactItem();
                infoBean.crmno = itemObject.optString("crmno");
                infoBean.clientcompanyname = itemObject.optString("clientcompanyname");
                infoBean.contactno = itemObject.optString("contactno");
                infoBean.name = itemObject.optString("name");
                infoBean.sex = itemObject.optString("sex");
                infoBean.phone = itemObject.optString("phone");
                infoBean.landline = itemObject.optString("landline");
                infoBean.department = itemObject.optString("department");
                infoBean.position = itemObject.optString("position");
                infoBean.email = itemObject.optString("email");
                infoBean.cardtime = itemObject.optString("cardtime");
                infoBean.area = itemObject.optString("area");
                infoBean.areaname = itemObject.optString("areaname");
                infoBean.contactdegree = itemObject.optString("contactdegree");
                infoBean.contactdegreename = itemObject.optString("contactdegreename");
                rows_contact.add(infoBean);
            }
            adapter_contact.setList(rows_contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在加载数据...");
    }

}
