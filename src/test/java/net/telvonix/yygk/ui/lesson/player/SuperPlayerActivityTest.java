/*
 * Exercises the course replay player under Robolectric. replay() logs in, stubs the videoLive
 * reply with two sections and the given auth flag, starts the player for course K01 in live mode,
 * and waits until the section list is bound. Each test then clicks list rows and checks three
 * things: the lock dialog, whether a LiveKeepService start was recorded, and which title the
 * player view shows. keepStarted() takes one entry off the started-service queue, so the order of
 * its calls within a test matters.
 */
package net.telvonix.yygk.ui.lesson.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.lesson.LiveKeepService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SuperPlayerActivityTest extends OaTest {

    /** 课程详情“观看回放”打开的回放：两节视频，未购买时先播序章 */
    private SuperPlayerActivity replay(String auth) {
        // Login and the videoLive stub must both be in place before start, because the activity
        // issues its request while launching.
        loggedIn();
        data("videoLive", "{\"sta\":\"SUCCESS\",\"auth\":\"" + auth + "\",\"items\":["
                + "{\"secnam\":\"第一讲 变量\",\"fileid\":\"F1\",\"sta\":\"Y\"},{\"secnam\":\"第二讲 函数\",\"fileid\":\"F2\",\"sta\":\"Y\"}]}");
        // The couseno extra is expected back as the couseNo request parameter.
        Intent intent = new Intent().putExtra("couseno", "K01").putExtra("secno", "K01").putExtra("live", true);
        final SuperPlayerActivity player = start(SuperPlayerActivity.class, intent);
        // Waiting for the second row's text ensures the reply has been parsed and the list bound
        // before any caller reads views.
        waitFor(() -> text(player.findViewById(R.id.live_video_play_recyclerview), "第二讲 函数") != null);
        return player;
    }

    private static boolean keepStarted(SuperPlayerActivity player) {
        // getNextStartedService removes the intent it returns, so each call only sees starts made
        // since the previous call.
        Intent service = shadowOf(player).getNextStartedService();
        return service != null && LiveKeepService.class.getName().equals(service.getComponent().getClassName());
    }

    /** 回放列表；未购买时点锁住的一节提示购买且不播放，点免费的序章播放 */
    @Test
    public void replayLockedAndFreeSections() throws Exception {
        SuperPlayerActivity player = replay("N");
        View list = player.findViewById(R.id.live_video_play_recyclerview);
        assertEquals("第一讲 变量", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals("共2节", ((TextView) player.findViewById(R.id.video_sections)).getText().toString());
        assertEquals("getBackVideo", requests("videoLive").get(0).getJSONObject("params").getString("method"));
        assertEquals("K01", requests("videoLive").get(0).getJSONObject("params").getString("couseNo"));
        assertNotNull(text(row(list, "第2节"), "第二讲 函数"));
        assertNotNull(text(row(list, "序章"), "免费试看"));
        // This consumes the service start caused by the free first section playing on launch.
        assertTrue(keepStarted(player));

        click(row(list, "第2节"));
        Dialog locked = ShadowDialog.getLatestDialog();
        assertNotNull(text(locked.getWindow().getDecorView(), "请先购买相关课程"));
        // The launch start was already drained above, so false here means the locked click started
        // nothing.
        assertTrue(!keepStarted(player));
        assertNull(text(player.findViewById(R.id.super_vod_playerView), "第二讲 函数"));

        click(row(list, "序章"));
        assertTrue(keepStarted(player));
    }

    /** 已购买：点任一节即播放该节 */
    @Test
    public void boughtCoursePlaysSection() {
        SuperPlayerActivity player = replay("Y");
        View list = player.findViewById(R.id.live_video_play_recyclerview);
        click(row(list, "第2节"));
        assertNotNull(text(player.findViewById(R.id.super_vod_playerView), "第二讲 函数"));
        // The checked state is only asserted after the main looper is idled, so the test does not
        // rely on the click setting it synchronously.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckedTextView) row(list, "第2节").findViewById(R.id.live_video_title)).isChecked());
    }
}
