/*
 * Runs the app's start flow as a test. It fills the OA server's data directory from the stubs and
 * replaces the in-process server with a separate Java process on the same port and data. It then
 * steps from splash through login to the main screen. Each screen is drawn into a numbered PNG
 * under target/screens, and its shown texts are printed with password text masked. The child
 * process is destroyed in a finally block once the run ends.
 */
package net.telvonix.yygk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.entry.EntryLoginActivity;
import net.telvonix.yygk.ui.entry.EntrySplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（README "Start"）：Robolectric 作宿主，从启动页 EntrySplashActivity 运行到主界面。
 * OaTest 在本机空闲端口启动 OA 服务器替身并把 "address" 设置指向它；这里把 stubs/server/data 的数据给它，
 * 在登录页像用户一样输入用户名、密码并点击登录，跟随代码到主界面；每个界面截图到 target/screens/，并打印显示的文字。
 * 运行：mvn -B test -pl app -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Duser=U001 -Dpassword=123456]
 * （类名不以 Test 结尾，普通测试运行不包含它）
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends OaTest {

    private final File screens = new File("target/screens");
    /**
     * Prefixes each screenshot file name with its step number, starting at 1.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        File stubs = new File(System.getProperty("stubs.dir", "../stubs"));
        File[] files = new File(stubs, "server/data").listFiles();
        for (File f : files) {
            Files.copy(f.toPath(), new File(dataDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        screens.mkdirs();
        // 启动命令把服务器替身作为独立进程运行，端口与数据目录同 OaTest 的设置
        server.stop();
        // The JVM's own java launcher is given a .java source file, so the file is compiled and
        // run directly. Its arguments are the port freed above, the data directory and the request
        // log that requests() reads; inheritIO sends its output to this console.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                new File(stubs, "server/java/oaserver/OaServer.java").getPath(), String.valueOf(port),
                dataDir.getPath(), requestLog.getPath()).inheritIO().start();
        try {
            // The run starts only once the child process accepts connections, because the app's
            // first requests would be refused before then.
            awaitPort();
            System.out.println("OA server stand-in: http://127.0.0.1:" + port + "/Liems/webservice/ (data " + files.length + " files)");
            run();
        } finally {
            process.destroy();
        }
    }

    private void awaitPort() throws InterruptedException {
        // Makes up to 300 attempts 100 ms apart, about 30 seconds, before failing.
        for (int i = 0; i < 300; i++) {
            // The socket is only a probe, and try-with-resources closes it at once.
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("OA server stand-in did not start on port " + port);
    }

    private void run() throws Exception {

        Activity splash = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        screen(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EntrySplashActivity.SPLASH_DURATION));
        Intent next = shadowOf(splash).getNextStartedActivity();

        // The login screen is built from the splash screen's Intent, so any extras it carries
        // reach the activity; the cast fails if the splash started a different screen.
        final EntryLoginActivity login = (EntryLoginActivity) Robolectric.buildActivity(classOf(next), next).setup().get();
        screen(login, "login");
        type(login.userNameView, System.getProperty("user", "U001"));
        login.passwordView.requestFocus(); // 离开用户名输入框：查询公司
        // type focuses its field first, so the password field ends up focused with the caret after
        // the text.
        type(login.passwordView, System.getProperty("password", "123456"));
        screen(login, "login-filled");
        click(login.findViewById(net.telvonix.yygk.R.id.activity_login_btn_login));
        // peek leaves the Intent queued, so it is taken exactly once, after the wait.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next = shadowOf(login).getNextStartedActivity();
        // The run fails unless login started MainActivity.
        assertEquals(MainActivity.class, classOf(next));

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Half a second of looper time lets delayed main-screen work run before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen(main, "main");
        // Counts from the request log show how many login and orginfo calls the app made during
        // the run.
        System.out.println("requests: login " + requests("login").size() + ", orginfo " + requests("orginfo").size());
    }

    private void type(EditText view, String text) {
        view.requestFocus();
        view.setText(text);
        // The caret goes to the end, where typing would leave it.
        view.setSelection(text.length());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** 截图并打印界面上显示的文字 */
    private void screen(Activity activity, String name) throws IOException {
        // Idling first lets pending layout and posted work finish, so the bitmap shows the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's pixel size, for example 720 by 1280 for 360 by 640
        // dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // ++shot names the first file 1-<name>.png.
        File file = new File(screens, String.format("%d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + file + "\n    " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped with its whole subtree; isShown also returns false when any
        // ancestor is hidden.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A TextView with no text contributes its hint instead, so empty inputs still appear
            // in the printout.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            // Text under a password transformation is printed as a fixed mask, so the typed
            // password does not reach the console; an empty password field falls back to its hint.
            if (tv.getText().length() > 0 && tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = "******";
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
