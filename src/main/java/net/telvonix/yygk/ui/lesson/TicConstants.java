package net.telvonix.yygk.ui.lesson;

/**
 * @Desc 腾讯直播相关信息
 */
public interface TicConstants {
    int PLAYER_APP_ID = 0;  //superplayer 播放器使用AppID
    int TIC_SDK_APP_ID = 0; //TIC SDK AppID
    int TIC_ACCOUNT_TYPE = 0; //account_type
}
