package net.telvonix.yygk.ui.filemanager_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.NetFileService;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.evnet.LocalFileChooseSurveyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainFolderActivityTest extends OaTest {

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** 文档管理→工作云→上传：选两个本机文件，NetFileService 把它们传到该目录（netpath 为目录编号路径），刷新后列出 */
    @Test
    public void uploadIntoFolder() throws Exception {
        loggedIn();
        data("getFolderOrFiles", "{\"total\":0,\"rowLength\":\"0\",\"rows\":[]}");
        MainFolderActivity root = start(MainFolderActivity.class, new Intent().putExtra("folderno", "0")
                .putExtra("foldername", "文档管理").putExtra("filepath", "/").putExtra("filepathno", "/")
                .putExtra("ownercreatefolder", "0").putExtra("permission", "0"));
        ListView mains = (ListView) root.findViewById(R.id.main_folder_activity_listview);
        shadowOf(mains).performItemClick(1); // 工作云
        MainFolderActivity folder = start(MainFolderActivity.class, shadowOf(root).getNextStartedActivity());
        ListView files = (ListView) folder.findViewById(R.id.main_folder_activity_listview);
        waitFor(() -> requests("getFolderOrFiles").size() == 1);
        assertEquals("-1", requests("getFolderOrFiles").get(0).getJSONObject("params").getString("folderno"));

        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.docx").toPath(), "world!".getBytes(StandardCharsets.UTF_8));
        folder.findViewById(R.id.right_sure_text).performClick(); // 上传
        Intent choose = shadowOf(folder).getNextStartedActivity();
        LocalFileChooseSurveyActivity chooser = start(LocalFileChooseSurveyActivity.class, choose);
        ListView local = (ListView) chooser.findViewById(R.id.local_choose_listview);
        shadowOf(local).performItemClick(0);
        shadowOf(local).performItemClick(1);
        chooser.findViewById(R.id.textBtn).performClick(); // 确定
        shadowOf(folder).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("UP", service.getStringExtra("UPORDOWN"));
        Robolectric.buildService(NetFileService.class, service).create().startCommand(0, 1);
        waitFor(() -> requests("MobileFileUploadServlet").size() == 2);
        for (JSONObject upload : requests("MobileFileUploadServlet")) {
            assertEquals("/-1/", upload.getJSONObject("params").getString("netpath"));
            assertEquals("U001", upload.getJSONObject("params").getString("userid"));
        }
        List<JSONObject> uploads = requests("MobileFileUploadServlet");
        String names = uploads.get(0).getJSONArray("files").toString() + uploads.get(1).getJSONArray("files");
        assertEquals(true, names.contains("a.txt") && names.contains("b.docx"));

        data("getFolderOrFiles", "{\"total\":2,\"rowLength\":\"2\",\"rows\":[{\"fileno\":\"F1\",\"filename\":\"a.txt\","
                + "\"fileext\":\"txt\",\"filesize\":\"5\"},{\"fileno\":\"F2\",\"filename\":\"b.docx\",\"fileext\":\"docx\",\"filesize\":\"6\"}]}");
        folder.onRefresh(); // 下拉刷新
        waitFor(() -> rows(files) == 2);
        assertEquals("b.docx", ((TextView) files.getAdapter().getView(2, null, files)
                .findViewById(R.id.localfile_item_name)).getText().toString());
    }
}
