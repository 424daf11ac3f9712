/*
 * Owns ten render tiles and moves them between a portrait layout and a landscape layout. The
 * constructor builds the tiles, gives each a touch listener bound to its index, registers their
 * root views with the room manager and then attaches the portrait layout. Video callbacks from the
 * tiles show or clear a tile and pass the event on to the VideoListener. A blackList of muted ids
 * is kept. Each change to it rebuilds a whitelist from the ids now on the tiles and sends it to
 * the room, or cancels the list when nothing is muted.
 */
package net.telvonix.lkticsdk.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.ILiveRootView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.lkticsdk.R;
import net.telvonix.lkticsdk.manager.AccountManager;

public class SplitRenderLivingVideoView extends FrameLayout implements ILiveRootChildView.IChildVideoListener, SplitRenderBaseView.SplitRenderListener {
    private static final String TAG = "SplitRenderLivingVideoV";
    /**
     * Slot 0 is the main tile and 1–9 are child tiles. swapVideoView, findUserViewByIndex,
     * findUserViewIndex and getViewIdentifier check against the literal 10, so they must change
     * together with this size.
     */
    private ILiveRootChildView[] childArr = new ILiveRootChildView[10];

    private SplitRenderSmall splitRenderSmall;
    private SplitRenderLarge splitRenderLarge;

    private VideoListener videoListener;

    /**
     * Ids whose audio is switched off. onAudioEnabled adds an id only if it is absent, so no id
     * appears twice.
     */
    private List<String> blackList = new ArrayList<>();


    public SplitRenderLivingVideoView(@NonNull Context context) {
        this(context, null);
    }

    public SplitRenderLivingVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplitRenderLivingVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_split_render_living_view, this);

        splitRenderSmall = (SplitRenderSmall) findViewById(R.id.split_living_small);
        splitRenderLarge = (SplitRenderLarge) findViewById(R.id.split_living_large);

        ILiveRootView[] iLiveRootViews = new ILiveRootView[10];

        for (int i = 0; i < childArr.length; i++) {
            ILiveRootChildView childView = new ILiveRootChildView(context);
            childView.setVideoListener(this);
            // Each tile gets its own listener that remembers its slot index, so taps report which
            // tile was touched.
            childView.setOnTouchListenerEvent(new GLTouchListener(i));
            childView.setMicroVisible(i != 0);
            childArr[i] = childView;
            iLiveRootViews[i] = childView.getLiveRootView();
        }

        // The root views are passed in the same order as childArr.
        ILiveRoomManager.getInstance().initRootViewArr(iLiveRootViews);

        // This must run after the loop because it hands childArr to the chosen layout.
        processOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }



    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public interface VideoListener {
        void onVideoViewClick(int index, String id);

        void onFirstFrameRecved(String id, int index);

        void onNoVideo(int index);

        void onMainScreenLayoutChanged(int w, FrameLayout.LayoutParams params, boolean isLarge);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onDown(MotionEvent e, int width);
    }


    public void toggleChild(boolean show) {
        splitRenderLarge.toggleChild(show);
    }

    //大屏子视图是否正在显示
    public boolean isChildVisible() {
        // Only tile 1 is checked, which stands for all child tiles since toggleChild and
        // checkVideo set them together.
        return 1 < childArr.length && childArr[1].getVisibility() == VISIBLE;
    }

    /**
     * @return 是否有子通道有视频
     */
    public boolean hasChildVideo() {
        for (int i = 1; i < childArr.length; i++) {
            ILiveRootChildView childView = childArr[i];
            if (!TextUtils.isEmpty(childView.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    // 0 为横屏大屏布局，其他为竖屏小屏布局
    public void processOrientation(int orientation) {
        // Only SCREEN_ORIENTATION_LANDSCAPE picks the large layout; any other value picks the
        // small one. The old layout is detached and its listener cleared before the other is
        // attached, so layout callbacks come only from the active one.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            splitRenderSmall.onLiveDetached();
            splitRenderSmall.setSplitRenderListener(null);

            splitRenderLarge.setSplitRenderListener(this);
            splitRenderLarge.onLiveAttached(childArr);
        } else {
            splitRenderLarge.onLiveDetached();
            splitRenderLarge.setSplitRenderListener(null);

            splitRenderSmall.setSplitRenderListener(this);
            splitRenderSmall.onLiveAttached(childArr);
        }
    }

    /**
     * 切换渲染中的视频id
     */
    public int swapVideoView(int index1, int index2) {
        // Out-of-range indexes return 8022, the same value as the other failures; success returns
        // 0.
        if (index1 >= 0 && index2 >= 0 && index1 < 10 && index2 < 10) {
            ILiveRootChildView iLiveRootChildView1 = childArr[index1];
            ILiveRootChildView iLiveRootChildView2 = childArr[index2];
            if (iLiveRootChildView1 == null || iLiveRootChildView2 == null) {
                ILiveLog.kw(TAG, "swapVideoView->not-exist", new ILiveLog.LogExts().put("src", index1).put("dst", index2));
                return 8022;
            }
            String id1 = iLiveRootChildView1.getIdentifier();
            String id2 = iLiveRootChildView2.getIdentifier();
            if (id1 == null || id2 == null) {
                // 空的渲染控件不能交换信息
                return 8022;
            }
            // Both ids and types are read before either render call, so the second call uses
            // values taken before the first render. For example, A on tile 0 and B on tile 3 end
            // up as B on 0 and A on 3, each keeping its source type.
            int srcType1 = iLiveRootChildView1.getVideoSrcType();
            int srcType2 = iLiveRootChildView2.getVideoSrcType();
            //交换渲染连接
            iLiveRootChildView1.render(id2, srcType2);
            iLiveRootChildView2.render(id1, srcType1);
            return 0;
        }
        return 8022;
    }

    // 根据发言人id查询渲染控件
    public ILiveRootChildView findUserViewById(String identifier) {
        if (identifier != null) {
            for (int i = 0; i < childArr.length; i++) {
                // Calling equals on the argument keeps tiles with a null identifier from throwing.
                // The first match wins whatever the source type.
                if (identifier.equals(childArr[i].getIdentifier())) {
                    return childArr[i];
                }
            }
        }
        return null;
    }

    public ILiveRootChildView findUserViewByIndex(int index) {
        if (index < 10 && index >= 0) {
            return childArr[index];
        }
        return null;
    }

    // 寻找一个空通道，返回索引
    public int findEmptyIndex() {
        // The main tile is never offered as free. A null or empty identifier counts as empty, and
        // -1 means all nine child tiles are taken.
        for (int i = 1; i < childArr.length; i++) {
            if (TextUtils.isEmpty(childArr[i].getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    // 根据发言人id和视频源类型查询渲染控件索引
    public int findUserViewIndex(String identifier, int srcType) {
        if (identifier != null) {
            // Matching on both id and source type lets one user fill two tiles with different
            // sources.
            for (int i = 0; i < 10; i++) {
                if (childArr[i] != null &&
                        childArr[i].getVideoSrcType() == srcType &&
                        identifier.equals(childArr[i].getIdentifier())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Feeds GL touch events into a GestureDetector. A confirmed single tap on any tile reports its
     * index and current id, while scroll and down go to the VideoListener only for tile 0; other
     * tiles fall back to the default handling.
     */
    class GLTouchListener implements GLView.OnTouchListener {
        int index;
        private GestureDetector mGestureDetector = null;
        private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e){
                if (videoListener!=null){
                    videoListener.onVideoViewClick(index, childArr[index].getIdentifier());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (videoListener != null && index == 0) {
                    return videoListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                if (videoListener != null && index == 0) {
                    // Tile 0's current width is passed along with the event.
                    return videoListener.onDown(e, childArr[index].getWidth());
                }
                return super.onDown(e);
            }
        };

        public GLTouchListener(int index){
            this.index = index;
            mGestureDetector = new GestureDetector(getContext(), gestureListener);
        }

        @Override
        public boolean onTouch(GLView glView, MotionEvent motionEvent) {
            //将点击传递回给Java手势识别
            mGestureDetector.onTouchEvent(motionEvent);
            // Returning true for every event claims the whole gesture for this tile.
            return true;
        }
    }


    public String getViewIdentifier(int index) {
        if (index < 10 && index >= 0) {
            return childArr[index].getIdentifier();
        }
        return null;
    }

    public void onPause() {
        // The pause and resume calls go to all ten tiles, empty ones included.
        for (int i = 0; i < childArr.length; i++) {
            childArr[i].onPause();
        }
    }
    public void onResume() {
        for (int i = 0; i < childArr.length; i++) {
            childArr[i].onResume();
        }
    }

    @Override
    public void onFirstFrameRecved(int width, int height, int angle, String id) {
        Log.i(TAG, "onFirstFrameRecved: " + id);
    }

    @Override
    public void onHasVideo(String identifier, int srcType) {
        Log.i(TAG, "onHasVideo: " + identifier);
        // A tile is made visible only once its video arrives. The whitelist is then sent again so
        // the new id is included, or kept out if it is muted.
        int index = findUserViewIndex(identifier, srcType);            //有画面后再显示
        if (index != -1) {
            childArr[index].setVisibility(VISIBLE);
            if (videoListener != null) {
                videoListener.onFirstFrameRecved(identifier, index);
            }
        }
        setAudioWhiteList();
    }

    @Override
    public void onNoVideo(String identifier,  int srcType) {
        Log.i(TAG, "onNoVideo: " + identifier);
        int index = findUserViewIndex(identifier, srcType);
        if (index != -1) {
            //更新view
            childArr[index].emptyIdentifier();
            if (videoListener != null) {
                videoListener.onNoVideo(index);
            }
        }
        // Marking the id as audio-on takes it off the blackList and sends the list again.
        onAudioEnabled(identifier, true);
    }

    @Override
    public void onMainScreenLayoutChanged(int w, FrameLayout.LayoutParams p, boolean isLarge) {
        if (videoListener != null) {
            videoListener.onMainScreenLayoutChanged(w, p, isLarge);
        }
    }

    /**
     * 检查子视图是否要显示，麦克状态是否要打开
     */
    public void checkVideo() {
        // Tile 0 is always visible and never shows a mic. A child tile is visible only with an
        // identifier, hides its mic for the current user's own tile, and shows the mic as selected
        // when that id is muted.
        for (int i = 0; i < childArr.length; i++) {
            ILiveRootChildView childView = childArr[i];
            if (i == 0) {
                childView.setVisibility(VISIBLE);
                childView.setMicroVisible(false);
            } else {
                childView.setVisibility(TextUtils.isEmpty(childView.getIdentifier()) ? GONE : VISIBLE);
                childView.setMicroVisible(!TextUtils.equals(AccountManager.getCurrentUser(), childView.getIdentifier()));
                childView.setMicroSelected(!isAudioEnabled(childView.getIdentifier()));
            }
        }
    }

    public boolean hasVideo() {
        for (int i = 0; i < childArr.length; i++) {
            ILiveRootChildView childView = childArr[i];
            if (!TextUtils.isEmpty(childView.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    public List<String> getBlackList() {
        // The live list is returned, so changes made by a caller affect the next whitelist that is
        // sent.
        return blackList;
    }

    private void setAudioWhiteList() {
        // With nothing muted, the audio list is cancelled instead of sending a whitelist of
        // everyone.
        if (blackList.size() == 0) {
            clearAudioWhiteList();
            return;
        }
        try {
            //sdk只用一个接口设置白名单
            List<String> whiteList = new ArrayList<>();
            // The whitelist holds every tile id that is not blackListed. Muted ids with no tile
            // are simply not sent. For example, tiles A, B, C with blackList [B] request [A, C],
            // and B's mic shows as selected.
            k: for (ILiveRootChildView childView : childArr) {
                final String id = childView.getIdentifier();
                if (id == null) {
                    continue k;
                }
                if (blackList.contains(id)) {
                    childView.setMicroSelected(true);
                } else {
                    //白名单中
                    whiteList.add(id);
                    childView.setMicroSelected(false);
                }
            }
            // Failures from the room lookup or the request are caught and printed, so the mic
            // indicators may already be updated even when the request fails.
            AVRoomMulti roomMulti = (AVRoomMulti) ILiveSDK.getInstance().getContextEngine().getRoomObj();
            roomMulti.requestAudioList(whiteList.toArray(new String[]{}));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAudioWhiteList() {
        try {
            // The blackList is cleared before the room call, so local state is reset even if
            // cancelling throws.
            blackList.clear();
            AVRoomMulti roomMulti = (AVRoomMulti) ILiveSDK.getInstance().getContextEngine().getRoomObj();
            roomMulti.cancelAudioList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //设置某个通道的麦克显示开关
    @Override
    public void onAudioEnabled(String id, boolean audio) {
        // audio true removes the id and false adds it once. A null id leaves the list alone, but
        // the list is still sent again.
        if (id != null) {
            if (audio) {
                blackList.remove(id);
            } else if (!blackList.contains(id)) {
                blackList.add(id);
            }
        }
        setAudioWhiteList();
    }

    public boolean isAudioEnabled(String id) {
        // A null id always counts as enabled.
        return id == null || !blackList.contains(id);
    }

}
