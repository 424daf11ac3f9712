package net.telvonix.yygk.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ProfileFragmentTest extends OaTest {

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleView)).getText().toString();
    }

    @Test
    public void notifySettingsAboutAndApkCleanUp() throws Exception {
        loggedIn();
        MainActivity main = start(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        ShadowLooper.idleMainLooper();

        click(main.findViewById(R.id.profile_notify));
        assertEquals("提醒设置", title(start(ProfileNotifySettingActivity.class, shadowOf(main).getNextStartedActivity())));
        click(main.findViewById(R.id.profile_about));
        TelvonixActivity about = start(TelvonixActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("关于", title(about));
        assertTrue(((TextView) about.findViewById(R.id.text_copyright)).getText().toString()
                .contains("-" + Calendar.getInstance().get(Calendar.YEAR) + " "));

        click(main.findViewById(R.id.profile_apk));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The folder comes from the intent extra. The APKs are written before the cleanup screen
        // starts so that it lists both.
        File folder = new File(next.getStringExtra("localfilepath"));
        folder.mkdirs();
        File apk1 = new File(folder, "yygk-1.0.apk");
        File apk2 = new File(folder, "yygk-1.1.apk");
        Files.write(apk1.toPath(), new byte[2048]);
        Files.write(apk2.toPath(), new byte[4096]);
        LocalAPKDeleteActivity apks = start(LocalAPKDeleteActivity.class, next);
        ListView list = (ListView) apks.findViewById(R.id.localapkdelete_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Select all, then delete, then confirm the dialog. The files are removed only after the
        // confirmation.
        click(apks.findViewById(R.id.localapkdelete_all));
        click(apks.findViewById(R.id.localapkdelete_delete));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling runs the queued deletion and list refresh before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(apk1.exists());
        assertFalse(apk2.exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
