/*
 * Base class for live-classroom fragments. It reads the LiveRoomInfo that newInstance stores in
 * the arguments and keeps an LKLiveHelper built without a listener. It passes chat events on to
 * the hosting context when that context implements the listener interfaces. Most message and chat
 * callbacks are empty defaults for subclasses to override. It also sets up a sticky announcement
 * header over a RecyclerView and compares user ids with the room's host, teacher and translator
 * ids to label roles.
 */
package net.telvonix.yygk.ui.lesson.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.IClassroomMessageListener;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.IPvChatListener;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PvChatListBean;
import net.telvonix.yygk.ui.view.recycler.stickyitemdecoration.StickyHeadContainer;
import net.telvonix.yygk.ui.view.recycler.stickyitemdecoration.StickyItemDecoration;
import net.telvonix.yygk.util.Utils;

public abstract class LiveBaseFragment extends BaseLzFragment implements IClassroomMessageListener, IPvChatListener {

    /**
     * Levels returned by getUserLevel. Only TEACHER, TRANSLATOR, HOST and ADMINISTRATOR map to a
     * role label in getUserRole; SELF, STUDENT and -1 give an empty string.
     */
    public static final int STUDENT = 90;
    public static final int SELF = 91;
    public static final int ADMINISTRATOR = 97;
    public static final int TRANSLATOR = 98;
    public static final int HOST = 99;
    public static final int TEACHER = 100;

    /**
     * Set in initData from the arguments. It stays null when no arguments were set, and
     * getUserLevel then returns -1.
     */
    protected LiveRoomInfo liveRoomInfo;
    protected LKLiveHelper liveHelper;
    /**
     * Assigned in onAttach only when the hosting context implements the interface; otherwise the
     * methods that forward to it do nothing.
     */
    protected IPvChatListener chatListener;
    protected IClassroomMessageListener messageListener;
    protected TextView announceText;
    /**
     * Both this field and announceText are assigned only by attachStickyHeader, which must
     * therefore run before updateRoomAnnounce.
     */
    StickyHeadContainer stickyHeadContainer;

    public static <T extends Fragment> T newInstance(T fragment, LiveRoomInfo info) {
        // Existing arguments are kept, so other values a subclass stored before this call survive.
        // The info goes under the same "liveRoomInfo" key that initData reads.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("liveRoomInfo", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPvChatListener)
            this.chatListener = (IPvChatListener) context;
        if (context instanceof IClassroomMessageListener)
            this.messageListener = (IClassroomMessageListener) context;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle args = getArguments();
        // Built without a listener, so join stages run through this helper are reported to no one.
        liveHelper = new LKLiveHelper();
        if (args != null) {
            liveRoomInfo = (LiveRoomInfo) args.getSerializable("liveRoomInfo");
        }
    }


    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void initViewAndEvents(View mRoot) {

    }

    @Override
    public void onMessageReceived(ChatMsgInfo message) {

    }

    @Override
    public void onMemberChanged(List<GroupMemberInfo> members) {

    }

    @Override
    public void onMemberSorted(int iCount) {

    }

    @Override
    public void showMemberInfo(String userId) {
        if (chatListener != null) {
            chatListener.showMemberInfo(userId);
        }
    }

    @Override
    public void onToastMsgClick(String msg) {

    }

    /////////////////////////////////////////////////////////////////////////
    //
    //                          pvchat
    //
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void startPvChat(String title, String roomid, String courseno, String userid) {

    }

    @Override
    public boolean closePvChat(String pvChatTalkId) {
        return false;
    }

    @Override
    public void onChatListFetched(List<PvChatListBean> chatListBeen) {
        if (chatListener != null) {
            chatListener.onChatListFetched(chatListBeen);
        }
    }

    @Override
    public void onUnreadChanged(int unreadCount) {

    }


    @Override
    public boolean hideKeyboard(MotionEvent ev) {
        return false;
    }

    @Override
    public void onKeyboardChanged(boolean isShow) {
        // Passed on only while this fragment is marked visible to the user, so hidden fragments of
        // the same host do not report keyboard changes.
        if (getUserVisibleHint() && chatListener != null) {
            chatListener.onKeyboardChanged(isShow);
        }
    }

    @Override
    public void showCopyView(View msgText, String msgContent) {
        if (chatListener != null) {
            chatListener.showCopyView(msgText, msgContent);
        }
    }

    @Override
    public void showGuide(View msgText) {
        if (chatListener != null) {
            chatListener.showGuide(msgText);
        }
    }

    /**
     * 配置置顶公告栏
     *
     * @param view
     * @param mRv
     */
    protected void attachStickyHeader(View view, RecyclerView mRv) {
        stickyHeadContainer = view.findViewById(R.id.classroom_sticky_header_container);
        // The decoration is given the sticky header view type from IMsgConstants, the same type
        // that makeDefaultAnnounce does not use but that the announcement header is keyed on.
        StickyItemDecoration sticDecoration = new StickyItemDecoration(stickyHeadContainer, IMsgConstants.STICKY_HEADER);
        mRv.addItemDecoration(sticDecoration);
        announceText = view.findViewById(R.id.room_announce_text);
        announceText.setSelected(true);
        // The header starts hidden and becomes visible only when updateRoomAnnounce sets text.
        stickyHeadContainer.setVisibility(View.GONE);
    }

    /**
     * 生成默认公告消息
     */
    protected ChatMsgInfo makeDefaultAnnounce() {
        // Needs liveRoomInfo to be set; the getters return an empty string for missing values, so
        // the format always receives three strings.
        String teacherName = liveRoomInfo.getLxnamSht();
        String courseName = liveRoomInfo.getSecNam();
        String time = liveRoomInfo.getStartDtm();
        String roomAnnounce = getString(R.string.live_room_default_announce, teacherName, courseName, time);
        // The message carries an empty first argument and is tagged as a class announcement.
        return new ChatMsgInfo("", roomAnnounce, IMsgConstants.CLASS_ANNOUNCE);
    }

    /**
     * 更新房间公告栏
     *
     * @param announce
     */
    public void updateRoomAnnounce(String announce) {
        announceText.setText(announce);
        stickyHeadContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the level from getUserLevel into a label. For example, the teacher's id gives the
     * teacher string, while the current user's own id gives an empty string.
     */
    protected String getUserRole(String userId) {
        String role;
        int level = getUserLevel(userId);
        switch (level) {
            case TEACHER:
                role = getResources().getString(R.string.role_teacher);
                break;
            case TRANSLATOR:
                role = getResources().getString(R.string.role_translator);
                break;
            case HOST:
                role = getResources().getString(R.string.role_host);
                break;
            case ADMINISTRATOR:
                role = getString(R.string.role_administrator);
                break;
            default:
                role = "";
                break;
        }
        return role;
    }

    /**
     * The order of the checks decides ties: the host id is tested first, then the teacher, then
     * the translator. Only ids matching none of these are looked up in the classroom member list.
     */
    protected int getUserLevel(String userId) {
        int level;
        if (liveRoomInfo == null) {
            level = -1;
        } else if (liveRoomInfo.getZcusrId().equals(userId)) {
            level = HOST;
        } else if (liveRoomInfo.getDsusrId().equals(userId)) {
            level = TEACHER;
        } else if (liveRoomInfo.getFyusrId().equals(userId)) {
            level = TRANSLATOR;
        } else {
            GroupMemberInfo groupMemberInfo = ClassroomManager.getInstance().getMember(userId);
            // A member whose flag is "05" ranks as administrator before the self or student test.
            if (groupMemberInfo != null && groupMemberInfo.getRystaFlg().equals("05")) {
                level = ADMINISTRATOR;
            } else {
                // Any remaining id, including one not found in the member list, is SELF when it
                // equals the logged-in user's id and STUDENT otherwise.
                level = TextUtils.equals(userId, Utils.getUserId()) ? SELF : STUDENT;
            }
        }
        return level;
    }

    protected void showFragmentDialog(DialogFragment fragment) {
        // The dialog's simple class name is used as the fragment tag.
        fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
    }
}
