// Stand-in for LeanCloud IM's AVIMClientCallback (a client was opened or closed), part of the
// in-process LeanCloud stand-in. Called on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;

public abstract class AVIMClientCallback {
    public abstract void done(AVIMClient client, AVException e);
}
