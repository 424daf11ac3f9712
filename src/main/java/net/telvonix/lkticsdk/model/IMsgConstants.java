/*
 * Collects the classroom message vocabulary. The int codes tag how a chat item is shown, and the
 * String commands are the keys carried in custom messages between classroom members. Interface
 * fields are implicitly public static final, so every implementer and caller shares the same
 * values. CMD_OUT_ROOM and CMD_USER_QUIT hold the same string, so a receiver cannot tell them
 * apart by value alone.
 */
package net.telvonix.lkticsdk.model;

import java.util.Arrays;
import java.util.List;

/**
 * 课堂消息常量
 */
public interface IMsgConstants {
    /**
     * Separate from TICClassroomOption.Role, which is used when joining a room.
     */
    enum Role {
        HOST,
        TEACHER,
        TRANSLATOR
    }

    int LEFT = 0;                // 普通消息（左边展示）

    int RIGHT = 1;               // 普通消息（右边展示）

    int SYSTEM = 2;              // 系统消息

    int STICKY_HEADER = 3;       // 顶置消息

    int GIVE_RED_PACKET_LEFT = 4;      // 发红包（左边展示）

    int GIVE_RED_PACKET_RIGHT = 5;    // 发红包（右边展示）

    int RED_PACKET_SYSTEM = 6;   // 抢红包公告

    int C2C_TEXT = 7;  // 私聊文本消息

    int SYSTEM_SILENT = 9;       // 全员禁言消息

    int IMAGE_LEFT = 10;         // 图片（左）

    int IMAGE_RIGHT = 11;        // 图片（右）

    int CLASS_ANNOUNCE = 21;     // 群公告

    int PLATFORM_ANNOUNCE = 22;  // 平台公告

    int  TO_BUY = 31;            //课程激活

    int LESSON_START = 32;       //上课通知

    int GIFT_SHOW = 40; //打赏

    //自定义提问消息
    String CMD_ASK = "xstw";

    //自定义回答消息
    String CMD_ANSWER = "lshd";

    int ASK = 50;
    int ANSWER = 51;

    //自定义删除消息
    String CMD_QUESTION_DEL = "deleteWt";
    int QUESTION_DEL = 52;

    //发红包消息
    String GIVE_RED_PACKET = "fahongbao";

    //抢红包消息
    String GRAB_RED_PACKET = "qianghongbao";

    //上课通知消息
    String CMD_LESSON_START = "kbjiaofei";

    //切换直播和白板消息
    String CMD_SWAP_VIDEO = "tabStream";

    //课堂全员禁言消息
    String CMD_BLOCK_ALL = "qtjyim";

    //课堂全员解除禁言消息
    String CMD_UNBLOCK_ALL = "qtjjim";

    //课堂开启关闭禁言消息
    String CMD_SWITCH_SILENCE = "colseMacTz";

    //临时管理员消息
    String CMD_TEMP_ADMINISTRATOR = "szlsglycg";

    //退出教室
    String CMD_OUT_ROOM = "outRoom";

    //普通成员课堂退出
    String CMD_USER_QUIT = "outRoom";

    //课堂公告
    String CMD_CLASS_ANNOUNCE = "fbgg";

    //平台公告
    String CMD_PLATFORM_ANNOUNCE = "fbdm";

    //自定义系统消息 -- 用户进入
    String CMD_USER_JOIN = "shangxitongzhi";

    //连麦成功消息
    String CMD_ACCEPT_LINK = "tongyi";

    //连麦失败消息
    String CMD_LINK_INVALID = "tongyifk";

    //拒绝连麦消息
    String CMD_REFUSE_LINK = "jujue";

    //下麦消息
    String CMD_KICK_LINK = "xiamai";

    //主讲人弹出购买消息
    String CMD_TO_BUY = "jiaofei";

    //主讲人邀请上麦消息
    String CMD_INVITE_LINK = "shangmai";

    //接收端拒绝连麦消息
    String CMD_REFUSE_LINK1 = "jujuejs";

    //学生上麦消息
    String CMD_REQUEST_LINK = "sqshangmai";

    //白板/直播，直播/白板切换消息
    String CMD_SWITCH_WHITEBOARD = "bbzbtab";

    // 播放动画
    String CMD_DS = "lwDs";

    String SHOW_VIDEO = "zhibo"; //直播

    String SHOW_WHITEBOARD = "baiban"; //白板

    float VIDEO_RATIO = 0.5625f;

    boolean pvChatEmoji = false;

    /**
     * The brackets are literal text here; if passed to a regex API such as String.split, they
     * would form a character class and need quoting.
     */
    String C2C_TEXT_SEPARATOR = "[@@__]";

    /**
     * A fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException.
     * It holds ten display codes; STICKY_HEADER, RED_PACKET_SYSTEM, C2C_TEXT, PLATFORM_ANNOUNCE,
     * TO_BUY, LESSON_START, ASK, ANSWER and QUESTION_DEL are left out.
     */
    List<Integer> disMsgGroup = Arrays.asList(new Integer[]{LEFT, RIGHT, SYSTEM, GIVE_RED_PACKET_LEFT, GIVE_RED_PACKET_RIGHT, CLASS_ANNOUNCE, GIFT_SHOW, SYSTEM_SILENT, IMAGE_LEFT, IMAGE_RIGHT});
}
