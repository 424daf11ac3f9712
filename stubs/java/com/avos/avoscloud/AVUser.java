// Stand-in for LeanCloud's com.avos.avoscloud.AVUser (the sign-in service's user), part of the
// in-process LeanCloud stand-in. The accounts live in this process: one per OA user, keyed by the
// OA user id, which is also the account's objectId and its chat client id. As the real service
// holds an account for each OA user activated for cloud chat, the stand-in takes its accounts from
// the contacts the OA server lists (orgnaizinfo: users [{id, name, cloudSta, avatar?}], accounts
// for cloudSta "1"), which the app keeps in its "contact" preferences (DataCacheUtil, one reply per
// company); a lookup that misses reads them again. register(...) adds one directly. The current
// user is the OA user that is logged in: the "LoginUser" preferences (login, userId, userName).
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVUser {
    private static final Map<String, AVUser> USERS = new LinkedHashMap<>();

    private final String objectId;
    private final Map<String, Object> attrs = new HashMap<>();

    private AVUser(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getUsername() {
        return getString("username");
    }

    public Object get(String key) {
        synchronized (USERS) {
            return attrs.get(key);
        }
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public void put(String key, Object value) {
        synchronized (USERS) {
            attrs.put(key, value);
        }
    }

    /**
     * Adds the account of an OA user, or updates its name and avatar. Attributes: "userId",
     * "username" and "userDsc" (the name), "avatar" (a URL, may be empty).
     */
    public static AVUser register(String userId, String name, String avatar) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        synchronized (USERS) {
            AVUser user = USERS.get(userId);
            if (user == null) {
                user = new AVUser(userId);
                USERS.put(userId, user);
            }
            user.attrs.put("userId", userId);
            if (name != null) {
                user.attrs.put("username", name);
                user.attrs.put("userDsc", name);
            }
            if (avatar != null) {
                user.attrs.put("avatar", avatar);
            }
            return user;
        }
    }

    /** The account of this OA user id (= objectId), or null if there is none. */
    public static AVUser lookup(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (USERS) {
            if (!USERS.containsKey(userId)) {
                loadContacts();
            }
            return USERS.get(userId);
        }
    }

    /** Registers the cloud-chat users of every contact list the app has cached. */
    private static void loadContacts() {
        Context context = appContext();
        if (context == null) {
            return;
        }
        for (Object value : context.getSharedPreferences("contact", Context.MODE_PRIVATE).getAll().values()) {
            try {
                JSONArray users = new JSONObject(String.valueOf(value)).optJSONArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if ("1".equals(u.optString("cloudSta"))) {
                        register(u.optString("id"), u.optString("name"), u.optString("avatar", null));
                    }
                }
            } catch (JSONException e) {
                // not a contact list (e.g. the cache date)
            }
        }
    }

    /** The logged-in OA user's account (registered on first use), or null when nobody is logged in. */
    public static AVUser getCurrentUser() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        String userId = pref.getString("userId", null);
        if (!pref.getBoolean("login", false) || userId == null || userId.isEmpty()) {
            return null;
        }
        synchronized (USERS) {
            AVUser user = USERS.get(userId);
            return user != null ? user : register(userId, pref.getString("userName", null), null);
        }
    }

    /** The running application, which holds the preferences. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
