/*
 * Shows one sales opportunity. It loads the opportunity's detail and its newest work record from
 * the server and fills the header fields, a short contact list and a latest-record panel. When the
 * approval status lacks the edit marker it also shows an approval fragment. The static fresh flag
 * decides when onResume reloads: onCreate and the menu actions that open editing screens set it,
 * and onResume loads and then clears it. saleOppDetail is the shared state: the intent supplies
 * its number, getDetail's response fills the rest, and menu actions and follow-up requests read
 * it. Selections made in child screens come back through onActivityResult and are posted to the
 * server.
 */
package net.telvonix.yygk.ui.saleopp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.entity.SaleOppDetail;
import net.telvonix.yygk.entity.WorkRecordItem;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMContactDetailActivity;
import net.telvonix.yygk.ui.crm.CRMContactListActivity;
import net.telvonix.yygk.ui.crm.CRMContacts2LocalActivity;
import net.telvonix.yygk.ui.crm.CRMContactsAdapter_new;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.crm.ContactAddActivity;
import net.telvonix.yygk.ui.crm.ShareUnifyActivity;
import net.telvonix.yygk.ui.crm.WorkrecordAddActivity;
import net.telvonix.yygk.ui.crm.WorkrecordListActivity;
import net.telvonix.yygk.ui.evnet.AttachmentThumbnailAdapter;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PopupMenu;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.FileParseUtil;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.UserUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOppDetailActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "SaleOppDetailActivity";
    /**
     * Static, so one value is shared by every instance of this screen. onCreate and the menu
     * handlers set it to true before child screens open, and onResume clears it after it starts a
     * load, so returning from an edit screen reloads once.
     */
    public static boolean fresh = true;   //fresh代表是否从服务器刷新数据

    private Toast myToast = null;
    private TextView   saleopp_detail_header_projectname;
    private TextView   saleopp_detail_header_clientcompanyname;
    private TextView   saleopp_detail_header_creator;
    private TextView   saleopp_detail_header_cstname;
    private TextView   saleopp_detail_header_creatdate;
    private TextView   saleopp_detail_header_periodpromotion;
    private TextView   saleopp_detail_header_projecttype;
    private TextView   saleopp_detail_header_opportunityfrom;
    private TextView   saleopp_detail_header_projectsize;
    private TextView   saleopp_detail_header_projectproperty;
    private TextView   saleopp_detail_header_marketdirection;
    private TextView   saleopp_detail_header_expectedzbdate;
    private TextView   saleopp_detail_header_expectedzbrate;
    private TextView   saleopp_detail_header_expectedamount;
    private TextView   saleopp_detail_header_remark;

    private LinearLayout saleopp_detail_contact;
    private TextView saleopp_detail_contact_label;
    private LinearLayout saleopp_detail_workrecord;
    private TextView saleopp_detail_workrecord_label;
    private LinearLayout saleopp_detail_expand;
    private HeaderLayout mHeaderLayout;
    private App app;
    /**
     * Starts with only saleopportunitiesno, taken from the intent. parseDetailResult overwrites
     * every field on each successful load, and the menu, click handlers and requests read the
     * current values.
     */
    private SaleOppDetail saleOppDetail = new SaleOppDetail();
    /**
     * Read from the "authority" intent extra. It is forwarded unchanged to CRMDetailActivity and
     * sent as a string body parameter in the work-record request.
     */
    private int authority = 1; //权限，默认为1
    private CustomProgressDialog progressDialog = null;
    /**
     * Holds the newest work record shown in the panel. A later response only overwrites the fields
     * it reaches, so values from an earlier load can remain.
     */
    private WorkRecordItem workRecordItem = new WorkRecordItem();
    private TextView workrecord_recordcreator;    //记录人
    private TextView workrecord_depart;           //机构
    private TextView workrecord_status;           //状态
    private TextView workrecord_recordtime;       //日期
    private TextView workrecord_recordcontent;    //拜访主题
    private TextView workrecord_address;          //地点
    private TextView workrecord_commentnum;       //评论数量
    private ImageView workrecord_recordcreator_icon;
    private LinearLayout workrecord_item_lnr;
    /**
     * Total work-record count reported by the server, not the number of rows fetched. The request
     * asks for one row only, so this value is needed for the section label and for deciding
     * whether the section is visible.
     */
    private int workRecordNum = 0;
    /**
     * Length of the full contacts array from the detail response. The label shows it, even though
     * the list under it holds at most two entries.
     */
    private int contactNum = 0;
    private TextView header_clientcompanyname;
    private RelativeLayout saleopp_detail_approve;
    /**
     * Created at most once, on the first load whose status lacks the edit marker. Later loads
     * reuse the same instance and its original arguments.
     */
    ApprovalDetailSPFragment SPFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleopp_detail_activity);
        app = (App)getApplicationContext();
        progressDialog = new CustomProgressDialog(SaleOppDetailActivity.this);
        getIntentData();
        initHeaderView();
        initView();
        // Set after the views exist so that the first onResume runs getNetData. This also resets
        // any value left in the static flag by another instance.
        fresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when the flag is set. Returning from a screen that did not set it, such as
        // the person picker, therefore does not reload here.
        if (fresh) {
            getNetData();
            fresh = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from SelectPersonActivity, opened by the "sq" menu item. The
        // returned id list is kept in selectuserid and sent at once to the authorize endpoint.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            selectuserid = bundle.getStringArrayList("userids");
            selectusername = bundle.getStringArrayList("usernames");
            authorizeSaleOpportunityToOthers();
        }  else if (requestCode == 0 && resultCode == RESULT_OK) {
            selectContacts = data.getExtras().getParcelableArrayList("Contacts");
            bindingUsersToSaleOpportunity();
        }
    }

    /**
     * Must run before any request is made, because every request sends saleopportunitiesno from
     * this field.
     */
    private void getIntentData() {
        saleOppDetail.saleopportunitiesno = getIntent().getStringExtra("saleopportunitiesno");
        authority = getIntent().getIntExtra("authority", 1);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("销售机会详情");
        mHeaderLayout.showLeftBackButton();
    }

    /**
     * Only looks up views and wires listeners. No data is shown until parseDetailResult calls
     * fillHeaderData.
     */
    private void initView() {
        initViewHeader();
        initViewBody();
    }

    private void initViewHeader() {
        saleopp_detail_header_projectname = (TextView) findViewById(R.id.saleopp_detail_header_projectname);
        header_clientcompanyname = (TextView)findViewById(R.id.saleopp_detail_header_clientcompanyname);
        header_clientcompanyname.setOnClickListener(this);
        saleopp_detail_header_creator = (TextView)findViewById(R.id.saleopp_detail_header_creator);
        saleopp_detail_header_cstname = (TextView)findViewById(R.id.saleopp_detail_header_cstname);
        saleopp_detail_header_creatdate = (TextView)findViewById(R.id.saleopp_detail_header_creatdate);
        saleopp_detail_header_periodpromotion = (TextView)findViewById(R.id.saleopp_detail_header_periodpromotion);
        saleopp_detail_header_projecttype = (TextView)findViewById(R.id.saleopp_detail_header_projecttype);
        saleopp_detail_header_opportunityfrom = (TextView)findViewById(R.id.saleopp_detail_header_opportunityfrom);
        saleopp_detail_header_projectsize = (TextView)findViewById(R.id.saleopp_detail_header_projectsize);
        saleopp_detail_header_projectproperty = (TextView)findViewById(R.id.saleopp_detail_header_projectproperty);
        saleopp_detail_header_marketdirection = (TextView)findViewById(R.id.saleopp_detail_header_marketdirection);
        saleopp_detail_header_expectedzbdate = (TextView)findViewById(R.id.saleopp_detail_header_expectedzbdate);
        saleopp_detail_header_expectedzbrate = (TextView)findViewById(R.id.saleopp_detail_header_expectedzbrate);
        saleopp_detail_header_expectedamount = (TextView)findViewById(R.id.saleopp_detail_header_expectedamount);
        saleopp_detail_header_remark = (TextView)findViewById(R.id.saleopp_detail_header_remark);
        saleopp_detail_expand = (LinearLayout)findViewById(R.id.saleopp_detail_expand);
        // Tapping this bar toggles the expandable block of extra fields; the case for it is
        // handled in onClick.
        RelativeLayout expand_bar_lnr = (RelativeLayout)findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView)findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView)findViewById(R.id.expand_bar_tv);
        saleopp_detail_approve = (RelativeLayout)findViewById(R.id.saleopp_detail_approve);
        // Hidden at first. fillHeaderData makes it visible only when the loaded approval status
        // lacks the edit marker.
        saleopp_detail_approve.setVisibility(View.GONE);
    }

    private ImageView expand_bar_img;
    private TextView expand_bar_tv;

    private void initViewBody() {
        saleopp_detail_workrecord = (LinearLayout)findViewById(R.id.saleopp_detail_workrecord);
        saleopp_detail_workrecord_label = (TextView)findViewById(R.id.saleopp_detail_workrecord_label);
        saleopp_detail_workrecord_label.setOnClickListener(this);
        workrecord_item_lnr = (LinearLayout)findViewById(R.id.workrecord_item_lnr);
        workrecord_item_lnr.setOnClickListener(this);
        workrecord_recordcreator_icon = (ImageView)findViewById(R.id.workrecord_recordcreator_icon);
        workrecord_recordcreator = (TextView)findViewById(R.id.workrecord_recordcreator);
        workrecord_depart = (TextView)findViewById(R.id.workrecord_depart);
        workrecord_status = (TextView)findViewById(R.id.workrecord_status);
        workrecord_recordtime = (TextView)findViewById(R.id.workrecord_recordtime);
        workrecord_recordcontent = (TextView)findViewById(R.id.workrecord_recordcontent);
        workrecord_address = (TextView)findViewById(R.id.workrecord_address);
        workrecord_commentnum = (TextView)findViewById(R.id.workrecord_commentnum);
        workrecord_attachment_gridview = (ExpandGridView)findViewById(R.id.workrecord_attachment_gridview);
        saleopp_detail_contact = (LinearLayout)findViewById(R.id.saleopp_detail_contact);
        saleopp_detail_contact_label = (TextView)findViewById(R.id.saleopp_detail_contact_label);
        saleopp_detail_contact_label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SaleOppDetailActivity.this, CRMContactListActivity.class);
                // Passes the full contact list, not the two-entry preview, so the list screen
                // shows every contact from the last successful load.
                intent.putParcelableArrayListExtra("contacts",rows_contact_all);
                startActivity(intent);
            }
        });
        listView = (ExpandListView)findViewById(R.id.saleopp_detail_contact_listview);
        // Item clicks go through setListviewClickListener, which indexes the two-entry preview
        // list bound to this view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setListviewClickListener(position);
            }
        });

    }

    private AttachmentThumbnailAdapter workRecordSurveyAdapter;
    private ExpandGridView workrecord_attachment_gridview;
    /**
     * position indexes rows_contact, the same list the adapter was given, so positions 0 and 1 are
     * the only ones possible. The size check skips the start when the preview is empty.
     */
    private void setListviewClickListener(int position) {
        listView.setSelector(getResources().getDrawable(R.drawable.listview_selector));
        Intent intent = new Intent();
        CRMContactItem infoBean;
        if (rows_contact.size() != 0) {
            infoBean = rows_contact.get(position);
            intent.setClass(this, CRMContactDetailActivity.class);
            intent.putExtra("CRMContactItem", infoBean);
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.expand_bar_lnr:
                // Visibility is the only toggle state. From visible, the block is hidden and the
                // bar switches to the down arrow and the "more" text; otherwise it is shown with
                // the up arrow and the collapse text.
                if (saleopp_detail_expand.getVisibility() == View.VISIBLE) {
                    saleopp_detail_expand.setVisibility(View.GONE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("更多信息");
                } else {
                    saleopp_detail_expand.setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;
            // The label and the record panel (workrecord_item_lnr) open the same list screen with
            // identical extras. crmno is empty until a detail load has succeeded.
            case R.id.saleopp_detail_workrecord_label:
                intent.setClass(this, WorkrecordListActivity.class);
                intent.putExtra("crmno", saleOppDetail.crmno);
                intent.putExtra("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
                startActivity(intent);
                break;
            // Opens the client's CRM detail and forwards the authority received in the intent.
            case R.id.saleopp_detail_header_clientcompanyname:
                intent.setClass(this, CRMDetailActivity.class);
                intent.putExtra("crmno", saleOppDetail.crmno);
                intent.putExtra("authority", authority);
                startActivity(intent);
                break;
            case R.id.workrecord_item_lnr:
                intent.setClass(this, WorkrecordListActivity.class);
                intent.putExtra("crmno", saleOppDetail.crmno);
                intent.putExtra("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Starts two independent requests. Their callbacks can arrive in either order, and each one
     * updates only its own section.
     */
    private void getNetData() {
        getDetail();
        getWordRecordFromService();
    }


    /**
     * Reuses the dialog from onCreate, or creates one if it is null. Both callbacks dismiss it, so
     * the spinner stays up until either success or failure.
     */
    private void getDetail() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(SaleOppDetailActivity.this);
        }
        progressDialog.show("加载数据中...");

        HttpUtils httpUtils = new HttpUtils();
        // app.getParams_2 supplies the base parameter set; only the opportunity number is added
        // here.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("saleopportunitiesno", saleOppDetail.saleopportunitiesno);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getSaleOpportunityDetail"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so a parse error still clears
                        // the spinner; such an error only prints a stack trace.
                        progressDialog.dismiss();
                        Log.e("result", "getSaleOppDetail == " + responseInfo.result);
                        parseDetailResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        Utils.showCustomToast(SaleOppDetailActivity.this, R.string.request_failed);
                    }
                });
    }

    /**
     * Fills saleOppDetail from the JSON only when "result" equals "success". Any other value
     * leaves every field and list untouched. An exception anywhere, such as malformed JSON or a
     * missing contacts array, is caught, and fillHeaderData is then skipped.
     */
    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("result");
            if (status.equals("success")) {
                saleOppDetail.saleopportunitiesno = jsonObject.optString("saleopportunitiesno", "");
                saleOppDetail.crmno = jsonObject.optString("crmno", "");
                saleOppDetail.clientcompanyname = jsonObject.optString("clientcompanyname", "");
                saleOppDetail.creatdate = jsonObject.optString("creatdate", "");
                saleOppDetail.periodpromotion = jsonObject.optString("periodpromotion","");
                saleOppDetail.projectname = jsonObject.optString("projectname","");
                saleOppDetail.projectno = jsonObject.optString("projectno","");
                saleOppDetail.projecttype = jsonObject.optString("projecttype","");
                saleOppDetail.opportunityfrom = jsonObject.optString("opportunityfrom","");
                saleOppDetail.projectsize = jsonObject.optString("projectsize","");
                saleOppDetail.projectproperty = jsonObject.optString("projectproperty","");
                saleOppDetail.marketdirection = jsonObject.optString("marketdirection","");
                saleOppDetail.expectedzbdate = jsonObject.optString("expectedzbdate","");
                saleOppDetail.expectedzbrate = jsonObject.optString("expectedzbrate","");
                saleOppDetail.expectedamount = jsonObject.optString("expectedamount","");
                saleOppDetail.remark = jsonObject.optString("remark","");
                saleOppDetail.cstno = jsonObject.optString("cstno","");
                saleOppDetail.cstname = jsonObject.optString("cstname","");
                saleOppDetail.creatorid = jsonObject.optString("creatorid","");
                saleOppDetail.creator = jsonObject.optString("creator", "");
                saleOppDetail.approvestatus = jsonObject.optString("approvestatus","");

                // getJSONArray throws when "contacts" is absent. The scalar fields above are
                // already overwritten by then, but the lists are not cleared and the header is not
                // redrawn.
                JSONArray contacts = jsonObject.getJSONArray("contacts");
                contactNum = contacts.length();
                saleOppDetail.contacts = contacts.toString();
                CRMContactItem infoBean;
                // Both lists are cleared before refilling so that repeated loads (onResume, after
                // binding contacts) do not append duplicates.
                rows_contact.clear();
                rows_contact_all.clear();
                for(int i = 0; i < contacts.length(); i++) {
                    JSONObject contact = contacts.getJSONObject(i);
                    infoBean = new CRMContactItem();
                    // Each contact inherits the opportunity's crmno and company name. The contact
                    // JSON is not read for these two fields, which the detail and list screens
                    // receive along with the item.
                    infoBean.crmno = saleOppDetail.crmno;
                    infoBean.clientcompanyname = saleOppDetail.clientcompanyname;
                    infoBean.contactno = contact.optString("contactno");
                    infoBean.name = contact.optString("name");
                    infoBean.sex = contact.optString("sex");
                    infoBean.phone = contact.optString("phone");
                    infoBean.landline = contact.optString("landline");
                    infoBean.department = contact.optString("department");
                    infoBean.position = contact.optString("position");
                    infoBean.email = contact.optString("email");
                    infoBean.creatorid = contact.optString("creatorid");
                    infoBean.area = contact.optString("area");
                    infoBean.areaname = contact.optString("areaname");
                    infoBean.contactdegree = contact.optString("contactdegree");
                    infoBean.contactdegreename = contact.optString("contactdegreename");
                    rows_contact_all.add(infoBean);
                }
                //列表中最多显示前两个联系人
                for (int i = 0; i < 2; i++) {
                    // Copies at most the first two contacts into the preview. With 5 contacts, i=0
                    // and i=1 copy items 0 and 1 and the loop ends. With 1 contact, item 0 is
                    // copied and i=1 breaks. With none, i=0 breaks at once.
                    if (rows_contact_all.size() > 0 && i <rows_contact_all.size()) {
                        infoBean = rows_contact_all.get(i);
                        rows_contact.add(infoBean);
                    }  else {
                        break;
                    }
                }
                // Runs only after both lists are rebuilt, because fillHeaderData ends with
                // updateContactUI, which binds rows_contact.
                fillHeaderData();
            }
        } catch (Exception e) {
            // Parse failures are only printed; the user sees no message and the screen keeps
            // whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Called only from a successful detail parse. The "more" menu is enabled here, which keeps
     * showMenuPop from reading saleOppDetail before approvestatus and creatorid are loaded.
     */
    private void fillHeaderData() {
        mHeaderLayout.setRightText("更多");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightTextListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the header's right text view, which is looked up by id
                // inside the header layout.
                View rightText = mHeaderLayout.findViewById(R.id.right_sure_text);
                showMenuPop(rightText);
            }
        });

        saleopp_detail_header_projectname.setText(saleOppDetail.projectname);
        // Shows the full project name in a dialog on touch. Returning false leaves the event
        // unconsumed, so the view's normal touch handling still runs.
        saleopp_detail_header_projectname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new AlertDialog.Builder(SaleOppDetailActivity.this)
                        .setMessage(saleOppDetail.projectname)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                return false;
            }
        });
        header_clientcompanyname.setText(saleOppDetail.clientcompanyname);
        saleopp_detail_header_creator.setText(saleOppDetail.creator);
        // The customer name is written with a trailing " - " separator, followed by the creation
        // date in the next view.
        saleopp_detail_header_cstname.setText(saleOppDetail.cstname + " - ");
        saleopp_detail_header_creatdate.setText(DateUtil.getDate(saleOppDetail.creatdate));
        // The coded fields (period, type, source, size, property, direction) go through
        // SplitUtil.getNameBy1 before display. Dates are formatted by DateUtil.getDate, while
        // rate, amount and remark are shown as received.
        saleopp_detail_header_periodpromotion.setText(SplitUtil.getNameBy1(saleOppDetail.periodpromotion));
        saleopp_detail_header_projecttype.setText(SplitUtil.getNameBy1(saleOppDetail.projecttype));
        saleopp_detail_header_opportunityfrom.setText(SplitUtil.getNameBy1(saleOppDetail.opportunityfrom));
        saleopp_detail_header_projectsize.setText(SplitUtil.getNameBy1(saleOppDetail.projectsize));
        saleopp_detail_header_projectproperty.setText(SplitUtil.getNameBy1(saleOppDetail.projectproperty));
        saleopp_detail_header_marketdirection.setText(SplitUtil.getNameBy1(saleOppDetail.marketdirection));
        saleopp_detail_header_expectedzbdate.setText(DateUtil.getDate(saleOppDetail.expectedzbdate));
        saleopp_detail_header_expectedzbrate.setText(saleOppDetail.expectedzbrate);
        saleopp_detail_header_expectedamount.setText(saleOppDetail.expectedamount);
        saleopp_detail_header_remark.setText(saleOppDetail.remark);

        // The approval panel appears only when the status text lacks the edit marker. The same
        // check controls the "bj" and "sq" menu items in showMenuPop.
        if (!saleOppDetail.approvestatus.contains("编辑")) {
            saleopp_detail_approve.setVisibility(View.VISIBLE);//非编辑状态显示审批信息
            Bundle bundle = new Bundle();
            // The program id, table name and this opportunity's number are passed as fragment
            // arguments. They are set only when the fragment is first created.
            bundle.putString("pgmId", "B1CRG00050");
            bundle.putString("tblNam", "CRSPJSALEPRJMST");
            bundle.putString("pkValue", saleOppDetail.saleopportunitiesno);
            FragmentManager frgManager = getSupportFragmentManager();
            FragmentTransaction ft = frgManager.beginTransaction();
            // The null check keeps later reloads from adding a second fragment into the same
            // container.
            if (SPFragment == null) {
                SPFragment = new ApprovalDetailSPFragment();
                SPFragment.setArguments(bundle);
                ft.add(R.id.saleopp_detail_approve, SPFragment);
            }
            // show and commit run on every qualifying load, including when the fragment already
            // exists.
            ft.show(SPFragment);
            ft.commit();
        }
        // Called last, after both contact lists have been rebuilt.
        updateContactUI();
    }

    private ExpandListView listView;
    private CRMContactsAdapter_new adapter_contact;
    private ArrayList<CRMContactItem> rows_contact = new ArrayList<>();
    private void updateContactUI() {
        // The section is hidden when the server returned no contacts. With 5 contacts the label
        // reads 5 while the preview adapter holds 2 rows.
        saleopp_detail_contact.setVisibility(contactNum == 0 ? View.GONE:View.VISIBLE);
        saleopp_detail_contact_label.setText("联系人(" + contactNum + ")");
        // A fresh adapter is built on each load and given the preview list, rather than updating
        // the old one.
        adapter_contact = new CRMContactsAdapter_new(this);
        adapter_contact.setList(rows_contact);
        listView.setAdapter(adapter_contact);
    }

    /**
     * Builds the menu from the current saleOppDetail, so the items offered depend on the last
     * successful detail load.
     */
    private void showMenuPop(View view) {
        // getDimension already converts the 140dp resource to pixels, and COMPLEX_UNIT_PX returns
        // it unchanged. At a density of 2.0, for example, width is 280 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimension(R.dimen.dimen_140dp), getResources()
                        .getDisplayMetrics());
        // Items are matched by their code string rather than by index, because the list length
        // varies: with both conditional items present there are 5 entries, with neither there are
        // 3.
        final List<PopupMenuItem> items = new ArrayList<>();
        if (saleOppDetail.approvestatus.contains("编辑")) {
            items.add(new PopupMenuItem("bj", -1, "编辑销售机会", 0));
        }
        items.add(new PopupMenuItem("xjxdhb", -1, "新增行动汇报", 0));
        items.add(new PopupMenuItem("xjlxr", -1, "新增联系人", 0));
        items.add(new PopupMenuItem("dclxr", -1, "导出联系人", 0));
        // The authorize item needs both a non-edit status and the loaded creatorid matching
        // App.ctx.getUserId_2(). Otherwise only the always-added items and possibly "bj" appear.
        if (!saleOppDetail.approvestatus.contains("编辑") && saleOppDetail.creatorid.equals(App.ctx.getUserId_2())) {//仅创建人可授权
            items.add(new PopupMenuItem("sq", -1, "授权给他人", 0));
        }

        // The 2 passed here and the width are layout arguments to PopupMenu. The click listener
        // receives the index of the chosen item within items.
        new PopupMenu().showPopupWindow(
                this, view, width, 2, items, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (items.get(index).no.equals("bj")) {
                            // Setting fresh before leaving makes onResume reload once this screen
                            // is shown again after editing.
                            fresh = true;
                            Intent intent = new Intent(SaleOppDetailActivity.this, SaleOppAddActivity.class);
                            intent.putExtra("edit", true);
                            intent.putExtra("SaleOppDetail", saleOppDetail);
                            startActivity(intent);

                        } else if (items.get(index).no.equals("xjxdhb")) {  //新增行动汇报
                            fresh = true;
                            Intent workrecordIntent = new Intent(SaleOppDetailActivity.this, WorkrecordAddActivity.class);
                            workrecordIntent.putExtra("edit", false);
                            workrecordIntent.putExtra("clientno", saleOppDetail.crmno);
                            workrecordIntent.putExtra("clientname", saleOppDetail.clientcompanyname);
                            workrecordIntent.putExtra("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
                            workrecordIntent.putExtra("projectname", saleOppDetail.projectname);
                            // The attribute string and the period id/name pair, split by SplitUtil
                            // from periodpromotion, prefill the work-record form.
                            workrecordIntent.putExtra("attribute", "0|" + "我的客户");
                            workrecordIntent.putExtra("periodno", SplitUtil.getIdBy1(saleOppDetail.periodpromotion));
                            workrecordIntent.putExtra("periodname",SplitUtil.getNameBy1(saleOppDetail.periodpromotion));
                            startActivity(workrecordIntent);
                        } else if (items.get(index).no.equals("xjlxr")) {//新增联系人
                            fresh = true;
                            showAddContactsPop();
                        } else if (items.get(index).no.equals("dclxr")) {//导出联系人
                            // Export starts for result with code 0, so an OK result from it is
                            // handled by the contact-binding branch of onActivityResult.
                            Intent contacts = new Intent(SaleOppDetailActivity.this, CRMContacts2LocalActivity.class);
                            contacts.putParcelableArrayListExtra("CRMContactItems", rows_contact_all);
                            startActivityForResult(contacts, 0);
                        } else if (items.get(index).no.equals("drlxr")) {//导入联系人
                            drlxr();
                        } else if (items.get(index).no.equals("sq")) {//授权给他人
                            // Opens the person picker with type 2 and request code 1. Its result
                            // triggers authorizeSaleOpportunityToOthers.
                            Intent intent = new Intent();
                            intent.setClass(SaleOppDetailActivity.this,SelectPersonActivity.class);
                            intent.putExtra("type",2);
                            intent.putExtra("title","指定授权人员");
                            startActivityForResult(intent,1);
                        }
                    }
                });
    }

    /**
     * Opens manual contact creation linked to this client and opportunity. fresh makes the return
     * trip reload the contact list.
     */
    private void xjlxr () {
        fresh = true;
        Intent intent0 = new Intent(SaleOppDetailActivity.this, ContactAddActivity.class);
        intent0.putExtra("clientno", saleOppDetail.crmno);
        intent0.putExtra("clientname", saleOppDetail.clientcompanyname);
        intent0.putExtra("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
        intent0.putExtra("attribute", "0|" + "我的客户");
        startActivity(intent0);
    }
    /**
     * Opens ShareUnifyActivity with type 1 and the client and opportunity numbers. fresh is set so
     * the detail reloads on return.
     */
    private void drlxr () {
        fresh = true;
        Intent intent1 = new Intent(SaleOppDetailActivity.this, ShareUnifyActivity.class);
        intent1.putExtra("crmno", saleOppDetail.crmno);
        intent1.putExtra("clientcompanyname", saleOppDetail.clientcompanyname);
        intent1.putExtra("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
        intent1.putExtra("type", 1);
        startActivity(intent1);
    }

    /**
     * Offers three ways to add a contact, anchored at the header. Position 0 selects from existing
     * client contacts, 1 creates one by hand, and 2 imports.
     */
    private void showAddContactsPop () {
        String[] str_addaccount = {"从客户中选择", "手动创建", "通讯录导入"};
        BottomPopupWindow mBottomPopupWindow = new BottomPopupWindow();
        mBottomPopupWindow.showPopupWindow(this, mHeaderLayout, "新建联系人", str_addaccount, new  BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    // Uses request code 0, so the returned "Contacts" list goes to
                    // bindingUsersToSaleOpportunity.
                    Intent intent0 = new Intent(SaleOppDetailActivity.this, ContactSelectActivity.class);
                    intent0.putExtra("crmno", saleOppDetail.crmno);
                    startActivityForResult(intent0, 0);
                } else if (position == 1) {
                    xjlxr();
                } else if (position == 2) {
                    drlxr();
                }

            }
        });
    }

    /**
     * Fetches only the newest work record together with the total count. The section shows one
     * record plus a count label.
     */
    private void getWordRecordFromService() {
        // Cancels a failure toast still on screen from an earlier call, so repeated failures do
        // not queue several toasts.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("no",saleOppDetail.saleopportunitiesno);
        params.addBodyParameter("authority", ""+authority);
        // Page 1 with limit 1 returns a single row, and the "total" field still carries the full
        // count. Type "2" and authority are sent as fixed filters.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("type", "2");
        HttpRequestLog.e("000",app.getUrl("getWorkRecord"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("getWorkRecord"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "getWorkRecord = " + responseInfo.result);
                        parseWordRecordResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The toast is kept in myToast so that the next call can cancel it.
                        myToast = Toast.makeText(SaleOppDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * An empty response is ignored entirely. Otherwise updateWorkrecordUI runs after the try block
     * even when parsing fails part way, showing whatever the fields hold at that moment.
     */
    private void parseWordRecordResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing "total" yields an empty string, parseInt throws, and workRecordNum
                // keeps its previous value. This happens before any row is read.
                workRecordNum = Integer.parseInt(json.optString("total"));
                // optJSONArray returns null when "rows" is absent. The length call then throws,
                // which the catch handles.
                JSONArray JSONArrayItem = json.optJSONArray("rows");
                if (JSONArrayItem.length() > 0) {   //只显示最新的一条行动汇报
                    JSONObject jsonObj = JSONArrayItem.getJSONObject(0);
                    workRecordItem.crmno = jsonObj.optString("crmno");
                    workRecordItem.clientcompanyname = jsonObj.optString("clientcompanyname");
                    workRecordItem.recordno = jsonObj.optString("recordno");
                    workRecordItem.recordtime = jsonObj.optString("recordtime");
                    workRecordItem.recordcontent = jsonObj.optString("recordcontent");
                    workRecordItem.status = jsonObj.optString("status");
                    workRecordItem.commentnum = jsonObj.optString("commentnum");
                    workRecordItem.recordcreatorid = jsonObj.optString("recordcreatorid");
                    workRecordItem.recordcreator = jsonObj.optString("recordcreator");
                    workRecordItem.location = jsonObj.optString("location");
                    workRecordItem.recordcst = jsonObj.optString("recordcst");
                    workRecordItem.attachments = jsonObj.optString("attachments");
                    // getJSONArray throws when attachments is not an array. Fields set above it
                    // are already updated; saleopportunitiesno and projectname below it are not.
                    workRecordItem.attachment_rows = FileParseUtil.parseJsonToFileList(jsonObj.getJSONArray("attachments"));
                    workRecordItem.saleopportunitiesno = jsonObj.optString("saleopportunitiesno");
                    workRecordItem.projectname = jsonObj.optString("projectname");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the try so the panel and label are redrawn even after a partial parse.
            updateWorkrecordUI();
        }
    }

    /**
     * Visibility follows workRecordNum: a total of 0 hides the section and any other total shows
     * it. The panel itself is always refilled from workRecordItem.
     */
    private void updateWorkrecordUI() {
        //workRecordNum为0时隐藏行动汇报区域，否则显示最新的一条行动汇报
        saleopp_detail_workrecord.setVisibility(workRecordNum == 0 ? View.GONE : View.VISIBLE);
        saleopp_detail_workrecord_label.setText("行动汇报(" + workRecordNum + ")");
        // The avatar lookup has its own try so that a failed lookup leaves the icon as it was and
        // still lets the text fields below be filled.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(workRecordItem.recordcreatorid);
            UserService.displayAvatar(tempUser, workrecord_recordcreator_icon);

        } catch (Exception e) {
            e.printStackTrace();
        }
        workrecord_recordcreator.setText(workRecordItem.recordcreator); //记录人
        workrecord_depart.setText(workRecordItem.recordcst);            //机构
        workrecord_status.setText(SplitUtil.getNameBy1(workRecordItem.status));          //状态
        workrecord_recordtime.setText(DateUtil.getDateForMinute(workRecordItem.recordtime));      //日期
        workrecord_recordcontent.setText(workRecordItem.recordcontent); //拜访主题
        workrecord_address.setText(workRecordItem.location);            //地点
        workrecord_commentnum.setText(workRecordItem.commentnum);       //评论数量
        // A new thumbnail adapter is bound to the grid on each update and then given the
        // attachment list parsed from the record.
        workRecordSurveyAdapter = new AttachmentThumbnailAdapter(this, workrecord_attachment_gridview, false);
        workrecord_attachment_gridview.setAdapter(workRecordSurveyAdapter);
        workRecordSurveyAdapter.setList(workRecordItem.attachment_rows);
    }

    /**
     * Every contact from the last detail load. It feeds the contact list screen and the export
     * screen, while rows_contact holds only the first two.
     */
    private ArrayList<CRMContactItem> rows_contact_all = new ArrayList<>();
    /**
     * Sends the chosen user ids for this opportunity. Success is judged by whether the raw
     * response text contains "success"; nothing is reloaded afterward.
     */
    private void authorizeSaleOpportunityToOthers() {
        showProgressDialog("正在授权……");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
        // UserUtil.getUserid turns the id list returned by SelectPersonActivity into the parameter
        // value.
        params.addBodyParameter("userids", UserUtil.getUserid(selectuserid));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("authorizeSaleOpportunityToOthers"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        if(responseInfo.result.contains("success")){
                            Toast.makeText(SaleOppDetailActivity.this,"授权成功",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(SaleOppDetailActivity.this,"授权失败",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Toast.makeText(SaleOppDetailActivity.this, R.string.request_failed,Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Filled from the person picker's result in onActivityResult just before the authorize request
     * reads it.
     */
    private ArrayList<String> selectuserid = new ArrayList<>();
    private ArrayList<String> selectusername = new ArrayList<>();
    /**
     * Filled from the "Contacts" extra of a request-code-0 result. A fresh list replaces it on
     * each result.
     */
    ArrayList<CRMContactItem> selectContacts = new ArrayList<>();

    /**
     * Posts the selected contacts' numbers as userids. On success it reloads both detail and work
     * record through getNetData, which refreshes the contact list and its count.
     */
    private void bindingUsersToSaleOpportunity () {
        showProgressDialog("正在关联联系人……");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("saleopportunitiesno", saleOppDetail.saleopportunitiesno);
        // The contacts are joined into one comma-separated string of contactno values.
        params.addBodyParameter("userids", getUseridFromCrmcontact(selectContacts));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl("bindingUsersToSaleOpportunity"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // As in the authorize call, success is detected by a substring check on
                        // the raw response instead of parsing the JSON.
                        if(responseInfo.result.contains("success")){
                            Toast.makeText(SaleOppDetailActivity.this,"关联联系人成功",Toast.LENGTH_SHORT).show();
                            getNetData();
                        }else{
                            Toast.makeText(SaleOppDetailActivity.this,"关联联系人失败",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Toast.makeText(SaleOppDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Joins each item's contactno with commas, in list order. For contacts numbered c1, c2 and c3
     * it returns "c1,c2,c3". An empty list returns "". Duplicates are kept as they appear.
     */
    public String getUseridFromCrmcontact (ArrayList<CRMContactItem> crmContactItems) {
        String userids = "";
        for (int i = 0; i < crmContactItems.size(); i++) {
            // The first element is assigned without a leading comma; each later one is appended
            // with ",", so the string never starts or ends with a separator.
            if (i == 0) {
                userids = crmContactItems.get(0).contactno;
            } else {
                userids += ("," + crmContactItems.get(i).contactno);
            }
        }
        return userids;
    }

}
