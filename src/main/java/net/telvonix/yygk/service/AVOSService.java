/*
 * Runs the AVOS Cloud push service as a sticky service and, when it is destroyed, broadcasts a
 * destroy action before the parent tears down.
 */
package net.telvonix.yygk.service;

import android.content.Intent;

public class AVOSService extends com.avos.avoscloud.PushService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 传给父类的flags固定为1
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        // The broadcast is sent before super.onDestroy(), while the service context is still fully
        // usable.
        Intent intent = new Intent("net.telvonix.yygk.destroy");
        sendBroadcast(intent);
        super.onDestroy();
    }

}
