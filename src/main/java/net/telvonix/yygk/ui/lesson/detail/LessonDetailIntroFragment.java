/*
 * Loads the course detail the first time the fragment becomes visible, using the course number
 * from the host activity's intent. It fills the intro views and hands the detail bean to the host
 * through IDataLoader. It also starts a one-second countdown to the course start time, which on
 * finishing tells the host whether the live can be entered. The course description HTML is
 * rendered in a WebView, with image paths rewritten to absolute server paths and made tappable for
 * preview.
 */
package net.telvonix.yygk.ui.lesson.detail;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.http.ApiProxy;
import net.telvonix.http.subscriber.SimpleSubscriber;
import net.telvonix.lkticsdk.superplayer.playerview.TCUtils;
import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.lesson.IDataLoader;
import net.telvonix.yygk.ui.lesson.LiveApi;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.ui.photo.ImagePreviewJavaScriptInterface;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.ImageUtils;
import net.telvonix.yygk.util.ToastUtil;
import net.telvonix.yygk.util.Utils;

public class LessonDetailIntroFragment extends BaseLzFragment {
    private TextView lessonText;
    private TextView teacherText;
    private TextView timeText;
    private TextView rangeText;
    private ImageView coverImage;
    private TextView timeLeftText;
    private CountDownTimer countDownTimer;
    /**
     * Set only when the host activity implements IDataLoader; loadfinish calls it without a check,
     * so the host must implement it.
     */
    private IDataLoader loader;
    private ImageView teacherAvatar;
    private TextView teacherinfo;
    private TextView teachername;
    private WebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDataLoader) {
            loader = (IDataLoader) context;
        }

    }

    /**
     * 加载数据
     */
    @Override
    protected void onUserFirstVisible() {
        // The course number comes from the activity's course extra, set by
        // LessonDetailActivity.jumpActivity.
        ApiProxy.newProxyInstance(LiveApi.class)
                .courseDatail(Utils.getUserId(),
                        "findDetail",
                        getActivity().getIntent().getStringExtra("course"),
                        Utils.getOrgNo())
                .convert(LessonIntroduceResp.class)
                .subscribe(new SimpleSubscriber<LessonIntroduceResp>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.toast(R.string.request_failed);
                    }

                    @Override
                    public void onNext(LessonIntroduceResp responseInfo) {
                        super.onNext(responseInfo);
                        loadfinish(responseInfo);
                    }
                });
    }

    private void loadfinish(LessonIntroduceResp responseInfo) {
        // Only a response whose sta is exactly SUCCESS fills the views; anything else, including a
        // null response, reports null to the host and shows an error toast.
        if (responseInfo != null && "SUCCESS".equals(responseInfo.getSta())) {
            final LessonIntroduceResp.LessonIntroduceBean bean = responseInfo.getKcDetail();
            loader.loadFinish(bean);
            ImageUtils.displayImageByNo(coverImage, bean.getCOURSE_SHT(), R.drawable.default_lesson_detail);
            lessonText.setText(bean.getCOURSE_NAM());
            teacherText.setText(String.format(getString(R.string.fragment_main_zhibo_teacher), bean.getLXNAM_SHT()));
            timeText.setText(getString(R.string.fragment_main_zhibo_time, DateUtil.getDateForMinute(bean.getQq())));
            rangeText.setText(getString(R.string.join_range_extend, bean.getZbfwdsc()));
            // Milliseconds from now to the start time; a start 90 seconds away gives 90000 and
            // about one tick per second for 90 seconds, while a start in the past gives a negative
            // value.
            long countTime = net.telvonix.yygk.ui.lesson.live.DateUtil.parseDate(bean.getQq()).getTime()
                    - System.currentTimeMillis();
            // An ended course (status 02) counts from 0. CountDownTimer.start calls onFinish at
            // once for a duration of zero or less, and here that reports false, so the host keeps
            // its replay button.
            if (TextUtils.equals("02", bean.getZBKC_STA())) {
                countTime = 0;
            }

            countDownTimer = new CountDownTimer(countTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // millisUntilFinished is turned into whole seconds before formatting, e.g.
                    // 125400 ms becomes 125.
                    timeLeftText.setText(getString(R.string.live_count_down_timer,
                            TCUtils.formattedTime(true, millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    timeLeftText.setText("");
                    // Reports true for any status other than 02, so a course that had not started
                    // switches the host to its enter-room button when the countdown runs out.
                    if (loader != null)
                        loader.onCountTimeFinish(!TextUtils.equals("02", bean.getZBKC_STA()));
                }
            };
            countDownTimer.start();
            LKLiveHelper.displayUserAvatar(bean.getDSUSR_ID(), teacherAvatar);
            teachername.setText(bean.getLXNAM_SHT());
            teacherinfo.setText(bean.getREMARK_SHT());
            // Server-relative image paths are made absolute first, because the HTML is loaded with
            // a null base URL.
            String result = htmlPicUrl(bean.getCONTEXT_DSC());
            // The viewport meta fits the content to the device width and blocks user zoom.
            String htmlWrap = "<html><head><meta name=\"viewport\"content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"></head><body>%s</body></html>";
            webView.loadDataWithBaseURL(null,
                    String.format(htmlWrap, result), "text/html", "utf-8", null);
        } else {
            loader.loadFinish(null);
            ToastUtil.toast(R.string.request_data_error);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_lesson_detail_intro;
    }

    @Override
    protected void initViewAndEvents(View view) {
        coverImage = (ImageView) view.findViewById(R.id.lesson_detail_coursebg);
        lessonText = (TextView) view.findViewById(R.id.lesson_detail_name);
        teacherText = (TextView) view.findViewById(R.id.lesson_detail_teacher);
        timeText = (TextView) view.findViewById(R.id.lesson_detail_time);
        rangeText = (TextView) view.findViewById(R.id.lesson_detail_range);
        timeLeftText = (TextView) view.findViewById(R.id.lesson_detail_time_left);
        teacherAvatar = (ImageView) view.findViewById(R.id.fragment_lesson_detail_intro_aevert);
        teachername = (TextView) view.findViewById(R.id.fragment_lesson_detail_intro_teachername);
        teacherinfo = (TextView) view.findViewById(R.id.fragment_lesson_detail_intro_teacherinfo);
        //WebView加载web资源
        webView = (WebView) view.findViewById(R.id.fragment_lesson_detail_intro_webview);
        // JavaScript must stay enabled for the image script injected in onPageFinished, and the
        // interface name imagelistener must match the window.imagelistener used in that script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。//适应手机屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new MyWebViewClient());//设置webview不在手机上弹出页面，直接在WebView中显示
        webView.addJavascriptInterface(new ImagePreviewJavaScriptInterface(getActivity()), "imagelistener");
    }

    @Override
    protected void destroyViewAndEvents() {
        super.destroyViewAndEvents();
        // Cancelling stops ticks and the onFinish callback from touching views and the host after
        // the views are gone.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * 给服务器的图片添加服务器地址
     */
    private String htmlPicUrl(String context_dsc) {
        // Prefixes each src="/Liems with the server path from Utils.getUrlPath(), so
        // src="/Liems/a.jpg" gets that path in front; null or empty input yields an empty string.
        return TextUtils.isEmpty(context_dsc) ? "" : context_dsc.replaceAll("src=\"/Liems",
                "src=\"" + Utils.getUrlPath() + "/Liems");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load the injected script gives every img its index in pos. It adds a
            // click handler that passes that index and the list of all image URLs to the preview
            // interface, and it scales each image down to at most the page width.
            super.onPageFinished(view, url);
            //获取html标签，配合javascript函数判断点击图片事件
            view.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\");"
                    + "var urls=[];"
                    + "for(var i=0;i<objs.length;i++){"
                    + "var img = objs[i];"
                    + "urls.push(img.src);"
                    + "img.pos = i;"
                    + "img.onclick=function(){"
                    + "window.imagelistener.preview(this.pos,urls);"
                    + "};"
                    + "img.style.width = 'auto'; img.style['max-width'] = '100%';"
                    + "}"
                    + "})()");
        }

        /**
         * Loading the URL here and returning true keeps link navigation inside this WebView
         * instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在当前WebView中加载
            view.loadUrl(url);
            return true;
        }
    }
}
