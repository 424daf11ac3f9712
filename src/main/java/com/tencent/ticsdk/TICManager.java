/*
 * Runs a classroom session as one singleton. init and login store the context, app id and
 * signature, and joinClassroom registers this object as the IM message listener and, when the
 * whiteboard is enabled, as the whiteboard event listener before entering the AV room. Incoming
 * messages are first checked for whiteboard data, which is decoded and handed to
 * WhiteboardManager. All other messages go to the classroom IM listener from the current option.
 * Local drawing comes back through onDrawData and is sent as a group custom message with the same
 * command marker. quitClassroom and release undo the registrations.
 */
package com.tencent.ticsdk;

import android.content.Context;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.boardsdk.background.BackgroundInfo;
import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.WhiteboardEvent;
import com.tencent.boardsdk.board.WhiteboardEventListener;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.report.WhiteboardReportConfig;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.impl.ILVBLogin;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ticsdk.listener.IClassroomIMListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 互动课堂管理：登录、进出课堂（音视频房间 + 课堂消息）、收发课堂消息、摄像头，
 * 以及白板数据经课堂自定义消息收发（本地画的发出去，收到的交给 WhiteboardManager）
 */
public class TICManager implements TIMMessageListener, WhiteboardEventListener {
    /** 白板数据消息的指令 */
    static final String WHITEBOARD_CMD = "TXWhiteBoardExt";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile TICManager instance;

    private Context context;
    private int sdkAppId;
    private int accountType;
    private String userSig = "";
    /**
     * Non-null only between joinClassroom and quitClassroom or release; onNewMessages reads its IM
     * listener from it.
     */
    private TICClassroomOption classroomOption;

    public static TICManager getInstance() {
        if (instance == null) {
            synchronized (TICManager.class) {
                if (instance == null) {
                    instance = new TICManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, int sdkAppId, int accountType) {
        // Keeps the application context rather than the passed one, so an Activity is not held by
        // the singleton.
        this.context = context.getApplicationContext();
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
    }

    public void login(String identifier, String userSig, ILiveCallBack callBack) {
        // Kept so getReportConfig can include it; logout clears it to an empty string.
        this.userSig = userSig;
        ILVBLogin.getInstance().login(identifier, userSig, callBack);
    }

    public void logout(ILiveCallBack callBack) {
        userSig = "";
        ILVBLogin.getInstance().logout(callBack);
    }

    /**
     * 课堂号由业务服务器分配，这里无需再申请
     */
    public void createClassroom(int roomId, ILiveCallBack callBack) {
        // No request is made: the given room id is reported straight back as the success value.
        ILiveFunc.notifyMainSuccess(callBack, roomId);
    }

    public void joinClassroom(final TICClassroomOption option, final ILiveCallBack callBack) {
        classroomOption = option;
        // The message listener is registered before the room is joined, so messages arriving
        // during the join are already routed here.
        TIMManager.getInstance().addMessageListener(this);
        if (option.isEnableWhiteboard()) {
            // 本端画的白板数据以登录用户为操作者
            WhiteboardManager.getInstance().getConfig().setIdentifier(ILVBLogin.getInstance().getMyUserId());
            WhiteboardManager.getInstance().setEventListener(this);
        }
        ILiveRoomManager.getInstance().joinRoom(option.getRoomId(), option, callBack);
    }

    public void quitClassroom(ILiveCallBack callBack) {
        // Listeners are detached and the option cleared before leaving the room, so late messages
        // are no longer dispatched to the old classroom listener.
        TIMManager.getInstance().removeMessageListener(this);
        WhiteboardManager.getInstance().setEventListener(null);
        classroomOption = null;
        ILiveRoomManager.getInstance().quitRoom(callBack);
    }

    public void sendGroupTextMessage(String text, ILiveCallBack callBack) {
        ILiveRoomManager.getInstance().sendGroupMessage(textMessage(text), callBack);
    }

    public void sendC2CTextMessage(String dstUser, String text, ILiveCallBack callBack) {
        ILiveRoomManager.getInstance().sendC2CMessage(dstUser, textMessage(text), callBack);
    }

    private TIMMessage textMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    public void enableCamera(int cameraId, boolean enable, ILiveCallBack callBack) {
        // A result of 0 counts as success and reports the requested enable flag. Any other value
        // is passed on as an AVSDK error code.
        int result = ILiveRoomManager.getInstance().enableCamera(cameraId, enable);
        if (result == 0) {
            ILiveFunc.notifyMainSuccess(callBack, enable);
        } else {
            ILiveFunc.notifyMainError(callBack, "AVSDK", result, "enable camera failed");
        }
    }

    public void switchCamera(ILiveCallBack callBack) {
        // Always requests camera 0; a non-zero result is reported as an error.
        int result = ILiveRoomManager.getInstance().switchCamera(0);
        if (result == 0) {
            ILiveFunc.notifyMainSuccess(callBack, "");
        } else {
            ILiveFunc.notifyMainError(callBack, "AVSDK", result, "camera is off");
        }
    }

    /**
     * Drops the listeners and the option like quitClassroom, but does not leave the room and takes
     * no callback.
     */
    public void release() {
        TIMManager.getInstance().removeMessageListener(this);
        WhiteboardManager.getInstance().setEventListener(null);
        classroomOption = null;
    }

    public WhiteboardReportConfig getReportConfig() {
        // Built fresh on each call from the current user, the stored signature and the current
        // room id.
        return new WhiteboardReportConfig(sdkAppId, ILVBLogin.getInstance().getMyUserId(), userSig,
                ILiveRoomManager.getInstance().getRoomId());
    }

    /**
     * 收到消息：白板数据交给 WhiteboardManager，其余按群/单聊、文本/其它分发给课堂消息监听者
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Read once per batch. With no joined classroom or no IM listener, only whiteboard
        // messages are processed and the rest are skipped.
        IClassroomIMListener listener = classroomOption == null ? null : classroomOption.getClassroomIMListener();
        for (TIMMessage msg : msgs) {
            // Whiteboard messages are consumed here and never reach the IM listener.
            if (onWhiteboardMessage(msg) || listener == null) {
                continue;
            }
            boolean handled = false;
            // Every element is examined, so a message with two text elements triggers two text
            // callbacks.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.Text) {
                    String text = ((TIMTextElem) elem).getText();
                    if (msg.isGroup()) {
                        listener.onRecvGroupTextMsg(msg.getSender(), text);
                    } else {
                        listener.onRecvC2CTextMsg(msg.getSender(), text);
                    }
                    handled = true;
                } else if (elem.getType() == TIMElemType.Custom && !msg.isGroup()) {
                    listener.onRecvC2CCustomMsg(msg.getSender(), ((TIMCustomElem) elem).getData());
                    handled = true;
                }
            }
            // Messages with no text element, and no custom element in a one-to-one chat, are
            // passed whole to onRecvMessage.
            if (!handled) {
                listener.onRecvMessage(msg);
            }
        }
        // Returns false for every batch, whatever was handled.
        return false;
    }

    private boolean onWhiteboardMessage(TIMMessage msg) {
        // Only the first element is checked: it must be a custom element whose data bytes equal
        // WHITEBOARD_CMD.
        if (msg.getElementCount() == 0 || msg.getElement(0).getType() != TIMElemType.Custom) {
            return false;
        }
        TIMCustomElem elem = (TIMCustomElem) msg.getElement(0);
        if (!WHITEBOARD_CMD.equals(new String(elem.getData()))) {
            return false;
        }
        try {
            // The extension bytes hold a JSON array with one object per whiteboard event, and each
            // event is tagged with the message sender.
            JSONArray array = new JSONArray(new String(elem.getExt()));
            List<WhiteboardEvent> events = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                WhiteboardEvent event = new WhiteboardEvent(msg.getSender());
                event.initFromJsonData(array.getJSONObject(i));
                events.add(event);
            }
            // The description field is used as the board id.
            WhiteboardManager.getInstance().onReceive(elem.getDesc(), events);
        } catch (Exception e) {
            // A parse failure is only printed, and the message still counts as whiteboard data so
            // it is not sent on to the IM listener.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public long getTimestamp() {
        // Event timestamps come from the local device clock.
        return System.currentTimeMillis();
    }

    /**
     * 本地白板数据经课堂群消息发出
     */
    @Override
    public void onDrawData(String boardId, List<WhiteboardEvent> eventList) {
        // Events are serialised in list order into one JSON array, sent as the extension of a
        // custom group message with the board id alongside. No send callback is given, and
        // serialisation errors are only printed.
        try {
            JSONArray array = new JSONArray();
            for (WhiteboardEvent event : eventList) {
                JSONObject json = event.buildJsonData();
                array.put(json);
            }
            ILiveCustomMessage message = new ILiveCustomMessage(WHITEBOARD_CMD.getBytes(), boardId);
            message.setExts(array.toString().getBytes());
            ILiveRoomManager.getInstance().sendGroupMessage(message, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 背景图上传：没有对象存储服务，直接以本地文件路径作地址
     */
    @Override
    public void uploadImage(String filePath, IWbCallBack<String> cb) {
        // Reports success at once, using the local file path itself as the image address.
        if (cb != null) {
            cb.onSuccess(filePath);
        }
    }

    /**
     * 背景图下载：地址即本地文件路径
     */
    @Override
    public void downloadImage(String url, String boardId, IWbCallBack<BackgroundInfo> cb) {
        if (cb == null) {
            return;
        }
        // The address is treated as a local path. A missing file, or a null url, is reported with
        // code 40004.
        if (url != null && new File(url).exists()) {
            cb.onSuccess(new BackgroundInfo(url, boardId));
        } else {
            cb.onError("ticsdk", 40004, "download file failed: " + url);
        }
    }
}
