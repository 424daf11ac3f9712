/*
 * Callbacks for classroom events: the class ending, the live stream disconnecting with a code and
 * message, and lists of members joining or leaving.
 */
package com.tencent.ticsdk.listener;

import java.util.List;

public interface IClassEventListener {
    /**
     * 整堂课结束
     */
    void onClassroomDestroy();

    /**
     * 互动直播断开
     */
    void onLiveVideoDisconnect(int errCode, String errMsg);

    /**
     * 成员加入课堂
     */
    void onMemberJoin(List<String> members);

    /**
     * 成员退出课堂
     */
    void onMemberQuit(List<String> members);

}
