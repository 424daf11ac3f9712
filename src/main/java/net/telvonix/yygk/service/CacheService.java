/*
 * Makes sure a chat account exists for a staff id by lazily registering every person found in the
 * cached contact lists. Lookups go first to AVUser.lookup. Only when that misses for a non-empty
 * id is the whole contact cache parsed and registered, and then the lookup is tried once more. A
 * static date stamp stops the cache from being parsed again until its cachedate changes.
 */
package net.telvonix.yygk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMConversation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.util.DataCacheUtil;

/**
 * 聊天用户的缓存。聊天账号与 OA 人员一一对应（账号 id 即人员编号），
 * 账号的名字取自通讯录（服务器列出的人员，缓存在 "contact" 里）。
 */
public class CacheService {

    /**
     * 上次从通讯录缓存读人员时缓存的时间，时间没变就不再重读
     */
    private static String loadedContactDate;

    /**
     * 按人员编号找聊天账号；本地还没有时从通讯录缓存里登记，通讯录里也没有则返回 null
     */
    public static AVUser lookupUserByUserId(String userId) {
        // A null or empty id returns this first result directly, without loading the contacts.
        AVUser user = AVUser.lookup(userId);
        if (user == null && !TextUtils.isEmpty(userId)) {
            registerContactUsers();
            user = AVUser.lookup(userId);
        }
        return user;
    }

    /**
     * 把通讯录缓存里的人员都登记成聊天账号
     */
    private static synchronized void registerContactUsers() {
        // Before the app context is set there is nothing to read, so the lookup stays null.
        if (App.ctx == null) {
            return;
        }
        SharedPreferences sp = App.ctx.getSharedPreferences(DataCacheUtil.CACHE_CONTACT, Context.MODE_PRIVATE);
        String date = sp.getString("cachedate", "");
        // The field starts as null, so the first call always loads, even when the stored date is
        // "". For example, date "" loads once, and later calls with "" return here.
        if (date.equals(loadedContactDate)) {
            return;
        }
        // The date is set before parsing, so entries that fail to parse are not retried until
        // cachedate changes.
        loadedContactDate = date;
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            // Only String values are parsed, and the cachedate entry is skipped.
            if (!(entry.getValue() instanceof String) || "cachedate".equals(entry.getKey())) {
                continue;
            }
            try {
                JSONArray users = new JSONObject((String) entry.getValue()).optJSONArray("users");
                if (users == null) {
                    continue;
                }
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    // A user without a name is registered with a null name; one without an id is
                    // registered with "".
                    AVUser.register(u.optString("id"), u.optString("name", null), null);
                }
            } catch (Exception e) {
                // 不是人员列表的缓存：跳过
            }
        }
    }

    /**
     * 登记查到的会话里各成员的聊天账号（列表显示成员名字、头像时要用）
     */
    public static void registerConvs(List<AVIMConversation> convs) {
        if (convs == null) {
            return;
        }
        for (AVIMConversation conv : convs) {
            for (String member : conv.getMembers()) {
                // Each member goes through the lookup, so at most one contact load happens per
                // cachedate, however many members miss.
                lookupUserByUserId(member);
            }
        }
    }
}
