// Stand-in for the Tencent iLive SDK entry (live video service): gives the current room object.
package com.tencent.ilivesdk;

import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.ilivesdk.core.ILiveRoomManager;

public class ILiveSDK {
    private static final ILiveSDK instance = new ILiveSDK();
    private final ContextEngine contextEngine = new ContextEngine();

    public static ILiveSDK getInstance() {
        return instance;
    }

    public ContextEngine getContextEngine() {
        return contextEngine;
    }

    public static class ContextEngine {
        /**
         * 当前房间，未进房时为 null
         */
        public AVRoomMulti getRoomObj() {
            return ILiveRoomManager.getInstance().getRoom();
        }
    }
}
