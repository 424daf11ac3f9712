/*
 * Robolectric test that follows a personal attendance list, fed from a stubbed
 * getPersonalStatisticsList reply, through to the full-screen photo viewer. A PNG is written under
 * dataDir as DownloadFile. The list row's photo grid is expected to show one cell per id in
 * docids. Clicking the second cell should fire the intent that starts PhotoViewerActivity, and
 * shownPhoto then finds the visible pager page so the test can check the image it draws.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.photo.PhotoViewerActivity;

import org.junit.Test;

public class AttendUserActivityTest extends OaTest {

    /** 当前页（对用户可见的那一页）的照片 */
    private static ImageView shownPhoto(PhotoViewerActivity viewer) {
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getUserVisibleHint() && page.getView() != null) {
                return (ImageView) page.getView().findViewById(R.id.photo_view);
            }
        }
        return null;
    }

    @Test
    public void photoOpensViewerAndIsDrawn() throws Exception {
        loggedIn();
        // A 40x30 image, encoded as PNG at full quality, is the file content the viewer should end
        // up drawing.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(dataDir, "DownloadFile").toPath(), png.toByteArray());
        data("getPersonalStatisticsList", "{\"rows\":[{\"title\":\"2026-12-16\",\"items\":["
                + "{\"userid\":\"U002\",\"username\":\"李四\",\"date\":\"09:20\",\"userstatus\":\"迟到\",\"place\":\"北京\",\"docids\":\"D1,D2\"}]}]}");
        // 管理看板 迟到 → 人（AttendCountFragment 给的 extras）
        Intent person = new Intent().putExtra("selecteduserid", "U002").putExtra("stattime", "2026-12-01")
                .putExtra("endtime", "2026-12-16").putExtra("typ", "L").putExtra("title", "迟到");
        AttendUserActivity activity = start(AttendUserActivity.class, person);
        ListView list = (ListView) activity.findViewById(R.id.attend_listview);
        // Rows past the header count appear only once the stubbed reply is bound, so this waits
        // for the first data row.
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        assertEquals("U002", requests("getPersonalStatisticsList").get(0).getJSONObject("params").getString("selecteduserid"));
        assertEquals("L", requests("getPersonalStatisticsList").get(0).getJSONObject("params").getString("typ"));
        GridView photos = (GridView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.sign_photo_grid);
        // docids "D1,D2" holds two ids, hence two grid cells.
        assertEquals(2, photos.getChildCount());
        click(photos.getChildAt(1).findViewById(R.id.image_item));

        PhotoViewerActivity viewer = start(PhotoViewerActivity.class, shadowOf(activity).getNextStartedActivity());
        // The second of two photos was clicked, so the index label reads "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.photo_viewer_index)).getText().toString());
        waitFor(() -> shownPhoto(viewer) != null && shownPhoto(viewer).getDrawable() != null);
        // Checks the aspect ratio rather than the exact size, since the drawable may be scaled:
        // for an 80x60 drawable, 80 * 30 / 60 = 40, while a square one would give 30.
        assertEquals(40, shownPhoto(viewer).getDrawable().getIntrinsicWidth() * 30 / shownPhoto(viewer).getDrawable().getIntrinsicHeight());
    }
}
