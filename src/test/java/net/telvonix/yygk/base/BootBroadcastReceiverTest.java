/*
 * Sends the boot-completed broadcast to the app and checks the three push-service start Intents
 * that follow, in order. The first two are matched by action, and the third by action and by the
 * app's package.
 */
package net.telvonix.yygk.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.telvonix.yygk.testing.OaTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class BootBroadcastReceiverTest extends OaTest {

    /** 开机广播到达 BootBroadcastReceiver，它为未运行的三个推送服务各发一次启动 */
    @Test
    public void bootStartsPushServices() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches receivers only when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals("PushService", shadowOf(app).getNextStartedService().getAction());
        assertEquals("com.avos.avoscloud.PushService", shadowOf(app).getNextStartedService().getAction());
        Intent jpush = shadowOf(app).getNextStartedService();
        assertEquals("cn.jpush.android.service.PushService", jpush.getAction());
        assertEquals(app.getPackageName(), jpush.getPackage());
    }
}
