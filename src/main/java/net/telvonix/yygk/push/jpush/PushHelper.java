/*
 * Wraps JPush for the app. A lazily created shared instance holds a context. initPush starts the
 * SDK, and registerPush binds a user string as the alias and logs the result code.
 */
package net.telvonix.yygk.push.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Jpush helper
 */
public class PushHelper {
    private static PushHelper singleton = null;
    private Context context;

    public PushHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept, and later calls get the same instance whatever
     * context they pass. synchronized keeps two threads from each creating an instance.
     */
    public synchronized static PushHelper getInstance(Context context) {
        if (singleton == null) {
            singleton = new PushHelper(context);
        }
        return singleton;
    }

    public void initPush() {
        JPushInterface.init(context);
    }

    public void registerPush(String user) {
        // Tags are passed as null, so only the alias is set. The callback only logs the outcome
        // and never retries.
        JPushInterface.setAliasAndTags(context, user, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                String logs;
                switch (code) {
                    case 0:
                        logs = "Set tag and alias success";
                        Log.i("tag", logs);
                        break;

                    // Code 6002 gets its own message advising a retry after 60s, but nothing here
                    // schedules that retry.
                    case 6002:
                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                        Log.i("tag", logs);
                        break;

                    default:
                        logs = "Failed with errorCode = " + code;
                        Log.i("tag", logs);
                }
            }
        });
    }
}
