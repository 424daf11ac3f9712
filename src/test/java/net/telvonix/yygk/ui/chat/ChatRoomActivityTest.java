/*
 * Robolectric tests for the chat room, using the instant-messaging client held by ChatManager. One
 * test opens a one-to-one chat from a contact's details, sends text and checks both the on-screen
 * list and the stored conversation. One renames a group through UpdateContentActivity and a
 * returned result. One checks that a chat started without a login is closed. Callback results are
 * put into one-element arrays, then waited on with waitFor.
 */
package net.telvonix.yygk.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.model.ConversationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.base_activity.UpdateContentActivity;
import net.telvonix.yygk.ui.contact.FriendDetails;
import net.telvonix.yygk.ui.conversation.ConversationBaseActivity;
import net.telvonix.yygk.util.DataCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatRoomActivityTest extends OaTest {
    /**
     * Contact list with two users, U001 (the logged-in user) and U002. It is written into the
     * contact cache so the details page can find the chat partner.
     */
    static final String CONTACTS = "{\"users\":["
            + "{\"id\":\"U001\",\"name\":\"张三\",\"cloudSta\":\"1\"},"
            + "{\"id\":\"U002\",\"name\":\"李四\",\"cloudSta\":\"1\"}]}";

    /** 联系人详情“开始聊天”进入单聊，发出的文字进入会话并显示在列表中 */
    @Test
    public void chatWithContactAndSendText() {
        loggedIn();
        // The key "16" is used as given. The cached contacts must be present before FriendDetails
        // starts.
        new DataCacheUtil(app, "contact").write("16", CONTACTS);
        Intent extras = new Intent().putExtra("id", "U002").putExtra("name", "李四").putExtra("cloudsta", "1");
        FriendDetails details = start(FriendDetails.class, extras);
        click(details.findViewById(R.id.btn_friend_details_startchat));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());

        final ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        // The conversation is created asynchronously. The room writes its id into its own intent
        // as CONVID, so the test waits for that extra before using it.
        waitFor(() -> room.getIntent().hasExtra(ConversationBaseActivity.CONVID));
        assertEquals("李四", ((TextView) room.findViewById(R.id.titleView)).getText().toString());
        ((EditText) room.findViewById(R.id.chat_input_edit)).setText("你好");
        click(room.findViewById(R.id.chat_send_btn));
        final ListView list = (ListView) room.findViewById(R.id.chat_message_list);
        // The list shows the sent message once the send has gone through.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("你好", ((AVIMTypedMessage) list.getAdapter().getItem(0)).getText());

        AVIMConversation conv = ChatManager.getInstance().getImClient()
                .getConversation(room.getIntent().getStringExtra(ConversationBaseActivity.CONVID));
        // A one-to-one conversation contains the logged-in user and the contact, in that order.
        assertEquals(Arrays.asList("U001", "U002"), conv.getMembers());
        final List<?>[] stored = new List<?>[1];
        // Reads the messages back from the conversation itself, to confirm the text was stored as
        // well as displayed.
        conv.queryMessages(10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVException e) {
                stored[0] = messages;
            }
        });
        waitFor(() -> stored[0] != null);
        // The last element of the result is checked for the text and the sender U001.
        AVIMTypedMessage last = (AVIMTypedMessage) stored[0].get(stored[0].size() - 1);
        assertEquals("你好", last.getText());
        assertEquals("U001", last.getFrom());
    }

    /** 群聊“更多”→修改群聊名称，UpdateContentActivity 返回的名称存入会话并显示为标题 */
    @Test
    public void renameGroup() {
        loggedIn();
        final AVIMConversation[] group = new AVIMConversation[1];
        // Creates a group conversation named 旧群名, with the group type attribute, before any screen
        // opens. The room then finds it by id.
        ChatManager.getInstance().getImClient().createConversation(Arrays.asList("U002", "U003"), "旧群名",
                Collections.<String, Object>singletonMap(ConversationType.TYPE_KEY, ConversationType.Group.getValue()),
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVException e) {
                        group[0] = conversation;
                    }
                });
        waitFor(() -> group[0] != null);
        Intent extras = new Intent().putExtra(ConversationBaseActivity.CONVID, group[0].getConversationId());
        ChatRoomActivity room = start(ChatRoomActivity.class, extras);
        click(room.findViewById(R.id.right_sure_text));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu's first item is group renaming, which must start UpdateContentActivity for a
        // result.
        shadowOf(menu.getListView()).performItemClick(0);
        Intent toRename = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(UpdateContentActivity.class.getName(), toRename.getComponent().getClassName());

        UpdateContentActivity update = Robolectric.buildActivity(UpdateContentActivity.class, toRename).setup().get();
        // The rename screen is filled with the current group name.
        assertEquals("旧群名", ((EditText) update.findViewById(R.id.modify_group_name)).getText().toString());
        ((EditText) update.findViewById(R.id.modify_group_name)).setText("项目群");
        click(update.findViewById(R.id.right_sure_text));
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());

        // Hands the rename screen's result back to the room, as if that screen had returned. The
        // room then updates both the conversation name and its title.
        shadowOf(room).receiveResult(toRename, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        final TextView title = (TextView) room.findViewById(R.id.titleView);
        waitFor(() -> "项目群".equals(title.getText().toString()));
        assertEquals("项目群", ChatManager.getInstance().getImClient()
                .getConversation(group[0].getConversationId()).getName());
        assertTrue(update.isFinishing());
    }

    /** 未登录时没有聊天连接：提示后关闭，不建会话 */
    @Test
    public void chatNeedsLogin() {
        // loggedIn() is not called, so there is no chat connection. The room must show a toast and
        // finish before creating any conversation.
        ChatRoomActivity room = start(ChatRoomActivity.class, new Intent().putExtra(ChatRoomActivity.USER_ID, "U002"));
        assertEquals("聊天服务未连接", ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());
    }
}
