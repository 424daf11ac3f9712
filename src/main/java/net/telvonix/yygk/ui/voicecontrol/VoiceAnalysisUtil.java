/*
 * Sends a spoken request to the server through ActionUntil and turns the first parsed item into an
 * action: opening a contact, work report, daily report or attendance screen, or writing a short
 * reply into a TextView. getLiVoiceControlData stores the calling activity and the reply view in
 * static fields. Every later step, including the asynchronous report checks, reads them from
 * there, so it must run before the other methods. Module permissions come from
 * DiscoverFragment.modulePermission and the current user from App.ctx, while calculateDay and
 * calculateMonth turn begindate into offsets for the attendance count screen.
 */
package net.telvonix.yygk.ui.voicecontrol;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Calendar;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.contact.FriendDetails;
import net.telvonix.yygk.ui.crmanalysis.CRMNewWorkRecordDepartActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewWorkRecordListActivity;
import net.telvonix.yygk.ui.expand.DiscoverFragment;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportAddActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailResp;
import net.telvonix.yygk.ui.sign.SignHomeActivity;
import net.telvonix.yygk.ui.stat_board.sign.AttendCountHomeActivity;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.ParseCallBack;

public class VoiceAnalysisUtil {

    public static final String NETWORK_ERROR = "哇哦，网络好像断开了";
    public static final String RESULT_FAIL = "我不明白你说的什么";
    public static final String PERMISSION_NOT_GRANT = "哦，你还没有查看权限呢";
    public static final String REPORT_ALREADY_SUBMIT = "日报已提交";
    public static final String REPORT_NOT_ADD_OTHER = "无法新建别人的日报";
    public static final String REPORT_NOT_ADD_LATER_TODAY = "创建日期不能晚于%s";
    public static final String REPORT_NOT_EXIST = "日报不存在";

    /**
     * Set on each getLiVoiceControlData call. A later call replaces both, so pending callbacks
     * write to the most recent activity and view.
     */
    private static Activity context;
    private static TextView textView;

    /**
     *   访问网络，网络解析
     */
    public static void getLiVoiceControlData(@NonNull Activity context,@NonNull String content,@NonNull TextView textView) {
        VoiceAnalysisUtil.context = context;
        VoiceAnalysisUtil.textView = textView;
        // Only the parsed response is forwarded; setLiVoiceControlData treats a null response as a
        // network error.
        ActionUntil.getLiVoiceControlData(App.ctx.getUserId_2(), App.ctx.getOrgNo(), content, "1", new ParseCallBack<VoiceResp>() {
            @Override
            public void done(VoiceResp voiceResp, Exception e) {
                setLiVoiceControlData(voiceResp);
            }
        });
    }

    /**
     *  根据网络解析的结果进行不同的业务执行
     */
    public static void setLiVoiceControlData(VoiceResp voiceResp) {
        // Four outcomes: a null response gives the network message, and a "success" result with at
        // least one row acts on row 0 only. A "success" result with no rows leaves the view
        // unchanged, and any other result gives the not-understood message.
        if (voiceResp == null) {
            textView.setText(NETWORK_ERROR);
        } else {
            if ("success".equals(voiceResp.result)) {
                if (voiceResp.rows != null && voiceResp.rows.size() > 0) {
                    analysisBusiness(voiceResp.rows.get(0));
                }
            } else {
                textView.setText(RESULT_FAIL);
            }
        }
    }

    /**
     * Matches bstype exactly, as a code and a label joined by a bar. An unmatched type, or an
     * exctype that a branch does not handle, does nothing. Branches that open a screen finish the
     * voice activity afterwards, except the department attendance one.
     */
    public static void analysisBusiness(VoiceItem voiceItem) {
        if ("telephone|电话".equals(voiceItem.bstype)) {
            Intent intent = new Intent(context,
                    FriendDetails.class);
            intent.putExtra("username", voiceItem.userid);
            intent.putExtra("action", "callphone");
            context.startActivity(intent);
            context.finish();
        } else if ("sms|短信".equals(voiceItem.bstype)) {
            Intent intent = new Intent(context,
                    FriendDetails.class);
            intent.putExtra("username", voiceItem.userid);
            intent.putExtra("action", "sendsms");
            context.startActivity(intent);
            context.finish();
        }else if("MBCRM00002|行动汇报".equals(voiceItem.bstype)){
            // Slot 0 gates work reports. Without a department name the request is about one person
            // and is allowed for the current user or with the permission; a department request
            // always needs the permission.
            boolean hasPermission = DiscoverFragment.modulePermission[0];
            Intent intent = new Intent();
            if(TextUtils.isEmpty(voiceItem.cstname)){
                if(!App.ctx.getUserId_2().equals(voiceItem.userid) && !hasPermission){
                    textView.setText(PERMISSION_NOT_GRANT);
                    return;
                }
                intent.setClass(context,CRMNewWorkRecordListActivity.class);
                intent.putExtra("no",voiceItem.userid);
            }else{
                if(!hasPermission){
                    textView.setText(PERMISSION_NOT_GRANT);
                    return;
                }
                intent.setClass(context,CRMNewWorkRecordDepartActivity.class);
                intent.putExtra("no",voiceItem.cstno);
                intent.putExtra("depart",voiceItem.cstname);
            }
            // These extras are set for both the personal and the department list screens.
            intent.putExtra("from","0");
            intent.putExtra("tab", "0");
            intent.putExtra("starttime", voiceItem.begindate);
            intent.putExtra("endtime", voiceItem.enddate);
            intent.putExtra("subordinate", "");
            context.startActivity(intent);
            context.finish();
        }else if("MBMOG00011|日报".equals(voiceItem.bstype)){
            // Slot 3 gates other people's daily reports.
            boolean hasPermission = DiscoverFragment.modulePermission[3];
            Intent intent = new Intent();
            intent.putExtra("curDtm", voiceItem.begindate);
            intent.putExtra("userId", voiceItem.userid);
            // A query opens the detail screen only after checkReportExist finds a report with a
            // logDtm for that user and date. The intent built above is captured by the callback.
            if("query".equals(voiceItem.exctype)){
                if(!App.ctx.getUserId_2().equals(voiceItem.userid) && !hasPermission){
                    textView.setText(PERMISSION_NOT_GRANT);
                }else{
                    intent.setClass(context,ReportDetailActivity.class);
                    checkReportExist(voiceItem.userid, voiceItem.begindate, new SimpleListener() {
                        @Override
                        public void done(Object object) {
                            if(object==null) textView.setText(REPORT_NOT_EXIST);
                            else {
                                context.startActivity(intent);
                                context.finish();
                            }
                        }
                    });
                }
            }else if("add".equals(voiceItem.exctype)){
                intent.setClass(context, ReportAddActivity.class);
                String currDtm = DateFormatUtil.getNowDateHString();
                // Adding is allowed only for the current user and for a date not after now. The
                // date test compares strings, so it relies on begindate and getNowDateHString
                // sharing a sortable format: a begindate string that sorts after the current one
                // is rejected.
                if(!voiceItem.userid.equals(App.ctx.getUserId_2())){
                    textView.setText(REPORT_NOT_ADD_OTHER);
                }else if(voiceItem.begindate.compareTo(currDtm)>0){
                    textView.setText(String.format(REPORT_NOT_ADD_LATER_TODAY,currDtm));
                }else {
                    // A null result from checkReportCreate opens the add screen. Any other result,
                    // which means state "99" came back, shows the already-submitted message.
                    checkReportCreate(voiceItem.userid, voiceItem.begindate, "", new SimpleListener() {
                        @Override
                        public void done(Object object) {
                            if(object==null){
                                context.startActivity(intent);
                                context.finish();
                            }
                            else textView.setText(REPORT_ALREADY_SUBMIT);
                        }
                    });
                }
            }
        }else if("MBMOG00012|考勤".equals(voiceItem.bstype)){
            // Slot 2 gates attendance for other people and for departments. Sign-in and sign-out
            // both just open SignHomeActivity with no extras.
            boolean hasPermission = DiscoverFragment.modulePermission[2];
            Intent intent = new Intent(context, SignHomeActivity.class);
            if("signin".equals(voiceItem.exctype) || "signout".equals(voiceItem.exctype)){
                context.startActivity(intent);
                context.finish();
            }else if("query".equals(voiceItem.exctype)){
                 // Without a department name this is a personal history query on the sign screen;
                 // with one, the intent is switched to the department count screen.
                 if(TextUtils.isEmpty(voiceItem.cstname)){
                     if(!App.ctx.getUserId_2().equals(voiceItem.userid) && !hasPermission){
                         textView.setText(PERMISSION_NOT_GRANT);
                     }else{
                         intent.putExtra("action", "query_history");
                         intent.putExtra("userid", voiceItem.userid);
                         intent.putExtra("orgno", voiceItem.orgno);
                         intent.putExtra("username", voiceItem.username);
                         intent.putExtra("begindate", voiceItem.begindate);
                         intent.putExtra("enddata", voiceItem.enddate);
                         context.startActivity(intent);
                         context.finish();
                     }
                 }else{
                     if(!hasPermission){
                         textView.setText(PERMISSION_NOT_GRANT);
                     }else{
                         intent.setClass(context,AttendCountHomeActivity.class);
                         int typ= 0;
                         int count = 0;
                         // The same start and end date means a single day, giving typ 0 with a day
                         // offset (yesterday gives -1). Otherwise it is typ 1 with a month offset.
                         // With no begindate, both stay 0.
                         if(voiceItem.begindate!=null){
                             if(voiceItem.begindate.equals(voiceItem.enddate)){
                                 typ = 0;
                                 count = calculateDay(voiceItem.begindate);
                             }else{
                                 typ = 1;
                                 count = calculateMonth(voiceItem.begindate);
                             }
                         }
                         intent.putExtra("typ",typ);
                         intent.putExtra("count",count);
                         // The voice activity is not finished on this path.
                         context.startActivity(intent);
                     }
                 }
            }
        }

    }

    /**
     * Shows the network error when the request fails. Gives null when there is no response or the
     * report has no logDtm, and the full response otherwise.
     */
    public static void checkReportExist(String userId,String currDtm,final SimpleListener listener){
        ActionUntil.getReportDetail("", userId, currDtm, "", new ParseCallBack<ReportDetailResp>() {
            @Override
            public void done(ReportDetailResp reportDetailResp, Exception e) {
                if(e!=null){
                    textView.setText(NETWORK_ERROR);
                    // Returning here skips the listener, so the caller's callback never runs for a
                    // failed request.
                    return;
                }
                if(reportDetailResp==null || reportDetailResp.info==null || TextUtils.isEmpty(reportDetailResp.info.logDtm)){
                    listener.done(null);
                }else{
                    listener.done(reportDetailResp);
                }
            }
        });
    }

    /**
     * Asks the server to create a report for the user and date. A state of "99" is passed on as
     * the response, which analysisBusiness reads as already submitted; any other state is passed
     * on as null.
     */
    public static void checkReportCreate(String userId,String curDtm,String location,final SimpleListener listener){
        ActionUntil.createReport(userId, curDtm, location, new ParseCallBack<ReportDetailResp>() {
            @Override
            public void done(ReportDetailResp reportDetailResp, Exception e) {
                if ("99".equals(reportDetailResp.info.state)) {
                    listener.done(reportDetailResp);
                } else {
                    listener.done(null);
                }
            }
        });
    }


    /**
     * Returns the whole-month difference from the current month to begindate's month, ignoring
     * days. A begindate in last December, when now is January, gives 12 * -1 + (11 - 0) = -1. If
     * parsing fails, calendar1 keeps the current time and the result is 0.
     */
    public static int calculateMonth(String begindate){
        Calendar calendar0 = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        try {
            calendar1.setTime(DateFormatUtil.format.parse(begindate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int yearMinus = calendar1.get(Calendar.YEAR)-calendar0.get(Calendar.YEAR);
        int monthMinus = calendar1.get(Calendar.MONTH)-calendar0.get(Calendar.MONTH);
        return 12*yearMinus+monthMinus;
    }

    /**
     * Returns the day offset from today to begindate, negative for the past. Today is
     * round-tripped through DateFormatUtil.format so it is compared at the same precision as
     * begindate; one day earlier gives -86400000 ms / 86400000 = -1. The division truncates toward
     * zero, so partial days are dropped.
     */
    public static int calculateDay(String begindate){
        Calendar calendar0 = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        try {
            calendar0.setTime(DateFormatUtil.format.parse(DateFormatUtil.format.format(calendar0.getTime())));
            calendar1.setTime(DateFormatUtil.format.parse(begindate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long today = calendar0.getTimeInMillis();
        long specify =  calendar1.getTimeInMillis();
        long betweenMillis = specify - today;
        long between_days = betweenMillis / (1000 * 60 * 60 * 24);
        return (int)between_days;
    }
}
