/*
 * Creates a new CRM customer, or edits an existing one, from a form of company fields, a list of
 * contact rows and a set of photos. onCreate builds the views and loads option lists from the
 * server. initIntent then takes one of three starting paths: a scanned business card is checked
 * against existing companies, a passed CRMDetail is loaded for editing, or imported contacts are
 * added and a location fix is started. Each picker is launched with startActivityForResult;
 * onActivityResult writes the chosen display text into a TextView and the chosen code into a
 * matching no_* field. Saving validates the form, posts everything to addClient with the contacts
 * as a JSON array, then uploads photos before the activity finishes.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.CRMDetail;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.businesstrip.CitySelectActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;
import net.telvonix.yygk.util.SelectForeignActivity;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.entity.TwoInfo1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增客户
 */
public class CustomerAddActicity extends BaseActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener,AbstractSpinerAdapter.IOnItemSelectListener{

    /**
     * One drop-down shared by the customer-nature field and every contact's position field.
     * onItemClick tells the two uses apart by the id of the view passed to it.
     */
    private SpinerPopWindow spinerPopWindow;
    private HeaderLayout headerLayout;
    private ScrollView sv;
    private TextView text_gsmc;// 公司名称
    private TextView text_bzwz;// 标注位置
    private TextView text_xxdz;// 详细地址
    private TextView text_lxdh;// 联系电话
    private TextView text_hydl;// 行业大类
    private TextView text_hyxl;// 行业细类
    private TextView text_khlb;// 客户类别
    private TextView text_khxz;// 客户性质
    private TextView text_ssqy;// 所属区域
    private TextView text_khly;// 客户来源
    private TextView text_khfl;// 客户分类
    private TextView text_khyx;// 客户邮箱
    private TextView text_khcz;// 客户传真
    private TextView text_khwz;// 客户网站
    private TextView text_khbz;// 客户备注
    private LinearLayout ll_more_info;
    private ImageView expand_bar_img;
    private TextView expand_bar_tv;
    private LinearLayout contact_list;// 联系人列表
    private ImageLayout imageLayout;// 照片管理
    /**
     * Shows the company-name match state. Its exact text "完全匹配" is read back by CompanyNameFocuser
     * and by checkParamer, so a customer whose name fully matches an existing one cannot be saved.
     */
    private TextView info;

    /**
     * Attached to text_gsmc in initView. The watcher runs a remote name search on each text
     * change, and the focuser reacts when the field loses focus.
     */
    private CompanyNameFocuser companyNameFocuser;
    private CompanyNameWatcher companyNameWatcher;

    /**
     * Request codes passed to startActivityForResult. onActivityResult matches on them only after
     * imageLayout has already been given the same result.
     */
    private final int REQUEST_HYDL = 1;// 行业大类
    private final int REQUEST_HYXL = 2;// 行业细类
    private final int REQUEST_HYLL = 3;
    private final int REQUEST_KHLY = 4;// 客户来源
    private final int REQUEST_KHFL = 5;// 客户分类
    private final int REQUEST_SSQY = 6;// 所属区域
    private final int REQUEST_GSMC = 7;// 公司名称
    private final int REQUEST_BZWZ = 8;// 标注位置
    private final int REQUEST_KHLB = 9;// 客户类别

    /**
     * These fields hold server codes for the selected options, and initParamer sends them next to
     * the text fields. They stay null until something is chosen or an edit loads them. no_gsmc
     * holds the crmno of a fully matched company found by searchCompanyName.
     */
    private String no_hydl; // 行业大类No
    private String no_hyxl; // 行业小类No
    private String no_khlb; // 客户类别No
    private String no_ssqy; // 所属区域No
    private String no_khly; // 客户来源No
    private String no_khfl; // 客户分类
    private String no_khxz; // 客户性质
    private String no_gsmc; // 公司名称No
    /**
     * Created only by initBDClient, so it stays null when editing an existing customer; onDestroy
     * checks for null before stopping it.
     */
    private LocationClient mLocClient;// 百度地图客户端
    /**
     * Created in initEditData for one reverse-geocode request at a time. Any earlier instance is
     * destroyed before it is replaced, and onDestroy releases the last one.
     */
    private GeoCoder mSearch;// 反地理编码
    /**
     * Empty or null for a new customer, in which case initParamer sends "". It is taken from
     * crmDetail when editing.
     */
    private String crmno; // 客户编号
    /**
     * Null means a new customer. uploadImage uses this to decide whether to return to
     * CRMHomeActivity or simply close.
     */
    private CRMDetail crmDetail; // 客户详情,编辑客户时使用

    private ArrayList<CRMContactItem> contactItems;// 联系人列表
    /**
     * Attachments already stored for the customer being edited. uploadImage reads it to decide
     * whether a photo upload step is needed even when no local pictures remain.
     */
    private ArrayList<EventSurveyEntity> docs;// 与客户相关文档

    /**
     * 枚举 string 客户性质 string 联系人职务
     */
    private ArrayList<TwoInfo1> list_khxz = new ArrayList<TwoInfo1>();
    /**
     * Paired lists filled by initData: the _str list supplies the labels shown in a popup, and the
     * TwoInfo1 list at the same index supplies key and value. onItemClick indexes the TwoInfo1
     * list by popup position, so both lists must keep the same order and length.
     */
    private ArrayList<TwoInfo1> list_lxrzw = new ArrayList<TwoInfo1>();
    private ArrayList<String> list_khxz_str = new ArrayList<String>();
    private ArrayList<String> list_lxrzw_str = new ArrayList<String>();

    /**
     * Paired lists that back the two bottom popups in each contact row. Picking index i shows
     * list_*_str.get(i) and stores list_*.get(i).value as the view tag.
     */
    private ArrayList<TwoInfo1> list_qy = new ArrayList<TwoInfo1>();
    private ArrayList<String> list_qy_str = new ArrayList<String>();

    private ArrayList<TwoInfo1> list_jccd = new ArrayList<TwoInfo1>();
    private ArrayList<String> list_jccd_str = new ArrayList<String>();

    /**
     * Views that initView wires to this activity's onClick.
     */
    private int[] clickIds = {R.id.info, R.id.location, R.id.rl_hydl,
            R.id.rl_hyxl, R.id.rl_khxz, R.id.rl_ssqy, R.id.rl_khly,
            R.id.rl_khfl,R.id.rl_khlb,R.id.rl_tjlxr};

    /**
     * Views inside every contact row. Their tag holds the row's current index in contact_list,
     * which deleteContactItem and choseKhzw use to find the row.
     */
    private int[] contactIds = {R.id.text_delete, R.id.rl_khzw};

    /**
     * initView must run before initIntent because the intent paths write straight into the views.
     * initData only starts an asynchronous request, so the option lists may still be empty when
     * initIntent runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        initView();
        initData();
        initIntent();
    }


    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(R.string.add_new_customer);
        headerLayout.setRightText("保存");
        headerLayout.isShowRightText(true);
        // The save text is hidden while a save request is in flight and shown again on failure,
        // which stops repeated submissions.
        headerLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                saveCustomerInfo();
            }
        });

        sv = (ScrollView) findViewById(R.id.sv);
        text_gsmc = (TextView) findViewById(R.id.text_gsmc);
        text_bzwz = (TextView) findViewById(R.id.text_bzwz);
        text_xxdz = (TextView) findViewById(R.id.text_xxdz);
        text_lxdh = (TextView) findViewById(R.id.text_lxdh);
        text_hydl = (TextView) findViewById(R.id.text_hydl);
        text_hyxl = (TextView) findViewById(R.id.text_hyxl);
        text_khlb = (TextView) findViewById(R.id.text_khlb);
        text_khxz = (TextView) findViewById(R.id.text_khxz);
        text_ssqy = (TextView) findViewById(R.id.text_ssqy);
        text_khly = (TextView) findViewById(R.id.text_khly);
        text_khfl = (TextView) findViewById(R.id.text_khfl);
        text_khyx = (TextView) findViewById(R.id.text_khyx);
        text_khcz = (TextView) findViewById(R.id.text_khcz);
        text_khwz = (TextView) findViewById(R.id.text_khwz);
        text_khbz = (TextView) findViewById(R.id.text_khbz);

        ll_more_info = (LinearLayout) findViewById(R.id.ll_more_info);
        RelativeLayout expand_bar_lnr = (RelativeLayout) findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView) findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView) findViewById(R.id.expand_bar_tv);

        contact_list = (LinearLayout) findViewById(R.id.contact_list);
        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);

        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }

        info = (TextView) findViewById(R.id.info);

        // The watcher is added before any intent path sets text, so filling text_gsmc from a card
        // or a CRMDetail also triggers a name search.
        companyNameWatcher = new CompanyNameWatcher();
        companyNameFocuser = new CompanyNameFocuser();

        text_gsmc.addTextChangedListener(companyNameWatcher);
        text_gsmc.setOnFocusChangeListener(companyNameFocuser);

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblfields",
                "CRMZJTYPMST@@CRMZJ_TYP,CRMLINKMENMST@@CLIKM_NZW,CRMLINKMENMST@@CRM_AREA,CRMLINKMENMST@@CLIKM_JCCD");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    JsonParseUtil.parseToCrmmzjTyp(result,
                            list_khxz, list_khxz_str, list_lxrzw, list_lxrzw_str);
                    JsonParseUtil.parseToCrmqyJccd(result,
                            list_qy, list_qy_str, list_jccd, list_jccd_str);
                }
                closeProgressDialog();
            }
        }.post("getFieldOption", params);
    }

    /**
     * 初始化百度定位客户端并开始定位
     */
    private void initBDClient() {
        // Requests GPS, bd09ll coordinates and an address, polling every 1000 ms.
        // MyLocationListenner stops the client once an address arrives, so in effect this is a
        // single fix that is retried each second until it succeeds.
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * A card with a non-empty organization goes to a server check first, and customCheckResult
     * later decides whether to fill the form. Otherwise a CRMDetail extra means edit mode. With
     * neither, this is a plain new customer.
     */
    private void initIntent() {
        CardInfoBean bean = (CardInfoBean) getIntent().getSerializableExtra(
                "CardInfoBean");
        if (bean != null && !TextUtils.isEmpty(bean.organization)) {
            searchCompanyName(bean.organization, true, bean.formatted_name,
                    bean.telephone);
        } else {
            crmDetail = (CRMDetail) getIntent().getSerializableExtra(
                    "CRMDetail");
            if (crmDetail != null) {
                // edit and oldCompanyName let CompanyNameWatcher skip the search when the edited
                // name is set back to its original value.
                edit = true;
                oldCompanyName = crmDetail.clientcompanyname;
                // Passing false leaves contactItems empty, so no contact rows are built and
                // rl_tjlxr is hidden; in this path only company fields and photos are edited.
                initEditData(false);
            } else {
                // Imported contacts are added before location starts, so the form shows them
                // straight away.
                initImportContact(); // 从导入页面导入
                initBDClient();//非crm详情页进入的初始化
            }
        }
    }

    /**
     * 是否编辑
     */
    private boolean edit = false;
    private String oldCompanyName="";

    /**
     * Fills every field and its code from crmDetail. When isShowContact is true, contact rows are
     * built from crmDetail.contacts, and each row's contactno tag marks it as an existing contact
     * for initParamer.
     */
    private void initEditData(boolean isShowContact) {
        contactItems = new ArrayList<CRMContactItem>();
        findViewById(R.id.rl_tjlxr).setVisibility(View.GONE);
        text_gsmc.setEnabled(true);
        if(isShowContact){
            contactItems = JsonParseUtil.parseToContacts(crmDetail.contacts);
        }
        docs = JsonParseUtil.parseToDocBeans(crmDetail.attachments);
        crmno = crmDetail.crmno;
        headerLayout.showTitle("客户编辑");
        text_gsmc.setText(crmDetail.clientcompanyname);
        no_gsmc = crmDetail.clientcategoryno;
        text_xxdz.setText(crmDetail.clientaddress);
        text_lxdh.setText(crmDetail.clientphone);
        text_hydl.setText(crmDetail.majorindustry);
        no_hydl = crmDetail.majorindustryno;
        text_hyxl.setText(crmDetail.smallindustry);
        no_hyxl = crmDetail.smallindustryno;
        text_khlb.setText(crmDetail.clienttype);
        no_khlb = crmDetail.clienttypeno;
        text_khxz.setText(crmDetail.clientnature);
        no_khxz = crmDetail.clientnatureno;
        text_ssqy.setText(crmDetail.clientarea);
        no_ssqy = crmDetail.clientareano;
        text_khly.setText(crmDetail.clientfrom);
        no_khly = crmDetail.clientfromno;
        text_khfl.setText(crmDetail.clientcategory);
        no_khfl = crmDetail.clientcategoryno;
        text_khyx.setText(crmDetail.email);
        text_khcz.setText(crmDetail.fax);
        text_khwz.setText(crmDetail.website);
        text_khbz.setText(crmDetail.description);
        // Existing attachments are handed to the photo view and are also kept in docs for the
        // upload decision in uploadImage.
        imageLayout.setPathsOfNetFile(docs);
        for (CRMContactItem item : contactItems) {
            addNewContact(item.contactno, item.name, item.phone, item.sex,
                    item.landline, item.department, item.position, item.email, item.cardtime);
        }

        scrollToTop();
        /**
         * 需要GEO反向编码得到地址
         */
        if(!TextUtils.isEmpty(crmDetail.clientlatlong)&&!crmDetail.clientlatlong.trim().equals("0|0")){
            String latlong[] = crmDetail.clientlatlong.split("\\|");
            lastBdLocation = new BDLocation();
            try{
                lastBdLocation.setLatitude(Double.valueOf(latlong[0]));
                lastBdLocation.setLongitude(Double.valueOf(latlong[1]));
            }catch (Exception e){
                e.printStackTrace();
                lastBdLocation.setLatitude(0);
                lastBdLocation.setLongitude(0);
            }
            LatLng latLng = new LatLng(lastBdLocation.getLatitude(),lastBdLocation.getLongitude());
            // The result arrives in onGetReverseGeoCodeResult, which fills text_bzwz.
            // lastBdLocation keeps the coordinates, so saving without picking again resends the
            // same clientlatlong.
            if (mSearch != null)
                mSearch.destroy();
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    private ArrayList<String> getPathsFromFile(ArrayList<EventSurveyEntity> docs) {
        ArrayList<String> result = new ArrayList<String>();
        for (EventSurveyEntity d : docs) {
            result.add("fileno:" + d.fileno);
        }
        return result;
    }

    /**
     * 填充名片扫描得到的数据
     */
    private void initScanData(boolean isExist) {
        // With isExist false, the company fields are filled from the card. In every case the
        // card's name, mobile and zuoji2 become one new contact row with no contact number, and a
        // captured card image named in "fileName" is added to the photos.
        CardInfoBean bean = (CardInfoBean) getIntent().getSerializableExtra(
                "CardInfoBean");
        if (bean != null) {
            if (!isExist) {
                text_gsmc.setText(bean.organization);
                text_xxdz.setText(bean.label);
                text_khyx.setText(bean.email);
                text_khwz.setText(bean.url);
                text_lxdh.setText(bean.zuoji1);
            }
            addNewContact(null, bean.formatted_name, bean.telephone, null,
                    bean.zuoji2, null, null, null, null);
        }
        String fileName = getIntent().getStringExtra("fileName");
        if (fileName != null) {
            imageLayout.addPicturePath(fileName);
        }
    }

    /**
     * from import page
     */
    private void initImportContact() {
        // Only name and phone are carried over. These rows have no tag, so initParamer sends them
        // as new contacts (type "1").
        ArrayList<CRMContactItem> crmContactItems = getIntent()
                .getParcelableArrayListExtra("reslutUsers");
        if (crmContactItems != null) {
            for (CRMContactItem crmContactItem : crmContactItems) {
                addNewContact(null, crmContactItem.name, crmContactItem.phone,
                        null, null, null, null, null, null);
            }
        }
    }

    /**
     * A matched company goes to a dialog offering a new contact or the customer's details. No
     * match fills the form from the card and starts a location fix for the new customer.
     */
    private void customCheckResult(boolean isExist, boolean isContactExist, String crmno, String name, String attribute) {
        if (isExist) {
            alertAddNewContact(isContactExist, crmno, name, attribute);
        } else {
            initScanData(false);
            initBDClient();//扫描添加的地址
        }
    }

    private void getCustomerFromService(String crmno) {
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("crmno", crmno);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    crmDetail = JsonParseUtil.parseToCRMDetail(result);
                    initEditData(true);
                    if (SplitUtil.getIdBy1(crmDetail.attribute).equals("3")) {
                        setAllViewLock();
                    }
                    initScanData(true);
                }
                closeProgressDialog();
            }
        }.post("getCRMDetail", params);
    }


    private void setAllViewLock() {
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(null);
        }
        View rl_tjlxr = findViewById(R.id.rl_tjlxr);
        rl_tjlxr.setVisibility(View.VISIBLE);
        rl_tjlxr.setOnClickListener(this);
        text_gsmc.setEnabled(false);
        text_xxdz.setEnabled(false);
        text_lxdh.setEnabled(false);
        text_khyx.setEnabled(false);
        text_khcz.setEnabled(false);
        text_khwz.setEnabled(false);
        text_khbz.setEnabled(false);
        text_khly.setHint(null);
        text_khfl.setHint(null);
        text_khyx.setHint(null);
        text_khcz.setHint(null);
        text_khwz.setHint(null);
        text_khbz.setHint(null);

        int childCount = contact_list.getChildCount();
        int textIds[] = {R.id.text_khxm, R.id.text_khsj, R.id.text_khzj, R.id.text_khbm, R.id.text_khyx};
        int clickIds[] = {R.id.text_khzw};
        int checkIds[] = {R.id.male, R.id.female};
        for (int i = 0; i < childCount; i++) {
            View childView = contact_list.getChildAt(i);
            for (int id : textIds) {
                ((TextView) childView.findViewById(id)).setEnabled(false);
            }
            for (int id : clickIds) {
                childView.findViewById(id).setOnClickListener(null);
            }
            for (int id : checkIds) {
                ((RadioButton) childView.findViewById(id)).setClickable(false);
            }
            childView.findViewById(R.id.text_delete).setVisibility(View.GONE);
        }
    }

    /**
     * Contact rows reuse the same view ids, so for text_delete and rl_khzw the row is identified
     * by the view's index tag rather than by its id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info:
                choseGsmc();
                break;
            case R.id.location:
                choseBzwz();
                break;
            case R.id.rl_hydl:
                chose("选择行业大类", "getMajorIndustryList", REQUEST_HYDL, false);
                break;
            case R.id.rl_hyxl:
                // The subcategory picker is the only one flagged, because it needs the major
                // industry code; chose refuses to open it without one.
                chose("选择行业小类", "getSmallIndustryList", REQUEST_HYXL, true);
                break;
            case R.id.rl_khlb:
                chose("选择客户类别", "getClientType", REQUEST_KHLB, false);
                break;
            case R.id.rl_khxz:
                choseKhxz();
                break;
            case R.id.rl_ssqy:
                choseSsqy();
                break;
            case R.id.rl_khly:
                chose("选择客户来源", "getClientFromList", REQUEST_KHLY, false);
                break;
            case R.id.rl_khfl:
                chose("选择客户分类", "getClientCategoryList", REQUEST_KHFL, false);
                break;
            case R.id.rl_tjlxr:
                // Adds an empty row. The scroll is posted so that it runs after the new row is
                // laid out.
                addNewContact(null, null, null, null, null, null, null, null, null);
                scrollToBottom();
                break;
            case R.id.text_delete:
                // Deletion waits for confirmation. The clicked view is kept so that its index tag
                // still names the right row when the dialog's button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("提示");
                builder.setMessage("确认删除此联系人");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deleteContactItem(view);
                            }
                        });
                builder.create().show();
                break;
            case R.id.rl_khzw:
                choseKhzw(view);
                break;
            // Toggles the extra-info section and switches the arrow image and label to match its
            // new state.
            case R.id.expand_bar_lnr:
                if (ll_more_info.getVisibility() == View.VISIBLE) {
                    ll_more_info.setVisibility(View.GONE);
                    expand_bar_img
                            .setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("更多信息");
                } else {
                    ll_more_info.setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its code or status, goes to the photo view first, because photo
        // capture and selection also return here.
        imageLayout.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case REQUEST_HYDL: // 行业大类
                    // Choosing a major industry clears the subcategory, since subcategory codes
                    // are fetched per majorindustryno and the old one may not belong to the new
                    // category.
                    no_hydl = bundle.getString("no");
                    text_hydl.setText(bundle.getString("name"));
                    no_hyxl = null;
                    text_hyxl.setText(null);
                    break;
                case REQUEST_HYXL: // 小类
                    no_hyxl = bundle.getString("no");
                    text_hyxl.setText(bundle.getString("name"));
                    break;
                case REQUEST_KHLY: // 来源
                    no_khly = bundle.getString("no");
                    text_khly.setText(bundle.getString("name"));
                    break;
                case REQUEST_KHFL: // 分类
                    no_khfl = bundle.getString("no");
                    text_khfl.setText(bundle.getString("name"));
                    break;
                case REQUEST_SSQY: // 所属区域
                    text_ssqy.setText(bundle.getString("selectaddress"));
                    no_ssqy = bundle.getString("selectaddressno");
                    // The area picker joins its codes with '@', and the value is stored with '|'
                    // instead, so "11@1101" becomes "11|1101".
                    no_ssqy = no_ssqy.replace("@", "|");
                    break;
                case REQUEST_GSMC: // 公司名称
                    no_gsmc = bundle.getString("no");
                    text_gsmc.setText(bundle.getString("name"));
                    break;
                case REQUEST_BZWZ:
                    // Coordinates from the map picker replace any earlier fix. The picked place is
                    // copied into the detailed address only when that field is empty, so an
                    // address the user typed is kept.
                    if (lastBdLocation == null) {
                        lastBdLocation = new BDLocation();
                    }
                    lastBdLocation.setLatitude(bundle.getDouble("latitude"));
                    lastBdLocation.setLongitude(bundle.getDouble("longitude"));
                    text_bzwz.setText(bundle.getString("place"));
                    if(TextUtils.isEmpty(text_xxdz.getText().toString())){
                        text_xxdz.setText(bundle.getString("place"));
                    }
                    break;
                case REQUEST_KHLB:// 客户类别
                    no_khlb = bundle.getString("no");
                    text_khlb.setText(bundle.getString("name"));
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases the location client and the geocoder if they were created, so no callbacks reach a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null)
            mLocClient.stop();
        if (mSearch != null)
            mSearch.destroy();
    }

    // 实现BDLocationListener接口
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 定位SDK监听函数
     */
    class MyLocationListenner implements BDLocationListener {
        /**
         * Called once per scan period until the client is stopped. A location type of 62 stops
         * scanning and offers the app settings screen. A fix that includes an address is stored
         * and shown, and scanning stops. Anything else leaves the client polling.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            if (location.getLocType() == 62) {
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
            } else if (location.hasAddr()) {
                mLocClient.stop();
                lastBdLocation = location;
                text_bzwz.setText(location.getAddrStr());
            }
        }
    }

    /**
     * Source of clientlatlong in initParamer; null there means "0|0" is sent. It is set by a
     * location fix with an address, by the map picker, or from the stored coordinates when
     * editing.
     */
    private BDLocation lastBdLocation = null;

    @Override
    // 反地理位置编码结果回调函数
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Only reverse-geocode requests are made, from initEditData, and their address fills the
        // marked-position text.
        text_bzwz.setText(result.getAddress());
    }

    /**
     * Left empty because forward geocoding is never requested.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {

    }

    class CompanyNameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // While editing, text equal to the original name hides the match label, since the
            // customer will naturally match itself. Any other text, including an empty string,
            // sends a search on every keystroke.
            if (edit && s.toString().equals(oldCompanyName)) {
                info.setVisibility(View.INVISIBLE);
                info.setText(null);
            } else {
                searchCompanyName(s.toString(), false, "", "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class CompanyNameFocuser implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Leaving the name field while it shows a full match offers a dialog that leads to the
            // company list.
            if (!hasFocus && "完全匹配".equals(info.getText().toString())) {
                showCompanyNameExistDialog();
            }
        }
    }

    /**
     * 添加新的联系人信息
     */
    private void addNewContact(String contactNo, String name, String phone,
                               String sex, String landline, String department, String position,
                               String email,String time) {
        // Each row's tag holds contactNo, which is null for contacts that do not exist yet. Fields
        // are filled only when non-empty. Sex "男" checks male, any other non-empty value checks
        // female, and an empty value leaves both unchecked, which checkParamer rejects.
        View view = LayoutInflater.from(ctx).inflate(R.layout.crm_contact_item, null);
        TextView label_contact = (TextView) view.findViewById(R.id.label_contact);
        RelativeLayout timeRyt = (RelativeLayout) view.findViewById(R.id.rl_mphq);
        final TextView areaText = (TextView) view.findViewById(R.id.text_khqy);
        final TextView jccdText = (TextView) view.findViewById(R.id.text_jccd);
        final TextView cardtime = (TextView) view.findViewById(R.id.text_mphqsj);
        if (contactNo != null) {
            view.setTag(contactNo);
        }
        if (!TextUtils.isEmpty(name)) {
            ((TextView) view.findViewById(R.id.text_khxm)).setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            ((TextView) view.findViewById(R.id.text_khsj)).setText(phone);
        }

        if (!TextUtils.isEmpty(sex)) {
            if ("男".equals(sex)) {
                ((RadioButton) view.findViewById(R.id.male)).setChecked(true);
            } else {
                ((RadioButton) view.findViewById(R.id.female)).setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(landline)) {
            ((TextView) view.findViewById(R.id.text_khzj)).setText(landline);
        }
        if (!TextUtils.isEmpty(department)) {
            ((TextView) view.findViewById(R.id.text_khbm)).setText(department);
        }
        if (!TextUtils.isEmpty(position)) {
            ((TextView) view.findViewById(R.id.text_khzw)).setText(position);
        }
        if (!TextUtils.isEmpty(email)) {
            ((TextView) view.findViewById(R.id.text_khyx)).setText(email);
        }
        if (!TextUtils.isEmpty(time)) {
            cardtime.setText(time);
        }

        // The card-time row opens a date picker that writes into the row's own cardtime text;
        // initParamer later sends that text.
        timeRyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseView.pickDate(CustomerAddActicity.this, cardtime);
            }
        });

        // Each row captures its own areaText, so a choice only affects that row. The tag holds the
        // code and stays null until something is chosen, and initParamer then sends "".
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                bottomPopupWindow.showPopupWindow(mActivity, areaText, list_qy_str, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        areaText.setText(list_qy_str.get(i));
                        areaText.setTag(list_qy.get(i).value);
                    }
                });
            }
        });

        jccdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                bottomPopupWindow.showPopupWindow(mActivity, jccdText, list_jccd_str, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        jccdText.setText(list_jccd_str.get(i));
                        jccdText.setTag(list_jccd.get(i).value);
                    }
                });
            }
        });

        // Taken before addView, so the count equals the index the row is about to get. With two
        // rows already present, the new row is labelled 联系人(3) and its delete and position views
        // are tagged 2.
        label_contact.setText("联系人(" + (contact_list.getChildCount() + 1) + ")");
        for (int id : contactIds) {
            View item = view.findViewById(id);
            item.setOnClickListener(this);
            item.setTag((Integer) contact_list.getChildCount());
        }
        contact_list.addView(view);
    }

    /**
     * Posting to a Handler delays the scroll until the queued layout of newly added views has run.
     */
    private void scrollToBottom() {
        new Handler().post(new Runnable() {
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void scrollToTop() {
        new Handler().post(new Runnable() {
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Contact numbers of removed rows that existed on the server. initParamer appends each one as
     * a type "3" entry after the live rows.
     */
    private ArrayList<String> deleteContactNos = new ArrayList<String>();

    /**
     * 删除一个联系人
     */
    private void deleteContactItem(View view) {
        // The tag gives the row index. Only a row with a contact number is recorded for server
        // deletion; a new, unsaved row is simply removed.
        int index = (Integer) view.getTag();
        String contactNo = (String) contact_list.getChildAt(index).getTag();
        if (contactNo != null) {
            deleteContactNos.add(contactNo);
        }
        contact_list.removeViewAt(index);
        contact_list.invalidate();
        // Removal shifts later rows down, so every row's label and index tags are rewritten.
        // Deleting index 0 of three rows leaves the other two tagged 0 and 1 and labelled 联系人(1)
        // and 联系人(2).
        resetTag();
    }

    private void resetTag() {
        int mChildCount = contact_list.getChildCount();
        for (int i = 0; i < mChildCount; i++) {
            View view = contact_list.getChildAt(i);
            TextView label_contact = (TextView) view
                    .findViewById(R.id.label_contact);
            label_contact.setText("联系人(" + (i + 1) + ")");
            for (int id : contactIds) {
                View item = view.findViewById(id);
                item.setTag(i);
            }
        }
    }

    /**
     * 选择
     *
     * @param title          标题
     * @param service        请求方法名称
     * @param reqestcode     请求码
     * @param isHyxl 是否是行业小类
     */
    private void chose(String title, String service, int reqestcode,
                       boolean isHyxl) {
        // SelectForeignActivity receives the service name, request parameters (user, org, page
        // "1", limit "15") and a response mapping of "no" and "name". Those two keys come back as
        // extras that onActivityResult reads.
        Intent intent = new Intent();
        intent.setClass(this, SelectForeignActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("request_action", service);
        ArrayList<TwoInfo1> request_params = new ArrayList<TwoInfo1>();
        request_params.add(new TwoInfo1("userid", App.ctx.getUserId_2()));
        request_params.add(new TwoInfo1("orgno", App.ctx.getOrgNo()));
        request_params.add(new TwoInfo1("page", "1"));
        request_params.add(new TwoInfo1("limit", "15"));
        // Returning before startActivityForResult means no picker opens and nothing changes until
        // a major industry has been chosen.
        if (isHyxl) {
            if (no_hydl == null) {
                Toast.makeText(ctx, "请先填写行业大类", Toast.LENGTH_SHORT).show();
                return;
            }
            request_params.add(new TwoInfo1("majorindustryno", no_hydl));
        }

        intent.putExtra("rows", "rows");
        ArrayList<TwoInfo1> response_parms = new ArrayList<TwoInfo1>();
        response_parms.add(new TwoInfo1("no", "no"));
        response_parms.add(new TwoInfo1("name", "name"));
        intent.putParcelableArrayListExtra("response_params", response_parms);
        intent.putParcelableArrayListExtra("request_params", request_params);
        startActivityForResult(intent, reqestcode);
    }

    /**
     * 选择所属区域
     */
    private void choseSsqy() {
        Intent i = new Intent();
        i.setClass(this, CitySelectActivity.class);
        i.putExtra("title", "选择所属区域");
        startActivityForResult(i, REQUEST_SSQY);
    }

    /**
     * 选择客户性质
     */
    private void choseKhxz() {
        // The popup is given the field's width and opens beneath it. onItemClick then stores the
        // chosen key and value.
        spinerPopWindow.refreshData(list_khxz_str, 0);
        spinerPopWindow.setWidth(text_khxz.getWidth());
        spinerPopWindow.showAsDropDown(text_khxz);
    }

    /**
     * 选择公司名称
     */
    private void choseGsmc() {
        // The company list opens with the current name text, and a chosen company comes back under
        // REQUEST_GSMC.
        Intent intent = new Intent(ctx, CompanyListActivity.class);
        intent.putExtra("clientcompanyname", text_gsmc.getText().toString());
        startActivityForResult(intent, REQUEST_GSMC);
    }

    /**
     * 选择标注位置
     */
    private void choseBzwz() {
        // Seeds the map picker with the most specific data available: the last location with its
        // coordinates, otherwise the typed address, otherwise an empty place.
        Intent intent = new Intent(CustomerAddActicity.this,
                LocationChooseActivity_new.class);
        if (lastBdLocation != null) {
            intent.putExtra("place", lastBdLocation.getAddrStr());
            intent.putExtra("latitude", lastBdLocation.getLatitude());
            intent.putExtra("longitude", lastBdLocation.getLongitude());
        } else if (!TextUtils.isEmpty(text_xxdz.getText().toString())) {
            intent.putExtra("place", text_xxdz.getText().toString());
        } else {
            intent.putExtra("place", "");
        }
        startActivityForResult(intent, REQUEST_BZWZ);
    }

    /**
     * 选择联系人职务
     */
    private void choseKhzw(View view) {
        // The index tag finds the row's position field, and the popup is anchored to it.
        // onItemClick then writes the chosen position into the view it is given.
        int index = (Integer) view.getTag();
        TextView text_khzw = (TextView) contact_list.getChildAt(index)
                .findViewById(R.id.text_khzw);
        text_khzw.setTag(index);
        spinerPopWindow.refreshData(list_lxrzw_str, 0);
        spinerPopWindow.setWidth(text_khzw.getWidth());
        spinerPopWindow.showAsDropDown(text_khzw);
    }

    /**
     * 远程匹查公司名称信息
     */
    private void searchCompanyName(String companyName, final boolean isCardCheck,
                                   final String name, final String phone) {
        // limit "1" means rows holds at most the first match. A full match ("matchall" "1") shows
        // "完全匹配" and stores that company's crmno. Otherwise no_gsmc is cleared, and a positive
        // total shows a count; for example, total "3" shows 相似客户3个.
        RequestParams params = new RequestParams();
        params.addBodyParameter("clientcompanyname", companyName);
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    Log.e("result", result);
                    CompanyNameList tmp = JsonParseUtil.parseToCompanyNames(result);
                    if ("success".equals(tmp.result)) {
                        if ("1".equals(tmp.matchall)) {
                            info.setVisibility(View.VISIBLE);
                            info.setText("完全匹配");
                            no_gsmc = tmp.rows.get(0).crmno;
                            // Only the card path continues into the dialogs. When the server
                            // reports that the card's contact also matched, that contact is posted
                            // to the matched company as well.
                            if (isCardCheck) {
                                customCheckResult(true, tmp.contactMatch.equals("1"), no_gsmc, tmp.rows.get(0).clientcompanyname, tmp.rows.get(0).attribute);
                                if(tmp.contactMatch.equals("1")){
                                    saveContact(no_gsmc,name,phone);
                                }
                            }

                        } else {
                            if(Integer.valueOf(tmp.total)>0){
                                info.setVisibility(View.VISIBLE);
                                info.setText("相似客户" + tmp.total + "个");
                                no_gsmc = null;
                            }else{
                                info.setVisibility(View.INVISIBLE);
                                info.setText(null);
                                no_gsmc = null;
                            }
                            if (isCardCheck) {
                                customCheckResult(false, false, no_gsmc, "", "");
                            }
                        }
                    }
                } else {
                    // A failed search clears the match state. The card path then treats the
                    // company as new and fills the form from the card.
                    info.setVisibility(View.INVISIBLE);
                    info.setText(null);
                    no_gsmc = null;
                    if (isCardCheck) {
                        customCheckResult(false, false, no_gsmc, "", "");
                    }
                }
            }
        }.post("getCRMCompanyList", params, true);
    }

    @Override
    public void onItemClick(View view, int i) {
        // Customer nature stores both its label and its code. A contact position stores only the
        // label text, which initParamer later reads from the row.
        switch (view.getId()) {
            case R.id.text_khxz:
                text_khxz.setText(list_khxz.get(i).key);
                no_khxz = list_khxz.get(i).value;
                break;
            case R.id.text_khzw:
                ((TextView) view).setText(list_lxrzw.get(i).key);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转应用设置
     */
    private void turnToAppSettings() {
        // FLAG_ACTIVITY_NEW_TASK is added for both branches. From Gingerbread on, the app-details
        // settings action with a package URI is used; older releases open the settings component
        // by class name.
        Intent intent = new Intent();
        int version = Build.VERSION.SDK_INT;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (version >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Gives anonymous listeners, whose own this is not the activity, a way to reach the activity.
     */
    private Activity getActivity() {
        return CustomerAddActicity.this;
    }

    /**
     * 保存客户信息到远程服务器
     */
    private void saveCustomerInfo() {
        // Nothing is sent unless checkParamer passes. The parameters are built from the current
        // views at the moment of the tap, so later edits are not part of that request.
        if (checkParamer()) {
            showProgressDialog("正在加载数据...");
            RequestParams params = initParamer();
            headerLayout.isShowRightText(false);
            HttpUtils httpUtils = new HttpUtils(60000);
            HttpRequestLog.e("request", App.ctx.getUrl("addClient"), params);
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addClient"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(App.ctx, "网络连接错误", Toast.LENGTH_SHORT)
                                    .show();
                            headerLayout.isShowRightText(true);
                            closeProgressDialog();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("result", responseInfo.result);
                            closeProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result);
                                // The server returns the saved customer's crmno, and the photo
                                // upload attaches pictures to that number, which works for new and
                                // edited customers alike.
                                String ret = jsonObject.optString("result");
                                String crmno = jsonObject.optString("crmno");
                                // Photos are uploaded only after the customer record exists. The
                                // fresh flag set here tells the home client list to reload.
                                if ("success".equals(ret)) {
                                    uploadImage(crmno);
                                    CRMHomeClientFragment.fresh = true;
                                } else {
                                    headerLayout.isShowRightText(true);
                                    toast("保存失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                headerLayout.isShowRightText(true);
                            }
                        }
                    });
        }
    }

    /**
     * 验证参数
     */
    private boolean checkParamer() {
        // Checks run in a fixed order and only the first failure is reported: empty name, then a
        // full name match, then an empty address, then each contact row. Row messages count from
        // 1, so a missing name in the second row reports 第2项.
        if (TextUtils.isEmpty(text_gsmc.getText().toString())) {
            toast("客户名称未填写");
        } else if("完全匹配".equals(info.getText().toString())){
            toast("客户已存在");
        }else if (TextUtils.isEmpty(text_xxdz.getText().toString())) {
            toast("详细地址未填写");
        } else {
            int childCount = contact_list.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = contact_list.getChildAt(i);
                TextView text_khxm = (TextView) childView
                        .findViewById(R.id.text_khxm);
                if (TextUtils.isEmpty(text_khxm.getText())) {
                    toast("第" + (i + 1) + "项联系人姓名未填写");
                    return false;
                }
                TextView text_khsj = (TextView) childView
                        .findViewById(R.id.text_khsj);
                if (TextUtils.isEmpty(text_khsj.getText())) {
                    toast("第" + (i + 1) + "项联系人号码未填写");
                    return false;
                }
                RadioButton male = (RadioButton) childView.findViewById(R.id.male);
                RadioButton female = (RadioButton) childView.findViewById(R.id.female);
                if (!male.isChecked() && !female.isChecked()) {
                    toast("第" + (i + 1) + "项联系人性别未填写");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 组装保存客户的请求参数
     */
    private RequestParams initParamer() {
        // Starts from App's base parameters and adds every field. Codes that were never chosen are
        // sent as null values.
        RequestParams params = App.ctx.getParams_2();
        if (crmno == null) {
            crmno = "";
        }
        params.addBodyParameter("crmno", crmno);
        params.addBodyParameter("clientcompanyname", text_gsmc.getText()
                .toString());
        // Coordinates are joined as "lat|lng", so 31.23 and 121.47 give "31.23|121.47". "0|0" is
        // sent when no position exists.
        if (lastBdLocation != null) {
            params.addBodyParameter("clientlatlong", lastBdLocation.getLatitude() + "|" +
                    lastBdLocation.getLongitude());
        } else {
            params.addBodyParameter("clientlatlong", 0 + "|" + 0);
        }
        params.addBodyParameter("clientaddress", text_xxdz.getText().toString());
        params.addBodyParameter("clientphone", text_lxdh.getText().toString());
        params.addBodyParameter("majorindustryno", no_hydl);
        params.addBodyParameter("smallindustryno", no_hyxl);
        params.addBodyParameter("clienttype", no_khlb);
        params.addBodyParameter("clientnatureno", no_khxz);
        params.addBodyParameter("clientareano", no_ssqy);
        params.addBodyParameter("clientfromno", no_khly);
        params.addBodyParameter("clientcategoryno", no_khfl);
        params.addBodyParameter("email", text_khyx.getText().toString());
        params.addBodyParameter("fax", text_khcz.getText().toString());
        params.addBodyParameter("website", text_khwz.getText().toString());
        params.addBodyParameter("description", text_khbz.getText().toString());
        // Each row becomes one JSON object with a type. "1" is a row without a contact number and
        // goes with contactno "", "2" is an existing contact being updated, and "3" is a deletion
        // added later.
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        try {
            int childCount = contact_list.getChildCount();
            for (; index < childCount; index++) {
                JSONObject jsonObject = new JSONObject();
                View childView = contact_list.getChildAt(index);
                String contactNo = (String) childView.getTag();
                if (contactNo == null) {
                    contactNo = "";
                    jsonObject.put("type", "1");
                } else {
                    jsonObject.put("type", "2");
                }
                jsonObject.put("contactno", contactNo);
                jsonObject.put("name",
                        ((TextView) childView.findViewById(R.id.text_khxm))
                                .getText().toString());
                jsonObject.put("phone",
                        ((TextView) childView.findViewById(R.id.text_khsj))
                                .getText().toString());
                // checkParamer guarantees that one of the two radio buttons is checked, so an
                // unchecked male button reliably means "女".
                jsonObject.put("sex",
                        ((RadioButton) childView.findViewById(R.id.male))
                                .isChecked() ? "男" : "女");
                jsonObject.put("landline",
                        ((TextView) childView.findViewById(R.id.text_khzj))
                                .getText().toString());
                jsonObject.put("department",
                        ((TextView) childView.findViewById(R.id.text_khbm))
                                .getText().toString());
                jsonObject.put("position",
                        ((TextView) childView.findViewById(R.id.text_khzw))
                                .getText().toString());
                jsonObject.put("email",
                        ((TextView) childView.findViewById(R.id.text_khyx))
                                .getText().toString());
                Object area = childView.findViewById(R.id.text_khqy).getTag();
                jsonObject.put("area",area==null?"":area.toString());
                Object degree = childView.findViewById(R.id.text_jccd).getTag();
                jsonObject.put("contactdegree",degree==null?"":degree.toString());
                jsonObject.put("cardtime",
                        ((TextView) childView.findViewById(R.id.text_mphqsj))
                                .getText().toString());
                jsonArray.put(index, jsonObject);
            }
            // Deletions continue the same index counter, so two rows and one deletion fill
            // positions 0, 1 and 2 with no gap. A JSONException leaves the array with whatever was
            // put before it.
            for (int i = 0; i < deleteContactNos.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "3");
                jsonObject.put("contactno", deleteContactNos.get(i));
                jsonObject.put("name", "");
                jsonObject.put("phone", "");
                jsonObject.put("sex", "");
                jsonObject.put("landline", "");
                jsonObject.put("department", "");
                jsonObject.put("position", "");
                jsonObject.put("email", "");
                jsonObject.put("area", "");
                jsonObject.put("contactdegree", "");
                jsonObject.put("cardtime", "");
                jsonArray.put(index++, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("contacts", jsonArray.toString());
        return params;
    }

    /**
     * 上传照片
     */
    private void uploadImage(final String pkValue) {
        // With no pictures, and none the customer had (so deleting them is sent), the activity
        // finishes at once. A new customer (crmDetail null) returns to CRMHomeActivity with
        // CLEAR_TOP, while an edit just closes back to its caller.
        // Cancelling the upload finishes without the toast and without setting the refresh flag.
        if (imageLayout.getImagePaths().size() == 0 && (docs == null || docs.isEmpty())) {
            toast("保存成功");
            if (crmDetail == null) {
                Intent intent = new Intent(this, CRMHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            showProgressDialog("正在加载数据...");
            // The upload is tied to the customer's crmno and the CRMRELATIONMST name. On success
            // the fresh flag is set, and the activity navigates the same way as in the no-picture
            // case.
            imageLayout.upLoadImage(pkValue, "CRMRELATIONMST", null,
                    new ImageLayout.UploadResult() {
                        @Override
                        public void onSuccess(String result) {
                            closeProgressDialog();
                            CRMHomeClientFragment.fresh = true;
                            toast("保存成功");
                            if (crmDetail == null) {
                                Intent intent = new Intent(CustomerAddActicity.this, CRMHomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            closeProgressDialog();
                            finish();
                        }
                    });
        }
    }

    private void ImageUploadDialog(final String pkValue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(pkValue);
            }
        });
        builder.create().show();
    }

    /**
     * "查看" opens the company list with the typed name so the user can look at the existing
     * customer; "取消" simply closes the dialog.
     */
    private void showCompanyNameExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        builder.setMessage("检测到该客户已经存在,请重新输入");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choseGsmc();
            }
        });
        builder.create().show();
    }

    /**
     * isContactExist picks both the message and the buttons. When only the company matched, "取消"
     * opens the customer's details and "确定" opens ContactAddActivity with the company, the card
     * data and the card image. When the contact matched too, "确定" opens the details and "取消" does
     * nothing more. This activity finishes in every case.
     */
    private void alertAddNewContact(final boolean isContactExist, final String crmno, final String name, final String attribute) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("提示");
        if(!isContactExist){
            builder.setMessage("[" + name + "]用户已存在，是否新建联系人");
        }else{
            builder.setMessage("重复信息，已获取相应权限，是否查看详情");
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!isContactExist){
                    Intent intent = new Intent(CustomerAddActicity.this, CRMDetailActivity.class);
                    intent.putExtra("crmno", crmno);
                    intent.putExtra("authority", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!isContactExist){
                    // The card and file name are passed on so the contact form can be filled from
                    // the same scan.
                    Intent intent = new Intent(ctx, ContactAddActivity.class);
                    intent.putExtra("clientno", crmno);
                    intent.putExtra("clientname", name);
                    intent.putExtra("attribute", attribute);
                    CardInfoBean bean = (CardInfoBean) getIntent().getSerializableExtra("CardInfoBean");
                    if (bean != null) {
                        intent.putExtra("CardInfoBean", bean);
                    }
                    String fileName = getIntent().getStringExtra("fileName");
                    if (fileName != null) {
                        intent.putExtra("fileName", fileName);
                    }
                    ctx.startActivity(intent);
                } else {
                    Intent intent = new Intent(CustomerAddActicity.this, CRMDetailActivity.class);
                    intent.putExtra("crmno", crmno);
                    intent.putExtra("authority", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Posts one contact to the company numbered clientno, using type "1" in the request. Sex is
     * always sent as "男", and the other fields are sent empty. The response is only logged and
     * never shown to the user.
     */
    private void saveContact(String clientno,String name,String phone) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        params.addBodyParameter("no", clientno);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("sex", "男");
            jsonObject.put("landline", "");
            jsonObject.put("department", "");
            jsonObject.put("position", "");
            jsonObject.put("email", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("contact", jsonObject.toString());
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    Log.e("result", result);
                }
            }
        }.post("addContact", params);
    }

}
