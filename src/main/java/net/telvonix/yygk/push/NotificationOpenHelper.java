/*
 * Opens the screen that matches a tapped push notification, chosen by its title, by the module id
 * split out of mbProgramID, and by programID. handlerNotification only delegates to
 * startActivityWithModuleid. The checks there are independent ifs, so one notification can start
 * more than one activity if it matches several of them.
 */
package net.telvonix.yygk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.telvonix.yygk.entity.NoticeMsgItem;
import net.telvonix.yygk.ui.approval.ApprovalDetailActivity_new;
import net.telvonix.yygk.ui.carapply.detail.UseCarDetailActivity;
import net.telvonix.yygk.ui.businesstrip.BusinessTripActivity;
import net.telvonix.yygk.ui.presale.PresaleSupportDetail;
import net.telvonix.yygk.ui.reception.ReceptionDetailActivity;
import net.telvonix.yygk.ui.schedule.ScheduleDetailActivity;
import net.telvonix.yygk.ui.sign.SignHomeActivity;
import net.telvonix.yygk.ui.visitor.VisitorDetailActivity;
import net.telvonix.yygk.ui.weekreport.WeekReportInfoActivity;
import net.telvonix.yygk.ui.workshow.WorkShowActivity;
import net.telvonix.yygk.util.SplitUtil;

import org.json.JSONObject;

public class NotificationOpenHelper {
    public static void handlerNotification(Context ctx, NoticeMsgItem bean) {
        startActivityWithModuleid(ctx, bean);
    }

    /**
     * Precondition: bean.title, bean.mbProgramID and bean.programID must be non-null because they
     * are dereferenced directly, and bean.dictblId must be non-null when the to-do branch runs.
     * ctx must be an Activity when the meeting branch runs, since it is cast there.
     */
    public static void startActivityWithModuleid(Context ctx, NoticeMsgItem bean) {

        /**
         * 模块id
         */
        String moduleid = SplitUtil.getIdBy1(bean.mbProgramID);
        if (bean.title.equals("工作秀")) {//工作秀
            Intent intent = new Intent(ctx, WorkShowActivity.class);
            ctx.startActivity(intent);
        }
        if (bean.title.equals("接待计划")) {//接待计划
            Intent intent = new Intent(ctx, ReceptionDetailActivity.class);
            intent.putExtra("receptionno", bean.pkValue);
            intent.putExtra("clazz", ctx.getClass().getName());
            ctx.startActivity(intent);
        }
        if (bean.title.equals("车辆申请")) {//车辆申请
            UseCarDetailActivity.jumpUseCarDetailActivity(ctx,bean.pkValue,ctx.getClass().getName());
        }
        if (moduleid.equals("MBOAG00001")) {// 待办推送
            String todoNo = "";
            String nodeSht = "";
            try {
                JSONObject extras = new JSONObject(bean.extras);
                todoNo = extras.optString("todoNo");
                nodeSht = extras.optString("nodeSht");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Records whose table id is YXAPPLYMST open the presale detail at step 2. Every other
            // table opens the generic approval detail in to-do mode, with the program id and name
            // both split out of programID.
            if (bean.dictblId.equals("YXAPPLYMST")) {// 售前跳转
                Intent intent = new Intent(ctx, PresaleSupportDetail.class);
                intent.putExtra("APPLY_NO", bean.pkValue);
                intent.putExtra("step", 2);
                intent.putExtra("toDoListNo", todoNo);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, ApprovalDetailActivity_new.class);
                intent.putExtra("righttext", "");
                intent.putExtra("module", "NotificationOpenHelper");
                intent.putExtra("pgmId", SplitUtil.getIdBy1(bean.programID));
                intent.putExtra("tblNam", bean.dictblId);
                intent.putExtra("pkValue", bean.pkValue);
                intent.putExtra("currentnode", nodeSht);
                intent.putExtra("pgmNam", SplitUtil.getNameBy1(bean.programID));
                intent.putExtra("toDoListNo", todoNo);
                intent.putExtra("todo", true);
                ctx.startActivity(intent);
            }
        }
        // These module checks form one else-if chain, separate from the title checks and the to-do
        // check above, so at most one of these four screens opens here.
        if ("MBMOG00012".equals(moduleid)) {
            ctx.startActivity(new Intent(ctx, SignHomeActivity.class));
        } else if ("MBOAG00002".equals(moduleid)) {// 出差申请
            ctx.startActivity(new Intent(ctx, BusinessTripActivity.class));
        } else if ("MBTSG20122".equals(moduleid)) {///研发周报
            WeekReportInfoActivity.goMyActivity(ctx, bean.pkValue, "99", "1");
        } else if ("MBMCG00006".equals(moduleid)) {//会议
            ScheduleDetailActivity.goMyActivity((Activity) ctx, bean.pkValue, 0);
        }
        //访客
        if (bean.programID.contains("B1OAG91021")) {
            VisitorDetailActivity.jumpToSelf(ctx, bean.pkValue);
        }
    }
}
