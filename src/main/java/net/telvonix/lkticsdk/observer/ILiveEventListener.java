package net.telvonix.lkticsdk.observer;

/**
 * 直播间消息回调
 */
public interface ILiveEventListener {
    /**
     * 切换到指定视频窗口
     *
     * @param userId 用户id
     */
    void bringUserToFront(String userId);

    /**
     * 全员禁言切换
     */
    void allSilent(boolean silent);

    /**
     * 切换主讲人
     */
    void onMicroSwitch(String sta);

    /**
     * 切换白板/直播
     */
    void onWhiteboardSwitch(boolean isShowWhiteboard);

    /**
     * 用户连麦
     */
    void onLinkAccepted();

    /**
     * 被邀请连麦
     */
    void onInvitedLink(String fromId);

    /**
     * 用户拒绝连麦
     */
    void onLinkRefused();


    /**
     * Takes no arguments; the implementer must rely on state it already holds.
     */
    void onKickedOut();

    /**
     * 老师下麦
     */
    void onLinkKicked();

    /**
     * 直播流断开
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onLiveVideoDisconnect(int errorCode, String errorMsg);

    /**
     * Also carries no arguments, like onKickedOut.
     */
    void onClassroomDestroy();
}
