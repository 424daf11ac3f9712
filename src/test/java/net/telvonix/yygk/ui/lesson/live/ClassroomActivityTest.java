package net.telvonix.yygk.ui.lesson.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import java.util.List;

import net.telvonix.lkticsdk.views.SuperLivingVideoView;
import net.telvonix.yygk.R;
import net.telvonix.yygk.testing.OaTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClassroomActivityTest extends OaTest {
    /** 课堂：讲师 T01，主持人（助教）Z01，无翻译；成员含自己 U001 和同学 U002 */
    static final String ROOM = "{\"sta\":\"success\",\"data\":{\"roomId\":\"1001\",\"secNo\":\"S01\",\"secNam\":\"第一课\",\"courseNo\":\"K01\","
            + "\"dsusrId\":\"T01\",\"zcusrId\":\"Z01\",\"fyusrId\":\"\",\"zbkcSta\":\"01\",\"usrsig\":\"sig\",\"startDtm\":\"2026-12-17 08:00\","
            + "\"lxnamSht\":\"王老师\",\"voUsrid\":\"T01\",\"alljySta\":\"02\"},\"list\":["
            + "{\"usr\":\"T01\",\"usrNam\":\"王老师\",\"ncNam\":\"王老师\",\"jsSht\":\"高级讲师\"},"
            + "{\"usr\":\"Z01\",\"usrNam\":\"李助教\",\"ncNam\":\"李助教\"},"
            + "{\"usr\":\"U001\",\"usrNam\":\"张三\",\"ncNam\":\"张三\"},"
            + "{\"usr\":\"U002\",\"usrNam\":\"李四\",\"ncNam\":\"李四\",\"zsdyNam\":\"北京\",\"csdyNam\":\"北京市\",\"jsSht\":\"工程师\"}]}";

    private ActivityController<ClassroomActivity> controller;

    /** 进入课堂（详情页“进入直播间”打开的界面），等到成员取回 */
    private ClassroomActivity join() {
        loggedIn();
        data("initLiveRoom", ROOM);
        Intent intent = new Intent(app, ClassroomActivity.class).putExtra("secNo", "K01").putExtra("zbtyp", "Z");
        controller = Robolectric.buildActivity(ClassroomActivity.class, intent).setup();
        final ClassroomActivity classroom = controller.get();
        waitFor(() -> text(classroom.findViewById(R.id.classroom_tabview), "成员(4)") != null);
        return classroom;
    }

    @After
    public void leave() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** 其他成员发来的群自定义消息（IM 替身投递） */
    static void im(String from, String cmd, String desc, String ext) {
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
        message.setTarget(group, group ? "" : "U001");
        TIMManager.getInstance().deliver(message);
    }

    /** 自己最后发出的自定义消息 */
    static TIMCustomElem lastSent(String cmd) {
        List<TIMMessage> sent = TIMManager.getInstance().getSentMessages();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getElement(0) instanceof TIMCustomElem
                    && cmd.equals(new String(((TIMCustomElem) sent.get(i).getElement(0)).getData()))) {
                return (TIMCustomElem) sent.get(i).getElement(0);
            }
        }
        return null;
    }

    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String frame(ClassroomActivity classroom, int index) {
        return ((SuperLivingVideoView) classroom.findViewById(R.id.super_living_video_view)).getUserIdByView(index);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** 连麦按钮→确定→主持人用正确的验证码同意 */
    private void linkUp(ClassroomActivity classroom) {
        classroom.findViewById(R.id.req_mic_btn).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> lastSent("sqshangmai") != null);
        im("Z01", "tongyi", "", lastSent("sqshangmai").getDesc());
        waitFor(() -> "U001".equals(frame(classroom, 1)));
    }

    /** 进入课堂：公告、成员数；主持人切换主画面后主画面显示被切换的视频；返回→退出对话框→离开课堂 */
    @Test
    public void liveClassFeaturedStreamAndQuit() throws Exception {
        ClassroomActivity classroom = join();
        assertNotNull(text(classroom.getWindow().getDecorView(), "欢迎来到直播间！讲师：王老师，课程：第一课，开课时间：2026-12-17 08:00"));
        assertEquals("doRoomLiveInit", requests("initLiveRoom").get(1).getJSONObject("params").getString("motyp"));
        assertEquals("1001", requests("initLiveRoom").get(1).getJSONObject("params").getString("roomId"));
        // 讲师是主画面用户但没有视频：连麦后自己的画面在旁边的小窗，主画面空着
        linkUp(classroom);
        assertNull(frame(classroom, 0));

        im("Z01", "tabStream", "", "U001");
        waitFor(() -> "U001".equals(frame(classroom, 0)));
        for (int i = 1; i < 10; i++) {
            assertNull(frame(classroom, i));
        }
        im("Z01", "tabStream", "", "T01");
        waitFor(() -> frame(classroom, 0) == null);
        assertEquals("U001", frame(classroom, 1));

        classroom.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_ok).performClick();
        waitFor(classroom::isFinishing);
        assertEquals("updateRySta", requests("initLiveRoom").get(requests("initLiveRoom").size() - 1)
                .getJSONObject("params").getString("motyp"));
        assertEquals("U001", lastSent("outRoom").getDesc());
        assertEquals(0, ILiveRoomManager.getInstance().getRoomId());
    }

    /** 连麦：申请提示；错误验证码不上麦并回告；正确验证码上麦（麦克风、摄像头开）；主持人下麦后关闭 */
    @Test
    public void linkMicUpAndDown() throws Exception {
        ClassroomActivity classroom = join();
        classroom.findViewById(R.id.req_mic_btn).performClick();
        assertEquals("确定向主持人申请连麦吗？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "连麦申请已发送，请等待主持人同意".equals(ShadowToast.getTextOfLatestToast()));
        String token = lastSent("sqshangmai").getDesc();

        im("Z01", "tongyi", "", "1");
        waitFor(() -> TIMManager.getInstance().getSentMessages().size() > 0 && !TIMManager.getInstance().getSentMessages()
                .get(TIMManager.getInstance().getSentMessages().size() - 1).isGroup());
        assertFalse(ILiveRoomManager.getInstance().isMicOn());

        im("Z01", "tongyi", "", token);
        waitFor(() -> "U001".equals(frame(classroom, 1)));
        assertTrue(ILiveRoomManager.getInstance().isMicOn());
        assertTrue(classroom.findViewById(R.id.req_mic_btn).isSelected());
        assertEquals("主持人已同意连麦，麦克风和摄像头已打开", ShadowToast.getTextOfLatestToast());
        assertEquals("02", new String(lastSent("upSta").getExt()));
        waitFor(() -> requests("initLiveRoom").size() >= 3);
        assertEquals("02", requests("initLiveRoom").get(2).getJSONObject("params").getString("sta"));

        im("Z01", "xiamai", "U001", "");
        waitFor(() -> frame(classroom, 1) == null);
        assertFalse(ILiveRoomManager.getInstance().isMicOn());
        assertFalse(classroom.findViewById(R.id.req_mic_btn).isSelected());
        assertEquals("您已被主持人下麦", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        waitFor(() -> requests("initLiveRoom").size() >= 4);
        assertEquals("01", requests("initLiveRoom").get(3).getJSONObject("params").getString("sta"));
    }
}
