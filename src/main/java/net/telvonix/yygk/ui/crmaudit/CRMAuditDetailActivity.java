/*
 * Shows one CRM customer record for audit review and lets the reviewer mark it valid, invalid or
 * returned for changes. When the static fresh flag is set, onResume starts three POST requests:
 * the customer detail, the newest work record and the newest sale opportunity. Each reply is
 * parsed into this activity's fields and then drawn into its views. The detail and
 * sale-opportunity requests share the pendingLoads counter, so the progress dialog closes only
 * after both have answered. An audit submitted from the bottom bar posts a status code with the
 * reviewer's text, and on success the header is redrawn from the updated status.
 */
package net.telvonix.yygk.ui.crmaudit;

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
import net.telvonix.yygk.ui.crm.CRMContactsAdapter_new;
import net.telvonix.yygk.ui.crm.CustomerAddActicity;
import net.telvonix.yygk.ui.crm.WorkrecordListActivity;
import net.telvonix.yygk.ui.evnet.AttachmentThumbnailAdapter;
import net.telvonix.yygk.ui.saleopp.SaleOppHomeActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.EditDialog;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PopupMenu;
import net.telvonix.yygk.ui.view.RotateImage;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.FileParseUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRMAuditDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CRMDetailActivity";
    /**
     * Static, so it is shared by every instance of this screen. onCreate and the edit menu entry
     * set it to true, and onResume clears it after starting a reload. Returning from the customer
     * editor therefore refetches, while returning from other screens does not.
     */
    public static boolean fresh = true;
    private HeaderLayout mHeaderLayout;
    private App app;
    private TextView header_clientcompanyname;
    private TextView header_clientaddress;
    private TextView header_clientphone;
    private TextView header_majorindustry;
    private TextView header_smallindustry;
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
    private TextView crmdetail_header_follow;
    private LinearLayout crmdetail_expand;
    private ImageView expand_bar_img;
    private TextView expand_bar_tv;
    private LinearLayout lnr_attachment;
    private ExpandGridView gv_attachment;
    private AttachmentThumbnailAdapter eventCreateSurveyAdapter;
    //工作汇报
    private LinearLayout crmdetail_workrecord;
    private LinearLayout workrecord_item_lnr;
    private TextView crmdetail_workrecord_label;
    private ImageView workrecord_recordcreator_icon;
    private TextView workrecord_recordcreator;
    private TextView workrecord_depart;
    private TextView workrecord_status;
    private TextView workrecord_recordtime;
    private TextView workrecord_recordcontent;
    private TextView workrecord_address;
    private TextView workrecord_commentnum;
    private ExpandGridView workrecord_attachment_gridview;
    private AttachmentThumbnailAdapter workRecordSurveyAdapter;
    //销售机会
    private LinearLayout crmdetail_saleopp;
    private LinearLayout crmdetail_contact;
    private TextView crmdetail_saleopp_label;
    private TextView saleopp_approvestatus;
    private TextView saleopp_status;
    private TextView saleopp_company;
    private TextView saleopp_date;
    private TextView saleopp_name;
    private RelativeLayout saleopp_item_lnr;
    private TextView crmdetail_contact_label;
    /**
     * Before loading, it holds only crmno from the intent. parseDetailResult then fills every
     * field, and the same object is handed to the customer editor as a Parcelable extra.
     */
    private CRMDetail currentCRM = new CRMDetail();

    /**
     * Defaults to 1 when the caller passes no extra. It is sent as a string with the detail and
     * work-record requests, but not with the sale-opportunity request.
     */
    private int authority = 1;
    /**
     * Replaced as a whole by parseDetailResult. getCard filters it for business-card images, which
     * feed both the rotating header image and the contact editor.
     */
    private ArrayList<FileEntity> attachment_rows = new ArrayList<FileEntity>();
    private WorkRecordItem workRecordItem = new WorkRecordItem();
    /**
     * Comes from the reply's "total" field, not from the rows array. That array is requested with
     * limit 1, so it holds at most the newest record while this number can be larger.
     */
    private int workRecordNum = 0;
    private SaleOppItem saleOppItem = new SaleOppItem();
    private int saleOppNum = 0;
    /**
     * Counts detail and sale-opportunity requests still in flight. Each request increments it
     * before showing the dialog, and each callback decrements it and dismisses at zero or below.
     * Example: both start and the counter reaches 2; the first reply brings it to 1 and the dialog
     * stays; the second brings it to 0 and the dialog closes.
     */
    private int pendingLoads = 0;

    private int contactNum = 0;
    private ArrayList<CRMContactItem> rows_contact = new ArrayList<CRMContactItem>();
    /**
     * Holds every contact parsed from the detail reply. rows_contact is a separate list, filled by
     * copying from this one, and is the list actually given to the adapter.
     */
    private ArrayList<CRMContactItem> rows_contact_all = new ArrayList<CRMContactItem>();
    private ExpandListView listView;
    private CRMContactsAdapter_new adapter_contact;
    private RotateImage crmdetail_rotateimage;

    private LinearLayout crmauditbottom;
    private TextView crmauditback;
    private TextView crmauditcancel;
    private TextView crmauditok;
    /**
     * Index into rows_contact of the contact opened for editing. It stays -1 until a row is
     * tapped, and onActivityResult writes the edited fields back at this index.
     */
    private int cursor = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmauditdetail_activity);
        app = (App) getApplicationContext();
        getIntentData();
        initHeaderView();
        initView();
        // Set after the views exist, so the first onResume loads data even if an earlier instance
        // had cleared the shared flag.
        fresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is checked and cleared here so that ordinary resumes, such as coming back from
        // a list screen, reuse what is already shown.
        if (fresh) {
            getNetData();
            fresh = false;
        }
    }

    /**
     * 获取传入参数
     */
    private void getIntentData() {
        // The customer number is the only key the three load requests use. parseDetailResult later
        // overwrites it with the value the server returns.
        currentCRM.crmno = getIntent().getStringExtra("crmno");
        authority = getIntent().getIntExtra("authority", 1);
    }

    /**
     * 标题头
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("客户详情");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.setRightText("更多");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = mHeaderLayout.findViewById(R.id.right_sure_text);
                showMenuPop(view);
            }
        });
    }

    private void showMenuPop(View view) {
        // getDimension already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its
        // input unchanged, so the width is the 140dp resource converted to pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_140dp), getResources().getDisplayMetrics());
        final List<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem("bj", -1, "客户编辑", 0));
        items.add(new PopupMenuItem("shls", -1, "审核历史", 0));
        new PopupMenu().showPopupWindow(this, view, width, 2, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Actions are chosen by each item's code string ("bj" or "shls") rather than by
                // position, so reordering the list keeps each action tied to its item.
                if (items.get(position).no.equals("bj")) {
                    // Set before starting the editor so that the onResume after returning reloads
                    // the detail and shows the saved changes.
                    fresh = true;
                    Intent intent = new Intent(CRMAuditDetailActivity.this, CustomerAddActicity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("CRMDetail", currentCRM);
                    startActivity(intent);
                } else if (items.get(position).no.equals("shls")) {
                    Intent intent = new Intent(CRMAuditDetailActivity.this, AuditHistoryActivity.class);
                    intent.putExtra("crmno", currentCRM.crmno);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Order matters only in that all three steps must run before onResume calls getNetData,
     * because the parsers write straight into these views.
     */
    private void initView() {
        initViewHeader();
        initViewBody();
        initBottom();
    }

    private void initViewHeader() {
        crmdetail_rotateimage = (RotateImage) findViewById(R.id.crmdetail_rotateimage);
        crmdetail_header_follow = (TextView) findViewById(R.id.crmdetail_header_follow);
        header_clientcompanyname = (TextView) findViewById(R.id.crmdetail_header_clientcompanyname);
        header_clientaddress = (TextView) findViewById(R.id.crmdetail_header_clientaddress);
        header_clientaddress.setOnClickListener(this);
        header_clientphone = (TextView) findViewById(R.id.crmdetail_header_clientphone);
        header_majorindustry = (TextView) findViewById(R.id.crmdetail_header_majorindustry);
        header_smallindustry = (TextView) findViewById(R.id.crmdetail_header_smallindustry);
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
        RelativeLayout expand_bar_lnr = (RelativeLayout) findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView) findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView) findViewById(R.id.expand_bar_tv);

        lnr_attachment = (LinearLayout) findViewById(R.id.crmdetail_attachment_lnr);
        gv_attachment = (ExpandGridView) findViewById(R.id.crmdetail_attachment_gridview);
        eventCreateSurveyAdapter = new AttachmentThumbnailAdapter(this, gv_attachment);
        gv_attachment.setAdapter(eventCreateSurveyAdapter);
    }

    private void initViewBody() {
        //工作汇报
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

        //销售机会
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

        //联系人
        crmdetail_contact = (LinearLayout) findViewById(R.id.crmdetail_contact);
        crmdetail_contact_label = (TextView) findViewById(R.id.crmdetail_contact_label);
        // Removes any drawables from the contact label. Unlike the work-record and
        // sale-opportunity labels, this label has no click listener.
        crmdetail_contact_label.setCompoundDrawables(null,null,null,null);

        listView = (ExpandListView) findViewById(R.id.crmdetail_contact_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setListviewClickListener(position);
            }
        });
    }

    private void initBottom() {
        crmauditbottom = (LinearLayout) findViewById(R.id.crmaudit_bottom);
        crmauditback = (TextView) findViewById(R.id.crmaudit_back);
        crmauditcancel = (TextView) findViewById(R.id.crmaudit_cancel);
        crmauditok = (TextView) findViewById(R.id.crmaudit_ok);
        // Starts hidden. fillHeaderData shows the bar only when the loaded audit status contains
        // "0".
        crmauditbottom.setVisibility(View.GONE);
        crmauditback.setOnClickListener(this);
        crmauditcancel.setOnClickListener(this);
        crmauditok.setOnClickListener(this);
    }

    private void setListviewClickListener(int position) {
        // The row selector is applied on the first tap rather than at setup, so the list shows no
        // press highlight until a row has been tapped.
        listView.setSelector(getResources().getDrawable(R.drawable.listview_selector));

        // With an empty contact list nothing opens and cursor keeps its old value.
        if (rows_contact.size() != 0) {
            CRMContactItem item = rows_contact.get(position);
            cursor = position;
            Intent intent = new Intent(CRMAuditDetailActivity.this, AuditContactAddActivity.class);
            intent.putExtra("clientno", currentCRM.crmno);
            intent.putExtra("clientname", currentCRM.clientcompanyname);
            intent.putExtra("CRMContactItem", item);
            // Passes the card images found among the customer's attachments so the contact editor
            // can show them.
            intent.putParcelableArrayListExtra("Cards", getCard());
            // Request code 100 is the one onActivityResult checks before copying the edited
            // contact back.
            startActivityForResult(intent,100);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled edit or a reply without data leaves the
        // row unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null){
            CRMContactItem item = data.getExtras().getParcelable("CRMContactItem");
            // Fields are copied into the existing row object instead of replacing it. Fields the
            // editor does not send back, such as contactno, area and contactdegree, keep their
            // loaded values.
            rows_contact.get(cursor).clientcompanyname = item.clientcompanyname;
            rows_contact.get(cursor).name = item.name;
            rows_contact.get(cursor).sex = item.sex;
            rows_contact.get(cursor).phone = item.phone;
            rows_contact.get(cursor).landline = item.landline;
            rows_contact.get(cursor).department = item.department;
            rows_contact.get(cursor).position = item.position;
            rows_contact.get(cursor).email = item.email;
            adapter_contact.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Created up front and only used by the navigation cases. The audit cases open a dialog
        // instead.
        Intent intent = new Intent();
        switch (v.getId()) {
            // The three audit buttons send codes 1, 2 and 3. The third argument is false only for
            // the valid-customer case and true for the invalid and return cases.
            case R.id.crmaudit_ok://有效客户
                dialogConfig("有效客户", 1,false,currentCRM.crmno);
                break;
            case R.id.crmaudit_cancel://无效客户
                dialogConfig("无效客户", 2,true,currentCRM.crmno);
                break;
            case R.id.crmaudit_back://退回修改
                dialogConfig("退回修改", 3,true,currentCRM.crmno);
                break;

            case R.id.crmdetail_workrecord_label:
                intent.setClass(CRMAuditDetailActivity.this, WorkrecordListActivity.class);
                intent.putExtra("crmno", currentCRM.crmno);
                startActivity(intent);
                break;

            case R.id.crmdetail_saleopp_label:
                intent.setClass(CRMAuditDetailActivity.this, SaleOppHomeActivity.class);
                intent.putExtra("from", "CRMDetailActivity");
                intent.putExtra("crmno", currentCRM.crmno);
                startActivity(intent);
                break;

            case R.id.expand_bar_lnr:
                // Collapsing and expanding swap both the arrow drawable and the bar text, so the
                // bar always describes the action the next tap will take.
                if (crmdetail_expand.getVisibility() == View.VISIBLE) {
                    crmdetail_expand.setVisibility(View.GONE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("更多信息");
                } else {
                    crmdetail_expand.setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;

            // The sale-opportunity item row and its section label open the same list screen with
            // the same extras.
            case R.id.saleopp_item_lnr:
                intent.setClass(CRMAuditDetailActivity.this, SaleOppHomeActivity.class);
                intent.putExtra("from", "CRMDetailActivity");
                intent.putExtra("crmno", currentCRM.crmno);
                startActivity(intent);
                break;

            case R.id.workrecord_item_lnr:
                intent.setClass(CRMAuditDetailActivity.this, WorkrecordListActivity.class);
                intent.putExtra("crmno", currentCRM.crmno);
                startActivity(intent);
                break;
        }
    }

    /**
     * The three requests are sent one after another without waiting for each other, so their
     * replies can arrive in any order. Each parser writes only its own fields and views.
     */
    private void getNetData() {
        getDetail();
        getWordRecordFromService();
        getSaleOppFromService();
    }

    /**
     * 获取客户详情
     */
    private void getDetail() {
        // progressDialog is inherited from the base activity and created lazily. The
        // sale-opportunity request uses the same lazy creation, so whichever request runs first
        // creates it.
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        // Incremented before show so that a very fast failure cannot drive the counter negative
        // and close the dialog early.
        pendingLoads++;
        progressDialog.show("加载数据中...");
        HttpUtils http = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("crmno", currentCRM.crmno);
        params.addBodyParameter("authority", authority + "");
        HttpRequestLog.e("000", app.getUrl("getCRMDetail"), params);
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("getCRMDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The counter is decremented before parsing, so the dialog can close even if
                // parsing later throws.
                if (--pendingLoads <= 0) progressDialog.dismiss();
                String result = responseInfo.result;
                Log.e("result", "getCRMDetail == " + result);
                parseDetailResult(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (--pendingLoads <= 0) progressDialog.dismiss();
                Utils.showCustomToast(CRMAuditDetailActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * 解析客户详情
     */
    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Any other result value leaves currentCRM and the views untouched, and no message is
            // shown to the user.
            if (jsonObject.optString("result").equals("success")) {
                // Missing keys become empty strings through the "" default, so no view later
                // receives null text from these fields.
                currentCRM.crmno = jsonObject.optString("crmno","");
                currentCRM.clientcompanyname = jsonObject.optString("clientcompanyname","");
                currentCRM.clientaddress = jsonObject.optString("clientaddress","");
                currentCRM.clientphone = jsonObject.optString("clientphone","");
                currentCRM.lastvisittime = jsonObject.optString("lastvisittime","");
                currentCRM.lastvisitnum = jsonObject.optString("lastvisitnum","");
                currentCRM.following = jsonObject.optString("following","");
                currentCRM.clientlatlong = jsonObject.optString("clientlatlong","");

                currentCRM.majorindustryno = jsonObject.optString("majorindustryno","");
                currentCRM.majorindustry = jsonObject.optString("majorindustry","");
                currentCRM.smallindustryno = jsonObject.optString("smallindustryno","");
                currentCRM.smallindustry = jsonObject.optString("smallindustry","");
                currentCRM.clientnatureno = jsonObject.optString("clientnatureno","");
                currentCRM.clientnature = jsonObject.optString("clientnature","");
                // The display name is read from "clienttypename", while the field is named
                // clienttype.
                currentCRM.clienttype = jsonObject.optString("clienttypename","");
                currentCRM.clienttypeno = jsonObject.optString("clienttypeno","");

                currentCRM.clientareano = jsonObject.optString("clientareano","");
                currentCRM.clientarea = jsonObject.optString("clientarea","");
                currentCRM.clientfromno = jsonObject.optString("clientfromno","");
                currentCRM.clientfrom = jsonObject.optString("clientfrom","");
                currentCRM.clientcategoryno = jsonObject.optString("clientcategoryno","");
                currentCRM.clientcategory = jsonObject.optString("clientcategory","");
                currentCRM.email = jsonObject.optString("email","");
                currentCRM.fax = jsonObject.optString("fax","");
                currentCRM.website = jsonObject.optString("website","");
                currentCRM.description = jsonObject.optString("description","");
                // optString without a default still returns "" for a missing key. That keeps the
                // later contains("0") check in fillHeaderData from failing on null.
                currentCRM.auditstatus = jsonObject.optString("auditstatus");
                currentCRM.cstno = jsonObject.optString("cstno","");
                currentCRM.cstname = jsonObject.optString("cstname","");
                currentCRM.creatorid = jsonObject.optString("creatorid","");
                currentCRM.orgno = jsonObject.optString("orgno","");
                currentCRM.creator = jsonObject.optString("creator","");
                currentCRM.creatdate = jsonObject.optString("creatdate","");
                currentCRM.ownerid = jsonObject.optString("ownerid","");
                currentCRM.owner = jsonObject.optString("owner","");
                currentCRM.attribute = jsonObject.optString("attribute","");

                //联系人
                JSONArray arr_contact = jsonObject.getJSONArray("contacts");
                contactNum = arr_contact.length();
                // The raw array text is stored on currentCRM so that it travels with the object
                // into the customer editor.
                currentCRM.contacts = arr_contact.toString();
                // Both lists are cleared before refilling so that a reload after editing does not
                // append duplicate contacts.
                rows_contact.clear();
                rows_contact_all.clear();
                for (int i = 0; i < arr_contact.length(); i++) {
                    JSONObject itemjson = arr_contact.getJSONObject(i);
                    CRMContactItem infoBean = new CRMContactItem();
                    // Each contact gets the parent customer's number and company name, because the
                    // contact JSON does not carry them.
                    infoBean.crmno = currentCRM.crmno;
                    infoBean.clientcompanyname = currentCRM.clientcompanyname;
                    infoBean.contactno = itemjson.optString("contactno");
                    infoBean.name = itemjson.optString("name");
                    infoBean.sex = itemjson.optString("sex");
                    infoBean.phone = itemjson.optString("phone");
                    infoBean.landline = itemjson.optString("landline");
                    infoBean.department = itemjson.optString("department");
                    infoBean.position = itemjson.optString("position");
                    infoBean.email = itemjson.optString("email");
                    infoBean.creatorid = itemjson.optString("creatorid");
                    infoBean.area = itemjson.optString("area");
                    infoBean.areaname = itemjson.optString("areaname");
                    infoBean.contactdegree = itemjson.optString("contactdegree");
                    infoBean.contactdegreename = itemjson.optString("contactdegreename");
                    rows_contact_all.add(infoBean);
                }
                // rows_contact is a separate list holding the same contact objects. An edit
                // written through rows_contact therefore also changes the matching entry in
                // rows_contact_all.
                rows_contact.addAll(rows_contact_all);

                JSONArray jsonArray = jsonObject.getJSONArray("attachments");
                currentCRM.attachments = jsonArray.toString();
                // The raw attachments text is kept on currentCRM while the parsed list replaces
                // attachment_rows for display and for card filtering.
                attachment_rows = FileParseUtil.parseJsonToFileList(jsonArray);

                fillHeaderData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //填充头部大标签页
    private void fillHeaderData() {
        setFollowingState();

        header_clientcompanyname.setText(currentCRM.clientcompanyname);
        // The listener is set again on every redraw and replaces the previous one. Touching the
        // name shows the full company name in a dialog whose button only closes it. It returns
        // false, so the touch is not consumed.
        header_clientcompanyname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new AlertDialog.Builder(CRMAuditDetailActivity.this)
                        .setMessage(currentCRM.clientcompanyname)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create().show();
                return false;
            }
        });
        header_clientaddress.setText(currentCRM.clientaddress);
        header_clientphone.setText(currentCRM.clientphone);
        header_majorindustry.setText(currentCRM.majorindustry);
        header_smallindustry.setText(currentCRM.smallindustry);
        header_clientnature.setText(currentCRM.clientnature);
        header_clientarea.setText(currentCRM.clientarea);
        header_clientfrom.setText(currentCRM.clientfrom);
        header_clientcategory.setText(currentCRM.clientcategory);
        header_email.setText(currentCRM.email);
        header_fax.setText(currentCRM.fax);
        header_website.setText(currentCRM.website);
        header_description.setText(currentCRM.description);

        if (TextUtils.isEmpty(currentCRM.auditstatus)) {
            crmdetail_header_auditstatus.setVisibility(View.GONE);
        } else {
            crmdetail_header_auditstatus.setVisibility(View.VISIBLE);
            // The checks run in order, so a status containing several digits takes the first
            // match. For example, "10" matches "0" and shows the pending badge. A status with none
            // of the four digits keeps the badge visible with its previous image.
            if (currentCRM.auditstatus.contains("0")) {//待审核
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_0);
            }else if (currentCRM.auditstatus.contains("1")) {//审核通过
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_1);
                // An approved status loads its image and then hides the badge, so only pending,
                // rejected and returned states show one.
                crmdetail_header_auditstatus.setVisibility(View.GONE);
            }else if (currentCRM.auditstatus.contains("2")) {//审核拒绝
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_2);
            }else if (currentCRM.auditstatus.contains("3")) {//审核退回
                crmdetail_header_auditstatus.setImageResource(R.drawable.audit_3);
            }
        }

        header_cstname.setText(currentCRM.cstname);
        // The creator label is filled from the owner field, not from creator.
        header_creator.setText(currentCRM.owner);
        header_creatdate.setText(DateUtil.getDate(currentCRM.creatdate));
        header_lastvisittime.setText(DateUtil.getDate(currentCRM.lastvisittime));
        header_lastvisitnum.setText(currentCRM.lastvisitnum);

        eventCreateSurveyAdapter.setList(attachment_rows);
        gv_attachment.setAdapter(eventCreateSurveyAdapter);
        // The attachment row is hidden only when the list exists and is empty. A null list leaves
        // the row visible.
        if (attachment_rows != null && attachment_rows.size() == 0) {
            lnr_attachment.setVisibility(View.GONE);
        } else {
            lnr_attachment.setVisibility(View.VISIBLE);
        }
        // Drives the audit bar from the current status. After a successful audit, auditCRM stores
        // the new code, for example "1", and this redraw hides the bar because "1" does not
        // contain "0".
        crmauditbottom.setVisibility(currentCRM.auditstatus.contains("0") ?  View.VISIBLE : View.GONE);

        //联系人
        updateContactUI();
        // Uses the same getCard filter as the contact editor, so the header image and the editor
        // show the same card set.
        crmdetail_rotateimage.setImages(getCard());
    }

    /**
     * 获取名片图片
     */
    private ArrayList<FileEntity> getCard() {
        // A new list is built on each call, so callers can keep or pass it on without sharing
        // state with attachment_rows. The result is empty when no filename contains "card".
        ArrayList<FileEntity> rows = new ArrayList<FileEntity>();
        for (FileEntity file:attachment_rows) {
            if (file.filename.contains("card"))
                rows.add(file);
        }
        return rows;
    }

    private void updateContactUI() {
        // The section shows only when the detail reply listed at least one contact, and the label
        // shows the count, for example "联系人(3)".
        crmdetail_contact.setVisibility(contactNum == 0 ? View.GONE : View.VISIBLE);
        crmdetail_contact_label.setText("联系人(" + contactNum + ")");
        // A new adapter is built on every redraw, so nothing from an earlier adapter carries over
        // after a reload.
        adapter_contact = new CRMContactsAdapter_new(this);
        Log.e("0000000","rows_contact = " + rows_contact.size());
        adapter_contact.setList(rows_contact);
        listView.setAdapter(adapter_contact);
    }

    /**
     * 设置关注状态
     */
    private void setFollowingState() {
        // Only the results "1" and "0" change the tag. Any other value leaves the text, color and
        // background the tag already had.
        if (SplitUtil.getIdBy1(currentCRM.following).equals("1")) {//关注
            crmdetail_header_follow.setText("★已关注");
            crmdetail_header_follow.setTextColor(getResources().getColor(R.color.crm_following));
            crmdetail_header_follow.setBackgroundResource(R.drawable.rectangle_bg_orange);
        } else if (SplitUtil.getIdBy1(currentCRM.following).equals("0")) {//未关注
            crmdetail_header_follow.setText("☆未关注");
            crmdetail_header_follow.setTextColor(getResources().getColor(R.color.base_color_text_gray));
            crmdetail_header_follow.setBackgroundResource(R.drawable.rectangle_bg);
        }
    }

    //获取工作汇报数据
    private void getWordRecordFromService() {
        HttpUtils http = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("no", currentCRM.crmno);
        params.addBodyParameter("authority", authority + "");
        // Page 1 with limit 1 asks only for the newest record. The full count arrives separately
        // in "total".
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("type", "1");
        HttpRequestLog.e("000", app.getUrl("getWorkRecord"), params);
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("getWorkRecord"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", "getWorkRecord = " + result);
                parseWordRecordResponse(result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // This request does not touch pendingLoads, so its failure shows only a toast and
                // never affects the progress dialog.
                Toast.makeText(CRMAuditDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void parseWordRecordResponse(String result) {
        // An empty reply skips both parsing and the UI update, leaving the section as it was.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric "total" makes parseInt throw. The catch then skips the
                // row parsing, but updateWorkrecordUI still runs with the previous count and item.
                workRecordNum = Integer.parseInt(jsonObject.optString("total"));
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                // optJSONArray returns null when "rows" is absent, and the resulting exception is
                // caught the same way. With zero rows the previous item is kept.
                if (jsonArray.length() > 0) {
                    JSONObject itemObject = jsonArray.getJSONObject(0);
                    workRecordItem.crmno = itemObject.optString("crmno");
                    workRecordItem.clientcompanyname = itemObject.optString("clientcompanyname");
                    workRecordItem.recordno = itemObject.optString("recordno");
                    workRecordItem.recordtime = itemObject.optString("recordtime");
                    workRecordItem.recordcontent = itemObject.optString("recordcontent");
                    workRecordItem.status = itemObject.optString("status");
                    workRecordItem.commentnum = itemObject.optString("commentnum");
                    workRecordItem.recordcreatorid = itemObject.optString("recordcreatorid");
                    workRecordItem.recordcreator = itemObject.optString("recordcreator");
                    workRecordItem.location = itemObject.optString("location");
                    workRecordItem.recordcst = itemObject.optString("recordcst");
                    workRecordItem.attachments = itemObject.optString("attachments");
                    workRecordItem.saleopportunitiesno = itemObject.optString("saleopportunitiesno");
                    workRecordItem.projectname = itemObject.optString("projectname");

                    // The attachments field is stored twice: as raw text above and as a parsed
                    // file list here for the thumbnail grid. A value that is not an array throws
                    // after the other fields are already set.
                    workRecordItem.attachment_rows = FileParseUtil.parseJsonToFileList(itemObject.getJSONArray("attachments"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateWorkrecordUI();
        }
    }

    private void updateWorkrecordUI() {
        // The section is hidden here on every call, yet its label and views are still filled
        // below.
        crmdetail_workrecord.setVisibility(View.GONE);
        crmdetail_workrecord_label.setText("行动汇报(" + workRecordNum + ")");
        // The avatar lookup sits in its own try block, so a failed user lookup still lets the text
        // fields and attachments below be filled.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(workRecordItem.recordcreatorid);
            UserService.displayAvatar(tempUser, workrecord_recordcreator_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        workrecord_recordcreator.setText(workRecordItem.recordcreator);
        workrecord_depart.setText(workRecordItem.recordcst);
        workrecord_status.setText(SplitUtil.getNameBy1(workRecordItem.status));
        workrecord_recordtime.setText(DateUtil.getDateForMinute(workRecordItem.recordtime));
        workrecord_recordcontent.setText(workRecordItem.recordcontent);
        workrecord_address.setText(workRecordItem.location);
        workrecord_commentnum.setText(workRecordItem.commentnum);

        // A fresh adapter is created on each update. The third argument is false here, unlike the
        // header attachment adapter, which uses the two-argument constructor.
        workRecordSurveyAdapter = new AttachmentThumbnailAdapter(this, workrecord_attachment_gridview, false);
        workrecord_attachment_gridview.setAdapter(workRecordSurveyAdapter);
        workRecordSurveyAdapter.setList(workRecordItem.attachment_rows);
    }

    /**
     * 获取销售机会
     */
    private void getSaleOppFromService() {
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);

        RequestParams params = app.getParams_2();
        params.addBodyParameter("crmno", currentCRM.crmno);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("type", "3");
        // Joins the shared counter with getDetail, so the one dialog stays up until both of these
        // requests have answered.
        pendingLoads++;
        progressDialog.show("正在获取数据...");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getSaleOpportunitiesList"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (--pendingLoads <= 0) progressDialog.dismiss();
                        // ctx is inherited from the base activity, while the other two loaders use
                        // this activity directly as the context.
                        Toast.makeText(ctx, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (--pendingLoads <= 0) progressDialog.dismiss();
                        String result = arg0.result;
                        Log.e("result", "getSaleOpportunitiesList: " + result);
                        parseSaleOpp(result);
                    }
                });
    }

    private void parseSaleOpp(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Same rules as the work-record parser. A bad "total" or missing "rows" is caught,
                // the previous item is kept, and updateSaleOppUI still runs.
                saleOppNum = Integer.parseInt(jsonObject.optString("total"));
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                if (jsonArray.length() > 0) {
                    JSONObject itemObject = jsonArray.getJSONObject(0);
                    saleOppItem.saleopportunitiesno = itemObject.optString("saleopportunitiesno");
                    saleOppItem.projectname = itemObject.optString("projectname");
                    saleOppItem.clientcompanyname = itemObject.optString("clientcompanyname");
                    saleOppItem.creatdate = itemObject.optString("creatdate");
                    saleOppItem.periodpromotion = itemObject.optString("periodpromotion");
                    saleOppItem.approvestatus = itemObject.optString("approvestatus");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateSaleOppUI();
        }
    }

    private void updateSaleOppUI() {
        // As with the work record, the section is hidden on every update while its label and
        // fields are still filled.
        crmdetail_saleopp.setVisibility(View.GONE);
        crmdetail_saleopp_label.setText("销售机会(" + saleOppNum + ")");
        saleopp_name.setText(saleOppItem.projectname);
        saleopp_date.setText(saleOppItem.creatdate);
        saleopp_company.setText(saleOppItem.clientcompanyname);
        saleopp_status.setText(SplitUtil.getNameBy1(saleOppItem.periodpromotion));
        saleopp_approvestatus.setText(SplitUtil.getNameBy1(saleOppItem.approvestatus));
    }

    /**
     * type and crmnos are final so the dialog callback can pass them to auditCRM once the reviewer
     * commits text. necessary is passed straight to EditDialog.
     */
    public void dialogConfig(String title, final int type,boolean necessary, final String crmnos){
        EditDialog.editDialog(this, title, "审核意见", necessary, new EditDialog.CommitRequest() {
            @Override
            public void request(String content) {
                auditCRM(type,content,crmnos);
            }
        });
    }

    /**
     * Uses the base-class progress helpers instead of the pendingLoads dialog, so an audit
     * submission is not counted with the page loads.
     */
    private void auditCRM(final int auditstatus, String auditreason, String crmnos) {
        showProgressDialog("正在提交……");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("auditstatus",auditstatus+"");
        params.addBodyParameter("auditreason",auditreason);
        params.addBodyParameter("crmnos",crmnos);

        HttpUtils httpUtils = new HttpUtils();
        HttpRequestLog.e("request",App.ctx.getUrl("auditCRM"),params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("auditCRM"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        toast(R.string.netnotavaliable);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        String result = arg0.result;
                        Log.e("result", "getSaleOpportunitiesList: " + result);
                        // The reply is not parsed as JSON. Any reply containing "fail" counts as
                        // failure, and every other reply counts as success.
                        if (result.contains("fail")){
                            toast("提交失败！");
                        }else {
                            toast("提交成功！");

                            // Stores the submitted code as the new status and redraws locally
                            // without refetching. For example, submitting 2 shows the rejected
                            // badge and hides the audit bar, because "2" does not contain "0".
                            currentCRM.auditstatus = auditstatus+"";
                            fillHeaderData();

                        }
                    }
                });
    }
}
