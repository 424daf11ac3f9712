/*
 * Lets whoever handles an input event report its outcome, such as SEND_MSG.
 */
package net.telvonix.lkticsdk.widgets.emoji;

/**
 * 发生与键盘输入相关的事件
 */

public interface KeyBoardActionCallback {
    int SEND_MSG = 0;
    void actionDone(int event,boolean result);
}
