// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk, a push service, not served): MiPushClient, with
// the members this project calls. There is no push service: the calls do nothing (the real
// client answers through a message receiver, which this app does not register).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {

    public static void registerPush(Context context, String appID, String appToken) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
    }
}
