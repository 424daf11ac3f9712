/*
 * Shows one person's daily report, lets the viewer step to the previous or next day, and lets them
 * post a comment. The intent supplies logNo, userId, curDtm and an optional marketdaily flag, and
 * that flag picks both the adapter and which request initData sends. For ordinary reports,
 * getReportDetail fills the header views and the work and task lists, then getCommList fills the
 * comment list. The adapter holds all three lists by reference, so they are refilled in place and
 * followed by notifyDataSetChanged. The market daily path sends its own POST and passes its rows
 * to MarketDailyDetailAdapter, and it never loads comments.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketdaily.MarketDailyDetailAdapter;
import net.telvonix.yygk.ui.marketdaily.MarketDailyReportDetailBean;
import net.telvonix.yygk.ui.reportmanager.ReportListActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ParseCallBack;

/**
 * 日报详情页
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    /**
     * textDate is the top-bar date between the previous and next buttons, while textInputDate is
     * the head layout's own R.id.textDate view.
     */
    private TextView textPre,textDept,textName,textState,textInputDate,textWay,textPlace,textNext,textDate;
    private ListView listView;

    /**
     * logNo and curDtm start from the intent and are overwritten by each loaded report, so paging
     * and commenting always use the day on screen.
     */
    private String logNo;
    private String userId;
    private String curDtm;
    /**
     * Stays null on the first load and keeps its last value after a paging click, because it is
     * never reset.
     */
    private String type;// datFlag (-1/1 前一天/后一天)
    /**
     * Stays false when the intent carries no "marketdaily" extra.
     */
    private boolean ismarketdaily;//true 代表 市场日报详情 ，  false 代表 其它日报

    private BaseAdapter adapter;
    /**
     * These lists are final because ReportDetailAdapter keeps the same instances, so they must be
     * cleared and refilled rather than reassigned.
     */
    private final List<SubLogBean> subLogBeanList = new ArrayList<>();
    private final List<TaskDataBean> taskDataBeanList = new ArrayList<>();
    private final List<ReportCommBean> reportCommBeanList = new ArrayList<>();
    private TextView dailydetail_comment;
    private TextView dailydetail_reply;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        // initIntent must run before initView, since ismarketdaily decides which adapter initView
        // creates.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        logNo = getIntent().getStringExtra("logNo");
        userId = getIntent().getStringExtra("userId");
        curDtm = getIntent().getStringExtra("curDtm");
        if (getIntent().hasExtra("marketdaily")) {
            ismarketdaily = getIntent().getBooleanExtra("marketdaily", false);
        }
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        // top bar
         textPre = (TextView) findViewById(R.id.textPre);
         textDate = (TextView) findViewById(R.id.textDate);
         textNext = (TextView) findViewById(R.id.textNext);
        dailydetail_comment = (TextView) findViewById(R.id.dailydetail_comment);
        dailydetail_reply = (TextView) findViewById(R.id.dailydetail_reply);
        textPre.setOnClickListener(this);
        textNext.setOnClickListener(this);
        dailydetail_reply.setOnClickListener(this);

        // head
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_report_detail_head, null);
         textDept = (TextView) headView.findViewById(R.id.textDept);
         textName = (TextView) headView.findViewById(R.id.textName);
         textState = (TextView) headView.findViewById(R.id.textState);
         textInputDate = (TextView) headView.findViewById(R.id.textDate);
         textWay = (TextView) headView.findViewById(R.id.textWay);
         textPlace = (TextView) headView.findViewById(R.id.textPlace);
        headView.findViewById(R.id.div).setVisibility(View.VISIBLE);

        // list
        listView = (ListView) findViewById(R.id.listView);
        // This choice is made once, and setMarketDailyDetailData later casts the adapter on the
        // strength of it.
        if (ismarketdaily)
            adapter = new MarketDailyDetailAdapter(this);
        else
            adapter = new ReportDetailAdapter(mActivity, subLogBeanList, taskDataBeanList, reportCommBeanList, null);
        listView.setAdapter(adapter);
        listView.addHeaderView(headView);
    }

    /**
     * Runs on creation and again on each previous or next click, and the current type value is
     * sent as the day direction.
     */
    private void initData() {
        if (ismarketdaily)
            getDailylogdetail();
        else
            getReportDetail();
    }

    /**
     * 获取当前日单详情
     */
    private void getReportDetail() {
        showProgressDialog(getString(R.string.load_data));
        // On the first load type is still null, so only logNo, userId and curDtm from the intent
        // pick the report.
        ActionUntil.getReportDetail(logNo, userId, curDtm, type, new ParseCallBack<ReportDetailResp>() {
            @Override
            public void done(ReportDetailResp object, Exception e) {
                // The exception is ignored, and a null object makes setDetailData show the "数据错误"
                // toast.
                closeProgressDialog();
                setDetailData(object);
            }
        });
    }

    private void setDetailData(ReportDetailResp obj) {
        if (obj != null) {
            // 抬头信息
            if (obj.info != null) {
                // An empty logDtm returns before any field or list changes, so the previous day
                // stays on screen and the next paging click still starts from it.
                if(TextUtils.isEmpty(obj.info.logDtm)){
                    Toast.makeText(mActivity,"暂无日报信息",Toast.LENGTH_SHORT).show();
                    return;
                }
                headerLayout.showTitle(obj.info.usrNam + "日报");
                // The server's date and logNo replace the fields, so later paging and the comment
                // requests refer to this report.
                curDtm = obj.info.logDtm;
                textDate.setText(curDtm);
                logNo = obj.info.logNo;
                textDept.setText(obj.info.cstNam);
                textName.setText(obj.info.usrNam);
                String state = null;
                findViewById(R.id.dynamicdetail_6).setVisibility(View.VISIBLE);
                // "00" shows 编辑中 and "99" shows 已提交; any other code leaves state null, which
                // blanks the view.
                if ("00".equals(obj.info.logSta)) {
                    state = "编辑中";
                    // Hidden only for reports still in editing; shown again for any other state.
                    findViewById(R.id.dynamicdetail_6).setVisibility(View.GONE);
                } else if ("99".equals(obj.info.logSta)) {
                    state = "已提交";
                }
                textState.setText(state);
                textInputDate.setText(obj.info.logDtm);
                String dayTyp = null;
                // Only "0" and "1" map to a label; any other value blanks the field.
                if ("0".equals(obj.info.dayTyp)) {
                    dayTyp = "电脑端";
                } else if ("1".equals(obj.info.dayTyp)) {
                    dayTyp = "手机端";
                }
                textWay.setText(dayTyp);
                // "无" is written back into the response object before it is shown.
                if (TextUtils.isEmpty(obj.info.location)){
                    obj.info.location = "无";
                }
                textPlace.setText(obj.info.location);
            }
            // The comment list is not cleared here. It is replaced only when the comment request
            // returns a non-null dplist.
            subLogBeanList.clear();
            // The lists are replaced even when info is null, so rows can change while the header
            // keeps the earlier report.
            taskDataBeanList.clear();
            if (obj.sublog != null)
                subLogBeanList.addAll(obj.sublog);
            if (obj.taskData != null)
                taskDataBeanList.addAll(obj.taskData);
            adapter.notifyDataSetChanged();

            // Comments are fetched after the work and task lists are set.
            getCommList(false);
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void getDailylogdetail() {
        // The dialog shows an empty message on this path.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("curDtm", curDtm);
        params.addBodyParameter("logNo", logNo);
        // datFlag is null on the first load, as in getReportDetail.
        params.addBodyParameter("datFlag", type);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMarketDailyReportDetail", Constant.isFakeData),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // A bean that fails to parse, or whose result is anything other than
                        // "success", ends in the failure toast and leaves the screen unchanged.
                        MarketDailyReportDetailBean marketDailyBean = JSON.parseObject(responseInfo.result,
                                MarketDailyReportDetailBean.class);
                        if (marketDailyBean == null || !"success".equals(marketDailyBean.getResult())) {
                            toast(R.string.acquire_data_failed);
                        } else {
                            setMarketDailyDetailData(marketDailyBean);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(getString(R.string.netnotavaliable));
                    }
                });
    }

    /**
     * Fills the same header views as setDetailData, but does not toggle dynamicdetail_6 and does
     * not request comments.
     */
    private void setMarketDailyDetailData(MarketDailyReportDetailBean marketDailyBean) {
        MarketDailyReportDetailBean.InfoBean info = marketDailyBean.getInfo();
        if (info != null) {
            if(TextUtils.isEmpty(info.getLogDtm())){
                toast("暂无日报信息");
                return;
            }
            headerLayout.showTitle(info.getUsrNam() + "日报");
            curDtm = info.getLogDtm();
            textDate.setText(curDtm);
            logNo = info.getLogNo();
            textDept.setText(info.getCstNam());
            textName.setText(info.getUsrNam());
            String state = null;
            String logSta = info.getLogSta();
            if ("00".equals(logSta)) {
                state = "编辑中";
            } else if ("99".equals(logSta)) {
                state = "已提交";
            }
            textState.setText(state);
            textInputDate.setText(info.getLogDtm());
            String dayTyp = null;
            if ("0".equals(info.getDayTyp())) {
                dayTyp = "电脑端";
            } else if ("1".equals(info.getDayTyp())) {
                dayTyp = "手机端";
            }
            textWay.setText(dayTyp);
            if (TextUtils.isEmpty(info.getLocation())){
                info.setLocation("无");
            }
            textPlace.setText(info.getLocation());
        }

        // This local list shadows the field of the same name, so subLogBeanList in the field is
        // never touched on this path.
        List<MarketDailyReportDetailBean.SublogBean> subLogBeanList = marketDailyBean.getSublog();
        if (subLogBeanList != null) {
            // For each entry that has attachments, it appends one "fileno:"+fileno path per
            // attachment; for example, two attachments with fileno 7 and 9 add "fileno:7" and
            // "fileno:9".
            for (int i = 0; i < subLogBeanList.size(); i++) {
                List<MarketDailyReportDetailBean.SublogBean.AttachmentsBean> attachments =
                        subLogBeanList.get(i).getAttachments();
                //附件
                if (attachments != null && attachments.size() > 0) {
                    for (int j = 0; j < attachments.size(); j++) {
                        // 网络图片以 fileno 标记路径
                        subLogBeanList.get(i).getPaths().add("fileno:" + attachments.get(j).getFileno());
                    }
                    Log.e("", "----sublog(网络图片路径) " + i + ":" + subLogBeanList.get(i).getPaths());
                }
            }

            ((MarketDailyDetailAdapter) adapter).setDatas(subLogBeanList);
        }
    }

    /**
     * 获取评论
     */
    private void getCommList(final boolean isScroll) {
        // isScroll is true only after a comment was posted, so the list then jumps to the newest
        // comment.
        showProgressDialog(getString(R.string.load_data));
        ActionUntil.getCommList(logNo, new ParseCallBack<ReportCommResp>() {
            @Override
            public void done(ReportCommResp object, Exception e) {
                closeProgressDialog();
                setCommData(object);
                if (isScroll){
                    // Rows are counted across all three sections plus the header. Example: 2 work
                    // rows, 1 task and 3 comments give index 6.
                    listView.setSelection(listView.getHeaderViewsCount() + subLogBeanList.size() + taskDataBeanList.size() + reportCommBeanList.size() - 1);
                }
            }
        });
    }

    private void setCommData(ReportCommResp obj) {
        if (obj != null) {
            // A null dplist keeps the comments already shown, and only a null response shows an
            // error.
            if (obj.dplist != null) {
                reportCommBeanList.clear();
                reportCommBeanList.addAll(obj.dplist);
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(mActivity, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发评论
     */
    private void sendComm() {
        // An empty comment does nothing at all, not even a toast.
        String comment = dailydetail_comment.getText().toString();
        // This local date shadows the field and is today's date in yyyy-MM-dd, not the report's
        // date.
        String curDtm = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!TextUtils.isEmpty(comment)) {
            showProgressDialog(getString(R.string.upload_data));
            // The commenter id comes from the static ReportListActivity.LOGIN_USER_ID, not from
            // this report's userId.
            ActionUntil.addComm(logNo,ReportListActivity.LOGIN_USER_ID, comment,curDtm, new ParseCallBack<String>() {
                @Override
                public void done(String isSuccess, Exception e) {
                    closeProgressDialog();
                    String msg;
                    // Only a "1" reply counts as success; it reloads the comments with scrolling
                    // and clears the input box.
                    if("1".equals(isSuccess)) {
                        getCommList(true);
                        dailydetail_comment.setText(null);
                        msg = "评论成功";
                    }else{
                        msg = "评论失败";
                    }
                    Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textPre:
                // "-1" asks for the previous day and "1" for the next, relative to the curDtm and
                // logNo of the report shown.
                type = "-1";
                initData();
                break;
            case R.id.textNext:
                type = "1";
                initData();
                break;
            case R.id.dailydetail_reply:
                sendComm();
                break;
        }
    }
}
