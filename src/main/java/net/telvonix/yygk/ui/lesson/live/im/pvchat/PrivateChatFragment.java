/*
 * Runs one private conversation with the user named in the arguments. The fetched chat list is
 * searched for that user to load the message history and set the block button's label. A typed
 * message first goes through a server call whose count decides whether a blocked notice is shown
 * or the message is sent through ClassroomManager; the sender's own copy is then echoed locally.
 * Live C2C messages from either side are appended as they arrive, and the block button switches
 * the server-side block state according to its current label.
 */
package net.telvonix.yygk.ui.lesson.live.im.pvchat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.manager.AccountManager;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.lkticsdk.widgets.emoji.KeyBoardActionCallback;
import net.telvonix.lkticsdk.widgets.emoji.SimpleEmojiKeyboardListener;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.live.DateUtil;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class PrivateChatFragment extends PrivateChatBaseFragment {

    PvChatAdapter chatAdapter;

    @Override
    protected void initData() {
        super.initData();
        // In a single conversation the peer's id is the conversation id, so the back and close
        // buttons report it.
        talkId = userid;
    }

    @Override
    protected void initViewAndEvents(View view) {
        super.initViewAndEvents(view);
        backImg.setVisibility(View.VISIBLE);
        recyclerView.setBackgroundDrawable(getResources().getDrawable(R.color.window_bg));
        keyboardLayout.setVisibility(View.VISIBLE);
        keyboardLayout.setEmojiListener(new SimpleEmojiKeyboardListener() {
            @Override
            public void onMessageSend(String content, KeyBoardActionCallback actionCallback) {
                sendMessage(content, actionCallback);
            }
        });
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is created here because the base class calls getAdapter during
        // initViewAndEvents; chatAdapter is null before that, so the list and message callbacks
        // rely on the view having been set up.
        chatAdapter = new PvChatAdapter(getActivity());
        chatAdapter.setPvChatListener(chatListener);
        return chatAdapter;
    }

    @Override
    public void onChatListFetched(List<PvChatListBean> chatListBeen) {
        PvChatListBean chatListBean = null;
        for (PvChatListBean bean : chatListBeen) {
            // The fetched list can hold several users, so the entry is matched by the peer's id.
            if (bean.getUsrid().equals(userid)) {
                chatListBean = bean;
                break;
            }
        }
        blockText.setVisibility(View.VISIBLE);
        // Without a matching entry the history stays empty and the button offers to block.
        if (chatListBean == null) {
            blockText.setText(R.string.im_user_block);
        } else {
            // reverse works in place, so the bean's own list is left in reversed order.
            Collections.reverse(chatListBean.getFsDescList());// 记录按时间顺序展示
            // A pb value of Y, in any letter case, shows the unblock label; any other value shows
            // the block label.
            if (chatListBean.getPb().equalsIgnoreCase("Y")) {
                blockText.setText(R.string.im_user_unblock);
            } else {
                blockText.setText(R.string.im_user_block);
            }
            List<ChatMsgInfo> list = new ArrayList<>();
            for (PvChatListBean.ChatRecord record : chatListBean.getFsDescList()) {
                list.add(convert(record));
            }
            chatAdapter.setData(list);
        }
    }

    private void sendMessage(String content, final KeyBoardActionCallback actionCallback) {
        // The same timestamp is sent with the server check and placed in the message payload.
        final String time = DateUtil.getFullDate(new Date());
        ApiProxy.newProxyInstance(LiveApi.class)
                .sendC2CMessage("findpbynByUsrId", Utils.getUserId(), userid,
                        courseno, roomid, content, time)
                .convert(JSONObject.class)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            String sta = jsonObject.optString("sta");
                            if ("success".equalsIgnoreCase(sta)) {
                                // A count above zero stops the send: a local notice is appended
                                // and the list scrolls to it. Any exception here, such as a
                                // missing data object, is caught and printed.
                                int count = jsonObject.optJSONObject("data").optInt("count");
                                if (count > 0) {
                                    chatAdapter.addData(new ChatMsgInfo("", getString(R.string.pv_chat_blocked)));
                                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                                } else {
                                    sendC2CTextMessage(time, content, actionCallback);
                                }
                            } else {
                                // A non-success status shows the server's msg text as a toast.
                                ToastUtil.toast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void sendC2CTextMessage(String time, String content, final KeyBoardActionCallback actionCallback) {
        // The payload joins the time, content and course number with the [@@__] separator; for
        // example, time T and text hi give T[@@__]hi[@@__] followed by the course number.
        final String payload = time.concat("[@@__]").concat(content).concat("[@@__]").concat(courseno);
        ClassroomManager.getInstance().sendC2CTextMessage(userid, payload, new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String data) {
                // The keyboard action callback gets the send result whether or not the send
                // succeeded.
                actionCallback.actionDone(KeyBoardActionCallback.SEND_MSG, success);
                if (success) {// 自己的消息由本地进行显示
                    ClassroomManager.getInstance().onRecvC2CTextMsg(AccountManager.getCurrentUser(), payload);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                super.onError(module, errCode, errMsg);
                // On error code 6011 the payload is still echoed locally, as on success; other
                // errors go only to the parent handler.
                if (errCode == 6011) {
                    ClassroomManager.getInstance().onRecvC2CTextMsg(AccountManager.getCurrentUser(), payload);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back and close are handled by the base class first; only the block button is handled
            // here.
            case R.id.pv_chat_block:
                blockUser();
                break;
        }
    }

    private ChatMsgInfo convert(PvChatListBean.ChatRecord record) {
        ChatMsgInfo msgInfo = new ChatMsgInfo(record.getFsncNam(), record.getFsDesc());
        msgInfo.setIdentifier(record.getFsUsrid());
        msgInfo.setPhoto(record.getFsPhotoUrl());
        msgInfo.setTime(record.getFsDat());
        // Records sent by the current user are placed on the right and everyone else's on the
        // left.
        msgInfo.setType(record.getFsUsrid().equals(Utils.getUserId()) ? IMsgConstants.RIGHT : IMsgConstants.LEFT);
        return msgInfo;
    }

    @Override
    public void onMessageReceived(ChatMsgInfo chatMsgInfo) {
        // Only C2C text messages that are the user's own or come from this peer belong here;
        // messages from other private chats are ignored.
        if (chatMsgInfo.getType() == IMsgConstants.C2C_TEXT &&
                (chatMsgInfo.isSelf() || chatMsgInfo.getIdentifier().equals(userid))) {

            // The type field is reused: once a message is accepted, its C2C_TEXT kind is replaced
            // by the RIGHT or LEFT side.
            chatMsgInfo.setType(chatMsgInfo.isSelf() ? IMsgConstants.RIGHT : IMsgConstants.LEFT);
            chatAdapter.addData(chatMsgInfo);
            recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onMemberChanged(List<GroupMemberInfo> list) {
    }

    private void blockUser() {
        // The current state is read from the label: if it shows the block text, the call blocks
        // with updatePbxx; otherwise it unblocks with deletePbxx.
        final boolean isPb = blockText.getText().toString().equals(getString(R.string.im_user_block));//是否为屏蔽
        String method = isPb ? "updatePbxx" : "deletePbxx";
        ApiProxy.newProxyInstance(LiveApi.class)
                .blockUser(method, Utils.getUserId(), userid, courseno, roomid).convert(JSONObject.class)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        try {
                            if ("success".equals(jsonObject.optString("sta"))) {
                                // The label flips only on success, while the server's msg is shown
                                // either way; a failed request shows request_failed instead.
                                blockText.setText(isPb ? R.string.im_user_unblock : R.string.im_user_block);
                            }
                            ToastUtil.toast(jsonObject.optString("msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                    }
                });
    }
}
