/*
 * Drives the sign-in screen. It restores saved credentials, asks the server for the user's
 * organizations and offers a chooser when there is more than one, then posts the credentials to
 * the login endpoint. Host and port come from the "address" preferences, which are seeded with
 * defaults on first run and can be changed in SetIpActivity. A successful login writes the profile
 * to the "LoginUser" preferences, which the splash screen checks later. It then opens the main
 * screen, either directly or after the article agreement dialog. Network replies arrive in xUtils
 * callbacks, which update the views and dialogs.
 */
package net.telvonix.yygk.ui.entry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.avoscloud.leanchatlib.utils.LoginIdentify;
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
import net.telvonix.yygk.appupdate.AppUpdate;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.Company;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述 登录页面
 */
public class EntryLoginActivity extends EntryBaseActivity {

    private static final String ADDRESS = "address";
    /**
     * Default host, written to preferences only when none is stored yet; see saveDefaultAddress.
     */
    public static String ipStr = "203.0.113.10";
    @InjectView(R.id.activity_login_et_username)
    public EditText userNameView;
    @InjectView(R.id.activity_login_et_password)
    public EditText passwordView;
    @InjectView(R.id.im_setip)
    ImageView setIp;
    MainActivity mainActivity;
    App app;
    /**
     * Default port, paired with ipStr under the same first-run rule.
     */
    private String portStr = "8000";
    private ProgressDialog progressDialog;
    private String userName;
    private String password;
    private EditText company_choose;
    private String[] datas;
    private String[] ids;
    //公司选择的下拉控件
    private SpinerPopWindow company_chooseSpinerPopWindow = null;
    /**
     * Display names of the organizations; entry i belongs to the id at the same index in
     * company_choose_No.
     */
    private ArrayList<String> company_choose_List = new ArrayList<String>();
    /**
     * Organization ids, kept index-aligned with company_choose_List by parseJsonToCom.
     */
    private ArrayList<String> company_choose_No = new ArrayList<String>();
    /**
     * Empty means no organization was chosen, and saveLoginUser then falls back to the
     * organization from the login response.
     */
    private String company_choose_Selectno = "";
    private RelativeLayout company_choose_layout;
    private List<Company> companyList = new ArrayList<Company>();
    private String currNo = "16";
    private String level = "3";
    /**
     * Replaced by the parsed response on every login attempt, and read later by saveLoginUser.
     */
    private LoginUser loginUser = new LoginUser();





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_login_activity);
        // Injection must come before setIpView and readUser, which use the injected username,
        // password and set-IP views.
        ButterKnife.inject(this);
        app = (App) getApplicationContext();

        setIpView();
        // Must run before readUser: readUser may call readCompany, whose URL is built from the
        // stored host and port, and those are empty until the defaults are saved.
        saveDefaultAddress();
        readUser();
        initProgress();
        initView();


        AppUpdate appUpdate = new AppUpdate(this, true);
        appUpdate.update();

    }

    @Override
    protected void onResume() {
        super.onResume();
        HttpUtils.unregisterSafeHttpUtils();//注销post回调

    }

    private void readCompany(String userid) {
        // 30-second timeout for the organization lookup.
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils(30 * 1000);
        RequestParams params = new RequestParams();
        // Upper-cased to match login, which also upper-cases the user name before sending it.
        params.addBodyParameter("userid", userid.toUpperCase());
        httpUtils.send(HttpRequest.HttpMethod.POST, getOrgUrl(), params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        String result = responseInfo.result;
                        parseJsonToCom(result);
                        // The lists are refilled before the chooser is rebuilt, so the spinner
                        // always shows the latest reply.
                        initSpinnerdata();
                    }

                    // A failed lookup leaves the lists, the chooser and the current selection as
                    // they were.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                }
        );
    }

    private void initSpinnerdata() {
        // Example: two organizations returned means the chooser is shown with the first one
        // preselected. One or none means the chooser is hidden and the selection cleared, so the
        // organization from the login response is used instead.
        if (company_choose_List.size() > 1) {
            company_choose_layout.setVisibility(View.VISIBLE);
            // A fresh popup is made on each refresh; the click handler in initView always reads
            // this field, so it opens the latest one.
            company_chooseSpinerPopWindow = new SpinerPopWindow(this);
            company_chooseSpinerPopWindow.refreshData(company_choose_List, 0);
            company_chooseSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    if (pos >= 0 && pos <= company_choose_List.size()) {
                        company_choose.setText(company_choose_List.get(pos));
                        company_choose_Selectno = company_choose_No.get(pos);
                    }
                }
            });
            company_choose.setText(company_choose_List.get(0));
            company_choose_Selectno = company_choose_No.get(0);
        } else {
            company_choose_layout.setVisibility(View.GONE);
            company_choose_Selectno = "";
        }
    }

    private void initView() {
        company_choose_layout = (RelativeLayout) findViewById(R.id.company_choose_layout);
        company_choose = (EditText) findViewById(R.id.company_choose);
        company_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick", "Click");
                // Stays null until a lookup returns at least two organizations, so taps before
                // that do nothing.
                if (company_chooseSpinerPopWindow != null) {
                    company_chooseSpinerPopWindow.setWidth(company_choose_layout.getWidth());
                    company_chooseSpinerPopWindow.showAsDropDown(company_choose_layout);
                }
            }
        });

    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog can be dismissed while the request keeps running; the response callbacks
        // dismiss it again anyway.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在登录...");
    }

    @OnClick(R.id.activity_login_btn_login)
    public void onLoginClick(View v) {
        login();
    }

    private void login() {
        // The name is trimmed and upper-cased, so the same account matches whatever case is typed;
        // the password is only trimmed.
        String name = userNameView.getText().toString().trim().toUpperCase();
        String password = passwordView.getText().toString().trim();
        // The checks run in order: empty name, then empty password, then no network. The progress
        // dialog and request start only when all three pass.
        if (TextUtils.isEmpty(name)) {
            Utils.toast(R.string.username_cannot_null);
        } else if (TextUtils.isEmpty(password)) {
            Utils.toast(R.string.password_can_not_null);
        } else if (Utils.isNetAvailable(this)) {
            progressDialog.show();
            netIdentify(name, password);
        } else {
            new AlertDialog.Builder(this).setTitle("移动办公").setMessage("暂时无法连接到网络，请检查网络").setPositiveButton("确定", null).show();
        }
    }





    /**
     * Shows the agreement dialog. Article names inside the text become clickable links to
     * ArticleDetailActivity; "ok" records acceptance and then continues the login through
     * listenerLogin, and "cancel" closes the login screen.
     */
    private void showArticle(final GetArticleResp resp, final DialogInterface.OnClickListener listenerLogin) {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.layout_article_dialog, null);
        // The dialog is 80% of the screen width; for example, 1080 px gives 864 px.
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        // Outside taps are ignored, so the user must press one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        // 使文中的链接可点击
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // 为链接替换文字
        String articleNos = "";
        String keyWord = "";
        // Example: rows numbered 3 and 7 named "A" and "B" give articleNos "3,7," and keyWord
        // "\QA\E|\QB\E|". Quoting makes regex characters in names match literally.
        for (GetArticleResp.RowsBean item : resp.getRows()) {
            articleNos += item.getArticleNo() + ",";
            keyWord += Pattern.quote(item.getName()) + "|";
        }
        // Removes the trailing separators. With no rows, both strings stay empty.
        if (articleNos.length() > 0) {
            articleNos = articleNos.substring(0, articleNos.length() - 1);
            keyWord = keyWord.substring(0, keyWord.length() - 1);
        }
        // An empty keyWord still compiles, but the loop guard below skips matching, so the whole
        // content is shown as plain text.
        Matcher match = Pattern.compile(keyWord).matcher(resp.getContent());
        int index = 0;
        content.setText("");
        // index marks the end of the previous match, so the text between matches is appended
        // plain, followed by the link for the matched name.
        while (keyWord.length() > 0 && match.find()) {
            String word = resp.getContent().substring(index, match.start());
            content.append(word);
            word = resp.getContent().substring(match.start(), match.end());
            // Finds the row through indexOf with a RowsBean built from the matched text, so the
            // lookup depends on RowsBean.equals.
            final GetArticleResp.RowsBean item = resp.getRows().get(resp.getRows().indexOf(new GetArticleResp.RowsBean(word)));
            content.append(createSpan(EntryLoginActivity.this, item.getName(), R.color.theme, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.jumpArticleDetailActivity(ctx, item);
                }
            }));
            index = match.end();
        }
        // Appends the text after the last match, or the whole content when nothing matched.
        String word = resp.getContent().substring(index, resp.getContent().length());
        content.append(word);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining also finishes the login screen.
                finish();
            }
        });
        // A final copy is needed so the anonymous click listener can read it.
        final String finalArticleNos = articleNos;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = App.ctx.getParams_2();
                params.addBodyParameter("articleNos", finalArticleNos);
                showProgressDialog("");
                ActionUntil.postAction("updateAcceptArticle", params, new ParseCallBack<String>() {
                    @Override
                    public void done(String result, Exception e) {
                        closeProgressDialog();
                        if (e != null) {
                            toast(e.getMessage());
                        } else if (result.contains("success")) {
                            dialog.dismiss();
                            listenerLogin.onClick(null, 0);
                        } else {
                            toast(result);
                        }
                    }
                });
            }
        });
    }


    private void netIdentify(final String tempName, final String tempPassword) {
        // 6-second timeout, shorter than the organization lookup.
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils(6 * 1000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", tempName);
        // The password field carries HttpUtils.md5 of the upper-cased name followed by the
        // password; for example, "ABC" and "pw" are hashed as "ABCpw".
        params.addBodyParameter("password", HttpUtils.md5(tempName + tempPassword));
        Log.e("url", getUrl());
        httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                String result = responseInfo.result;
                Log.e("result", result);
                loginUser = LoginIdentify.parseJsonToUser(result);
                if ("success".equals(loginUser.getResult())) {
                    // The stored credentials change only after a successful reply.
                    EntryLoginActivity.this.userName = tempName;
                    EntryLoginActivity.this.password = tempPassword;
                    saveUser(userName, password);
                    saveLoginUser();
                    DialogInterface.OnClickListener listenerLogin = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.gonMainActivity(EntryLoginActivity.this);
                        }
                    };
                    DialogInterface.OnClickListener listenerPassword = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mActivity, PasswordChangeActivity.class));
                        }
                    };
                    // Only errCode "0", "-2" or "-3" moves on; a success reply with any other code
                    // leaves the user on this screen with the progress dialog closed.
                    if ("0".equals(loginUser.errCode) || "-2".equals(loginUser.errCode) || "-3".equals(loginUser.errCode)) {
                        // acceptArticle "0" means the agreement is still pending, so the articles
                        // are fetched and shown before entering.
                        if ("0".equals(loginUser.getAcceptArticle())) {
                            //未同意协议：取协议，同意后进入
                            ActionUntil.postAction("getArticle", App.ctx.getParams_2(), new ParseCallBack<GetArticleResp>() {
                                @Override
                                public void done(GetArticleResp resp, Exception e) {
                                    if (e != null) {
                                        toast(e.getMessage());
                                    } else {
                                        showArticle(resp, listenerLogin);
                                    }
                                }
                            });
                        } else {
                            // The agreement is already accepted, so the main screen opens
                            // directly.
                            listenerLogin.onClick(null, 0);
                        }
                    }
                } else if ("error".equals(loginUser.getResult())) {
                    new AlertDialog.Builder(EntryLoginActivity.this).setTitle("LiEMSMobile").setMessage("用户名或密码错误").setPositiveButton("确定", null).show();
                } else {
                    // The retry calls login() again, which re-reads the current text of both
                    // fields.
                    new AlertDialog.Builder(EntryLoginActivity.this).setTitle("LiEMSMobile").setMessage("登录失败，请重试").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            login();
                        }
                    }).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures close the progress dialog and show the network message;
                // nothing is saved.
                progressDialog.dismiss();
                new AlertDialog.Builder(EntryLoginActivity.this).setMessage(R.string.netnotavaliable).setPositiveButton("确定", null).show();
            }
        });
    }

    private void saveDefaultAddress() {
        SharedPreferences pref_address = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        String tempIp = pref_address.getString("ip", null);
        // Writes the defaults only when no host is stored, so values set in SetIpActivity survive
        // later launches.
        if (tempIp == null) {
            SharedPreferences.Editor editor = pref_address.edit();
            editor.putString("ip", ipStr);
            editor.putString("port", portStr);
            editor.commit();
        }
    }

    private void setIpView() {
        userNameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the username field triggers the organization lookup for whatever was
                // typed.
                if (!hasFocus) {
                    readCompany(userNameView.getText().toString());
                }
            }
        });
        setIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryLoginActivity.this, SetIpActivity.class);
                startActivity(intent);
            }
        });
    }

    private void saveUser(String name, String password) {
        SharedPreferences pref_address = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_address.edit();
        // The name is stored upper-cased and the password as entered; readUser puts both back into
        // the fields on the next launch.
        editor.putString("name", name.toUpperCase());
        editor.putString("password", password);
        editor.commit();
    }

    private void readUser() {
        SharedPreferences pref_address = getSharedPreferences("UesrInfo", MODE_PRIVATE);
        String tempname = pref_address.getString("name", null);
        String temppassword = pref_address.getString("password", null);
        // Both values must be present; otherwise the fields stay empty and no lookup is made.
        if (tempname != null && temppassword != null) {
            userNameView.setText(tempname);
            passwordView.setText(temppassword);
            readCompany(userNameView.getText().toString());
        }
    }

    private String getUrl() {
        SharedPreferences pref_address = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        String tempIp = pref_address.getString("ip", null);
        String tempPort = pref_address.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/login";
    }


    private void saveLoginUser() {
        SharedPreferences pref_address = getSharedPreferences("LoginUser", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_address.edit();
        // A chosen organization wins: its id and the name shown in the chooser replace the ones
        // from the login response.
        editor.putString("orgNo", TextUtils.isEmpty(company_choose_Selectno) ? loginUser.getOrgNo() : company_choose_Selectno);
        editor.putString("orgName", TextUtils.isEmpty(company_choose_Selectno) ? loginUser.getOrgName() : company_choose.getText().toString());
        editor.putString("userId", loginUser.getUserId());
        editor.putString("positionNo", loginUser.getPositionNo());
        editor.putString("userName", loginUser.getUserName());
        editor.putString("deptNo", loginUser.getDeptNo());
        editor.putString("deptName", loginUser.getDeptName());
        editor.putString("result", loginUser.getResult());
        editor.putString("position", loginUser.getPosition());
        editor.putString("orgVerNo", loginUser.getOrgVerNo());
        editor.putString("acceptArticle", loginUser.getAcceptArticle());
        editor.putString("mgrFlg", loginUser.getMgrFlg());
        // EntrySplashActivity reads this flag to skip the login screen on later launches.
        editor.putBoolean("login", true);
        editor.commit();
    }

    private String getOrgUrl() {
        SharedPreferences pref_address = getSharedPreferences("address", MODE_PRIVATE);
        String tempIp = pref_address.getString("ip", null);
        String tempPort = pref_address.getString("port", null);
        // Uses the same host and port as getUrl, with the orginfo path.
        String tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/orginfo";

        return tempUrl;
    }


    public void parseJsonToCom(String strResult) {
        try {
            // Cleared first so repeated lookups replace the lists instead of adding to them.
            company_choose_List.clear();
            company_choose_No.clear();
            JSONArray jsonArray = new JSONArray(strResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                company_choose_List.add(jsonObject.getString("orgNam"));
                company_choose_No.add(jsonObject.getString("orgId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击链接事件
     */
    public static CharSequence createSpan(final Context context, CharSequence str, final int colorRes, final View.OnClickListener listener) {
        // The span covers the whole string, so the entire name acts as one link.
        SpannableString span = new SpannableString(str);
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drawn in the given color resource without an underline.
                ds.setColor(context.getResources().getColor(colorRes));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                // A null listener makes the link inert instead of failing.
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
