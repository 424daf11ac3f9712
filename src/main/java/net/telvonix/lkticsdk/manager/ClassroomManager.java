/*
 * Singleton hub between the classroom SDK and the app's screens. Outgoing methods build
 * ILiveCustomMessage objects with a command string as the data bytes, plus a desc and an optional
 * ext, and send them to the group or to one user (C2C). Incoming SDK callbacks decode those
 * commands and fan out to two listener lists: ILiveEventListener gets live events such as link,
 * mic or kick, and IClassroomMessageListener gets chat entries and member-list changes. The member
 * list is shared state that resolves sender names and photos, so messages from senders not in the
 * list are dropped. linkRandom ties a requestLink call to the host's later reply.
 */
package net.telvonix.lkticsdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserStatusListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ticsdk.TICManager;
import com.tencent.ticsdk.listener.IClassEventListener;
import com.tencent.ticsdk.listener.IClassroomIMListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.IClassroomMessageListener;
import net.telvonix.lkticsdk.observer.ILiveEventListener;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;

import org.json.JSONObject;

/**
 * @Package:        net.telvonix.lkticsdk.manager
 * @ClassName:      ClassroomManager
 * @Description:    课堂管理类，和课堂相关的操作和事件回调在这里处理
 */
public class ClassroomManager implements IMsgConstants,IClassroomIMListener,IClassEventListener {

    private static final String TAG = "ClassroomManager";

    /**
     * volatile makes sure that the unlocked read in getInstance sees a fully built object once
     * another thread has assigned it.
     */
    private static volatile ClassroomManager instance;

    /**
     * 课堂事件监听器列表
     */
    private LinkedList<ILiveEventListener> liveEventListeners = new LinkedList<>();
    /**
     * 课堂消息监听器列表
     */
    private LinkedList<IClassroomMessageListener> classroomMessageListeners = new LinkedList<>();
    /**
     * 群成员列表
     */
    private List<GroupMemberInfo> memberInfoList = new ArrayList<>();

    /**
     * 未读消息
     */
    private Map<String, Integer> unReadMessage = new HashMap<>();

    /**
     * 请求连麦的随机验证码
     */
    private int linkRandom = -1;

    /**
     * 获取ClassroomManager单例
     * @return
     */
    public static ClassroomManager getInstance(){
        // Double-checked locking: only the first calls take the lock, and the second null check
        // stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (ClassroomManager.class) {
                if (instance == null) {
                    instance = new ClassroomManager();
                }
            }
        }
        return instance;
    }

    public void addLiveEventListener(ILiveEventListener liveEventListener){
        // Adding the same listener twice has no effect, so each event reaches a listener once;
        // removal uses equals, the same test.
        if (!liveEventListeners.contains(liveEventListener)) {
            liveEventListeners.add(liveEventListener);
        }
    }

    public void deleteLiveEventListener(ILiveEventListener liveEventListener){
        liveEventListeners.remove(liveEventListener);
    }

    public void addClassroomImListener(IClassroomMessageListener classroomMessageListener){
        if (!classroomMessageListeners.contains(classroomMessageListener)) {
            classroomMessageListeners.add(classroomMessageListener);
        }
    }

    public void deleteClassroomImListener(IClassroomMessageListener classroomMessageListener){
        classroomMessageListeners.remove(classroomMessageListener);
    }

    public void clearUnread(){
        unReadMessage.clear();
    }

    public void setUnread(String userid, int unread){
        unReadMessage.put(userid,unread);
    }

    public Integer getUnread(String userid){
        return unReadMessage.get(userid);
    }

    public void increaseUnread(String user){
        // A user with no entry starts at 1; an existing count of 2 becomes 3.
        int count = 1;
        if (unReadMessage.get(user) != null) {
            count = unReadMessage.get(user)+1;
        }
        unReadMessage.put(user,count);
    }

    public Map<String, Integer> getUnReadMessage() {
        // The live map is returned, so changes the caller makes go straight into the manager's
        // unread state.
        return unReadMessage;
    }

    /**
     * 设置成员列表，在获取群成员信息接口回调成功时调用
     * @param memberInfoList 成员列表
     */
    public void setMemberInfoList(List<GroupMemberInfo> memberInfoList) {
        // A null list is ignored and keeps the old list; otherwise the caller's list object itself
        // becomes the member list, so later add and remove calls change that same object.
        if (memberInfoList != null) {
            this.memberInfoList = memberInfoList;
            notifyMemberChanged();
        }
    }

    public List<GroupMemberInfo> getMemberInfoList() {
        return memberInfoList == null ? new ArrayList<GroupMemberInfo>() : memberInfoList;
    }

    /**
     * 添加成员，因为收到某个成员登录通知时调用
     * @param memberInfo  成员信息
     */
    public void addMember(GroupMemberInfo memberInfo){
        // Duplicate detection relies on GroupMemberInfo.equals; only a newly added member produces
        // the join chat entry and the member-changed notice.
        if (memberInfo != null && !memberInfoList.contains(memberInfo)) {
            memberInfoList.add(memberInfo);
            onMemberJoin(memberInfo);
        }
    }

    /**
     * 获取某个成员信息
     * @param userid 用户ID
     * @return  成员信息，如果不存在则为null
     */
    public GroupMemberInfo getMember(String userid){
        // Linear scan that returns the first match; a null userid throws NullPointerException on
        // the equals call.
        for (GroupMemberInfo groupMemberInfo : memberInfoList) {
            if (userid.equals(groupMemberInfo.getUsr())) {
                return groupMemberInfo;
            }
        }
        return null;
    }

    /**
     * 申请连麦，拼接流号和自己帐号给主持人发送一个自定义消息
     * @param secNo                 流号
     * @param hostId                主持人ID
     * @param accountName           用户真实姓名
     * @param sdkCallback           回调
     */
    public void requestLink(String secNo, String hostId, String accountName,final LKTicSdkCallback sdkCallback){
        // For secNo "3" the data is "3@sqshangmai"; the receiving side splits on '@', so secNo
        // must not contain '@'.
        String msg = secNo.concat("@").concat("sqshangmai");
        byte[] data = msg.getBytes();
        // ext carries "currentUserId@accountName" so the host can show who is asking.
        String ext = AccountManager.getCurrentUser().concat("@").concat(accountName);//用户
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data, hostId);
        customMessage.setExts(ext.getBytes());
        sendC2CCustomMessage(hostId,customMessage,sdkCallback);
    }

    /**
     * 申请上麦，附带随机数，主持人返回相同随机数时才有效
     * @param callback
     */
    public void requestLink(final LKTicSdkCallback callback) {
        String msg = "sqshangmai";
        byte[] data = msg.getBytes();
        // The random number is stored before sending so that handleCustomMessage can compare it
        // with the ext of the host's "tongyi" or "jujue" reply; a new request replaces any earlier
        // number.
        linkRandom = makeRandom();
        // The random number travels in the desc field of this group message.
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data, String.valueOf(linkRandom));
        sendGroupCustomMessage(customMessage, callback);
    }

    /**
     * 接受连麦
     */
    public void acceptLink(final LKTicSdkCallback sdkCallback){
        // Announces this user's new state to the group with desc set to the current user and ext
        // "02".
        ILiveCustomMessage customMessage = new ILiveCustomMessage("upSta".getBytes(),AccountManager.getCurrentUser());
        customMessage.setExts("02".getBytes());
        // The status message gets a null callback, so sdkCallback reports only the camera result;
        // the mic is turned on before the camera.
        sendGroupCustomMessage(customMessage,null);
        enableMicro(true);
        TICManager.getInstance().enableCamera(0, true, sdkCallback);
    }

    /**
     * 拒绝连麦
     * @param secNo 状态号
     * @param hostId 主持人ID
     * @param sdkCallback   回调
     */
    public void refuseLink(String secNo,String hostId,final LKTicSdkCallback sdkCallback){
        String msg = secNo.concat("@").concat("jujuejs");
        byte[] data = msg.getBytes();
        // Sent C2C to the host only, with an empty desc; secNo must not contain '@' for the same
        // reason as in requestLink.
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data,"");
        sendC2CCustomMessage(hostId,customMessage,sdkCallback);
    }

    /**
     * 发送进入消息
     */
    public void sendJoinMsg() {
        // Nothing is sent until the current user is in the member list; the member object is sent
        // as JSON in desc, and other clients parse it back in handleCustomMessage.
        GroupMemberInfo memberInfo = getMember(AccountManager.getCurrentUser());
        if (memberInfo != null) {
            String msg = "shangxitongzhi";
            byte[] data = msg.getBytes();
            ILiveCustomMessage customMessage = new ILiveCustomMessage(data, JSON.toJSONString(memberInfo));
            sendGroupCustomMessage(customMessage, null);
        }
    }

    /**
     * 退出房间，发送一条离开房间群消息然后退房间
     * @param callback
     */
    public void quitRoom(final LKTicSdkCallback callback) {
        // Camera and mic are turned off first, and linkRandom is reset so that a late link reply
        // no longer matches a pending request.
        closeSelfCamera(null);
        linkRandom = -1;
        sendQuitMsg(new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                // This runs in the quit message's callback and ignores success, so the member list
                // is cleared and the classroom is left even if the quit message failed.
                memberInfoList.clear();
                TICManager.getInstance().quitClassroom(callback);
            }
        });
    }

    /**
     * 发送离开房间消息
     * @param callback
     */
    public void sendQuitMsg(final LKTicSdkCallback callback){
        // desc holds the leaving user's ID; receivers react to "outRoom" only when desc equals
        // their own ID, so other users are not kicked by it.
        String msg = "outRoom";
        byte[] data = msg.getBytes();
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data, AccountManager.getCurrentUser());
        sendGroupCustomMessage(customMessage, callback);
    }

    /**
     * 发送c2c文本消息
     * @param dstUser   消息接收者帐号
     * @param msg       消息内容
     * @param callback  回调
     */
    public void sendC2CTextMessage(String dstUser, String msg, final LKTicSdkCallback callback) {
        TICManager.getInstance().sendC2CTextMessage(dstUser, msg, callback);
    }

    /**
     * 发送c2c消息
     * @param dstUser
     * @param message
     * @param callBack
     */
    public void sendC2CCustomMessage(String dstUser, ILiveCustomMessage message, final LKTicSdkCallback callBack) {
        // Adapts the iLive callback to LKTicSdkCallback through ILiveFunc; callers in this class
        // pass null when they don't need the result.
        ILiveRoomManager.getInstance().sendC2CMessage(dstUser, message, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // The module name from the SDK is replaced with "IMSDK" on the error path.
                ILiveFunc.notifyError(callBack, "IMSDK", errCode, errMsg);
            }
        });
    }

    /**
     * 发送自定义群消息
     * @param customMessage 自定义消息体
     * @param callBack
     */
    public void sendGroupCustomMessage(ILiveCustomMessage customMessage, final LKTicSdkCallback callBack) {
        ILiveRoomManager.getInstance().sendGroupMessage(customMessage, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveFunc.notifySuccess(callBack, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(callBack, "IMSDK", errCode, errMsg);
            }
        });
    }

    /**
     * 发送群文本消息
     * @param msg
     * @param sdkCallback
     */
    public void sendGroupTxtMsg(String msg, final LKTicSdkCallback sdkCallback){
        TICManager.getInstance().sendGroupTextMessage(msg,sdkCallback);
    }

    public void switchCamera() {
        // The switch result is ignored on purpose.
        TICManager.getInstance().switchCamera(new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {

            }
        });
    }

    /**
     * 关闭自己的视频画面
     * @param sdkCallback   回调
     */
    public void closeSelfCamera(LKTicSdkCallback sdkCallback) {
        // The mic goes off together with camera 0, so quitRoom also silences the user.
        enableMicro(false);
        TICManager.getInstance().enableCamera(0, false, sdkCallback);
    }

    /**
     * 关闭后再重新打开才能确保重新上传视频
     * @param sdkCallback
     */
    public void reUpload(final LKTicSdkCallback sdkCallback){
        // The camera is reopened in the close callback whatever the close result was, so the
        // reopen always follows the close.
        TICManager.getInstance().enableCamera(0, false, new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                TICManager.getInstance().enableCamera(0, true, sdkCallback);
            }
        });
    }

    public void enableMicro(boolean enable) {
        ILiveRoomManager.getInstance().enableMic(enable);
    }

    /**
     * 发红包消息
     * @param rpno      红包编号
     * @param msg       发送到聊天界面的消息
     * @param sdkCallback   回调
     */
    public void giveRedPacketMsg(String rpno,String msg,final LKTicSdkCallback sdkCallback){
        String action = "fahongbao";
        byte[] data = action.getBytes();
        // The chat text goes in desc and the red-packet number in ext; receivers show desc as a
        // GIVE_RED_PACKET_LEFT entry.
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data,msg);
        customMessage.setExts(rpno.getBytes());
        sendGroupCustomMessage(customMessage,sdkCallback);
    }

    /**
     * 抢红包
     * @param dstUsr    红包发放者帐号
     * @param msg       消息内容
     * @param sdkCallback   回调
     */
    public void grabRedPacket(String dstUsr,String msg,final LKTicSdkCallback sdkCallback){
        //发送c2c消息到红包发放者
        String cmd = "qianghongbao";
        byte[] data = cmd.getBytes();
        // Sent only to the sender of the red packet, not to the group.
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data,msg);
        sendC2CCustomMessage(dstUsr,customMessage,sdkCallback);
    }

    /**
     * 赠送礼物消息
     * @param desc
     * @param sdkCallback
     */
    public void sendGiftMsg(String desc,final LKTicSdkCallback sdkCallback){
        String msg = "lwDs";
        byte[] data = msg.getBytes();
        // Receivers show desc as a GIFT_SHOW entry from the sender.
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data,desc);
        sendGroupCustomMessage(customMessage,sdkCallback);
    }

    /**
     * 提问
     * @param desc
     * @param sdkCallback
     */
    public void askQuestion(String desc,String ext,final LKTicSdkCallback sdkCallback){
        String msg = "xstw";
        byte[] data = msg.getBytes();
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data,desc);
        // Receivers parse ext as a JSON object and add desc to it under "content"; if ext is not a
        // JSON object, the parse fails on their side and the question is not shown.
        customMessage.setExts(ext.getBytes());
        sendGroupCustomMessage(customMessage,sdkCallback);
    }

    /**
     * 删除问题
     * @param desc
     * @param sdkCallback
     */
    public void deleteQuestion(String desc,final LKTicSdkCallback sdkCallback){
        String msg = "deleteWt";
        byte[]data = msg.getBytes();
        // Receivers turn this into a QUESTION_DEL entry carrying desc.
        ILiveCustomMessage customMessage = new ILiveCustomMessage(data,desc);
        sendGroupCustomMessage(customMessage,sdkCallback);
    }
    

    /**
     * 发送一张图片
     * @param path 图片路径
     * @param sdkCallback   回调
     */
    public void sendImage(String path,final LKTicSdkCallback sdkCallback){
        // Images are sent as a TIMImageElem rather than a custom command; receivers handle them in
        // handleImageMessage.
        TIMMessage message = new TIMMessage();
        TIMImageElem imageElem = new TIMImageElem();
        imageElem.setPath(path);
        message.addElement(imageElem);
        ILiveRoomManager.getInstance().sendGroupMessage(message, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                ILiveFunc.notifySuccess(sdkCallback, timMessage);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveFunc.notifyError(sdkCallback,"IMSDK",errCode,errMsg);
            }
        });
    }

    @Override
    public void onLiveVideoDisconnect(int errCode, String errMsg) {
        // Disconnects and classroom destruction are forwarded to every live-event listener without
        // any state change here.
        for (ILiveEventListener listener : liveEventListeners) {
            listener.onLiveVideoDisconnect(errCode, errMsg);
        }
    }

    @Override
    public void onClassroomDestroy() {
        for (ILiveEventListener listener : liveEventListeners) {
            listener.onClassroomDestroy();
        }
    }

    @Override
    public void onMemberJoin(List<String> userList) {

    }

    private void onMemberJoin(GroupMemberInfo memberInfo){
        // The join entry uses the member's nickname both as the sender name and in the text.
        String msg = memberInfo.getNcNam().concat("进入房间");
        addMsg(new ChatMsgInfo(memberInfo.getNcNam(), msg));
        notifyMemberChanged();
    }

    @Override
    public void onMemberQuit(List<String> userList) {
        // Unknown IDs are skipped, and one member-changed notice is sent after the loop even if
        // nothing was removed.
        for (String user : userList) {
            GroupMemberInfo memberInfo = getMember(user);
            if (memberInfo != null) {
                memberInfoList.remove(memberInfo);
            }
        }
        notifyMemberChanged();
    }

    @Override
    public void onRecvC2CTextMsg(String fromId, String text) {
        // Text from a sender not in the member list is dropped.
        GroupMemberInfo memberInfo = getMember(fromId);
        if (memberInfo != null) {
            ChatMsgInfo msgInfo = new ChatMsgInfo(memberInfo.getNcNam(), text,C2C_TEXT);
            // The pattern is the escaped literal "[@@__]": "12:30[@@__]hi" gives time "12:30" and
            // message "hi"; text without the separator becomes the time, and the message keeps
            // what the constructor was given.
            String[] params = text.split("\\".concat("[@@__]"));
            if (params.length > 0) {
                msgInfo.setTime(params[0]);
                if (params.length > 1) {
                    msgInfo.setMessage(params[1]);
                }
            }
            msgInfo.setPhoto(memberInfo.getPhotoUrl());
            msgInfo.setIdentifier(fromId);
            addMsg(msgInfo);
        }
    }

    @Override
    public void onRecvC2CCustomMsg(String fromId, byte[] data) {
        // Both the sending and the reading side convert between bytes and strings with the
        // platform default charset.
        String msg = new String(data);
        boolean dispatched = dispatchLiveEvent(fromId, msg);
        if (!dispatched) {

        }
    }

    /**
     * 对一些应用层直播事件的处理
     * @param fromId    消息来源
     * @param msg       消息内容
     * @return
     */
    private boolean dispatchLiveEvent(String fromId, String msg) {
        boolean dispatched;
        // "5@shangmai" splits into ["5", "shangmai"], and the second part selects the event; text
        // with no '@', or with any other second part, is not dispatched.
        if (!TextUtils.isEmpty(msg) && msg.split("@").length >= 2) {
            dispatched = true;
            String op = msg.split("@")[1];
            if ("shangmai".equals(op)) {//邀请上麦
                for (ILiveEventListener listener : liveEventListeners) {
                    listener.onInvitedLink(fromId);
                }
            }
            else {
                dispatched = false;
            }
        }
        else {
            dispatched = false;
        }
        return dispatched;
    }

    @Override
    public void onRecvGroupTextMsg(String fromId, String text) {
        // Group text is always shown as LEFT, and only if the sender is a known member.
        addUserMsg(fromId,text,LEFT);
    }

    public void addUserMsg(String fromId,String msg,int type){
        GroupMemberInfo memberInfo = getMember(fromId);
        // Messages from senders missing from the member list are dropped silently.
        if (memberInfo != null) {
            ChatMsgInfo chatMsgInfo = new ChatMsgInfo(memberInfo.getNcNam(), msg,type);
            chatMsgInfo.setIdentifier(fromId);
            chatMsgInfo.setPhoto(memberInfo.getPhotoUrl());
            addMsg(chatMsgInfo);
        }
    }

    @Override
    public void onRecvGroupCustomMsg(String fromId, byte[] data) {

    }

    @Override
    public void onRecvMessage(TIMMessage message) {
        // Each element is handled on its own; only Custom and Image elements are used, and all
        // other types are ignored.
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Custom:
                    handleCustomMessage(message,(TIMCustomElem)elem);
                    break;
                case Image:
                    handleImageMessage(message,(TIMImageElem) elem);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理自定义消息，这里处理直播业务比如进入、离开、赠送礼物、踢人等
     * @param customElem
     */
    private void handleCustomMessage(TIMMessage timMessage, TIMCustomElem customElem) {
        String cmd = new String(customElem.getData());//消息指令
        String desc = customElem.getDesc();//消息附带备注
        // getExt must not be null here; the format line logs all three fields for every command.
        String ext = new String(customElem.getExt());//扩展字段

        String str = String.format("cmd = %1$s, desc = %2$s, ext = %3$s",cmd,desc,ext);
        Log.i(TAG, str);
        // Most branches match with contains and are checked in order, so a command string
        // containing several keywords takes the first branch that matches; the later branches use
        // exact equals.
        if (cmd.contains("tabStream")) {//切换视频
            for (ILiveEventListener listener : liveEventListeners) {
                listener.bringUserToFront(ext);
            }
        }
        else if (cmd.contains("colseMacTz")) {//全场闭麦/开麦
            // Only the user named in desc reacts; with ext "x@00" the state passed on is "00", and
            // with no '@' in ext it stays "01".
            if (TextUtils.equals(desc,AccountManager.getCurrentUser())) {
                String sta = "01";
                String[] array = ext.split("@");
                if (array.length > 1) {
                    sta = array[1];
                }
                for (ILiveEventListener listener : liveEventListeners) {
                    listener.onMicroSwitch(sta);
                }
            }
        }
        else if (cmd.contains("bbzbtab")) {//白板切换
            for (ILiveEventListener listener : liveEventListeners) {
                // The flag is true only when desc is exactly "baiban".
                listener.onWhiteboardSwitch("baiban".equals(desc));
            }
        }
        else if (cmd.contains("shangxitongzhi")) {// 上线通知
            //判断是否是自己
            if (timMessage.isSelf()) {
                //收到自己发出的上线通知则触发强制下线
                TIMUserStatusListener listener = TIMManager.getInstance().getUserStatusListener();
                // This branch asks the SDK's registered user-status listener, if there is one, to
                // run its force-offline path.
                if (listener != null) {
                    listener.onForceOffline();
                }
            }
            else {
                try {
                    // A desc that is not valid member JSON is caught and ignored; an entry for the
                    // current user's own ID is never added.
                    GroupMemberInfo memberInfo = JSON.parseObject(desc, GroupMemberInfo.class);
                    if (!TextUtils.equals(memberInfo.getUsr(), AccountManager.getCurrentUser())) {
                        addMember(memberInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (cmd.contains("fahongbao")) {//发红包
            // The sender name is empty and no member lookup is done, so this entry is shown even
            // when the sender is unknown.
            addMsg(new ChatMsgInfo("",desc,GIVE_RED_PACKET_LEFT));
        }
        else if (cmd.contains("xstw")) {//提问
            try {
                // Same parsing as the "xstw" branch; ANSWER entries also need a JSON-object ext.
                JSONObject  object = new JSONObject(ext);
                object.put("content",desc);
                addUserMsg(timMessage.getSender(),object.toString(),ASK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (cmd.contains("lshd")) {
            try {
                JSONObject  object = new JSONObject(ext);
                object.put("content",desc);
                addUserMsg(timMessage.getSender(),object.toString(),ANSWER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (cmd.contains("deleteWt")) {//删除问题
            addUserMsg(timMessage.getSender(),desc,QUESTION_DEL);
        }
        else if (cmd.contains("fbdm")) {
            addUserMsg(timMessage.getSender(),desc,PLATFORM_ANNOUNCE);
        }
        else if (cmd.contains("fbgg")) {
            addUserMsg(timMessage.getSender(),desc,CLASS_ANNOUNCE);
        }
        else if (cmd.equals("jiaofei")) {
            addUserMsg(timMessage.getSender(),desc,TO_BUY);
        } else if (cmd.equals("kbjiaofei")) {
            addUserMsg(timMessage.getSender(),desc,LESSON_START);
        } else if ("tongyi".equals(cmd)) {//接受连麦
            // An ext equal to String.valueOf(linkRandom), for example "55000", accepts the link
            // and clears the pending number; any other ext is answered as invalid.
            if (String.valueOf(linkRandom).equals(ext)) {//表示主持人认证有效
                linkRandom = -1;
                for (ILiveEventListener listener : liveEventListeners) {
                    listener.onLinkAccepted();
                }
            }
            else {//无效
                // A reply whose number does not match is sent back to its sender with
                // sendLinkInvalidMsg.
                sendLinkInvalidMsg(ext, timMessage.getSender());
            }
        } else if ("jujue".equals(cmd)) {//拒绝连麦
            // On a matching refusal linkRandom is left as it is, unlike the accept branch.
            if (String.valueOf(linkRandom).equals(ext)) {
                for (ILiveEventListener listener : liveEventListeners) {
                    listener.onLinkRefused();
                }
            }
            else {//无效
                sendLinkInvalidMsg(ext, timMessage.getSender());
            }
        } else if ("xiamai".equals(cmd)) {//下麦
            // Only the user named in desc is told that they were removed from the link.
            if (desc.equals(AccountManager.getCurrentUser())) {
                for (ILiveEventListener listener : liveEventListeners) {
                    listener.onLinkKicked();
                }
            }
        }
        else if (cmd.contains("lwDs")){//赠送礼物
            addUserMsg(timMessage.getSender(),desc,GIFT_SHOW);
        }
        else if (cmd.equals("outRoom")) {//踢人
            // Only the user whose ID is in desc fires onKickedOut.
            if (desc.equals(AccountManager.getCurrentUser())) {
                for (ILiveEventListener listener : liveEventListeners) {
                    listener.onKickedOut();
                }
            }
        }
        else if ("qtjyim".equals(cmd) || "qtjjim".equals(cmd)) {//全体静音切换
            for (ILiveEventListener listener : liveEventListeners) {
                // The flag is true for "qtjyim" and false for "qtjjim".
                listener.allSilent("qtjyim".equals(cmd));
            }
        }
        else if (cmd.equals("szlsglycg")){//设置老师为管理员成功
            // The member named in desc gets flag "05" and the list is pushed again; unknown IDs
            // are ignored.
            GroupMemberInfo memberInfo = getMember(desc);
            if (memberInfo != null) {
                memberInfo.setRystaFlg("05");//设置为管理员
                notifyMemberChanged();
            }
        }
    }

    /**
     * 发送连麦错误消息
     * @param random    随机数
     * @param user      发送者
     */
    private void sendLinkInvalidMsg(String random,String user){
        // Sends "random@tongyifk" back to the replying host by C2C, and the send result is
        // ignored.
        String msg = random.concat("@").concat("tongyifk");
        ILiveCustomMessage message = new ILiveCustomMessage(msg.getBytes(),user);
        sendC2CCustomMessage(user,message,new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {

            }
        });
    }

    /**
     * 处理图片消息，从TIMElem获取到图片，TIMImage，这里保存它并且在ChatMsgInfo中包含这个TIMImage
     * @param timElem
     */
    private void handleImageMessage(TIMMessage timMessage,TIMImageElem timElem){
        GroupMemberInfo memberInfo = getMember(timMessage.getSender());
        if (memberInfo != null) {
            ChatMsgInfo msgInfo = new ChatMsgInfo(memberInfo.getNcNam(), "");
            // Own images are shown as IMAGE_RIGHT and others as IMAGE_LEFT; images from unknown
            // senders are dropped.
            if (timMessage.isSelf()) {
                msgInfo.setType(IMAGE_RIGHT);
            }
            else {
                msgInfo.setType(IMAGE_LEFT);
            }
            msgInfo.setTimElem(timElem);
            msgInfo.setPhoto(memberInfo.getPhotoUrl());
            msgInfo.setIdentifier(memberInfo.getUsr());
            addMsg(msgInfo);
        }
    }

    /**
     * 通知成员列表改变
     */
    private void notifyMemberChanged(){
        for (IClassroomMessageListener listener : classroomMessageListeners) {
            // Listeners receive the live member list, not a copy.
            listener.onMemberChanged(memberInfoList);
        }
    }

    private void addMsg(ChatMsgInfo msgInfo){
        // Every chat entry built in this class reaches the screens only through this fan-out.
        for (IClassroomMessageListener listener : classroomMessageListeners) {
            listener.onMessageReceived(msgInfo);
        }
    }

    /**
     * 生成连麦验证用的随机数
     * @return
     */
    private int makeRandom(){
        // Math.random() is in [0,1), so the result is 10000 to 99999; for 0.5 it is
        // (0.5*9+1)*10000 = 55000. It is never -1, so it cannot match the reset value.
        return (int)((Math.random() * 9 + 1) * 10000);
    }
}
