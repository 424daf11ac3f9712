// Stand-in for LeanCloud's com.avos.avoscloud.PushService (the push connection service), part of
// the in-process LeanCloud stand-in. Messages are delivered in process, so the service holds no
// connection; it only keeps running when started.
package com.avos.avoscloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return flags;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
