/*
 * Search form for schedules: the user sets a content filter, importance, a date range, a
 * responsible person, a customer and a project, then the values are passed as extras to
 * ScheduleSearchResultActivity. onCreate sets up the header, finds the views, wires listeners and
 * then requests importance options from the server. Person, customer and project picks come back
 * through onActivityResult, told apart by the three request codes. The chosen ids are kept in
 * fields, while the TextViews show only display names. Those id fields and importantBeanList are
 * the state shared by the listeners, the result handler and the search button.
 */
package net.telvonix.yygk.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.saleopp.CustomerSelectActivity;
import net.telvonix.yygk.ui.schedule.beans.HeaderRightBean;
import net.telvonix.yygk.ui.schedule.beans.PopBean;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程查询界面
 */
public class ScheduleSearchActivity extends BaseActivity {

    /**
     * Request codes only have to differ from each other so onActivityResult can tell which picker
     * returned.
     */
    private static final int REQUEST_RESPONSER = 242;
    private static final int REQUEST_CLIENT = 243;
    private static final int REQUEST_PROJECT = 244;
    private EditText contentEdit;
    private TextView importantText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView responserText;
    private TextView clientText;
    private TextView projectText;
    private TextView searchText;
    /**
     * The id fields hold what is actually sent with the search; they start empty and are sent
     * as-is unless a pick or the clear button changes them.
     */
    private String responsorid = "";
    private String customerid = "";
    private String projectno = "";
    private String importantid = "";
    /**
     * Filled asynchronously by parseFieldOptionResponse; until the server replies, the importance
     * popup has no items.
     */
    private ArrayList<PopBean> importantBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_search);
        initHeaderView();
        // initView must run before initEvent, because the listeners attach to the views it looks
        // up.
        initView();
        initEvent();
        // Issued last; the importance list fills in whenever the response arrives, and the popup
        // reads it only at tap time.
        getFieldOptionFromService();
    }

    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("日程查询");
        mHeaderLayout.showLeftBackButton();
        List<HeaderRightBean> rightBeanList = new ArrayList<>();
        // The clear action empties every filter except the responsible person, which falls back to
        // the current user's id and name from Utils instead of empty.
        rightBeanList.add(new HeaderRightBean("清空", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentEdit.setText(null);
                importantText.setText(null);
                startTimeText.setText(null);
                endTimeText.setText(null);
                clientText.setText(null);
                projectText.setText(null);
                customerid = "";
                projectno = "";
                importantid = "";
                responsorid = Utils.getUserId();
                responserText.setText(Utils.getUserName());
            }
        }));
        mHeaderLayout.setRight(rightBeanList);
    }

    private void initView() {
        contentEdit = (EditText) findViewById(R.id.activity_schedule_search_contentEdit);
        importantText = (TextView) findViewById(R.id.activity_schedule_search_importantText);
        startTimeText = (TextView) findViewById(R.id.activity_schedule_search_startTimeText);
        endTimeText = (TextView) findViewById(R.id.activity_schedule_search_endTimeText);
        responserText = (TextView) findViewById(R.id.activity_schedule_search_responserText);
        clientText = (TextView) findViewById(R.id.activity_schedule_search_clientText);
        projectText = (TextView) findViewById(R.id.activity_schedule_search_projectText);
        searchText = (TextView) findViewById(R.id.activity_schedule_search_searchText);
        // By default the logged-in user is the responsible person, so a search run without changes
        // is limited to that user.
        responsorid = App.ctx.getLoginUser().getUserId();
        responserText.setText(Utils.getUserName());
    }

    private void initEvent() {
        importantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup shows names in list order, so the chosen index maps back to the same
                // PopBean and keeps its id and name paired.
                showPopupWindow(importantBeanList, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        PopBean nameValueBean = importantBeanList.get(index);
                        importantid = nameValueBean.getId();
                        importantText.setText(nameValueBean.getName());
                    }
                });
            }
        });

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(mActivity, startTimeText);
            }
        });
        // Both date fields run the same DateUtil.checkDate call after any change, so the start and
        // end pair is checked whichever end was edited.
        startTimeText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkDate(mActivity, startTimeText, endTimeText, true);
            }
        });

        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(mActivity, endTimeText);
            }
        });
        endTimeText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkDate(mActivity, startTimeText, endTimeText, true);
            }
        });

        responserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, SelectPersonActivity.class);
                // Type 1 and the title are passed to the person picker unchanged; the reply is
                // read under REQUEST_RESPONSER.
                intent.putExtra("type", 1);
                intent.putExtra("title", "请选择负责人");
                startActivityForResult(intent, REQUEST_RESPONSER);
            }
        });

        clientText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_CLIENT);
            }
        });
        projectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ProjectListActivity.class);
                intent.putExtra("sublogTyp", "10");
                startActivityForResult(intent, REQUEST_PROJECT);
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dates are sent as the text shown in the fields, an empty participant id is
                // always sent, and the other filters come from the stored id fields.
                Intent intent = new Intent(mActivity, ScheduleSearchResultActivity.class);
                intent.putExtra("content", contentEdit.getText().toString());
                intent.putExtra("important", importantid);
                intent.putExtra("startdate", startTimeText.getText().toString());
                intent.putExtra("enddate", endTimeText.getText().toString());
                intent.putExtra("responsorid", responsorid);
                intent.putExtra("participantid", "");
                intent.putExtra("customerid", customerid);
                intent.putExtra("projectno", projectno);
                startActivity(intent);
            }
        });
    }

    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // POSTs the shared request parameters to the URL that App resolves for this key, and
        // passes the raw response text to parseFieldOptionResponse.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheGetScheduleInitValue"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("Event", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            // Failures are ignored, so the importance list simply stays empty.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Expects a JSON object with an "important" array of objects holding id and name. For example,
     * one element with id "a" and name "b" adds one PopBean. optString yields an empty string for
     * a missing key. A parse error is logged, and any items already added stay in the list. New
     * items are appended without clearing earlier ones.
     */
    private void parseFieldOptionResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject resultObj = new JSONObject(result);
                JSONArray importantArray = resultObj.getJSONArray("important");
                for (int i = 0; i < importantArray.length(); i++) {
                    JSONObject temp = importantArray.getJSONObject(i);
                    importantBeanList.add(new PopBean(temp.optString("id"), temp.optString("name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a non-OK code and leave the current filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_RESPONSER:
                    Bundle bundle = data.getExtras();
                    // The person picker returns parallel id and name lists; only element 0 of each
                    // is used, so the first person chosen becomes the responsible person.
                    ArrayList<String> userids = bundle.getStringArrayList("userids");
                    ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                    responsorid = userids.get(0);
                    responserText.setText(usernames.get(0));
                    break;
                case REQUEST_CLIENT:
                    // The customer comes back as a CRMEntity parcelable; its crmno becomes the
                    // customer id filter and clientname is shown.
                    CRMEntity entity = data.getExtras().getParcelable("CRMEntity");
                    customerid = entity.crmno;
                    clientText.setText(entity.clientname);
                    break;
                case REQUEST_PROJECT:
                    // The project name is only displayed; the project number is what is sent with
                    // the search.
                    String projectName = data.getStringExtra("projectName");
                    projectno = data.getStringExtra("projectNo");
                    projectText.setText(projectName);
                    break;
            }
        }
    }

    /**
     * Turns the beans into a list of names in the same order, so the index reported to the
     * listener matches nameValueBeans.
     */
    private void showPopupWindow(ArrayList<PopBean> nameValueBeans, BottomPopupItemClickListener listener) {
        List<String> items = new ArrayList<>();
        for (PopBean nameValueBean : nameValueBeans) {
            items.add(nameValueBean.getName());
        }
        // The popup is anchored to the window's decor view, which attaches it to the whole screen
        // rather than to the field that was tapped.
        new BottomPopupWindow().showPopupWindow(mActivity, mActivity.getWindow().getDecorView(), items, listener);
    }

}
