/*
 * Tests CreateGroupActivity from two entry points: the contacts picker and the documents screen.
 * createGroup() stubs a two-person company, checks the first listed person, types a name into the
 * dialog and confirms. It then waits for ChatRoomActivity and returns the conversation named by
 * its CONVID extra. The documents test passes the intent from the file long-press menu, and the
 * same flow then also posts the chosen file into the new group.
 */
package net.telvonix.yygk.ui.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avoscloud.leanchatlib.controller.ChatManager;

import java.util.Arrays;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.filemanager_activity.MainFolderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateGroupActivityTest extends OaTest {

    /** 选中李四，输入群名确定：建成含我和李四的群聊并进入聊天 */
    @Test
    public void createGroupFromContacts() throws Exception {
        AVIMConversation conv = createGroup("项目组", null);
        assertEquals("项目组", conv.getName());
        // The creator, logged in as U001, comes first, then the picked member U002.
        assertEquals(Arrays.asList("U001", "U002"), conv.getMembers());
        // People are loaded with the same currNo 16 and level 3 as on the contacts tab.
        JSONObject params = requests("orgnaizinfo").get(0).getJSONObject("params");
        assertEquals("16", params.getString("currNo"));
        assertEquals("3", params.getString("level"));
    }

    /** 文档管理长按文件→创建文件群：群建成后每个文件作为一条带文件属性的消息发入群中 */
    @Test
    public void createFileGroupFromDocuments() {
        loggedIn();
        // One file in the folder; its fileno and filename reappear in the group message.
        data("getFolderOrFiles", "{\"total\":1,\"rowLength\":\"1\",\"rows\":[{\"fileno\":\"F100\","
                + "\"filename\":\"方案.docx\",\"fileext\":\"docx\",\"filesize\":\"2048\"}]}");
        MainFolderActivity folder = start(MainFolderActivity.class, new Intent().putExtra("folderno", "9")
                .putExtra("foldername", "我的文件").putExtra("filepath", "/").putExtra("filepathno", "/"));
        final ListView files = (ListView) folder.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> files.getAdapter().getCount() - files.getHeaderViewsCount() - files.getFooterViewsCount() == 1);
        // The long-press listener is called directly, and position 1 is the only file row.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 1, 0);
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottompop_listview);
        // Row 1 of the bottom menu creates a file group and starts CreateGroupActivity.
        shadowOf(menu).performItemClick(1); // 创建文件群
        Intent next = shadowOf(folder).getNextStartedActivity();
        assertEquals(CreateGroupActivity.class.getName(), next.getComponent().getClassName());

        // The menu's intent is passed as extras, so the file goes into the group once it exists.
        AVIMConversation conv = createGroup("文档群", next);
        final List<?>[] stored = new List<?>[1];
        // Fetches up to 10 stored messages; the callback parks them in a one-element array that
        // waitFor polls.
        conv.queryMessages(10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVException e) {
                stored[0] = messages;
            }
        });
        waitFor(() -> stored[0] != null);
        // The first message is the file: its text is the file name, and its attrs carry docId F100
        // and type "file".
        AVIMTypedMessage message = (AVIMTypedMessage) stored[0].get(0);
        assertEquals("方案.docx", message.getText());
        assertEquals("F100", message.getAttrs().get("docId"));
        assertEquals("file", message.getAttrs().get("type"));
    }

    /** 没有选人时确定只提示，不弹群名框 */
    @Test
    public void createNeedsMembers() {
        loggedIn();
        CreateGroupActivity activity = start(CreateGroupActivity.class, null);
        // Clears recorded dialogs, so one left from earlier work cannot satisfy the null check.
        ShadowDialog.reset();
        click(activity.findViewById(R.id.right_sure_text));
        // With nobody checked, confirming shows only this toast.
        assertEquals("人数不能为零！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private AVIMConversation createGroup(String name, Intent extras) {
        loggedIn();
        // A single company, id 16, the currNo the member list is loaded with.
        data("orginfo", "[{\"NAME\":\"云帆科技有限公司\",\"ID\":\"16\"}]");
        // Two users carrying only id, name and cloudSta.
        data("orgnaizinfo", "{\"users\":[{\"id\":\"U001\",\"name\":\"张三\",\"cloudSta\":\"1\"},"
                + "{\"id\":\"U002\",\"name\":\"李四\",\"cloudSta\":\"1\"}]}");
        CreateGroupActivity activity = start(CreateGroupActivity.class, extras);
        final ListView list = (ListView) activity.findViewById(R.id.create_group_list_friends);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // 按拼音排序：李四在张三之前，位置含一个列表头
        shadowOf(list).performItemClick(1);
        click(activity.findViewById(R.id.right_sure_text));
        // With a member checked, confirming opens an AlertDialog containing the creatEt name
        // field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.creatEt)).setText(name);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        final Intent[] next = new Intent[1];
        // Polls until the activity starts its next screen, storing that intent in next[0] in the
        // same step.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ChatRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // The conversation is looked up in the IM client by the id the chat screen was given.
        return ChatManager.getInstance().getImClient()
                .getConversation(next[0].getStringExtra(ConversationBaseActivity.CONVID));
    }
}
