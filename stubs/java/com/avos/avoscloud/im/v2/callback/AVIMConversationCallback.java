// Stand-in for LeanCloud IM's AVIMConversationCallback (result of a conversation operation),
// part of the in-process LeanCloud stand-in. Called on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVException e);
}
