// Stand-in for JPush (cn.jpush.android.api, a push service, not served): TagAliasCallback.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 is success. */
    void gotResult(int code, String alias, Set<String> tags);
}
