package com.baidu.mapapi;

import android.content.Context;

import com.baidu.location.LocationSetting;

/**
 * Stand-in for the Baidu map SDK's initializer: there is no native engine to start, it only keeps
 * the application context for the searches (see LocationSetting).
 */
public class SDKInitializer {

    public static void initialize(Context context) {
        LocationSetting.remember(context);
    }
}
