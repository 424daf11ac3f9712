// Stand-in for the Tencent iLive SDK room manager (live video service and devices): joining just
// records the room; messages go through the in-process TIM bus (TIMManager); the camera is a
// device stand-in that shows the own placeholder view; the microphone is a flag.
package com.tencent.ilivesdk.core;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.view.ILiveRootView;

public class ILiveRoomManager {
    /** 视频源类型：摄像头 */
    public static final int SRC_CAMERA = 1;
    private static final ILiveRoomManager instance = new ILiveRoomManager();

    private int roomId;
    private AVRoomMulti room;
    private ILiveRootView[] rootViews = new ILiveRootView[0];
    private boolean micOn;
    private boolean cameraOn;

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public int getRoomId() {
        return roomId;
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    public void initRootViewArr(ILiveRootView[] views) {
        rootViews = views;
    }

    public void joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        this.roomId = roomId;
        this.room = new AVRoomMulti();
        enableMic(option.isAutoMic());
        // The cameraId argument is ignored by enableCamera; there is only one camera here.
        enableCamera(0, option.isAutoCamera());
        ILiveFunc.notifyMainSuccess(callBack, roomId);
    }

    public void quitRoom(ILiveCallBack callBack) {
        enableCamera(0, false);
        enableMic(false);
        roomId = 0;
        room = null;
        ILiveFunc.notifyMainSuccess(callBack, "");
    }

    public void sendGroupMessage(ILiveCustomMessage message, ILiveCallBack callBack) {
        sendGroupMessage(message.getTIMMsg(), callBack);
    }

    public void sendGroupMessage(TIMMessage message, ILiveCallBack<TIMMessage> callBack) {
        send(message, true, "", callBack);
    }

    public void sendC2CMessage(String dstUser, ILiveCustomMessage message, ILiveCallBack callBack) {
        sendC2CMessage(dstUser, message.getTIMMsg(), callBack);
    }

    public void sendC2CMessage(String dstUser, TIMMessage message, ILiveCallBack callBack) {
        send(message, false, dstUser, callBack);
    }

    private void send(TIMMessage message, boolean group, String peer, ILiveCallBack callBack) {
        if (roomId <= 0) {
            ILiveFunc.notifyMainError(callBack, "IMSDK", 10015, "not in room");
            return;
        }
        message.setSender(TIMManager.getInstance().getLoginUser());
        message.setTarget(group, peer);
        TIMManager.getInstance().deliver(message);
        ILiveFunc.notifyMainSuccess(callBack, message);
    }

    public int enableMic(boolean enable) {
        micOn = enable;
        return 0;
    }

    public boolean isMicOn() {
        return micOn;
    }

    /**
     * 打开时在第一个空闲的视频窗口显示自己的占位画面，关闭时移除
     */
    public int enableCamera(int cameraId, boolean enable) {
        String me = TIMManager.getInstance().getLoginUser();
        if (enable && !cameraOn) {
            for (ILiveRootView view : rootViews) {
                if (view != null && view.getIdentifier() == null) {
                    view.render(me, SRC_CAMERA);
                    break;
                }
            }
        } else if (!enable && cameraOn) {
            for (ILiveRootView view : rootViews) {
                if (view != null && me.equals(view.getIdentifier())) {
                    view.closeVideo();
                }
            }
        }
        cameraOn = enable;
        return 0;
    }

    /**
     * Switches nothing, unlike the SDK, which changes between front and back camera; it only
     * returns 0 while the camera flag is on and -1 otherwise.
     */
    public int switchCamera(int cameraId) {
        return cameraOn ? 0 : -1;
    }

    /**
     * onPause and onResume do nothing in this stub, while the SDK's versions act on the room's
     * camera and audio.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
