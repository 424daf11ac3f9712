/*
 * Plays course videos in a SuperPlayerView above a LiveVideoAdapter list. onCreate reads the
 * intent extras, wires the views and adapter, then requests the list; the "live" extra selects
 * back-video mode, which changes both the API action and the response type. Adapter taps and its
 * initial prologue arrive through the OnVideoClickListener methods and lead to playVideo.
 * playVideo resumes from the position PlayerDao saved, and the player's onPlaying callback writes
 * the position back. fromLive must be read before initView passes it to the adapter, and the
 * request goes last because its handlers use the views and adapter.
 */
package net.telvonix.yygk.ui.lesson.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.SimpleSubscription;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.superplayer.SuperPlayerModel;
import net.telvonix.lkticsdk.superplayer.playerview.SuperPlayerView;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.LiveKeepService;
import net.telvonix.yygk.ui.lesson.TicConstants;
import net.telvonix.yygk.util.DialogUtil;
import net.telvonix.yygk.util.StatusBarUtil;
import net.telvonix.yygk.util.Utils;

public class SuperPlayerActivity extends BaseActivity
        implements SuperPlayerView.PlayerViewCallback, LiveVideoAdapter.OnVideoClickListener {

    private TextView videoTitle, sectionTitle;
    private String couseNo, secNo;
    private boolean fromLive;
    protected SuperPlayerView superPlayerView;
    private PlayerDao playerDao;
    private SuperPlayerModel playerModel;
    private LiveVideoAdapter videoAdapter;

    /**
     * Opens the screen in normal course mode, the same as passing false for fromLive.
     */
    public static void jumpSuperPlayer(Context context, String couseNo, String secNo) {
        jumpSuperPlayer(context, couseNo, secNo, false);
    }

    public static void jumpSuperPlayer(Context context, String couseNo, String secNo, boolean fromLive) {
        Intent intent = new Intent(context, SuperPlayerActivity.class);
        // These extra keys must match the ones read in initIntent.
        intent.putExtra("couseno", couseNo);
        intent.putExtra("secno", secNo);
        intent.putExtra("live", fromLive);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initStatusBar();
        initIntent();
        initView();
        getVideoLive();
    }

    private void initStatusBar() {
        StatusBarUtil.makeTranslucentStatusBar(findViewById(R.id.layout_top));
    }

    private void initIntent() {
        couseNo = getIntent().getStringExtra("couseno");
        secNo = getIntent().getStringExtra("secno");
        fromLive = getIntent().getBooleanExtra("live", false);
        playerDao = new PlayerDao(this);
    }

    private void initView() {
        superPlayerView = findViewById(R.id.super_vod_playerView);
        superPlayerView.setPlayerViewCallback(this);
        videoTitle = findViewById(R.id.video_title);
        sectionTitle = findViewById(R.id.video_sections);
        videoAdapter = new LiveVideoAdapter(this, this);
        videoAdapter.setBackVideo(fromLive);
        RecyclerView recyclerView = findViewById(R.id.live_video_play_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        superPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        superPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveKeepService.stopKeep(this);
        superPlayerView.resetPlayer();
    }

    /**
     * 开始播放视频
     */
    protected void playVideo(SuperPlayerModel superPlayerModel) {
        // A null model is ignored. The keep service started here is stopped in onDestroy. Storing
        // playerModel tells onPlaying which fileId to save, and the shift time is read before
        // playback so an unfinished video resumes where it stopped, or starts at 0.
        if (superPlayerModel != null) {
            LiveKeepService.runKeep(this, secNo, "", "");
            float shifttime = playerDao.getTimeShift(Utils.getUserId(), superPlayerModel.fileId);
            playerModel = superPlayerModel;
            superPlayerModel.appid = TicConstants.PLAYER_APP_ID; // placeholder app id
            superPlayerView.setShiftTime(shifttime);
            superPlayerView.playWithMode(superPlayerModel);
        }
    }

    //视屏播放界面回调接口
    @Override
    public void hideViews() {
        // Applies the translucent status bar again each time the player hides its views.
        initStatusBar();
    }

    @Override
    public void showViews() {
    }

    //视屏播放界面回调接口
    @Override
    public void onQuit(int playMode) {
        superPlayerView.resetPlayer();
        finish();
    }

    @Override
    public void onPlaying(boolean finish, float current) {
        // Progress is saved only for a model with a non-empty fileId. If finish is true at 600,
        // state 1 is stored, so getTimeShift later returns 0 and the video restarts; if finish is
        // false at 120, state 0 is stored with 120 as the resume point.
        if (playerModel != null && !TextUtils.isEmpty(playerModel.fileId)) {
            PlayerTableBean tableBean = new PlayerTableBean();
            tableBean.setUserid(Utils.getUserId());
            tableBean.setFileid(playerModel.fileId);
            tableBean.setState(finish ? 1 : 0);
            tableBean.setTimeshift(current);
            playerDao.insertOrUpdate(tableBean);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back handling is left to the player view; this
        // screen finishes itself in onQuit.
        superPlayerView.onBackPressed();
    }

    @Override
    public void onVideoPlaying(SuperPlayerModel playerModel) {
        playVideo(playerModel);
    }

    @Override
    public void onNoVideo() {
        DialogUtil.showInfoDialogWithNoEvent(this, "即将推出，敬请期待", "");
    }

    @Override
    public void onAuthRequest() {
        DialogUtil.showSureInfoDialog(this, "请先购买相关课程", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * 获取视频列表
     */
    private void getVideoLive() {
        // Back-video mode calls the "getBackVideo" action and parses a VodVideoInfo; otherwise it
        // calls "getVideoPlay" and parses a VideoLiveInfo. Both branches show a request-failed
        // toast on error.
        SimpleSubscription subscription = ApiProxy.newProxyInstance(LiveApi.class).videoLive(Utils.getUserId(), Utils.getOrgNo(),
                fromLive ? "getBackVideo" : "getVideoPlay", couseNo, secNo);
        if (fromLive) {
            subscription.convert(VodVideoInfo.class).subscribe(new SimpleSubscriber<VodVideoInfo>() {
                @Override
                public void onNext(VodVideoInfo vodVideoInfo) {
                    super.onNext(vodVideoInfo);
                    parseLiveVideo(vodVideoInfo);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    toast(R.string.request_failed);
                }
            });
        } else {
            subscription.convert(VideoLiveInfo.class).subscribe(new SimpleSubscriber<VideoLiveInfo>() {
                @Override
                public void onNext(VideoLiveInfo videoLiveInfo) {
                    super.onNext(videoLiveInfo);
                    parseVodVideos(videoLiveInfo);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    toast(R.string.request_failed);
                }
            });
        }
    }

    /**
     * The back-video response is a flat list. It is wrapped in a single chapter here so the
     * adapter handles both modes the same way. An empty list throws at get(0); the error is
     * printed and a request failure is shown, leaving the titles and list unset.
     */
    private void parseLiveVideo(VodVideoInfo vodVideoInfo) {
        try {
            VideoLiveInfo videoLiveInfo = new VideoLiveInfo();
            videoLiveInfo.setAuth(vodVideoInfo.getAuth());
            VideoLiveInfo.VideoChapter chapter = new VideoLiveInfo.VideoChapter();
            chapter.setChilds(vodVideoInfo.getItems());
            videoLiveInfo.setItems(new ArrayList<>(Arrays.asList(chapter)));
            videoTitle.setText(vodVideoInfo.getItems().get(0).getSecnam());
            sectionTitle.setText(getString(R.string.section_total_length, vodVideoInfo.getItems().size()));
            videoAdapter.setVideoInfo(secNo, videoLiveInfo);
        } catch (Exception e) {
            e.printStackTrace();
            toast(R.string.request_failed);
        }
    }

    private void parseVodVideos(VideoLiveInfo videoLiveInfo) {
        try {
            // If sta is not "SUCCESS", the failure toast is shown and the titles and list stay
            // unset; an exception here is only printed, with no toast, unlike parseLiveVideo.
            if (videoLiveInfo.isSuccess()) {
                videoTitle.setText(videoLiveInfo.getCoursename());
                sectionTitle.setText(getString(R.string.lesson_total_length, videoLiveInfo.getTotal()));
                videoAdapter.setVideoInfo(secNo, videoLiveInfo);
            } else {
                toast(R.string.request_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
