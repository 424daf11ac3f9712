package net.telvonix.lkticsdk.views;

/**
 * 控制器，方便组件间的通信
 */
public interface LivingController {

    /**
     * 停止connect
    * */
    void stopLink();

    /**
     * 请求connect
    * */
    void requestLink();

    /**
     * 切换屏幕方向
     * @param isLandScape 是否横屏
    * */
    void onOrientationChanged(boolean isLandScape);

    /**
     * 切换副屏窗口
     * @param enabled 是否隐藏
    * */
    void toggleChild(boolean enabled);

    /**
     * 切换当前的摄像头
    * */
    void switchCamera();

    /**
     * 开启白板或禁用白板
    * */
    void switchWhiteBoard(boolean enabled);

    /**
     * 取消或开启声音
     * @param enable 是否开启声音
    * */
    void enableAudio(boolean enable);

    /**
     * 分享
     */
    void share();
}
