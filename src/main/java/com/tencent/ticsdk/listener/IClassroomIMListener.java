package com.tencent.ticsdk.listener;

import com.tencent.TIMMessage;

/**
 * 子房间IM消息回调
 */
public interface IClassroomIMListener {

    /**
     * 收到IM消息
     */
    void onRecvMessage(TIMMessage msg);

    /**
     * 收到群聊文本消息
     */
    void onRecvGroupTextMsg(String groupID, String text);

    /**
     * 收到群聊自定义消息
     */
    void onRecvGroupCustomMsg(String groupID, byte[] customMsg);

    /**
     * 收到C2C文本消息
     */
    void onRecvC2CTextMsg(String userID, String text);

    /**
     * 收到C2C自定义消息
     */
    void onRecvC2CCustomMsg(String userID, byte[] customMsg);

}
