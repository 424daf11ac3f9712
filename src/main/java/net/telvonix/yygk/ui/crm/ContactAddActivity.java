/*
 * Creates or edits one CRM contact and posts it to the addContact service. onCreate looks up the
 * views, reads the intent extras and then fills the form, in that order. The extras decide the
 * mode: an item to edit, a scanned card, or a preset customer, sale opportunity or project. The
 * same start also loads the area and contact-degree pick lists from getFieldOption. Submitting
 * validates the form, builds the request from the shared fields (contactno, clientno,
 * saleopportunitiesno, prjNo, area, contactdegree) and posts it. On success it may update the
 * customer's follow status, upload attached pictures or return the edited item, and then it
 * finishes.
 */
package net.telvonix.yygk.ui.crm;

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

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.CRMContactItem;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.saleopp.CustomerSelectActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.NetRequestUtil;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.entity.TwoInfo1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联系人
 */

public class ContactAddActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request code for the customer picker; onActivityResult matches it to read the chosen
     * CRMEntity back into clientno and clientname.
     */
    private static final int CUSTOMER = 3;

    private TextView label_customer_name,label_contact;//关联客户名称，关联联系人
    private TextView text_khxm,text_khsj,text_khzj,text_khbm,
            text_khzw,text_khyx,text_mphqsj;
    private TextView text_delete,text_kh,text_khqy,text_jccd;
    private RadioButton male,female;
    private HeaderLayout headerLayout;

    /**
     * Starts as an empty string, so the TextUtils.isEmpty checks treat an absent extra and a blank
     * one alike.
     */
    private String saleopportunitiesno = "";
    private String clientno;
    private String clientname;
    /**
     * area and contactdegree hold the codes (TwoInfo1.value) of the current choices and are sent
     * in the contact JSON, while text_khqy and text_jccd show only the labels.
     */
    private String area;
    private String contactdegree;
    /**
     * Set from the incoming item in initEditInfo and cleared for a scanned card; when non-null,
     * initParams targets this contact with type 0 and checkParamers skips the customer check.
     */
    private String contactno;//联系人编号

    /**
     * True only when the CRMContactItem extra is present; an item taken from reslutUsers fills the
     * form but leaves this false, so the title is unchanged and no result is returned.
     */
    private boolean edit = false;
    private CRMContactItem crmContactItem;

    private CardInfoBean cardInfoBean;
    private String fileName;
    private String attribute;//3：客户跟进

    private ImageLayout imageLayout;

    /**
     * Each TwoInfo1 list runs parallel to the String list below it: the strings are the labels
     * shown in a popup, and the same index picks the matching code from the TwoInfo1 list.
     */
    private ArrayList<TwoInfo1> list_khxz = new ArrayList<TwoInfo1>();//客户性质
    private ArrayList<TwoInfo1> list_lxrzw = new ArrayList<TwoInfo1>();//联系人职位,下拉选择

    private ArrayList<String> list_khxz_str = new ArrayList<String>();//客户性质
    private ArrayList<String> list_lxrzw_str = new ArrayList<String>();//联系人职位,下拉选择

    private ArrayList<TwoInfo1> list_qy = new ArrayList<TwoInfo1>();//区域,下拉选择
    private ArrayList<String> list_qy_str = new ArrayList<String>();//区域,下拉选择

    private ArrayList<TwoInfo1> list_jccd = new ArrayList<TwoInfo1>();//拜访紧迫程度,下拉选择
    private ArrayList<String> list_jccd_str = new ArrayList<String>();//拜访紧迫程度,下拉选择
    /**
     * Project number and name from the intent; initParams uses prjNo as the target only when
     * contactno and saleopportunitiesno are both absent.
     */
    private String prjNo,prjName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add);
        // initView must run first because initIntent and initData write into the views it looks
        // up; initIntent must come before initData, which branches on crmContactItem, cardInfoBean
        // and fileName.
        initView();
        initIntent();
        initData();
    }

    private void initView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建联系人");
        headerLayout.setRightText("提交");
        headerLayout.isShowRightText(true);
        // The header's right text acts as the submit button for the whole form.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });

        label_customer_name = (TextView)findViewById(R.id.label_customer_name);
        label_contact = (TextView)findViewById(R.id.label_contact);
        text_delete = (TextView) findViewById(R.id.text_delete);
        text_khxm = (TextView) findViewById(R.id.text_khxm);
        text_khsj = (TextView) findViewById(R.id.text_khsj);
        male = (RadioButton) findViewById(R.id.male);
        female = (RadioButton) findViewById(R.id.female);
        text_kh = (TextView) findViewById(R.id.text_kh);
        text_khzj = (TextView) findViewById(R.id.text_khzj);
        text_khbm = (TextView) findViewById(R.id.text_khbm);
        text_khzw = (TextView) findViewById(R.id.text_khzw);
        text_khyx = (TextView) findViewById(R.id.text_khyx);
        text_khqy = (TextView) findViewById(R.id.text_khqy);
        text_jccd = (TextView) findViewById(R.id.text_jccd);
        text_mphqsj = (TextView) findViewById(R.id.text_mphqsj);

        // The delete action and the contact label row are hidden here, and the customer row is
        // shown so a customer can be chosen.
        text_delete.setVisibility(View.GONE);
        findViewById(R.id.rl_contact_label).setVisibility(View.GONE);
        findViewById(R.id.rl_kh).setVisibility(View.VISIBLE);

        // Only these four views open pickers; initIntent removes text_kh's listener again when a
        // customer is passed in.
        findViewById(R.id.text_kh).setOnClickListener(this);
        text_mphqsj.setOnClickListener(this);
        text_khqy.setOnClickListener(this);
        text_jccd.setOnClickListener(this);

    }


    private void initIntent(){
        // A passed customer fixes the target: its name is shown and the click listener is cleared,
        // so the picker cannot replace it.
        if(getIntent().hasExtra("clientno")){
            clientno = getIntent().getStringExtra("clientno");
            clientname = getIntent().getStringExtra("clientname");
            text_kh.setText(clientname);
            text_kh.setOnClickListener(null);
        }
        if(getIntent().hasExtra("saleopportunitiesno")){
            saleopportunitiesno = getIntent().getStringExtra("saleopportunitiesno");
        }

        attribute = getIntent().getStringExtra("attribute");

        crmContactItem = getIntent().getParcelableExtra("CRMContactItem");
        if (crmContactItem != null) {//编辑联系人
            edit = true;
        }

        // reslutUsers replaces any earlier crmContactItem with the first element of that list, so
        // the form is prefilled from it; the list must hold at least one element.
        if(getIntent().hasExtra("reslutUsers")){
            ArrayList<CRMContactItem> crmContactItems =
                    getIntent().getParcelableArrayListExtra("reslutUsers");
            crmContactItem = crmContactItems.get(0);
        }

        fileName = getIntent().getStringExtra("fileName");
        cardInfoBean = (CardInfoBean)getIntent().getSerializableExtra("CardInfoBean");


        // A project takes over the customer field: text_kh shows the project name and is made
        // non-clickable; otherwise the field is made clickable.
        if(getIntent().hasExtra("prjNo")){
            prjNo = getIntent().getStringExtra("prjNo");
            prjName = getIntent().getStringExtra("prjName");
            text_kh.setText(prjName);
            text_kh.setClickable(false);
        }else{
            text_kh.setClickable(true);
        }

    }

    private void initData(){
        // An incoming item takes priority over a scanned card; at most one of them fills the form.
        if (crmContactItem != null) {
            initEditInfo();
        } else {
            //获取闪象名片的信息
            if(cardInfoBean != null)
            initScanInfo();
        }
        // fileName is the only way imageLayout gets created, and saveContact later uses its
        // presence to choose the image-upload path.
        if(fileName != null){
            imageLayout = new ImageLayout(this);
            imageLayout.init(this);
            imageLayout.addPicturePath(fileName);
        }

        // The dialog is closed in rendView whether or not a result came back.
        showProgressDialog("正在加载数据...");
        //先查询有关的下拉选择
        RequestParams params = new RequestParams();
        // One request asks for four option lists, each named as table@@field; the reply goes to
        // JsonParseUtil.parseToCrmmzjTyp for the first two lists and to parseData for area and
        // contact degree.
        params.addBodyParameter("tblfields", "CRMZJTYPMST@@CRMZJ_TYP,CRMLINKMENMST@@CLIKM_NZW,"+
                "CRMLINKMENMST@@CRM_AREA,CRMLINKMENMST@@CLIKM_JCCD");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    JsonParseUtil.parseToCrmmzjTyp(result,list_khxz,list_khxz_str,list_lxrzw,list_lxrzw_str);
                    parseData(result);
                }
                closeProgressDialog();
            }
        }.post("getFieldOption", params);
    }

    /**
     * Reads the CRM_AREA and CLIKM_JCCD arrays under CRMLINKMENMST, whose entries are {label,
     * value} objects. For example, {label:"A", value:"1"} adds a TwoInfo1 with key "A" and value
     * "1", and adds "A" to the label list. A missing section leaves its lists empty.
     */
    private void parseData(String result){
        try{
            JSONObject totalJson = new JSONObject(result);
            //解析区域
            JSONObject jsonObject = totalJson.optJSONObject("CRMLINKMENMST");
            if(jsonObject != null){
                JSONArray jsonArray = jsonObject.optJSONArray("CRM_AREA");
                if(jsonArray != null){
                    for(int i = 0;i < jsonArray.length();i ++){
                        // jsonObject is reused for each array element, which is why the section is
                        // fetched from totalJson again below.
                        jsonObject = jsonArray.optJSONObject(i);
                        TwoInfo1 info1 = new TwoInfo1();
                        info1.key = jsonObject.optString("label");
                        info1.value = jsonObject.optString("value");
                        list_qy.add(info1);
                        list_qy_str.add(info1.key);
                    }
                }
            }

            //解析拜访紧迫程度
            jsonObject = totalJson.optJSONObject("CRMLINKMENMST");
            if(jsonObject != null){
                JSONArray jsonArray = jsonObject.optJSONArray("CLIKM_JCCD");
                if(jsonArray != null){
                    for(int i = 0;i < jsonArray.length();i ++){
                        jsonObject = jsonArray.optJSONObject(i);
                        TwoInfo1 info1 = new TwoInfo1();
                        info1.key = jsonObject.optString("label");
                        info1.value = jsonObject.optString("value");
                        list_jccd.add(info1);
                        list_jccd_str.add(info1.key);
                    }
                }
            }
        }catch (Exception e){

        }

    }

    private void initEditInfo(){
        // Copying contactno puts saving into update mode for this contact.
        contactno = crmContactItem.contactno;

        if(edit){
            headerLayout.showTitle("编辑联系人");
        }
        text_khxm.setText(crmContactItem.name);
        text_khsj.setText(crmContactItem.phone);
        // Any sex other than "男", including null, checks the female button.
        if ("男".equals(crmContactItem.sex)) {
            male.setChecked(true);
        } else {
            female.setChecked(true);
        }

        // The codes are kept in fields because the popups only set them when the user picks again;
        // without this, an unchanged area or degree would be sent as null.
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

    private void initScanInfo(){
        // A scanned card always creates a new contact, so no contact number is carried over.
        contactno = null;
        text_khxm.setText(cardInfoBean.formatted_name);
        text_khsj.setText(cardInfoBean.telephone);
        if ("男".equals(null)) {
            male.setChecked(true);
        } else {
            female.setChecked(true);
        }

        text_khzj.setText(cardInfoBean.zuoji2);
        // Fields the card does not supply are cleared, so the card time must be picked before
        // checkParamers passes.
        text_khbm.setText(null);
        text_khzw.setText(null);
        text_khyx.setText(null);
        text_mphqsj.setText(null);
    }

    /**
     * Called only when edit is true. It copies the form back into the passed item so the detail
     * screen can refresh. area, contactdegree and their names follow the current choices.
     */
    private void setResultContent(){//从修改过来的，返回一个参数到详情
        crmContactItem.contactno = contactno;
        crmContactItem.name = text_khxm.getText().toString();
        crmContactItem.phone = text_khsj.getText().toString();
        // If neither radio button is checked, the old sex value is kept, though checkParamers
        // already requires one of them.
        if (male.isChecked()) {
            crmContactItem.sex =  "男";
        } else if (female.isChecked()) {
            crmContactItem.sex =  "女";
        }
        crmContactItem.landline = text_khzj.getText().toString();
        crmContactItem.department = text_khbm.getText().toString();
        crmContactItem.position = text_khzw.getText().toString();
        crmContactItem.email = text_khyx.getText().toString();
        crmContactItem.area = area;
        crmContactItem.contactdegree = contactdegree;
        crmContactItem.areaname = text_khqy.getText().toString();
        crmContactItem.contactdegreename = text_jccd.getText().toString();

        crmContactItem.cardtime = text_mphqsj.getText().toString();
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("CRMContactItem", crmContactItem);
        intent.putExtras(b);
        // saveContact calls finish() right after this, which delivers this result to the caller.
        setResult(RESULT_OK, intent);
    }

    /**
     * Nothing is sent unless checkParamers passes, and checkParamers has already shown the toast
     * for the first missing field.
     */
    private void saveContact(){
        if(checkParamers()){
            showProgressDialog("正在保存...");
            RequestParams params = initParams();
            new NetRequestUtil() {
                @Override
                public void rendView(String result) {
                    if (result != null) {
                        Log.e("result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String ret = jsonObject.optString("result");
                            jsonObject.optString("contactno");
                            String msg = jsonObject.optString("msg","");
                            if ("success".equals(ret)) {
                                // The follow-status update is started without waiting for it; it
                                // runs only when attribute is set and SplitUtil.getIdBy1 yields
                                // "3".
                                if(!TextUtils.isEmpty(attribute) && SplitUtil.getIdBy1(attribute).equals("3")){//updateCRMFollowingStatus
                                    updateCRMFollowingStatus();
                                }
                                // With a picture layout present, the success toast and finish are
                                // left to uploadImage and no edit result is set; otherwise they
                                // happen here.
                                if(imageLayout != null){
                                    uploadImage(clientno);
                                }else{
                                    // A msg containing "01" shows the "contact already exists,
                                    // view access granted" toast, on both the success and the
                                    // failure branch.
                                    if (msg.contains("01")){
                                        toast("联系人已存在，已获取查看权限");
                                    }else{
                                        toast("保存成功");
                                    }
                                    if(edit){
                                        setResultContent();
                                    }
                                    finish();
                                }
                            } else {
                                if (msg.contains("01")){
                                    toast("联系人已存在，已获取查看权限");
                                }else{
                                    toast("保存失败");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toast("保存失败");
                        }
                    }
                    // Closed for every reply, including a null result or a parse error.
                    closeProgressDialog();
                }
            }.post("addContact", params);


        }
    }

    /**
     * cusno is passed with the table name CRMRELATIONMST as the owner key of the uploaded
     * pictures.
     */
    private void uploadImage(final String cusno){
        // With no picture paths there is nothing to upload, so it ends like a plain save.
        if(imageLayout.getImagePaths().size() == 0){
            toast("保存成功");
            finish();
        }else{
            Log.d("abc","fileName ="+fileName);
            showProgressDialog("正在保存...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), cusno, "CRMRELATIONMST", new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    toast("保存成功");
                    //客户详情页面
                    Intent intent = new Intent(ContactAddActivity.this,CRMDetailActivity.class);
                    intent.putExtra("crmno",clientno);
                    intent.putExtra("authority",1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            });
        }
    }

    /**
     * 检查保存参数完整性
     * @return true为检查通过，false为检查不通过
     */
    private boolean checkParamers(){
        // The checks run in this order, and only the first failure is shown.
        boolean ok = false;
        // A target is required: an existing contactno, or a sale opportunity, customer or project.
        // For example, editing with contactno set passes this check with no customer chosen.
        if(contactno == null && TextUtils.isEmpty(saleopportunitiesno)
                && TextUtils.isEmpty(clientno) && TextUtils.isEmpty(prjNo)){
            toast("客户未选择");
        }else if(TextUtils.isEmpty(text_khxm.getText().toString())){
            toast("姓名未填写");
        }else if(TextUtils.isEmpty(text_khsj.getText().toString())){
            toast("手机号未填写");
        }else if(!male.isChecked() && !female.isChecked()){
            toast("性别未选择");
        }else if(TextUtils.isEmpty(text_mphqsj.getText().toString())){
            toast("名片获取时间未选择");
        }else{
            ok = true;
        }
        return ok;
    }

    private RequestParams initParams(){
        RequestParams params = new RequestParams();
        // Targets are tried in this order: contactno (type 0), saleopportunitiesno (type 2), prjNo
        // (type 2), else clientno (type 1). For example, a new contact opened from a project with
        // no opportunity sends no=prjNo and type=2.
        if(contactno != null){ //修改联系人。根据主键来获取数据
            params.addBodyParameter("no",contactno);//联系人编号
            params.addBodyParameter("type","0");//联系人
        }else if(!TextUtils.isEmpty(saleopportunitiesno)){ //新增联系人
            params.addBodyParameter("no", saleopportunitiesno);//业务机会编号
            params.addBodyParameter("type","2");
        }else if(!TextUtils.isEmpty(prjNo)){//跟进,项目
            params.addBodyParameter("no", prjNo);//项目编号
            params.addBodyParameter("type","2");
        } else{//跟进，客户
            params.addBodyParameter("type","1");//客户
            params.addBodyParameter("no",clientno);//客户编号
        }

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("name",text_khxm.getText().toString());
            jsonObject.put("phone",text_khsj.getText().toString());
            // Sex falls back to "女" whenever male is unchecked; checkParamers ensures one of the
            // two is checked.
            jsonObject.put("sex",male.isChecked() ? "男":"女");
            jsonObject.put("landline",text_khzj.getText().toString());
            jsonObject.put("department",text_khbm.getText().toString());
            jsonObject.put("position",text_khzw.getText().toString());
            jsonObject.put("email",text_khyx.getText().toString());
            // area and contactdegree stay null if never chosen, and org.json's put with a null
            // value removes the key, so the JSON then leaves them out.
            jsonObject.put("area",area);
            jsonObject.put("contactdegree",contactdegree);
            jsonObject.put("cardtime",text_mphqsj.getText().toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        params.addBodyParameter("contact",jsonObject.toString());
        return params;
    }
    //    no为客户或者商机编号 ,contact为要保存的联系人json

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful customer pick updates clientno and clientname; a cancelled pick keeps
        // the previous choice.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case CUSTOMER:
                    CRMEntity client = data.getExtras().getParcelable("CRMEntity");
                    clientno = client.crmno;
                    clientname = client.clientname;
                    text_kh.setText(clientname);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.text_kh:
                //点击跳转客户查询
                Intent intent = new Intent(this,CustomerSelectActivity.class);
                startActivityForResult(intent,CUSTOMER);
                break;
            case R.id.text_khqy:
                // Both popups show the label lists, which stay empty until the getFieldOption
                // reply has been parsed.
                BottomPopupWindow pw = new BottomPopupWindow();
                pw.showPopupWindow(this, text_khqy, list_qy_str, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        text_khqy.setText(list_qy_str.get(position));
                        // The same position indexes list_qy, keeping the shown label and the
                        // stored code in step.
                        area = list_qy.get(position).value;
                    }



                });
                break;
            case R.id.text_jccd:
                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                bottomPopupWindow.showPopupWindow(this, text_jccd, list_jccd_str, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        text_jccd.setText(list_jccd_str.get(position));
                        // The degree label and code are taken by the same index, as for the area.
                        contactdegree = list_jccd.get(position).value;
                    }
                });
                break;
            case R.id.text_mphqsj:
                // text_mphqsj is the card-time field that checkParamers requires to be filled.
                DateChooseView.pickDate(this,text_mphqsj);
                break;
        }

    }

    /**
     * 跟进成功后，更新客户表的跟进状态
     */
    private void updateCRMFollowingStatus(){
        // Both callbacks are empty, so the save flow neither waits for nor reports the outcome of
        // this POST.
        HttpUtils httpUtils = new HttpUtils();
        // Starts from App.ctx.getParams_2() and adds the customer number with handletype "follow".
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("crmno",clientno);
        requestParams.addBodyParameter("handletype","follow");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("updateCRMFollowingStatus"), requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
     * Builds a WorkFlowUtil on the header with fixed codes and the given number, then calls
     * ShowCommandAndJump.
     */
    private void showPop(String clientno){
        WorkFlowUtil flowUtil = new WorkFlowUtil(this,headerLayout,
                "B1CRG00050","CRSPJSALEPRJMST",clientno,"","");
        flowUtil.ShowCommandAndJump();
    }
}
