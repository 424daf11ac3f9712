/*
 * Shows one conversation's messages and sends text into it. If the base activity already resolved
 * a conversation, initConv runs at once. Otherwise fetchSingleConversation creates or reuses a
 * one-to-one conversation for the user id, and initConv runs after that succeeds. initConv sets
 * the title and the More menu and loads the history into the messages list. That list backs the
 * adapter and is changed by the history query, sendText and onEvent, each followed by refreshList.
 * ChatManager is told which conversation is open while the screen is resumed, and onPause clears
 * it.
 */
package net.telvonix.yygk.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.avoscloud.leanchatlib.model.MessageEvent;
import com.avoscloud.leanchatlib.view.EmotionEditText;
import com.avoscloud.leanchatlib.view.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.ConversationChangeEvent;
import net.telvonix.yygk.service.ConversationManager;
import net.telvonix.yygk.ui.base_activity.UpdateContentActivity;
import net.telvonix.yygk.ui.conversation.ConversationBaseActivity;
import net.telvonix.yygk.ui.conversation.CreateGroupActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 聊天界面：会话的消息列表和文字输入，发送的消息进入该会话。
 * 单聊由 chatByUserId 打开(与该用户的会话，没有则创建)，群聊由 chatByConversation 打开。
 * 右上角“更多”：群聊可修改群聊名称；添加成员(单聊则与所选成员另建群聊)。
 */
public class ChatRoomActivity extends ConversationBaseActivity {
    /**
     * Intent extra key read in onCreate only when conv() is null.
     */
    public static final String USER_ID = "userId";
    /**
     * Request code for the rename screen; onActivityResult reacts to this code only.
     */
    private static final int REQUEST_NAME = 1;
    /**
     * Passed to queryMessages, so at most this many messages are loaded when the conversation
     * opens.
     */
    private static final int MESSAGE_LIMIT = 100;

    private HeaderLayout title;
    private ListView messageListView;
    private EmotionEditText inputEdit;
    private Button sendBtn;
    /**
     * Shared backing list of MessageAdapter. The history query replaces its contents, while sends
     * and incoming events append to it, so every change must be followed by refreshList for the
     * list view to match.
     */
    private final List<AVIMTypedMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    /**
     * Only the user id travels in the intent; the conversation is looked up or created after the
     * screen starts.
     */
    public static void chatByUserId(Activity from, String userId) {
        Intent intent = new Intent(from, ChatRoomActivity.class);
        intent.putExtra(USER_ID, userId);
        from.startActivity(intent);
    }

    /**
     * Passes only the conversation id, under the CONVID key inherited from
     * ConversationBaseActivity.
     */
    public static void chatByConversation(Activity from, AVIMConversation conv) {
        Intent intent = new Intent(from, ChatRoomActivity.class);
        intent.putExtra(CONVID, conv.getConversationId());
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        title = (HeaderLayout) findViewById(R.id.headerLayout);
        messageListView = (ListView) findViewById(R.id.chat_message_list);
        inputEdit = (EmotionEditText) findViewById(R.id.chat_input_edit);
        sendBtn = (Button) findViewById(R.id.chat_send_btn);
        title.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MessageAdapter();
        messageListView.setAdapter(adapter);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // A non-null conv() means the conversation is already known and can be shown right away.
        // Otherwise it is fetched by user id, and initConv waits until creation succeeds.
        if (conv() != null) {
            initConv();
        } else {
            fetchSingleConversation(getIntent().getStringExtra(USER_ID));
        }
    }

    /**
     * 与该用户的单聊会话：两人的会话只有一个，没有则创建
     */
    private void fetchSingleConversation(String userId) {
        AVIMClient client = ChatManager.getInstance().getImClient();
        // Without a connected client or a user id no conversation can be opened, so the screen
        // closes right after the toast.
        if (client == null || TextUtils.isEmpty(userId)) {
            toast("聊天服务未连接");
            finish();
            return;
        }
        Map<String, Object> attrs = new HashMap<>();
        // Marks the conversation as Single; showMoreDialog later reads the type to decide which
        // menu items to offer.
        attrs.put(ConversationType.TYPE_KEY, ConversationType.Single.getValue());
        // Arguments: the other user as the only listed member, an empty name, the type attributes,
        // not transient, and unique. With unique set, an existing conversation with the same
        // members is returned instead of a new one.
        client.createConversation(Arrays.asList(userId), "", attrs, false, true, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVException e) {
                // setConv must run before initConv, because initConv reads the conversation only
                // through conv().
                if (filterException(e)) {
                    setConv(conversation);
                    initConv();
                } else {
                    toast(e);
                }
            }
        });
    }

    private void initConv() {
        title.showTitle(ConversationHelper.titleOfConversation(conv()));
        title.isShowRightText(true);
        title.setRightText("更多");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });
        // Marks this conversation as the one being viewed; onPause clears the mark and onResume
        // sets it again.
        ChatManager.getInstance().setChattingConvId(conv().getConversationId());
        conv().queryMessages(MESSAGE_LIMIT, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVException e) {
                // If the query fails, the list is left as it was and no error is shown.
                if (filterException(e)) {
                    // Clearing first makes a repeated load replace the history instead of
                    // duplicating it.
                    messages.clear();
                    for (AVIMMessage message : list) {
                        // Only typed messages are kept, because the messages list and the adapter
                        // hold AVIMTypedMessage.
                        if (message instanceof AVIMTypedMessage) {
                            messages.add((AVIMTypedMessage) message);
                        }
                    }
                    refreshList();
                }
            }
        });
    }

    private void sendText() {
        final String text = inputEdit.getText().toString();
        // Whitespace-only input is ignored, but a non-blank text is sent with its original
        // spacing. Sending is also blocked until the conversation exists.
        if (TextUtils.isEmpty(text.trim()) || conv() == null) {
            return;
        }
        final AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        // Disabled while the send is pending so a second tap cannot send the same text twice; the
        // callback re-enables it whatever the outcome.
        sendBtn.setEnabled(false);
        conv().sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVException e) {
                sendBtn.setEnabled(true);
                if (filterException(e)) {
                    // The input is cleared only after success, so a failed text stays in the box
                    // for another try.
                    inputEdit.setText("");
                    // When the bstype attribute is absent, an empty string is recorded as the room
                    // type.
                    Object bstype = conv().getAttribute("bstype");
                    ChatManager.getInstance().getRoomsTable().insertRoomWithType(conv().getConversationId(),
                            bstype == null ? "" : bstype.toString());
                    ChatManager.getInstance().putLatestMessage(message);
                    messages.add(message);
                    refreshList();
                } else {
                    toast("发送失败");
                }
            }
        });
    }

    private void showMoreDialog() {
        // Groups get two items and single chats get one, so index 0 means rename only when
        // isGroup. For example, in a single chat which is 0 and opens CreateGroupActivity.
        final boolean isGroup = ConversationHelper.typeOfConversation(conv()) == ConversationType.Group;
        String[] items = isGroup ? new String[]{"修改群聊名称", "添加成员"} : new String[]{"添加成员"};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isGroup && which == 0) {
                    UpdateContentActivity.goActivityForResult(ChatRoomActivity.this, "name", REQUEST_NAME, conv().getName());
                } else {
                    Intent intent = new Intent(ChatRoomActivity.this, CreateGroupActivity.class);
                    // The "add" extra and the current conversation id are what CreateGroupActivity
                    // receives from here.
                    intent.putExtra("add", "add");
                    intent.putExtra(CONVID, conv().getConversationId());
                    startActivity(intent);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the rename request finishing with RESULT_OK, and only while a conversation
        // is loaded.
        if (requestCode == REQUEST_NAME && resultCode == RESULT_OK && conv() != null) {
            final String name = UpdateContentActivity.getResultValue(data);
            ConversationManager.getInstance().updateName(conv(), name, new AVIMConversationCallback() {
                @Override
                public void done(AVException e) {
                    if (filterException(e)) {
                        // The title is recomputed from the conversation, and the change is posted
                        // on EventBus so other subscribers can refresh.
                        title.showTitle(ConversationHelper.titleOfConversation(conv()));
                        EventBus.getDefault().post(new ConversationChangeEvent(conv()));
                    } else {
                        toast(e);
                    }
                }
            });
        }
    }

    @Override
    protected void onConvChanged(AVIMConversation conv) {
        title.showTitle(ConversationHelper.titleOfConversation(conv));
    }

    /**
     * EventBus delivers MessageEvent here by the onEvent method name. A message is appended only
     * when its conversation id matches the open one; all others are ignored.
     */
    public void onEvent(MessageEvent event) {
        if (conv() != null && conv().getConversationId().equals(event.getMessage().getConversationId())) {
            messages.add(event.getMessage());
            refreshList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conv() != null) {
            ChatManager.getInstance().setChattingConvId(conv().getConversationId());
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so ChatManager stops treating this conversation as open
        // once the screen leaves the foreground.
        ChatManager.getInstance().setChattingConvId(null);
        super.onPause();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // Scrolls to the last entry, which is the most recently appended message.
        messageListView.setSelection(messages.size() - 1);
    }

    /**
     * 发送者的名字：联系人中查找，查不到显示其 id
     */
    private String nameOf(String userId) {
        AVUser user = CacheService.lookupUserByUserId(userId);
        // An empty username counts as missing too, so a cached user with username "" is shown by
        // its id.
        return user != null && !TextUtils.isEmpty(user.getUsername()) ? user.getUsername() : userId;
    }

    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public AVIMTypedMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.chat_room_item, parent, false);
            }
            LinearLayout layout = ViewHolder.findViewById(convertView, R.id.chat_item_layout);
            TextView name = ViewHolder.findViewById(convertView, R.id.chat_item_name);
            TextView content = ViewHolder.findViewById(convertView, R.id.chat_item_content);
            AVIMTypedMessage message = getItem(position);
            // A message counts as the user's own only when its sender equals ChatManager's self
            // id; a null sender is treated as someone else's.
            boolean self = message.getFrom() != null && message.getFrom().equals(ChatManager.getInstance().getSelfId());
            // Gravity is set on every bind because a recycled row may still carry the other side's
            // alignment.
            layout.setGravity(self ? Gravity.RIGHT : Gravity.LEFT);
            name.setText(nameOf(message.getFrom()));
            content.setText(message.getText());
            return convertView;
        }
    }
}
