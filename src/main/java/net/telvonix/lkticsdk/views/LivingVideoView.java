/*
 * Extends the ilive AVRootView to lay out ten video sub views: index 0 as the main picture with
 * indices 1 to 9 in a strip below it in portrait, or index 0 alone filling the view in landscape.
 * onMeasure grows the view by the strip height when a sub view carries an identifier, and
 * renderVideoView and onNoVideo request a new layout so that check runs again. Once the sub views
 * exist they are positioned, and first frames, clicks and layout changes are forwarded to an
 * ILivingVideoListener.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.VideoListener;

import net.telvonix.lkticsdk.model.IMsgConstants;

/**
 * 直播视频窗口，基于{@link AVRootView}
 */

public class LivingVideoView extends AVRootView implements AVRootView.onSubViewCreatedListener,
        VideoListener,GLViewTouchListener.OnGLViewClickListener {

    private static final String TAG = "LivingVideoView";

    /**
     * Number of sub views that fit across the width in portrait.
     */
    private int spanCount = 3;

    private  int subWidth = 0;

    private float ratio = IMsgConstants.VIDEO_RATIO;

    /**
     * Main picture height from the last portrait measure, read by onSubViewCreated and
     * getSubViewH.
     */
    private int masterHeight = 0;

    private int subHeight = 0;

    private ILivingVideoListener videoListener;

    private GLViewTouchListener glToucheListener;


    public LivingVideoView(Context context) {
        super(context);
        initRootView();
    }

    public LivingVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRootView();
    }

    private void initRootView() {
        setGravity(Gravity.LEFT);
        setSubMarginX(0);
        setSubMarginY(0);
        setSubPadding(1);
        setRoleDt(90);
        getVideoGroup().setBackgroundColor(Color.BLACK);
        glToucheListener = new GLViewTouchListener(this);
        glToucheListener.setGlViewClickListener(this);
        super.setSubCreatedListener(this);
    }

    public void setVideoListener(ILivingVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int dstHeight = (int) (width * ratio);
        int chHeight = 0;
        // Portrait: base height width times ratio is recorded as masterHeight, then the height of
        // the first sub view from index 1 up with a non-empty identifier is added; landscape adds
        // nothing.
        if (!ILiveFunc.isLandScape(getContext())) {
            masterHeight = dstHeight;
            for (int i = 1; i < 10; i++) {
                AVVideoView videoView = getViewByIndex(i);
                if (videoView != null && !TextUtils.isEmpty(videoView.getIdentifier())) {
                    chHeight = videoView.getPosHeight();
                    break;
                }
            }
        }
        dstHeight += chHeight;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dstHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSubViewCreated() {
        Log.i(TAG, "onSubViewCreated");
        getVideoGroup().setOnTouchListener(glToucheListener);

        if (!ILiveFunc.isLandScape(getContext())) {

            // A 1080-pixel view gives subWidth 360 and subHeight 360 times ratio; sub view i sits
            // at left 360 × (i − 1), so indices 1, 2 and 3 start at 0, 360 and 720 along the
            // bottom edge.
            subWidth = getWidth() / spanCount;
            subHeight = (int) (subWidth*ratio);
            for (int i = 0; i < 10; i++) {
                AVVideoView subItem = getViewByIndex(i);
                subItem.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                subItem.setVideoListener(this);
                if (i == 0) {
                    subItem.setPosLeft(0);
                    subItem.setPosTop(0);
                    subItem.setPosWidth(getWidth());
                    subItem.setPosHeight(masterHeight);
                }
                else {
                    subItem.setPosLeft(subWidth * (i - 1));
                    subItem.setPosTop(getHeight() - subHeight);
                    subItem.setPosWidth(subWidth);
                    subItem.setPosHeight(subHeight);
                }
                subItem.autoLayout();
            }
        }
        else {
            // Landscape gives sub views zero width and reuses subWidth and subHeight from the last
            // portrait layout, which stay 0 if none has run.
            for (int i = 0; i < 10; i++) {

                AVVideoView subItem = getViewByIndex(i);
                subItem.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                subItem.setVideoListener(this);
                if (i == 0) {
                    subItem.setPosLeft(0);
                    subItem.setPosTop(0);
                    subItem.setPosWidth(getWidth());
                    subItem.setPosHeight(getHeight());
                }
                else {
                    subItem.setPosLeft(subWidth * (i - 1));
                    subItem.setPosTop(getHeight() - subHeight);
                    subItem.setPosWidth(0);
                    subItem.setPosHeight(subHeight);
                }
                subItem.autoLayout();
            }
        }

        // Notified after every sub view has its new position.
        if (videoListener!=null) {
            videoListener.onLayoutChanged();
        }
    }

    @Override
    public boolean renderVideoView(boolean render, String identifier, int srcType, boolean local) {
        // Requests layout before delegating so onMeasure re-evaluates whether a strip height must
        // be added.
        requestLayout();
        return super.renderVideoView(render, identifier, srcType, local);
    }

    @Override
    public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
        Log.i(TAG, "onFirstFrameRecved: " + identifier);
        int index = findUserViewIndex(identifier, 1);
        if (videoListener!=null) {
            videoListener.onFirstFrameRecved(identifier, index);
        }
    }

    @Override
    public void onHasVideo(String identifier, int srcType) {
        Log.i(TAG, "onFirstFrameRecved: " + identifier);
    }

    @Override
    public void onNoVideo(String identifier, int srcType) {
        requestLayout();
    }


    public int getSubViewH(){
        // Portrait returns the strip height, total height minus masterHeight; landscape always
        // returns 0.
        return  ILiveFunc.isLandScape(getContext())?0:
                getHeight() - masterHeight;
    }

    @Override
    public boolean onGLViewClick(int index) {
        // A click counts as handled only when a listener is set and returns true.
        return videoListener!=null && videoListener.onGLViewClick(index);
    }

    public interface ILivingVideoListener {
        boolean onGLViewClick(int index);

        void onFirstFrameRecved(String id, int index);

        void onLayoutChanged();
    }
}
