/*
 * Drives the file manager through opening the work cloud folder, listing files, downloading one
 * and opening it, sharing one into a group chat, and uploading local files through NetFileService.
 * workCloud is the shared entry point. It starts the top-level folder screen with the same extras
 * as the home tile, then follows the 工作云 row into a second MainFolderActivity. Each test sets the
 * getFolderOrFiles reply before entering, then checks the requests sent, the files saved on disk
 * and the message stored in the chat.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.netfilemanager.FileUpDownDao;
import net.telvonix.yygk.service.NetFileService;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.chat.ChatRoomActivity;
import net.telvonix.yygk.ui.evnet.LocalFileChooseSurveyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainFolderActivityTest extends OaTest {

    /**
     * The listing reply with two files, a.txt (F1) first and b.docx (F2) second; the row positions
     * used below depend on this order.
     */
    private static final String TWO_FILES = "{\"total\":2,\"rowLength\":\"2\",\"rows\":[{\"fileno\":\"F1\",\"filename\":\"a.txt\","
            + "\"fileext\":\"txt\",\"filesize\":\"5\"},{\"fileno\":\"F2\",\"filename\":\"b.docx\",\"fileext\":\"docx\",\"filesize\":\"6\"}]}";
    private static int rows(ListView list) {
        // Counts data rows from the adapter minus headers and footers, so it does not depend on
        // rows being laid out.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 文档管理（首页格子的 extras）→工作云 */
    private MainFolderActivity workCloud() {
        MainFolderActivity root = start(MainFolderActivity.class, new Intent().putExtra("folderno", "0")
                .putExtra("foldername", "文档管理").putExtra("filepath", "/").putExtra("filepathno", "/")
                .putExtra("ownercreatefolder", "0").putExtra("permission", "0"));
        ListView mains = (ListView) root.findViewById(R.id.main_folder_activity_listview);
        // The position counts any header views, and the intent this tap starts is used to open the
        // work cloud screen.
        shadowOf(mains).performItemClick(1); // 工作云
        return start(MainFolderActivity.class, shadowOf(root).getNextStartedActivity());
    }

    /** 文档管理→工作云：列出两个文件，点第二个下载后用其他应用打开；长按第一个分享到已有群聊 */
    @Test
    public void downloadAndShare() throws Exception {
        loggedIn();
        data("getFolderOrFiles", TWO_FILES);
        // The later check expects the saved b.docx to hold exactly these bytes.
        Files.write(new File(dataDir, "DownloadFile").toPath(), "content of b".getBytes(StandardCharsets.UTF_8));
        MainFolderActivity folder = workCloud();
        ListView files = (ListView) folder.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> rows(files) == 2);
        // The work cloud listing is requested with folderno -1, not with the 0 passed to the root
        // screen.
        assertEquals("-1", requests("getFolderOrFiles").get(0).getJSONObject("params").getString("folderno"));

        // Positions 1 and 2 address a.txt and b.docx, one past their index in the rows array.
        shadowOf(files).performItemClick(2); // b.docx
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)); // 下载
        Intent[] view = new Intent[1];
        // The viewer is started only after the download finishes, so each poll keeps its result in
        // a one-element array, which the lambda can write to.
        waitFor(() -> (view[0] = shadowOf(folder).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("F2", requests("DownloadFile").get(0).getJSONObject("params").getString("fileno"));
        // The file is saved under the app's external files directory in filemanager, keeping its
        // original name.
        File saved = new File(folder.getExternalFilesDir(null), "filemanager/b.docx");
        assertEquals("content of b", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // The group is created before sharing, so it is the only row the selection list is
        // expected to show.
        AVIMConversation group = group("项目群");
        // The long-click listener is called directly with a null view. Position 1 is a.txt, whose
        // fileno F1 must come back as docId in the stored message.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 1, 0); // a.txt
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        shadowOf(menu).performItemClick(0); // 分享到群聊
        ConversationGroupSelectActivity select = start(ConversationGroupSelectActivity.class, shadowOf(folder).getNextStartedActivity());
        ListView groups = (ListView) select.findViewById(R.id.groupList);
        waitFor(() -> rows(groups) == 1);
        shadowOf(groups).performItemClick(1);
        // Without this drain, 确定 would be tapped before the checked row's redraw has run.
        shadowOf(Looper.getMainLooper()).idle(); // 勾选的行重画时记下该群
        click(select.findViewById(R.id.right_sure_text)); // 确定
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        List<?>[] stored = new List<?>[1];
        // Reads back up to ten messages from the group. Exactly one is expected, so the share must
        // send a single message.
        group.queryMessages(10, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> messages, AVException e) {
                stored[0] = messages;
            }
        });
        waitFor(() -> stored[0] != null && stored[0].size() == 1);
        assertEquals("F1", ((AVIMTypedMessage) stored[0].get(0)).getAttrs().get("docId"));
    }

    private AVIMConversation group(String name) {
        // The one-element array lets the callback hand the conversation back. A failed creation
        // leaves the slot null, so the wait does not succeed.
        AVIMConversation[] group = new AVIMConversation[1];
        // Creates a conversation with member U002 and marks it as a group type through the
        // attributes map.
        ChatManager.getInstance().getImClient().createConversation(Arrays.asList("U002"), name,
                Collections.<String, Object>singletonMap(ConversationType.TYPE_KEY, ConversationType.Group.getValue()),
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVException e) {
                        group[0] = conversation;
                    }
                });
        waitFor(() -> group[0] != null);
        return group[0];
    }

    /** 文档管理→工作云→上传：选两个本机文件，NetFileService 把它们传到该目录（netpath 为目录编号路径），刷新后列出 */
    @Test
    public void uploadIntoFolder() throws Exception {
        loggedIn();
        data("getFolderOrFiles", "{\"total\":0,\"rowLength\":\"0\",\"rows\":[]}");
        data("MobileFileUploadServlet", "{\"result\":\"success\"}");
        MainFolderActivity folder = workCloud();
        ListView files = (ListView) folder.findViewById(R.id.main_folder_activity_listview);
        // An empty listing has no rows to wait on, so the first request serves as the readiness
        // signal.
        waitFor(() -> requests("getFolderOrFiles").size() == 1);
        assertEquals("-1", requests("getFolderOrFiles").get(0).getJSONObject("params").getString("folderno"));

        // Two local files are written to external storage before the chooser opens, and the
        // chooser is expected to list them at positions 0 and 1.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.docx").toPath(), "world!".getBytes(StandardCharsets.UTF_8));
        click(folder.findViewById(R.id.right_sure_text)); // 上传
        Intent choose = shadowOf(folder).getNextStartedActivity();
        LocalFileChooseSurveyActivity chooser = start(LocalFileChooseSurveyActivity.class, choose);
        ListView local = (ListView) chooser.findViewById(R.id.local_choose_listview);
        shadowOf(local).performItemClick(0);
        shadowOf(local).performItemClick(1);
        click(chooser.findViewById(R.id.textBtn)); // 确定
        // The chooser's result intent is fed back to the folder by hand, as the reply to the
        // choose request, the way the platform would deliver it.
        shadowOf(folder).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("UP", service.getStringExtra("UPORDOWN"));
        // The test builds the service from the started intent and runs one command itself, because
        // nothing starts it automatically here.
        Robolectric.buildService(NetFileService.class, service).create().startCommand(0, 1);
        waitFor(() -> new FileUpDownDao(app).queryUndone(1).isEmpty()); // 上传队列都已完成
        // There are two upload requests, one per file, and each must carry netpath "/-1/" and the
        // user id.
        List<JSONObject> uploads = requests("MobileFileUploadServlet");
        assertEquals(2, uploads.size());
        for (JSONObject upload : uploads) {
            assertEquals("/-1/", upload.getJSONObject("params").getString("netpath"));
            assertEquals("U001", upload.getJSONObject("params").getString("userid"));
        }
        // The file names are checked across both requests with no fixed order.
        String names = uploads.get(0).getJSONArray("files").toString() + uploads.get(1).getJSONArray("files");
        assertEquals(true, names.contains("a.txt") && names.contains("b.docx"));

        // The listing reply is replaced before the refresh so the reload sees two files.
        data("getFolderOrFiles", TWO_FILES);
        folder.onRefresh(); // 下拉刷新
        waitFor(() -> rows(files) == 2);
        // getView(2) builds the row at adapter position 2, the second data row, without it being
        // laid out.
        assertEquals("b.docx", ((TextView) files.getAdapter().getView(2, null, files)
                .findViewById(R.id.localfile_item_name)).getText().toString());
    }
}
