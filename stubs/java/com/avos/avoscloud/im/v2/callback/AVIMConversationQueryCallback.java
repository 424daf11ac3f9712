// Stand-in for LeanCloud IM's AVIMConversationQueryCallback (result of a conversation query),
// part of the in-process LeanCloud stand-in. Called on the main thread.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;

import java.util.List;

public abstract class AVIMConversationQueryCallback {
    public abstract void done(List<AVIMConversation> conversations, AVException e);
}
