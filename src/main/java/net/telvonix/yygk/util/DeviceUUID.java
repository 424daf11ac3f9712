/*
 * Returns a per-device identifier: the system ANDROID_ID when it is usable, otherwise a random
 * UUID created once and kept in private preferences.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：打卡、日报等随请求上传（uuid / phoneDevice），服务器据此认设备
 */
public class DeviceUUID {

    private static final String PREFS = "device_uuid";
    private static final String KEY = "uuid";

    /**
     * 优先用系统的 ANDROID_ID；取不到时生成一个 UUID 存下，以后一直用它
     */
    public static synchronized String getExactDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ID, or one particular fixed value, falls through to the stored UUID.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously and the method is synchronized, so two first calls
            // cannot store different UUIDs.
            sp.edit().putString(KEY, uuid).commit();
        }
        return uuid;
    }
}
