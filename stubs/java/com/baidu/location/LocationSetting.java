package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Part of the stand-in for the Baidu location SDK (not the SDK itself): the place of this
 * machine. It is read from the shared preferences file "stub_location" of the application, keys
 * latitude, longitude, address, city, province, district, street (strings), and "enabled"
 * ("false" = the location service is off). Keys that are unset take the default place of this
 * machine below. LocationClient, GeoCoder and PoiSearch all answer from it.
 */
public final class LocationSetting {

    static final String FILE = "stub_location";

    /** The default place of this machine, used for each key the setting leaves unset. */
    private static final String[][] DEFAULTS = {
            {"latitude", "39.915119"}, {"longitude", "116.403963"},
            {"address", "北京市东城区东长安街"}, {"city", "北京市"}, {"province", "北京市"},
            {"district", "东城区"}, {"street", "东长安街"}, {"enabled", "true"}};

    private static Context remembered;

    private LocationSetting() {
    }

    /** Keeps the application context of a caller for the searches, which get none. */
    public static void remember(Context context) {
        if (context != null) {
            remembered = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The running application (ActivityThread), else the last context remembered. */
    static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception ignored) {
            // not available: fall back to the remembered context
        }
        return remembered;
    }

    public static String get(String key) {
        String def = "";
        for (String[] d : DEFAULTS) {
            if (d[0].equals(key)) {
                def = d[1];
            }
        }
        Context context = context();
        if (context == null) {
            return def;
        }
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        return value == null ? def : value;
    }

    public static double latitude() {
        return Double.parseDouble(get("latitude"));
    }

    public static double longitude() {
        return Double.parseDouble(get("longitude"));
    }

    static boolean enabled() {
        return !"false".equals(get("enabled"));
    }

    /** Whether a text names the place of this machine. */
    public static boolean names(String text) {
        text = text == null ? "" : text.trim();
        if (text.isEmpty()) {
            return false;
        }
        for (String key : new String[]{"address", "street", "district", "city", "province"}) {
            String name = get(key);
            if (!name.isEmpty() && (name.contains(text) || text.contains(name))) {
                return true;
            }
        }
        return false;
    }
}
