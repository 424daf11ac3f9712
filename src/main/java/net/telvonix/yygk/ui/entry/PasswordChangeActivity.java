/*
 * Lets the signed-in user change their password. The confirm button reads the three text fields
 * and validates the new password locally. If it passes, the old and new passwords are each hashed
 * together with the user id and sent through ActionUntil.modifyPwd. The JSON reply decides whether
 * the screen closes. HttpUtils is registered in onCreate and unregistered in onDestroy, which
 * brackets the screen's lifetime around any request it starts.
 */
package net.telvonix.yygk.ui.entry;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.avoscloud.leanchatlib.entity.LoginUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/*
*密码修改
 */
public class PasswordChangeActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private TextView button_sure;
    private TextView text_old;
    private TextView text_new;
    private TextView text_new2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        // Registered against this activity before any request can be sent; the unregister call in
        // onDestroy must stay paired with it.
        HttpUtils.registerSafeHttpUtils(this);

        initView();
        initData();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        HttpUtils.unregisterSafeHttpUtils();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("修改密码");

        text_old = (TextView) findViewById(R.id.text_old);
        text_new = (TextView) findViewById(R.id.text_new);
        text_new2 = (TextView) findViewById(R.id.text_new2);
        button_sure = (TextView) findViewById(R.id.button_sure);
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submit();
            }
        });
    }

    private void initData() {

    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: matching
     * confirmation first, then length, then character classes. strOld is passed in but not checked
     * here.
     */
    private boolean checkParam(String strOld, String strNew, String strNew2) {

        if (!strNew.equals(strNew2)) {
            toast("二次密码不一致");
            return false;
        }

        if (strNew.length() < 10) {
            toast("密码至少10位");
            return false;
        }

        // 至少包含一个数字、一个字母和一个特殊字符，且只允许可见ASCII字符
        String pattern = "^(?=.*\\d)(?=.*[a-zA-Z])(?=.*[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e])[\\x21-\\x7e]{10,}$";
        // For example "abc123456!" passes, "abcdefghi1" fails for lacking a symbol, and "abc
        // 12345!" fails because the space lies outside 0x21–0x7e. The {10,} quantifier repeats the
        // length check above.
        if (!strNew.matches(pattern)) {
            toast("密码需要包含字母、数字、特殊字符");
            return false;
        }


        return true;
    }

    private void submit() {
        String strOld = text_old.getText().toString();
        String strNew = text_new.getText().toString();
        String strNew2 = text_new2.getText().toString();

        if (checkParam(strOld, strNew, strNew2)) {

            LoginUser mUser = App.ctx.getLoginUser();

            String userId = mUser.getUserId();

            // The server gets the MD5 of the user id joined with each password, not the password
            // itself. For user "u1" and old password "abc", the first hash is md5("u1abc"), so the
            // same password gives a different hash for each user id.
            ActionUntil.modifyPwd(mUser.getUserId(),
                    HttpUtils.md5(userId+strOld),
                    HttpUtils.md5(userId+strNew),
                    new ParseCallBack<String>() {
                        @Override public void done(String s, Exception e) {

                            // A non-null exception means the request itself failed, so there is no
                            // reply to parse and the error is toasted instead.
                            if (e == null) {
                                setData(s);
                            } else {
                                toast(e);
                            }
                        }
                    });


        }


    }


    /**
     * Expects a JSON object with result and errMsg. errMsg is toasted in both branches, and only
     * result equal to "success" closes the screen. optString turns missing keys into empty
     * strings, so a reply without result keeps the screen open.
     */
    private void setData(String msg) {


        try {
            JSONObject jsonObject = new JSONObject(msg);

            String result = jsonObject.optString("result");
            String errMsg = jsonObject.optString("errMsg");

            if ("success".equals(result)) {
                toast(errMsg);
                finish();
            } else {
                toast(errMsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            toast(e);
        }


    }


}
