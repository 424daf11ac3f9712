/*
 * Checks that the server address screen changes where requests go. It is opened from the login
 * page's settings icon and shows the current port. It saves the IP and the new port into the
 * "address" preferences, and it finishes. A second test server is started, and the next login is
 * expected to reach it and not the first one.
 */
package net.telvonix.yygk.ui.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import oaserver.OaServer;

import org.junit.Test;

public class SetIpActivityTest extends OaTest {

    @Test
    public void savedAddressIsWhereTheNextRequestGoes() throws Exception {
        EntryLoginActivity login = start(EntryLoginActivity.class, null);
        click(login.findViewById(R.id.im_setip));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetIpActivity.class.getName(), next.getComponent().getClassName());

        SetIpActivity activity = start(SetIpActivity.class, next);
        EditText portView = (EditText) activity.findViewById(R.id.et_port);
        // The port field starts with the port of the test server the test began with.
        assertEquals(String.valueOf(port), portView.getText().toString());

        // A second server gets its own data folder and request log; start(0) returns the port it
        // actually bound.
        File log2 = new File(tmp.getRoot(), "requests2.log");
        OaServer server2 = new OaServer(tmp.newFolder("data2"), log2);
        int port2 = server2.start(0);
        // The finally block stops the second server even when an assertion fails.
        try {
            portView.setText(String.valueOf(port2));
            click(activity.findViewById(R.id.button_sure));
            SharedPreferences address = app.getSharedPreferences("address", Context.MODE_PRIVATE);
            assertEquals("127.0.0.1", address.getString("ip", ""));
            assertEquals(String.valueOf(port2), address.getString("port", ""));
            assertTrue(activity.isFinishing());

            login.userNameView.setText("u001");
            login.passwordView.setText("abc123");
            click(login.findViewById(R.id.activity_login_btn_login));
            // Waits until the second server's log records a login call, showing the new address
            // took effect.
            waitFor(() -> log2.exists() && new String(Files.readAllBytes(log2.toPath()), StandardCharsets.UTF_8).contains("\"login\""));
            // The first server saw no login at all.
            assertTrue(requests("login").isEmpty());
        } finally {
            server2.stop();
        }
    }
}
