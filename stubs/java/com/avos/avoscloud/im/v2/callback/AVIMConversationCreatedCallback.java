// Stand-in for LeanCloud IM's AVIMConversationCreatedCallback (a conversation was created),
// part of the in-process LeanCloud stand-in. Called on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

public abstract class AVIMConversationCreatedCallback {
    public abstract void done(AVIMConversation conversation, AVException e);
}
