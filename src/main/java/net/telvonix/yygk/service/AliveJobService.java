/*
 * Scheduled job that checks whether the app's process is alive. If it is, the job may sign the
 * user in automatically during a morning or evening window; if not, it relaunches MainActivity.
 * onStartJob posts the job parameters to a Handler, whose callback does the work and reports the
 * job finished. The auto-sign path chains three asynchronous steps: the sign-time list request, a
 * single location fix, and the userSign request. The fields canpunch and isout carry state from
 * the first two steps into the last. A static reference to the running instance lets other code
 * ask whether the job service is alive.
 */
package net.telvonix.yygk.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.sign.StandPlaceInfo;
import net.telvonix.yygk.ui.sign.XSignTimeInfo;
import net.telvonix.yygk.util.DeviceUUID;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SoundPoolUtil;
import net.telvonix.yygk.util.SystemUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * Jobservice进行保活
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {
    private static final String TAG = "KeepAliveService";

    /**
     * Identifies the task message, so onStopJob can remove it if it has not run yet.
     */
    private static final int MESSAGE_ID_TASK = 1;

    //保持此service的引用
    private static volatile Service mKeepAliveService = null;


    //判断Service是否还存活着的
    public static boolean isJobServiceAlive(){
        // Set in onStartJob and cleared in onDestroy. It reads true while this service instance
        // is alive.
        return mKeepAliveService != null;
    }
    /**
     * Set from the server's canpunch flag in getSignTimeList and read later, when the location fix
     * arrives.
     */
    private boolean canpunch;
    /**
     * "1" when the nearest place is farther than its allowed distance and "0" otherwise; it starts
     * at "0" and is sent as isout by quickSign.
     */
    private String isout = "0";
    private Handler mHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            // The branch depends on SystemUtils.isAPPALive for this exact package name.
            if(SystemUtils.isAPPALive(getApplicationContext(), "net.telvonix.yygk")){
                Log.d(TAG, "KeepAliveService----->APP活着的...");
                //APP活着的
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // Hours 5 to 8 (05:00 to 08:59) give type "0" and hours 18 to 23 (18:00 to 23:59)
                // give type "1". For example, 07:30 gives hour 7 and type "0", while 12:00 matches
                // neither window and nothing is fetched.
                if (hour >= 5 && hour <= 8){
                    getSignTimeList("0");
                }else if (hour >= 18 && hour <= 23){
                    getSignTimeList("1");
                }
            }else{
                //APP被杀死,重启
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "APP被杀死，重启...", Toast.LENGTH_SHORT).show();
            }
            // The job is reported finished as soon as the request is issued, not when the network
            // or location callbacks come back. Passing false asks for no reschedule.
            jobFinished((JobParameters) msg.obj,false);
            return true;
        }
    });
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "KeepAliveService----->JobService服务被启动...");
        // The reference is stored before the message is posted, so isJobServiceAlive reads true
        // while the work is pending.
        mKeepAliveService = this;
        // The params travel in msg.obj so the handler can hand them back to jobFinished.
        Message msg = Message.obtain(mHandler, MESSAGE_ID_TASK,params);
        mHandler.sendMessage(msg);
        //true代表JobService一直运行,必须调用jobFinished()来手动关闭
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Removing the pending message means a stopped job never runs its task. Work already
        // started, such as an HTTP request, is not undone.
        mHandler.removeMessages(MESSAGE_ID_TASK);
        Log.d(TAG, "KeepAliveService----->JobService服务被关闭");
        //true代表需要重新计划,会根据任务退避策略进行任务重试
        return true;
    }

    @Override
    public void onDestroy() {
        // Only this same instance clears the static reference, so destroying an older instance
        // cannot wipe a newer one's reference.
        if (mKeepAliveService == this) {
            mKeepAliveService = null;
        }
        super.onDestroy();
    }


    /**
     *  获取打卡记录，满足条件时自动打卡
     */
    private void getSignTimeList(final String type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Posts orgno and userid taken from App.ctx. A network failure is ignored, and the next
        // job run tries again.
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSignTimeList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.d(TAG, "request result " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a result of "success" goes on. Any other result, or JSON that fails to
                    // parse and is caught below, ends the attempt quietly.
                    if (TextUtils.equals("success", object.optString("result"))) {
                        List<XSignTimeInfo> infos = JSON.parseArray(object.optString("rows"), XSignTimeInfo.class);
                        final List<StandPlaceInfo> adList = JSON.parseArray(object.optString("ad"), StandPlaceInfo.class);
                        canpunch = "1".equals(object.optString("canpunch"));//是否能打卡

                        // Type "0" proceeds only when there are no rows yet, while type "1" allows
                        // up to two rows. For example, in the evening with 2 rows it proceeds, and
                        // with 3 it stops. Both adList checks just require at least one place.
                        if ((("0".equals(type) ? infos.size() <= 0 : infos.size() <= 2))
                                && adList.size() != 0 && adList.size() > 0) {
                            // Starts a location request. The listener stops it on the first
                            // non-null fix, so only one fix is used.
                            LocationManager.getmInstance().initLocation(getApplicationContext(), new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    if (bdLocation != null) {
                                        LocationManager.getmInstance().stopLocation();
                                        // Only GPS or network fixes that carry a non-empty address
                                        // are used, because that address is sent as placenam.
                                        if ((bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)
                                                && (bdLocation.hasAddr() && !TextUtils.isEmpty(bdLocation.getAddrStr()))) {
                                            List<StandPlaceInfo> infos = new ArrayList<StandPlaceInfo>();
                                            for (StandPlaceInfo adInfo : adList) {
                                                // Each copy holds a place's allowed distance and the
                                                // distance computed from the fix. The list is then
                                                // sorted with StandPlaceInfo's natural ordering, and
                                                // the first entry is the one checked.
                                                StandPlaceInfo info = new StandPlaceInfo();
                                                info.distance = adInfo.distance;
                                                info.comdistance = DistanceUtil.getDistance(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()),
                                                        new LatLng(adInfo.latitude, adInfo.longitude));
                                                infos.add(info);
                                            }
                                            Collections.sort(infos);
                                            StandPlaceInfo info = infos.get(0);
                                            // isout is set even when no sign follows. For example,
                                            // an allowed distance of 200 and a computed 150.3 give
                                            // "0" and a sign if canpunch is true, while a computed
                                            // 250 gives "1" and no sign.
                                            isout = info.comdistance  > info.distance? "1":"0";
                                            if (info.comdistance  <= info.distance && canpunch) {
                                                quickSign(info.comdistance, bdLocation);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Starts from the common parameters in App.ctx.getParams_2 and adds the fix's coordinates,
     * address, province and city, the distance, isout and a device id, then posts them to
     * userSign.
     */
    private void quickSign(double distance, BDLocation bdLocation) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("latitude", "" + bdLocation.getLatitude());
        params.addBodyParameter("longitude", "" + bdLocation.getLongitude());
        params.addBodyParameter("placenam", bdLocation.getAddrStr());
        params.addBodyParameter("distance", "" + distance);
        params.addBodyParameter("province", bdLocation.getProvince());
        params.addBodyParameter("city", bdLocation.getCity());
        params.addBodyParameter("isout", isout);
        String deviceIdValue = DeviceUUID.getExactDeviceId(getApplicationContext());
        Log.d(TAG, "deviceIdValue result " + deviceIdValue);
        params.addBodyParameter("uuid", deviceIdValue);
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("userSign"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String msgInfo = obj.optString("msginfo");
                    // On success the sign time is saved, a toast is shown and the success sound
                    // plays. Otherwise the server's msginfo is shown as the toast text.
                    if ("success".equals(obj.optString("result"))) {
                        saveSignTime();
                        Utils.showCustomToast(getApplicationContext(), "打卡成功");
                        SoundPoolUtil.playOnce(R.raw.success, 2000);
                    } else {
                        Utils.showCustomToast(getApplicationContext(), msgInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Stores the current time in milliseconds as lastSignTime in the signSettings preferences.
     * commit writes synchronously on the calling thread.
     */
    private void saveSignTime() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("signSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastSignTime", System.currentTimeMillis());
        editor.commit();
    }


}
