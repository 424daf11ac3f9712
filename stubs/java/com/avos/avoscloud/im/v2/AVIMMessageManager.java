// Stand-in for LeanCloud IM's AVIMMessageManager (where the app registers its message handler),
// part of the in-process LeanCloud stand-in.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    static volatile AVIMMessageHandler handler;

    /** Every message sent into a conversation goes to this handler once per open member client other than the sender. */
    public static void registerDefaultMessageHandler(AVIMMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
