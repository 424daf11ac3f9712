/*
 * Checks that a group conversation created through the chat client appears in
 * ConversationGroupListActivity and opens in ChatRoomActivity. The group is created and awaited
 * first. The activity's list is then polled and scanned for the row whose conversation title
 * equals the group name. That row is clicked, and the started intent must carry the group's
 * conversation id.
 */
package net.telvonix.yygk.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.model.ConversationType;

import java.util.Arrays;
import java.util.Collections;

import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.R;

import org.junit.Test;

public class ConversationGroupListActivityTest extends OaTest {

    /** 我的群聊列出我所在的群，点击进入该群的聊天 */
    @Test
    public void listMyGroupsAndOpenOne() {
        loggedIn();
        // A one-element array lets the anonymous callback pass the conversation out; waitFor polls
        // it until it is set.
        final AVIMConversation[] group = new AVIMConversation[1];
        // The attribute map marks the conversation as a group through ConversationType.TYPE_KEY.
        // Members U002 and U003 are listed, and the logged-in user creates it.
        ChatManager.getInstance().getImClient().createConversation(Arrays.asList("U002", "U003"), "周会群",
                Collections.<String, Object>singletonMap(ConversationType.TYPE_KEY, ConversationType.Group.getValue()),
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVException e) {
                        group[0] = conversation;
                    }
                });
        waitFor(() -> group[0] != null);
        ConversationGroupListActivity activity = start(ConversationGroupListActivity.class, null);
        final ListView list = (ListView) activity.findViewById(R.id.groupList);
        // -1 means not found. The scan skips items that are not AVIMConversation and keeps the
        // last matching row.
        final int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof AVIMConversation
                        && "周会群".equals(ConversationHelper.titleOfConversation((AVIMConversation) item))) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        shadowOf(list).performItemClick(row[0]);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        // The chat screen must get the same conversation id under the CONVID extra.
        assertEquals(group[0].getConversationId(), next.getStringExtra(ConversationBaseActivity.CONVID));
    }
}
