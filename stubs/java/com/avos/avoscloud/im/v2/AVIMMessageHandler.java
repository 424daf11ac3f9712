// Stand-in for LeanCloud IM's AVIMMessageHandler (receives the messages sent to an open client),
// part of the in-process LeanCloud stand-in. Called on the main thread.
package com.avos.avoscloud.im.v2;

public abstract class AVIMMessageHandler {
    public abstract void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client);
}
