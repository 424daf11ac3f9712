// Stand-in for LeanCloud IM's AVIMTextMessage (a text message), part of the in-process LeanCloud
// stand-in.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
}
