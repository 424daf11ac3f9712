/*
 * Shows one contact's details and offers call, SMS, mail and chat actions for that contact. Data
 * comes either straight from intent extras or, when a "username" extra is present, from a POST to
 * the organization info service, where the first returned user is used; both paths end in setView,
 * which fills the views and wires the listeners. setView splits the phone text into the parallel
 * phones and maskPhone lists, which showPopOrCall later reads by index. After setView, an optional
 * "action" extra triggers a phone or SMS tap after 300 ms.
 */
package net.telvonix.yygk.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.chat.ImageBrowserActivity;
import net.telvonix.yygk.ui.dynamic.DynamicSelfActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.CircleImageView;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ReadNetData;

public class FriendDetails extends Activity {

    private CircleImageView imFace;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvPhone;
    private TextView tvMail;
    private TextView tvDept;
    private TextView tvPosition;
    private Button btnStartChat;
    private HeaderLayout title;
    private ImageView imPhone, imSMS, imMail;

    /**
     * Holds the users parsed from the last server reply; only its first entry is read.
     */
    private List<SortUser> sortUsers = new ArrayList<>();

    private String id;
    private String name;
    private String company;
    private String phone;
    private String mail;
    private String dept;
    private String position;
    private String cloudSta;

    private String level = "2";
    private String username;
    private String comeId = "";//需要这个来区分进入方式

    //start 计算电话号码
    private List<String> phones = new ArrayList<>();
    /**
     * Parallel to phones: entry i is the display form of phones entry i, so a popup choice at
     * index i dials phones.get(i).
     */
    private List<String> maskPhone = new ArrayList<>();
    /**
     * All pieces joined with a leading space each, e.g. " 123****8901 5550"; this is what tvPhone
     * shows.
     */
    private String phoneMask = "";
    //end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_details);
        // processExtraData runs before getData so comeId is set when setView reads it, and
        // initView must run before getData because setView writes into the views it finds.
        processExtraData();
        initView();
        initTitle();
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only comeId is refreshed here; the contact data and views stay as loaded from the first
        // intent.
        processExtraData();
    }

    private void processExtraData() {
        // Null when the extra is absent; setView compares the literal with equals, so null does no
        // harm there.
        comeId = getIntent().getStringExtra("comeId");
        System.out.println("来源是：" + comeId);
    }

    private void initView() {
        imFace = (CircleImageView) findViewById(R.id.im_friend_details_photo);
        tvName = (TextView) findViewById(R.id.tv_friend_name_details);
        tvCompany = (TextView) findViewById(R.id.tv_friend_company_details);
        tvPhone = (TextView) findViewById(R.id.tv_friend_details_phone);
        tvMail = (TextView) findViewById(R.id.tv_friend_details_mail);
        tvDept = (TextView) findViewById(R.id.tv_friend_details_dept);
        tvPosition = (TextView) findViewById(R.id.tv_friend_details_position);
        btnStartChat = (Button) findViewById(R.id.btn_friend_details_startchat);
        title = (HeaderLayout) findViewById(R.id.headerLayout);
        imPhone = (ImageView) findViewById(R.id.im_phone);
        imSMS = (ImageView) findViewById(R.id.im_sms);
        imMail = (ImageView) findViewById(R.id.im_mail);

        //start - 点击动态按钮，进入个人的动态列表界面
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.dynamic_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FriendDetails.this, DynamicSelfActivity.class);
                // name and id are read at click time, so they carry the values getData set,
                // including those from a network reply.
                intent.putExtra("singleName", name);
                intent.putExtra("singleId", id);
                startActivity(intent);
            }
        });
        //end
    }

    private void initTitle() {
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.showTitle("详情");
    }

    /**
     * 设置显示的视图
     */
    private void setView() {

        //异步获取用户头像通知刷新
        try {
            // The lookup may throw; the catch only prints the trace, so the rest of setView still
            // runs.
            AVUser tempUser = CacheService.lookupUserByUserId(id);
            if ("DynamicSelfActivity".equals(comeId)) {
                UserService.displayAvatar(tempUser, imFace);
            } else {
                UserService.displayAvatar(tempUser, imFace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //点击放大头像
        imFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageBrowserActivity.show(FriendDetails.this, id);
            }
        });

        tvName.setText(name);
        tvCompany.setText(company);

        // calculatePhone must run before phoneMask is shown, because it builds phoneMask from
        // phone.
        calculatePhone();
        tvPhone.setText(phoneMask);

        tvMail.setText(mail);
        tvDept.setText(dept);
        tvPosition.setText(position);
        // Only the exact text "0" disables chat; on the extras path a missing cloudsta becomes
        // "null" and leaves the button enabled.
        if ("0".equals(cloudSta)) {
            btnStartChat.setEnabled(false);
            btnStartChat.setText("该用户未注册聊天功能");
            btnStartChat.setBackgroundColor(Color.GRAY);
        } else {
            btnStartChat.setEnabled(true);
            btnStartChat.setText("开始聊天");
        }

        btnStartChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up again on each tap; when no cached user is found or the
                // lookup throws, the tap does nothing.
                AVUser user = null;
                try {
                    user = CacheService.lookupUserByUserId(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (user != null) {
                    //跳转到单聊天界面
                    ChatRoomActivity.chatByUserId(FriendDetails.this, user.getObjectId());
                }
            }
        });
        // INVISIBLE keeps the icons' layout space, and callOnClick from the delayed action below
        // still reaches their listeners.
        if (phone == null || phone.equals("")) {
            imPhone.setVisibility(View.INVISIBLE);
            imSMS.setVisibility(View.INVISIBLE);
        }
        if (mail == null || mail.equals("")) {
            imMail.setVisibility(View.INVISIBLE);
        }
        // Goes through showPopOrCall, which uses the split numbers rather than the raw phone text.
        imPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopOrCall();
            }
        });
        imSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone == null || phone.equals("")) {
                    Toast.makeText(FriendDetails.this, "手机号码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The SMS targets the raw phone text, so a string holding several numbers is
                // passed whole.
                Uri uri = Uri.parse("smsto:" + phone);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            }
        });
        imMail.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (mail == null || mail.equals("")) {
                    Toast.makeText(FriendDetails.this, "邮箱地址为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String mailtoString = "mailto:" + mail;
                Uri uri = Uri.parse(mailtoString);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
            }
        });

        // isSelf compares name, which both getData paths have set by this point.
        isSelf();
        // After 300 ms the "action" extra is applied: "callphone" taps the phone icon, "sendsms"
        // the SMS icon, and any other value or none does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String action = getIntent().getStringExtra("action");
                if ("callphone".equals(action)) {
                    imPhone.callOnClick();
                } else if ("sendsms".equals(action)) {
                    imSMS.callOnClick();
                }
            }
        }, 300);
    }

    private void getData() {
        // A non-empty username selects the network path; otherwise every field comes from extras.
        username = getIntent().getStringExtra("username");
        if (username == null || username.equals("")) {
            // Appending "" turns a missing extra into the text "null". Phone and mail are kept
            // null when missing, so the empty checks in setView apply to them.
            id = getIntent().getStringExtra("id") + "";
            name = getIntent().getStringExtra("name") + "";
            company = getIntent().getStringExtra("company") + "";
            phone = getIntent().getStringExtra("phone");
            mail = getIntent().getStringExtra("email");
            dept = getIntent().getStringExtra("dept") + "";
            position = getIntent().getStringExtra("position") + "";
            cloudSta = getIntent().getStringExtra("cloudsta") + "";
            setView();
        } else {
            App app = (App) getApplicationContext();
            // The dialog is dismissed in both callbacks, so it closes whether the request succeeds
            // or fails.
            final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
            progressDialog.show("获取人员信息...");
            final HttpUtils httpUtils = new HttpUtils();
            // Starts from the app's shared parameter set, then adds level "2" and the username as
            // currNo.
            RequestParams params = app.getParams_2();
            params.addBodyParameter("level", "2");
            params.addBodyParameter("currNo", username);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("orgnaizinfo"),
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("result", responseInfo.result);
                            // Only the first user is used; an empty list leaves the views unfilled
                            // and no listeners attached.
                            sortUsers = ReadNetData.parseJsonToList(responseInfo.result, "users");
                            if (sortUsers.size() > 0) {
                                SortUser user = sortUsers.get(0);
                                id = user.getId();
                                name = user.getName();
                                company = user.getOrgName();
                                phone = user.getPhone();
                                mail = user.getEmail();
                                dept = user.getDept();
                                position = user.getPosition();
                                cloudSta = user.getCloudSta();
                                setView();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            Toast.makeText(FriendDetails.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    private String getUrl() {
        SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orgnaizinfo?currNo=" + username + "&level=" + 2;
    }

    private void isSelf() {
        AVUser user = AVUser.getCurrentUser();
        // The chat button is removed (GONE) when the shown name equals the signed-in user's
        // "userDsc" value; with no signed-in user it stays.
        if (user != null && name != null && name.equals(user.get("userDsc"))) {
            btnStartChat.setVisibility(View.GONE);
        }
    }

    //多个手机号码分割弹出
    private void showPopOrCall() {
        // Empty when phone was empty or held only delimiters. One number is dialed directly; more
        // show a popup of masked numbers, and the chosen index maps to the same position in
        // phones.
        if (phones.size() == 0) {
            return;
        }
        if (phones.size() == 1) {
            call(phones.get(0));
        } else {
            BottomPopupWindow ppw = new BottomPopupWindow();
            ppw.showPopupWindow(FriendDetails.this, findViewById(R.id.parentView), maskPhone, new BottomPopupItemClickListener() {
                @Override
                public void onItemClick(int item) {
                    call(phones.get(item));
                }
            });
        }
    }

    /**
     * ACTION_DIAL opens the dialer and needs no CALL_PHONE permission. Example: "1234567890123"
     * is dialed as "12345678901".
     */
    private void call(String phone) {
        //号码超过11位时只取前11位拨打
        if (phone.length() > 11) {
            phone = phone.substring(0, 11);
        }
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intentPhone);
    }

    // start 添加加密电话；
    private void calculatePhone() {
        // Splits on ASCII comma, semicolon, space and slash, and on full-width comma, full-width
        // semicolon and 、. Example: "12345678901,5550" yields "12345678901" at the comma, then the
        // tail "5550" after the loop.
        String desc = phone;
        if (!TextUtils.isEmpty(desc)) {
            String substring;
            Pattern pattern = Pattern.compile("[,; ，；/、]");
            Matcher matcher = pattern.matcher(desc);
            int index = 0;
            while (matcher.find()) {
                // For a one-character delimiter end()-1 equals start(), so the piece runs from
                // index up to the delimiter; index then moves just past it.
                substring = desc.substring(index, matcher.end() - 1);
                index = matcher.start() + 1;
                checkAdd(substring);
            }
            // The text after the last delimiter, or the whole string when nothing matched.
            substring = desc.substring(index);
            checkAdd(substring);
        }
    }

    private void checkAdd(String substring) {
        // Blank pieces, as from two delimiters in a row, are skipped in both lists at once, so
        // phones and maskPhone stay aligned.
        if (substring.trim().length() != 0) {
            String tempMask = substring;
            // Pieces of 11 or more characters keep characters 0-2 and 7-10 with **** between, e.g.
            // "12345678901" becomes "123****8901"; anything past the eleventh character is left
            // out of the mask but kept in phones. Shorter pieces are shown as they are.
            if (substring.length() >= 11) {
                tempMask = substring.subSequence(0, 3) + "****" + substring.substring(7, 11);
            }
            phoneMask = phoneMask + " " + tempMask;
            maskPhone.add(tempMask);
            phones.add(substring);
        }
    }

    //end
}
