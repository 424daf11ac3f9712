/*
 * Shows the live classroom's group chat: it wires a message list, an emoji input bar, a gift
 * panel, a gift animation view and a "new messages" hint, then routes every incoming or locally
 * created message through onMessageReceived. That method drops types outside the discussion group,
 * handles control types (silence, announcement, gifts) directly, wraps image messages in
 * TicImageMessage and appends the rest through addMsg. Outgoing text first passes a server-side
 * block check before the SDK sends it. The hint view and RecyclerViewHelper share the list's
 * scroll state, so new messages either scroll into view or reveal the hint.
 */
package net.telvonix.yygk.ui.lesson.live.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.photoselector.model.PhotoModel;
import com.tencent.TIMCallBack;
import com.tencent.ilivesdk.ILiveFunc;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.manager.AccountManager;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.lkticsdk.widgets.KeyboardLayout;
import net.telvonix.lkticsdk.widgets.emoji.EmojiKeyboardLayout;
import net.telvonix.lkticsdk.widgets.emoji.EmojiListener;
import net.telvonix.lkticsdk.widgets.emoji.KeyBoardActionCallback;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.lesson.live.LiveBaseFragment;
import net.telvonix.yygk.ui.lesson.live.im.gift.GiftPanel;
import net.telvonix.yygk.ui.lesson.live.im.gift_show.GiftShowView;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PvChatListBean;
import net.telvonix.yygk.ui.lesson.live.viewholder.TicIMImageVH;
import net.telvonix.yygk.ui.photo.CustomPhotoPreviewActivity;
import net.telvonix.yygk.ui.photo.CustomPhotoSelectorActivity;
import net.telvonix.yygk.ui.view.recycler.RecyclerViewHelper;
import net.telvonix.yygk.ui.view.recycler.WrapLinearLayoutManager;
import net.telvonix.yygk.util.PathUtils;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

/**
 * Acts as the EmojiListener for the input bar and as the image click listener for the adapter's
 * image rows, so the keyboard, send, photo and gift actions all land here.
 */
public class DiscussionFragment extends LiveBaseFragment implements EmojiListener, TicIMImageVH.OnImageClickListener {

    private static final String TAG = "DiscussionFragment";

    /**
     * Request code that onActivityResult checks before reading the selected photos.
     */
    private static final int REQUEST_PHOTO = 100;

    private RecyclerView recyclerView;
    private TicIMAdapter imAdapter;
    private RecyclerViewHelper recyclerViewHelper;
    private View hintView;
    private EmojiKeyboardLayout emojiKeyboardLayout;
    private GiftPanel giftPanel;
    private GiftShowView giftShowView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_classroom_discussion;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.im_recycler_view);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        // With an unlimited view cache, rows scrolled off screen are kept and are not rebound when
        // they come back.
        recyclerView.setItemViewCacheSize(Integer.MAX_VALUE);
        imAdapter = new TicIMAdapter();
        imAdapter.setPvChatListener(this);
        imAdapter.setClickListener(this);
        recyclerView.setAdapter(imAdapter);
        attachStickyHeader(rootView, recyclerView);
        // The default announcement goes through the same dispatch as real messages, so it is
        // dropped if liveRoomInfo is still null or its type is not in disMsgGroup.
        onMessageReceived(makeDefaultAnnounce());

        emojiKeyboardLayout = (EmojiKeyboardLayout) rootView.findViewById(R.id.classroom_emoji_layout);
        emojiKeyboardLayout.setEmojiListener(this);
        // Input starts blocked; in this class only a SYSTEM_SILENT message whose text is anything
        // other than "true" unblocks it.
        emojiKeyboardLayout.setInputBlocked(true);
        giftPanel = (GiftPanel) rootView.findViewById(R.id.gift_panel);
        giftShowView = (GiftShowView) rootView.findViewById(R.id.gift_show_view);
        //监听软键盘弹起，礼物面板在点击礼物按钮之后跟随键盘弹起，此处监听键盘变化
        final KeyboardLayout keyboardLayout = (KeyboardLayout) rootView.findViewById(R.id.gift_keyboard_layout);
        keyboardLayout.setKeyboardLayoutListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int keyboardHeight, Context context) {
                // In portrait the gift layout moves up by the keyboard height (for example, a 700
                // px keyboard gives translationY -700). In landscape, or when the keyboard closes,
                // it resets to 0.
                int translateY = 0;
                if (active && !ILiveFunc.isLandScape(context)) {
                    translateY = -keyboardHeight;
                }
                keyboardLayout.setTranslationY(translateY);
            }
        });

        hintView = rootView.findViewById(R.id.classroom_new_msg_hint);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the hint jumps to the newest message. addMsg also calls performClick to
                // reuse this scroll when the list is already at the bottom.
                recyclerView.smoothScrollToPosition(imAdapter.getItemCount() - 1);
                hintView.setVisibility(View.GONE);
            }
        });
        recyclerViewHelper = new RecyclerViewHelper();
        // The hint is only ever hidden here when the user scrolls back to the bottom; scrolling
        // elsewhere leaves it as it is.
        recyclerViewHelper.bind(recyclerView, new RecyclerViewHelper.ScrollListener() {
            @Override
            public void onScrollStateChanged(boolean scrollBottom) {
                if (scrollBottom) {
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onUserFirstVisible() {
        super.onUserFirstVisible();
        // Runs once, on first visibility, and only when room info exists. The fetched private chat
        // list is handed to onChatListFetched.
        if (liveRoomInfo != null) {
            liveHelper.fetchChatList(liveRoomInfo.getSecNo(), String.valueOf(liveRoomInfo.getRoomId()), Utils.getUserId())
                    .subscribe(new SimpleSubscriber<List<PvChatListBean>>() {
                        @Override
                        public void onNext(List<PvChatListBean> pvChatListBeen) {
                            super.onNext(pvChatListBeen);
                            onChatListFetched(pvChatListBeen);
                        }
                    });
        }
    }

    /**
     * 收到消息后根据类型区分添加到具体位置
     */
    @Override
    public void onMessageReceived(ChatMsgInfo msgInfo) {
        // Null room info, or a type outside disMsgGroup, discards the message before any
        // type-specific handling.
        if (liveRoomInfo == null || !IMsgConstants.disMsgGroup.contains(msgInfo.getType())) {
            return;
        }

        final ChatMsgInfo finalMsgInfo;
        int type = msgInfo.getType();
        switch (type) {
            // Left red packet notices are ignored even though they pass the group filter.
            case IMsgConstants.GIVE_RED_PACKET_LEFT:
                return;
            case IMsgConstants.SYSTEM_SILENT:
                // The message text carries the silence flag: exactly "true" blocks input, and any
                // other text unblocks it.
                emojiKeyboardLayout.setInputBlocked("true".equals(msgInfo.getMessage()));
                return;
            case IMsgConstants.IMAGE_LEFT:
            case IMsgConstants.IMAGE_RIGHT:
                // Both image directions are rewrapped so that later code can download the original
                // image and read its path.
                finalMsgInfo = new TicImageMessage(msgInfo);
                break;
            case IMsgConstants.CLASS_ANNOUNCE:
                // Announcements never become list rows here; addAnnounce only ensures the sticky
                // header row exists and updates its text.
                addAnnounce(msgInfo.getMessage());
                return;
            case IMsgConstants.GIFT_SHOW:
                // Gift messages are animated by the gift view and are not added to the chat list.
                giftShowView.onMsgRecv(msgInfo);
                return;
            default:
                finalMsgInfo = msgInfo;
        }

        // The nickname is replaced with the member's getUsrNam value only when the member is known
        // and the user level is exactly 100; otherwise the sender's own nickname stays.
        GroupMemberInfo member = ClassroomManager.getInstance().getMember(finalMsgInfo.getIdentifier());
        int userLevel = getUserLevel(finalMsgInfo.getIdentifier());
        if (member != null && userLevel == 100) {
            finalMsgInfo.setNickName(member.getUsrNam());
        }
        finalMsgInfo.setRole(getUserRole(finalMsgInfo.getIdentifier()));
        // Received images are shown only after their original file has downloaded; own images
        // (IMAGE_RIGHT) already hold a local path and are added at once.
        if (type == IMsgConstants.IMAGE_LEFT) {
            downloadImage((TicImageMessage) finalMsgInfo);
        } else {
            addMsg(finalMsgInfo);
        }
    }

    /**
     * Saves the image under a path built from its UUID. On failure the error is only logged and
     * the message is never shown.
     */
    private void downloadImage(final TicImageMessage msgInfo) {
        msgInfo.download(PathUtils.getMsgFilePath(getActivity(), msgInfo.getImageUUid()), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, s);
            }

            @Override
            public void onSuccess() {
                addMsg(msgInfo);
            }
        });
    }

    /**
     * Appends the message, then scrolls to it if the user was at the bottom, or shows the hint so
     * the user's reading position is not moved.
     */
    private void addMsg(ChatMsgInfo msgInfo) {
        try {
            imAdapter.addMsg(msgInfo);
            if (recyclerViewHelper.isScrollBottom()) {
                hintView.performClick();
            } else {
                hintView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception from the adapter or the views is printed and otherwise ignored, so a
            // failed insert does not crash the chat.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageSend(final String msg, final KeyBoardActionCallback actionCallback) {
        // Empty or null text is dropped without calling actionCallback.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Asks the server for the current block state before every send, so a silence set after
        // the last SYSTEM_SILENT message is still caught.
        liveHelper.queryBlock(Utils.getUserId(), liveRoomInfo.getSecNo(), String.valueOf(liveRoomInfo.getRoomId()))
                .subscribe(new SimpleSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer code) {
                        // Whole-room and per-user blocks each show their own toast. Only
                        // NONE_BLOCK sends, and any other code does nothing.
                        if (LKLiveHelper.ALL_BLOCK == code) {
                            ToastUtil.toast(getString(R.string.im_all_block_error));
                        } else if (code == LKLiveHelper.USER_BLOCK) {
                            ToastUtil.toast(getString(R.string.im_user_block_error));
                        } else if (code == LKLiveHelper.NONE_BLOCK) {
                            sendGroupTextMsg(msg, actionCallback);
                        }
                    }
                });
    }

    private void sendGroupTextMsg(final String msg, final KeyBoardActionCallback actionCallback) {
        ClassroomManager.getInstance().sendGroupTxtMsg(msg, new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String errMsg) {
                // Only a successful send records the text locally as the current user's right-side
                // message.
                if (success) {
                    ClassroomManager.getInstance().addUserMsg(AccountManager.getCurrentUser(), msg, IMsgConstants.RIGHT);
                }
                // The keyboard is told the outcome on both success and failure, so its send state
                // always finishes.
                actionCallback.actionDone(KeyBoardActionCallback.SEND_MSG, success);
            }
        });
    }

    @Override
    public void onUnreadChanged(int count) {
        super.onUnreadChanged(count);
        // Passes the unread count on to the emoji bar so it can show it.
        emojiKeyboardLayout.onMsgCountChanged(count);
    }

    @Override
    public boolean hideKeyboard(MotionEvent event) {
        // A tap is measured against the gift panel when it is showing, otherwise against the emoji
        // bar, using the top edge of that view in window coordinates.
        boolean isGiftShow = giftPanel.getVisibility() == View.VISIBLE;
        boolean result = true;
        int[] location = new int[2];
        int top;
        if (isGiftShow) {
            giftPanel.getLocationInWindow(location);
        } else {
            emojiKeyboardLayout.getLocationInWindow(location);
        }
        top = location[1];
        // A null event, or a tap above that top edge, closes the panel or keyboard. For example,
        // with the panel top at y=1200, a tap at rawY 900 hides it, while a tap at 1300 goes to
        // the superclass.
        if (event == null || event.getRawY() < top) {
            if (isGiftShow) {
                giftPanel.setVisibility(View.GONE);
            } else {
                result = emojiKeyboardLayout.hideKeyboard();
            }
        } else {
            result = super.hideKeyboard(event);
        }
        return result;
    }

    @Override
    public void turnToPrivateChat() {
        // Opens the private chat list only when both room info and a chat listener are present.
        if (liveRoomInfo != null && chatListener != null) {
            chatListener.startPvChat("消息", String.valueOf(liveRoomInfo.getRoomId()), liveRoomInfo.getSecNo(), "");
        }
    }

    @Override
    public void prepareMoney() {
        if (liveRoomInfo == null) {
        }
    }

    @Override
    public void prepareGift() {
        // Passes the room, section and three user IDs to the gift panel before showing it;
        // hideKeyboard closes it again on a tap above it.
        giftPanel.setData(String.valueOf(liveRoomInfo.getRoomId()), liveRoomInfo.getSecNo(), liveRoomInfo.getDsusrId(), liveRoomInfo.getZcusrId(),
                liveRoomInfo.getFyusrId());
        giftPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyBoardChanged(boolean active) {
        onKeyboardChanged(active);
    }

    @Override
    public void onPhotoSelect() {
        Intent intent = new Intent(getActivity(), CustomPhotoSelectorActivity.class);
        // Lets the selector return up to 9 photos at once.
        intent.putExtra("limit", 9);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result intent ends here, before any request code is
        // checked.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            @SuppressWarnings("unchecked")
            ArrayList<PhotoModel> photoList = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
            // If the current user is not found as a group member, none of the selected photos are
            // added.
            GroupMemberInfo member = ClassroomManager.getInstance().getMember(AccountManager.getCurrentUser());
            if (member != null) {
                for (PhotoModel model : photoList) {
                    ChatMsgInfo msgInfo = new ChatMsgInfo(member.getNcNam(), "");
                    msgInfo.setType(IMsgConstants.IMAGE_RIGHT);
                    // Each picked photo becomes an IMAGE_RIGHT message whose image element points
                    // at the local original file, so it can be displayed without a download.
                    msgInfo.setTimElem(TicImageMessage.makeTIMImage(model.getOriginalPath()));
                    msgInfo.setPhoto(member.getPhotoUrl());
                    msgInfo.setIdentifier(member.getUsr());
                    // Each photo goes through the normal dispatch so it gets the same wrapping,
                    // nickname and role handling as incoming messages.
                    onMessageReceived(msgInfo);
                }
            }
        }
    }

    @Override
    public void onImageClick(int position) {
        // The adapter position is turned into an index among image rows only. For rows [header,
        // text, image, text, image], clicking position 4 gives realPosition 1.
        int realPosition = 0;
        Bundle bundle = new Bundle();
        ArrayList<PhotoModel> photoModels = new ArrayList<>();

        for (int i = 0; i < imAdapter.getItemCount(); i++) {
            // The index is taken before the current row is added, so it equals the count of images
            // that come before the clicked row.
            if (i == position) {
                realPosition = photoModels.size();
            }
            ChatMsgInfo item = imAdapter.getItem(i);
            if (!(item instanceof TicImageMessage)) {
                continue;
            }
            PhotoModel photoModel = new PhotoModel(((TicImageMessage) item).getImageUrl(), false);
            photoModels.add(photoModel);
        }
        bundle.putSerializable("photos", photoModels);
        bundle.putInt("position", realPosition);
        Intent intent = new Intent(getActivity(), CustomPhotoPreviewActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void addAnnounce(String message) {
        // Inserts one STICKY_HEADER row at index 0 only if the list is empty or its first row is
        // not already a header. Repeated announcements then only update the text.
        if (imAdapter.getMsgInfoList().size() == 0 || imAdapter.getItem(0).getType() != IMsgConstants.STICKY_HEADER) {
            imAdapter.getMsgInfoList().add(0, new ChatMsgInfo("", "", IMsgConstants.STICKY_HEADER));
            imAdapter.notifyItemInserted(0);
        }
        updateRoomAnnounce(message);
    }
}
