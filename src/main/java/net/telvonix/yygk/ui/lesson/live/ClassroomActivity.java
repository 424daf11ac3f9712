/*
 * Runs a live classroom screen. joinClass starts it with two intent extras. initEvent registers
 * the activity with the ClassroomManager singleton for live and IM events, then asks an
 * LKLiveHelper to join the room by secNo. The helper's callbacks (onJoining, initSuccess,
 * joinSuccess, joinError, noRoom) fill liveRoomInfo, and most later handlers check that it is
 * non-null before acting. putUserViewInPosition and resetOrder keep the video slots in order by
 * moving identifiers between render views. Messages, member changes and private-chat events are
 * passed to each attached fragment that implements IClassroomMessageListener or IPvChatListener,
 * and talkId records which private conversation is open so unread counts can be kept.
 */
package net.telvonix.yygk.ui.lesson.live;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.activity.TicSdkBaseActivity;
import net.telvonix.lkticsdk.manager.ClassroomManager;
import net.telvonix.lkticsdk.manager.LKTicSdkManager;
import net.telvonix.lkticsdk.model.ChatMsgInfo;
import net.telvonix.lkticsdk.model.GroupMemberInfo;
import net.telvonix.lkticsdk.model.IMsgConstants;
import net.telvonix.lkticsdk.observer.IClassroomEventListener;
import net.telvonix.lkticsdk.observer.IClassroomMessageListener;
import net.telvonix.lkticsdk.observer.ILivingVideoListener;
import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.lkticsdk.superplayer.playerview.TCUtils;
import net.telvonix.lkticsdk.views.ILiveRootChildView;
import net.telvonix.lkticsdk.views.LivingControlLayout;
import net.telvonix.lkticsdk.views.SplitRenderLivingVideoView;
import net.telvonix.lkticsdk.views.SuperLivingVideoView;
import net.telvonix.lkticsdk.widgets.KeyBoardHelper;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.lesson.LiveKeepService;
import net.telvonix.yygk.ui.lesson.live.ask.AskFragment;
import net.telvonix.yygk.ui.lesson.live.im.DiscussionFragment;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.IPvChatListener;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PrivateChatBaseFragment;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PrivateChatFragment;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PrivateChatListFragment;
import net.telvonix.yygk.ui.lesson.live.im.pvchat.PvChatListBean;
import net.telvonix.yygk.ui.lesson.live.member.MemberFragment;
import net.telvonix.yygk.ui.lesson.player.SuperPlayerActivity;
import net.telvonix.yygk.ui.view.viewpager.CommonPagerStateAdapter;
import net.telvonix.yygk.ui.view.viewpager.CustomTabView;
import net.telvonix.yygk.util.StatusBarUtil;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 课堂页面
 */
public class ClassroomActivity extends TicSdkBaseActivity implements IClassroomEventListener, ILivingVideoListener,
        LKLiveListener, IPvChatListener {

    /**
     * Log tag; only resetOrder logs with it.
     */
    private static final String TAG = "ClassroomActivity";

    private CustomTabView tabView;
    /**
     * Identifier of the user meant for video slot 0. initSuccess sets it from getDsusrId, the
     * member fetch in joinSuccess sets it from voUsrid, and bringUserToFront sets it directly;
     * resetOrder places slots around it.
     */
    private String vodUsr;
    /**
     * Created by updateState when the lesson has not started yet. It is cancelled when the first
     * video arrives and again in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private LKLiveHelper lkLiveHelper;
    /**
     * Null until the helper reports the room. Back handling, link requests, message delivery and
     * the member dialog all check it before acting.
     */
    private LiveRoomInfo liveRoomInfo;
    private SuperLivingVideoView superLivingVideoView;
    private SplitRenderLivingVideoView renderLivingVideoView;
    private LivingControlLayout livingControlLayout;
    /**
     * Makes notifyAnnounce run only once, the first time the member with getDsusrId is found after
     * a member change.
     */
    private boolean isAnnounceInit;
    /**
     * Set on the first joinSuccess so the local entry message is posted once, even if a reload
     * joins again. requestLink also requires it.
     */
    private boolean isJoin;
    /**
     * Stays empty until initEvent reads the intent extra; the link-status calls and join retries
     * reuse it.
     */
    private String secNo = "";

    public static final int LIVE_ORDER = 100;

    /**
     * Intent extras: secNo is the room key passed to joinLive, and zbtyp picks the logo in
     * initView.
     */
    public static void joinClass(Context context, String secNo, String zbtyp) {
        Intent intent = new Intent(context, ClassroomActivity.class);
        intent.putExtra("secNo", secNo);
        intent.putExtra("zbtyp", zbtyp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initEvent runs last because the
        // join callbacks draw into superLivingVideoView.
        setContentView(R.layout.activity_classroom);
        StatusBarUtil.makeTranslucentStatusBar(findViewById(R.id.video_ctrl_container));
        initView();
        initEvent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event asks a visible private-chat fragment to close its keyboard. The
        // event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击其它地方关闭键盘
            hideKeyboard(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void initView() {
        superLivingVideoView = (SuperLivingVideoView) findViewById(R.id.super_living_video_view);
        superLivingVideoView.setLivingVideoListener(this);
        renderLivingVideoView = superLivingVideoView.getLivingVideoView();
        livingControlLayout = superLivingVideoView.getLivingControlLayout();
        tabView = (CustomTabView) findViewById(R.id.classroom_tabview);

        // equalsIgnoreCase is called on the literal, so a missing extra (null) falls back to the
        // default logo instead of throwing.
        String zbtyp = getIntent().getStringExtra("zbtyp");
        int res = R.drawable.ic_live_logo_default;
        if ("H".equalsIgnoreCase(zbtyp))
            res = R.drawable.ic_live_logo_meeting;
        livingControlLayout.addLogo(res);
    }

    private ClipboardManager clipboardManager;

    protected void initEvent() {
        // The clipboard is kept here for the copy popup in showCopyView.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Unread counts are cleared before the listeners are registered, so counts left from a
        // previous room do not carry into this one.
        ClassroomManager.getInstance().clearUnread();
        ClassroomManager.getInstance().addLiveEventListener(this);
        ClassroomManager.getInstance().addClassroomImListener(this);
        Intent intent = getIntent();
        secNo = intent.getStringExtra("secNo");
        // The helper gets this activity as its listener, so joinLive reports back through
        // onJoining, initSuccess, joinSuccess, joinError or noRoom.
        lkLiveHelper = new LKLiveHelper(this);
        lkLiveHelper.joinLive(secNo);
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in order: first the video view, then a visible keyboard, then
        // an open private chat. Only after that does the activity leave.
        if (superLivingVideoView.onBackPressed()) {
            return;
        }
        if (hideKeyboard(null)) {
            return;
        }
        // When talkId is null, closePvChat targets the chat-list fragment rather than a single
        // conversation, so repeated presses close the inner view first and then the list.
        if (closePvChat(talkId)) {
            return;
        }
        // Without room info there is nothing to confirm, so the activity goes offline straight
        // away.
        if (liveRoomInfo != null) {
            showQuitDialog();
        } else {
            forceOffline();
        }
    }

    private void showQuitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_quit_classroom, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.IOSStyleDlg);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.quit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                forceOffline();
            }
        });
        dialogView.findViewById(R.id.quit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        // The width is applied after show(), once the dialog window exists. The height wraps the
        // custom layout.
        dialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.quit_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void forceOffline() {
        super.forceOffline();
        // The helper quit is issued first. finish() runs only inside the SDK quitRoom callback,
        // whether or not that call succeeded.
        lkLiveHelper.quitRoom(liveRoomInfo);
        ClassroomManager.getInstance().quitRoom(new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (superLivingVideoView != null)
            superLivingVideoView.pauseVideo();
        // The SDK manager is released during onPause when the activity is finishing, before
        // onDestroy runs.
        if (isFinishing()) {
            LKTicSdkManager.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Video resumes only once room info is known, which avoids starting playback before the
        // join completes.
        if (liveRoomInfo != null && superLivingVideoView != null)
            superLivingVideoView.resumeVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keep-alive service that joinSuccess started, then unregisters both listeners,
        // matching the registrations in initEvent.
        LiveKeepService.stopKeep(this);
        ClassroomManager.getInstance().deleteLiveEventListener(this);
        ClassroomManager.getInstance().deleteClassroomImListener(this);
        ClassroomManager.getInstance().clearUnread();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mToast != null)
            mToast.cancel();
    }

    @Override
    public void onLiveVideoDisconnect(int errCode, String errMsg) {
        // Shows the SDK's disconnect text as a toast; errCode is not inspected.
        toast(errMsg);
    }

    @Override
    public void onClassroomDestroy() {
        // Only the positive button calls forceOffline. The dialog stays cancelable, so dismissing
        // it leaves the user in the room.
        new AlertDialog.Builder(this).setMessage(R.string.classroom_destroyed).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        forceOffline();
                    }
                }).create().show();
    }

    @Override
    public void onInvitedLink(String user) {
        // The inviting user is not used; showLinkRequestDialog does nothing until room info
        // exists.
        ClassroomActivity.this.showLinkRequestDialog();
    }

    @Override
    public void onLinkRefused() {
        new AlertDialog.Builder(this).setMessage(R.string.link_refused).
                setPositiveButton(android.R.string.ok, null).create().show();
    }

    @Override
    public void onLinkAccepted() {
        acceptLink();
    }

    private void acceptLink() {
        // The view switches to link mode first. The status "02" is then sent through a fresh
        // LKLiveHelper, and the camera switch button is enabled only if the SDK accept succeeds.
        superLivingVideoView.onLinkAccept(true);
        new LKLiveHelper().switchLink(secNo, "02");
        ClassroomManager.getInstance().acceptLink(new LKTicSdkCallback() {
            @Override
            public void done(boolean success, String result) {
                if (success) {
                    ToastUtil.toast(getString(R.string.link_accepted_hint), Gravity.CENTER);
                    livingControlLayout.enableSwitchCamera(true);
                }
            }
        });
    }

    @Override
    public void onLinkKicked() {
        // The link is torn down before the kick notice appears, so the camera is already closed
        // when the user reads it.
        stopLink();
        new AlertDialog.Builder(this).setMessage(R.string.link_kicked).
                setPositiveButton(android.R.string.ok, null).create().show();
    }

    @Override
    public void onMicroSwitch(String sta) {
        // The status string goes to the backend unchanged, and the microphone is enabled only when
        // it equals "02".
        new LKLiveHelper().switchLink(secNo, sta);
        ClassroomManager.getInstance().enableMicro("02".equals(sta));
    }

    @Override
    public void onWhiteboardSwitch(boolean open) {
        superLivingVideoView.switchWhiteBoard(open);
    }

    @Override
    public void bringUserToFront(String dstUser) {
        // Stored so that a later resetOrder keeps this user in slot 0 rather than going back to
        // the earlier user.
        vodUsr = dstUser;
        putUserViewInPosition(vodUsr, 0);
        superLivingVideoView.removeStateView();
    }

    @Override
    public void onKickedOut() {
        // Not cancelable, so the only way out is the button that goes offline.
        new AlertDialog.Builder(this).setMessage(R.string.hint_kicked_out).setCancelable(false).
                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forceOffline();
                    }
                }).create().show();
    }

    @Override
    public void allSilent(boolean silent) {
        // The flag travels as the text "true" or "false" in a SYSTEM_SILENT message. It is
        // delivered straight to the fragments, bypassing the null check and type switch in
        // onMessageReceived.
        ChatMsgInfo msgInfo = new ChatMsgInfo("", String.valueOf(silent), IMsgConstants.SYSTEM_SILENT);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof IClassroomMessageListener) {
                ((IClassroomMessageListener) fragment).onMessageReceived(msgInfo);
            }
        }
    }

    private void showLinkRequestDialog() {
        if (liveRoomInfo != null) {
            new AlertDialog.Builder(this).setMessage(R.string.link_request).
                    setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            onLinkAccepted();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The refusal is sent with the room key and getDsusrId; no callback is
                            // supplied.
                            ClassroomManager.getInstance().refuseLink(secNo, liveRoomInfo.getDsusrId(), null);
                        }
                    }).create().show();
        }
    }

    @Override
    public void share() {

    }

    @Override
    public void switchCamera() {
        ClassroomManager.getInstance().switchCamera();
    }

    @Override
    public void requestLink() {
        // A link is requested only after a successful join. findEmptyIndex returning -1 means
        // every video frame is taken, and the user is told so.
        if (liveRoomInfo != null && isJoin) {
            if (renderLivingVideoView.findEmptyIndex() == -1) {//no empty video frame
                new AlertDialog.Builder(this).setMessage(R.string.hint_link_full)
                        .setPositiveButton(android.R.string.ok, null)
                        .create().show();
            } else {//has empty video frame
                new AlertDialog.Builder(this).setMessage(R.string.hint_request_link).
                        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request goes out only after the user confirms, and the SDK
                                // result decides which toast appears.
                                ClassroomManager.getInstance().requestLink(new LKTicSdkCallback() {
                                    @Override
                                    public void done(boolean success, String result) {
                                        if (success)
                                            toast(getString(R.string.hint_request_link_success));
                                        else
                                            toast(getString(R.string.hint_msg_send_fail));
                                    }
                                });
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling resets the link state in the video view.
                        superLivingVideoView.onLinkAccept(false);
                    }
                }).create().show();
            }
        }
    }

    @Override
    public void stopLink() {
        if (liveRoomInfo != null) {
            // Reports status "01" to the backend. The camera switch button is disabled in the
            // close callback whatever the result.
            superLivingVideoView.onLinkAccept(false);
            new LKLiveHelper().switchLink(secNo, "01");
            ClassroomManager.getInstance().closeSelfCamera(new LKTicSdkCallback() {
                @Override
                public void done(boolean success, String result) {
                    livingControlLayout.enableSwitchCamera(false);
                }
            });
        }
    }

    @Override
    public void switchWhiteBoard(boolean visible) {

    }

    @Override
    public void enableAudio(boolean enabled) {

    }

    @Override
    public void onVideoReceived(String identifier, int position) {
        // The first incoming stream ends the not-started countdown. The slots are rebuilt from
        // vodUsr rather than from the identifier and position passed in, and the loading or state
        // view is removed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        resetOrder(vodUsr);
        superLivingVideoView.removeStateView();
    }

    /**
     * Moves the user into slot targetPos by swapping identifiers between views. If slot 0 holds A
     * and B sits in slot 2, calling with (B, 0) renders B in slot 0 and A in slot 2. If slot 0 is
     * empty, B moves and slot 2 is emptied.
     */
    private void putUserViewInPosition(String identifier, int targetPos) {
        ILiveRootChildView userRootView = renderLivingVideoView.findUserViewById(identifier);
        ILiveRootChildView targetRootView = renderLivingVideoView.findUserViewByIndex(targetPos);
        // When no view exists at targetPos, nothing changes and checkVideo is not called.
        if (targetRootView != null) {
            String targetId = targetRootView.getIdentifier();
            int targetType = targetRootView.getVideoSrcType();
            if (userRootView == null) {
                // For a user with no view yet, only slot 0 is cleared: its occupant moves to the
                // first empty slot. The user is not rendered here.
                if (!TextUtils.isEmpty(targetId) && targetPos == 0) {
                    int emptyPos = renderLivingVideoView.findEmptyIndex();
                    ILiveRootChildView emptyRootView = renderLivingVideoView.findUserViewByIndex(emptyPos);
                    // When no empty slot produces a view, the occupant stays where it is.
                    if (emptyRootView != null) {
                        emptyRootView.render(targetId, targetType);
                        targetRootView.emptyIdentifier();
                    }
                }
            } else if (!TextUtils.equals(identifier, targetId)) {
                int userType = userRootView.getVideoSrcType();
                if (TextUtils.isEmpty(targetId)) {
                    targetRootView.render(identifier, userType);
                    userRootView.emptyIdentifier();
                } else {
                    targetRootView.render(identifier, userType);
                    userRootView.render(targetId, targetType);
                }
            }
            // checkVideo runs after any attempt where the target slot exists, even if nothing was
            // moved.
            superLivingVideoView.checkVideo();
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandScape) {
        // The soft keyboard is hidden when the device turns to landscape; portrait leaves it
        // alone.
        if (isLandScape) {
            KeyBoardHelper.hideSoftInputView(this);
        }
    }

    @Override
    public void toggleChild(boolean shrink) {

    }

    /**
     * The branch tests the vodUsr field, but the else branch places the parameter. When vodUsr is
     * getDsusrId, that user, getZcusrId and getFyusrId take slots 0, 1 and 2. Otherwise voUsrid
     * leads and the same three shift to slots 1, 2 and 3. This needs liveRoomInfo to be non-null.
     */
    private void resetOrder(String voUsrid) {
        Log.i(TAG, "resetOrder: " + voUsrid);
        if (TextUtils.equals(vodUsr, liveRoomInfo.getDsusrId())) {
            putUserViewInPosition(liveRoomInfo.getDsusrId(), 0);
            putUserViewInPosition(liveRoomInfo.getZcusrId(), 1);
            putUserViewInPosition(liveRoomInfo.getFyusrId(), 2);
        } else {
            putUserViewInPosition(voUsrid, 0);
            putUserViewInPosition(liveRoomInfo.getDsusrId(), 1);
            putUserViewInPosition(liveRoomInfo.getZcusrId(), 2);
            putUserViewInPosition(liveRoomInfo.getFyusrId(), 3);
        }
    }

    @Override
    public void onJoining() {
        // The view is inflated against superLivingVideoView without attaching, so its layout
        // params fit that parent. It is then installed as the state view until video arrives or a
        // state change replaces it.
        final View stateView = getLayoutInflater().inflate(R.layout.layout_living_loading, superLivingVideoView, false);
        final ImageView loadingImg = stateView.findViewById(R.id.living_loading_indicator);
        Glide.with(this).load(R.drawable.ic_living_loading).asGif().dontAnimate().into(loadingImg);
        superLivingVideoView.setStateView(stateView);
    }

    @Override
    public void initSuccess(LiveRoomInfo liveRoomInfo) {
        // The room info must be assigned before updateTabView and updateState, which both read it.
        // vodUsr defaults to getDsusrId until the member fetch gives a different user.
        this.liveRoomInfo = liveRoomInfo;
        vodUsr = liveRoomInfo.getDsusrId();
        superLivingVideoView.updateTitle(liveRoomInfo.getSecNam());
        updateTabView();
        updateState();
    }

    private void updateTabView() {
        CommonPagerStateAdapter adapter = new CommonPagerStateAdapter(getSupportFragmentManager());
        String[] titles = getResources().getStringArray(R.array.classroom_tabs);
        List<Fragment> fragmentList = new ArrayList<>();
        // The tab order (discussion, ask, member) must match the titles array, because
        // onAskChanged writes tab 1 and onMemberSorted writes tab 2.
        fragmentList.add(LiveBaseFragment.newInstance(new DiscussionFragment(), liveRoomInfo));
        fragmentList.add(LiveBaseFragment.newInstance(new AskFragment(), liveRoomInfo));
        fragmentList.add(LiveBaseFragment.newInstance(new MemberFragment(), liveRoomInfo));
        adapter.update(fragmentList);
        tabView.setViews(new ArrayList<>(Arrays.asList(titles)), adapter);
    }

    @Override
    public void joinError(String error) {
        final View errorView = getLayoutInflater().inflate(R.layout.layout_living_error, superLivingVideoView, false);
        final TextView errorMsg = errorView.findViewById(R.id.living_error_msg);
        final TextView reloadView = errorView.findViewById(R.id.living_reload);
        errorMsg.setText(error);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button calls joinLive again with the same room key. isJoin prevents a
                // second entry message when that retry succeeds.
                lkLiveHelper.joinLive(secNo);
            }
        });
        superLivingVideoView.setStateView(errorView);
    }

    @Override
    public void noRoom(LiveRoomInfo roomInfo) {
        // Only stores the info. With it non-null, back now opens the quit dialog instead of
        // leaving at once.
        liveRoomInfo = roomInfo;
    }

    @Override
    public void joinSuccess(final LiveRoomInfo roomInfo) {
        if (!isJoin) {
            // The local entry message is posted once per activity and goes through
            // onMessageReceived, which drops it while liveRoomInfo is still null.
            String msg = Utils.getUserName().concat("进入房间");
            onMessageReceived(new ChatMsgInfo(Utils.getUserName(), msg));
            isJoin = true;
        }
        this.liveRoomInfo = roomInfo;
        superLivingVideoView.initLivingView();
        lkLiveHelper.getRoomMembers(roomInfo, new SimpleSubscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject json) {
                try {
                    // "data" carries voUsrid and alljySta, while "list" sits at the top level and
                    // is parsed by fastjson into member objects. Any exception, such as a missing
                    // "data" object, is printed, and the remaining steps are skipped.
                    JSONObject data = json.optJSONObject("data");
                    String usrid = data.optString("voUsrid");
                    List<GroupMemberInfo> list = JSON.parseArray(json.optString("list"), GroupMemberInfo.class);
                    ClassroomManager.getInstance().setMemberInfoList(list);
                    vodUsr = usrid;
                    // The member list is stored before the user from voUsrid is moved to slot 0,
                    // and the join message is sent after that.
                    putUserViewInPosition(vodUsr, 0);
                    ClassroomManager.getInstance().sendJoinMsg();
                    // 同步全员禁音的状态
                    String alljySta = data.optString("alljySta");
                    // Only "01" counts as silent; any other value, including an empty string, is
                    // passed as false.
                    allSilent("01".equals(alljySta));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts the keep-alive service with the room key, room id and getDsusrId. onDestroy stops
        // it.
        LiveKeepService.runKeep(this, secNo, String.valueOf(roomInfo.getRoomId()), roomInfo.getDsusrId());
    }

    private void updateState() {
        String state = liveRoomInfo.getZbkcSta();
        View root = null;
        if ("00".equals(state)) {//未开始
            root = getLayoutInflater().inflate(R.layout.layout_living_unstart, superLivingVideoView, false);
            final TextView textView = root.findViewById(R.id.living_state_text);
            try {
                // The countdown length is start time minus now. For a start 90 s away it is 90000
                // ms; at the first tick 89xxx ms remain, and integer division shows 89 s. A start
                // time already past gives a non-positive length, and CountDownTimer then calls
                // onFinish straight away.
                long countDownMs = DateUtil.parseDate(liveRoomInfo.getStartDtm()).getTime() - System.currentTimeMillis();
                countDownTimer = new CountDownTimer(countDownMs, 1000) {
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished / 1000;
                        textView.setText(getString(R.string.live_count_down_timer, TCUtils.formattedTime(true, time)));
                    }

                    public void onFinish() {
                        textView.setText(R.string.live_not_begin);
                    }
                };
                countDownTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
                textView.setText(R.string.live_not_begin);
            }
        } else if ("01".equals(state)) {//直播中
            // The live state uses the default view and has no custom state view.
            superLivingVideoView.setDefaultState();
        } else if ("02".equals(state)) {//已结束
            root = getLayoutInflater().inflate(R.layout.layout_living_finished, superLivingVideoView, false);
            root.findViewById(R.id.living_state_finish_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The finished view opens playback for the course and section from room info.
                    SuperPlayerActivity.jumpSuperPlayer(v.getContext(), liveRoomInfo.getCourseNo(),
                            liveRoomInfo.getSecNo(), true);
                }
            });
        }
        // An unknown state leaves the current state view as it is.
        if (root != null)
            superLivingVideoView.setStateView(root);
    }

    @Override
    public void onMessageReceived(ChatMsgInfo msgInfo) {
        // All messages are dropped until room info exists.
        if (liveRoomInfo == null)
            return;
        switch (msgInfo.getType()) {
            case IMsgConstants.C2C_TEXT://私聊消息，弹出可点击的toast跳转到私聊页面
                // A private message is handled here and then falls through, via break, to the
                // broadcast below, so fragments receive it as well.
                handlePvChatMsg(msgInfo);
                break;
            case IMsgConstants.PLATFORM_ANNOUNCE:
                // A platform announcement updates only the control layout and is not passed to the
                // fragments.
                livingControlLayout.updateAnnounce(false, msgInfo.getMessage());
                return;
            case IMsgConstants.TO_BUY:
            case IMsgConstants.LESSON_START:
                // These two types are swallowed.
                return;
            default:
                break;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof IClassroomMessageListener) {
                ((IClassroomMessageListener) fragment).onMessageReceived(msgInfo);
            }
        }
    }

    @Override
    public synchronized void onMemberChanged(final List<GroupMemberInfo> memberList) {
        // The work is posted to the UI thread because it touches views and fragments; synchronized
        // guards only the posting.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAnnounceInit) {
                    // The announcements are built once, from the member whose id is getDsusrId, as
                    // soon as that member is known.
                    GroupMemberInfo memberInfo = ClassroomManager.getInstance().getMember(liveRoomInfo.getDsusrId());
                    if (memberInfo != null) {
                        isAnnounceInit = true;
                        notifyAnnounce(memberInfo);
                    }
                }
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment instanceof IClassroomMessageListener) {
                        ((IClassroomMessageListener) fragment).onMemberChanged(memberList);
                    }
                }
            }
        });
    }

    @Override
    public void onMemberSorted(int memberCount) {
        // With 0 the zero-count title is used; with 12 the formatted title gets 12. Index 2 is the
        // member tab set up in updateTabView.
        String title = getString(R.string.live_member_count_zero);
        if (memberCount > 0)
            title = getString(R.string.live_member_count, memberCount);
        tabView.getNavigatorAdapter().setTitle(2, title);
    }

    private void notifyAnnounce(GroupMemberInfo memberInfo) {
        // An empty announcement falls back to a default built from getLxnamSht, getSecNam and
        // getStartDtm.
        String gg = TextUtils.isEmpty(memberInfo.getGgDesc()) ? getString(R.string.live_room_default_announce,
                liveRoomInfo.getLxnamSht(), liveRoomInfo.getSecNam(), liveRoomInfo.getStartDtm()) :
                memberInfo.getGgDesc();
        ChatMsgInfo announce = new ChatMsgInfo("", gg, IMsgConstants.CLASS_ANNOUNCE);
        onMessageReceived(announce);
        // The second message takes the PLATFORM_ANNOUNCE branch of onMessageReceived, so it
        // updates the control layout instead of the fragments.
        ChatMsgInfo dm = new ChatMsgInfo("", memberInfo.getDmDesc(), IMsgConstants.PLATFORM_ANNOUNCE);
        onMessageReceived(dm);
    }

    @Override
    public void onAskChanged(int count) {
        // Same rule as the member title, written to index 2 of the tabs (the ask tab, at 1).
        String title = getString(R.string.live_ask_count_zero);
        if (count > 0)
            title = getString(R.string.live_ask_count, count);
        tabView.getNavigatorAdapter().setTitle(1, title);
    }

    @Override
    public void showMemberInfo(final String identify) {
        if (liveRoomInfo != null) {
            final GroupMemberInfo memberInfo = ClassroomManager.getInstance().getMember(identify);
            // Nothing is shown for unknown members or for the current user.
            if (memberInfo == null || memberInfo.getUsr().equals(Utils.getUserId()))
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.IOSStyleDlg);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_im_user_dialog, null);
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            ImageView avatar = dialogView.findViewById(R.id.im_user_dialog_avatar);
            TextView name = dialogView.findViewById(R.id.im_user_dialog_nickname);
            TextView address = dialogView.findViewById(R.id.im_user_dialog_location);
            TextView org = dialogView.findViewById(R.id.im_user_dialog_org);
            LKLiveHelper.displayUserAvatar(memberInfo.getUsr(), avatar);
            name.setText(memberInfo.getUsrNam());
            // An empty location or organisation is shown as the placeholder value.
            address.setText(TextUtils.isEmpty(memberInfo.getLocation()) ? getString(R.string.value_undefined) : memberInfo.getLocation());
            org.setText(TextUtils.isEmpty(memberInfo.getJsSht()) ? getString(R.string.value_undefined) : memberInfo.getJsSht());
            dialogView.findViewById(R.id.im_user_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.im_user_dialog_chat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getNcNam is passed as the chat name, and getSecNo fills the courseNo
                    // argument.
                    startPvChat(memberInfo.getNcNam(), String.valueOf(liveRoomInfo.getRoomId()),
                            liveRoomInfo.getSecNo(), memberInfo.getUsr());
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.getWindow().setLayout(getResources().
                    getDimensionPixelSize(R.dimen.member_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onToastMsgClick(String userid) {
        // talkId is recorded before the fragments are told, so a later message from this user is
        // treated as read.
        talkId = userid;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof IPvChatListener) {
                ((IPvChatListener) fragment).onToastMsgClick(talkId);
            }
        }
    }

    @Override
    public void startPvChat(String name, String roomId, String courseNo, String userid) {
        Fragment fragment = PrivateChatBaseFragment.newInstance(name, roomId, courseNo, userid);
        String sign;
        // An empty userid opens the chat list; otherwise a single conversation opens. Each kind
        // has its own tag.
        if (TextUtils.isEmpty(userid))
            sign = PrivateChatListFragment.class.getSimpleName();
        else
            sign = PrivateChatFragment.class.getSimpleName();
        FragmentManager pvManager = getSupportFragmentManager();
        FragmentTransaction pvTransaction = pvManager.beginTransaction();
        Fragment frag = pvManager.findFragmentByTag(sign);
        // Any fragment with the same tag is removed first, so at most one of each kind is in the
        // container.
        if (frag != null)
            pvTransaction.remove(frag);
        pvTransaction.add(R.id.classroom_private_chat_container, fragment, sign);
        pvTransaction.commit();
        talkId = userid;
        // Opening a conversation zeroes that user's unread count and sends the new total out.
        if (!TextUtils.isEmpty(userid)) {
            ClassroomManager.getInstance().setUnread(userid, 0);
            notifyUnreadChanged();
        }
    }

    /**
     * Identifier of the open single conversation, or null. handlePvChatMsg uses it to decide
     * whether an incoming message counts as unread.
     */
    String talkId;

    @Override
    public boolean closePvChat(String userid) {
        boolean ret = false;
        FragmentManager pvManager = getSupportFragmentManager();
        FragmentTransaction pvTransaction = pvManager.beginTransaction();
        String sign;
        // Uses the same tag rule as startPvChat: empty or null closes the list, an id closes the
        // single conversation.
        if (TextUtils.isEmpty(userid))
            sign = PrivateChatListFragment.class.getSimpleName();
        else
            sign = PrivateChatFragment.class.getSimpleName();
        Fragment fragment = pvManager.findFragmentByTag(sign);
        if (fragment != null) {
            // Every private-chat listener fragment is told about the close before the fragment is
            // removed.
            List<Fragment> fragments = pvManager.getFragments();
            for (Fragment fragment1 : fragments) {
                if (fragment1 != null && fragment1 instanceof IPvChatListener) {
                    ((IPvChatListener) fragment1).closePvChat(userid);
                }
            }
            pvTransaction.remove(fragment);
            pvTransaction.commit();
            // true tells onBackPressed the press was consumed.
            ret = true;
        }
        // talkId is cleared whether or not anything closed, so the next back press targets the
        // list.
        talkId = null;
        return ret;
    }

    @Override
    public void onChatListFetched(List<PvChatListBean> beanList) {
        for (PvChatListBean bean : beanList) {
            // The server's per-user unread counts (getWd) replace the local ones, then the total
            // is recomputed.
            ClassroomManager.getInstance().setUnread(bean.getUsrid(), bean.getWd());
        }
        notifyUnreadChanged();
    }

    @Override
    public void onUnreadChanged(int count) {
        // Sends the summed unread total to each private-chat listener fragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof IPvChatListener) {
                ((IPvChatListener) fragment).onUnreadChanged(count);
            }
        }
    }

    @Override
    public boolean hideKeyboard(MotionEvent ev) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            // The first visible private-chat fragment decides and the loop stops there; false
            // means no such fragment was found.
            if (fragment != null && fragment.getUserVisibleHint() && fragment instanceof IPvChatListener) {
                return ((IPvChatListener) fragment).hideKeyboard(ev);
            }
        }
        return false;
    }

    /**
     * Pixel distance between the bottom of the control layout and the top of the tab view. 0 means
     * it has not been measured yet.
     */
    int offset;

    @Override
    public void onKeyboardChanged(boolean isShow) {
        // Measured once and cached. With a layout bottom of 600 and a tab top of 400, offset is
        // 200; a measured 0 is retried on the next call.
        if (offset == 0) {
            int bottom = livingControlLayout.getBottom();
            int top = tabView.getTop();
            offset = bottom - top;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
        // The tabs are pushed down by the offset only while the keyboard is shown and a child
        // video view is visible; in every other case the margin resets to 0.
        if (renderLivingVideoView.isChildVisible())
            layoutParams.topMargin = isShow ? offset : 0;
        else
            layoutParams.topMargin = 0;
        tabView.requestLayout();
    }

    @Override
    public void showCopyView(View target, final String copyText) {
        View view = getLayoutInflater().inflate(R.layout.custom_copy_popup, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup content is measured with unspecified specs. A result of 0 falls back to the
        // dimension resources below.
        view.measure(0, 0);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // A background drawable is set together with outside-touch so a tap outside dismisses the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.copy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, copyText));
                popupWindow.dismiss();
            }
        });
        if (height == 0)
            height = getResources().getDimensionPixelSize(R.dimen.copy_pop_height);
        if (width == 0)
            width = getResources().getDimensionPixelSize(R.dimen.copy_pop_width);
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // The popup is centred above the target. With the target at x=100 and width 200 and a
        // popup width of 80, x is 100+100-40=160. y is the target's top minus the popup height
        // minus a margin.
        int displayWidth = location[0] + target.getWidth() / 2 - width / 2;
        int displayHeight = location[1] - height - getResources().getDimensionPixelSize(R.dimen.copy_popup_margin);
        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, displayWidth, displayHeight);
    }

    /**
     * A single toast, made clickable, is reused for every private-message notice and cancelled in
     * onDestroy.
     */
    Toast mToast;

    @Override
    public void showGuide(View view) {

    }

    private void handlePvChatMsg(ChatMsgInfo msgInfo) {
        // The user's own messages never change unread counts.
        if (!msgInfo.isSelf()) {
            // A message from anyone other than the open conversation counts as unread and shows a
            // toast; tapping the toast opens that conversation.
            if (TextUtils.isEmpty(talkId) || !talkId.equals(msgInfo.getIdentifier())) {
                ClassroomManager.getInstance().increaseUnread(msgInfo.getIdentifier());
                View root = LayoutInflater.from(this).inflate(R.layout.layout_im_notification, null);
                ImageView avatar = root.findViewById(R.id.im_notification_avatar);
                TextView nickname = root.findViewById(R.id.im_notification_user);
                TextView content = root.findViewById(R.id.im_notification_content);
                LKLiveHelper.displayUserAvatar(msgInfo.getIdentifier(), avatar);
                nickname.setText(msgInfo.getNickName());
                content.setText(msgInfo.getMessage());
                // The toast is configured once; later notices only swap in a new view.
                if (mToast == null) {
                    mToast = new Toast(this);
                    ToastUtil.makeToastClickable(mToast);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.TOP, 0, 0);
                }
                mToast.setView(root);
                mToast.show();
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mToast.cancel();
                        onToastMsgClick(msgInfo.getIdentifier());
                        startPvChat(msgInfo.getNickName(), String.valueOf(liveRoomInfo.getRoomId()),
                                liveRoomInfo.getSecNo(), msgInfo.getIdentifier());
                    }
                });
            } else {
                // A message from the open conversation keeps that user's count at 0.
                ClassroomManager.getInstance().setUnread(msgInfo.getIdentifier(), 0);
            }
            // The total is recomputed on both branches.
            notifyUnreadChanged();
        }
    }

    private void notifyUnreadChanged() {
        int total = 0;
        // Sums every per-user count, for example {a:2, b:3} gives 5, and passes the total to
        // onUnreadChanged.
        for (Integer unRead : ClassroomManager.getInstance().getUnReadMessage().values()) {
            total += unRead;
        }
        onUnreadChanged(total);
    }

}
