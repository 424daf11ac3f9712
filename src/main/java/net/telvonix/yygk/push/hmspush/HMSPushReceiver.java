/*
 * Receives callbacks from the Huawei push service. A new token goes to the app's push manager, and
 * a pass-through message updates the launcher badge and is logged. A tap on a notification or one
 * of its buttons dismisses that notification, and a change in connection state is only logged. The
 * callbacks share no state.
 */
package net.telvonix.yygk.push.hmspush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import net.telvonix.yygk.push.PushManager;
import net.telvonix.yygk.util.AppShortCutUtil;

/**
 * 华为平台自建通道处理
 */
public class HMSPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is read only for the log line; only the token is kept.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        // The token is handed to the PushManager instance for this context through setShort.
        PushManager.getInstance(context).setShort(token);
        Log.e("HMSReceiver", content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Log.e("HMSReceiver", "onPushMsg");
        AppShortCutUtil.setShortCutByNotication(context);
        try {
            String content = "Receive a Push pass-by message： " + new String(msg, "UTF-8");
            Log.e("HMSReceiver", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method returns false on every path, including when decoding the message fails and
        // the exception is only printed.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.e("HMSReceiver", "onEvent");
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId defaults to 0, which is taken to mean there is nothing to
            // cancel, so cancel is never called with 0.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "receive extented notification message: " + extras.getString("pushMsg");
            Log.e("HMSReceiver", content);
        }
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.e("HMSReceiver","onPushState");
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            Log.e("HMSReceiver", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
