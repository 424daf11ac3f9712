/*
 * Shows one CRM contact passed in the launching Intent and lets its creator edit it or authorize
 * it to other users. onCreate reads the Intent first, because initHeaderView reads
 * currentItem.creatorid, then binds the views and fills them. The header's right-hand menu starts
 * ContactAddActivity or SelectPersonActivity for a result. onActivityResult either redraws with
 * the edited contact or posts the chosen user ids to the authorizeContactToOthers endpoint. The
 * call and message buttons hand the contact's phone number to the system dialer or a messaging
 * app.
 */
package net.telvonix.yygk.ui.crm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.PopupMenu;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.PixelUtils;
import net.telvonix.yygk.util.UserUtil;

public class CRMContactDetailActivity extends BaseActivity {
    private static final String TAG = CRMContactDetailActivity.class
            .getSimpleName();
    private TextView crmcontact_detail_customer_name;
    private TextView crmcontact_detail_name;
    private TextView crmcontact_detail_sex;
    private TextView crmcontact_detail_phone;
    private TextView crmcontact_detail_landline;
    private TextView crmcontact_detail_department;
    private TextView crmcontact_detail_position;
    private TextView crmcontact_detail_email;
    private TextView crmcontact_detail_area;
    private TextView crmcontact_detail_contact_degree;
    private TextView crmcontact_detail_cardtime;
    private ImageView crmcontact_detail_call;
    private ImageView crmcontact_detail_message;

    /**
     * Set from the Intent in getIntentData and replaced after a successful edit; every view and
     * request reads from it.
     */
    private CRMContactItem currentItem = null;
    private boolean editable = true;
    HeaderLayout mHeaderLayout;
    /**
     * Request code for the edit screen; the authorize picker uses the literal 1, so the two values
     * must stay distinct.
     */
    private static final int CONTACTEDIT = 0;
    /**
     * Filled from SelectPersonActivity's result just before authorizeContactToOthers sends them.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmcontact_detail_activity);
        // Must run before initHeaderView, which dereferences currentItem without a null check.
        getIntentData();
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntentData() {
        currentItem = (CRMContactItem) getIntent().getParcelableExtra(
                "CRMContactItem");
        // Defaults to true when the extra is absent.
        editable = getIntent().getBooleanExtra("editable", true);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("联系人详情");
        mHeaderLayout.showLeftBackButton();
        // The More menu appears only when the current user created this contact; a null creatorid
        // hides it.
        if (currentItem.creatorid != null && currentItem.creatorid.equals(App.ctx.getUserId_2())) {
            mHeaderLayout.setRightText("更多");
            mHeaderLayout.isShowRightText(true);
            mHeaderLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is anchored to the header's right text view, looked up by id
                    // rather than taken from v.
                    View textView = mHeaderLayout.findViewById(R.id.right_sure_text);
                    //弹出PopupWindow
                    showMenuPop(textView);
                }
            });
        }
    }
    private void  showMenuPop(View textView) {
        int width = PixelUtils.dp2px(140);//定义菜单的宽度
        List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        // The first field of each PopupMenuItem is the key that onItemClick matches on; the label
        // is display text only.
        items.add(new PopupMenuItem("bj", -1, "编辑", 0));
        items.add(new PopupMenuItem("sq", -1, "授权给他人", 0));
        PopupMenu popupMenu = new PopupMenu();
        popupMenu.showPopupWindow(this, textView, width, 2, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                if (items.get(pos).no.equals("bj")) {
                    if (currentItem != null) {
                        // Sets the static CRMDetailActivity.fresh flag whenever the editor is
                        // opened, whether or not the edit is later saved.
                        CRMDetailActivity.fresh = true;
                        Intent intent = new Intent(CRMContactDetailActivity.this, ContactAddActivity.class);
                        intent.putExtra("clientno", currentItem.crmno);
                        intent.putExtra("clientname", currentItem.clientcompanyname);
                        intent.putExtra("CRMContactItem", currentItem);
                        startActivityForResult(intent, CONTACTEDIT);
                    }
                }
                else if (items.get(pos).no.equals("sq")) {
                    Intent intent = new Intent();
                    intent.setClass(CRMContactDetailActivity.this, SelectPersonActivity.class);
                    // The type and title extras go to SelectPersonActivity; request code 1 routes
                    // its result to the authorize branch of onActivityResult.
                    intent.putExtra("type", 2);
                    intent.putExtra("title", "指定授权人员");
                    startActivityForResult(intent, 1);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act, so a cancelled edit or picker leaves the screen and the
        // selections unchanged.
        if (requestCode == CONTACTEDIT && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                // The returned contact replaces currentItem and the fields are refilled, so later
                // authorizations send the edited contact's number.
                currentItem = (CRMContactItem) data.getExtras().getParcelable(
                        "CRMContactItem");
                fillDefaultData();
            }
        }
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Both lists are taken from the picker's extras and the request is sent at once, with
            // no confirmation step.
            Bundle bundle = data.getExtras();
            selectuserid = bundle.getStringArrayList("userids");
            selectusername = bundle.getStringArrayList("usernames");
            authorizeContactToOthers();
        }

    }

    private void initView() {
        crmcontact_detail_customer_name = (TextView) findViewById(R.id.crmcontact_detail_customer_name);
        crmcontact_detail_name = (TextView) findViewById(R.id.crmcontact_detail_name);
        crmcontact_detail_sex = (TextView) findViewById(R.id.crmcontact_detail_sex);
        crmcontact_detail_phone = (TextView) findViewById(R.id.crmcontact_detail_phone);
        crmcontact_detail_landline = (TextView) findViewById(R.id.crmcontact_detail_landline);
        crmcontact_detail_department = (TextView) findViewById(R.id.crmcontact_detail_department);
        crmcontact_detail_position = (TextView) findViewById(R.id.crmcontact_detail_position);
        crmcontact_detail_email = (TextView) findViewById(R.id.crmcontact_detail_email);
        crmcontact_detail_area = (TextView) findViewById(R.id.crmcontact_detail_area);
        crmcontact_detail_contact_degree = (TextView) findViewById(R.id.crmcontact_detail_contact_degree);
        crmcontact_detail_cardtime = (TextView) findViewById(R.id.crmcontact_detail_cardtime);

        crmcontact_detail_call = (ImageView) findViewById(R.id.crmcontact_detail_call);
        crmcontact_detail_message = (ImageView) findViewById(R.id.crmcontact_detail_message);
        // Both buttons check for an empty phone first and show a toast instead of starting an
        // Intent.
        crmcontact_detail_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem != null) {

                    if (TextUtils.isEmpty(currentItem.phone)) {
                        Toast.makeText(CRMContactDetailActivity.this, "手机号码为空",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_DIAL opens the dialer with the number, which needs no
                        // CALL_PHONE permission.
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + currentItem.phone));
                        startActivity(intentPhone);
                    }
                }

            }
        });
        crmcontact_detail_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentItem != null) {

                    if (TextUtils.isEmpty(currentItem.phone)) {
                        Toast.makeText(CRMContactDetailActivity.this, "手机号码为空",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The smsto: scheme with ACTION_SENDTO opens a messaging app addressed to
                        // the contact's number.
                        Uri uri = Uri.parse("smsto:" + currentItem.phone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    }

                }
            }
        });

        // Fills the fields once at start; onActivityResult calls fillDefaultData again after an
        // edit.
        fillDefaultData();
    }

    private void fillDefaultData() {
        // With no contact in the Intent, the fields keep their layout defaults.
        if (currentItem != null) {
            crmcontact_detail_customer_name.setText(currentItem.clientcompanyname);
            crmcontact_detail_name.setText(currentItem.name);
            crmcontact_detail_sex.setText(currentItem.sex);
            crmcontact_detail_phone.setText(currentItem.phone);
            crmcontact_detail_landline.setText(currentItem.landline);
            crmcontact_detail_department.setText(currentItem.department);
            crmcontact_detail_position.setText(currentItem.position);
            crmcontact_detail_email.setText(currentItem.email);
            crmcontact_detail_area.setText(currentItem.areaname);
            crmcontact_detail_contact_degree.setText(currentItem.contactdegreename);
            crmcontact_detail_cardtime.setText(currentItem.cardtime);
        }
    }

    private void authorizeContactToOthers() {

        // Both callbacks close this dialog, so every response path dismisses it.
        showProgressDialog("正在授权……");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("contactnos", currentItem.contactno);
        // User ids from the picker go through UserUtil.getUserid to form the userids parameter
        // sent with the contact number.
        params.addBodyParameter("userids", UserUtil.getUserid(selectuserid));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("authorizeContactToOthers"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        Log.e("result", "authorizeContactToOthers" + responseInfo.result);
                        // Success is judged by the substring "success" anywhere in the response
                        // body; any other body shows the failure toast with a long duration.
                        if (responseInfo.result.contains("success")) {
                            Toast.makeText(CRMContactDetailActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CRMContactDetailActivity.this, "授权失败", Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP-level failures show the shared request_failed string
                        // instead of the body-based failure toast.
                        closeProgressDialog();
                        Toast.makeText(CRMContactDetailActivity.this,
                                R.string.request_failed, Toast.LENGTH_SHORT)
                                .show();

                    }

                });

    }
}
