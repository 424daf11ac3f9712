/*
 * Checks attachment download and opening. The attachment list is answered with two files, and the
 * ShowFileContent response is the raw file body rather than JSON. The file screen downloads that
 * body into external storage and then changes its button so it opens the file with another app.
 */
package net.telvonix.yygk.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.chat.FileCheck;

import org.junit.Test;

public class NewsFunjianActivityTest extends OaTest {

    /** 附件列表点第二个附件：下载（ShowFileContent）后按钮变为打开，点打开用其他应用查看 */
    @Test
    public void downloadAndOpenAttachment() throws Exception {
        loggedIn();
        data("noteattlist", "{\"item\":[{\"docId\":\"D1\",\"title\":\"议程.docx\",\"fileTyp\":\"docx\",\"docSize\":\"12KB\","
                + "\"fstusr_dtm\":\"2026-12-02\"},{\"docId\":\"D2\",\"title\":\"海报.pdf\",\"fileTyp\":\"pdf\",\"docSize\":\"80KB\",\"fstusr_dtm\":\"2026-12-02\"}]}");
        // The body is written as plain bytes because the saved file is later compared with it byte
        // for byte.
        Files.write(new File(dataDir, "ShowFileContent").toPath(), "%PDF poster".getBytes(StandardCharsets.UTF_8));
        NewsFunjianActivity files = start(NewsFunjianActivity.class, new Intent().putExtra("nid", "N2").putExtra("ntitle", "新品发布"));
        ListView list = (ListView) files.findViewById(R.id.newsfujian_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // This list has no header offset, so position 1 is the second attachment, D2.
        shadowOf(list).performItemClick(1);
        FileCheck check = start(FileCheck.class, shadowOf(files).getNextStartedActivity());
        Button button = (Button) check.findViewById(R.id.file_download);
        click(button); // 下载
        // The same button is relabelled 打开 only once the download has been written.
        waitFor(() -> "打开".equals(button.getText().toString()));
        assertEquals("D2", requests("ShowFileContent").get(0).getJSONObject("params").getString("docId"));
        // The file is saved under fhdl/File and named by the attachment title.
        File saved = new File(Environment.getExternalStorageDirectory(), "fhdl/File/海报.pdf");
        assertEquals("%PDF poster", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        click(button); // 打开
        Intent view = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type checked matches the .pdf attachment that was downloaded.
        assertEquals("application/pdf", view.getType());
    }
}
