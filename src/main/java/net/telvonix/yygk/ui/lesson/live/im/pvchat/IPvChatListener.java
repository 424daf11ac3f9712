/*
 * Contract for private chat callbacks: opening and closing a conversation, delivering the fetched
 * chat list, unread and keyboard changes, toast clicks, and showing copy, member info and guide
 * views.
 */
package net.telvonix.yygk.ui.lesson.live.im.pvchat;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public interface IPvChatListener {
    void startPvChat(String title, String room, String courseno, String userid);

    boolean closePvChat(String from);

    void onChatListFetched(List<PvChatListBean> chatListBeen);

    void showCopyView(View view, String msg);

    boolean hideKeyboard(MotionEvent event);

    void onUnreadChanged(int count);

    void onKeyboardChanged(boolean isShow);

    void onToastMsgClick(String userId);

    void showMemberInfo(String userid);

    void showGuide(View view);

}
