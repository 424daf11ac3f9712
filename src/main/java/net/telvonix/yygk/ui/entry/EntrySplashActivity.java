/*
 * Shows the splash layout for 1.5 seconds, then opens the main screen if the "LoginUser"
 * preferences record a login, or the login screen otherwise. The choice is made once in onCreate
 * and carried out by a delayed Handler message.
 */
package net.telvonix.yygk.ui.entry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;

public class EntrySplashActivity extends BaseActivity {
    private static final int GO_MAIN_MSG = 0X01;
    private static final int GO_LOGIN_MSG = 0X02;
    public static final int SPLASH_DURATION = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_splash_layout);
        SharedPreferences readLoggin = getSharedPreferences("LoginUser", MODE_PRIVATE);
        // Written true by EntryLoginActivity.saveLoginUser after a successful login; it defaults
        // to false on first run.
        boolean isLogin = readLoggin.getBoolean("login", false);
        String isAccept = readLoggin.getString("acceptArticle", "0");
        if (isLogin) {
            // The delay is sent as a message, so the splash layout shows for SPLASH_DURATION
            // milliseconds before navigation.
            handler.sendEmptyMessageDelayed(GO_MAIN_MSG, SPLASH_DURATION);
        } else {
            handler.sendEmptyMessageDelayed(GO_LOGIN_MSG, SPLASH_DURATION);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending message, so leaving the splash early does not start another screen
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_MAIN_MSG:
                    MainActivity.goMainActivityFromActivity(EntrySplashActivity.this);
                    // Finishing the splash keeps Back from returning to it.
                    EntrySplashActivity.this.finish();
                    break;
                case GO_LOGIN_MSG:
                    Intent intent = new Intent(ctx, EntryLoginActivity.class);
                    ctx.startActivity(intent);
                    EntrySplashActivity.this.finish();
                    break;

                default:
                    break;
            }
        }

    };
}
