/*
 * Lets the user create or edit a CRM contact and submit it to the server, linked to an existing
 * contact number, a sales opportunity or a customer. onCreate binds the views, reads the launching
 * intent (customer, opportunity, contact item, scanned card info, card images, picture path),
 * prefills the form and fetches the option lists for the position, area and closeness pickers. The
 * submit button validates the form, builds the request in initParams and posts it to addContact.
 * On success it may update the customer's follow status. It then either uploads the picture and
 * opens the customer detail page, or returns the edited item and finishes.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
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
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.crm.CRMDetailActivity;
import net.telvonix.yygk.ui.crm.CardInfoBean;
import net.telvonix.yygk.ui.saleopp.CustomerSelectActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.RotateImage;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.entity.TwoInfo1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户联系人 新增页面
 */
public class AuditContactAddActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener, View.OnClickListener {
    /*新增联系人并关联一个客户*/
    private static final int CUSTOMER = 3;
    /**
     * Non-null in edit mode or when a contact arrives in reslutUsers; its contactno makes a save
     * an update (type 0), and setResultContent writes the form back into it.
     */
    private CRMContactItem crmContactItem;//联系人实例
    private HeaderLayout headerLayout;
    private SpinerPopWindow spinerPopWindow;
    /**
     * Card images from the Cards extra, shown by the rotate image in initData; stays an empty list
     * when the extra is absent.
     */
    List<FileEntity> cards = new ArrayList<>();
    private ImageLayout imageLayout;
    private CardInfoBean cardInfoBean;
    /**
     * Customer number, from the clientno extra or from CustomerSelectActivity; used as the target
     * of a new contact, as crmno for the follow-status update and as the key of the picture
     * upload.
     */
    private String clientno;
    private String clientname;
    /**
     * Null for a new contact; initEditInfo copies it from the incoming item, and initParams then
     * sends it with type 0.
     */
    private String contactno;
    /**
     * Empty unless the saleopportunitiesno extra is present; when non-empty and there is no
     * contactno, the contact is attached to that opportunity with type 2.
     */
    private String saleopportunitiesno = "";
    /**
     * Raw attribute extra; after a successful save, SplitUtil.getIdBy1 on it returning "3"
     * triggers the customer follow-status update.
     */
    private String attribute;
    private TextView text_delete, label_customer_name, label_contact,
            text_khxm, text_khsj, text_kh, text_khzj, text_khbm, text_khzw, text_khyx, text_khqy, text_jccd, text_mphqsj;
    /**
     * Server value codes for area and closeness, kept apart from the names shown in text_khqy and
     * text_jccd; set from the edited item or from the bottom pickers.
     */
    private String area;
    private String contactdegree;
    private RadioButton male;
    private RadioButton female;
    RotateImage crm_contact_rotateimage;
    /**
     * True only when the CRMContactItem extra is present; the reslutUsers extra can replace the
     * item without setting this.
     */
    private boolean edit = false;
    /**
     * Picture path extra; when non-null an ImageLayout is built for it and the picture is uploaded
     * after saving.
     */
    private String fileName;
    /**
     * Each TwoInfo1 list matches its String list index by index: the String list feeds a picker
     * and the same index is read back from the TwoInfo1 list for its key or value.
     */
    private ArrayList<TwoInfo1> list_khxz = new ArrayList<>();//客户性质
    private ArrayList<TwoInfo1> list_lxrzw = new ArrayList<>();//联系人职位
    private ArrayList<String> list_khxz_str = new ArrayList<>();//客户性质
    private ArrayList<String> list_lxrzw_str = new ArrayList<>();//联系人职位
    private ArrayList<TwoInfo1> list_qy = new ArrayList<>();//区域
    private ArrayList<String> list_qy_str = new ArrayList<>();
    private ArrayList<TwoInfo1> list_jccd = new ArrayList<>();//紧密程度
    private ArrayList<String> list_jccd_str = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initIntent writes into text_kh and may remove its
        // listener, and initData reads the fields that initIntent sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auditcontact_add);
        initView();
        initIntent();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建联系人");
        headerLayout.setRightText("提交");
        headerLayout.isShowRightText(true);
        // Submitting goes through saveContact, which validates the form before sending any
        // request.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });

        crm_contact_rotateimage = (RotateImage) findViewById(R.id.crm_contact_rotateimage);
        label_customer_name = (TextView) findViewById(R.id.label_customer_name);
        label_contact = (TextView) findViewById(R.id.label_contact);
        text_delete = (TextView) findViewById(R.id.text_delete);

        text_khxm = (TextView) findViewById(R.id.text_khxm);
        text_khsj = (TextView) findViewById(R.id.text_khsj);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        text_kh = (TextView) findViewById(R.id.text_kh);//客户
        text_khzj = (TextView) findViewById(R.id.text_khzj);
        text_khbm = (TextView) findViewById(R.id.text_khbm);
        text_khzw = (TextView) findViewById(R.id.text_khzw);
        text_khyx = (TextView) findViewById(R.id.text_khyx);
        text_khqy = (TextView) findViewById(R.id.text_khqy);
        text_jccd = (TextView) findViewById(R.id.text_jccd);
        text_mphqsj = (TextView) findViewById(R.id.text_mphqsj);

        // The delete action and the contact-label row are hidden here, while the customer row is
        // shown so a customer can be picked.
        text_delete.setVisibility(View.GONE);
        findViewById(R.id.rl_contact_label).setVisibility(View.GONE);
        findViewById(R.id.rl_kh).setVisibility(View.VISIBLE);

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
        text_khzw.setOnClickListener(this);
        findViewById(R.id.text_kh).setOnClickListener(this);//选择客户
        text_mphqsj.setOnClickListener(this);
        text_khqy.setOnClickListener(this);
        text_jccd.setOnClickListener(this);

    }

    private void initIntent() {
        if (getIntent().hasExtra("clientno")) {
            clientno = getIntent().getStringExtra("clientno");
            clientname = getIntent().getStringExtra("clientname");
            text_kh.setText(clientname);
            // A customer passed in by the caller is fixed: its name is shown and the picker
            // listener set in initView is removed.
            text_kh.setOnClickListener(null);
        }
        if (getIntent().hasExtra("saleopportunitiesno")) {
            saleopportunitiesno = getIntent().getStringExtra("saleopportunitiesno");
        }
        attribute = getIntent().getStringExtra("attribute");
        // A non-null item here means edit mode; this is checked before reslutUsers, so a selected
        // user prefills the form without changing the title or returning a result.
        crmContactItem = getIntent().getParcelableExtra("CRMContactItem");
        if (crmContactItem != null) {
            edit = true;
        }
        if (getIntent().hasExtra("reslutUsers")) {
            // Only the first element of reslutUsers is used, and it replaces any item read from
            // CRMContactItem.
            crmContactItem = (CRMContactItem) getIntent().getParcelableArrayListExtra("reslutUsers").get(0);
        }
        if (getIntent().hasExtra("Cards")) {
            cards = getIntent().getParcelableArrayListExtra("Cards");
        }
        fileName = getIntent().getStringExtra("fileName");
        cardInfoBean = (CardInfoBean) getIntent().getSerializableExtra("CardInfoBean");
    }

    private void initData() {
        // Prefill priority: an existing contact item wins over scanned card info; with neither,
        // the form starts empty.
        crm_contact_rotateimage.setImages(cards);
        if (crmContactItem != null) {
            initEditInfo();
        } else if (cardInfoBean != null) {
            initScanInfo();
        }
        if (fileName != null) {
            imageLayout = new ImageLayout(this);
            imageLayout.init(this);
            imageLayout.addPicturePath(fileName);
        }
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        // Requests several option sets from getFieldOption in one call, listed as comma-separated
        // table@@field pairs.
        params.addBodyParameter("tblfields", "CRMZJTYPMST@@CRMZJ_TYP,CRMLINKMENMST@@CLIKM_NZW,CRMLINKMENMST@@CRM_AREA,CRMLINKMENMST@@CLIKM_JCCD");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // On a null result the option lists stay empty and the pickers open with nothing
                // to choose; the dialog is closed either way.
                if (result != null) {
                    JsonParseUtil.parseToCrmmzjTyp(result, list_khxz, list_khxz_str, list_lxrzw, list_lxrzw_str);
                    JsonParseUtil.parseToCrmqyJccd(result, list_qy, list_qy_str, list_jccd, list_jccd_str);
                }
                closeProgressDialog();
            }
        }.post("getFieldOption", params);
    }

    private void initEditInfo() {
        contactno = crmContactItem.contactno;
        // contactno is copied even when edit is false, so a reslutUsers item is saved as an update
        // of that contact.
        if (edit) {
            headerLayout.showTitle("编辑联系人");
        }
        text_khxm.setText(crmContactItem.name);
        text_khsj.setText(crmContactItem.phone);
        // Any sex value other than "男", null included, checks female.
        if ("男".equals(crmContactItem.sex)) {
            male.setChecked(true);
        } else {
            female.setChecked(true);
        }
        // The codes are kept for the request, while the names set below are only displayed.
        area = crmContactItem.area;
        contactdegree = crmContactItem.contactdegree;
        text_khzj.setText(crmContactItem.landline);
        text_khbm.setText(crmContactItem.department);
        text_khzw.setText(crmContactItem.position);
        text_khyx.setText(crmContactItem.email);

        text_khqy.setText(crmContactItem.areaname);
        text_jccd.setText(crmContactItem.contactdegreename);

        text_mphqsj.setText(crmContactItem.cardtime);
    }

    private void initScanInfo() {
        // Card-scan data always creates a new contact; department, position, email and card time
        // are cleared, so the card time must still be picked before saving.
        contactno = null;
        text_khxm.setText(cardInfoBean.formatted_name);
        text_khsj.setText(cardInfoBean.telephone);
        if ("男".equals(null)) {
            male.setChecked(true);
        } else {
            female.setChecked(true);
        }
        text_khzj.setText(cardInfoBean.zuoji2);
        text_khbm.setText(null);
        text_khzw.setText(null);
        text_khyx.setText(null);

        text_mphqsj.setText(null);
    }

    private void setResultContent() {
        // Only reached in edit mode, so crmContactItem is non-null; the item goes back with
        // RESULT_OK under the same CRMContactItem key the caller used, and the caller receives it
        // after finish.
        crmContactItem.contactno = contactno;
        crmContactItem.name = text_khxm.getText().toString();
        crmContactItem.phone = text_khsj.getText().toString();
        // If neither radio button is checked the old sex is kept; checkParamers rules that out
        // before a save.
        if (male.isChecked()) {
            crmContactItem.sex = "男";
        } else if (female.isChecked()) {
            crmContactItem.sex = "女";
        }
        crmContactItem.landline = text_khzj.getText().toString();
        crmContactItem.department = text_khbm.getText().toString();
        crmContactItem.position = text_khzw.getText().toString();
        crmContactItem.email = text_khyx.getText().toString();
        crmContactItem.cardtime = text_mphqsj.getText().toString();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CRMContactItem", crmContactItem);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
    }

    private void saveContact() {
        //保存联系人
        if (checkParamers()) {
            showProgressDialog("正在保存...");
            RequestParams params = initParams();
            new NetRequestUtil() {
                @Override
                public void rendView(String result) {
                    // A null result only closes the dialog and leaves the form open for another
                    // try.
                    if (result != null) {
                        Log.e("result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // result decides success; in both branches a msg containing "01"
                            // switches the toast to the already-exists-with-view-access text.
                            String ret = jsonObject.optString("result");
                            String contactno = jsonObject.optString("contactno");
                            String msg = jsonObject.optString("msg","");
                            if ("success".equals(ret)) {
                                // The follow-status request is sent without waiting and its
                                // outcome is ignored, so it never holds up the steps below.
                                if (!TextUtils.isEmpty(attribute) && SplitUtil.getIdBy1(attribute).equals("3")) {
                                    updateCRMFollowingStatus();//联系人添加成功 修改客户跟进状态
                                }
                                // With a picture to upload, finishing is left to uploadImage;
                                // otherwise the screen finishes here, returning the edited item
                                // first in edit mode.
                                if (imageLayout != null) {
                                    uploadImage(clientno);
                                } else {
                                    if (msg.contains("01")){
                                        toast("联系人已存在，已获取查看权限");
                                    }else {
                                        toast("保存成功");
                                    }
                                    if (edit) {
                                        setResultContent();
                                    }
                                    finish();
                                }
                            } else {
                                if (msg.contains("01")){
                                    toast("联系人已存在，已获取查看权限");
                                }else {
                                    toast("保存失败");
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            toast("保存失败");
                        }
                    }
                    closeProgressDialog();
                }
            }.post("addContact", params);
        }

    }

    /**
     * 上传图片
     */
    private void uploadImage(String pkValue) {
        // Reached only after a successful save; with no image paths it just finishes, with no
        // result and no customer detail page.
        if (imageLayout.getImagePaths().size() == 0) {
            toast("保存成功");
            finish();
        } else {
            Log.d("abc", "fileName =" + fileName);
            showProgressDialog("正在保存...");
            // Uploads under the customer number (pkValue is clientno) to CRMRELATIONMST with the
            // current user id; onResult ignores the result text and treats any callback as
            // success.
            imageLayout.upLoadImage(App.ctx.getUserId_2(), pkValue, "CRMRELATIONMST", new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {//图片保存成功 提示保存完成 直接跳转客户详情
                    closeProgressDialog();
                    toast("保存成功");
                    Intent intent = new Intent(AuditContactAddActivity.this, CRMDetailActivity.class);
                    intent.putExtra("crmno", clientno);
                    intent.putExtra("authority", 1);
                    // CLEAR_TOP closes the activities above an existing customer detail page in
                    // the task, so going back does not return to this form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            });
        }
    }

    private boolean checkParamers() {
        // Checks name, phone, sex and card time in that order; only the first missing one is
        // reported, and every other field is optional.
        if (TextUtils.isEmpty(text_khxm.getText().toString())) {
            toast("姓名未填写");
        } else if (TextUtils.isEmpty(text_khsj.getText().toString())) {
            toast("手机号未填写");
        } else if (!male.isChecked() && !female.isChecked()) {
            toast("请选择性别");
        } else if (TextUtils.isEmpty(text_mphqsj.getText().toString())) {
            toast("名片获取时间未选择");
        } else {
            return true;
        }
        return false;
    }

    private RequestParams initParams() {
        RequestParams params = new RequestParams();
        // Target choice: an existing contact number wins, then a non-empty sales opportunity, else
        // the customer; e.g. a new contact opened with saleopportunitiesno "S1" sends no=S1 and
        // type=2.
        if (contactno != null) {
            //修改联系人
            params.addBodyParameter("no", contactno);//联系人编码
            params.addBodyParameter("type", "0");//0为联系人
        } else if (!TextUtils.isEmpty(saleopportunitiesno)) {
            params.addBodyParameter("no", saleopportunitiesno);
            params.addBodyParameter("type", "2");//2为销售机会
        } else {
            //新增联系人
            params.addBodyParameter("type", "1");//1为客户
            params.addBodyParameter("no", clientno);//客户编号
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", text_khxm.getText().toString());
            jsonObject.put("phone", text_khsj.getText().toString());
            // Sent as "男" only when male is checked, otherwise "女"; checkParamers has already
            // required one of the two.
            jsonObject.put("sex", male.isChecked() ? "男" : "女");//性别
            jsonObject.put("landline", text_khzj.getText().toString());//座机
            jsonObject.put("department", text_khbm.getText().toString());//部门
            jsonObject.put("position", text_khzw.getText().toString());//职务
            jsonObject.put("email", text_khyx.getText().toString());//邮箱
            // If area or contactdegree is still null, org.json's put removes the key, so it is
            // left out of the contact JSON.
            jsonObject.put("area", area);//区域CRM_AREA
            jsonObject.put("contactdegree", contactdegree);//紧密程度CLIKM_JCCD
            jsonObject.put("cardtime", text_mphqsj.getText().toString());//名片获取时间
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All contact fields travel as one JSON string in the contact parameter, next to no and
        // type.
        params.addBodyParameter("contact", jsonObject.toString());
        return params;
    }

    //选择联系人职位
    private void choseKhzw(View view) {
        // Shows the position names in a dropdown as wide as the field; the choice comes back
        // through onItemClick.
        spinerPopWindow.refreshData(list_lxrzw_str, 0);
        spinerPopWindow.setWidth(text_khzw.getWidth());
        spinerPopWindow.showAsDropDown(text_khzw);
    }

    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.text_khzw:
                ((TextView) view).setText(list_lxrzw.get(pos).key);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, keeps the current customer.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CUSTOMER://客户
                    // CustomerSelectActivity returns a CRMEntity; its crmno becomes the customer
                    // for a new contact.
                    CRMEntity crmEntity = data.getExtras().getParcelable("CRMEntity");
                    clientno = crmEntity.crmno;
                    clientname = crmEntity.clientname;
                    text_kh.setText(clientname);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_khzw://联系人职位选择
                choseKhzw(v);
                break;
            case R.id.text_kh://客户选择
                Intent intent = new Intent(this, CustomerSelectActivity.class);
                startActivityForResult(intent, CUSTOMER);
                break;
            case R.id.text_mphqsj:
                // Opens a date picker bound to the card-time field, which checkParamers requires.
                DateChooseView.pickDate(mActivity, text_mphqsj);
                break;
            case R.id.text_khqy:
                new BottomPopupWindow().showPopupWindow(
                        mActivity, text_khqy, list_qy_str, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // Shows the area name but stores its value code in area, which
                                // initParams sends.
                                text_khqy.setText(list_qy_str.get(i));
                                area = list_qy.get(i).value;
                            }
                        });
                break;
            case R.id.text_jccd://紧密程度
                new BottomPopupWindow().showPopupWindow(
                        mActivity, text_jccd, list_jccd_str, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                text_jccd.setText(list_jccd_str.get(i));
                                // As with area: the name is shown and the value code is stored for
                                // the request.
                                contactdegree = list_jccd.get(i).value;
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Marks the customer as followed (handletype follow); both callbacks are empty, so a failure
     * passes silently.
     */
    private void updateCRMFollowingStatus() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("crmno", clientno);
        params.addBodyParameter("handletype", "follow");

        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("updateCRMFollowingStatus"),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    private void showPop(String clientno) {
        //客户审批流程
        WorkFlowUtil util = new WorkFlowUtil(this, headerLayout, "B1CRG00050",
                "CRSPJSALEPRJMST", clientno, "", "");
        // Starts the customer approval workflow for the given customer through WorkFlowUtil,
        // anchored to the header, and shows its commands.
        util.ShowCommandAndJump();
    }
}
