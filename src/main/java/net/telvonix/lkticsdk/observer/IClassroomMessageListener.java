package net.telvonix.lkticsdk.observer;

import java.util.List;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;

/**
 * 课堂消息回调
 */
public interface IClassroomMessageListener {
    /**
     * 教室内成员列表发生变更
     *
     * @param list 成员列表
     */
    void onMemberChanged(List<GroupMemberInfo> list);

    /**
     * 教室内成员列表排序变更
     *
     * @param memberCount 成员数
     */
    void onMemberSorted(int memberCount);

    /**
     * 教室内文本消息
     *
     * @param msgInfo 文本消息
     */
    void onMessageReceived(ChatMsgInfo msgInfo);
}
