/*
 * Base activity for classroom screens that listens for user-status events only while it is in the
 * foreground. onResume registers it with the UserStatusObservable singleton and onPause removes
 * it, so a paused activity gets no notices. On a force-offline notice it shows one dialog that
 * cannot be cancelled, and its OK button calls the forceOffline hook, which does nothing here and
 * is meant to be overridden by subclasses. The usersig-expired notice is accepted and ignored.
 */
package net.telvonix.lkticsdk.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tencent.TIMUserStatusListener;

import net.telvonix.lkticsdk.R;
import net.telvonix.lkticsdk.observer.UserStatusObservable;

/**
 * @Package: net.telvonix.lkticsdk.activity
 * @ClassName: TicSdkBaseActivity
 * @Description: 上课界面基础Activity，实现TIMUserStatusListener接口，使外部Activity继承即可
 *               接受下线和usersig过期通知
 */
public class TicSdkBaseActivity extends AppCompatActivity implements TIMUserStatusListener{
    protected AlertDialog offlineDialog;

    @Override
    protected void onResume() {
        super.onResume();
        UserStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserStatusObservable.getInstance().deleteObserver(this);
    }

    /**
     * toast一条消息
     * @param msg
     */
    protected void toast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onForceOffline() {
        // The dialog is built only once and then reused, so repeated notices do not create more
        // dialogs.
        if (offlineDialog == null) {
            offlineDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.tic_force_offline_title)
                    .setMessage(R.string.tic_force_offline_hint)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            forceOffline();
                        }
                    })
                    .create();
        }
        // The isShowing check keeps a second notice from calling show again while the dialog is
        // already on screen.
        if (!offlineDialog.isShowing()) {
            offlineDialog.show();
        }
    }

    /**
     * 处理下线
     */
    protected void forceOffline(){}

    @Override
    public void onUserSigExpired() {

    }
}
