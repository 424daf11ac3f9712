/*
 * Exercises voice control from the main screen: the header's mic button starts the voice screen,
 * where a press-and-release on the record button yields recognised text from a stubbed speech
 * preference. Empty text only shows a prompt and sends nothing; real text is posted to
 * getLiVoiceControlData, and a daily-report query in the reply leads to a dailylogdetail request
 * for the reply's begin date and then to the report detail screen for that user and date.
 */
package net.telvonix.yygk.ui.voicecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.expand.DiscoverFragment;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

public class VoiceActivityTest extends OaTest {

    /** 长按说话再松开，识别出 heard 的文字 */
    private void speak(View button, String heard) {
        // The heard text goes into the stub_speech preferences under text before touching, so it
        // is in place when recognition ends.
        app.getSharedPreferences("stub_speech", Context.MODE_PRIVATE).edit().putString("text", heard).commit();
        long now = SystemClock.uptimeMillis();
        // Down and up share one downTime and are 500 ms apart, a long press; the looper is idled
        // after each so the handlers run in order.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 没说话时提示；说“查看我昨天的日报”：识别文字发给 getLiVoiceControlData，日报存在时打开它 */
    @Test
    public void speakOpensReport() throws Exception {
        loggedIn();
        data("getLiVoiceControlData", "{\"result\":\"success\",\"rows\":[{\"bstype\":\"MBMOG00011|日报\",\"exctype\":\"query\","
                + "\"userid\":\"U001\",\"username\":\"张三\",\"begindate\":\"2026-12-15\",\"enddate\":\"2026-12-15\"}]}");
        data("dailylogdetail", "{\"info\":{\"usrId\":\"U001\",\"logNo\":\"L7\",\"logDtm\":\"2026-12-15\",\"logSta\":\"99\"}}");
        // mobilemode grants module 4; the test then waits on modulePermission index 3 before the
        // mic is used.
        data("mobilemode", "{\"result\":\"success\",\"modle\":[{\"modeNo\":\"4\",\"modeSta\":\"1\"}]}");
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> DiscoverFragment.modulePermission != null && DiscoverFragment.modulePermission[3]);
        // On the main screen the header's back button serves as the mic button.
        click(main.findViewById(R.id.headerLayout).findViewById(R.id.backBtn)); // 首页话筒
        Intent mic = shadowOf(main).getNextStartedActivity();
        assertEquals(VoiceActivity.class.getName(), mic.getComponent().getClassName());
        VoiceActivity voice = start(VoiceActivity.class, mic);
        View button = voice.findViewById(R.id.audio_button);
        speak(button, "");
        assertEquals("您好像没有说话", ((TextView) voice.findViewById(R.id.recode_state)).getText().toString());
        // An empty recognition result must not reach the server.
        assertEquals(0, requests("getLiVoiceControlData").size());

        speak(button, "查看我昨天的日报");
        // A one-element array lets the lambda store the started intent while waitFor polls.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(voice).getNextStartedActivity()) != null);
        JSONObject params = requests("getLiVoiceControlData").get(0).getJSONObject("params");
        assertEquals("查看我昨天的日报", params.getString("rawmeat"));
        assertEquals("U001", params.getString("userid"));
        // curDtm is the begindate from the voice reply, passed on unchanged.
        assertEquals("2026-12-15", requests("dailylogdetail").get(0).getJSONObject("params").getString("curDtm"));
        assertEquals(ReportDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2026-12-15", next[0].getStringExtra("curDtm"));
        assertEquals("U001", next[0].getStringExtra("userId"));
    }
}
