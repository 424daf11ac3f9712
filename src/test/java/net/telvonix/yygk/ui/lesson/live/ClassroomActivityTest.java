/*
 * Tests the live classroom screen end to end. join() sets the initLiveRoom reply, builds the
 * activity through a Robolectric controller, and waits until the members tab reads 成员(4); leave()
 * tears it down after every test. Traffic from other members is simulated by building TIMMessages
 * and passing them to TIMManager.deliver. What the user sent is read back from TIMManager's sent
 * list, counted from sentBefore, and server traffic is read back through requests() and last().
 * The whiteboard tests hand the board a Surface whose last posted Canvas is inspected through
 * Robolectric's legacy canvas shadow. The report tests check the coordinates that
 * ReportProtoEngine produces.
 */
package net.telvonix.yygk.ui.lesson.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.tencent.TIMCustomElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.boardsdk.actions.ActionType;
import com.tencent.boardsdk.actions.EndPointAction;
import com.tencent.boardsdk.actions.MovePointAction;
import com.tencent.boardsdk.actions.PointAction;
import com.tencent.boardsdk.actions.RectangleAction;
import com.tencent.boardsdk.actions.ShapeMoveAction;
import com.tencent.boardsdk.actions.StartPointAction;
import com.tencent.boardsdk.board.WhiteboardEvent;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.report.ReportProtoEngine;
import com.tencent.boardsdk.shape.StrokedRectShape;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.views.CustomWhiteboardView;
import net.telvonix.lkticsdk.views.SuperLivingVideoView;
import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;
import net.telvonix.yygk.ui.lesson.player.SuperPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

/** 竖屏长手机（360×800 dp）：视频区下面的列表能放下五行 */
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class ClassroomActivityTest extends OaTest {
    /** 课堂：讲师 T01，主持人（助教）zcusrId，无翻译；成员含自己 U001 和同学 U002 */
    static String room(String zcusrId) {
        // dsusrId and voUsrid are both T01, and fyusrId is empty. zbkcSta "01" is the state that
        // lets the room be entered (the finished-class test swaps it for "02"). The list has four
        // members, which is why join() waits for 成员(4). Passing "" as zcusrId builds a room with
        // no host.
        return "{\"sta\":\"success\",\"data\":{\"roomId\":\"1001\",\"secNo\":\"S01\",\"secNam\":\"第一课\",\"courseNo\":\"K01\","
                + "\"dsusrId\":\"T01\",\"zcusrId\":\"" + zcusrId + "\",\"fyusrId\":\"\",\"zbkcSta\":\"01\",\"usrsig\":\"sig\",\"startDtm\":\"2026-12-17 08:00\","
                + "\"lxnamSht\":\"王老师\",\"voUsrid\":\"T01\",\"alljySta\":\"02\"},\"list\":["
                + "{\"usr\":\"T01\",\"usrNam\":\"王老师\",\"ncNam\":\"王老师\",\"jsSht\":\"高级讲师\"},"
                + "{\"usr\":\"Z01\",\"usrNam\":\"李助教\",\"ncNam\":\"李助教\"},"
                + "{\"usr\":\"U001\",\"usrNam\":\"张三\",\"ncNam\":\"张三\"},"
                + "{\"usr\":\"U002\",\"usrNam\":\"李四\",\"ncNam\":\"李四\",\"zsdyNam\":\"北京\",\"csdyNam\":\"北京市\",\"jsSht\":\"工程师\"}]}";
    }

    /**
     * Kept in a field so that leave() can drive the rest of the lifecycle after each test; the
     * error test assigns it directly.
     */
    private ActivityController<ClassroomActivity> controller;
    /** IM 替身在本测试开始前已发出的消息数（替身是进程内单例） */
    private static int sentBefore;

    /** 进入课堂（详情页“进入直播间”打开的界面），等到成员取回 */
    private ClassroomActivity join() {
        return join(room("Z01"));
    }

    private ClassroomActivity join(String room) {
        // TIMManager is a process-wide singleton whose sent list grows across tests. Recording its
        // size here stops lastSent from matching messages left over from an earlier test.
        sentBefore = TIMManager.getInstance().getSentMessages().size();
        loggedIn();
        data("initLiveRoom", room);
        Intent intent = new Intent(app, ClassroomActivity.class).putExtra("secNo", "K01").putExtra("zbtyp", "Z");
        // setup() runs the activity through create, start, resume and becoming visible before the
        // test touches any view.
        controller = Robolectric.buildActivity(ClassroomActivity.class, intent).setup();
        final ClassroomActivity classroom = controller.get();
        waitFor(() -> text(classroom.findViewById(R.id.classroom_tabview), "成员(4)") != null);
        return classroom;
    }

    @After
    public void leave() {
        // Skips tests that never built an activity, and any activity that is already destroyed.
        // finish() comes before pause/stop/destroy so that the activity is marked finishing as it
        // goes down.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** 其他成员发来的群自定义消息（IM 替身投递） */
    static void im(String from, String cmd, String desc, String ext) {
        // Custom elements carry a command in data plus a desc and an ext payload. Tests pass an
        // empty string for any part that they do not use.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(cmd.getBytes());
        elem.setDesc(desc);
        elem.setExt(ext.getBytes());
        deliver(from, true, elem);
    }

    static void deliver(String from, boolean group, com.tencent.TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.setSender(from);
        // Group messages get an empty target id, and one-to-one messages target U001, the user the
        // tests log in as.
        message.setTarget(group, group ? "" : "U001");
        TIMManager.getInstance().deliver(message);
    }

    /** 本测试中自己最后发出的自定义消息 */
    static TIMCustomElem lastSent(String cmd) {
        List<TIMMessage> sent = TIMManager.getInstance().getSentMessages();
        // Scans from newest to oldest and stops at sentBefore. Only each message's first element
        // is examined, and the method returns null when no custom element with that command was
        // sent in this test.
        for (int i = sent.size() - 1; i >= sentBefore; i--) {
            if (sent.get(i).getElement(0) instanceof TIMCustomElem
                    && cmd.equals(new String(((TIMCustomElem) sent.get(i).getElement(0)).getData()))) {
                return (TIMCustomElem) sent.get(i).getElement(0);
            }
        }
        return null;
    }

    private static String role(View row) {
        TextView role = (TextView) row.findViewById(R.id.classroom_user_role);
        // A hidden role label counts as no role, so plain members compare equal to "".
        return role.getVisibility() == View.VISIBLE ? role.getText().toString() : "";
    }

    /** 服务器最后收到的 action 请求的参数 */
    private JSONObject last(String action) throws Exception {
        List<JSONObject> list = requests(action);
        // Throws if the action was never requested, because the list is empty and list.size() - 1
        // is -1.
        return list.get(list.size() - 1).getJSONObject("params");
    }

    private static String frame(ClassroomActivity classroom, int index) {
        // Index 0 is the main view and higher indexes are the small windows beside it, as the
        // assertions in this class use them; a null id means that slot is empty.
        return ((SuperLivingVideoView) classroom.findViewById(R.id.super_living_video_view)).getUserIdByView(index);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** 连麦按钮→确定→主持人用正确的验证码同意 */
    private void linkUp(ClassroomActivity classroom) {
        click(classroom.findViewById(R.id.req_mic_btn));
        // Confirms the 连麦 dialog, which sends the sqshangmai message whose desc is the code the
        // host must echo back.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> lastSent("sqshangmai") != null);
        // The host's tongyi reply carries that code in ext. A matching code is what puts U001 into
        // small window 1.
        im("Z01", "tongyi", "", lastSent("sqshangmai").getDesc());
        waitFor(() -> "U001".equals(frame(classroom, 1)));
        // 上麦状态（updateSpSta）另起线程发出：等它到了服务器，之后的请求才排在它后面
        waitFor(() -> requests("initLiveRoom").stream().anyMatch(r -> "updateSpSta".equals(r.optJSONObject("params").optString("motyp"))));
    }

    /**
     * 进入课堂：公告、成员数；主持人切换主画面后主画面显示被切换的视频；返回→退出对话框→离开课堂。
     * 这堂课没有主持人（zcusrId 为空）：空的角色不占任何画面
     */
    @Test
    public void liveClassFeaturedStreamAndQuit() throws Exception {
        // Joins a room with an empty zcusrId so that the host role maps to no user and cannot
        // claim a video slot.
        ClassroomActivity classroom = join(room(""));
        assertNotNull(text(classroom.getWindow().getDecorView(), "欢迎来到直播间！讲师：王老师，课程：第一课，开课时间：2026-12-17 08:00"));
        // Index 1 is read because the request at index 0 is the load made while joining.
        assertEquals("doRoomLiveInit", requests("initLiveRoom").get(1).getJSONObject("params").getString("motyp"));
        assertEquals("1001", requests("initLiveRoom").get(1).getJSONObject("params").getString("roomId"));
        // 讲师是主画面用户但没有视频：连麦后自己的画面在旁边的小窗，主画面空着
        linkUp(classroom);
        // T01 is the main-view user but never streams here, so slot 0 stays empty while the user's
        // own video sits in slot 1.
        assertNull(frame(classroom, 0));

        // tabStream with ext U001 moves the user into the main view. The loop over slots 1 to 9
        // checks that the user is not also left in a small window.
        im("Z01", "tabStream", "", "U001");
        waitFor(() -> "U001".equals(frame(classroom, 0)));
        for (int i = 1; i < 10; i++) {
            assertNull(frame(classroom, i));
        }
        // Switching the main view back to T01 empties slot 0 again and returns U001 to small
        // window 1.
        im("Z01", "tabStream", "", "T01");
        waitFor(() -> frame(classroom, 0) == null);
        assertEquals("U001", frame(classroom, 1));

        // The request count is taken before leaving, so the wait below only passes when leaving
        // adds a new request.
        int sent = requests("initLiveRoom").size();
        classroom.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.quit_ok));
        waitFor(() -> classroom.isFinishing() && requests("initLiveRoom").size() > sent);
        // The last request made while leaving has motyp updateRySta. The user's outRoom message
        // names the user in desc, and the room id is back to 0.
        assertEquals("updateRySta", requests("initLiveRoom").get(requests("initLiveRoom").size() - 1)
                .getJSONObject("params").getString("motyp"));
        assertEquals("U001", lastSent("outRoom").getDesc());
        assertEquals(0, ILiveRoomManager.getInstance().getRoomId());
    }

    /** 连麦：申请提示；错误验证码不上麦并回告；正确验证码上麦（麦克风、摄像头开）；主持人下麦后关闭 */
    @Test
    public void linkMicUpAndDown() throws Exception {
        ClassroomActivity classroom = join();
        click(classroom.findViewById(R.id.req_mic_btn));
        assertEquals("确定向主持人申请连麦吗？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "连麦申请已发送，请等待主持人同意".equals(ShadowToast.getTextOfLatestToast()));
        // The code from the request is kept so the test can later send it back correctly.
        String token = lastSent("sqshangmai").getDesc();

        // "1" does not match the code. The user answers with a command that starts with the value
        // sent, "1@tongyifk", and names the host in desc; the microphone stays off.
        im("Z01", "tongyi", "", "1");
        waitFor(() -> lastSent("1@tongyifk") != null);
        assertEquals("Z01", lastSent("1@tongyifk").getDesc());
        assertFalse(ILiveRoomManager.getInstance().isMicOn());

        im("Z01", "tongyi", "", token);
        waitFor(() -> "U001".equals(frame(classroom, 1)));
        assertTrue(ILiveRoomManager.getInstance().isMicOn());
        assertTrue(classroom.findViewById(R.id.req_mic_btn).isSelected());
        assertEquals("主持人已同意连麦，麦克风和摄像头已打开", ShadowToast.getTextOfLatestToast());
        // Going live sends upSta with ext "02" and makes request index 2 with sta "02". Being
        // taken off later makes request index 3 with sta "01".
        assertEquals("02", new String(lastSent("upSta").getExt()));
        waitFor(() -> requests("initLiveRoom").size() >= 3);
        assertEquals("02", requests("initLiveRoom").get(2).getJSONObject("params").getString("sta"));

        // xiamai names the user to take off the mic in desc, here U001.
        im("Z01", "xiamai", "U001", "");
        waitFor(() -> frame(classroom, 1) == null);
        // 下麦后小窗条里不留空的黑框
        assertEquals(View.GONE, ((SuperLivingVideoView) classroom.findViewById(R.id.super_living_video_view)).getLivingVideoView().findUserViewByIndex(1).getVisibility());
        assertFalse(ILiveRoomManager.getInstance().isMicOn());
        assertFalse(classroom.findViewById(R.id.req_mic_btn).isSelected());
        assertEquals("您已被主持人下麦", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        waitFor(() -> requests("initLiveRoom").size() >= 4);
        assertEquals("01", requests("initLiveRoom").get(3).getJSONObject("params").getString("sta"));
    }

    /** 成员 tab：角色、搜索；点成员行弹出成员卡，私聊取回记录，发出单聊消息，对方屏蔽时提示，收到对方消息 */
    @Test
    public void membersAndPrivateChat() throws Exception {
        ClassroomActivity classroom = join();
        // The tab is found by its title, so the title must still read 成员(4) at this point.
        click(text(classroom.findViewById(R.id.classroom_tabview), "成员(4)"));
        View members = classroom.findViewById(R.id.classroom_member_recyclerview);
        waitFor(() -> text(members, "李四") != null);
        // Roles come from the room: dsusrId T01 is shown as 讲师 and zcusrId Z01 as 主持人. Other
        // members show no role.
        assertEquals("讲师", role(row(members, "王老师")));
        assertEquals("主持人", role(row(members, "李助教")));
        assertEquals("", role(row(members, "李四")));

        EditText search = (EditText) classroom.findViewById(R.id.member_search_edittext);
        // "李" matches 李助教 and 李四, so the title count drops to 2. Matching rows show the name with
        // ncNam in brackets.
        search.setText("李");
        waitFor(() -> text(classroom.findViewById(R.id.classroom_tabview), "成员(2)") != null);
        assertNull(text(members, "王老师"));
        assertNotNull(text(members, "李助教(李助教)"));
        search.setText("");
        waitFor(() -> text(members, "王老师") != null);

        // The reply holds U002's conversation with pb "N" and two messages, one from each side. It
        // is set before the tap because opening the chat asks for it.
        data("liveRoomSl", "{\"sta\":\"success\",\"list\":[{\"usrid\":\"U002\",\"wd\":0,\"pb\":\"N\",\"fsDescList\":["
                + "{\"fsncNam\":\"李四\",\"fsDesc\":\"老师讲得好\",\"fsUsrid\":\"U002\",\"fsDat\":\"2026-12-17 08:05:00\"},"
                + "{\"fsncNam\":\"张三\",\"fsDesc\":\"你好\",\"fsUsrid\":\"U001\",\"fsDat\":\"2026-12-17 08:01:00\"}]}]}");
        click(row(members, "李四"));
        AlertDialog card = dialog();
        assertEquals("李四", ((TextView) card.findViewById(R.id.im_user_dialog_nickname)).getText().toString());
        // The location joins zsdyNam and csdyNam with a space.
        assertEquals("北京 北京市", ((TextView) card.findViewById(R.id.im_user_dialog_location)).getText().toString());
        assertEquals("工程师", ((TextView) card.findViewById(R.id.im_user_dialog_org)).getText().toString());
        click(card.findViewById(R.id.im_user_dialog_chat));
        View chat = classroom.findViewById(R.id.classroom_private_chat_container);
        waitFor(() -> text(chat, "老师讲得好") != null);
        // The parent of a message row is the message list itself, so later checks are limited to
        // messages and ignore notices elsewhere in the panel.
        View chatList = (View) row(chat, "老师讲得好").getParent();
        assertEquals("U002", last("liveRoomSl").getString("state"));
        assertEquals("屏蔽", ((TextView) chat.findViewById(R.id.pv_chat_block)).getText().toString());

        // A count of 0 from the findpbynByUsrId check lets the message go out to U002 as a
        // one-to-one text.
        data("liveRoomSl", "{\"sta\":\"success\",\"data\":{\"count\":0}}");
        ((EditText) chat.findViewById(R.id.chat_msg_edittext)).setText("下课后请教");
        click(chat.findViewById(R.id.input_bar_btn_send));
        waitFor(() -> text(chatList, "下课后请教") != null);
        JSONObject check = last("liveRoomSl");
        assertEquals("findpbynByUsrId", check.getString("motyp"));
        assertEquals("U002", check.getString("fsUsrId"));
        TIMMessage sent = TIMManager.getInstance().getSentMessages().get(TIMManager.getInstance().getSentMessages().size() - 1);
        assertEquals("U002", sent.getPeer());
        assertTrue(((TIMTextElem) sent.getElement(0)).getText().endsWith("[@@__]下课后请教[@@__]K01"));

        // A count of 1 means U002 has blocked the user. The notice appears in the panel and the
        // text is not added to the message list.
        data("liveRoomSl", "{\"sta\":\"success\",\"data\":{\"count\":1}}");
        ((EditText) chat.findViewById(R.id.chat_msg_edittext)).setText("还在吗");
        click(chat.findViewById(R.id.input_bar_btn_send));
        waitFor(() -> text(chat, "对方已屏蔽你，消息未发出") != null);
        assertNull(text(chatList, "还在吗"));

        TIMTextElem reply = new TIMTextElem();
        reply.setText("2026-12-17 08:10:00[@@__]好的[@@__]K01");
        deliver("U002", false, reply);
        waitFor(() -> text(chatList, "好的") != null);
    }

    /** 讨论：被禁言时提示且不发；可发言时发出群消息并显示；其他成员的消息显示昵称；全体禁言后输入框被挡住 */
    @Test
    public void groupChat() throws Exception {
        ClassroomActivity classroom = join();
        View discussion = classroom.findViewById(R.id.classroom_tabview);
        View messages = discussion.findViewById(R.id.im_recycler_view);
        EditText input = (EditText) discussion.findViewById(R.id.chat_msg_edittext);
        // jySta "Y" means the user is muted. The select check carries the user and room ids, and
        // nothing is sent or shown.
        data("liveRoomJy", "{\"sta\":\"success\",\"data\":{\"jySta\":\"Y\",\"alljySta\":\"02\"}}");
        input.setText("大家好");
        click(discussion.findViewById(R.id.input_bar_btn_send));
        waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("select", last("liveRoomJy").getString("motyp"));
        assertEquals("U001", last("liveRoomJy").getString("bjyUsrId"));
        assertEquals("1001", last("liveRoomJy").getString("roomId"));
        assertNull(text(messages, "大家好"));

        // With jySta "N" the text is sent as a plain group message without the private separator,
        // and the input is cleared.
        data("liveRoomJy", "{\"sta\":\"success\",\"data\":{\"jySta\":\"N\",\"alljySta\":\"02\"}}");
        input.setText("大家好");
        click(discussion.findViewById(R.id.input_bar_btn_send));
        waitFor(() -> text(messages, "大家好") != null);
        assertEquals("", input.getText().toString());
        TIMMessage sent = TIMManager.getInstance().getSentMessages().get(TIMManager.getInstance().getSentMessages().size() - 1);
        assertTrue(sent.isGroup());
        assertEquals("大家好", ((TIMTextElem) sent.getElement(0)).getText());

        TIMTextElem other = new TIMTextElem();
        other.setText("老师好");
        deliver("U002", true, other);
        waitFor(() -> text(messages, "老师好") != null);
        // The sender's nickname is resolved from the member list, so U002 is shown as 李四 next to
        // the message.
        assertNotNull(text(row(messages, "老师好"), "李四"));

        // qtjyim from the host brings up the blocking overlay over the input.
        im("Z01", "qtjyim", "", "");
        waitFor(() -> discussion.findViewById(R.id.chat_msg_block_edittext).isShown());
    }

    /** 讨论：发送失败（课堂连接已断开）时，打的字留在输入框里 */
    @Test
    public void failedSendKeepsText() throws Exception {
        ClassroomActivity classroom = join();
        View discussion = classroom.findViewById(R.id.classroom_tabview);
        EditText input = (EditText) discussion.findViewById(R.id.chat_msg_edittext);
        data("liveRoomJy", "{\"sta\":\"success\",\"data\":{\"jySta\":\"N\",\"alljySta\":\"02\"}}");
        // Leaving the room first makes the send fail after the mute check has passed; the typed
        // text must remain in the input.
        ClassroomManager.getInstance().quitRoom(null);
        int checks = requests("liveRoomJy").size();
        input.setText("大家好");
        click(discussion.findViewById(R.id.input_bar_btn_send));
        waitFor(() -> requests("liveRoomJy").size() > checks);
        assertEquals("大家好", input.getText().toString());
    }

    /** 自己发出的图片消息数（IM 替身的已发送） */
    private static long sentImages() {
        // Counts image messages over the whole sent list, not from sentBefore, so callers compare
        // counts taken before and after.
        return TIMManager.getInstance().getSentMessages().stream().filter(m -> m.getElement(0) instanceof TIMImageElem).count();
    }

    /** 讨论：选一张图片发到课堂；消息列表刷新、这一行再绑定时不再发一次 */
    @Test
    public void ownImageSentOnce() throws Exception {
        ClassroomActivity classroom = join();
        View discussion = classroom.findViewById(R.id.classroom_tabview);
        long before = sentImages();
        click(discussion.findViewById(R.id.input_bar_btn_photo));
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(new PhotoModel(new File(app.getCacheDir(), "board.jpg").getPath(), true));
        // Answers the picker request with one PhotoModel under the "photos" extra, as the picker
        // would.
        shadowOf(classroom).receiveResult(shadowOf(classroom).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        waitFor(() -> sentImages() == before + 1);
        ((RecyclerView) discussion.findViewById(R.id.im_recycler_view)).getAdapter().notifyDataSetChanged();
        // The condition is already true, so the wait passes at once; it only goes through waitFor
        // once before the count is checked again.
        waitFor(() -> true);
        assertEquals(before + 1, sentImages());
    }

    /** 提问 tab：问题和回答、问题数；提问（insert）后出现在列表，主持人回答后显示回答；删除自己的问题 */
    @Test
    public void questionsAndAnswers() throws Exception {
        // Set before joining because the question list loads as part of joining, which makes the
        // tab read 提问(2).
        data("liveRoomWd", "{\"sta\":\"success\",\"list\":["
                + "{\"qlwtNo\":\"W1\",\"qfsUsrid\":\"U002\",\"qncNam\":\"李四\",\"qfsDesc\":\"作业怎么交\",\"qfsDat\":\"08:02\",\"afsDesc\":\"发到群里\",\"ausrNam\":\"王老师\"},"
                + "{\"qlwtNo\":\"W2\",\"qfsUsrid\":\"U001\",\"qncNam\":\"张三\",\"qfsDesc\":\"有课件吗\",\"qfsDat\":\"08:03\"}]}");
        ClassroomActivity classroom = join();
        View tabs = classroom.findViewById(R.id.classroom_tabview);
        waitFor(() -> text(tabs, "提问(2)") != null);
        click(text(tabs, "提问(2)"));
        View asks = classroom.findViewById(R.id.ask_recycler_view);
        waitFor(() -> text(asks, "有课件吗") != null);
        assertNotNull(text(row(asks, "作业怎么交"), "王老师 回答：发到群里"));
        // W1 was asked by U002, so its delete icon is hidden for U001.
        assertFalse(row(asks, "作业怎么交").findViewById(R.id.ask_ic_delete).isShown());

        // A question runs the same mute check as chat, so a not-muted reply is needed before it
        // can be posted.
        data("liveRoomJy", "{\"sta\":\"success\",\"data\":{\"jySta\":\"N\",\"alljySta\":\"02\"}}");
        // The insert reply's pkVal W3 becomes the new question's id and is broadcast in the ext of
        // the xstw message.
        data("liveRoomWd", "{\"sta\":\"success\",\"data\":{\"fsDate\":\"08:20\",\"pkVal\":\"W3\"}}");
        View askInput = classroom.findViewById(R.id.classroom_ask_emoji_layout);
        ((EditText) askInput.findViewById(R.id.chat_msg_edittext)).setText("能回放吗");
        click(askInput.findViewById(R.id.input_bar_btn_send));
        waitFor(() -> text(asks, "能回放吗") != null);
        JSONObject insert = last("liveRoomWd");
        assertEquals("insert", insert.getString("motyp"));
        assertEquals("Q", insert.getString("fsTyp"));
        assertEquals("能回放吗", insert.getString("fsDesc"));
        assertEquals("W3", new JSONObject(new String(lastSent("xstw").getExt())).getString("pkVal"));
        waitFor(() -> text(tabs, "提问(3)") != null);

        // lshd from the teacher carries the answer text in desc and names the question in ext
        // through wtval W3. That is how the answer attaches to the right row.
        im("T01", "lshd", "可以", "{\"wtval\":\"W3\",\"fsdate\":\"08:21\",\"pkVal\":\"A3\"}");
        waitFor(() -> text(row(asks, "能回放吗"), "王老师 回答：可以") != null);

        data("liveRoomWd", "{\"sta\":\"success\"}");
        // W2 was asked by U001, so its delete icon is shown. Deleting sends a delete request and a
        // deleteWt message naming W2, and the count falls back to 2.
        click(row(asks, "有课件吗").findViewById(R.id.ask_ic_delete));
        waitFor(() -> text(asks, "有课件吗") == null);
        assertEquals("delete", last("liveRoomWd").getString("motyp"));
        assertEquals("W2", last("liveRoomWd").getString("lwtNo"));
        assertEquals("W2", lastSent("deleteWt").getDesc());
        assertNotNull(text(tabs, "提问(2)"));
    }

    /** 讨论的礼物：余额和礼物；未选礼物时提示；选中后打赏给讲师（lwDs），发出礼物消息并显示在礼物条 */
    @Test
    public void sendGift() throws Exception {
        ClassroomActivity classroom = join();
        // yue "12.5" is displayed with two decimals, as 余额：12.50.
        data("liveRoomDs", "{\"sta\":\"success\",\"data\":{\"yue\":\"12.5\"},\"list\":["
                + "{\"lwNo\":\"G1\",\"lwNam\":\"鲜花\",\"lwJgAtm\":\"1\"},{\"lwNo\":\"G2\",\"lwNam\":\"掌声\",\"lwJgAtm\":\"2\"}]}");
        View discussion = classroom.findViewById(R.id.classroom_tabview);
        click(discussion.findViewById(R.id.input_bar_btn_gift));
        View panel = classroom.findViewById(R.id.gift_panel);
        waitFor(() -> text(panel, "掌声") != null);
        assertEquals("余额：12.50", ((TextView) panel.findViewById(R.id.gift_wallet)).getText().toString());
        assertEquals("讲师", ((TextView) panel.findViewById(R.id.text_target)).getText().toString());
        assertEquals("fingLwList", last("liveRoomDs").getString("motyp"));

        // Pressing send without choosing a gift must only show a toast. The single liveRoomDs
        // request is still the fingLwList load.
        click(panel.findViewById(R.id.button_send));
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("liveRoomDs").size());

        click(row(panel, "掌声"));
        click(panel.findViewById(R.id.button_send));
        waitFor(() -> lastSent("lwDs") != null);
        JSONObject lwDs = last("liveRoomDs");
        assertEquals("lwDs", lwDs.getString("motyp"));
        assertEquals("G2", lwDs.getString("lwNo"));
        // One gift goes from U001 to the teacher T01, taken from dsusrId. The lwDs message repeats
        // lwNo in its JSON desc, and the panel closes with ×1 shown in the gift bar.
        assertEquals("1", lwDs.getString("lwNum"));
        assertEquals("T01", lwDs.getString("jsusrId"));
        assertEquals("U001", lwDs.getString("gmusrId"));
        assertEquals("G2", new JSONObject(lastSent("lwDs").getDesc()).getString("lwNo"));
        waitFor(() -> panel.getVisibility() == View.GONE);
        assertNotNull(text(classroom.getWindow().getDecorView(), "×1"));
    }

    /** 设备的画面：白板每帧画在新的画布上，记下最后交出的一帧 */
    static class Surface implements SurfaceHolder {
        /**
         * A fixed 640×360 bitmap backs every canvas, matching the size passed to surfaceChanged.
         */
        final Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        /**
         * volatile so that a frame posted on another thread is visible to the polling in waitFor.
         */
        volatile Canvas posted;

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Canvas lockCanvas() {
            // Each lock returns a new Canvas, so the shadow's draw history on posted covers only
            // the last frame.
            return new Canvas(bitmap);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        public void unlockCanvasAndPost(Canvas canvas) {
            posted = canvas;
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, 640, 360);
        }

        public android.view.Surface getSurface() {
            return null;
        }
    }

    /** 讲师切到白板：白板显示；讲师画的矩形（IM 白板数据）画在白板上；白板按钮收起白板 */
    @Test
    public void teacherWhiteboard() throws Exception {
        ClassroomActivity classroom = join();
        CustomWhiteboardView board = (CustomWhiteboardView) classroom.findViewById(R.id.class_whiteboardview);
        assertFalse(board.isShown());
        // bbzbtab with desc baiban from the teacher shows the board and marks the switcher as
        // selected.
        im("T01", "bbzbtab", "baiban", "");
        waitFor(board::isShown);
        assertTrue(classroom.findViewById(R.id.whiteboard_switcher).isSelected());

        ShadowCanvas.RoundRectPaintHistoryEvent drawn = teacherDrawsRectangle(board, 0);
        // 万分坐标 2000..8000 画在 640×360 的画面上
        assertEquals(new RectF(128, 72, 512, 288), drawn.rect);
        // The drawn colour is the action's colour, Color.RED.
        assertEquals(Color.RED, drawn.paint.getColor());

        click(classroom.findViewById(R.id.whiteboard_switcher));
        assertFalse(board.isShown());
    }

    /** 讲师画的圆角矩形：圆角以画面高的万分数收发，360 高的画面上 10 像素的圆角（277.78）仍画成 10 像素 */
    @Test
    public void teacherRoundedRectangle() throws Exception {
        ClassroomActivity classroom = join();
        CustomWhiteboardView board = (CustomWhiteboardView) classroom.findViewById(R.id.class_whiteboardview);
        im("T01", "bbzbtab", "baiban", "");
        waitFor(board::isShown);

        // 10000 * 10 / 360 ≈ 277.78 ten-thousandths of the height. Scaled back on a 360-pixel
        // board, 277.78 * 360 / 10000 gives a 10-pixel radius.
        ShadowCanvas.RoundRectPaintHistoryEvent drawn = teacherDrawsRectangle(board, 10000 * 10 / 360f);
        assertEquals(new RectF(128, 72, 512, 288), drawn.rect);
        assertEquals(10f, drawn.rx, 0.01f);
    }

    /** 讲师在 640×360 的白板上画一个万分坐标 2000..8000 的红色矩形（圆角为画面高的万分数），返回画出的圆角矩形 */
    private ShadowCanvas.RoundRectPaintHistoryEvent teacherDrawsRectangle(CustomWhiteboardView board, float cornerRadius) throws Exception {
        Surface surface = new Surface();
        // surfaceCreated and then surfaceChanged give the board its surface and its 640×360 size
        // before any data arrives.
        board.surfaceCreated(surface);
        board.surfaceChanged(surface, PixelFormat.RGBA_8888, 640, 360);
        String boardId = WhiteboardManager.getInstance().getCurrentWhiteboardId();
        // The points are in ten-thousandths of the surface. (2000, 2000) maps to 2000 * 640 /
        // 10000 = 128 and 2000 * 360 / 10000 = 72. (8000, 8000) maps to 512 and 288.
        RectangleAction rect = new RectangleAction(100, Color.RED, 50, 1, System.currentTimeMillis(),
                new PointAction(ActionType.START, 100, 2000, 2000), new PointAction(ActionType.END, 101, 8000, 8000));
        rect.setCornerRadius(cornerRadius);
        WhiteboardEvent event = new WhiteboardEvent("T01", boardId);
        event.addAction(rect);
        TIMCustomElem elem = new TIMCustomElem();
        // Whiteboard data travels as a custom element: the command is TXWhiteBoardExt, desc is the
        // board id, and ext is a JSON array of event data.
        elem.setData("TXWhiteBoardExt".getBytes());
        elem.setDesc(boardId);
        elem.setExt(new JSONArray().put(event.buildJsonData()).toString().getBytes());
        deliver("T01", true, elem);
        // Waits until a frame has been posted that contains at least one round-rect draw, then
        // returns the last one drawn.
        waitFor(() -> surface.posted != null && ((ShadowLegacyCanvas) Shadow.extract(surface.posted)).getRoundRectPaintHistoryCount() > 0);
        return ((ShadowLegacyCanvas) Shadow.extract(surface.posted)).getLastDrawnRoundRect();
    }

    /** 课堂里白板上报：移动过的手绘线（640×360 的画面上两点）每个点按它自己的万分坐标上报 */
    @Test
    public void movedStrokeReportsEachPoint() throws Exception {
        join();
        // On a 640×360 surface, (64, 36) is 64 * 10000 / 640 = 1000 and 36 * 10000 / 360 = 1000,
        // and (320, 180) is 5000 for both axes.
        WhiteboardManager.getInstance().getConfig().setSurfaceSize(640, 360);
        StrokedRectShape stroke = new StrokedRectShape(1, 64, 0, 36, 0, Color.RED, 4, 1f, "U001");
        stroke.onMove(64, 36, 1);
        stroke.onMove(320, 180, 2);
        ShapeMoveAction move = new ShapeMoveAction(3, System.currentTimeMillis());
        move.getShapes().add(stroke);
        WhiteboardEvent event = new WhiteboardEvent("U001", "B1");
        event.addAction(move);
        JSONObject content = ReportProtoEngine.generateConfData(event).get(0).toJson().getJSONObject("content");
        // scale is reported as 100, and each moved point carries its own seq and coordinates
        // instead of a shared offset.
        assertEquals(100, content.getInt("scale"));
        JSONArray points = content.getJSONArray("points");
        assertEquals("{\"seq\":1,\"x\":1000,\"y\":1000}", points.get(0).toString());
        assertEquals("{\"seq\":2,\"x\":5000,\"y\":5000}", points.get(1).toString());
    }

    /** 课堂里白板上报：画出的手绘线（起点、中间点、终点）每个点按它自己的万分坐标上报 */
    @Test
    public void drawnStrokeReportsEachPoint() throws Exception {
        join();
        WhiteboardEvent event = new WhiteboardEvent("U001", "B1");
        // These points are already in ten-thousandths, so they come out unchanged. The seq values
        // 1, 2 and 3 match the first argument of each action.
        event.addAction(new StartPointAction(1, 1000, 2000, 1, Color.RED, 50, System.currentTimeMillis()));
        event.addAction(new MovePointAction(2, 1, 3000, 4000));
        event.addAction(new EndPointAction(3, 1, 5000, 6000));
        JSONArray points = ReportProtoEngine.generateConfData(event).get(0).toJson().getJSONObject("content").getJSONArray("points");
        assertEquals("{\"seq\":1,\"x\":1000,\"y\":2000}", points.get(0).toString());
        assertEquals("{\"seq\":2,\"x\":3000,\"y\":4000}", points.get(1).toString());
        assertEquals("{\"seq\":3,\"x\":5000,\"y\":6000}", points.get(2).toString());
    }

    /** 课堂状态：初始化失败显示重新加载，重新加载后进入；已结束的课点观看回放打开回放 */
    @Test
    public void joinErrorReloadAndFinishedClass() throws Exception {
        loggedIn();
        // A "fail" reply shows 直播间初始化失败 with a reload button.
        data("initLiveRoom", "{\"sta\":\"fail\"}");
        Intent intent = new Intent(app, ClassroomActivity.class).putExtra("secNo", "K01").putExtra("zbtyp", "Z");
        controller = Robolectric.buildActivity(ClassroomActivity.class, intent).setup();
        ClassroomActivity classroom = controller.get();
        waitFor(() -> classroom.findViewById(R.id.living_reload) != null);
        assertEquals("直播间初始化失败", ((TextView) classroom.findViewById(R.id.living_error_msg)).getText().toString());

        // The same room with zbkcSta "02" makes the reload land on the finished state.
        data("initLiveRoom", room("Z01").replace("\"zbkcSta\":\"01\"", "\"zbkcSta\":\"02\""));
        click(classroom.findViewById(R.id.living_reload));
        waitFor(() -> classroom.findViewById(R.id.living_state_finish_text) != null);
        click(classroom.findViewById(R.id.living_state_finish_text));
        Intent replay = shadowOf(classroom).getNextStartedActivity();
        assertEquals(SuperPlayerActivity.class.getName(), replay.getComponent().getClassName());
        // The finished room opens the replay player with the same extras as the detail page:
        // couseno K01 and live true.
        assertEquals("K01", replay.getStringExtra("couseno"));
        assertTrue(replay.getBooleanExtra("live", false));
    }
}
