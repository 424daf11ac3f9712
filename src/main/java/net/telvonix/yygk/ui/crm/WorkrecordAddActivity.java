/*
 * Builds the form for creating or editing one action report for a client: plan type, action plan,
 * sales opportunity, budget version, stage, start and end time with computed hours, a marked
 * location, text, pictures, one voice note and a list of expense rows. onCreate calls initView to
 * wire the views, then initIntent to read the extras, then initData to load the stage options. In
 * edit mode initIntent also fetches the record and setRecodeData fills the form from it. A
 * location listener stores the real fix, and a picker screen can replace the chosen position.
 * saveWorkRecord posts every field plus a JSON array of expense rows, then uploadImage sends the
 * attachments under the returned record number before the screen closes.
 */
package net.telvonix.yygk.ui.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.utils.PathUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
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
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.TravelfeeDetail;
import net.telvonix.yygk.entity.WorkRecordDetail;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpeechText;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.ui.workshow.ShowListResult;
import net.telvonix.yygk.ui.workshow.VoicePlayButton;
import net.telvonix.yygk.ui.workshow.VoiceRecordButton;
import net.telvonix.yygk.ui.workshow.WorkShowSelectActivity;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.EditViewOnTouchListener;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;
import net.telvonix.yygk.util.SelectForeignActivity;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMLocalCacheUtils;
import net.telvonix.yygk.util.VoiceFileUtil.LCIMPathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加项目跟单或者跟单
 * <p/>
 * 定位服务：需要保存两个位置，一个位置是定位的实际位置，一个位置是用户自己选择的位置。
 */
public class WorkrecordAddActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, OnGetGeoCoderResultListener {
    private HeaderLayout headerLayout;
    private LinearLayout bill_list;
    /**
     * Read-only displays for the picked values. text_kssj and text_jssj hold the start and end
     * times, text_szsj shows the hours calculateWorktime derives from them, and text_bzwz shows
     * the address that is sent as "location". The matching codes for plan type, plan, opportunity,
     * budget version and stage are kept in the no_* fields, not in these views.
     */
    private TextView text_jhlx, text_xdjh, text_xsjh, text_ysbb, text_gljd, text_kssj,
            text_jssj, text_szsj, text_bzwz;//标注位置
    /**
     * Free-text record body. It is sent as "content", checkParamer requires it to be non-empty,
     * and choseWorkShow caps additions to it at 1500 characters in total.
     */
    private SpeechText text_gzjl;
    /**
     * Hidden and shown together with rl_xdjh whenever the plan type changes in onItemClick.
     */
    private View text_xdjh_lnr;
    /**
     * One drop-down shared by every choice list; whatever the user picks comes back through
     * onItemClick.
     */
    private SpinerPopWindow spinerPopWindow;
    private TextView label_customer_name;
    private ScrollView sv;
    private TextView selection;
    private ImageLayout imageLayout;
    /**
     * Header texts reused as the save button (status "0") and the submit button (status "1").
     * saveWorkRecord hides both while a request runs, and every failure path shows them again.
     */
    private TextView right_delete_text, right_sure_text;
    /**
     * Found lazily the first time onItemClick runs, then reused.
     */
    private View rl_xdjh;
    /**
     * Request codes for the selection screens; onActivityResult switches on them, so each value
     * must stay distinct.
     */
    private final int REQUEST_XDJH = 1;
    private final int REQUEST_XSJH = 2;
    private final int REQUEST_YSBB = 3;
    private final int REQUEST_BZWZ = 4;//标注位置
    private final int REQUEST_XMFY = 5;//费用项目
    private final int REQUEST_GZX = 6;//工作写
    /**
     * Position sent as "latlong". For a new record the first fix with an address sets it; in edit
     * mode the stored coordinates set it; after that only the location picker changes it. While
     * null, "0|0" is sent.
     */
    private BDLocation lastBdLocation;//上次选择的位置
    /**
     * Position of the last accepted fix, sent as "reallatlong" ("0|0" while no fix has arrived).
     * It is set in both modes and is never replaced by the location picker.
     */
    private BDLocation realBdLocation;//本次的定位位置
    private LocationClient mLocClient;// 定位相关
    private GeoCoder mSearch;// 反地理编码
    /**
     * Every id here gets this activity as its click listener in initView, so each one needs a
     * matching case in onClick.
     */
    private int[] rl_ids = new int[]{R.id.rl_jhlx,
            R.id.rl_xdjh, R.id.rl_xsjh,
            R.id.rl_ysbb, R.id.rl_gljd,
            R.id.rl_kssj, R.id.rl_jssj,
            R.id.location, R.id.rl_zjzcx,
            R.id.selection};
    /**
     * Clickable views inside each expense row. Each is tagged with its row's index in bill_list,
     * and resetTag keeps that index correct after a deletion.
     */
    private int[] item_ids = new int[]{R.id.text_delete, R.id.rl_xmfy, R.id.rl_rq};
    /**
     * Positions in this list double as plan-type codes: picking position 0 sets no_jhlx to "0" and
     * position 1 sets it to "1".
     */
    private ArrayList<String> list_jhlx = new ArrayList<String>();
    /**
     * Options for the choseTj drop-down.
     */
    private ArrayList<String> list_tjlx = new ArrayList<String>();
    /**
     * Stage options loaded by initData. list_gljd_str holds the key of each entry in the same
     * order, so the two lists always have the same length.
     */
    private ArrayList<TwoInfo1> list_gljd = new ArrayList<TwoInfo1>();
    private ArrayList<String> list_gljd_str = new ArrayList<String>();

    /**
     * True when the screen was opened with extra "edit". It decides which extras name the client.
     * It also stops the location listener from replacing the stored position and from showing the
     * permission dialog.
     */
    private boolean edit;
    private String clientname, clientno;
    /**
     * Server codes for the chosen values, sent by initParamer. Each stays null until it is picked,
     * preset from extras or loaded from a record. choseXmfy and checkParamer refuse to go on while
     * no_xsjh or no_ysbb is null.
     */
    private String no_jhlx, no_xdjh, no_xsjh, no_ysbb, no_gljd;

    /**
     * Assigns the id arrays, the option lists and myListener. Java runs field initializers before
     * this body, and all of this is done before onCreate, so initBDClient always finds a listener
     * to register.
     */
    public WorkrecordAddActivity() {
        rl_ids = new int[]{R.id.rl_jhlx,
                R.id.rl_xdjh,
                R.id.rl_xsjh,
                R.id.rl_ysbb,
                R.id.rl_gljd,
                R.id.rl_kssj,
                R.id.rl_jssj,
                R.id.location,
                R.id.rl_zjzcx,
                R.id.selection};
        item_ids = new int[]{R.id.text_delete, R.id.rl_xmfy, R.id.rl_rq};
        list_jhlx = new ArrayList<String>();
        list_tjlx = new ArrayList<String>();
        list_gljd = new ArrayList<TwoInfo1>();
        list_gljd_str = new ArrayList<String>();

        myListener = new MyLocationListenner();

    }

    /**
     * The order matters: initView must look up the views before initIntent writes the title and
     * preset values into them, and before an edit-mode fetch fills them. initData only loads
     * option lists, so it can come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workrecord_add);
        initView();
        initIntent();
        initData();
    }

    private void initView() {

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建行动汇报");

        sv = (ScrollView) findViewById(R.id.sv);
        label_customer_name = (TextView) findViewById(R.id.label_customer_name);
        text_jhlx = (TextView) findViewById(R.id.text_jhlx);
        text_xdjh = (TextView) findViewById(R.id.text_xdjh);
        text_xdjh_lnr = findViewById(R.id.rl_xdjh_lnr);
        text_xsjh = (TextView) findViewById(R.id.text_xsjh);
        text_ysbb = (TextView) findViewById(R.id.text_ysbb);
        text_gljd = (TextView) findViewById(R.id.text_gljd);
        text_kssj = (TextView) findViewById(R.id.text_kssj);
        // Runs on every change of the start time, whether it comes from the picker or from
        // setRecodeData. The pair is checked by DateUtil.checkDate (flag true here, false in the
        // end-time watcher), and the hours are recomputed only when that check passes.
        text_kssj.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                boolean result = DateUtil.checkDate(ctx, text_kssj, text_jssj, true);
                if (result) {
                    calculateWorktime(text_kssj, text_jssj, text_szsj);
                }
            }
        });
        text_jssj = (TextView) findViewById(R.id.text_jssj);
        text_jssj.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                boolean result = DateUtil.checkDate(ctx, text_kssj, text_jssj, false);
                if (result) {
                    calculateWorktime(text_kssj, text_jssj, text_szsj);
                }
            }
        });
        text_szsj = (TextView) findViewById(R.id.text_szsj);
        text_bzwz = (TextView) findViewById(R.id.text_bzwz);

        selection = (TextView) findViewById(R.id.selection);
        // init() must run before getEditText() is used on the next line.
        text_gzjl = (SpeechText) findViewById(R.id.text_gzjl);
        text_gzjl.init();
        text_gzjl.getEditText().setOnTouchListener(new EditViewOnTouchListener(text_gzjl.getEditText()));

        bill_list = (LinearLayout) findViewById(R.id.bill_list);

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);

        // Registers one listener for all fixed rows; onClick tells them apart by view id.
        for (int id : rl_ids) {
            findViewById(id).setOnClickListener(this);
        }

        initVoiceView();

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);

        // These views are looked up inside the header, not inside the activity layout.
        right_delete_text = (TextView) headerLayout
                .findViewById(R.id.right_delete_text);
        right_sure_text = (TextView) headerLayout
                .findViewById(R.id.right_sure_text);
        right_delete_text.setVisibility(View.VISIBLE);
        right_sure_text.setVisibility(View.VISIBLE);
        right_delete_text.setText("保存");
        right_sure_text.setText("提交");
        right_delete_text.setOnClickListener(this);
        right_sure_text.setOnClickListener(this);
    }

    /**
     * 计算工时
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param text_szsj 显示工时的控件
     */
    private void calculateWorktime(TextView startDate, TextView endDate, TextView text_szsj) {
        String kssj = startDate.getText().toString();
        String jssj = endDate.getText().toString();
        // Does nothing until both times are filled, so picking only the first time leaves the
        // hours text as it was.
        if (!TextUtils.isEmpty(kssj) && !TextUtils.isEmpty(jssj)) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(DateUtil.parseDate(kssj));
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateUtil.parseDate(jssj));

            long durationMillis = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();

            // 小时数，保留一位小数
            double hours = durationMillis * 10 / 1000.0 / 60 / 60;
            // Tenths of an hour, rounded to the nearest. For example, 6,300,000 ms (1 h 45 min)
            // gives 17.5, rounded to 18 and shown as 1.8. An end before the start gives a negative
            // value.
            hours = Math.round(hours) / 10.0;
            // The text is Java's double form, so whole hours keep a ".0": 7,200,000 ms gives 20
            // tenths and is shown as "2.0".
            text_szsj.setText(hours + "");
        }
    }

    //语音相关的
    private RelativeLayout voice_layout_lnr;
    private ImageView take_voice;
    private VoiceRecordButton take_voice_btn;
    private LinearLayout workrecord_add_voice;
    /**
     * The tag on this button marks that a voice note exists. It is a local file path after a
     * recording, or "fileno:" plus a number for a voice note stored on the server. choseWorkShow
     * and uploadImage test whether it is null, and uploadImage sends it as an extra file.
     */
    private VoicePlayButton workrecord_add_voice_btn;
    private TextView workrecord_add_durationtime;

    private void initVoiceView() {
        voice_layout_lnr = (RelativeLayout) findViewById(R.id.voice_layout_lnr);
        take_voice = (ImageView) findViewById(R.id.take_voice);
        // Forwards every touch on the icon to the hidden record button and returns its answer, so
        // the icon works as that button's touch area.
        take_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return take_voice_btn.onTouchEvent(event);
            }
        });
        take_voice_btn = (VoiceRecordButton) findViewById(R.id.take_voice_btn);
        workrecord_add_voice = (LinearLayout) findViewById(R.id.workrecord_add_voice);
        workrecord_add_voice_btn = (VoicePlayButton) findViewById(R.id.workrecord_add_voice_btn);
        workrecord_add_durationtime = (TextView) findViewById(R.id.workrecord_add_durationtime);

        initRecordBtn();
    }

    /**
     * 录音
     */
    public void initRecordBtn() {
        // The save path is chosen from the current time once, when the screen is built.
        take_voice_btn.setSavePath(PathUtils.getRecordPathByCurrentTime());
        take_voice_btn.setRecordEventListener(new VoiceRecordButton.RecordEventListener() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onFinishedRecord(String audioPath, int secs) {
                // Shows the voice row and stores the local path as the tag, so uploadImage later
                // sends the new recording. The duration is shown as plain seconds.
                workrecord_add_voice.setVisibility(View.VISIBLE);
                workrecord_add_voice_btn.setPath(audioPath);
                workrecord_add_voice_btn.setTag(audioPath);
                workrecord_add_durationtime.setText(secs + "");
            }

        });
    }

    private void initIntent() {
        // Edit mode reads the client from "crmno" and "clientcompanyname" and fetches the record
        // by "recordno". A new record reads "clientno" and "clientname". In both modes "attribute"
        // replaces the field's default value.
        edit = getIntent().getBooleanExtra("edit", false);
        attribute = getIntent().getStringExtra("attribute");
        if (edit) {//编辑情况
            headerLayout.showTitle("编辑行动汇报");
            clientno = getIntent().getStringExtra("crmno");
            clientname = getIntent().getStringExtra("clientcompanyname");
            String recordno = getIntent().getStringExtra("recordno");
            // A record passed in the intent is used until the fetch below returns, and is replaced
            // if that fetch parses.
            workRecordDetail = (WorkRecordDetail) getIntent().getSerializableExtra("WorkRecordDetail");
            Log.e("abc result", " " + clientno + "  iii " + recordno);
            getWorkRecordDetail(recordno);
        } else {//新建情况
            clientno = getIntent().getStringExtra("clientno");
            clientname = getIntent().getStringExtra("clientname");
        }

        // When the screen is opened from a sales opportunity, that opportunity and its stage are
        // filled in from the extras. This keeps choseXmfy and checkParamer from stopping at the
        // missing opportunity.
        if (getIntent().hasExtra("saleopportunitiesno")) {
            no_xsjh = getIntent().getStringExtra("saleopportunitiesno");
            text_xsjh.setText(getIntent().getStringExtra("projectname"));
            text_xsjh.setOnClickListener(null);
            no_gljd = getIntent().getStringExtra("periodno");
            text_gljd.setText(getIntent().getStringExtra("periodname"));

        }
        // Called after edit has been read, because the location listener checks that flag on every
        // fix.
        initBDClient();
        label_customer_name.setText(clientname);
    }

    private WorkRecordDetail workRecordDetail;//用于编辑的bean
    /**
     * Attachments of the loaded record. uploadImage also runs the upload when this list is
     * non-empty, so pictures removed from an existing record are sent too.
     */
    private ArrayList<EventSurveyEntity> docs;//从主表中获取 文件数据集合
    /**
     * Expense rows of the loaded record; each becomes one row view through addBillItem.
     */
    private ArrayList<TravelfeeDetail> billDatas = new ArrayList<TravelfeeDetail>();//明细数据列表

    /**
     * Posts the client and record numbers to "getWorkRecordDetail". A parsed reply fills the form;
     * a reply that does not parse shows a failure toast; a null reply does nothing here.
     */
    private void getWorkRecordDetail(String recordno) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("crmno", clientno);
        params.addBodyParameter("recordno", recordno);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    Log.e("abc result", " " + result);
                    workRecordDetail = JsonParseUtil.parseToWorkCordDetail(result);
                    if (workRecordDetail != null) {
                        setRecodeData();
                    } else {
                        toast("获取数据失败");
                    }
                }
            }
        }.post("getWorkRecordDetail", params);
    }

    /**
     * 根据workRecordDetail对界面控件的数据进行填充
     */
    private void setRecodeData() {
        // Parses the expense rows and the attachment list out of the record's JSON fields before
        // any view is filled.
        billDatas = JsonParseUtil.parseToBills(workRecordDetail.detailrows);
        docs = JsonParseUtil.parseToDocBeans(workRecordDetail.attachments);
        if(workRecordDetail.latlong==null){
            workRecordDetail.latlong="";
        }
        // The stored form is "latitude|longitude", for example "31.2|121.5" gives latitude 31.2
        // and longitude 121.5. If either part is missing or is not a number, the exception is
        // caught and both are set to 0.0.
        String[] latlong = workRecordDetail.latlong.split("\\|");
        lastBdLocation = new BDLocation();
        try {
            lastBdLocation.setLatitude(Double.valueOf(latlong[0]));
            lastBdLocation.setLongitude(Double.valueOf(latlong[1]));
        } catch (Exception e){
            e.printStackTrace();
            lastBdLocation.setLatitude(0.0);
            lastBdLocation.setLongitude(0.0);
        }

        LatLng mLatLng = new LatLng(lastBdLocation.getLatitude(),lastBdLocation.getLongitude());
        // Only one geocoder exists at a time. Its reply arrives later in onGetReverseGeoCodeResult
        // and overwrites the location text set further down with the address of these coordinates.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption().location(mLatLng);
        mSearch.reverseGeoCode(mReverseGeoCodeOption);

        // Only the exact value "0|计划内" counts as in plan (code "0"). Anything else, null included,
        // becomes out of plan (code "1").
        if ("0|计划内".equals(workRecordDetail.plantype)) {
            text_jhlx.setText("计划内");
            no_jhlx = "0";
        } else {
            text_jhlx.setText("计划外");
            no_jhlx = "1";
        }
        text_xdjh.setText(workRecordDetail.plan);
        no_xdjh = workRecordDetail.planno;
        text_xsjh.setText(workRecordDetail.saleopportunities);
        no_xsjh = workRecordDetail.saleopportunitiesno;
        text_ysbb.setText(workRecordDetail.budgetversion);
        no_ysbb = workRecordDetail.budgetversionno;
        text_gljd.setText(workRecordDetail.relatedstages);
        no_gljd = workRecordDetail.relatedstagesno;
        // Keeps the first 16 characters: the date plus hours and minutes. A shorter starttime or
        // endtime is shown as it is.
        text_kssj.setText(DateUtil.getDateForMinute(workRecordDetail.starttime));
        text_jssj.setText(DateUtil.getDateForMinute(workRecordDetail.endtime));
        // Set after both times, so the stored hours replace the value the text watchers computed a
        // moment earlier.
        text_szsj.setText(workRecordDetail.workhour);
        text_gzjl.setText(workRecordDetail.content);
        text_bzwz.setText(workRecordDetail.location);


        // Existing attachments are passed as "fileno:" plus their number, the same prefix the
        // voice tag uses for server files.
        imageLayout.setPaths(getPathsFromFile(docs));

        // Passing each detailno tags the row as an existing line, so initParamer sends it as an
        // update (type 2).
        for (TravelfeeDetail bill : billDatas) {
            addBillItem(bill.detailno, bill.starttime, bill.description, bill.feetypeid, bill.feetype, bill.trd_amt1);
        }

        // The voice field is a JSON object with fileno, filename and durationtime. getString
        // throws on a missing key, and the catch lands before the voice row is made visible. The
        // file is downloaded to the cache path in the background.
        if (!TextUtils.isEmpty(workRecordDetail.voice)) {
            try {
                ShowListResult.RowsBean.VoiceBean select_voice = new ShowListResult.RowsBean.VoiceBean();
                JSONObject object = new JSONObject(workRecordDetail.voice);
                select_voice.fileno = object.getString("fileno");
                select_voice.filename = object.getString("filename");
                select_voice.durationtime = object.getString("durationtime");

                workrecord_add_voice.setVisibility(View.VISIBLE);
                String path = LCIMPathUtils.getAudioCachePath(this, select_voice.filename);
                workrecord_add_voice_btn.setPath(path);
                LCIMLocalCacheUtils.downloadFileAsync(App.ctx.downloadFileUrl(select_voice.fileno), path);
                workrecord_add_voice_btn.setTag("fileno:" + select_voice.fileno);
                workrecord_add_durationtime.setText(select_voice.durationtime + "\"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Turns each attachment into a "fileno:" string; an empty list gives an empty result.
     */
    private ArrayList<String> getPathsFromFile(ArrayList<EventSurveyEntity> docs) {
        ArrayList<String> result = new ArrayList<>();
        for (EventSurveyEntity entity : docs) {
            result.add("fileno:" + entity.fileno);
        }
        return result;
    }


    /**
     * The first four lines fill the local choice lists. The request then asks "getFieldOption" for
     * the stage options, and a non-null reply replaces both stage lists.
     */
    private void initData() {
        list_tjlx.add("保存");
        list_tjlx.add("提交");
        list_jhlx.add("计划内");
        list_jhlx.add("计划外");

        RequestParams params = new RequestParams();
        params.addBodyParameter("tblfields", "CRSPJSALEPRJMST@@PJEST_STA");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    ArrayList<TwoInfo1> tmpList = JsonParseUtil.parseToCrmGljdTyp(result);
                    list_gljd.clear();
                    list_gljd_str.clear();
                    list_gljd.addAll(tmpList);
                    for (TwoInfo1 t : list_gljd) {
                        list_gljd_str.add(t.key);
                    }
                }
            }
        }.post("getFieldOption", params);
    }

    /**
     * Asks for GPS, the "bd09ll" coordinate type and an address with each fix, with a scan span of
     * 1000. Updates keep coming until the listener stops the client after a fix with an address.
     */
    private void initBDClient() {
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and frees the geocoder if one was created.
        super.onDestroy();
        if (mLocClient != null)
            mLocClient.stop();
        if (mSearch != null)
            mSearch.destroy();
    }

    /**
     * Only the plan-type drop-down is handled. Position 0 shows the action-plan rows and position
     * 1 hides them. onActivityResult also calls this directly after an opportunity is chosen.
     */
    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.text_jhlx:
                no_jhlx = pos + "";
                text_jhlx.setText(list_jhlx.get(pos));
                if (rl_xdjh == null) {
                    rl_xdjh = findViewById(R.id.rl_xdjh);
                }
                if (pos == 0) {
                    rl_xdjh.setVisibility(View.VISIBLE);
                    text_xdjh_lnr.setVisibility(View.VISIBLE);
                } else {
                    rl_xdjh.setVisibility(View.GONE);
                    text_xdjh_lnr.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fixed rows are matched by their view id. Expense-row views are matched by id too, and then
     * use their index tag to find their row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                choseBzwz();
                break;
            case R.id.rl_xsjh:
                choseXsjh();
                break;
            case R.id.rl_jhlx:
                // The plan type can only be chosen after a sales opportunity exists, since the
                // opportunity result sets it.
                if (TextUtils.isEmpty(no_xsjh)) {
                    toast("请先选择销售机会");
                } else {
                    choseJhlx();
                }
                break;
            case R.id.rl_xdjh:
                choseXdjh();
                break;
            case R.id.rl_ysbb:
                choseYsbb();
                break;
            case R.id.rl_kssj:
                DateTimeChooseView.getInstance().pickDate(ctx, text_kssj);
                break;
            case R.id.rl_jssj:
                DateTimeChooseView.getInstance().pickDate(ctx, text_jssj);
                break;
            case R.id.selection:
                choseWorkShow();
                break;
            case R.id.rl_zjzcx:
                // All nulls give an empty row without a detail number, which initParamer sends as
                // a new line (type 1).
                addBillItem(null, null, null, null, null, null);
                break;
            case R.id.right_delete_text://保存
                saveWorkRecord(true);
                break;
            case R.id.right_sure_text://提交
                saveWorkRecord(false);
                break;
            // Deletion waits for confirmation; the clicked view is kept because its tag gives the
            // row index.
            case R.id.text_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("提示");
                builder.setMessage("确认删除此费用项?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBillItem(v);
                    }
                });
                builder.create().show();
                break;
            case R.id.rl_xmfy:
                choseXmfy(v);
                break;
            case R.id.rl_rq:
                choseFyrq(v);
                break;
            default:
                break;
        }
    }

    /**
     * imageLayout sees every result first, whatever the request code; the local cases run only for
     * RESULT_OK with data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        imageLayout.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case REQUEST_XDJH://行动计划
                    no_xdjh = bundle.getString("no");
                    text_xdjh.setText(bundle.getString("name"));
                    break;
                // The "other" extra picks the plan type: a value such as "2" selects in plan
                // (position 0), while null, empty or "0" selects out of plan (position 1).
                case REQUEST_XSJH://销售机会
                    no_xsjh = bundle.getString("no");
                    text_xsjh.setText(bundle.getString("name"));
                    String s = bundle.getString("other");
                    if (!TextUtils.isEmpty(s) && !s.equals("0")) {
                        onItemClick(text_jhlx, 0);
                    } else {
                        onItemClick(text_jhlx, 1);
                    }
                    break;
                case REQUEST_YSBB://预算版本
                    no_ysbb = bundle.getString("no");
                    text_ysbb.setText(bundle.getString("name"));
                    break;
                case REQUEST_BZWZ://标注位置
                    // lastBdLocation is usually set by a fix with an address or by setRecodeData;
                    // otherwise it is created here, and also when it is the fix itself, so the
                    // real position in realBdLocation stays.
                    if (lastBdLocation == null || lastBdLocation == realBdLocation) {
                        lastBdLocation = new BDLocation();
                    }
                    lastBdLocation.setLatitude(bundle.getDouble("latitude"));
                    lastBdLocation.setLongitude(bundle.getDouble("longitude"));
                    text_bzwz.setText(bundle.getString("place"));
                    break;
                case REQUEST_XMFY://费用项目
                    // The fee picker is opened in single mode, so only the first code and name are
                    // used. "index" names the row whose fee text is set.
                    ArrayList<String> feeTypNos = bundle.getStringArrayList("feeTypNos");//code编号
                    ArrayList<String> feeTypNames = bundle.getStringArrayList("feeTypNames");//项目名称
                    int index = bundle.getInt("index");
                    TextView text_xmfy = (TextView) ((bill_list.getChildAt(index)).findViewById(R.id.text_xmfy));
                    text_xmfy.setText(feeTypNames.get(0));
                    text_xmfy.setTag(R.id.list_xmfy_no, feeTypNos.get(0));

                    break;
                case REQUEST_GZX://工作项目
                    // New text goes into the record, and is appended when some is already there.
                    // Pictures are added to the layout. A chosen voice note is tagged with its
                    // server number so it uploads as an existing file.
                    String select_content = bundle.getString("select_content");
                    ArrayList<String> select_pic = bundle.getStringArrayList("select_pic");
                    ShowListResult.RowsBean.VoiceBean select_voice = (ShowListResult.RowsBean.VoiceBean) bundle.getParcelable("select_voice");
                    if (!TextUtils.isEmpty(select_content)) {
                        if (TextUtils.isEmpty(text_gzjl.getText().toString())) {
                            text_gzjl.setText(select_content);
                        } else {
                            text_gzjl.append(select_content);
                        }
                    }
                    if (select_pic.size() > 0) {
                        imageLayout.addPics(select_pic);
                    }

                    //语音
                    if (select_voice != null) {
                        workrecord_add_voice.setVisibility(View.VISIBLE);
                        String path = LCIMPathUtils.getAudioCachePath(this, select_voice.filename);
                        workrecord_add_voice_btn.setPath(path);
                        workrecord_add_voice_btn.setTag("fileno:" + select_voice.fileno);
                        workrecord_add_durationtime.setText(select_voice.durationtime + "'");
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Offers the two plan types, with the first one pre-selected, in a list as wide as the
     * plan-type text.
     */
    private void choseJhlx() {
        spinerPopWindow.refreshData(list_jhlx, 0);
        spinerPopWindow.setWidth(text_jhlx.getWidth());
        spinerPopWindow.showAsDropDown(text_jhlx);
    }

    /**
     * Opens the generic selection screen on "getPlanList". The first page of 15 is filtered by
     * user, org and the chosen sales opportunity. response_params map the reply's "no" and "name"
     * back to the keys REQUEST_XDJH reads.
     */
    private void choseXdjh() {
        Intent intent = new Intent();
        intent.setClass(this, SelectForeignActivity.class);
        intent.putExtra("title", "选择行动计划");
        intent.putExtra("request_action", "getPlanList");
        ArrayList<TwoInfo1> request_params = new ArrayList<>();
        request_params.add(new TwoInfo1("userid", App.ctx.getUserId_2()));
        request_params.add(new TwoInfo1("orgno", App.ctx.getOrgNo()));
        request_params.add(new TwoInfo1("saleopportunitiesno", no_xsjh));
        request_params.add(new TwoInfo1("page", "1"));
        request_params.add(new TwoInfo1("limit", "15"));
        intent.putExtra("rows", "rows");
        ArrayList<TwoInfo1> response_params = new ArrayList<>();
        response_params.add(new TwoInfo1("no", "no"));
        response_params.add(new TwoInfo1("name", "name"));
        intent.putParcelableArrayListExtra("response_params", response_params);
        intent.putParcelableArrayListExtra("request_params", request_params);
        startActivityForResult(intent, REQUEST_XDJH);
    }

    /**
     * Lists the sales opportunities of this client; the result comes back under REQUEST_XSJH.
     */
    private void choseXsjh() {
        Intent intent = new Intent();
        intent.setClass(this, SelectSaleOpportActivity.class);
        intent.putExtra("crmno", clientno);//传入crm编号
        startActivityForResult(intent, REQUEST_XSJH);
    }

    /**
     * Same selection screen as choseXdjh, here on "getBudgetVersion", without the opportunity
     * filter.
     */
    private void choseYsbb() {
        Intent intent = new Intent();
        intent.setClass(this, SelectForeignActivity.class);
        intent.putExtra("title", "选择预算版本");
        intent.putExtra("request_action", "getBudgetVersion");
        ArrayList<TwoInfo1> request_params = new ArrayList<>();
        request_params.add(new TwoInfo1("userid", App.ctx.getUserId_2()));
        request_params.add(new TwoInfo1("orgno", App.ctx.getOrgNo()));
        request_params.add(new TwoInfo1("page", "1"));
        request_params.add(new TwoInfo1("limit", "15"));
        intent.putExtra("rows", "rows");
        ArrayList<TwoInfo1> response_params = new ArrayList<>();
        response_params.add(new TwoInfo1("no", "no"));
        response_params.add(new TwoInfo1("name", "name"));
        intent.putParcelableArrayListExtra("response_params", response_params);
        intent.putParcelableArrayListExtra("request_params", request_params);
        startActivityForResult(intent, REQUEST_YSBB);
    }

    /**
     * Passes the current position and address when one is known, so the picker opens there;
     * otherwise it opens with no start.
     */
    private void choseBzwz() {//选择标注位置
        Intent intent = new Intent(this, LocationChooseActivity_new.class);
        if (lastBdLocation != null) {
            intent.putExtra("place", lastBdLocation.getAddrStr());
            intent.putExtra("latitude", lastBdLocation.getLatitude());
            intent.putExtra("longitude", lastBdLocation.getLongitude());
        }
        startActivityForResult(intent, REQUEST_BZWZ);
    }

    /**
     * Passes the remaining quotas. For example, 1200 characters of text, 3 pictures and a voice
     * note give 300, 5 and 0.
     */
    private void choseWorkShow() {//添加文字图片语音
        Intent intent = new Intent(this, WorkShowSelectActivity.class);
        intent.putExtra("limit_content", 1500 - text_gzjl.getText().toString().length());
        intent.putExtra("limit_pic", 8 - imageLayout.getImagePaths().size());
        intent.putExtra("limit_voice", 1 - (workrecord_add_voice_btn.getTag() == null ? 0 : 1));
        startActivityForResult(intent, REQUEST_GZX);
    }

    /**
     * @param detailno 明细no
     * @param detaildate 费用日期
     * @param description 报销用途
     * @param feetypeid 项目费用id
     * @param feetypename 项目费用
     * @param trd_amt1 报销金额*/
    private void addBillItem(String detailno, String detaildate, String description, String feetypeid, String feetypename, String trd_amt1) {
        // Inflated without a parent and added to bill_list further down.
        View view = getLayoutInflater().inflate(R.layout.crm_bill_item, null);
        TextView label_contact = (TextView) view.findViewById(R.id.label_contact);

        // A non-null detailno marks a row loaded from the server. Its number is kept as the row's
        // tag, the fee code as a keyed tag, and the date cut to its first 16 characters.
        if (detailno != null) {
            view.setTag(detailno);//标记明细id
            TextView text_xmfy;
            text_xmfy = (TextView) view.findViewById(R.id.text_xmfy);
            text_xmfy.setText(feetypename);
            text_xmfy.setTag(R.id.list_xmfy_no, feetypeid);//标记

            TextView text_rq = (TextView) view.findViewById(R.id.text_rq);
            text_rq.setText(detaildate.substring(0, 16));

            TextView tv_bxje = (TextView) view.findViewById(R.id.text_bxje);
            tv_bxje.setText(trd_amt1);

            TextView tv_bxyt = (TextView) view.findViewById(R.id.text_bxyt);
            tv_bxyt.setText(description);
        }

        // The new row's index is the current child count, so the first row gets index 0 and the
        // label "费用支出(1)".
        int mChildCount = bill_list.getChildCount();
        for (int id : item_ids) {
            View v = view.findViewById(id);
            v.setOnClickListener(this);
            v.setTag(mChildCount);
        }

        label_contact.setText("费用支出(" + (mChildCount + 1) + ")");
        bill_list.addView(view);
        scrollToBottom();
    }

    /**
     * Posted to the handler so the scroll runs after the new row has been laid out; scrolling at
     * once would not reach the new bottom.
     */
    private void scrollToBottom() {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Renumbers every row after a removal. For example, after deleting index 1 out of 0, 1 and 2,
     * the former row 2 gets tag 1 and label "费用支出2".
     */
    private void resetTag() {
        int mChildCount = bill_list.getChildCount();
        for (int i = 0; i < mChildCount; i++) {
            View view = bill_list.getChildAt(i);

            TextView label_contact = (TextView) view.findViewById(R.id.label_contact);
            label_contact.setText("费用支出" + (1 + i));

            for (int id : item_ids) {
                View v = view.findViewById(id);
                v.setTag(i);
            }
        }
    }

    /**
     * Detail numbers of existing rows removed on screen; initParamer sends each one as type 3
     * after the rows still shown.
     */
    private ArrayList<String> delete_bill = new ArrayList<String>();//待删除的费用明细编号

    /**
     * 处理费用支出（费用删除）
     *
     * @param view
     */
    private void deleteBillItem(View view) {
        // Rows added on screen have no number and simply disappear. Rows from the server are
        // remembered first so the server can delete them.
        int index = (Integer) view.getTag();
        String billNo = (String) bill_list.getChildAt(index).getTag();
        if (billNo != null) {
            delete_bill.add(billNo);
        }

        bill_list.removeViewAt(index);
        bill_list.invalidate();
        resetTag();
    }

    /**
     * Uses the row index in the tag to open the date picker on that row's date text.
     */
    private void choseFyrq(View view) {
        int index = (Integer) view.getTag();
        TextView mTextView = (TextView) (bill_list.getChildAt(index)).findViewById(R.id.text_rq);
        DateTimeChooseView.getInstance().pickDate(ctx, mTextView);
    }


    /**
     * Replaced in initIntent by the "attribute" extra. When its id part, read with
     * SplitUtil.getIdBy1, is "3", a successful save also posts the follow-up status.
     */
    private String attribute = "0|我的客户";

    private void choseXmfy(View view) {
        // Fee items depend on both the opportunity and the budget version, so both codes are sent
        // to the picker. Only null blocks it; an empty string is let through.
        if (no_xsjh == null) {
            toast("请先填写销售机会");
            return;
        } else if (no_ysbb == null) {
            toast("请先填写预算版本");
            return;
        }
        // The picker's static root field is cleared before each launch.
        FeeTypeListActivity2.root = null;
        int index = (Integer) view.getTag();
        Intent intent = new Intent(ctx, FeeTypeListActivity2.class);
        intent.putExtra("single", true);
        intent.putExtra("index", index);
        intent.putExtra("no_xsjh", no_xsjh);
        intent.putExtra("no_ysbb", no_ysbb);
        startActivityForResult(intent, REQUEST_XMFY);
    }

    private void choseTj(View view) {
        spinerPopWindow.refreshData(list_tjlx, 0);
        spinerPopWindow.setWidth(view.getWidth());
        spinerPopWindow.showAsDropDown(view);
    }

    /**
     * Created again in the constructor; initBDClient registers whichever instance is current.
     */
    public MyLocationListenner myListener = new MyLocationListenner();//定位

    class MyLocationListenner implements BDLocationListener {
        /**
         * Location type 62 on a new record stops updates and offers to open app settings. Any
         * other fix is used only if it has an address. A new record then takes it as the chosen
         * position, both modes keep it as the real one, and updates stop. Fixes without an address
         * are ignored while the client keeps scanning.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (location.getLocType() == 62 && !edit) {
                    mLocClient.stop();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("当前模块需要定位服务，请设置允许添加该权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            turnToAppSettings();
                        }
                    });
                    builder.setNegativeButton("忽略", null);
                    builder.create().show();

                } else {
                    if (location.hasAddr()) {
                        if (!edit) {
                            lastBdLocation = location;
                        }
                        realBdLocation = location;
                        mLocClient.stop();
                        text_bzwz.setText(location.getAddrStr());
                    }
                }
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * Only setRecodeData starts a reverse geocode, so this replaces the loaded record's location
     * text with the address found for its stored coordinates.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // 位置描述
        text_bzwz.setText(result.getAddress());
    }

    /**
     * From API level 9 it opens this app's detail page in system settings; older levels use the
     * settings app's installed-app screen. NEW_TASK is added to the intent.
     */
    private void turnToAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }

    private Activity getActivity() {
        return this;
    }


    /**
     * 保存工作计划
     *
     * @param isSave
     */
    private void saveWorkRecord(final boolean isSave) {
        // checkParamer shows its own toast and stops here when a field is missing. Otherwise the
        // header buttons are hidden until the request ends, so the record cannot be sent twice.
        if (checkParamer()) {
            showProgressDialog("正在加载数据...");
            RequestParams params = initParamer(isSave);
            right_delete_text.setVisibility(View.GONE);
            right_sure_text.setVisibility(View.GONE);
            new NetRequestUtil() {

                @Override
                public void rendView(String result) {
                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String ret = object.optString("result");
                            final String recordno = object.optString("recordno");
                            // On success the static fresh flags are set on the client detail and
                            // client list screens. The follow-up status is posted if needed, and
                            // uploadImage sends attachments under the returned recordno.
                            if ("success".equals(ret)) {
                                CRMDetailActivity.fresh = true;
                                CRMHomeClientFragment.fresh = true;
                                if (SplitUtil.getIdBy1(attribute).equals("3")) {
                                    updateCRMFollowingStatus();
                                }
                                uploadImage(recordno, isSave);
                            } else {
                                right_delete_text.setVisibility(View.VISIBLE);
                                right_sure_text.setVisibility(View.VISIBLE);
                                toast("保存失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            right_delete_text.setVisibility(View.VISIBLE);
                            right_sure_text.setVisibility(View.VISIBLE);
                            toast("保存失败");
                        }
                    } else {
                        right_delete_text.setVisibility(View.VISIBLE);
                        right_sure_text.setVisibility(View.VISIBLE);
                    }
                    // Reached on every path, so the progress dialog never stays open after the
                    // reply.
                    closeProgressDialog();
                }
            }.post("saveWorkRecord", params);
        }
    }

    /**
     * Checks in a fixed order and shows only the first problem. The location check is skipped when
     * App.debug is set. Each expense row needs a date, a purpose, a fee item and an amount. Rows
     * are named from 1, so a third row without an amount reports "第3项费用支出项报销金额未填写".
     */
    private boolean checkParamer() {
        if (no_xsjh == null) {
            toast("销售机会未填写");
        } else if (no_ysbb == null) {
            toast("预算版本未填写");
        } else if (TextUtils.isEmpty(text_kssj.getText()) || TextUtils.isEmpty(text_jssj.getText())) {//时间
            toast("时间未选择");
        } else if (TextUtils.isEmpty(text_gzjl.getText())) {
            toast("工作记录未填写");
        } else if (!App.debug && (TextUtils.isEmpty(text_bzwz.getText()))) {
            toast("未标注位置");
        } else {
            //检验费用支出
            int childCount = bill_list.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = bill_list.getChildAt(i);
                TextView text_rq = (TextView) childView.findViewById(R.id.text_rq);
                TextView text_bxyt = (TextView) childView.findViewById(R.id.text_bxyt);
                TextView text_xmfy = (TextView) childView.findViewById(R.id.text_xmfy);
                TextView text_bxje = (TextView) childView.findViewById(R.id.text_bxje);

                if (TextUtils.isEmpty(text_rq.getText())) {
                    toast("第" + (i + 1) + "项费用支出项日期未填写");
                    return false;
                } else if (TextUtils.isEmpty(text_bxyt.getText())) {
                    toast("第" + (i + 1) + "项费用支出项报销用途未填写");
                    return false;
                } else if (TextUtils.isEmpty(text_xmfy.getText())) {
                    toast("第" + (i + 1) + "项费用支出项费用项目未填写");
                    return false;
                } else if (TextUtils.isEmpty(text_bxje.getText())) {
                    toast("第" + (i + 1) + "项费用支出项报销金额未填写");
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    private RequestParams initParamer(boolean isSave) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("crmno", clientno);

        // An empty recordno means a new record; otherwise the loaded record's number is sent so
        // that record is updated.
        if (workRecordDetail == null) {
            params.addBodyParameter("recordno", "");
        } else {
            params.addBodyParameter("recordno", workRecordDetail.recordno);
        }
        params.addBodyParameter("plantype", no_jhlx);
        params.addBodyParameter("planno", no_xdjh);
        params.addBodyParameter("saleopportunitiesno", no_xsjh);//销售机会

        params.addBodyParameter("budgetversionno", no_ysbb);
        params.addBodyParameter("relatedstagesno", no_gljd);
        params.addBodyParameter("starttime", text_kssj.getText().toString());
        params.addBodyParameter("endtime", text_jssj.getText().toString());
        params.addBodyParameter("workhour", text_szsj.getText().toString());
        params.addBodyParameter("location", text_bzwz.getText().toString());//地址
        if (lastBdLocation != null) {
            // Written in the same "latitude|longitude" form that setRecodeData splits when the
            // record is loaded again.
            params.addBodyParameter("latlong", lastBdLocation.getLatitude() + "|" + lastBdLocation.getLongitude());
        } else {
            params.addBodyParameter("latlong", "0|0");
        }
        if (realBdLocation != null) {
            params.addBodyParameter("reallatlong", realBdLocation.getLatitude() + "|" + realBdLocation.getLongitude());
        } else {
            params.addBodyParameter("reallatlong", "0|0");
        }

        params.addBodyParameter("content", text_gzjl.getText().toString());
        // Save sends status "0" and submit sends "1".
        if (isSave) {
            params.addBodyParameter("status", "0");
            System.out.println("abc status 0");
        } else {
            params.addBodyParameter("status", "1");
            System.out.println("abc status 1");
        }
        // 明细行：type 1 新建，2 修改，3 删除
        JSONArray jsonArray = new JSONArray();
        // Rows are sent in screen order, each as type 1 (no detail number) or type 2 (with one),
        // followed by one type 3 entry per deleted number with empty fields. For example, one
        // loaded row, one new row and one deletion give types 2, 1, 3.
        try {
            View child;
            JSONObject obj;
            int index = 0;

            int childCount = bill_list.getChildCount();
            for (int i = 0; i < childCount; i++) {
                child = bill_list.getChildAt(i);
                obj = new JSONObject();
                String detailno = (String) child.getTag();
                if (detailno == null) {//新建数据
                    obj.put("detailno", "");
                    obj.put("type", "1");
                } else {
                    obj.put("detailno", detailno);
                    obj.put("type", "2");
                }

                // Adds ":00" back after the 16-character date shown on screen.
                obj.put("detaildate", ((TextView) child.findViewById(R.id.text_rq)).getText().toString() + ":00");
                obj.put("description", ((TextView) child.findViewById(R.id.text_bxyt)).getText().toString());
                // The fee code comes from the keyed tag set by addBillItem or by the fee picker
                // result, not from the visible name.
                obj.put("feetypeid", child.findViewById(R.id.text_xmfy).getTag(R.id.list_xmfy_no));
                obj.put("trd_amt1", ((TextView) child.findViewById(R.id.text_bxje)).getText().toString());

                jsonArray.put(index++, obj);
            }
            for (String deleteNo : delete_bill) {
                obj = new JSONObject();
                obj.put("detailno", deleteNo);
                obj.put("type", "3");
                obj.put("detaildate", "");
                obj.put("description", "");
                obj.put("feetypeid", "");
                obj.put("trd_amt1", "");

                jsonArray.put(index++, obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("detailrow", jsonArray.toString());
        return params;
    }

    /**
     * 提交和保存后的页面逻辑
     *
     * @param pkValue
     * @param isSave
     */
    private void uploadImage(final String pkValue, final boolean isSave) {
        // Files are uploaded when there are pictures, a voice note, or pictures the record had (so
        // deleting them is sent); the voice tag goes along as an extra file under the record number.
        if (imageLayout.getImagePaths().size() == 0 && workrecord_add_voice_btn.getTag() == null
                && (docs == null || docs.isEmpty())) {
            // Nothing to upload. Submit closes the screen. Save also refetches the record by the
            // returned number and shows the buttons again.
            toast("保存成功");
            if (!isSave) {//提交
                finish();
            } else {
                finish();
                getWorkRecordDetail(pkValue);
                right_delete_text.setVisibility(View.VISIBLE);
                right_sure_text.setVisibility(View.VISIBLE);
            }

        } else {
            showProgressDialog("正在提交...");
            // The voice tag, either a local path or "fileno:" plus a number, goes along as one
            // extra file next to the pictures.
            ArrayList<String> extraFiles = new ArrayList<>();
            if (workrecord_add_voice_btn.getTag() != null) {
                extraFiles.add((String) workrecord_add_voice_btn.getTag());
            }
            // Uploads under the new record number with table name "CRMOVEMST". Success follows the
            // same save and submit paths as above; cancel just closes the screen.
            imageLayout.upLoadImage(pkValue, "CRMOVEMST", extraFiles, new ImageLayout.UploadResult() {
                @Override
                public void onSuccess(String result) {
                    closeProgressDialog();
                    if (!isSave) {//提交
                        finish();
                    } else {
                        finish();
                        getWorkRecordDetail(pkValue);
                        right_delete_text.setVisibility(View.VISIBLE);
                        right_sure_text.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel() {
                    closeProgressDialog();
                    finish();
                }
            });
        }
    }

    /**
     * crm 更新跟进状态
     */
    private void updateCRMFollowingStatus() {
        // The request starts from App.ctx.getParams_2() and adds the client number and handletype
        // "follow". Both callbacks are empty, so the result never reaches this screen or the save
        // flow.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("crmno", clientno);
        params.addBodyParameter("handletype", "follow");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateCRMFollowingStatus"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


}
