/*
 * One pass of the timed auto-sign check, which LongRunningService's executor runs every minute.
 * Inside the morning or evening window it asks the server for the day's sign records and takes one
 * location fix. If the nearest place is within its allowed distance and the server allows
 * punching, it posts a sign-in. The steps run through callbacks, and the canpunch and isout fields
 * carry the server flag and the in/out result to the final request.
 */
package net.telvonix.yygk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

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
import net.telvonix.yygk.ui.sign.StandPlaceInfo;
import net.telvonix.yygk.ui.sign.XSignTimeInfo;
import net.telvonix.yygk.util.DeviceUUID;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.SoundPoolUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class KeepAliveRunnable implements Runnable{

    private static final String TAG = "KeepAliveRunnable";
    private static final String ACTION = "commitKeepAlive";
    /**
     * Used for location, toasts, the device id and preferences; LongRunningService passes itself.
     */
    private Context mContext;
    /**
     * Set from the server's canpunch flag in getSignTimeList and read when the location fix
     * arrives.
     */
    private boolean canpunch;
    /**
     * "1" when the nearest place is beyond its allowed distance and "0" otherwise; it starts at
     * "0" and is sent by quickSign.
     */
    private String isout = "0";
    public KeepAliveRunnable(Context context){
        this.mContext = context;
    }

    @Override
    public void run() {
        Log.i(TAG, "KeepAliveRunnable run ...");

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 7 to 8 (07:00 to 08:59) give type "0" and hours 18 to 22 (18:00 to 22:59) give
        // type "1", so at 23:10 nothing runs. Because run fires every minute, each window issues
        // many requests, and the row-count check below is what limits repeat signing.
        if (hour >= 7 && hour <= 8){
            getSignTimeList("0");
        }else if (hour >= 18 && hour <= 22){
            getSignTimeList("1");
        }
    }

    /**
     *  获取打卡记录，满足条件时自动打卡
     */
    private void getSignTimeList(final String type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Posts orgno and userid from App.ctx, and a network failure is ignored until the next
        // minute's run.
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSignTimeList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i(TAG, "request result " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a result of "success" goes on. Any other result, or JSON that fails to
                    // parse and is caught below, ends the pass quietly.
                    if (TextUtils.equals("success", object.optString("result"))) {
                        List<XSignTimeInfo> infos = JSON.parseArray(object.optString("rows"), XSignTimeInfo.class);
                        Log.i(TAG,"success" + infos.size());
                        final List<StandPlaceInfo> adList = JSON.parseArray(object.optString("ad"), StandPlaceInfo.class);
                        canpunch = "1".equals(object.optString("canpunch"));//是否能打卡

                        // Type "0" proceeds only with no rows and type "1" with at most two. For
                        // example, 1 row in the morning stops the pass, while 1 row in the evening
                        // lets it go on. Both adList checks only require at least one place.
                        if ((("0".equals(type) ? infos.size() <= 0 : infos.size() <= 2))
                                && adList.size() != 0 && adList.size() > 0) {
                            // Starts a location request that the listener stops on the first
                            // non-null fix, so a single fix drives the decision.
                            LocationManager.getmInstance().initLocation(mContext, new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    if (bdLocation != null) {
                                        LocationManager.getmInstance().stopLocation();
                                        // Only GPS or network fixes with a non-empty address are
                                        // used, since the address is sent as placenam.
                                        if ((bdLocation.getLocType() == BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)
                                                && (bdLocation.hasAddr() && !TextUtils.isEmpty(bdLocation.getAddrStr()))) {
                                            Log.i(TAG,"bdLocation" );
                                            List<StandPlaceInfo> infos = new ArrayList<StandPlaceInfo>();
                                            for (StandPlaceInfo adInfo : adList) {
                                                // Each copy keeps a place's allowed distance plus
                                                // the distance from the fix. The list is sorted by
                                                // StandPlaceInfo's natural ordering and the first
                                                // entry is checked.
                                                StandPlaceInfo info = new StandPlaceInfo();
                                                info.distance = adInfo.distance;
                                                info.comdistance = DistanceUtil.getDistance(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()),
                                                        new LatLng(adInfo.latitude, adInfo.longitude));
                                                infos.add(info);
                                            }
                                            Collections.sort(infos);
                                            StandPlaceInfo info = infos.get(0);
                                            // For example, an allowed distance of 300 and a
                                            // computed 120.5 give isout "0" and a sign if canpunch
                                            // is true. A computed 410 gives "1" and no request.
                                            isout = info.comdistance  > info.distance? "1":"0";
                                            if (info.comdistance  <= info.distance && canpunch) {
                                                Log.i(TAG,"quickSign" + infos.size());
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

    private void quickSign(double distance, BDLocation bdLocation) {
        HttpUtils utils = new HttpUtils();
        // Adds the fix's coordinates, address, province and city, the distance, isout and a device
        // id to the common parameters, then posts them to userSign.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("latitude", "" + bdLocation.getLatitude());
        params.addBodyParameter("longitude", "" + bdLocation.getLongitude());
        params.addBodyParameter("placenam", bdLocation.getAddrStr());
        params.addBodyParameter("distance", "" + distance);
        params.addBodyParameter("province", bdLocation.getProvince());
        params.addBodyParameter("city", bdLocation.getCity());
        params.addBodyParameter("isout", isout);
        String deviceIdValue = DeviceUUID.getExactDeviceId(mContext);
        Log.d(TAG, "deviceIdValue result " + deviceIdValue);
        params.addBodyParameter("uuid", deviceIdValue);
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("userSign"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String msgInfo = obj.optString("msginfo");
                    // On success it saves the time, shows a toast and plays the success sound;
                    // otherwise it shows the server's msginfo.
                    if ("success".equals(obj.optString("result"))) {
                        saveSignTime();
                        Utils.showCustomToast(mContext, "打卡成功");
                        SoundPoolUtil.playOnce(R.raw.success, 2000);
                    } else {
                        Utils.showCustomToast(mContext, msgInfo);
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
     * Records the current time in milliseconds as lastSignTime in signSettings. commit writes
     * synchronously on this thread.
     */
    private void saveSignTime() {
        SharedPreferences sp = mContext.getSharedPreferences("signSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastSignTime", System.currentTimeMillis());
        editor.commit();
    }

}
