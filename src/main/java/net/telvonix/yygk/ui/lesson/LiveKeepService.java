/*
 * Runs a background service that, every 50 seconds on a single scheduled thread, tells the server
 * this user is still connected to a course room. When a linked user id is set, each tick also
 * reloads the room's member list into ClassroomManager. runKeep starts or updates the service
 * through an Intent, and onStartCommand copies the extras into the one LiveKeepRunnable built in
 * onCreate, which each tick reads. stopKeep ends the service, and onDestroy cancels the schedule
 * and shuts the executor down.
 */
package net.telvonix.yygk.ui.lesson;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * @Desc 单讲师模式
 * 开启服务刷新连结状态及讲师状态
 * 划重点：
 * userId如果存在，则证明有用户连线，需刷新讲师状态
 */
public class LiveKeepService extends Service {
    private ScheduledExecutorService mExecutor;
    private ScheduledFuture<?> scheduleFeature;
    private LiveKeepRunnable keepRunnable;

    private static final String SECNO = "secNo";
    private static final String ROOMID = "roomId";
    private static final String DSUSR = "dsusrid";

    /**
     * Can be called repeatedly: onCreate runs once per service instance, so later calls only
     * overwrite secNo, roomId and the linked user id in the existing runnable, taking effect on
     * the next tick.
     */
    public static void runKeep(Context ctx, String secNo, String roomId, String userId) {
        Intent intent = new Intent(ctx, LiveKeepService.class);
        intent.putExtra(SECNO, secNo);
        intent.putExtra(ROOMID, roomId);
        intent.putExtra(DSUSR, userId);
        ctx.startService(intent);
    }

    public static void stopKeep(Context ctx) {
        Intent intent = new Intent(ctx, LiveKeepService.class);
        ctx.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //创造单线程线程池
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        keepRunnable = new LiveKeepRunnable();
        // The initial delay of 0 runs a tick at once, which can happen before onStartCommand has
        // set secNo; that tick then does nothing, and the first request goes out 50 seconds later.
        scheduleFeature = mExecutor.scheduleAtFixedRate(keepRunnable, 0, 50, TimeUnit.SECONDS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service with a null intent; the new runnable
        // then keeps empty fields and every tick skips until runKeep is called again.
        if (intent != null) {
            String secNo = intent.getStringExtra(SECNO);
            String roomId = intent.getStringExtra(ROOMID);
            String dsusrId = intent.getStringExtra(DSUSR);

            if (keepRunnable != null) {
                keepRunnable.secNo(secNo)
                        .roomId(roomId)
                        .dsusrid(dsusrId);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停掉线程池
        if (scheduleFeature != null) {
            // cancel(true) interrupts a tick in progress; the executor is then shut down so no
            // further ticks are scheduled.
            scheduleFeature.cancel(true);
            scheduleFeature = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
    }

    public static class LiveKeepRunnable implements Runnable {
        /**
         * volatile because onStartCommand writes these on the main thread while run reads them on
         * the executor thread.
         */
        private volatile String secNo;
        private volatile String roomId;
        private volatile String dsusrid;

        public LiveKeepRunnable secNo(String secNo) {
            this.secNo = secNo;
            return this;
        }

        public LiveKeepRunnable roomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public LiveKeepRunnable dsusrid(String dsusrid) {
            this.dsusrid = dsusrid;
            return this;
        }

        @Override
        public void run() {
            // Nothing is sent until a course number is set.
            if (!TextUtils.isEmpty(secNo)) {
                // concat subscribes to the member refresh only after the keep-alive request
                // completes, so the two never overlap within one tick.
                Observable.concat(makeKeepOb(), makeRefreshOb())
                        .subscribe(new SimpleSubscriber());
            }
        }

        private Observable<String> makeKeepOb() {
            // zbhkTyp is 01 when a room id is present and 02 when it is empty or null; for
            // example, roomId "1234" sends 01.
            return ApiProxy.newProxyInstance(LiveApi.class)
                    .keepConnect("findRyListAndLxList", secNo, roomId, Utils.getUserId()
                            , TextUtils.isEmpty(roomId) ? "02" : "01")
                    .convert(String.class)
                    .asSafeObservable("");
        }

        private Observable<List<GroupMemberInfo>> makeRefreshOb() {
            Observable<List<GroupMemberInfo>> resultOb;
            // Without a linked user id no member request is made and an empty list is emitted,
            // leaving the list stored in ClassroomManager unchanged.
            if (TextUtils.isEmpty(dsusrid)) {
                List<GroupMemberInfo> tempList = new ArrayList<>();
                resultOb = Observable.just(tempList);
            } else {
                resultOb = ApiProxy.newProxyInstance(LiveApi.class)
                        .connectUser("selectAll", secNo, roomId, dsusrid)
                        .convert(JSONObject.class)
                        .convert(new Func1<JSONObject, List<GroupMemberInfo>>() {
                            @Override
                            public List<GroupMemberInfo> call(JSONObject jsonObject) {
                                // The response's list field holds JSON array text that fastjson
                                // parses into GroupMemberInfo objects; the result replaces the
                                // list in the ClassroomManager singleton before it is emitted.
                                List<GroupMemberInfo> userVos = JSON.parseArray(jsonObject.optString("list"), GroupMemberInfo.class);
                                ClassroomManager.getInstance().setMemberInfoList(userVos);
                                return userVos;
                            }
                        })
                        .asObservable();
            }
            return resultOb;
        }
    }

}
