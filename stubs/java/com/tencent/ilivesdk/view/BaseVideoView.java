// Stand-in for the Tencent iLive SDK video renderer (live video device): holds which user's video
// the owning ILiveRootView shows; an unused renderer's identifier is null, as the SDK's callers
// expect (SplitRenderLivingVideoView.swapVideoView, SuperLivingVideoView.setDefaultState).
package com.tencent.ilivesdk.view;

public class BaseVideoView {

    public enum BaseRenderMode {
        SCALE_TO_FIT, BLACK_TO_FILL
    }

    private final ILiveRootView owner;
    String identifier;
    int srcType;

    BaseVideoView(ILiveRootView owner) {
        this.owner = owner;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void emptyIdentifier() {
        identifier = null;
        srcType = 0;
        owner.refresh();
    }
}
