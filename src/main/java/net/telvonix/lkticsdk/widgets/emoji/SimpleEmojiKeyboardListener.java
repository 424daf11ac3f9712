/*
 * Implements every EmojiListener method as empty, so a caller can override only the events it
 * needs. This class never calls actionDone, so a sent text stays in the field.
 */
package net.telvonix.lkticsdk.widgets.emoji;

/**
 * KeyBoard Listener 的精简实现
 */

public class SimpleEmojiKeyboardListener implements EmojiListener {
    @Override
    public void onMessageSend(String msg, KeyBoardActionCallback keyBoardActionCallback) {

    }

    @Override
    public void turnToPrivateChat() {

    }

    @Override
    public void prepareMoney() {

    }

    @Override
    public void prepareGift() {

    }

    @Override
    public void onKeyBoardChanged(boolean show) {

    }

    @Override
    public void onPhotoSelect() {

    }

}
