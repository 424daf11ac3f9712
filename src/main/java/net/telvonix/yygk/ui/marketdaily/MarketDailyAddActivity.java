/*
 * Lets a user create or edit one market daily report: a header with report details plus a list of
 * work rows, each with a project, a contact, text fields, a location and pictures. If no report
 * number arrives with the intent, the screen first asks the server to create a report, then loads
 * its detail into the header views and the row list. Row actions from the adapter go through other
 * activities and come back in onActivityResult; adapterPosition and adapterImageLayout remember
 * which row started the request. Saving or submitting sends every row as JSON, then uploads each
 * row's new pictures against the row numbers the server returns.
 */
package net.telvonix.yygk.ui.marketdaily;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.ReportCalendarFragment;
import net.telvonix.yygk.ui.reportmanager.ReportListFragment;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailResp;
import net.telvonix.yygk.ui.saleopp.ContactSelectActivity;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.ImageLayoutUploadUtil;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DeviceUUID;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared mutable state is the row list, the report number, the save/commit type and the last row
 * that launched a picker; all are read later by network callbacks and activity results.
 */
public class MarketDailyAddActivity extends BaseActivity {

    /**
     * Report number: stays empty until createLog or setDetailData fills it, and is sent with every
     * save or submit.
     */
    private String logNo;
    private String userId;
    /**
     * Date from the intent, used only for creating and fetching the report; addMarketDailyReport
     * sends today's date instead.
     */
    private String curDtm;

    private ListView listView;
    private TextView tvAdd;
    private MarketDailyAddAdapter adapter;

    private TextView textDept;     //部门
    private TextView textName;     //姓名
    private TextView textState;    //日志状态
    private TextView textInputDate;  //填写日期
    private TextView textWay;     //填写方式
    private TextView textPlace;   //地点
    private HeaderLayout headerLayout;


    /**
     * Backing list for the adapter rows; setDetailData replaces it with the server's list, so the
     * row positions passed back by the adapter index into whatever list is current.
     */
    private List<MarketDailyReportDetailBean.SublogBean> subLogBeanList = new ArrayList<>();
    private List<LocationListBean.RowsBean> locationList;

    /**
     * Set just before addMarketDailyReport and read again in its reply and in the upload callbacks
     * to choose messages and whether to close the screen.
     */
    private String type; //保存/提交

    private static final int REQUEST_CODE_PROJECT_LIST = 0;
    private static final int REQUEST_CODE_CONTACT_SELECT = 1;

    /**
     * Remembered because onActivityResult only receives a request code, not the row that started
     * the picker; a later result is applied to the last row chosen.
     */
    private int adapterPosition;
    private ImageLayout adapterImageLayout;

    /**
     * Formats today's date for the location list request and for the save/submit request.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sent as the "type" request parameter.
     */
    private static final String TYPE_SAVE = "0";
    private static final String TYPE_COMMIT = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_daily_add);
        initIntent();
        initView();
        getMarketDailyReportLocationList();
    }

    private void initIntent() {
        // logNo为空则新建日报，否则获取日报详情
        logNo = getIntent().getStringExtra("logNo");
        userId = getIntent().getStringExtra("userId");
        curDtm = getIntent().getStringExtra("curDtm");
        if (TextUtils.isEmpty(logNo)) {
            createLog();
        } else {
            getDailylogdetail();
        }
    }

    /**
     * Asks the server to create a report for userId and curDtm, tagged with the shared static
     * location; on an acceptable reply it keeps the new number and loads the detail.
     */
    private void createLog() {
        ActionUntil.createReport(userId, curDtm, MarketDailyListActivity.LOCATION,
                new ParseCallBack<ReportDetailResp>() {

                    @Override
                    public void done(ReportDetailResp resp, Exception e) {
                        // A null reply, a reply without info, or state "99" ends the flow here
                        // with no message, leaving logNo empty; setDetailData shows logSta "99" as
                        // submitted.
                        if (resp != null && resp.info != null
                                && !"99".equals(resp.info.state)) {
                            logNo = resp.info.logNo;
                            getDailylogdetail();
                        }
                    }
                });
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(R.string.market_daily_add_title);
        // Save sends the rows without validation; commit sends only after checkData passes, and
        // each sets type before sending.
        headerLayout.showRight2Text(R.string.report_save, R.string.report_commit,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        type = TYPE_SAVE;
                        addMarketDailyReport();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (checkData()) {
                            type = TYPE_COMMIT;
                            addMarketDailyReport();
                        }
                    }
                });

        //添加明细 & 滑到底部
        final ScrollView scrollView = (ScrollView) findViewById(R.id.sv_market_daily_add);
        tvAdd = (TextView) findViewById(R.id.tv_market_daily_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts with no server number, so deleting it before a save only
                // removes it locally.
                MarketDailyReportDetailBean.SublogBean sublogBean = new MarketDailyReportDetailBean.SublogBean();
                subLogBeanList.add(sublogBean);
                adapter.setDatas(subLogBeanList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        //Header
        View headView = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_report_detail_head, null);
        textDept = (TextView) headView.findViewById(R.id.textDept);
        textName = (TextView) headView.findViewById(R.id.textName);
        textState = (TextView) headView.findViewById(R.id.textState);
        textInputDate = (TextView) headView.findViewById(R.id.textDate);
        textWay = (TextView) headView.findViewById(R.id.textWay);
        textPlace = (TextView) headView.findViewById(R.id.textPlace);
        // The input-way row is hidden here although setDetailData still fills textWay.
        headView.findViewById(R.id.llInputWay).setVisibility(View.GONE);
        headView.findViewById(R.id.lineInputWay).setVisibility(View.GONE);
        //重新定位
        textPlace.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.locationrefresh, 0);
        // Tapping the place reruns the location lookup, which refreshes this text and the shared
        // static location.
        textPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLatlong();
            }
        });

        listView = (ExpandListView) findViewById(R.id.listView_market_daily_add);
        // Every row action arrives with the row's position and is forwarded to the matching
        // handler below.
        adapter = new MarketDailyAddAdapter(this, new MarketDailyAddAdapter.OnMarketDailyItemListener() {

            @Override
            public void onChooseProject(int position) {
                chooseAdapterProject(position);
            }

            @Override
            public void onChooseContact(int position, String project, String prjName) {
                chooseAdapterContact(position, project, prjName);
            }

            @Override
            public void onDeleteItem(int position) {
                deleteAdapterItem(position);
            }

            @Override
            public void onSelectPic(int position, ImageLayout adapterImageLayout) {
                selectAdapterPic(position, adapterImageLayout);
            }
        });

        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    /**
     * The chosen project comes back under REQUEST_CODE_PROJECT_LIST and is written to the
     * remembered row.
     */
    private void chooseAdapterProject(int position) {
        adapterPosition = position;
        Intent intent = new Intent(mActivity, ProjectListActivity.class);
        intent.putExtra("sublogTyp", "20");
        startActivityForResult(intent, REQUEST_CODE_PROJECT_LIST);
    }

    /**
     * The row's project number goes out as "crmno" so the contact picker can work with that
     * project; the result comes back under REQUEST_CODE_CONTACT_SELECT.
     */
    private void chooseAdapterContact(int position, String prjNo, String prjName) {
        adapterPosition = position;
        Intent intent = new Intent(mActivity, ContactSelectActivity.class);
        intent.putExtra("crmno", prjNo);
        intent.putExtra("marketdaily", true);
        intent.putExtra("prjName", prjName);
        startActivityForResult(intent, REQUEST_CODE_CONTACT_SELECT);
    }

    /**
     * Only the confirm button deletes; the position is captured when the dialog opens.
     */
    private void deleteAdapterItem(final int position) {
        new AlertDialog.Builder(mActivity)
                .setMessage("确定删除此工作明细?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMarketDailyReportWorkDetail(position);
                            }
                        }).show();
    }

    private void selectAdapterPic(int position, ImageLayout imageLayout) {
        adapterPosition = position;
        adapterImageLayout = imageLayout;
        Intent intent = new Intent(mActivity, PhotoSelectorActivity.class);
        // Each row holds at most 8 images, including server attachments. For example, a row with 3
        // paths allows 5 more. The result comes back under ImageLayout.REQUEST_IMAGE.
        intent.putExtra("limit", 8 - subLogBeanList.get(position).getPaths().size());
        mActivity.startActivityForResult(intent, ImageLayout.REQUEST_IMAGE);
    }

    /**
     * A row with no server number was never saved, so it is removed locally at once; a saved row
     * is removed from the list only after the server answers with result "success".
     */
    private void deleteMarketDailyReportWorkDetail(final int position) {
        showProgressDialog("");
        String sublogNo = subLogBeanList.get(position).getSublogNo();
        if (TextUtils.isEmpty(sublogNo)) {
            closeProgressDialog();
            subLogBeanList.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = App.ctx.getParams_2();
            params.addBodyParameter("subLogNo", sublogNo);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    App.ctx.getUrl("deleteMarketDailyReportWorkDetail", Constant.isFakeData),
                    params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            closeProgressDialog();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(responseInfo.result);
                                // optString returns an empty string when "result" is missing,
                                // which counts as a failure and keeps the row.
                                if (!jsonObject.optString("result").equals("success")) {
                                    toast("删除失败");
                                } else {
                                    toast("删除成功");
                                    subLogBeanList.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // Unparsable replies only print a trace; the dialog is already
                                // closed and the row stays.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeProgressDialog();
                            toast("删除失败");
                        }
                    });
        }
    }

    /**
     * Fetches the report by curDtm and logNo; used after creation, at start for an existing
     * report, and again after a successful save with uploads.
     */
    private void getDailylogdetail() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("curDtm", curDtm);
        params.addBodyParameter("logNo", logNo);
        params.addBodyParameter("datFlag", "");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMarketDailyReportDetail", Constant.isFakeData),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        MarketDailyReportDetailBean marketDailyBean =
                                JSON.parseObject(responseInfo.result, MarketDailyReportDetailBean.class);
                        // A null parse result or any result other than "success" shows the failure
                        // message and leaves the screen unchanged.
                        if (marketDailyBean == null || !"success".equals(marketDailyBean.getResult())) {
                            toast(R.string.acquire_data_failed);
                        } else {
                            setDetailData(marketDailyBean);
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
     * Fills the header from info and replaces the row list; either part is skipped when the server
     * omits it.
     */
    private void setDetailData(MarketDailyReportDetailBean marketDailyBean) {

        //抬头
        MarketDailyReportDetailBean.InfoBean infoBean = marketDailyBean.getInfo();
        if (infoBean != null) {
            logNo = infoBean.getLogNo();
            headerLayout.showTitle(infoBean.getUsrNam() + "日报");
            textDept.setText(infoBean.getCstNam());
            textName.setText(infoBean.getUsrNam());

            // "00" shows as editing and "99" as submitted; any other code sets null, which a
            // TextView shows as empty.
            String state = null;
            if ("00".equals(infoBean.getLogSta())) {
                state = "编辑中";
            } else if ("99".equals(infoBean.getLogSta())) {
                state = "已提交";
            }
            textState.setText(state);
            textInputDate.setText(infoBean.getLogDtm());

            String writetype = null;
            // "0" shows as the computer entry and "1" as the phone entry; other codes show empty.
            if ("0".equals(infoBean.getDayTyp())) {
                writetype = "电脑端";
            } else if ("1".equals(infoBean.getDayTyp())) {
                writetype = "手机端";
            }
            textWay.setText(writetype);
            textPlace.setText(infoBean.getLocation());
        }
        //数据
        subLogBeanList = marketDailyBean.getSublog();
        if (subLogBeanList != null) {
            for (int i = 0; i < subLogBeanList.size(); i++) {
                List<MarketDailyReportDetailBean.SublogBean.AttachmentsBean> attachmentsBeans = subLogBeanList.get(i).getAttachments();
                if (attachmentsBeans != null && attachmentsBeans.size() > 0) {

                    for (int j = 0; j < attachmentsBeans.size(); j++) {
                        // Server attachments become "fileno:"-prefixed paths, so fileno 12 becomes
                        // "fileno:12"; they count toward the 8-picture limit and uploadImage can
                        // tell them from new local files.
                        subLogBeanList.get(i).getPaths().add("fileno:" + attachmentsBeans.get(j).getFileno());
                    }

                    Log.e("", "----sublog(网络图片路径) " + i + ":" + subLogBeanList.get(i).getPaths());
                }
            }
            adapter.setDatas(subLogBeanList);
        }
    }

    //=============================================     地址定位列表网络请求     ===============================================

    //获取工作地点数据
    private void getMarketDailyReportLocationList() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("date", dateFormat.format(new Date()));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMarketDailyReportLocationList", Constant.isFakeData),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseLocationList(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(getString(R.string.netnotavaliable));
                    }
                });
    }

    //解析地点数据
    private void parseLocationList(String json) {
        // A failed parse or non-"success" result leaves locationList null and the adapter without
        // places.
        LocationListBean locationListBean = JSON.parseObject(json, LocationListBean.class);
        if (locationListBean == null || !"success".equals(locationListBean.getResult())) {
            toast(R.string.acquire_data_failed);
        } else {
            locationList = locationListBean.getRows();
            adapter.setLocationList(locationList);
        }
    }

    //  ===========================================    保存 & 提交   ================================================

    private boolean checkData() {
        boolean isCheckOk = false;
        if (subLogBeanList == null || subLogBeanList.size() == 0) {
            toast("您尚未添加工作明细");
        } else {
            for (int i = 0; i < subLogBeanList.size(); i++) {
                MarketDailyReportDetailBean.SublogBean sublogBean = subLogBeanList.get(i);
                if (TextUtils.isEmpty(sublogBean.getPrjNo())) {
                    Utils.toast("项目不能为空");
                    return false;
                } else if (TextUtils.isEmpty(sublogBean.getContactNo())) {
                    Utils.toast("联系人不能为空");
                    return false;
                } else if (TextUtils.isEmpty(sublogBean.getSublogNote())) {
                    Utils.toast("工作内容不能为空");
                    return false;
                } else if (TextUtils.isEmpty(sublogBean.getGoal())) {
                    Utils.toast("达成目标不能为空");
                    return false;
                } else if (TextUtils.isEmpty(sublogBean.getLocation())) {
                    Utils.toast("标注位置不能为空");
                    return false;
                } else {
                    isCheckOk = true;
                }
            }
        }
        return isCheckOk;
    }

    /**
     * Sends today's date, the place text, the save/commit type, the report number, the device id
     * and the rows as JSON; logNo may still be empty if creation has not answered yet.
     */
    private void addMarketDailyReport() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("curDtm", dateFormat.format(new Date()));
        params.addBodyParameter("location", textPlace.getText().toString().trim());
        params.addBodyParameter("type", type);          //0:保存 1:提交
        params.addBodyParameter("logNo", logNo);
        params.addBodyParameter("phoneDevice", DeviceUUID.getExactDeviceId(mActivity));
        params.addBodyParameter("subLog", getSubLog());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("addMarketDailyReport", Constant.isFakeData),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseAddMarketDailyReport(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(getString(R.string.netnotavaliable));
                    }
                });
    }

    /**
     * The reply's subLog list holds the row numbers the server assigned; only on success do
     * pictures get uploaded.
     */
    private void parseAddMarketDailyReport(String json) {
        AddMarketDailyReportBean addBean = JSON.parseObject(json, AddMarketDailyReportBean.class);
        if (addBean == null || !"success".equals(addBean.getResult())) {
            if (type.equals(TYPE_SAVE)) {
                toast("保存失败");
            } else {
                toast("提交失败");
            }
        } else {
            uploadImage(addBean.getSubLog());
        }
    }

    //======================================== 图片上传 ========================================
    private void uploadImage(List<String> subLogNo) {
        // With no row numbers there is nothing to upload, so the outcome is reported here; a
        // submit also marks the report list and calendar for refresh and closes the screen.
        if (subLogNo == null || subLogNo.size() == 0) {
            if (type.equals(TYPE_SAVE)) {
                toast("保存成功");
            } else {
                toast("提交成功");
                ReportListFragment.isNeedFresh = true;
                ReportCalendarFragment.isNeedFresh = true;
                finish();
            }
            return;
        }

        // After a save, the i-th returned number is written to the i-th row, so later saves update
        // those rows and deletes go to the server.
        if (type.equals(TYPE_SAVE)) {
            for (int i = 0; i < subLogNo.size(); i++) {
                subLogBeanList.get(i).setSublogNo(subLogNo.get(i));
            }
        }

        List<ImageLayoutUploadUtil.UploadParam> params = new ArrayList<>();
        for (int i = 0; i < subLogNo.size(); i++) {
            ImageLayoutUploadUtil.UploadParam param = new ImageLayoutUploadUtil.UploadParam();
            param.pkValue = subLogNo.get(i);
            // Each upload is keyed by the row number with this fixed table name.
            param.tblNam = "TSOTHRPTMST";
            //以下是原图片路径
            ArrayList<String> tempPaths = subLogBeanList.get(i).getPaths();
            Log.e("", "----path(temp): " + tempPaths);
            ArrayList<String> paths = new ArrayList<>();
            // Only paths without the "fileno:" prefix are uploaded; server attachments already
            // stored are left out. Example: ["fileno:12", "/sdcard/a.jpg"] uploads only
            // "/sdcard/a.jpg".
            for (int j = 0; j < tempPaths.size(); j++) {
                if (tempPaths.get(j).contains("fileno:")) {
                    tempPaths.get(j).substring(7);
                } else {
                    paths.add(tempPaths.get(j));
                }
            }
            param.paths = paths;//设置图片路径
            params.add(param);

            Log.e("", "----上传子表附件参数 params: " + params.toString());
        }

        // The listener acts only when given a non-null view: a save reloads the detail to pick up
        // new numbers and attachments, while a submit marks the list and calendar for refresh and
        // closes the screen.
        ImageLayoutUploadUtil uploadUtil = new ImageLayoutUploadUtil(mActivity, params, adapterImageLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    if (type.equals(TYPE_SAVE)) {
                        toast("保存成功");
                        getDailylogdetail();
                    } else {
                        toast("提交成功");
                        ReportListFragment.isNeedFresh = true;
                        ReportCalendarFragment.isNeedFresh = true;
                        finish();
                    }
                }
            }
        });
        uploadUtil.upload();
    }

    //  ===========================================    百度地图定位   ================================================

    private void initLatlong() {
        // Province, city and district must all be present; otherwise the place text and the shared
        // location stay as they were.
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null && bdLocation.getProvince() != null
                        && bdLocation.getCity() != null && bdLocation.getDistrict() != null) {
                    // This writes the shared static MarketDailyListActivity.LOCATION in
                    // "province-city-district" form, the one createLog reads.
                    MarketDailyListActivity.LOCATION =
                            bdLocation.getProvince() + "-" + bdLocation.getCity() + "-"
                                    + bdLocation.getDistrict();
                    textPlace.setText(MarketDailyListActivity.LOCATION);
                    Log.d("abc", "location=" + MarketDailyListActivity.LOCATION);
                }
            }
        });
    }

    //  ===========================================    上传拼参数   ================================================

    private String getSubLog() {
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < subLogBeanList.size(); i++) {
            MarketDailyReportDetailBean.SublogBean sublogBean = subLogBeanList.get(i);
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("subLogNo", sublogBean.getSublogNo());
            jsonObject.put("prjNo", sublogBean.getPrjNo());
            jsonObject.put("contactNo", sublogBean.getContactNo());
            jsonObject.put("sublogNote", sublogBean.getSublogNote());
            jsonObject.put("goal", sublogBean.getGoal());
            jsonObject.put("locationNo", sublogBean.getLocationNo());
            jsonObject.put("subLocation", sublogBean.getLocation());
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }

    //  ===========================================    项目选择 & 联系人选择   ================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PROJECT_LIST) {
            String projectName = data.getStringExtra("projectName");
            String projectNo = data.getStringExtra("projectNo");
            if (adapterPosition >= 0) {
                MarketDailyReportDetailBean.SublogBean sublogBean = subLogBeanList.get(adapterPosition);
                sublogBean.setPrjNam(projectName);
                sublogBean.setPrjNo(projectNo);
                // A new project clears the contact, since contacts are picked for the row's
                // project.
                sublogBean.setContactNam("");
                sublogBean.setContactNo("");
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CONTACT_SELECT) {
            List<CRMContactItem> recieviceList = data.getExtras().getParcelableArrayList("Contacts");
            // Only the first returned contact is used.
            CRMContactItem crmContactItem = recieviceList.get(0);
            if (crmContactItem == null) {
                toast("获取联系人失败");
                return;
            }
            String contactNo = crmContactItem.contactno;
            String contactName = crmContactItem.name;
            if (adapterPosition >= 0) {
                MarketDailyReportDetailBean.SublogBean sublogBean = subLogBeanList.get(adapterPosition);
                sublogBean.setContactNam(contactName);
                sublogBean.setContactNo(contactNo);
                adapter.notifyDataSetChanged();
            }
        } else if (resultCode == RESULT_OK && requestCode == ImageLayout.REQUEST_IMAGE) {
            //以下是原图
            ArrayList<String> paths = subLogBeanList.get(adapterPosition).getPaths();
            //图片选择器
            ArrayList<PhotoModel> photoModels = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
            // The row's own path list is extended in place, skipping any original path it already
            // holds, so picking the same picture twice adds it once.
            for (PhotoModel photoModel : photoModels) {
                if (!paths.contains(photoModel.getOriginalPath())) {
                    paths.add(photoModel.getOriginalPath());
                }
            }
            // Refreshes the image layout that launched the picker with the row's updated list.
            adapterImageLayout.setPaths(paths);
        }

    }
}
