/*
 * Combines a split-screen live video view, a whiteboard overlay, a control bar and a state
 * container into one player view, and forwards user actions to an ILivingVideoListener. Video
 * callbacks refresh the main user shown in the controls. They also swap in a placeholder or
 * mobile-data prompt through the state container. Playback pauses on unapproved mobile data and
 * resumes on Wi-Fi or after the user taps play, with isFreeze and isAllowed shared between those
 * paths. Callers must run initLivingView to receive network callbacks; detaching unregisters the
 * receiver, stops the orientation sensor and releases the shared whiteboard manager.
 */
package net.telvonix.lkticsdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.config.WhiteboardConfig;
import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import net.telvonix.lkticsdk.R;
import net.telvonix.lkticsdk.observer.ILivingVideoListener;
import net.telvonix.lkticsdk.superplayer.NetWorkChangReceiver;

public class SuperLivingVideoView extends FrameLayout implements SplitRenderLivingVideoView.VideoListener, LivingController, NetWorkChangReceiver.INetObservable{
    private LivingControlLayout livingControlLayout;
    private SplitRenderLivingVideoView livingVideoView;
    private CustomWhiteboardView whiteboardView;
    private LivingStateContainerLayout stateContainerLayout;
    private View whiteboardStateContainer;

    private WhiteboardConfig config;
    private LiveOrientation liveOrientation;
    private ILivingVideoListener livingVideoListener;
    private NetWorkChangReceiver netWorkChangReceiver;//网络监测广播
    /**
     * Set to true only by the play button on the mobile-data prompt, and nothing here sets it
     * back, so after one tap isMobileData reports false for the rest of this view's life.
     */
    private boolean isAllowed;//移动网络播放按钮的状态标记
    /**
     * True between pauseVideo and a successful resumeVideo; resumeVideo does nothing unless it is
     * set.
     */
    private boolean isFreeze;

    public SuperLivingVideoView(Context context) {
        this(context, null);
    }

    public SuperLivingVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SuperLivingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before init, because init looks up every
        // child by id.
        LayoutInflater.from(context).inflate(R.layout.layout_super_living_video, this);
        init(context);
    }

    private void init(Context context) {
        livingVideoView = (SplitRenderLivingVideoView) findViewById(R.id.av_video_view);
        livingVideoView.setVideoListener(this);

        whiteboardView = (CustomWhiteboardView) findViewById(R.id.class_whiteboardview);
        whiteboardView.setWhiteboardEnable(false);

        // The whiteboard config is taken from the shared manager and given a black background
        // before the manager is initialised with it, so the colour applies from the first draw.
        config = WhiteboardManager.getInstance().getConfig().setBackgroundColor(Color.BLACK);
        WhiteboardManager.getInstance().init(context, config);
        whiteboardView.setZOrderMediaOverlay(true);

        livingControlLayout = (LivingControlLayout) findViewById(R.id.video_ctrl_layout);
        livingControlLayout.setController(this);


        stateContainerLayout = (LivingStateContainerLayout) findViewById(R.id.living_state_layout);
        whiteboardStateContainer = findViewById(R.id.whiteboard_state_container);

        // Created here but enabled only while in landscape, by onOrientationChanged.
        liveOrientation = new LiveOrientation(getContext());
    }

    public void setLivingVideoListener(ILivingVideoListener livingVideoListener) {
        this.livingVideoListener = livingVideoListener;
    }


    @Override
    public void onFirstFrameRecved(String identifier, int index) {
        if (livingVideoListener != null) {
            livingVideoListener.onVideoReceived(identifier, index);
        }
        // After the first frame, the mobile-data check runs 100 ms later and may pause playback
        // and show the prompt.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onMobileData();
            }
        }, 100);
    }

    @Override
    public void onNoVideo(int index) {
        // Refreshes the main user first, so setDefaultState sees whether slot 0 is now empty and
        // shows the placeholder if so.
        checkVideo();
        setDefaultState();
    }

    @Override
    public void onVideoViewClick(int index, String identifier) {
        // Tapping a child view (index above 0) asks the listener to promote that user; controls
        // toggle for taps on the main view, or on any view in landscape.
        if (index != 0 && livingVideoListener != null) {
            livingVideoListener.bringUserToFront(identifier);
        }
        if (ILiveFunc.isLandScape(getContext()) || index == 0) {
            livingControlLayout.toggleControls();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return livingControlLayout.checkScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e, int halfWidth) {
        return livingControlLayout.checkDown(halfWidth);
    }

    @Override
    public void onMainScreenLayoutChanged(int childViewWidth, FrameLayout.LayoutParams layoutParams, boolean isLandScape) {
        // The whiteboard state container is resized in place to the main video's size.
        int mainWidth = layoutParams.width;
        int mainHeight = layoutParams.height;
        ViewGroup.LayoutParams params = whiteboardStateContainer.getLayoutParams();
        if (params.width != mainWidth) {
            params.width = mainWidth;
        }
        if (params.height != mainHeight) {
            params.height = mainHeight;
        }
        // The whiteboard surface is resized only when the width differs, so a change in height
        // alone leaves the surface size as it was.
        if (config.getSurfaceWidth() != mainWidth) {
            config.setSurfaceSize(mainWidth, mainHeight);
            whiteboardView.setLandScape(isLandScape);
            whiteboardView.requestLayout();
        }
        // The expand handle is offset by the child column width only in landscape with child video
        // present; otherwise it sits at 0.
        livingControlLayout.setChildExpandPosition(isLandScape && livingVideoView.hasChildVideo(), isLandScape ? childViewWidth : 0);
    }


    /**
     * 注销网络监测广播并释放白板
     *
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //解绑定网路监测广播
        if (netWorkChangReceiver != null) getContext().unregisterReceiver(netWorkChangReceiver);
        // Stops sensor updates so the listener does not keep rotating the activity after the view
        // is gone.
        liveOrientation.disable();
        WhiteboardManager.getInstance().release();
    }

    /**
     * Until this runs, no network callbacks arrive and onWifiConnected and onMobileData are only
     * reached from inside this class.
     */
    public void initLivingView() {
        netWorkChangReceiver = new NetWorkChangReceiver(getContext(), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络改变监听
        getContext().registerReceiver(netWorkChangReceiver, filter);
    }


    /**
     * If slot 0 has no user, the default placeholder replaces the current state view instead of
     * hiding it; otherwise a visible container is made invisible.
     */
    public void removeStateView() {
          if (!setDefaultState()) {
            if(stateContainerLayout.getVisibility()==View.VISIBLE)
            stateContainerLayout.setVisibility(View.INVISIBLE);
        }

    }

    public void setStateView(View view) {
        stateContainerLayout.setStateView(view);
        stateContainerLayout.setVisibility(View.VISIBLE);

    }

    public void swapVideoView(String uidList, String uidDst) {
        // Both users are looked up with the same second argument, 1, and the swap happens only if
        // neither lookup returns -1.
        int nIndexDst = livingVideoView.findUserViewIndex(uidDst,1);
        int nIndexList = livingVideoView.findUserViewIndex(uidList,1);
        if (nIndexDst != -1 && nIndexList != -1) {
            livingVideoView.swapVideoView(nIndexList, nIndexDst);
        }
    }


    public String getUserIdByView(int index) {
        return livingVideoView.getViewIdentifier(index);
    }

    public void onLinkAccept(boolean isAccepted) {
        livingControlLayout.onLinkAccept(isAccepted);
    }

    public void updateTitle(String title) {
        livingControlLayout.updateTitle(title);
    }

    /**
     * The state view is cleared only when there is a main user and playback is not blocked by
     * mobile data, so the mobile-data prompt stays up.
     */
    public void checkVideo() {
        livingVideoView.checkVideo();
        String identifier=livingVideoView.getViewIdentifier(0);
        livingControlLayout.setMainIdentifier(identifier);
        livingControlLayout.onAudioEnabled(livingVideoView.isAudioEnabled(identifier));
        if(!isMobileData()&&identifier!=null)
        removeStateView();

    }

    @Override
    public void share() {
        if(livingVideoListener!=null)
        livingVideoListener.share();
    }

    @Override
    public void switchCamera(){
        if(livingVideoListener!=null)
        livingVideoListener.switchCamera();
    }


    @Override
    public void requestLink(){
        if(livingVideoListener!=null)
        livingVideoListener.requestLink();
    }

    @Override
    public void stopLink(){
        if(livingVideoListener!=null)
        livingVideoListener.stopLink();
    }


    @Override
    public void switchWhiteBoard(boolean isWriteMode) {
        // Showing the whiteboard also disables the mobile-data play button, because
        // isStateViewFront requires the whiteboard to be hidden.
        whiteboardView.setVisibility(isWriteMode ? VISIBLE : INVISIBLE);
        livingControlLayout.updateWhiteboardState(isWriteMode);
    }


    @Override
    public void enableAudio(boolean enable){
        // Audio applies only to the main view (index 0), and is skipped when that slot has no
        // user.
        ILiveRootChildView livingView=livingVideoView.findUserViewByIndex(0);
        if(livingView!=null&&livingView.getIdentifier()!=null)
        livingView.enableAudio(enable);
    }


    @Override
    public void onOrientationChanged(boolean isLandScape) {
        // The sensor listener runs only in landscape, so it can switch between landscape and
        // reverse landscape but never moves the screen out of portrait.
        livingVideoView.processOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isLandScape){
            liveOrientation.enable();
        } else{
            liveOrientation.disable();
        }
        if (livingVideoListener != null) {
            livingVideoListener.onOrientationChanged(isLandScape);
        }
    }

    @Override
    public void toggleChild(boolean isExpand){
        livingVideoView.toggleChild(isExpand) ;
        // When the children end up hidden after the toggle, the expand handle returns to offset 0.
        if(!livingVideoView.isChildVisible()){
            livingControlLayout.setChildExpandPosition(ILiveFunc.isLandScape(getContext())&&livingVideoView.hasChildVideo(),0);
        }
    }



    /**
     * 接口回调实现方法
     */

    @Override
    public void onWifiConnected() {
        // Subject to resumeVideo's checks: it resumes only if video exists, playback was frozen
        // and mobile data is not blocking.
        resumeVideo();
    }

    @Override
    public void onMobileData() {
       // Pauses only when the prompt was actually shown, that is, on unapproved mobile data with
       // video present.
       if(setMobileDataView())
        pauseVideo();
    }

    @Override
    public void onNetUnavailable() {

    }




    /**
     * Inflates the prompt into the state container; its play button records approval and resumes
     * only while the prompt is in front and the whiteboard hidden.
     */
    private boolean setMobileDataView() {
        boolean isShow=false;
        if (isLivingOnMobileData()) {
            View view= LayoutInflater.from(getContext()).inflate(R.layout.layout_living_use_mbdata,stateContainerLayout,false);
            View button = view.findViewById(R.id.living_play_mbdata);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isStateViewFront()) {
                        isAllowed = true;
                        resumeVideo();
                    }
                }
            });
          setStateView(view);
            isShow=true;
        }
        return isShow;
    }


    private boolean isLivingOnMobileData() {
        return isMobileData() && livingVideoView.hasVideo();
    }

    public boolean isMobileData() {
        // For example, on a mobile connection this is true until the play button sets isAllowed,
        // after which it is false even on mobile.
        return NetWorkChangReceiver.getNetworkState(getContext()) == ConnectivityManager.TYPE_MOBILE && !isAllowed;
    }

    public boolean isFreeze(){
        return isFreeze;
    }




    /**
     * In landscape the press shrinks the player and is consumed; in portrait it returns false so
     * the caller handles it.
     */
    public boolean onBackPressed() {
        boolean handled=false;
        if (ILiveFunc.isLandScape(getContext())) {
            livingControlLayout.changeToSmallScreen();
            handled=true;
        }
        return handled;
    }

    public void pauseVideo() {
        // Pauses the global room manager as well as this view, and switches the controls to their
        // paused state.
        isFreeze=true;
        ILiveRoomManager.getInstance().onPause();
        livingVideoView.onPause();
        livingControlLayout.updateControlState(false);
    }

    public void resumeVideo() {
        // For example, after a mobile-data pause, reaching Wi-Fi gives isFreeze true and
        // isMobileData false, so playback resumes; a second call is a no-op because isFreeze is
        // then false.
        if (livingVideoView.hasVideo() &&!isMobileData()&&isFreeze) {
            isFreeze=false;
            ILiveRoomManager.getInstance().onResume();
            livingVideoView.onResume();
            livingControlLayout.updateControlState(true);
           removeStateView();
        }
    }

    public LivingControlLayout getLivingControlLayout() {
        return livingControlLayout;
    }

    public SplitRenderLivingVideoView getLivingVideoView() {
        return livingVideoView;
    }

    public boolean isStateViewFront() {
        return (stateContainerLayout.getVisibility() == View.VISIBLE)&&(whiteboardView.getVisibility()!=View.VISIBLE);
    }

   /**
    * Returns true when the placeholder was shown because slot 0 has no user, so callers like
    * removeStateView know not to hide the container.
    */
   public boolean setDefaultState(){
        boolean isSet=false;
       if (livingVideoView.getViewIdentifier(0) == null) {
           View view= LayoutInflater.from(getContext()).inflate(R.layout.layout_living_default,stateContainerLayout,false);
           setStateView(view);
           isSet=true;
       }
       return isSet;
    }



    /**
     * 屏幕方向改变
     */
    private void rotateScreenOrientation(int type) {
        // Codes 1, 2 and 11 select landscape, portrait and reverse landscape, and any other value
        // is ignored; the context must be an Activity or the cast fails.
        switch (type) {
            case 1:
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 11:
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }

    }


    /**
     * 横屏时根据传感器方向旋转屏幕
     */
    class LiveOrientation extends OrientationEventListener {

        public LiveOrientation(Context context) {
            // Sensor updates arrive at the UI rate, once enable has been called.
            super(context, SensorManager.SENSOR_DELAY_UI);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device is flat.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // 225–314 degrees select landscape, and 45–134 select reverse landscape. For
            // example, 90 gives reverse landscape and 200 changes nothing. The sensor never
            // selects portrait.
            if (orientation > 224 && orientation < 315) {
                rotateScreenOrientation(1);
            } else if (orientation > 44 && orientation < 135) {
                rotateScreenOrientation(11);
            }

        }
    }

}
