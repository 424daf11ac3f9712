/*
 * Shows one CRM client's detail screen: header fields, attachments, the latest work record, the
 * latest sales opportunity and the first two contacts, all filled from three POST requests.
 * onCreate reads the client number and authority from the Intent, starts location tracking and
 * binds the views. onResume fires getNetData only while the static fresh flag is set. Each
 * request's callback parses the JSON into currentCRM, workRecordItem or saleOppItem and then
 * refreshes its section. A header "more" menu, built from the loaded state, launches editing,
 * adding, importing, exporting, route, audit-history and follow/unfollow actions, and most of them
 * set fresh so that returning here reloads.
 */
package net.telvonix.yygk.ui.crm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVUser;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.CRMDetail;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crmaudit.AuditHistoryActivity;
import net.telvonix.yygk.ui.evnet.AttachmentThumbnailAdapter;
import net.telvonix.yygk.ui.saleopp.SaleOppAddActivity;
import net.telvonix.yygk.ui.saleopp.SaleOppHomeActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PopupMenu;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.FileParseUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the address line, the expand bar, and both the work-record
 * and sales-opportunity labels and rows; the contact label and the contact list attach their own
 * anonymous listeners.
 */
public class CRMDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "CRMDetailActivity";
    /**
     * Static, so it is shared by every instance and readable from other screens; when true, the
     * next onResume reloads all network data and then clears it.
     */
    public static boolean fresh = true;

    private App app;
    private Toast myToast = null;
    private CustomProgressDialog progressDialog = null;
    private HeaderLayout mHeaderLayout;

    private CRMDetail currentCRM = new CRMDetail();
    /**
     * Comes from the "authority" Intent extra, with 1 as the default; it is sent as a string to
     * the detail and work-record requests but not to the sales-opportunity request.
     */
    private int authority = 1; //查看客户的权限

    private TextView crmdetail_header_follow;
    private TextView header_clientcompanyname;
    private TextView header_clientaddress;
    private TextView header_clientphone;
    private TextView header_majorindustry;
    private TextView header_smallindustry;
    private TextView crmdetail_header_clienttype;
    private TextView header_clientnature;
    private TextView header_clientarea;
    private TextView header_clientfrom;
    private TextView header_clientcategory;
    private TextView header_email;
    private TextView header_fax;
    private TextView header_website;
    private TextView header_description;

    private ImageView crmdetail_header_auditstatus;

    private TextView header_cstname;
    private TextView header_creator;
    private TextView header_creatdate;
    private TextView header_lastvisittime;
    private TextView header_lastvisitnum;

    private LinearLayout crmdetail_expand;
    private RelativeLayout expand_bar_lnr;
    private ImageView expand_bar_img;
    private TextView expand_bar_tv;
    private LinearLayout lnr_attachment;
    private ExpandGridView gv_attachment;
    private AttachmentThumbnailAdapter eventCreateSurveyAdapter;
    /**
     * Replaced by the parsed list only when the detail response carries attachments and the
     * attribute id is not "3"; otherwise it keeps its previous value, which starts as an empty
     * list.
     */
    private ArrayList<FileEntity> attachment_rows = new ArrayList<>();

    /* 定位信息 */
    private String location = "";
    /**
     * Filled by the location callback as latitude and longitude joined by "|"; an empty value
     * means no fix has arrived yet, and that hides the route actions.
     */
    private String latlong = "";
    private String city = "";

    /*
     * 客户行动汇报
     */
    private LinearLayout crmdetail_workrecord;
    private TextView  crmdetail_workrecord_label;
    private LinearLayout workrecord_item_lnr;
    private ImageView workrecord_recordcreator_icon;
    private TextView workrecord_recordcreator;
    private TextView workrecord_depart;
    private TextView workrecord_status;
    private TextView workrecord_recordtime;
    private TextView workrecord_recordcontent;
    private TextView workrecord_address;
    private TextView workrecord_commentnum;
    private ExpandGridView workrecord_attachment_gridview;

    private WorkRecordItem workRecordItem = new WorkRecordItem();
    /**
     * Taken from the "total" field of the work-record response; 0 hides the whole work-record
     * section.
     */
    private int workRecordNum = 0;
    private AttachmentThumbnailAdapter workRecordSurveyAdapter;

    /*
     * 销售机会
     */
    private LinearLayout crmdetail_saleopp;
    private TextView  crmdetail_saleopp_label;
    private RelativeLayout saleopp_item_lnr;
    private TextView saleopp_name;
    private TextView saleopp_date;
    private TextView saleopp_company;
    private TextView saleopp_status;
    private TextView saleopp_approvestatus;

    private SaleOppItem saleOppItem = new SaleOppItem();
    /**
     * Taken from the "total" field of the sales-opportunity response; 0 hides the whole
     * sales-opportunity section.
     */
    private int saleOppNum = 0;
    /**
     * Counts the requests that share the progress dialog and have not answered yet; getDetail and
     * getSaleOppFromService each add one, and each of their callbacks subtracts one, dismissing
     * the dialog at zero or below.
     */
    private int pendingLoads = 0;

    /* 联系人 */
    private LinearLayout crmdetail_contact;
    private TextView crmdetail_contact_label;
    private ExpandListView listView;
    private int contactNum = 0;
    private ArrayList<CRMContactItem> rows_contact = new ArrayList<>();
    private ArrayList<CRMContactItem> rows_contact_all = new ArrayList<>();
    private CRMContactsAdapter_new adapter_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmdetail_activity);

        app = (App) getApplicationContext();
        progressDialog = new CustomProgressDialog(this);

        // The Intent is read first because currentCRM.crmno must be set before onResume sends any
        // request; views are bound before the first load so the callbacks find non-null widgets.
        getIntentData();
        initLatlong();
        initHeaderView();
        initView();

        // Setting the flag here makes the first onResume after creation always load, even if
        // another screen had cleared the shared static.
        fresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(fresh){
            getNetData();
            // Cleared after the requests are sent, so resuming from a screen that did not set
            // fresh again keeps the data already shown.
            fresh = false;
        }
    }

    private void getIntentData(){
        // A missing "crmno" extra leaves crmno null, and that null is then posted as the client
        // number in all three requests.
        currentCRM.crmno = getIntent().getStringExtra("crmno");
        authority = getIntent().getIntExtra("authority", 1);
    }

    private void initLatlong() {
        LocationManager mInstance= LocationManager.getmInstance();
        // The listener may fire more than once; each non-null fix overwrites location, latlong and
        // city, so the route screen always gets the latest known position.
        mInstance.initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    location = bdLocation.getAddrStr();
                    // For example, latitude 31.2 and longitude 121.5 give "31.2|121.5", the same
                    // form as the client's clientlatlong value it is paired with in the route
                    // Intent.
                    latlong = bdLocation.getLatitude() + "|" + bdLocation.getLongitude();
                    city = bdLocation.getCity();
                }
            }
        });
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("客户详情");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView(){
        initViewHeader();
        initViewBody();
    }

    private void initViewHeader(){
        crmdetail_header_follow = (TextView) findViewById(R.id.crmdetail_header_follow);
        header_clientcompanyname = (TextView) findViewById(R.id.crmdetail_header_clientcompanyname);
        header_clientaddress = (TextView) findViewById(R.id.crmdetail_header_clientaddress);
        // The address is clickable so that a tap can open the route screen; onClick still checks
        // that both coordinates are known first.
        header_clientaddress.setOnClickListener(this);//搜路径
        header_clientphone = (TextView) findViewById(R.id.crmdetail_header_clientphone);
        header_majorindustry = (TextView) findViewById(R.id.crmdetail_header_majorindustry);
        header_smallindustry = (TextView) findViewById(R.id.crmdetail_header_smallindustry);
        crmdetail_header_clienttype = (TextView) findViewById(R.id.crmdetail_header_clienttype);
        header_clientnature = (TextView) findViewById(R.id.crmdetail_header_clientnature);
        header_clientarea = (TextView) findViewById(R.id.crmdetail_header_clientarea);
        header_clientfrom = (TextView) findViewById(R.id.crmdetail_header_clientfrom);
        header_clientcategory = (TextView) findViewById(R.id.crmdetail_header_clientcategory);
        header_email = (TextView) findViewById(R.id.crmdetail_header_email);
        header_fax = (TextView) findViewById(R.id.crmdetail_header_fax);
        header_website = (TextView) findViewById(R.id.crmdetail_header_website);
        header_description = (TextView) findViewById(R.id.crmdetail_header_description);

        crmdetail_header_auditstatus = (ImageView) findViewById(R.id.crmdetail_header_auditstatus);

        header_cstname = (TextView) findViewById(R.id.crmdetail_header_cstname);
        header_creator = (TextView) findViewById(R.id.crmdetail_header_creator);
        header_creatdate = (TextView) findViewById(R.id.crmdetail_header_creatdate);
        header_lastvisittime = (TextView) findViewById(R.id.crmdetail_header_lastvisittime);
        header_lastvisitnum = (TextView) findViewById(R.id.crmdetail_header_lastvisitnum);

        crmdetail_expand = (LinearLayout) findViewById(R.id.crmdetail_expand);
        expand_bar_lnr = (RelativeLayout) findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView) findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView) findViewById(R.id.expand_bar_tv);
        lnr_attachment = (LinearLayout) findViewById(R.id.crmdetail_attachment_lnr);
        gv_attachment = (ExpandGridView) findViewById(R.id.crmdetail_attachment_gridview);
        // The adapter is attached now with no data; fillHeaderData later gives it the parsed
        // attachment list and attaches it again.
        eventCreateSurveyAdapter = new AttachmentThumbnailAdapter(this,gv_attachment);
        gv_attachment.setAdapter(eventCreateSurveyAdapter);
    }

    private void initViewBody(){
        /*
         * 客户行动汇报
         */
        crmdetail_workrecord = (LinearLayout) findViewById(R.id.crmdetail_workrecord);
        crmdetail_workrecord_label = (TextView) findViewById(R.id.crmdetail_workrecord_label);
        crmdetail_workrecord_label.setOnClickListener(this);
        workrecord_item_lnr = (LinearLayout) findViewById(R.id.workrecord_item_lnr);
        workrecord_item_lnr.setOnClickListener(this);
        workrecord_recordcreator_icon = (ImageView) findViewById(R.id.workrecord_recordcreator_icon);
        workrecord_recordcreator = (TextView) findViewById(R.id.workrecord_recordcreator);
        workrecord_depart = (TextView) findViewById(R.id.workrecord_depart);
        workrecord_status = (TextView) findViewById(R.id.workrecord_status);
        workrecord_recordtime = (TextView) findViewById(R.id.workrecord_recordtime);
        workrecord_recordcontent = (TextView) findViewById(R.id.workrecord_recordcontent);
        workrecord_address = (TextView) findViewById(R.id.workrecord_address);
        workrecord_commentnum = (TextView) findViewById(R.id.workrecord_commentnum);
        workrecord_attachment_gridview = (ExpandGridView) findViewById(R.id.workrecord_attachment_gridview);

        /*
         * 销售机会
         */
        crmdetail_saleopp = (LinearLayout) findViewById(R.id.crmdetail_saleopp);
        crmdetail_saleopp_label = (TextView) findViewById(R.id.crmdetail_saleopp_label);
        crmdetail_saleopp_label.setOnClickListener(this);
        saleopp_item_lnr = (RelativeLayout) findViewById(R.id.saleopp_item_lnr);
        saleopp_item_lnr.setOnClickListener(this);
        saleopp_name = (TextView) findViewById(R.id.saleopp_name);
        saleopp_date = (TextView) findViewById(R.id.saleopp_date);
        saleopp_company = (TextView) findViewById(R.id.saleopp_company);
        saleopp_status = (TextView) findViewById(R.id.saleopp_status);
        saleopp_approvestatus = (TextView) findViewById(R.id.saleopp_approvestatus);

        /*
         * 联系人
         */
        crmdetail_contact = (LinearLayout) findViewById(R.id.crmdetail_contact);
        crmdetail_contact_label = (TextView) findViewById(R.id.crmdetail_contact_label);
        // The contact label opens the full list rather than the two rows shown here.
        crmdetail_contact_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CRMDetailActivity.this,CRMContactListActivity.class);
                // Passes rows_contact_all, so the list screen gets every parsed contact, not just
                // the visible ones.
                intent.putParcelableArrayListExtra("contacts",rows_contact_all);
                startActivity(intent);
            }
        });

        listView = (ExpandListView)findViewById(R.id.crmdetail_contact_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                setListviewClickListener(position);
            }
        });
    }

    private void setListviewClickListener(int position){
        // The selector is set on each tap rather than once during setup.
        listView.setSelector(getResources().getDrawable(R.drawable.listview_selector));
        Intent intent = new Intent();
        // The position indexes rows_contact, which holds at most the first two contacts, matching
        // what the list adapter displays.
        if(rows_contact.size() != 0){
            CRMContactItem item = rows_contact.get(position);
            intent.setClass(this, CRMContactDetailActivity.class);
            intent.putExtra("CRMContactItem",item);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and given a target class only by the cases that start a
        // screen; the address and expand-bar cases never use it.
        Intent intent = new Intent();
        switch (v.getId()){
            /*
             * 客户行动汇报
             */
            case R.id.crmdetail_workrecord_label://行动汇报标签
                intent.setClass(this, WorkrecordListActivity.class);
                intent.putExtra("crmno",currentCRM.crmno);
                startActivity(intent);
                break;

            /*
             * 销售机会
             */
            case R.id.crmdetail_saleopp_label://销售机会标签
                intent.setClass(this, SaleOppHomeActivity.class);
                intent.putExtra("from","CRMDetailActivity");
                intent.putExtra("crmno",currentCRM.crmno);
                startActivity(intent);
                break;

            case R.id.crmdetail_header_clientaddress:
                // The route opens only when this device has a fix and the client has coordinates
                // other than the "0|0" placeholder; otherwise the tap does nothing.
                if(currentCRM != null
                        && !TextUtils.isEmpty(latlong)
                        && !TextUtils.isEmpty(currentCRM.clientlatlong)
                        && !currentCRM.clientlatlong.equals("0|0")){
                    gotoCopany();
                }

                break;
            case R.id.expand_bar_lnr:
                // Toggles the extra-details block and swaps the arrow image and bar text so that
                // they match the new state.
                if(crmdetail_expand.getVisibility() == View.VISIBLE) {
                    crmdetail_expand.setVisibility(View.GONE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("更多信息");
                } else {
                    crmdetail_expand.setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;
            // The sales-opportunity row goes to the same list screen as its label, filtered by
            // this client's number.
            case R.id.saleopp_item_lnr:
                intent.setClass(this, SaleOppHomeActivity.class);
                intent.putExtra("from","CRMDetailActivity");
                intent.putExtra("crmno",currentCRM.crmno);
                startActivity(intent);
                break;
            // The work-record row goes to the same list screen as its label rather than to the
            // single record shown.
            case R.id.workrecord_item_lnr://行动汇报条目
                intent.setClass(this, WorkrecordListActivity.class);
                intent.putExtra("crmno",currentCRM.crmno);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * All three requests are started together and may answer in any order; each one updates only
     * its own section, so no answer depends on another.
     */
    private void getNetData(){
        /* 详细信息 */
        getDetail();
        /* 客户行动汇报 */
        getWordRecordFromService();
        /* 销售机会 */
        getSaleOppFromService();
    }

    private void getDetail(){
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // Incremented before show so that a fast sales-opportunity answer cannot bring the count
        // to zero and dismiss the dialog while this request is still pending.
        pendingLoads++;
        progressDialog.show("加载数据中...");
        HttpUtils utils = new HttpUtils();
        // Base parameters come from the App instance; the client number and authority are added on
        // top of them.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("crmno", currentCRM.crmno);
        params.addBodyParameter("authority", "" + authority);
        HttpRequestLog.e("000",app.getUrl("getCRMDetail"),params);
        utils.send(HttpRequest.HttpMethod.POST, app.getUrl("getCRMDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Example: both loads start, so the count is 2; the first answer drops it
                        // to 1 and the dialog stays, and the second drops it to 0 and dismisses
                        // it.
                        if (--pendingLoads <= 0) progressDialog.dismiss();
                        Log.e("result", "getCRMDetail == " + arg0.result);
                        parseDetailResult(arg0.result);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (--pendingLoads <= 0) progressDialog.dismiss();
                        // A failed detail load leaves the header as it was, and
                        // currentCRM.following stays empty, so the "more" menu does not open.
                        Utils.showCustomToast(CRMDetailActivity.this,R.string.request_failed);
                    }
                });
    }

    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        JSONObject jsonObject = null;
        JSONObject itemObject = null;
        JSONArray jsonarray = null;
        try {
            jsonObject = new JSONObject(result);
            // Any "result" other than "success" is ignored silently; no field changes and
            // fillHeaderData is not called.
            if(jsonObject.optString("result").equals("success")){
                // The server's crmno overwrites the one from the Intent, and an absent field
                // becomes an empty string.
                currentCRM.crmno = jsonObject.optString("crmno","");
                currentCRM.clientcompanyname = jsonObject.optString("clientcompanyname","");
                currentCRM.clientaddress = jsonObject.optString("clientaddress", "");
                currentCRM.clientphone = jsonObject.optString("clientphone","");
                currentCRM.lastvisittime = jsonObject.optString("lastvisittime","");
                currentCRM.lastvisitnum = jsonObject.optString("lastvisitnum","");
                currentCRM.following = jsonObject.optString("following","");
                // Kept as the raw "lat|long" string; compared against "0|0" elsewhere to tell
                // whether the client has a location.
                currentCRM.clientlatlong = jsonObject.optString("clientlatlong","");
                //客户信息
                currentCRM.majorindustryno = jsonObject.optString("majorindustryno","");
                currentCRM.majorindustry = jsonObject.optString("majorindustry","");
                currentCRM.smallindustryno = jsonObject.optString("smallindustryno","");
                currentCRM.smallindustry= jsonObject.optString("smallindustry","");
                currentCRM.clientnatureno = jsonObject.optString("clientnatureno","");
                currentCRM.clientnature= jsonObject.optString("clientnature","");
                currentCRM.clienttype = jsonObject.optString("clienttypename","");
                currentCRM.clienttypeno = jsonObject.optString("clienttypeno","");
                currentCRM.clientareano = jsonObject.optString("clientareano","");
                currentCRM.clientarea= jsonObject.optString("clientarea","");
                currentCRM.clientfromno = jsonObject.optString("clientfromno","");
                currentCRM.clientfrom= jsonObject.optString("clientfrom","");
                currentCRM.clientcategoryno = jsonObject.optString("clientcategoryno","");
                currentCRM.clientcategory= jsonObject.optString("clientcategory","");
                currentCRM.email = jsonObject.optString("email","");
                currentCRM.fax= jsonObject.optString("fax","");
                currentCRM.website= jsonObject.optString("website","");
                currentCRM.description= jsonObject.optString("description","");
                currentCRM.auditstatus = jsonObject.optString("auditstatus","");
                // Unlike its neighbours this has no default, but org.json's optString still
                // returns an empty string when the key is missing, which showMenuPop checks before
                // parsing it as a number.
                currentCRM.audithistoryNum = jsonObject.optString("audithistoryNum");

                //负责人信息
                currentCRM.cstno = jsonObject.optString("cstno","");
                currentCRM.cstname= jsonObject.optString("cstname","");
                currentCRM.creatorid = jsonObject.optString("creatorid","");
                currentCRM.orgno = jsonObject.optString("orgno","");
                currentCRM.creator = jsonObject.optString("creator",""); //当前录入人
                currentCRM.creatdate = jsonObject.optString("creatdate","");
                currentCRM.ownerid = jsonObject.optString("ownerid","");
                currentCRM.owner = jsonObject.optString("owner",""); //当前维护人
                currentCRM.attribute= jsonObject.optString("attribute","");
                //联系人列表
                jsonarray = jsonObject.getJSONArray("contacts");
                contactNum = jsonarray.length();
                // The raw array text is kept on currentCRM, so the whole object can be handed to
                // the edit screen through the Intent.
                currentCRM.contacts = jsonarray.toString();
                // Both lists are cleared before the refill so that a reload does not append
                // duplicates of contacts already shown.
                rows_contact.clear();
                rows_contact_all.clear();
                for (int i = 0; i < jsonarray.length(); i++) {
                    itemObject = jsonarray.getJSONObject(i);
                    CRMContactItem infoBean = new CRMContactItem();
                    // Each contact carries the client's number and company name, so the contact
                    // detail screen can show them without this object.
                    infoBean.crmno = currentCRM.crmno;
                    infoBean.clientcompanyname = currentCRM.clientcompanyname;
                    infoBean.contactno = itemObject.optString("contactno");
                    infoBean.name = itemObject.optString("name");
                    infoBean.sex = itemObject.optString("sex");
                    infoBean.phone = itemObject.optString("phone");
                    infoBean.landline = itemObject.optString("landline");
                    infoBean.department = itemObject.optString("department");
                    infoBean.position = itemObject.optString("position");
                    infoBean.email = itemObject.optString("email");
                    infoBean.cardtime = itemObject.optString("cardtime");

                    infoBean.creatorid= itemObject.optString("creatorid");
                    infoBean.area = itemObject.optString("area");
                    infoBean.areaname=itemObject.optString("areaname");
                    infoBean.contactdegree=itemObject.optString("contactdegree");
                    infoBean.contactdegreename=itemObject.optString("contactdegreename");

                    rows_contact_all.add(infoBean);
                }

                // Copies at most the first two contacts for display; with five contacts it takes
                // indices 0 and 1, and with one contact only index 0.
                for (int i = 0; i < 2; i++) {
                    if(rows_contact_all.size()>0 && i < rows_contact_all.size())
                        rows_contact.add(rows_contact_all.get(i));
                }

                // Attachments are read only when present and the attribute id is not "3"; for
                // attribute "3" the list keeps whatever it held before.
                if(jsonObject.has("attachments") && !SplitUtil.getIdBy1(currentCRM.attribute).equals("3")){
                    jsonarray = jsonObject.getJSONArray("attachments");
                    currentCRM.attachments = jsonarray.toString();
                    attachment_rows = FileParseUtil.parseJsonToFileList(jsonarray);
                }


                // Runs only after a successful parse, so the widgets always show one consistent
                // response.
                fillHeaderData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillHeaderData() {
        // The follow badge is drawn first, from the following value just parsed.
        setFollowingState();
        //headerLayout
        mHeaderLayout.setRightText("更多");
        mHeaderLayout.isShowRightText(true);

        // The listener is set again on each load; it anchors the popup to the header's right text
        // view.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = mHeaderLayout.findViewById(R.id.right_sure_text);
                showMenuPop(view);
            }
        });

        header_clientcompanyname.setText(currentCRM.clientcompanyname);
        // The full company name appears in a dialog when the name is touched; returning false lets
        // the touch event go on to other handlers.
        header_clientcompanyname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new AlertDialog.Builder(CRMDetailActivity.this).setMessage(currentCRM.clientcompanyname).
                        setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                return false;
            }
        });
        header_clientaddress.setText(currentCRM.clientaddress);
        header_clientphone.setText(currentCRM.clientphone);
        header_majorindustry.setText(currentCRM.majorindustry);
        header_smallindustry.setText(currentCRM.smallindustry);
        crmdetail_header_clienttype.setText(currentCRM.clienttype);
        header_clientnature.setText(currentCRM.clientnature);
        header_clientarea.setText(currentCRM.clientarea);
        header_clientfrom.setText(currentCRM.clientfrom);
        header_clientcategory.setText(currentCRM.clientcategory);
        header_email.setText(currentCRM.email);
        header_fax.setText(currentCRM.fax);
        header_website.setText(currentCRM.website);
        header_description.setText(currentCRM.description);

        // An empty audit status hides the badge; otherwise the first digit found in the order 0,
        // 1, 2, 3 picks the image, so a value such as "10" matches the "0" branch.
        if(TextUtils.isEmpty(currentCRM.auditstatus)){
            crmdetail_header_auditstatus.setVisibility(View.GONE);
        } else {
            crmdetail_header_auditstatus.setVisibility(View.VISIBLE);
            if(currentCRM.auditstatus.contains("0")){
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_0);
            } else if(currentCRM.auditstatus.contains("1")){
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_1);
                // For status "1" the image is set and the badge is then hidden, so nothing shows
                // for that status.
                crmdetail_header_auditstatus.setVisibility(View.GONE);
            } else if(currentCRM.auditstatus.contains("2")){
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_2);
            } else if(currentCRM.auditstatus.contains("3")){
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_3);
            }
        }


        header_cstname.setText(currentCRM.cstname);
        // This label shows the owner field, which the parse step marks as the current maintainer,
        // not the creator field.
        header_creator.setText(currentCRM.owner);
        header_creatdate.setText(DateUtil.getDate(currentCRM.creatdate));
        header_lastvisittime.setText(DateUtil.getDate(currentCRM.lastvisittime));
        header_lastvisitnum.setText(currentCRM.lastvisitnum);

        // The adapter is given the list and attached again so the grid rebuilds with the new data.
        eventCreateSurveyAdapter.setList(attachment_rows);
        gv_attachment.setAdapter(eventCreateSurveyAdapter);

        // Only an empty non-null list hides the attachment area; a null list leaves it visible.
        if(attachment_rows != null && attachment_rows.size() == 0){
            lnr_attachment.setVisibility(View.GONE);
        } else {
            lnr_attachment.setVisibility(View.VISIBLE);
        }

        updateContactUI();
    }


    /*
     * 刷新联系人UI
     */
    private void updateContactUI(){
        // The section is hidden when the response had no contacts; the label shows the full count
        // even though at most two rows are listed.
        crmdetail_contact.setVisibility(contactNum == 0 ? View.GONE : View.VISIBLE);
        crmdetail_contact_label.setText("联系人("+contactNum+")");
        // A new adapter is built on each refresh, so the list always holds the current
        // rows_contact.
        adapter_contact = new CRMContactsAdapter_new(CRMDetailActivity.this);
        Log.e("0000000","rows_contact = "+rows_contact.size());
        adapter_contact.setList(rows_contact);
        listView.setAdapter(adapter_contact);
    }

    private void setFollowingState(){
        // Matches the form written by updateCRMFollowingStatus ("1|..." or "0|..."); any other id
        // leaves the badge unchanged.
        if(SplitUtil.getIdBy1(currentCRM.following).equals("1")){
            crmdetail_header_follow.setText("★已关注");
            crmdetail_header_follow.setTextColor(getResources().getColor(R.color.crm_following));
            crmdetail_header_follow.setBackgroundResource(R.drawable.rectangle_bg_orange);
        } else if(SplitUtil.getIdBy1(currentCRM.following).equals("0")){
            crmdetail_header_follow.setText("☆未关注");
            crmdetail_header_follow.setTextColor(getResources().getColor(R.color.base_color_text_gray));
            crmdetail_header_follow.setBackgroundResource(R.drawable.rectangle_bg);
        }
    }

    /*
     * 更多
     */
    private void showMenuPop(View view) {
        // An empty following value means no successful detail load has happened yet, and then the
        // tap opens no menu.
        if (!TextUtils.isEmpty(currentCRM.following)) {
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the width
            // equals the pixel size of dimen_140dp.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_140dp), getResources()
                    .getDisplayMetrics());
            final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
            // The edit entry is left out for attribute id "3", the same case in which attachments
            // are not loaded.
            if(!SplitUtil.getIdBy1(currentCRM.attribute).equals("3")){
                items.add(new PopupMenuItem("bj", -1, "客户编辑", 0));
            }
            items.add(new PopupMenuItem("xjxxjh", -1, "新增销售机会", 0));
            items.add(new PopupMenuItem("xjxdhb", -1, "新增行动汇报", 0));
            items.add(new PopupMenuItem("xjlxr", -1, "新增联系人", 0));

            items.add(new PopupMenuItem("drlxr", -1, "导入联系人", 0));
            items.add(new PopupMenuItem("dclxr", -1, "导出联系人", 0));
            // Only one of follow or unfollow is offered, based on the current state; an id other
            // than "1" or "0" offers neither.
            if(SplitUtil.getIdBy1(currentCRM.following).equals("1")){
                items.add(new PopupMenuItem("qxgz", -1, "取消关注", 0));
            } else if(SplitUtil.getIdBy1(currentCRM.following).equals("0")){
                items.add(new PopupMenuItem("gz", -1, "关注", 0));
            }
            // The route entry uses the same conditions as tapping the address: this device's fix
            // and real client coordinates.
            if(!TextUtils.isEmpty(latlong)
                    && !TextUtils.isEmpty(currentCRM.clientlatlong)
                    && !currentCRM.clientlatlong.equals("0|0")){
                items.add(new PopupMenuItem("lj",-1,"路径",0));
            }
            // The entry appears only for a positive count; a non-numeric count would make parseInt
            // throw here.
            if(!TextUtils.isEmpty(currentCRM.audithistoryNum) && Integer.parseInt(currentCRM.audithistoryNum) > 0){
                items.add(new PopupMenuItem("shjl",-1,"审核记录",0));
            }

            // Each item's short code is what the click handler compares, so new entries need a
            // matching branch below.
            new PopupMenu().showPopupWindow(CRMDetailActivity.this, view, width, 2, items, new BottomPopupItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (items.get(position).no.equals("bj")) {
                        // Setting fresh before leaving makes onResume reload, so an edit made on
                        // the next screen shows up on return.
                        fresh = true;
                        Intent addIntent = new Intent(CRMDetailActivity.this,
                                CustomerAddActicity.class);
                        addIntent.putExtra("edit", true);
                        addIntent.putExtra("CRMDetail", currentCRM);
                        startActivity(addIntent);
                    } else if (items.get(position).no.equals("xjxdhb")) {
                        fresh = true;
                        Intent addIntent = new Intent(CRMDetailActivity.this, WorkrecordAddActivity.class);
                        addIntent.putExtra("edit",false);
                        addIntent.putExtra("clientno",currentCRM.crmno);
                        addIntent.putExtra("clientname",currentCRM.clientcompanyname);
                        addIntent.putExtra("attribute", currentCRM.attribute);
                        startActivity(addIntent);
                    } else if (items.get(position).no.equals("xjxxjh")) {
                        fresh = true;
                        Intent addIntent = new Intent(CRMDetailActivity.this, SaleOppAddActivity.class);
                        addIntent.putExtra("clientno",currentCRM.crmno);
                        addIntent.putExtra("clientname",currentCRM.clientcompanyname);
                        startActivity(addIntent);
                    } else if (items.get(position).no.equals("gz")) {
                        // Follow changes go to the server right away; the badge updates only after
                        // a successful response.
                        updateCRMFollowingStatus("follow","关注");
                    } else if (items.get(position).no.equals("qxgz")) {
                        updateCRMFollowingStatus("unfollow","取消关注");
                    } else if (items.get(position).no.equals("xjlxr")) {
                        fresh = true;
                        Intent addIntent = new Intent(CRMDetailActivity.this, ContactAddActivity.class);
                        addIntent.putExtra("clientno",currentCRM.crmno);
                        addIntent.putExtra("clientname",currentCRM.clientcompanyname);
                        addIntent.putExtra("attribute", currentCRM.attribute);
                        startActivity(addIntent);
                    } else if (items.get(position).no.equals("dclxr")) {
                        Intent addIntent = new Intent(CRMDetailActivity.this, CRMContacts2LocalActivity.class);
                        // This passes rows_contact_all, every contact, not just the two shown
                        // in the list.
                        addIntent.putParcelableArrayListExtra("CRMContactItems",rows_contact_all);
                        // Started for a result, although this screen does not handle the returned
                        // result.
                        startActivityForResult(addIntent,0);//导出联系人
                    } else if (items.get(position).no.equals("drlxr")) {
                        fresh = true;
                        Intent addIntent = new Intent(CRMDetailActivity.this, ShareUnifyActivity.class);
                        addIntent.putExtra("crmno",currentCRM.crmno);
                        addIntent.putExtra("clientcompanyname",currentCRM.clientcompanyname);
                        addIntent.putExtra("type",1);//导入联系人
                        startActivity(addIntent);
                    }  else if (items.get(position).no.equals("shjl")) {
                        // Audit history changes nothing here, so fresh stays as it is and
                        // returning does not reload.
                        Intent addIntent = new Intent(CRMDetailActivity.this,AuditHistoryActivity.class);
                        addIntent.putExtra("crmno",currentCRM.crmno);
                        startActivity(addIntent);
                    } else if(items.get(position).no.equals("lj")){
                        gotoCopany();
                    }
                }
            });
        }
    }

    /**
     * Sends the device position as the start and the client position as the end, each with its
     * address, plus the city from the last fix.
     */
    private void gotoCopany(){
        Intent intent = new Intent();
        intent.setClass(this,CRMRouteActivity.class);
        intent.putExtra("city",city);
        intent.putExtra("start",latlong);
        intent.putExtra("end",currentCRM.clientlatlong);
        intent.putExtra("startaddress",location);
        intent.putExtra("endaddress",currentCRM.clientaddress);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    private void getWordRecordFromService(){
        // Cancels the toast from an earlier failed load so that a repeated failure does not queue
        // a second one.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils utils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("no",currentCRM.crmno);
        params.addBodyParameter("authority", "" + authority);
        // Asks for page 1 with a limit of 1, so only the newest record comes back, while "total"
        // still gives the full count.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("type","1");
        HttpRequestLog.e("000", app.getUrl("getWorkRecord"), params);
        utils.send(HttpRequest.HttpMethod.POST, app.getUrl("getWorkRecord"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("result", "getWorkRecord = " + arg0.result);
                        parseWordRecordResponse(arg0.result);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        myToast = Toast
                                .makeText(CRMDetailActivity.this, R.string.netnotavaliable,
                                        Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseWordRecordResponse(String result) {
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = null;
            JSONObject subJsonObject = null;
            JSONArray array = null;
            try {
                jsonObject = new JSONObject(result);
                // A missing or non-numeric total makes parseInt throw; the catch skips the row
                // parsing, but updateWorkrecordUI still runs with the earlier values.
                workRecordNum = Integer.parseInt(jsonObject.optString("total"));
                array = jsonObject.optJSONArray("rows");
                // With no rows the item keeps its previous fields, and the section is hidden
                // anyway when the total is 0.
                if(array.length() > 0){
                    subJsonObject = array.getJSONObject(0);
                    workRecordItem.crmno = subJsonObject.optString("crmno");
                    workRecordItem.clientcompanyname = subJsonObject.optString("clientcompanyname");
                    workRecordItem.recordno = subJsonObject.optString("recordno");
                    workRecordItem.recordtime = subJsonObject.optString("recordtime");
                    workRecordItem.recordcontent = subJsonObject.optString("recordcontent");
                    workRecordItem.status = subJsonObject.optString("status");
                    workRecordItem.commentnum = subJsonObject.optString("commentnum");
                    workRecordItem.recordcreatorid = subJsonObject.optString("recordcreatorid");
                    workRecordItem.recordcreator =subJsonObject.optString("recordcreator");
                    workRecordItem.location = subJsonObject.optString("location");
                    workRecordItem.recordcst = subJsonObject.optString("recordcst");
                    workRecordItem.attachments = subJsonObject.optString("attachments");
                    workRecordItem.saleopportunitiesno = subJsonObject.optString("saleopportunitiesno");
                    workRecordItem.projectname= subJsonObject.optString("projectname");
                    // getJSONArray throws if the record's attachments is not an array; the string
                    // fields above are kept, but the attachment list is not set.
                    workRecordItem.attachment_rows = FileParseUtil.parseJsonToFileList(subJsonObject.getJSONArray("attachments"));
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Runs after the try block whether or not parsing failed, but only for a non-empty
            // response.
            updateWorkrecordUI();
        }
    }

    private void updateWorkrecordUI(){
        // Visibility follows the total count, not whether a row was parsed.
        crmdetail_workrecord.setVisibility(workRecordNum == 0 ? View.GONE : View.VISIBLE);
        crmdetail_workrecord_label.setText("行动汇报("+workRecordNum+")");
        try {
            // The avatar lookup is wrapped so that a failed lookup leaves the old icon and does
            // not stop the text fields below from updating.
            AVUser tempUser = CacheService.lookupUserByUserId(workRecordItem.recordcreatorid);
            UserService.displayAvatar(tempUser, workrecord_recordcreator_icon);
        } catch (Exception e){
            e.printStackTrace();
        }
        workrecord_recordcreator.setText(workRecordItem.recordcreator);
        workrecord_depart.setText(workRecordItem.recordcst);
        workrecord_status.setText(SplitUtil.getNameBy1(workRecordItem.status));
        workrecord_recordtime.setText(DateUtil.getDateForMinute(workRecordItem.recordtime));
        workrecord_recordcontent.setText(workRecordItem.recordcontent);
        workrecord_address.setText(workRecordItem.location);
        workrecord_commentnum.setText(workRecordItem.commentnum);
        // A new adapter is built each time; the extra false argument sets this grid apart from the
        // header grid's adapter.
        workRecordSurveyAdapter = new AttachmentThumbnailAdapter(this,workrecord_attachment_gridview,false);
        workrecord_attachment_gridview.setAdapter(workRecordSurveyAdapter);
        workRecordSurveyAdapter.setList(workRecordItem.attachment_rows);
    }

    private void getSaleOppFromService(){
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        RequestParams params = app.getParams_2();
        // This request sends the client number as "crmno" and no authority, unlike the work-record
        // request, which uses "no".
        params.addBodyParameter("crmno",currentCRM.crmno);
        params.addBodyParameter("page", "1");
        // Only the newest opportunity is fetched; "total" still gives the full count shown in the
        // label.
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("type","3");
        // getDetail shows this same dialog during the same load; it is dismissed only when the
        // last of the pending loads answers.
        pendingLoads++;
        progressDialog.show("正在获取数据...");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getSaleOpportunitiesList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (--pendingLoads <= 0) progressDialog.dismiss();
                        myToast = Toast.makeText(ctx, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (--pendingLoads <= 0) progressDialog.dismiss();
                        Log.e("result", "getSaleOpportunitiesList: " + arg0.result);
                        parseSaleOpp(arg0.result);
                    }
                });
    }

    private void parseSaleOpp(String result) {
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = null;
            JSONObject subJsonObject = null;
            JSONArray array = null;
            try {
                jsonObject = new JSONObject(result);
                // As with work records, a bad total throws, the row is skipped, and
                // updateSaleOppUI still redraws with the earlier values.
                saleOppNum = Integer.parseInt(jsonObject.optString("total"));
                array = jsonObject.optJSONArray("rows");
                if(array.length() > 0){
                    subJsonObject = array.getJSONObject(0);
                    saleOppItem.saleopportunitiesno = subJsonObject.optString("saleopportunitiesno");
                    saleOppItem.projectname = subJsonObject.optString("projectname");
                    saleOppItem.clientcompanyname = subJsonObject.optString("clientcompanyname");
                    saleOppItem.creatdate = subJsonObject.optString("creatdate");
                    saleOppItem.periodpromotion = subJsonObject.optString("periodpromotion");
                    saleOppItem.approvestatus = subJsonObject.optString("approvestatus");
                }
            } catch(Exception e){
                e.printStackTrace();
            }
            // Skipped entirely when the response body is empty, so the section keeps its previous
            // state.
            updateSaleOppUI();
        }
    }

    private void updateSaleOppUI(){
        // Hidden when the server reports no opportunities; the label shows the total even though
        // only one row is drawn.
        crmdetail_saleopp.setVisibility(saleOppNum == 0 ? View.GONE : View.VISIBLE);
        crmdetail_saleopp_label.setText("销售机会("+saleOppNum+")");
        saleopp_name.setText(saleOppItem.projectname);
        saleopp_date.setText(saleOppItem.creatdate);
        saleopp_company.setText(saleOppItem.clientcompanyname);
        // The promotion period and approval status are shown through SplitUtil.getNameBy1, not as
        // raw values.
        saleopp_status.setText(SplitUtil.getNameBy1(saleOppItem.periodpromotion));
        saleopp_approvestatus.setText(SplitUtil.getNameBy1(saleOppItem.approvestatus));
    }

    private void updateCRMFollowingStatus(final String handletype, final String tip){
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        // This request does not use pendingLoads; it shows and dismisses the shared dialog
        // directly.
        progressDialog.show(tip+"...");
        HttpUtils utils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("crmno",currentCRM.crmno);
        params.addBodyParameter("handletype",handletype);
        utils.send(HttpRequest.HttpMethod.POST, app.getUrl("updateCRMFollowingStatus"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        progressDialog.dismiss();
                        // Success is judged by the raw body containing "success", without parsing
                        // the JSON.
                        if(arg0.result.contains("success")){
                            // The tip text passed in decides which state to store, so the caller's
                            // tip must match the handle type.
                            if(tip.equals("取消关注")){
                                // Written in the same "id|label" form the badge and menu code
                                // read, so setFollowingState and the next menu reflect the change
                                // without a reload.
                                currentCRM.following = "0|未关注";
                            } else {
                                currentCRM.following = "1|已关注";
                            }
                            setFollowingState();
                            // Flags the client list fragment to reload, so the follow change shows
                            // there too.
                            CRMHomeClientFragment.fresh = true;
                            Toast.makeText(CRMDetailActivity.this,tip+"成功",Toast.LENGTH_SHORT).show();
                        } else {
                            String msg = tip+"失败";
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                // Uses the server's "msg" when the body parses as JSON with that
                                // key; otherwise the default built from the tip is kept.
                                msg = object.getString("msg");
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            Toast.makeText(CRMDetailActivity.this,msg,Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure leaves the follow state unchanged and only shows a
                        // toast.
                        progressDialog.dismiss();
                        Toast.makeText(CRMDetailActivity.this,R.string.request_failed,Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
