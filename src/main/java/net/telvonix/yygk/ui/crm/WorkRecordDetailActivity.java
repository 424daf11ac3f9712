/*
 * Shows one CRM work record, fetched by the crmno and recordno passed in the Intent, with a
 * running comment thread under it. getCRMDetail posts to getWorkRecordDetail, and
 * parseDetailResult turns the JSON into currentDetail plus three lists: attachment_rows,
 * detail_rows and comment_rows. A voice bean is also filled when the record has one.
 * fillViewWithNetData then writes these into a ListView header, and the comments become the list
 * rows below it. Tapping a row aims the shared draft bean commentInfoBean at that comment.
 * Long-pressing your own comment offers deletion. sendDynamicComment and deleteDynamicComment keep
 * comment_rows, the adapter and both count labels in step after each server reply.
 */
package net.telvonix.yygk.ui.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.view.EmotionEditText;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.DynamicCommentInfoBean;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.entity.TravelfeeDetail;
import net.telvonix.yygk.entity.WorkRecordDetail;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.dynamic.DynamicCommentAdapter;
import net.telvonix.yygk.ui.evnet.AttachmentThumbnailAdapter;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.CenterPopupWindow;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.workshow.ShowListResult;
import net.telvonix.yygk.ui.workshow.VoicePlayButton;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMLocalCacheUtils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMPathUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also receives Baidu reverse-geocode results. These are used only when a record has coordinates
 * but no stored location text.
 */
public class WorkRecordDetailActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    private HeaderLayout mHeaderLayout;
    private App app;
    private CustomProgressDialog progressDialog;
    private RelativeLayout workrecord_header;
    private TextView workrecord_replynum;
    private ListView listview;
    private EmotionEditText workrecord_comment;
    private LinearLayout workrecord_plan_lnr;
    public TextView tv_plantype;
    public TextView tv_plan;
    public TextView tv_saleopportunities;
    public TextView tv_budgetversion;
    public TextView tv_relatedstages;
    public TextView tv_starttime;
    public TextView tv_endtime;
    public TextView tv_date;
    public TextView tv_location;
    public TextView tv_content;
    private LinearLayout lnr_attachment;
    private ExpandGridView gv_attachment;
    private AttachmentThumbnailAdapter eventCreateSurveyAdapter;
    /**
     * Thumbnails for the grid. It is filled with every attachment except amr/aac files, which are
     * taken as the voice recording instead.
     */
    private ArrayList<FileEntity> attachment_rows = new ArrayList<>();
    private LinearLayout workrecord_voice_lnr;
    private VoicePlayButton workrecord_voice_btn;
    private TextView workrecord_durationtime;
    /**
     * Stays null unless the detail response carries a voice object or an amr/aac attachment. While
     * null, the voice row is hidden.
     */
    private ShowListResult.RowsBean.VoiceBean voice = null;
    private LinearLayout lnr_detailfee;
    private ExpandListView lv_detailfee;
    /**
     * Comment rows in display order. List position p maps to index p - 1 here, because the list's
     * header view sits at position 0.
     */
    private List<DynamicCommentInfoBean> comment_rows = new ArrayList<>();
    private ArrayList<TravelfeeDetail> detail_rows = new ArrayList<>();
    private ExpenseClaimDetailAdapter travelfeeDetailAdapter;
    private DynamicCommentAdapter mDynamicAdapter;
    /**
     * Filled field by field from the detail response and passed whole to the edit screen. Until
     * the response arrives its fields hold whatever WorkRecordDetail defaults to.
     */
    private WorkRecordDetail currentDetail = new WorkRecordDetail();
    /**
     * The draft being written. Its commentno, commenttype and be_commenter fields say whether it
     * is a top-level comment or a reply. It is rebuilt by initComment and reset by clearComment.
     */
    private DynamicCommentInfoBean commentInfoBean = new DynamicCommentInfoBean();
    private String crmno = "";
    private String recordno = "";
    private String clientcompanyname = "";
    private String userid;
    private GeoCoder geocoder;
    /**
     * Only the most recent toast is kept, so that onPause and a new send or delete can cancel it.
     */
    private Toast myToast = null;
    /**
     * Second comment-count label, inside the list header. workrecord_replynum is the one in the
     * floating bar outside the list.
     */
    private TextView workrecord_listheader_replynum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workrecord_detail_activity);
        app = (App) getApplicationContext();
        userid = app.getUserId_2();
        // The Intent extras must be read before getCRMDetail, which sends crmno and recordno.
        getIntentData();
        initHeaderView();
        initBodyView();
        // The request is asynchronous, so initComment below runs before currentDetail is filled.
        // The draft's scheduleno therefore comes from the unfilled record.
        getCRMDetail();
        initComment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending toast so it does not stay on screen over the next activity.
        if(myToast != null){
            myToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Baidu geocoder before the activity goes away. It is null only if onCreate
        // failed before initBodyView.
        if (geocoder != null) {
            geocoder.destroy();
        }
        super.onDestroy();
    }

    private void getIntentData(){
        crmno = getIntent().getStringExtra("crmno");
        recordno = getIntent().getStringExtra("recordno");
        clientcompanyname = getIntent().getStringExtra("clientcompanyname");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("行动汇报详情");
    }

    private void initBodyView() {
        workrecord_header = (RelativeLayout) findViewById(R.id.workrecord_header);
        workrecord_replynum = (TextView) findViewById(R.id.workrecord_replynum);

        // The header is added inside loadListHeader before setAdapter, which older Android
        // versions require for header views.
        listview = (ListView) findViewById(R.id.workrecord_list);
        loadListHeader();
        mDynamicAdapter = new DynamicCommentAdapter(this, comment_rows);
        listview.setAdapter(mDynamicAdapter);
        setListviewListener();

        workrecord_comment = (EmotionEditText) findViewById(R.id.workrecord_comment);

        Button workrecord_reply = (Button) findViewById(R.id.workrecord_reply);
        workrecord_reply.setOnClickListener(this);

        // Created here so that fillViewWithNetData can use it for a reverse lookup.
        geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(this);
    }

    private void loadListHeader(){
        View listHeader;
        LayoutInflater inflater = LayoutInflater.from(this);
        listHeader = inflater.inflate(R.layout.workrecord_detail_listview_header, null);
        initListHeader(listHeader);
        listview.addHeaderView(listHeader);
        // Toggles the separate comment-count bar as the list scrolls.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header and 1 is the first comment. The bar appears only once
                // the first visible item is the second comment or later, after the header has
                // scrolled well off screen.
                if(firstVisibleItem > 1) {
                    workrecord_header.setVisibility(View.VISIBLE);
                } else {
                    workrecord_header.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setListviewListener(){
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Position 0 is the record header, so taps on it, or any tap while there are no
                // comments, do nothing.
                if(position != 0 && comment_rows.size() != 0) {
                    DynamicCommentInfoBean clickbean = comment_rows.get(position - 1);
                    commentInfoBean.commentno = clickbean.commentno;
                    commentInfoBean.tasktitle = "回复" + clickbean.commenter + "：";
                    workrecord_comment.setHint(commentInfoBean.tasktitle);
                    commentInfoBean.be_commenterid = clickbean.commenterid;
                    commentInfoBean.be_commenter = clickbean.commenter;
                    // Replying to a top-level comment ("0") gives type "1", and replying to a
                    // reply ("1") gives type "2". Any other type leaves the draft's previous
                    // commenttype unchanged.
                    if (clickbean.commenttype.equals("0")) {
                        commentInfoBean.commenttype = "1";
                    } else if (clickbean.commenttype.equals("1")) {
                        commentInfoBean.commenttype = "2";
                    }
                    // Focuses the input and shows the keyboard after a short delay, with the reply
                    // hint already set.
                    onFocusChanged(true);
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Only comments whose commenterid matches the logged-in user get the delete menu.
                // Taps on others are ignored.
                if(position != 0 && comment_rows.size() != 0) {
                    if (comment_rows.get(position - 1).commenterid.equals(userid)) {
                        showPopupWindow(position - 1);
                    }
                }
                // Returning true consumes the long press, so the item click that would start a
                // reply does not also fire.
                return true;
            }
        });
    }

    /**
     * Turns the draft back into an empty top-level comment. It is called when focus leaves the
     * input, which throws away any typed text.
     */
    private void clearComment(){
        commentInfoBean.commenttype = "0";
        commentInfoBean.commentno = "";
        commentInfoBean.content = "";
        commentInfoBean.be_commenterid = "";
        commentInfoBean.be_commenter = "";
        commentInfoBean.content = "";
        workrecord_comment.setHint("");
        workrecord_comment.setText("");
    }

    private void initComment(){
        // Builds a fresh bean instead of clearing fields, so a bean already handed to cloneObject
        // and added to comment_rows is not changed later.
        commentInfoBean = new DynamicCommentInfoBean();
        commentInfoBean.scheduleno = currentDetail.recordno;
        commentInfoBean.commenterid = userid;
        commentInfoBean.commenter = app.getUserName();
        commentInfoBean.commenttype = "0";
        commentInfoBean.tasktitle = "";
        workrecord_comment.setHint("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The reply button is the only view registered with this listener.
            case R.id.workrecord_reply:
                sendDynamicComment();
                break;
            default:
                break;
        }
    }

    private void setCommentNum(){
        // Both labels are written with the current count, including zero.
        if(comment_rows.size() != 0) {
            workrecord_listheader_replynum.setText("评论 （" + comment_rows.size() + "）");
            workrecord_replynum.setText("评论 （" + comment_rows.size() + "）");
        } else {
            workrecord_listheader_replynum.setText("评论 （0）");
            workrecord_replynum.setText("评论 （0）");
        }
    }

    private void initListHeader(View viewHeader) {
        workrecord_plan_lnr = (LinearLayout) viewHeader.findViewById(R.id.workrecord_plan_lnr);
        tv_plantype = (TextView) viewHeader.findViewById(R.id.workrecord_plantype);
        tv_plan = (TextView) viewHeader.findViewById(R.id.workrecord_plan);
        tv_saleopportunities = (TextView) viewHeader.findViewById(R.id.workrecord_saleopportunities);
        tv_budgetversion = (TextView) viewHeader.findViewById(R.id.workrecord_budgetversion);
        tv_relatedstages = (TextView) viewHeader.findViewById(R.id.workrecord_relatedstages);
        tv_starttime = (TextView) viewHeader.findViewById(R.id.workrecord_starttime);
        tv_endtime = (TextView) viewHeader.findViewById(R.id.workrecord_endtime);
        tv_date = (TextView) viewHeader.findViewById(R.id.workrecord_date);
        tv_location = (TextView) viewHeader.findViewById(R.id.workrecord_location);
        tv_content = (TextView) viewHeader.findViewById(R.id.workrecord_content);
        lnr_attachment = (LinearLayout) viewHeader.findViewById(R.id.workrecord_attachment_lnr);
        gv_attachment = (ExpandGridView)viewHeader.findViewById(R.id.workrecord_attachment_gridview);
        eventCreateSurveyAdapter = new AttachmentThumbnailAdapter(this, gv_attachment, false);
        gv_attachment.setAdapter(eventCreateSurveyAdapter);
        workrecord_voice_lnr = (LinearLayout) viewHeader.findViewById(R.id.workrecord_voice_lnr);
        workrecord_voice_btn = (VoicePlayButton) viewHeader.findViewById(R.id.workrecord_voice_btn);
        workrecord_durationtime = (TextView) viewHeader.findViewById(R.id.workrecord_durationtime);
        lnr_detailfee = (LinearLayout) viewHeader.findViewById(R.id.workrecord_detail_lnr);
        lv_detailfee = (ExpandListView) viewHeader.findViewById(R.id.workrecord_detail_listview);
        travelfeeDetailAdapter = new ExpenseClaimDetailAdapter(this);
        workrecord_listheader_replynum = (TextView) viewHeader.findViewById(R.id.workrecord_replynum);
    }

    /**
     * 获取详情
     */
    private void getCRMDetail() {
        // One dialog instance is shared by the load, send and delete requests and is created on
        // first use.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在行动汇报...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("crmno", crmno);
        params.addBodyParameter("recordno", recordno);
        // Logs the target URL and parameters before sending.
        HttpRequestLog.e("WorkRecordDetail", app.getUrl("getWorkRecordDetail"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getWorkRecordDetail"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "getWorkRecordDetail" + responseInfo.result);
                        // Runs on the UI thread in the request callback, so parseDetailResult can
                        // touch views directly.
                        parseDetailResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        Utils.showCustomToast(WorkRecordDetailActivity.this, R.string.request_failed);
                    }
                }
        );
    }

    /**
     * 解析json结果集
     */
    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            // Any JSON error, or any exception thrown later while the views are filled, ends in
            // the catch below with a request_failed toast.
            JSONObject resultObject = new JSONObject(result);
            String resultCode = resultObject.optString("result");
            // A result other than "success" leaves the screen unfilled, with no message shown.
            if(resultCode.equals("success")){
                currentDetail.crmno = resultObject.optString("crmno");
                currentDetail.recordno = resultObject.optString("recordno");
                currentDetail.plantype = resultObject.optString("plantype");
                currentDetail.planno = resultObject.optString("planno");
                currentDetail.plan = resultObject.optString("plan");
                currentDetail.saleopportunitiesno = resultObject.optString("saleopportunitiesno");
                currentDetail.saleopportunities = resultObject.optString("saleopportunities");
                currentDetail.budgetversionno = resultObject.optString("budgetversionno");
                currentDetail.budgetversion = resultObject.optString("budgetversion");
                currentDetail.relatedstagesno = resultObject.optString("relatedstagesno");
                currentDetail.relatedstages = resultObject.optString("relatedstages");
                currentDetail.starttime = resultObject.optString("starttime") ;
                currentDetail.endtime = resultObject.optString("endtime") ;
                currentDetail.workhour = resultObject.optString("workhour");
                currentDetail.latlong = resultObject.optString("latlong");
                currentDetail.content = resultObject.optString("content");
                currentDetail.location = resultObject.optString("location");
                currentDetail.status = resultObject.optString("status");
                // getJSONObject throws if "voice" is present but is not an object. The catch below
                // then handles it.
                if(resultObject.has("voice")) {
                    JSONObject temp = resultObject.getJSONObject("voice");
                    voice = new ShowListResult.RowsBean.VoiceBean();
                    voice.fileno = temp.optString("fileno", "");
                    voice.filename = temp.optString("filename", "");
                    voice.fileext = temp.optString("fileext", "");
                    voice.filesize = temp.optString("filesize", "");
                    voice.durationtime = temp.optString("durationtime", "");
                }
                // attachment_rows is cleared first, so the grid shows only this response's files.
                if(resultObject.has("attachments")) {
                    JSONArray attachments = resultObject.getJSONArray("attachments");
                    currentDetail.attachments = attachments.toString();
                    attachment_rows.clear();
                    for (int i = 0; i < attachments.length(); i++) {
                        JSONObject jsonObject = attachments.getJSONObject(i);
                        // amr and aac files become the voice bean rather than grid items. If
                        // several are present, the last one wins, and it also replaces any voice
                        // taken from the "voice" object.
                        if (jsonObject.optString("fileext", "").equals("amr") || jsonObject.optString("fileext", "").equals("aac")) {
                            voice = new ShowListResult.RowsBean.VoiceBean();
                            voice.fileno = jsonObject.optString("fileno", "");
                            voice.filename = jsonObject.optString("filename", "");
                            voice.fileext = jsonObject.optString("fileext", "");
                            voice.filesize = jsonObject.optString("filesize", "");
                            // The duration is the text after an underscore and up to the next dot
                            // or the end of the name. For "rec_abc_12.amr", the match at "_abc"
                            // fails because "_" follows, so "12" is taken. If nothing matches,
                            // durationtime stays unset.
                            Pattern pattern = Pattern.compile("_([^_.]*)(?:\\.|\\z)");
                            Matcher matcher = pattern.matcher(voice.filename);
                            if (matcher.find()) {
                                voice.durationtime = matcher.group(1);
                            }

                        } else {
                            FileEntity eventSurveyEntity = new FileEntity();
                            eventSurveyEntity.fileno = jsonObject.optString("fileno", "");
                            eventSurveyEntity.filename = jsonObject.optString("filename", "");
                            eventSurveyEntity.uploadtime = jsonObject.optString("uploadtime", "");
                            eventSurveyEntity.fileext = jsonObject.optString("fileext", "");
                            eventSurveyEntity.filesize = jsonObject.optString("filesize", "");
                            eventSurveyEntity.modifytime = jsonObject.optString("modifytime", "");
                            eventSurveyEntity.ownerid = jsonObject.optString("ownerid", "");
                            eventSurveyEntity.ownername = jsonObject.optString("ownername", "");
                            attachment_rows.add(eventSurveyEntity);
                        }
                    }
                }
                // Each comment is added to comment_rows and then pushed to the adapter. The count
                // labels are updated only when the key is present.
                if(resultObject.has("comments")) {
                    JSONArray comments = resultObject.optJSONArray("comments");
                    currentDetail.comments = comments.toString();
                    for (int i = 0; i < comments.length(); i++) {
                        JSONObject jsonObject = comments.getJSONObject(i);
                        DynamicCommentInfoBean rowsBean = new DynamicCommentInfoBean();
                        rowsBean.scheduleno = jsonObject.optString("no");
                        rowsBean.commentno = jsonObject.optString("commentno");
                        rowsBean.commenter = jsonObject.optString("commenter");
                        rowsBean.commenterid = jsonObject.optString("commenterid");
                        rowsBean.be_commenter = jsonObject.optString("be_commenter");
                        rowsBean.be_commenterid = jsonObject.optString("_commenterid");
                        rowsBean.content = jsonObject.optString("content");
                        rowsBean.commenttype = jsonObject.optString("commenttype");
                        rowsBean.time = DateUtil.getDateForSecond(jsonObject.optString("time"));
                        comment_rows.add(rowsBean);
                    }
                    // The adapter receives the same list object that later sends and deletes
                    // change.
                    mDynamicAdapter.setListData(comment_rows);
                    setCommentNum();
                }
                // Fee rows feed the expense list in the header. starttime holds the row's
                // detaildate passed through DateUtil.getDate.
                if(resultObject.has("rows")) {
                    JSONArray rows = resultObject.getJSONArray("rows");
                    currentDetail.detailrows = rows.toString();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject jsonObject = rows.getJSONObject(i);
                        TravelfeeDetail entity = new TravelfeeDetail();
                        entity.detailno = jsonObject.optString("detailno");
                        entity.type = jsonObject.optString("type");
                        entity.starttime = DateUtil.getDate(jsonObject.optString("detaildate"));
                        entity.description = jsonObject.optString("description");
                        entity.feetypeid = jsonObject.optString("feetypeid");
                        entity.feetype = jsonObject.optString("feetype");
                        entity.trd_amt1 = jsonObject.optString("trd_amt1");
                        entity.approvalfee = jsonObject.optString("approvalfee");
                        detail_rows.add(entity);
                    }
                }
                // Called only on success and inside the try, so a failure while filling views is
                // reported as a failed request.
                fillViewWithNetData();
            }
        }catch (Exception e){
            e.printStackTrace();
            Utils.showCustomToast(this, R.string.request_failed);
        }
    }

    private void fillViewWithNetData(){
        // An Edit action appears only when the status text contains "编辑". The editor receives the
        // whole currentDetail and a fixed attribute "0|我的客户".
        if (currentDetail.status.contains("编辑")) {
            mHeaderLayout.setRightText("编辑");
            mHeaderLayout.isShowRightText(true);
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets CRMDetailActivity's static fresh flag before opening the editor. The
                    // send and delete callbacks set the same flag.
                    CRMDetailActivity.fresh = true;
                    Intent intent = new Intent(WorkRecordDetailActivity.this, WorkrecordAddActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("WorkRecordDetail",currentDetail);
                    intent.putExtra("clientcompanyname", clientcompanyname);
                    intent.putExtra("crmno", crmno);
                    intent.putExtra("recordno", recordno);
                    intent.putExtra("attribute","0|我的客户");
                    startActivity(intent);
                }
            });
        }
        tv_plantype.setText(SplitUtil.getNameBy1(currentDetail.plantype));
        // For an out-of-plan record ("计划外") the plan block is hidden. For any other plan type it
        // is shown.
        if(SplitUtil.getNameBy1(currentDetail.plantype).equals("计划外")){
            workrecord_plan_lnr.setVisibility(View.GONE);
        }else {
            workrecord_plan_lnr.setVisibility(View.VISIBLE);
        }
        tv_plan.setText(currentDetail.plan);
        tv_saleopportunities.setText(currentDetail.saleopportunities);
        tv_budgetversion.setText(currentDetail.budgetversion);
        tv_relatedstages.setText(currentDetail.relatedstages);
        tv_starttime.setText(DateUtil.getDateForMinute(currentDetail.starttime));
        tv_endtime.setText(DateUtil.getDateForMinute(currentDetail.endtime));
        // The date label is the first ten characters of endtime, so it reflects the end time, not
        // the start time. A shorter endtime is shown as it is.
        String time = DateUtil.getDate(currentDetail.endtime);
        tv_date.setText(time);
        // A stored location is shown as it is. Otherwise coordinates, if present and not "0|0",
        // are looked up, and the address arrives later in onGetReverseGeoCodeResult. With neither,
        // the label stays empty.
        if(!TextUtils.isEmpty(currentDetail.location)) {
            tv_location.setText(currentDetail.location);
        } else if(!TextUtils.isEmpty(currentDetail.latlong) && !currentDetail.latlong.equals("0|0")){
            geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(getLatLng(currentDetail.latlong)));
        }
        tv_content.setText(currentDetail.content);
        eventCreateSurveyAdapter.setList(attachment_rows);
        // Sets the adapter again after its list is replaced, so the grid is rebuilt from the new
        // rows.
        gv_attachment.setAdapter(eventCreateSurveyAdapter);
        // The attachment section is hidden when there are no non-voice files.
        if(attachment_rows !=null && attachment_rows.size() == 0){
            lnr_attachment.setVisibility(View.GONE);
        } else {
            lnr_attachment.setVisibility(View.VISIBLE);
        }
        if(voice == null){
            workrecord_voice_lnr.setVisibility(View.GONE);
        } else {
            workrecord_voice_lnr.setVisibility(View.VISIBLE);
            String path = LCIMPathUtils.getAudioCachePath(this, voice.filename);
            workrecord_voice_btn.setPath(path);
            // The voice file is downloaded in the background into the same cache path given to the
            // play button. The duration is shown with a trailing apostrophe, for example "12'".
            LCIMLocalCacheUtils.downloadFileAsync(App.ctx.downloadFileUrl(voice.fileno), path);
            workrecord_durationtime.setText(voice.durationtime + "'");
        }
        travelfeeDetailAdapter.setList(detail_rows);
        lv_detailfee.setAdapter(travelfeeDetailAdapter);
        // The fee section is hidden when the response had no "rows".
        if(detail_rows !=null && detail_rows.size() == 0){
            lnr_detailfee.setVisibility(View.GONE);
        } else {
            lnr_detailfee.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a one-item menu, "删除评论". selected is the comment_rows index, already shifted past the
     * header.
     */
    private void showPopupWindow(final int selected) {
        final String[] menu = {"删除评论"};
        CenterPopupWindow popupWindow = new CenterPopupWindow();
        popupWindow.showPopupWindow(this, mHeaderLayout, menu, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Any pick deletes, since the menu has only one entry.
                deleteDynamicComment(selected);
            }
        });
    }

    /**
     * Splits the stored "a|b" text through SplitUtil and passes the first part as latitude and the
     * second as longitude. Empty text gives (0, 0). Text that is not numeric throws
     * NumberFormatException, and the catch in parseDetailResult reports it.
     */
    private LatLng getLatLng(String str) {
        if (TextUtils.isEmpty(str))
            return new LatLng(0, 0);
        return new LatLng(Double.parseDouble(SplitUtil.getIdBy1(str)), Double.parseDouble(SplitUtil.getNameBy1(str)));
    }


    /**
     * 关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        // On each finger-down, a focused EditText may lose the keyboard and its draft before the
        // touch is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                onFocusChanged(false);
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            // Other touch events are offered first to the window's generic-motion dispatch. Only
            // if that does not consume them do they go through the activity's normal dispatch.
            if (getWindow().superDispatchGenericMotionEvent(ev))
                dispatchTouchEvent = true;
            else
                dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    private void onFocusChanged(final boolean hasFocus) {
        // The 100 ms delay lets the current touch or click finish before focus and the keyboard
        // change. The Handler binds to the calling thread's looper, here the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) workrecord_comment.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Showing toggles the keyboard with HIDE_NOT_ALWAYS after focusing the input.
                if (hasFocus) {
                    workrecord_comment.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 显示输入法
                } else {
                    // Hiding also resets the draft, so a pending reply target and any typed text
                    // are lost.
                    clearComment();
                    imm.hideSoftInputFromWindow(workrecord_comment.getWindowToken(), 0);
                }
            }
        }, 100);

    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies above its
        // shifted top edge.
        if (v != null && (v instanceof EditText)) {// 判断得到的焦点控件是否包含EditText
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            // The top edge is moved up 50 pixels. For an input at window y = 1000, top is 950. A
            // touch at y = 900 hides the keyboard, while one at y = 960 does not.
            int top = leftTop[1] - 50;
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getY() < top) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * 发布评论
     */
    private void sendDynamicComment() {
        // The text is copied into the draft bean so that cloneObject after success carries it into
        // the new list row.
        commentInfoBean.content = workrecord_comment.getText().toString();
        // An empty input only shows a prompt, and no request is sent.
        if (TextUtils.isEmpty(commentInfoBean.content)) {
            myToast = Toast.makeText(this, "请填写评论！", Toast.LENGTH_SHORT);
            myToast.show();
            return;
        }
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在评论…");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The record keys come from the loaded detail, not the Intent, so a comment sent before
        // the detail loads uses currentDetail's unfilled values.
        params.addBodyParameter("crmno", currentDetail.crmno);
        params.addBodyParameter("recordno", currentDetail.recordno);
        params.addBodyParameter("content", commentInfoBean.content);
        // "no" carries the comment being replied to. It is empty after clearComment and otherwise
        // whatever the fresh bean defaults to.
        params.addBodyParameter("no", commentInfoBean.commentno);
        // "sendtype" is the draft's commenttype: 0 for top-level, 1 or 2 for replies.
        params.addBodyParameter("sendtype", commentInfoBean.commenttype);
        HttpRequestLog.e("000", app.getUrl("addCRMComment"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("addCRMComment"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "addCRMComment" + responseInfo.result);
                        // Success is judged by the substring "success" anywhere in the body. The
                        // new comment's number is then read from "commentno".
                        if (responseInfo.result.contains("success")) {
                            try {
                                DynamicCommentInfoBean addcomment = new DynamicCommentInfoBean();
                                addcomment.cloneObject(commentInfoBean);
                                // If "commentno" is missing, getString throws. The catch prints
                                // the error and nothing is added; the dialog is already dismissed
                                // and no toast appears.
                                addcomment.commentno = new JSONObject(responseInfo.result).getString("commentno");
                                addcomment.time = DateFormatUtil.getNowTimeString();
                                comment_rows.add(addcomment);
                                mDynamicAdapter.setListData(comment_rows);
                                workrecord_comment.setText("");
                                // With the header at position 0, the last comment sits at position
                                // size. With three comments this scrolls to position 3, the one
                                // just added.
                                listview.smoothScrollToPosition(comment_rows.size());
                                setCommentNum();
                                // Resets the draft so the next send is a top-level comment unless
                                // a row is tapped again.
                                initComment();
                                CRMDetailActivity.fresh = true;
                                myToast = Toast.makeText(WorkRecordDetailActivity.this, "评论成功", Toast.LENGTH_SHORT);
                                myToast.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            myToast = Toast.makeText(WorkRecordDetailActivity.this, "评论失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(WorkRecordDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }
        );
    }

    private void deleteDynamicComment(final int selected) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // The index was captured when the menu opened, and the same index is removed after the
        // response. Any list change in between shifts which row it names.
        params.addBodyParameter("no", comment_rows.get(selected).commentno);
        // The delete type is "0" for top-level comments and "1" for any reply type.
        params.addBodyParameter("commenttype", comment_rows.get(selected).commenttype.equals("0") ? "0" : "1");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("deleteCRMComment"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        if (responseInfo.result.contains("success")) {
                            myToast = Toast.makeText(WorkRecordDetailActivity.this, "评论删除成功", Toast.LENGTH_SHORT);
                            myToast.show();
                            // The row is removed only after the server reports success, and then
                            // both count labels are refreshed.
                            comment_rows.remove(selected);
                            mDynamicAdapter.setListData(comment_rows);
                            setCommentNum();
                            CRMDetailActivity.fresh = true;
                        } else {
                            myToast = Toast.makeText(WorkRecordDetailActivity.this, "评论删除失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(WorkRecordDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }
        );

    }

    /**
     * Forward geocoding is never requested, so this callback has nothing to do.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any error code only shows a toast, and the location label keeps its
        // current text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(WorkRecordDetailActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
        } else {
            // The found address is stored in currentDetail, so the edit screen receives it along
            // with the rest of the record.
            currentDetail.location = result.getAddress();
            tv_location.setText(currentDetail.location);
        }
    }

}
