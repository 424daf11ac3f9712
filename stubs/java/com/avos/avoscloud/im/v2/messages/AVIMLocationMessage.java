// Stand-in for LeanCloud IM's AVIMLocationMessage (a message carrying a place, here used for
// shared files through its text and attributes), part of the in-process LeanCloud stand-in.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMLocationMessage extends AVIMTypedMessage {
}
