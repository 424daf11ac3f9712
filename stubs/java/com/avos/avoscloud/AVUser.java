// Stand-in for LeanCloud's com.avos.avoscloud.AVUser (the sign-in service's user), part of the
// in-process LeanCloud stand-in. The accounts live in this process: one per OA user, keyed by the
// OA user id, which is also the account's objectId and its chat client id. They are added with
// register(...) from the contacts the OA server lists (id, name, avatar): the app's CacheService
// registers the contacts it has cached. The current user is the OA user that is logged in: the
// "LoginUser" preferences (login, userId, userName).
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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

    /** The account of this OA user id (= objectId), or null if none is registered. */
    public static AVUser lookup(String userId) {
        synchronized (USERS) {
            return userId == null ? null : USERS.get(userId);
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
