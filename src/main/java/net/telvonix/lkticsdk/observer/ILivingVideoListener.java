package net.telvonix.lkticsdk.observer;

import net.telvonix.lkticsdk.views.LivingController;

/**
 * Declares bringUserToFront with the same signature as ILiveEventListener, so one class
 * implementing both supplies a single method.
 */
public interface ILivingVideoListener extends LivingController{
    /**
     * 用户视频回调
     * @param userId 用户id
     * @param videoSrc 视频源
     */
    void onVideoReceived(String userId, int videoSrc);

    /**
     * 切换到指定视频窗口
     * @param userId 用户id
     */
    void bringUserToFront(String userId);
}
