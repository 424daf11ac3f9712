/*
 * Callback contract a host implements to receive loaded course detail and countdown completion.
 */
package net.telvonix.yygk.ui.lesson;

public interface IDataLoader {

    //数据加载完成
    void loadFinish(Object data);
    //直播开始时间倒计时完成通知
    void onCountTimeFinish(boolean liveReady);
}
