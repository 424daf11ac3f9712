/*
 * Shows eight attendance categories, each as a progress bar and a count, for either the day or the
 * month. Once the activity is created, getBoardAttendInfo posts one request. On success,
 * parseAttendInfo fills sixteen BoardAttendInfo fields, eight from the "day" object and eight from
 * "month", and updateView copies whichever set typ selects into the bars and labels. The radio
 * group only flips typ and redraws from the stored fields, with no new request. Tapping a row
 * opens AttendCountHomeActivity with that row's index and the current typ.
 */
package net.telvonix.yygk.ui.stat_board.sign;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.view.ProgressWheel;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

public class AttendAnalysisFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Loading overlay. On failure the wheel is swapped for the fail text; on success the whole
     * overlay is animated away.
     */
    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;

    /**
     * One bar and one number label per category, each found inside its row layout by the same
     * child ids. updateView writes each pair from the matching day or month info.
     */
    private ProgressBar normalPb;
    private TextView normalNum;
    private ProgressBar delayPb;
    private TextView delayNum;
    private ProgressBar outPb;
    private TextView outNum;
    private ProgressBar aheadPb;
    private TextView aheadNum;
    private ProgressBar travelPb;
    private TextView travelNum;
    private ProgressBar missPb;
    private TextView missNum;
    private ProgressBar leavePb;
    private TextView leaveNum;
    private ProgressBar overPb;
    private TextView overNum;

    /**
     * Day figures, one per category. They start as empty BoardAttendInfo objects, so updateView
     * has something to read even if no parse has succeeded.
     */
    private BoardAttendInfo dayNormalInfo = new BoardAttendInfo();
    private BoardAttendInfo dayDelayInfo = new BoardAttendInfo();
    private BoardAttendInfo dayOutInfo = new BoardAttendInfo();
    private BoardAttendInfo dayAheadInfo = new BoardAttendInfo();
    private BoardAttendInfo dayTravelInfo = new BoardAttendInfo();
    private BoardAttendInfo dayMissInfo = new BoardAttendInfo();
    private BoardAttendInfo dayLevInfo = new BoardAttendInfo();
    private BoardAttendInfo dayOverInfo = new BoardAttendInfo();


    /**
     * Month figures, in the same eight categories and order as the day set, filled from the
     * response's "month" object.
     */
    private BoardAttendInfo monNormalInfo = new BoardAttendInfo();
    private BoardAttendInfo monDelayInfo = new BoardAttendInfo();
    private BoardAttendInfo monOutInfo = new BoardAttendInfo();
    private BoardAttendInfo monAheadInfo = new BoardAttendInfo();
    private BoardAttendInfo monTravelInfo = new BoardAttendInfo();
    private BoardAttendInfo monMissInfo = new BoardAttendInfo();
    private BoardAttendInfo monLevInfo = new BoardAttendInfo();
    private BoardAttendInfo monOverInfo = new BoardAttendInfo();

    /**
     * Selects which set updateView shows: 0 the day figures, 1 the month figures. onCheckedChanged
     * switches it, and onClick also passes it to the next screen.
     */
    private int typ = 0; // 0日 1月

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attend_analysis, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent here, after onCreateView has run initView and bound every view that
        // the callbacks touch.
        getBoardAttendInfo();
    }

    private void initView(View view) {
        // The fragment itself handles the day/month radio group; see onCheckedChanged.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.analysis_group);
        radioGroup.setOnCheckedChangeListener(this);

        View normalView = view.findViewById(R.id.normal_view);
        View delayView = view.findViewById(R.id.delay_view);
        View outView = view.findViewById(R.id.out_view);
        View aheadView = view.findViewById(R.id.ahead_view);
        View travelView = view.findViewById(R.id.travel_view);
        View missView = view.findViewById(R.id.miss_view);
        View leaveView = view.findViewById(R.id.leave_view);
        View overView = view.findViewById(R.id.over_view);

        ((TextView) normalView.findViewById(R.id.analysis_nam_text)).setText("正常");
        ((TextView) delayView.findViewById(R.id.analysis_nam_text)).setText("迟到");
        ((TextView) outView.findViewById(R.id.analysis_nam_text)).setText("外勤");
        ((TextView) aheadView.findViewById(R.id.analysis_nam_text)).setText("早退");
        ((TextView) travelView.findViewById(R.id.analysis_nam_text)).setText("出差");
        ((TextView) missView.findViewById(R.id.analysis_nam_text)).setText("缺勤");
        ((TextView) leaveView.findViewById(R.id.analysis_nam_text)).setText("请假");
        ((TextView) overView.findViewById(R.id.analysis_nam_text)).setText("加班");

        normalPb = (ProgressBar) normalView.findViewById(R.id.item_progress);
        delayPb = (ProgressBar) delayView.findViewById(R.id.item_progress);
        outPb = (ProgressBar) outView.findViewById(R.id.item_progress);
        aheadPb = (ProgressBar) aheadView.findViewById(R.id.item_progress);
        travelPb = (ProgressBar) travelView.findViewById(R.id.item_progress);
        missPb = (ProgressBar) missView.findViewById(R.id.item_progress);
        leavePb = (ProgressBar) leaveView.findViewById(R.id.item_progress);
        overPb = (ProgressBar) overView.findViewById(R.id.item_progress);


        normalNum = (TextView) normalView.findViewById(R.id.analysis_num_text);
        delayNum = (TextView) delayView.findViewById(R.id.analysis_num_text);
        outNum = (TextView) outView.findViewById(R.id.analysis_num_text);
        aheadNum = (TextView) aheadView.findViewById(R.id.analysis_num_text);
        travelNum = (TextView) travelView.findViewById(R.id.analysis_num_text);
        missNum = (TextView) missView.findViewById(R.id.analysis_num_text);
        leaveNum = (TextView) leaveView.findViewById(R.id.analysis_num_text);
        overNum = (TextView) overView.findViewById(R.id.analysis_num_text);


        loadingView = view.findViewById(R.id.fragment_attend_analysis_loading);
        loadingProgress = (ProgressWheel) view.findViewById(R.id.fragment_attend_analysis_loading_progress);
        loadingFailText = (TextView) view.findViewById(R.id.fragment_attend_analysis_loading_fail);

        // All eight rows share one click handler, which tells them apart by view id.
        normalView.setOnClickListener(this);
        delayView.setOnClickListener(this);
        outView.setOnClickListener(this);
        aheadView.setOnClickListener(this);
        travelView.setOnClickListener(this);
        missView.setOnClickListener(this);
        leaveView.setOnClickListener(this);
        overView.setOnClickListener(this);
    }


    /**
     * Posts orgno, userid, time, level and no to the getBoardAttendanceInfo endpoint. level is
     * fixed at "0", and no carries the same org number as orgno.
     */
    private void getBoardAttendInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(0));
        params.addBodyParameter("level", "0");
        params.addBodyParameter("no", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getBoardAttendanceInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the overlay stays in place. Only the wheel is swapped for the fail
                // text, and the bars keep their empty initial values.
                loadingProgress.setVisibility(View.GONE);
                loadingFailText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The overlay animation starts before parsing, so it plays even if the body cannot
                // be parsed.
                hideLoadingView();
                parseAttendInfo(responseInfo.result);
            }
        });
    }

    private void hideLoadingView() {
        // Over one second, fades the overlay from opaque to transparent while sliding it right by
        // its own width. Only alpha and translationX change. If the width is still 0, the slide
        // covers no distance and only the fade shows.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(loadingView, "translationX", 0, loadingView.getWidth());
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(animator1, animator2);
        set.start();
    }


    /**
     * Expects {"rows": {"day": {...}, "month": {...}}}, each holding normal, delay, outer, ahead,
     * travel, miss, leave and overwork objects. If any level is missing, an opt call returns null
     * and the next dereference throws. The catch swallows that exception. Fields assigned before
     * the throw keep their new values, and the rest keep their old ones.
     */
    private void parseAttendInfo(String info) {
        try {
            JSONObject object = new JSONObject(info);
            JSONObject rowObj = object.optJSONObject("rows");
            JSONObject dayObj = rowObj.optJSONObject("day");
            JSONObject monthObj = rowObj.optJSONObject("month");
            addAttendInfos(0, dayObj);
            addAttendInfos(1, monthObj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Kept in finally so the bars are redrawn from whatever was parsed, even after a parse
            // error.
            updateView();
        }
    }

    /**
     * Reads every category from the day set or the month set according to typ, using the percent
     * and unit that BoardAttendInfo supplies. For example, with typ 1, delayPb gets
     * monDelayInfo.getPercent() and delayNum gets monDelayInfo.getUnit().
     */
    private void updateView() {
        normalPb.setProgress(typ == 0 ? dayNormalInfo.getPercent() : monNormalInfo.getPercent());
        normalNum.setText(typ == 0 ? dayNormalInfo.getUnit() : monNormalInfo.getUnit());

        delayPb.setProgress(typ == 0 ? dayDelayInfo.getPercent() : monDelayInfo.getPercent());
        delayNum.setText(typ == 0 ? dayDelayInfo.getUnit() : monDelayInfo.getUnit());

        outPb.setProgress(typ == 0 ? dayOutInfo.getPercent() : monOutInfo.getPercent());
        outNum.setText(typ == 0 ? dayOutInfo.getUnit() : monOutInfo.getUnit());

        aheadPb.setProgress(typ == 0 ? dayAheadInfo.getPercent() : monAheadInfo.getPercent());
        aheadNum.setText(typ == 0 ? dayAheadInfo.getUnit() : monAheadInfo.getUnit());

        travelPb.setProgress(typ == 0 ? dayTravelInfo.getPercent() : monTravelInfo.getPercent());
        travelNum.setText(typ == 0 ? dayTravelInfo.getUnit() : monTravelInfo.getUnit());

        missPb.setProgress(typ == 0 ? dayMissInfo.getPercent() : monMissInfo.getPercent());
        missNum.setText(typ == 0 ? dayMissInfo.getUnit() : monMissInfo.getUnit());

        leavePb.setProgress(typ == 0 ? dayLevInfo.getPercent() : monLevInfo.getPercent());
        leaveNum.setText(typ == 0 ? dayLevInfo.getUnit() : monLevInfo.getUnit());

        overPb.setProgress(typ == 0 ? dayOverInfo.getPercent() : monOverInfo.getPercent());
        overNum.setText(typ == 0 ? dayOverInfo.getUnit() : monOverInfo.getUnit());
    }

    /**
     * type 0 fills the day fields, and any other value fills the month fields. The key "outer"
     * feeds the out fields and "overwork" feeds the over fields. A null object throws on the first
     * optJSONObject call, which leaves that whole set untouched.
     */
    private void addAttendInfos(int type, JSONObject object) {
        if (type == 0) {
            dayNormalInfo = getSingleInfoByTyp(object.optJSONObject("normal"));
            dayDelayInfo = getSingleInfoByTyp(object.optJSONObject("delay"));
            dayOutInfo = getSingleInfoByTyp(object.optJSONObject("outer"));
            dayAheadInfo = getSingleInfoByTyp(object.optJSONObject("ahead"));
            dayTravelInfo = getSingleInfoByTyp(object.optJSONObject("travel"));
            dayMissInfo = getSingleInfoByTyp(object.optJSONObject("miss"));
            dayLevInfo = getSingleInfoByTyp(object.optJSONObject("leave"));
            dayOverInfo = getSingleInfoByTyp(object.optJSONObject("overwork"));
        } else {
            monNormalInfo = getSingleInfoByTyp(object.optJSONObject("normal"));
            monDelayInfo = getSingleInfoByTyp(object.optJSONObject("delay"));
            monOutInfo = getSingleInfoByTyp(object.optJSONObject("outer"));
            monAheadInfo = getSingleInfoByTyp(object.optJSONObject("ahead"));
            monTravelInfo = getSingleInfoByTyp(object.optJSONObject("travel"));
            monMissInfo = getSingleInfoByTyp(object.optJSONObject("miss"));
            monLevInfo = getSingleInfoByTyp(object.optJSONObject("leave"));
            monOverInfo = getSingleInfoByTyp(object.optJSONObject("overwork"));
        }
    }

    /**
     * Copies the nam, typ, num and total strings. optString returns a default instead of throwing
     * when a key is absent, so only a null object makes this method throw.
     */
    private BoardAttendInfo getSingleInfoByTyp(JSONObject object) {
        BoardAttendInfo info = new BoardAttendInfo();
        info.setNam(object.optString("nam"));
        info.setTyp(object.optString("typ"));
        info.setNum(object.optString("num"));
        info.setTotal(object.optString("total"));
        System.err.println("parse info is " + info.toString());
        return info;
    }

    /**
     * Ids other than the two radio buttons leave typ unchanged, but the view is still redrawn. No
     * network call is made, because the single request already loaded both sets.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.day_analysis:
                typ = 0;
                break;
            case R.id.month_analysis:
                typ = 1;
                break;
        }
        updateView();
    }

    @Override
    public void onClick(View v) {
        // Index values follow the row order: normal 0, delay 1, out 2, ahead 3, travel 4, miss 5,
        // leave 6, over 7. An unrecognised id keeps the default of 0.
        Intent intent = new Intent(getActivity(), AttendCountHomeActivity.class);
        int index = 0;
        switch (v.getId()) {
            case R.id.normal_view:
                index = 0;
                break;
            case R.id.delay_view:
                index = 1;
                break;
            case R.id.out_view:
                index = 2;
                break;
            case R.id.ahead_view:
                index = 3;
                break;
            case R.id.travel_view:
                index = 4;
                break;
            case R.id.miss_view:
                index = 5;
                break;
            case R.id.leave_view:
                index = 6;
                break;
            case R.id.over_view:
                index = 7;
                break;
        }
        // Both values go to AttendCountHomeActivity as int extras: the category index and the
        // day/month selector.
        intent.putExtra("index", index);
        intent.putExtra("typ", typ);
        startActivity(intent);
    }
}
