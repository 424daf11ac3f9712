/*
 * Tests for the work-show feed: rendering posts with their picture attachments, liking,
 * commenting, opening a post's location on a map, and posting text or pictures through the "+"
 * menu. row() finds a rendered row by creator name. menu() opens a "+" entry and returns the
 * intent it started. picture() puts a real JPEG into the media store so the photo selector has
 * something to list. The picture tests grant the image-read permission before starting the feed so
 * that the selector can query the media store.
 */
package net.telvonix.yygk.ui.workshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.view.SpeechText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class WorkShowActivityTest extends OaTest {

    /**
     * The first post has two attachments plus a location with latlong given as latitude|longitude.
     * The second has one attachment and one existing like. The second row is the one liked.
     */
    private static final String FEED = "{\"result\":\"success\",\"total\":2,\"rows\":["
            + "{\"workshowno\":\"W1\",\"content\":\"今天拜访客户\",\"creator\":\"李四\",\"creatorid\":\"U002\","
            + "\"createtime\":\"2026-12-01 09:30:00\",\"attachments\":[{\"fileno\":\"P1\",\"filename\":\"a.jpg\",\"fileext\":\"jpg\"},"
            + "{\"fileno\":\"P2\",\"filename\":\"b.png\",\"fileext\":\"png\"}],\"likes\":[],\"comments\":[],"
            + "\"location\":\"客户现场A座\",\"latlong\":\"39.918|116.407\"},"
            + "{\"workshowno\":\"W2\",\"content\":\"项目上线\",\"creator\":\"王五\",\"creatorid\":\"U003\","
            + "\"createtime\":\"2026-12-02 10:00:00\",\"attachments\":[{\"fileno\":\"P3\",\"filename\":\"c.jpg\",\"fileext\":\"jpg\"}],"
            + "\"likes\":[{\"userid\":\"U002\",\"username\":\"李四\"}],\"comments\":[]}]}";

    /** 列表中创建人为 name 的一行 */
    private static View row(ListView list, String name) {
        // Scans only the children currently laid out, not the adapter, so it returns null until
        // the row is drawn. waitFor uses this as a readiness check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView creator = (TextView) list.getChildAt(i).findViewById(R.id.workshow_item_creator);
            // Children without a creator view, such as header or footer views, are skipped by the
            // null check.
            if (creator != null && name.equals(creator.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 工作秀：两条带图片的动态；给王五的点赞，给李四的评论（先空评论提示） */
    @Test
    public void feedLikeAndComment() throws Exception {
        loggedIn();
        data("getWorkshowList", FEED);
        data("likeOrUnlikeWorkShow", "{\"result\":\"success\"}");
        data("addWorkShowComment", "{\"result\":\"success\",\"commentno\":\"C9\"}");
        WorkShowActivity activity = start(WorkShowActivity.class, null);
        ListView list = (ListView) activity.findViewById(R.id.workshow_listview);
        waitFor(() -> row(list, "王五") != null);
        // The attachment grid holds one cell per attachment: 2 for the first post, 1 for the
        // second.
        assertEquals(2, ((GridView) row(list, "李四").findViewById(R.id.workshow_item_attachments)).getAdapter().getCount());
        assertEquals(1, ((GridView) row(list, "王五").findViewById(R.id.workshow_item_attachments)).getAdapter().getCount());

        click(row(list, "王五").findViewById(R.id.workshow_item_likes));
        waitFor(() -> requests("likeOrUnlikeWorkShow").size() == 1);
        JSONObject like = requests("likeOrUnlikeWorkShow").get(0).getJSONObject("params");
        assertEquals("W2", like.getString("workshowno"));
        // type "0" is what the like click sends for a post the user has not liked yet.
        assertEquals("0", like.getString("type"));
        // After the like, the logged-in user's name is appended after the existing liker,
        // separated by a full-width comma.
        assertEquals("李四，张三", ((TextView) row(list, "王五").findViewById(R.id.workshow_item_like)).getText().toString());

        click(row(list, "李四").findViewById(R.id.workshow_item_commentnum));
        // Tapping the comment count opens the comment input bar for that post.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.workshow_comment_lnr).getVisibility());
        click(activity.findViewById(R.id.workshow_reply));
        // An empty comment only toasts and sends nothing, which is why the request read later is
        // at index 0.
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.workshow_comment)).setText("辛苦了");
        click(activity.findViewById(R.id.workshow_reply));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject comment = requests("addWorkShowComment").get(0).getJSONObject("params");
        assertEquals("W1", comment.getString("workshowno"));
        assertEquals("辛苦了", comment.getString("content"));
        assertEquals("0", comment.getString("sendtype"));
        // The new comment is shown in the post's own comment list as "user: text" without
        // reloading the feed.
        ListView comments = (ListView) row(list, "李四").findViewById(R.id.workshow_item_comments);
        assertEquals("张三: 辛苦了", ((TextView) comments.getAdapter().getView(0, null, comments)
                .findViewById(R.id.simple_comment_content)).getText().toString());

        // 李四动态的位置：地图以动态的坐标为中心（不按地名再查）
        click(row(list, "李四").findViewById(R.id.workshow_item_location));
        MapView map = (MapView) start(LocationShowActivity.class, shadowOf(activity).getNextStartedActivity()).findViewById(R.id.location_show_bdmapview);
        // Width and height are 0 until layout, so the test waits before converting the centre
        // point.
        waitFor(() -> map.getHeight() > 0);
        // The screen centre is converted back to coordinates. It must equal the latlong pair
        // (39.918, 116.407) within 1e-6, showing that the map is centred on the stored
        // coordinates.
        LatLng centre = map.getMap().getProjection().fromScreenLocation(new Point(map.getWidth() / 2, map.getHeight() / 2));
        assertEquals(39.918, centre.latitude, 1e-6);
        assertEquals(116.407, centre.longitude, 1e-6);
    }

    /** 工作秀 +→文字：空内容提示，写好后发送（addWorkshow），保存后回到列表时重新加载 */
    @Test
    public void postText() throws Exception {
        loggedIn();
        data("getWorkshowList", FEED);
        data("addWorkshow", "{\"result\":\"success\",\"workshowno\":\"W3\"}");
        // A controller is used instead of start so the feed can be paused and resumed, to prove
        // that it reloads on resume.
        ActivityController<WorkShowActivity> controller = Robolectric.buildActivity(WorkShowActivity.class).setup();
        WorkShowActivity feed = controller.get();
        waitFor(() -> requests("getWorkshowList").size() == 1);
        // Pausing mimics the feed being covered by the add screen.
        controller.pause();
        AddWorkShowActivity add = start(AddWorkShowActivity.class, menu(feed, "文字"));
        click(add.findViewById(R.id.right_sure_text)); // 发送
        // Sending with no text, picture or voice only toasts.
        assertEquals("请发布文字、图片或语音", ShadowToast.getTextOfLatestToast());
        ((SpeechText) add.findViewById(R.id.workshow_add_content)).getEditText().setText("周报已交");
        click(add.findViewById(R.id.right_sure_text));
        // The add screen finishes itself once the save succeeds.
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject params = requests("addWorkshow").get(0).getJSONObject("params");
        assertEquals("周报已交", params.getString("content"));
        assertEquals("0", params.getString("visible"));
        // A text-only post makes no upload request.
        assertEquals(0, requests("MobileFileUploadServlet").size());
        controller.resume();
        // Resuming the feed issues a second list request.
        waitFor(() -> requests("getWorkshowList").size() == 2);
    }

    /** 工作秀 +→图片：选两张图进编辑页，发送后以 workshowno 上传两个文件（不是空的） */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postPictures() throws Exception {
        // Native graphics mode makes bitmap decoding and compression real, so the uploaded files
        // have a nonzero size.
        loggedIn();
        data("getWorkshowList", FEED);
        data("addWorkshow", "{\"result\":\"success\",\"workshowno\":\"W3\"}");
        data("MobileFileUploadServlet", "{\"result\":\"success\"}");
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        picture("p1.jpg");
        picture("p2.jpg");
        WorkShowActivity feed = start(WorkShowActivity.class, null);
        Intent pick = menu(feed, "图片");
        // The selector is opened with a limit of 9 pictures.
        assertEquals(9, pick.getIntExtra("limit", 0));
        PhotoSelectorActivity selector = start(PhotoSelectorActivity.class, pick);
        GridView grid = (GridView) selector.findViewById(R.id.ph_selector_grid);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The selector grid has no header, so positions 0 and 1 are the two staged pictures.
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        click(selector.findViewById(R.id.ph_selector_ok));
        // Confirming the selection starts the editor with the chosen pictures.
        AddWorkShowActivity add = start(AddWorkShowActivity.class, shadowOf(selector).getNextStartedActivity());
        ((SpeechText) add.findViewById(R.id.workshow_add_content)).getEditText().setText("新产品");
        click(add.findViewById(R.id.right_sure_text));
        waitFor(add::isFinishing);
        assertEquals("新产品", requests("addWorkshow").get(0).getJSONObject("params").getString("content"));
        JSONObject upload = requests("MobileFileUploadServlet").get(0);
        // The files are uploaded in one request after the post is saved. They are keyed by the
        // returned workshowno W3 and the table name WORKSHOWMST.
        assertEquals("W3", upload.getJSONObject("params").getString("keyNo"));
        assertEquals("WORKSHOWMST", upload.getJSONObject("params").getString("tabNam"));
        assertEquals(2, upload.getJSONArray("files").length());
        // 上传的图片不是空文件（与启动命令一样用原生图形解码、压缩）
        for (int i = 0; i < 2; i++) {
            assertTrue(upload.getJSONArray("files").getJSONObject(i).getInt("size") > 0);
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** 工作秀 +→图片：已选满 9 张时再勾一张，提示最多 9 张，这张的勾不留着 */
    @Test
    public void pictureLimitReached() throws Exception {
        loggedIn();
        data("getWorkshowList", FEED);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Ten pictures give one more than the 9-picture limit.
        for (int i = 1; i <= 10; i++) {
            picture("p" + i + ".jpg");
        }
        WorkShowActivity feed = start(WorkShowActivity.class, null);
        PhotoSelectorActivity selector = start(PhotoSelectorActivity.class, menu(feed, "图片"));
        GridView grid = (GridView) selector.findViewById(R.id.ph_selector_grid);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        // Selects positions 1 to 9, nine pictures, which fills the limit.
        for (int i = 1; i < 10; i++) {
            shadowOf(grid).performItemClick(i);
        }
        // The tenth selection taps the checkbox of item 0 directly rather than clicking the grid
        // item.
        click(grid.getChildAt(0).findViewById(R.id.ph_item_check));
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // The main looper is drained so that any pending unchecking runs before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.ph_item_check)).isChecked());
    }

    /** 点右上角 + 后菜单里的一项，返回打开的界面 */
    private static Intent menu(WorkShowActivity feed, String label) {
        click(feed.findViewById(R.id.right_im));
        // The popup's content view wraps a group whose children are the menu entries as TextViews,
        // matched by label.
        ViewGroup content = (ViewGroup) ((ViewGroup) shadowOf(feed.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (label.equals(((TextView) content.getChildAt(i)).getText().toString())) {
                click(content.getChildAt(i));
            }
        }
        // Returns null if no label matched, because then no activity was started.
        return shadowOf(feed).getNextStartedActivity();
    }

    /** 媒体库里的一张图片 */
    private void picture(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the row makes the media provider assign a file path, which is read back from
        // the DATA column.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The assigned path's directory may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A real 8x8 JPEG at quality 90 is written so the selector and upload can decode it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
