/*
 * Receives the input bar's events: a send together with a result callback, each button action, and
 * keyboard open or close.
 */
package net.telvonix.lkticsdk.widgets.emoji;

/**
 * 表情面板的回调
 */

public interface EmojiListener {
    void onMessageSend(String msg, KeyBoardActionCallback keyBoardActionCallback);
    void turnToPrivateChat();
    void prepareMoney();
    void prepareGift();
    void onPhotoSelect();
    void onKeyBoardChanged(boolean show);
}
