/*
 * Base class for Robolectric tests against an in-process OA server. Before each test it starts
 * OaServer on a free port with a fresh data directory and request log, and points the app's
 * "address" preferences at it. It also clears static state left by earlier tests. Tests write
 * responses with data, read what the server received with requests, and drive screens with
 * waitFor, click, tap, text and row. waitFor and the After method both watch the HTTP library's
 * thread pool through reflection, so no response lands after a step or after the test.
 */
package net.telvonix.yygk.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import oaserver.OaServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 测试基类：每个测试在本机空闲端口上启动 OA 服务器替身（oaserver.OaServer），数据目录由测试自己写，
 * 并在任何界面启动之前把 "address" 设置（ip、port）指向 127.0.0.1:端口。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OaTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so data and request
     * logs do not carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Application app;
    protected OaServer server;
    protected int port;
    /** 服务器替身的数据目录：<action>.json 为应答，<action> 为下载内容 */
    protected File dataDir;
    protected File requestLog;

    @Before
    public void startOaServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        dataDir = tmp.newFolder("data");
        requestLog = new File(tmp.getRoot(), "requests.log");
        server = new OaServer(dataDir, requestLog);
        // start(0) binds a free port and returns its number, which the preferences below need.
        port = server.start(0);
        // commit, not apply, writes synchronously, so the address is stored before any screen
        // reads it.
        app.getSharedPreferences("address", Context.MODE_PRIVATE).edit()
                .putString("ip", "127.0.0.1")
                .putString("port", String.valueOf(port))
                .commit();
    }

    /**
     * 每个测试如同新的进程：Robolectric 给每个测试新的应用与存储目录，而静态单例留着上一个测试的 context、数据库与位置，
     * EventBus.getDefault() 留着上一个测试的界面的注册，聊天连接与已登记的通讯录留着上一个测试的用户。
     * FileProvider 的根目录表清空，这些单例置空。
     */
    @Before
    public void clearStatics() throws ReflectiveOperationException {
        // FileProvider keeps per-authority path strategies in the static sCache. Clearing it makes
        // the next lookup read roots for this test's new storage directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Each pair is a class name and a static field. The field is set to null through
        // reflection, and a missing class or field fails test setup.
        String[][] singletons = {{"net.telvonix.yygk.dao.CacheContactDao", "instance"},
                {"net.telvonix.yygk.util.LocationManager", "mInstance"},
                {"net.telvonix.yygk.util.LocationManager", "lastLocation"},
                {"net.telvonix.yygk.util.ToastUtil", "mInstance"},
                {"net.telvonix.yygk.push.PushManager", "instance"},
                {"net.telvonix.yygk.ui.view.DateTimeChooseView", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"},
                {"com.avoscloud.leanchatlib.controller.ChatManager", "chatManager"},
                {"net.telvonix.yygk.service.CacheService", "loadedContactDate"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // 进程内的 LeanCloud 替身（会话、打开的客户端、用户）如同 OA 服务器替身，每个测试从空的服务开始
        String[][] services = {{"com.avos.avoscloud.im.v2.ImStore", "CONVS"},
                {"com.avos.avoscloud.im.v2.ImStore", "CLIENTS"},
                {"com.avos.avoscloud.AVUser", "USERS"}};
        // These static maps are emptied in place rather than set to null, so the same map objects
        // stay in use.
        for (String[] service : services) {
            Field field = Class.forName(service[0]).getDeclaredField(service[1]);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }

    /**
     * 等本测试的请求都应答完（最多 10 秒）再停服务器：应答投递到主线程的消息随测试结束清掉，
     * 不会在下一个测试里送到上一个测试的界面。
     */
    @After
    public void stopOaServer() throws Exception {
        // Waits up to 10 s, polling every 20 ms, then stops the server even if requests are still
        // running.
        long end = System.currentTimeMillis() + 10000;
        while (!httpQuiet() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // server is still null if setup failed before it was created.
        if (server != null) {
            server.stop();
        }
    }

    /** 写入 action 的应答 */
    protected void data(String action, String json) {
        try {
            // Overwrites <action>.json, so a later call for the same action replaces the earlier
            // response.
            Files.write(new File(dataDir, action + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 服务器收到的 action 请求，按到达顺序；每条含 action、method、params、files */
    protected List<JSONObject> requests(String action) {
        List<JSONObject> list = new ArrayList<>();
        try {
            // With no log file, no request has been logged yet, so the list is empty.
            if (!requestLog.exists()) {
                return list;
            }
            // The log holds one JSON object per line. Blank lines are skipped, and a malformed
            // line fails as a RuntimeException.
            for (String line : Files.readAllLines(requestLog.toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty()) {
                    continue;
                }
                JSONObject request = new JSONObject(line);
                if (action.equals(request.optString("action"))) {
                    list.add(request);
                }
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /** 写入登录后的用户信息，如 EntryLoginActivity.saveUser / saveLoginUser */
    protected void loggedIn() {
        // Preference file names and keys must match the ones the app reads.
        app.getSharedPreferences("UesrInfo", Context.MODE_PRIVATE).edit()
                .putString("name", "U001")
                .putString("password", "123456")
                .commit();
        app.getSharedPreferences("LoginUser", Context.MODE_PRIVATE).edit()
                .putString("orgNo", "16")
                .putString("orgName", "云帆科技有限公司")
                .putString("userId", "U001")
                .putString("positionNo", "P003")
                .putString("userName", "张三")
                .putString("deptNo", "D01")
                .putString("deptName", "研发部")
                .putString("result", "success")
                .putString("position", "软件工程师")
                .putString("orgVerNo", "1")
                .putString("acceptArticle", "1")
                .putBoolean("login", true)
                .commit();
    }

    /**
     * 运行主线程消息，直到 cond 成立且没有 HTTP 应答还在路上（xUtils 替身发出的请求都已应答、应答已在主线程处理）；
     * 10 秒不成立则失败。这样紧接着的一步不会与刚发出的请求的应答赛跑。cond 成立后不再重算（它可能取走结果，
     * 如 getNextStartedActivity）。应答到达前 cond 可能取不到值而抛出（如页面还没加上）：当作未成立，到时仍抛出则照抛。
     */
    protected void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        boolean met = false;
        RuntimeException notYet = null;
        try {
            while (true) {
                // done and quiet are sampled before this round's messages run, so a request that
                // finishes during the idle changes the count and forces another round.
                long done = httpDone();
                boolean quiet = httpQuiet();
                shadowOf(Looper.getMainLooper()).idle();
                if (!met) {
                    try {
                        // Once met, cond is not called again, so a condition like
                        // getNextStartedActivity keeps the Intent it took.
                        met = Boolean.TRUE.equals(cond.call());
                        notYet = null;
                    } catch (RuntimeException e) {
                        // An exception from cond counts as not met and is kept; a later successful
                        // evaluation clears it.
                        notYet = e;
                    }
                }
                // 主线程这一轮发出的请求，线程运行前不计为执行中：隔 20 ms 再看，其间没有请求执行、也没有完成
                Thread.sleep(20);
                // Returning needs cond met, no request active or queued both before the idle and
                // after the pause, and an unchanged completed count. A request that completes
                // during the round raises httpDone() above done and forces another round.
                if (met && quiet && httpQuiet() && httpDone() == done) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // On timeout the last exception from cond is rethrown ahead of the generic
                    // failure, because it shows why the condition could not be evaluated.
                    if (notYet != null) {
                        throw notYet;
                    }
                    fail("waitFor: condition not met in 10 s");
                }
            }
        } catch (RuntimeException | Error e) {
            // Assertion errors and runtime exceptions pass through unchanged. Only checked
            // exceptions, such as InterruptedException from sleep or reflection failures, are
            // wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** xUtils 替身（com.lidroid.xutils.HttpUtils）的请求线程池 */
    private static ThreadPoolExecutor http() throws ReflectiveOperationException {
        // The pool is read from the static EXECUTOR field on every call.
        Field field = Class.forName("com.lidroid.xutils.HttpUtils").getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(null);
    }

    /** 没有正在执行或排队的请求 */
    private static boolean httpQuiet() throws ReflectiveOperationException {
        // ThreadPoolExecutor documents getActiveCount as approximate, which is why waitFor
        // requires a quiet reading both before and after its pause.
        return http().getActiveCount() == 0 && http().getQueue().isEmpty();
    }

    /** 已完成的请求数（请求线程在完成前已把应答投递到主线程） */
    private static long httpDone() throws ReflectiveOperationException {
        // Also approximate by contract, so waitFor compares two readings taken around a single
        // round.
        return http().getCompletedTaskCount();
    }

    /** 通过 Robolectric 启动界面（create、start、resume、visible）；extras 可为 null */
    protected <T extends Activity> T start(Class<T> cls, Intent extras) {
        // Copying into a new Intent leaves the caller's Intent unchanged when the class is set.
        Intent intent = extras == null ? new Intent() : new Intent(extras);
        intent.setClass(app, cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** root 下显示着 text 的 TextView，没有则为 null */
    protected static TextView text(View root, String text) {
        // contentEquals compares characters, so styled text matches; the search is depth-first and
        // returns the first shown match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 显示 text 的 RecyclerView 列表行 */
    protected static View row(View root, String text) {
        View view = text(root, text);
        // Climbs from the matching TextView to the ancestor whose parent is the RecyclerView,
        // which is the row; text must be shown under root.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** 像用户一样点 view：它须显示着、宽高都大于 0（用户看得见、点得到），否则测试失败 */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // isShown also needs every ancestor to be visible, so a view inside a hidden container
        // fails.
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            fail("can't tap " + view + (view.isShown() ? "" : ": not shown") + ", " + view.getWidth() + "x" + view.getHeight() + " px");
        }
        view.performClick();
    }

    /** 像手指一样点列表第 position 行（行内可获焦点的控件会挡住行点击，performItemClick 看不出） */
    protected static void tap(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Only visible rows have child views, so position is made relative to the first visible
        // position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        // y is the middle of the part of the row inside the list. A 200 px row at top 900 in a
        // 1000 px list gives min(200, 100) / 2 = 50, so y = 950.
        float y = row.getTop() + Math.min(row.getHeight(), list.getHeight() - row.getTop()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event, then an up event 50 ms later at the same point, goes through the list's
        // own touch handling, so a focusable child in the row can block the item click as it would
        // for a finger.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling for the long-press timeout runs the delayed tap handling the list posts after
        // ACTION_UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
    }
}
