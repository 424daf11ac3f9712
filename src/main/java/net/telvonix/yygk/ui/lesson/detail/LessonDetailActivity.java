/*
 * Shows a course detail screen whose single action button is driven by data that the hosted intro
 * fragment reports through IDataLoader. loadFinish sets the button to replay or to entering the
 * live room, depending on the course status. onCountTimeFinish switches it to the live room when
 * the start countdown ends. A click reads the button's tag and asks the server for live access;
 * only on a success result does it open the player for replay or the classroom.
 */
package net.telvonix.yygk.ui.lesson.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.lesson.IDataLoader;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.live.ClassroomActivity;
import net.telvonix.yygk.ui.lesson.player.SuperPlayerActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

import rx.Subscriber;

public class LessonDetailActivity extends BaseActivity implements IDataLoader, View.OnClickListener {
    private TextView zhiboOperateTextView;
    private String courseNo;//课程号
    /**
     * Null until loadFinish receives a detail bean; while it is null, clicks on the action button
     * are ignored.
     */
    private LessonIntroduceResp.LessonIntroduceBean kcDetail;


    /**
     * The course number goes in the course extra, which both this activity and its intro fragment
     * read from the intent.
     */
    public static void jumpActivity(Context ctx, String course) {
        Intent intent = new Intent(ctx, LessonDetailActivity.class);
        intent.putExtra("course", course);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        initView();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        courseNo = getIntent().getStringExtra("course");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(getString(R.string.lesson_detail_title));
        headerLayout.showLeftBackButton();
        zhiboOperateTextView = (TextView) findViewById(R.id.lesson_operate_text);
        zhiboOperateTextView.setOnClickListener(this);
    }

    @Override
    public void loadFinish(Object data) {
        // Cleared first so a failed load (null or another type) leaves no stale course behind; in
        // that case the button keeps whatever state it already had.
        kcDetail = null;
        if (null != data && data instanceof LessonIntroduceResp.LessonIntroduceBean)
            kcDetail = (LessonIntroduceResp.LessonIntroduceBean) data;
        if (kcDetail != null) {
            // Status 02 shows replay and 01 shows the enter-room button. Any other value hides the
            // button and clears its tag, so a click does nothing until the countdown later reports
            // that the live is ready.
            if (TextUtils.equals("02", kcDetail.getZBKC_STA())) {//已结束
                zhiboStatePlayback();
            } else if (TextUtils.equals("01", kcDetail.getZBKC_STA())) {//直播
                zhiboStatePalying();
            } else {
                zhiboOperateTextView.setTag(null);
                zhiboOperateTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCountTimeFinish(boolean liveReady) {
        // false leaves the button as loadFinish set it, which keeps the replay button for an ended
        // course.
        if (liveReady) {
            zhiboStatePalying();
        }
    }

    /**
     * 已结束，显示回看
     */
    private void zhiboStatePlayback() {
        zhiboOperateTextView.setVisibility(View.VISIBLE);
        zhiboOperateTextView.setTag("huikan");
        zhiboOperateTextView.setEnabled(true);
        zhiboOperateTextView.setText(getString(R.string.layout_lesson_detail_bottom_zhibo_review));
        zhiboOperateTextView.setBackgroundColor(getResources().getColor(R.color.textcolor_blue2));
        zhiboOperateTextView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 直播结束
     */
    private void zhiboStateEnd() {
        zhiboOperateTextView.setTag(null);
        zhiboOperateTextView.setEnabled(false);
        zhiboOperateTextView.setText(getString(R.string.layout_lesson_detail_bottom_zhibo_end));
        zhiboOperateTextView.setBackgroundColor(getResources().getColor(R.color.lesson_preview_btn_bg));
        zhiboOperateTextView.setTextColor(getResources().getColor(R.color.lesson_preview_btn_text));
    }

    /**
     * 直播中
     */
    private void zhiboStatePalying() {
        //显示进入直播间布局
        zhiboOperateTextView.setTag("zhibojian");
        zhiboOperateTextView.setEnabled(true);
        zhiboOperateTextView.setText(R.string.join_class_room);
        zhiboOperateTextView.setBackgroundColor(getResources().getColor(R.color.textcolor_blue2));
        // The visibility step below reads kcDetail, which in the shown flow is set because both
        // callers run after loadFinish received a bean; the course's own teacher (DSUSR_ID equal
        // to the current user) never sees the button.
        zhiboOperateTextView.setTextColor(getResources().getColor(R.color.white));
        //如果是讲师本人则不显示
        zhiboOperateTextView.setVisibility(TextUtils.equals(kcDetail.getDSUSR_ID(), Utils.getUserId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lesson_operate_text:
                // The tag, not the button text, selects the target: huikan opens replay, zhibojian
                // opens the classroom.
                final Object tag = v.getTag();
                if (tag == null || kcDetail == null) return;
                // The navigation sits in onCompleted because checkPermission signals granted
                // access only through that method.
                checkPermission(new SimpleSubscriber() {
                    @Override
                    public void onCompleted() {
                        if ("huikan".equals(String.valueOf(tag))) {//直播结束跳回看
                            SuperPlayerActivity.jumpSuperPlayer(mActivity, courseNo, courseNo, true);
                        } else if ("zhibojian".equals(String.valueOf(tag))) { //跳转直播间
                            ClassroomActivity.joinClass(mActivity, courseNo, kcDetail.getZbtyp());
                        }
                    }
                });
                break;
        }
    }

    /**
     * 权限验证
     */
    private void checkPermission(final Subscriber subscriber) {
        ApiProxy.newProxyInstance(LiveApi.class)
                .liveAccess(Utils.getOrgNo(), Utils.getUserId(), courseNo)
                .convert(JSONObject.class)
                .subscribe(new SimpleSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Only a result of exactly success lets the caller proceed. Otherwise the
                        // server's msg is shown, and a request error shows a generic failure
                        // toast; in both cases the caller's subscriber hears nothing.
                        if ("success".equals(jsonObject.optString("result"))) {
                            subscriber.onCompleted();
                        } else {
                            toast(jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        toast(R.string.request_failed);
                    }
                });
    }
}
