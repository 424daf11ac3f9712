/*
 * Inflates and drives the control bar laid over a live or replay video. Button clicks become calls
 * on the LivingController given to setController, while the host reports link, audio, whiteboard,
 * announcement and mode changes back through public update methods that set a button's selected
 * state or visibility. toggleControls hides and restores the bar, rebuilding visibility from the
 * shared liveMode, mainIdentifier and closed fields. A 30-second CountDownTimer throttles link
 * requests, and scrolls passed to checkScroll drive a brightness or volume indicator. The view
 * must be created with an Activity context, because getActivity casts it.
 */
package net.telvonix.lkticsdk.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ilivesdk.ILiveFunc;

import net.telvonix.lkticsdk.R;
import net.telvonix.lkticsdk.manager.AccountManager;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.superplayer.VideoGestureUtil;
import net.telvonix.lkticsdk.superplayer.playerview.SuperPlayerProgressLayout;
import net.telvonix.lkticsdk.superplayer.playerview.SuperPlayerUtil;
import net.telvonix.lkticsdk.superplayer.playerview.TCUtils;

/**
 * 直播/回放控制栏
*/

public class LivingControlLayout extends FrameLayout implements View.OnClickListener {

    private View backView;
    private TextView titleTv;
    private ImageView logoView;
    private View micView;
    private View cameraView;
    private View reqMicView;
    private View fullView;
    private LivingController controller;
    private View whiteboardSwitcher;
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds left in the link-request cooldown, written by the timer; 0 means a new request
     * may be sent.
     */
    private long left = 0;
    private SuperPlayerProgressLayout mGestureProgressLayout;
    private VideoGestureUtil mVideoGestureUtil;

    /**
     * Taken once from TCUtils.getScreenWidth at construction and used as the exact height in
     * landscape; it is not refreshed on rotation.
     */
    private int hHeight = 0;
    /**
     * Last id given to setMainIdentifier, kept so toggleControls and updateControlState can
     * recompute the audio switch's visibility.
     */
    private String mainIdentifier;
    private View announceContainer;
    private TextView announceTv;

    private View childExpandView;

    /**
     * Last state passed to updateControlState; true until it is first called.
     */
    private boolean liveMode = true;

    /**
     * 控制栏的显隐状态
    * */
    private boolean visible = true;

    /**
     *公告栏是否被关闭
    * */
    private boolean closed;

    public LivingControlLayout(Context context) {
        this(context, null);
    }

    public LivingControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this view itself, so each findViewById below must find its id in that
        // layout or the following setOnClickListener calls throw a NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.layout_video_ctrl_bar, this);

        logoView = (ImageView) findViewById(R.id.live_ctrl_logo);
        titleTv = (TextView) findViewById(R.id.living_title);

        backView = findViewById(R.id.live_ctrl_back);
        backView.setOnClickListener(this);

        cameraView = findViewById(R.id.live_ctrl_camera);
        cameraView.setOnClickListener(this);
        // The camera button starts disabled and hidden; toggleControls shows it again only after
        // enableSwitchCamera(true) has enabled it.
        enableSwitchCamera(false);

        reqMicView = findViewById(R.id.req_mic_btn);

        whiteboardSwitcher = findViewById(R.id.whiteboard_switcher);
        reqMicView.setOnClickListener(this);

        micView = findViewById(R.id.micro_switcher);
        micView.setOnClickListener(this);
        whiteboardSwitcher.setOnClickListener(this);


        fullView = findViewById(R.id.req_fullscreen_btn);
        fullView.setOnClickListener(this);

        childExpandView = findViewById(R.id.child_video_expand);
        childExpandView.setOnClickListener(this);

        announceContainer = findViewById(R.id.living_announce_container);
        announceTv = (TextView) findViewById(R.id.living_announce);
        // Selected so that a marquee ellipsize set on it in the layout can run.
        announceTv.setSelected(true);
        findViewById(R.id.living_announce_close).setOnClickListener(this);

        // Counts down 30 s in 1 s ticks; integer division truncates, so 29600 ms left gives left =
        // 29, and a tick under one second already gives 0.
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                left = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                left = 0;
            }
        };

        hHeight = TCUtils.getScreenWidth(getContext());
        initGesture();
    }

    private void initGesture(){
        mGestureProgressLayout = (SuperPlayerProgressLayout)findViewById(R.id.live_gesture_progress);
        mVideoGestureUtil = new VideoGestureUtil(getContext(), 0);
        mVideoGestureUtil.setVideoGestureListener(new VideoGestureUtil.VideoGestureListener() {
            @Override
            public void onBrightnessGesture(float newBrightness) {
                if (mGestureProgressLayout != null){
                    // Brightness arrives as a fraction; 0.42 becomes progress 42 after the int
                    // cast truncates.
                    mGestureProgressLayout.setProgress((int)(newBrightness * 100));
                    mGestureProgressLayout.setImageResource(R.drawable.brightness_w);
                    mGestureProgressLayout.show();
                }
            }

            @Override
            public void onVolumeGesture(float volumeProgress) {
                if (mGestureProgressLayout != null){
                    // Icon by level: 50 or more is high, above 0 but under 50 is low, 0 or below
                    // is off; for example 30 shows the lower icon.
                    if (volumeProgress >= 50)
                        mGestureProgressLayout.setImageResource(R.drawable.volume_higher_w);
                    else if (volumeProgress > 0)
                        mGestureProgressLayout.setImageResource(R.drawable.volume_lower_w);
                    else
                        mGestureProgressLayout.setImageResource(R.drawable.volume_off_w);
                    mGestureProgressLayout.setProgress((int)volumeProgress);
                    mGestureProgressLayout.show();
                }
            }
        });
    }

    public boolean checkScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A missing event reports the scroll as unhandled; any other scroll is consumed, even when
        // the gesture helpers are absent.
        if (e1 == null || e2 == null)
            return false;
        if (mVideoGestureUtil != null && mGestureProgressLayout != null)
            mVideoGestureUtil.check(mGestureProgressLayout.getHeight(), e1, e2, distanceX, distanceY);
        return true;
    }

    /**
     * Call on touch down so the next scroll is judged fresh for the given half width.
     */
    public boolean checkDown(int halfWidth){
        if (mVideoGestureUtil != null)
            mVideoGestureUtil.reset(halfWidth);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int dstHeight = (int) (width * IMsgConstants.VIDEO_RATIO);
        if (ILiveFunc.isLandScape(getContext())){
            dstHeight = hHeight;
        }
        // The first measure pass is replaced by this one, which keeps the width spec and forces an
        // exact height: width times IMsgConstants.VIDEO_RATIO in portrait, hHeight in landscape.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dstHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the timer here keeps it from writing left after the view is gone and lets a
        // reattached view request a link at once.
        left = 0;
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * 设置副屏展开按钮位置，以及是否可见
     * @param visible     可见性
     * @param margin      距离左边的距离
     */
    public void setChildExpandPosition(boolean visible, int margin) {
        // The cast needs the parent to supply MarginLayoutParams, otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) childExpandView.getLayoutParams();
        layoutParams.leftMargin = margin;
        // A zero margin marks the button selected, and onClick later hands that state to
        // toggleChild.
        childExpandView.setSelected(margin == 0);
        childExpandView.setVisibility(visible ? VISIBLE : View.GONE);
        // A changed margin takes effect only after a new layout pass.
        childExpandView.requestLayout();
    }

    /**
     * 设置控制器
     *
     * @param controller 控制器
     */
    public void setController(LivingController controller) {
        this.controller = controller;
    }

    /**
     * 是否可见
     * @param enable 是否可见
     */
    public void enableSwitchCamera(boolean enable) {
        cameraView.setEnabled(enable);
        cameraView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换控制栏显隐
    * */
    public void toggleControls() {
        // visible still holds the state before this call; it is flipped only at the end.
        if (visible) {
            backView.setVisibility(INVISIBLE);
            reqMicView.setVisibility(INVISIBLE);
            whiteboardSwitcher.setVisibility(INVISIBLE);
            fullView.setVisibility(INVISIBLE);
            titleTv.setVisibility(GONE);
            announceContainer.setVisibility(GONE);
            micView.setVisibility(INVISIBLE);
            SuperPlayerUtil.hideStatusBar(getActivity());
        } else {
            backView.setVisibility(VISIBLE);
            // Link and whiteboard buttons come back only in live mode, as updateControlState sets
            // them.
            reqMicView.setVisibility(liveMode ? VISIBLE : INVISIBLE);
            whiteboardSwitcher.setVisibility(liveMode ? VISIBLE : INVISIBLE);
            fullView.setVisibility(VISIBLE);
            if (liveMode) {
                // Recomputes the audio switch from the stored main id rather than simply showing
                // it.
                setMainIdentifier(mainIdentifier);
            }
            titleTv.setVisibility(ILiveFunc.isLandScape(getContext()) ? VISIBLE : GONE);
            // Reapplying the stored closed flag keeps a dismissed or empty announcement hidden.
            updateAnnounce(closed, announceTv.getText().toString());
            SuperPlayerUtil.showStatusBar(getActivity());
        }

        // Uses the old visible value: showing the bar reveals the camera button only when it is
        // enabled, hiding the bar always hides it.
        if (cameraView.isEnabled()) {
            cameraView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }else {
            cameraView.setVisibility(View.GONE);
        }

        visible = !visible;
    }

    /**
     * 添加水印
     */
    public void addLogo(@DrawableRes int resId) {
        logoView.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Read before any branch toggles it, so each branch acts on the state the user saw when
        // tapping.
        boolean wasSelected = v.isSelected();

        int id = v.getId();
        if (id == R.id.live_ctrl_back) {
            // In landscape, back drops to portrait instead of leaving the activity.
            if (ILiveFunc.isLandScape(getContext())) {
                changeToSmallScreen();
            }
            else {
                getActivity().onBackPressed();
            }
        }
        else if (id==R.id.live_ctrl_share){
            if (controller != null) {
                controller.share();
            }
        }
        else if (id == R.id.live_ctrl_camera) {
            if (controller != null) {
                controller.switchCamera();
            }
        }
        else if (id == R.id.req_mic_btn) {
            // Selected means a link is active; this branch never changes the selection, which only
            // onLinkAccept sets.
            if (wasSelected) {
                stopLink();
            }
            else {
                requestLink();
            }
        }
        else if (id == R.id.whiteboard_switcher) {
            if (controller != null) {
                controller.switchWhiteBoard(!wasSelected);
            }
            v.setSelected(!wasSelected);
        }
        else if (id == R.id.micro_switcher) {
            if (controller != null) {
                // Selected means audio is off (see onAudioEnabled), so passing wasSelected turns a
                // muted stream back on, and the reverse.
                controller.enableAudio(wasSelected);
            }
            v.setSelected(!wasSelected);
        }
        else if (id == R.id.req_fullscreen_btn) {
            // The toggled selection is the new fullscreen state given to the controller;
            // requestOrientation then picks the target from the current orientation, not from this
            // flag.
            v.setSelected(!wasSelected);
            onOrientationChanged(v.isSelected());
            requestOrientation();
        }
        else if (id == R.id.living_announce_close) {
            // The flag persists through toggleControls and requestOrientation, which reapply it,
            // until the host passes closed=false to updateAnnounce.
            closed = true;
            announceContainer.setVisibility(GONE);
        }
        else if (id == R.id.child_video_expand) {
            if (controller != null) {
                // Passes the selection from before the tap.
                controller.toggleChild(wasSelected);
            }
            v.setSelected(!wasSelected);
        }
    }

    /**
     * 停止连麦，课堂互动
    * */
    private void stopLink() {
        // Only the positive button calls controller.stopLink; cancel just dismisses.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.stop_link_hint)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (controller != null) {
                            controller.stopLink();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    /**
     * 请求连麦
    * */
    private void requestLink() {
        // A request goes out only when no cooldown is running; once the started timer has ticked,
        // taps within the 30 s show the time-limit dialog instead.
        if (left == 0) {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
            if (controller != null) {
                controller.requestLink();
            }
        }
        else {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.link_time_limit_hint)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
        }
    }


    /**
     * 课堂互动状态
    * */
    public void onLinkAccept(boolean request){
        // The selection decides whether the next tap stops or requests a link, and clearing the
        // cooldown allows a new request at once.
        reqMicView.setSelected(request);
        left = 0;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 可否切换声音
    * @param isVisible 是否可见
    * */
    public void setAudioVisible(boolean isVisible) {
        micView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 切换当前的主控窗口，如果当前的主控窗口不是自己，那么设置声音开关为可见，否则隐藏
    * */
    public void setMainIdentifier(String id) {
        mainIdentifier = id;
        // The audio switch shows only for a non-empty id other than
        // AccountManager.getCurrentUser(); null, empty or the user's own id hide it.
        setAudioVisible(!TextUtils.isEmpty(id) && !TextUtils.equals(AccountManager.getCurrentUser(), id));
    }

    /**
     * 更新声音开关事件
     * @param enabled 是否开启声音
    * */
    public void onAudioEnabled(boolean enabled){
        micView.setSelected(!enabled);
    }


    /**
     * 启动或禁用白板
    * */
    public void updateWhiteboardState(boolean enable){
        whiteboardSwitcher.setSelected(enable);
    }

    /**
     * 显示标题
    * */
    public void updateTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * 切换公告内容
    * */
    public void updateAnnounce(boolean closed, String content) {
        // The argument overwrites the stored flag, so false reopens a dismissed announcement; the
        // bar shows only when content is non-empty and not closed.
        this.closed = closed;
        announceTv.setText(content);
        announceContainer.setVisibility(TextUtils.isEmpty(content) || closed ? GONE : VISIBLE);
    }

    /**
     * 切换到课堂互动或直播，控制是否可见
    * */
    public void updateControlState(boolean inLive) {
        liveMode = inLive;
        reqMicView.setVisibility(inLive ? VISIBLE : INVISIBLE);
        whiteboardSwitcher.setVisibility(inLive ? VISIBLE : INVISIBLE);
        if (inLive) {
            setMainIdentifier(mainIdentifier);
        }
        else {
            // Outside live mode the audio switch is hidden whatever the main id.
            micView.setVisibility(INVISIBLE);
        }
    }

    public void changeToSmallScreen() {
        titleTv.setVisibility(GONE);
        // Forces portrait and clears the fullscreen selection so the next fullscreen tap asks for
        // landscape again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullView.setSelected(false);
        onOrientationChanged(false);
    }

    private void requestOrientation() {
        // Flips relative to the actual orientation: landscape goes to portrait with the title
        // hidden, portrait goes to landscape with the title shown and the announcement reapplied.
        if (ILiveFunc.isLandScape(getContext())) {
            titleTv.setVisibility(GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            titleTv.setVisibility(VISIBLE);
            updateAnnounce(closed, announceTv.getText().toString());
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void onOrientationChanged(boolean isLandScape) {
        // Only setChildExpandPosition makes the expand button visible again after this.
        childExpandView.setVisibility(GONE);
        if (controller != null) {
            controller.onOrientationChanged(isLandScape);
        }
    }

    private Activity getActivity() {
        return (Activity) getContext();
    }

}
