package net.telvonix.lkticsdk.superplayer.playerview;

/**
 * Plain settings holder with public fields and no checks of its own.
 */
public class TXVideoConfig {
    public String  bizid;//appsdk控制台获取
    public int appid;//appsdk控制台获取
    public boolean isLive = false;//是否是直播视频
    public boolean isNormalLive = false;//false 为超低延时直播，true为普通直播
    public String streamid;//用于播放视频
    public String videoURL;//用于播放本地视频
}
