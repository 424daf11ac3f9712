// Stand-in for the Tencent iLive SDK room option (live video service).
package com.tencent.ilivesdk.core;

@SuppressWarnings("unchecked")
public class ILiveRoomOption<T extends ILiveRoomOption<T>> {
    private boolean autoCamera;
    private boolean autoMic;
    /**
     * videoMode, privateMapKey and autoSpeaker are kept but never read; joinRoom reads only
     * autoCamera and autoMic.
     */
    private boolean autoSpeaker = true;
    private int videoMode;
    private String privateMapKey;

    public T autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return (T) this;
    }

    public T autoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return (T) this;
    }

    public T autoSpeaker(boolean autoSpeaker) {
        this.autoSpeaker = autoSpeaker;
        return (T) this;
    }

    public T videoMode(int videoMode) {
        this.videoMode = videoMode;
        return (T) this;
    }

    public T privateMapKey(String privateMapKey) {
        this.privateMapKey = privateMapKey;
        return (T) this;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }
}
