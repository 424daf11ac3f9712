/*
 * Keeps a registry of the app's function modules and opens the screen that belongs to a chosen
 * module. Each module is identified by a string node ID constant. init fills a shared static map
 * from node ID to a ModuleItem with a label, a drawable and a short code. startActivityWithUrl
 * switches on the node ID carried by a UserAuthBean.RowsBean and starts the matching Activity,
 * sometimes through that Activity's own static launcher. The two halves are linked only by the
 * constants, so a module added to one and not the other is either listed but unopenable or
 * openable but unlisted.
 */
package net.telvonix.yygk.ui.expand;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.HashMap;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.ModuleItem;
import net.telvonix.yygk.ui.Daily.DailyActivity;
import net.telvonix.yygk.ui.analysis.AnalysisHomeActivity;
import net.telvonix.yygk.ui.approval.ApprovalHomeActivity;
import net.telvonix.yygk.ui.businesstrip.BusinessTripActivity;
import net.telvonix.yygk.ui.carapply.list.UseCarListActivity;
import net.telvonix.yygk.ui.cash.CashHomeActivity;
import net.telvonix.yygk.ui.cashjournal.main.CashJournalMainActivity;
import net.telvonix.yygk.ui.cashjournal.singal.CashJournalSingalActivity;
import net.telvonix.yygk.ui.crm.CRMHomeActivity;
import net.telvonix.yygk.ui.crm.CardScanActivity;
import net.telvonix.yygk.ui.crmaudit.CRMAuditListActivity;
import net.telvonix.yygk.ui.crmcontact.CrmContactHomeActivity;
import net.telvonix.yygk.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.yygk.ui.financereport.FinancialReportActivity;
import net.telvonix.yygk.ui.food.MenuListActivity;
import net.telvonix.yygk.ui.foodorder.list.FoodOrderHomeActivity;
import net.telvonix.yygk.ui.humanresource.HrHomeActivity;
import net.telvonix.yygk.ui.leave.LeaveListActivity;
import net.telvonix.yygk.ui.marketanalysis.MarketHomeActivity;
import net.telvonix.yygk.ui.marketdaily.MarketDailyListActivity;
import net.telvonix.yygk.ui.news.NewsActivity;
import net.telvonix.yygk.ui.ouersign.OuterSignListActivity;
import net.telvonix.yygk.ui.presale.PresaleSupportList;
import net.telvonix.yygk.ui.projectboard.ProjectBoardHomeActivity;
import net.telvonix.yygk.ui.reception.ReceptionListActivity;
import net.telvonix.yygk.ui.rect.list.RectListActivity;
import net.telvonix.yygk.ui.reportmanager.ReportListActivity;
import net.telvonix.yygk.ui.saleopp.SaleOppHomeActivity;
import net.telvonix.yygk.ui.schedule.LdScheduleMainActivity;
import net.telvonix.yygk.ui.schedule.ScheduleActivity;
import net.telvonix.yygk.ui.sign.SignHomeActivity;
import net.telvonix.yygk.ui.signboard.SignBoardListActivity;
import net.telvonix.yygk.ui.stat_board.StatBoardActivity;
import net.telvonix.yygk.ui.task.TaskHomeActivity;
import net.telvonix.yygk.ui.techsupport.TechSupportListActivity;
import net.telvonix.yygk.ui.visitor.VisitorListActivity;
import net.telvonix.yygk.ui.weekreport.WeekReportListActivity;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReportAnalysisActivity;
import net.telvonix.yygk.ui.workshow.WorkShowActivity;
import net.telvonix.yygk.ui.worksupervise.WorkSuperviseActivity;

/**
 * Holds static state and static methods only. Callers use the class directly, with no instance.
 */
public class Modules {
    /**
     * These IDs are the only link between the map keys built in init and the case labels in
     * startActivityWithUrl. Changing a value here changes both at once, but each ID must stay
     * distinct. If two constants shared a value, the later put in init would replace the earlier
     * entry, and the switch would not compile because of the duplicate case label.
     */
    public static final  String MODULE_NODEID_LCSP = "MBOAG00001";
    public static final  String MODULE_NODEID_CCSQ = "MBOAG00002";
    public static final  String MODULE_NODEID_XJSQ = "MBMOG00003";
    public static final  String MODULE_NODEID_WQKQ = "MBMOA00004";
    public static final  String MODULE_NODEID_KQKB = "MBMGK00001";
    public static final  String MODULE_NODEID_KQDK = "MBOAG00006";
    public static final  String MODULE_NODEID_RCAP = "MBOAG00007";
    public static final  String MODULE_NODEID_RWGL = "MBOAG00009";
    public static final  String MODULE_NODEID_XWZX = "MBOAG00011";
    public static final  String MODULE_NODEID_GLKB = "MBOAG00012";
    public static final  String MODULE_NODEID_WDGL = "MBOAG00013";
    public static final  String MODULE_NODEID_KQGL = "MBFGK00001";
    public static final  String MODULE_NODEID_KHGL = "MBFGK00002";
    public static final  String MODULE_NODEID_GZX  = "MBMOA00002";
    public static final  String MODULE_NODEID_CLGL = "MBMOA00009";
    public static final  String MODULE_NODEID_LKMS = "MBMGK00002";
    public static final  String MODULE_NODEID_RBGL = "MBMOG00011";
    public static final  String MODULE_NODEID_KH   = "MBMCR00009";
    public static final  String MODULE_NODEID_XSJH = "MBMGK00003";
    public static final  String MODULE_NODEID_LXR  = "MBMGK00004";
    public static final  String MODULE_NODEID_SMP  = "MBMGK00005";
    public static final  String MODULE_NODEID_JDJH = "MBMGK00006";
    public static final  String MODULE_NODEID_SQZC = "MBMGK00007";
    public static final  String MODULE_NODEID_ZJDZ = "MBMGK00008";
    public static final  String MODULE_NODEID_ZGDGL = "MBMGK00009";
    public static final  String MODULE_NODEID_CZYD = "MBMGK00010";
    public static final  String MODULE_NODEID_KHSH = "MBMGK00011";
    public static final  String MODULE_NODEID_ZBTJ = "MBMGK00012";
    public static final  String MODULE_NODEID_JSZCGL = "MBMGK00013";
    public static final  String MODULE_NODEID_ZBGL = "MBMGK00014";
    public static final  String MODULE_NODEID_YXRB = "MBMGK00015";
    public static final  String MODULE_NODEID_FKGL = "MBMGK00016";
    public static final  String MODULE_NODEID_CWBG = "MBIVG07002";
    public static final  String MODULE_NODEID_ZJRB = "MBIVG07001";
    public static final  String MODULE_NODEID_YXKB = "MBIVG07003";
    public static final  String MODULE_NODEID_ZBFX = "MBIVG07004";
    public static final  String MODULE_NODEID_XMKB = "MBIVG07005";
    public static final  String MODULE_NODEID_RLZY = "MBIVG07006";
    public static final  String MODULE_NODEID_RCGL = "MBIVG07007";
    public static final  String MODULE_NODEID_GZDB = "MBIVG07008";
    public static final  String MODULE_NODEID_GZBG = "MBIVG07009";


    /**
     * Public, mutable and shared by the whole process. It stays empty until init runs, so a get
     * before then returns null for every ID. After init it holds 41 entries, one per constant,
     * because all the ID values differ.
     */
    public static HashMap<String,ModuleItem> map_id_modules = new HashMap<>();
    /**
     * Builds each ModuleItem and stores it under that item's nodeId. Calling init again creates
     * new objects for the same keys and replaces the old ones, so the map still has 41 entries.
     * Any reference a caller kept to an older item then no longer matches what the map returns.
     */
    public static void init(){
        // The argument order used throughout is the ID constant, the display label, the drawable
        // resource and a short lowercase code. The code string matches the constant's suffix in
        // lowercase.
        ModuleItem lcsp=new ModuleItem(MODULE_NODEID_LCSP,"流程审批", R.drawable.bgsp,"lcsp");
        map_id_modules.put(lcsp.nodeId,lcsp);
        // This module is registered with a label and icon but has no case in startActivityWithUrl.
        // Tapping it therefore reaches the default branch and opens nothing.
        ModuleItem kqgl=new ModuleItem(MODULE_NODEID_KQGL,"考勤管理",R.drawable.module_kqgl,"kqgl");
        map_id_modules.put(kqgl.nodeId,kqgl);
        ModuleItem ccsq=new ModuleItem(MODULE_NODEID_CCSQ,"出差申请",R.drawable.ccsq,"ccsq");
        map_id_modules.put(ccsq.nodeId,ccsq);
        ModuleItem xjsq=new ModuleItem(MODULE_NODEID_XJSQ,"休假申请",R.drawable.qjsq,"xjsq");
        map_id_modules.put(xjsq.nodeId,xjsq);
        ModuleItem wqkq=new ModuleItem(MODULE_NODEID_WQKQ,"外勤考勤",R.drawable.module_wqkq,"wqkq");
        map_id_modules.put(wqkq.nodeId,wqkq);
        ModuleItem kqkb=new ModuleItem(MODULE_NODEID_KQKB,"考勤看板",R.drawable.module_kqkb,"kqkb");
        map_id_modules.put(kqkb.nodeId,kqkb);
        // This entry reuses the same drawable as the kqgl entry above, so the two modules show the
        // same icon and differ only by label.
        ModuleItem kqdk=new ModuleItem(MODULE_NODEID_KQDK,"考勤打卡",R.drawable.module_kqgl,"kqdk");
        map_id_modules.put(kqdk.nodeId,kqdk);
        ModuleItem rcap=new ModuleItem(MODULE_NODEID_RCAP,"日程安排",R.drawable.module_schedule,"rcap");
        map_id_modules.put(rcap.nodeId,rcap);
        ModuleItem rwgl=new ModuleItem(MODULE_NODEID_RWGL,"任务管理",R.drawable.event_icon,"rwgl");
        map_id_modules.put(rwgl.nodeId,rwgl);
        ModuleItem xwzx=new ModuleItem(MODULE_NODEID_XWZX,"新闻中心",R.drawable.xwzx,"xwzx");
        map_id_modules.put(xwzx.nodeId,xwzx);
        ModuleItem glkb=new ModuleItem(MODULE_NODEID_GLKB,"管理看板",R.drawable.glkb,"glkb");
        map_id_modules.put(glkb.nodeId,glkb);
        ModuleItem wdgl=new ModuleItem(MODULE_NODEID_WDGL,"文档管理",R.drawable.filemanager_icon,"wdgl");
        map_id_modules.put(wdgl.nodeId,wdgl);
        ModuleItem gzx=new ModuleItem(MODULE_NODEID_GZX,"工作秀",R.drawable.gzx,"gzx");
        map_id_modules.put(gzx.nodeId,gzx);
        ModuleItem clgl=new ModuleItem(MODULE_NODEID_CLGL,"车辆管理",R.drawable.module_clgl,"clgl");
        map_id_modules.put(clgl.nodeId,clgl);
        ModuleItem lkms=new ModuleItem(MODULE_NODEID_LKMS,"星河美食",R.drawable.module_food,"lkms");
        map_id_modules.put(lkms.nodeId,lkms);
        ModuleItem rbgl=new ModuleItem(MODULE_NODEID_RBGL,"日报管理",R.drawable.rbgl,"rbgl");
        map_id_modules.put(rbgl.nodeId,rbgl);
        // This module also has no case in the switch below, so it can be shown but does not
        // navigate anywhere.
        ModuleItem khgl=new ModuleItem(MODULE_NODEID_KHGL,"客户管理",R.drawable.khgl,"khgl");
        map_id_modules.put(khgl.nodeId,khgl);


        // The entries from here to yxrb use IDs from the MBMCR and MBMGK groups. The order of puts
        // has no effect on lookups because HashMap does not keep insertion order.
        ModuleItem kh=new ModuleItem(MODULE_NODEID_KH,"客户",R.drawable.module_crmkh,"kh");
        map_id_modules.put(kh.nodeId,kh);
        ModuleItem xsjh=new ModuleItem(MODULE_NODEID_XSJH,"销售机会",R.drawable.module_crmxsjh,"xsjh");
        map_id_modules.put(xsjh.nodeId,xsjh);
        ModuleItem lxr=new ModuleItem(MODULE_NODEID_LXR,"联系人",R.drawable.module_crmlxr,"lxr");
        map_id_modules.put(lxr.nodeId,lxr);
        ModuleItem smp=new ModuleItem(MODULE_NODEID_SMP,"扫名片",R.drawable.smmp,"smp");
        map_id_modules.put(smp.nodeId,smp);
        ModuleItem jdjh=new ModuleItem(MODULE_NODEID_JDJH,"接待计划",R.drawable.module_jdgl,"jdjh");
        map_id_modules.put(jdjh.nodeId,jdjh);
        ModuleItem sqzc=new ModuleItem(MODULE_NODEID_SQZC,"售前支持",R.drawable.sqzc,"sqzc");
        map_id_modules.put(sqzc.nodeId,sqzc);
        ModuleItem zjdz=new ModuleItem(MODULE_NODEID_ZJDZ,"资金对账",R.drawable.module_zjdz,"zjdz");
        map_id_modules.put(zjdz.nodeId,zjdz);
        ModuleItem zgdgl=new ModuleItem(MODULE_NODEID_ZGDGL,"整改单管理",R.drawable.module_qxgl,"zgdgl");
        map_id_modules.put(zgdgl.nodeId,zgdgl);
        ModuleItem czyd=new ModuleItem(MODULE_NODEID_CZYD,"餐桌预定",R.drawable.module_foodorder,"czyd");
        map_id_modules.put(czyd.nodeId,czyd);
        ModuleItem khsh=new ModuleItem(MODULE_NODEID_KHSH,"客户审核",R.drawable.khsh,"khsh");
        map_id_modules.put(khsh.nodeId,khsh);
        ModuleItem zbtj=new ModuleItem(MODULE_NODEID_ZBTJ,"周报统计",R.drawable.module_zbtj,"zbtj");
        map_id_modules.put(zbtj.nodeId,zbtj);
        ModuleItem jszcgl=new ModuleItem(MODULE_NODEID_JSZCGL,"技术支持管理",R.drawable.module_support,"jszcgl");
        map_id_modules.put(jszcgl.nodeId,jszcgl);
        ModuleItem zbgl=new ModuleItem(MODULE_NODEID_ZBGL,"周报管理",R.drawable.module_zbgl,"zbgl");
        map_id_modules.put(zbgl.nodeId,zbgl);
        ModuleItem yxrb=new ModuleItem(MODULE_NODEID_YXRB,"营销日报",R.drawable.module_marketdaily,"yxrb");
        map_id_modules.put(yxrb.nodeId,yxrb);


        // The entries from here to gzbg use IDs from the MBIVG07 group. zjrb is registered before
        // cwbg even though its number is lower, which again does not matter for a hash map.
        ModuleItem zjrb=new ModuleItem(MODULE_NODEID_ZJRB,"资金日报",R.drawable.module_zjrb,"zjrb");
        map_id_modules.put(zjrb.nodeId,zjrb);
        ModuleItem cwbg=new ModuleItem(MODULE_NODEID_CWBG,"财务报告",R.drawable.module_cwbg,"cwbg");
        map_id_modules.put(cwbg.nodeId,cwbg);
        ModuleItem yxkb=new ModuleItem(MODULE_NODEID_YXKB,"营销看板",R.drawable.module_marketanalysis,"yxkb");
        map_id_modules.put(yxkb.nodeId,yxkb);
        ModuleItem zbfx=new ModuleItem(MODULE_NODEID_ZBFX,"指标分析",R.drawable.module_zbfx,"zbfx");
        map_id_modules.put(zbfx.nodeId,zbfx);
        ModuleItem xmkb=new ModuleItem(MODULE_NODEID_XMKB,"项目看板",R.drawable.module_projectboard,"xmkb");
        map_id_modules.put(xmkb.nodeId,xmkb);
        ModuleItem rlzy=new ModuleItem(MODULE_NODEID_RLZY,"人力资源",R.drawable.module_rlzy,"rlzy");
        map_id_modules.put(rlzy.nodeId,rlzy);
        ModuleItem rcgl=new ModuleItem(MODULE_NODEID_RCGL,"日程管理",R.drawable.module_rcgl,"rcgl");
        map_id_modules.put(rcgl.nodeId,rcgl);
        ModuleItem gzdb=new ModuleItem(MODULE_NODEID_GZDB,"工作督办",R.drawable.module_worksupervise,"gzdb");
        map_id_modules.put(gzdb.nodeId,gzdb);
        ModuleItem gzbg=new ModuleItem(MODULE_NODEID_GZBG,"工作报告",R.drawable.module_gzbg,"gzbg");
        map_id_modules.put(gzbg.nodeId,gzbg);

        // This ID belongs to the MBMGK group but is registered last, after the MBIVG07 entries.
        ModuleItem fkgl=new ModuleItem(MODULE_NODEID_FKGL,"访客管理",R.drawable.module_fkgl,"fkgl");
        map_id_modules.put(fkgl.nodeId,fkgl);
    }
    /**
     * Routes by item.nodeId alone. Of the other fields on item, only subOrgs is read, and only in
     * the ZJRB case. The Activity passed in serves both as the Intent's package context and as the
     * object that calls startActivity, so the new screen is pushed onto that Activity's task.
     */
    public static void startActivityWithUrl(Activity mainActivity, UserAuthBean.RowsBean item){
        // One Intent is created up front and given a target class in each plain case. The branches
        // that delegate to a static launcher, namely GLKB, FKGL and the single-organisation path
        // of ZJRB, leave it unused.
        Intent intent=new Intent();
        // A switch on a String calls hashCode on the value, so a null nodeId throws
        // NullPointerException before any case is tested. An ID that matches no constant,
        // including KQGL and KHGL, reaches the empty default branch and returns without any
        // navigation.
        switch(item.nodeId){
            case MODULE_NODEID_CCSQ:intent.setClass(mainActivity, BusinessTripActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_CLGL:intent.setClass(mainActivity, UseCarListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_CWBG:intent.setClass(mainActivity, FinancialReportActivity.class);
                mainActivity.startActivity(intent);
                break;
            // This case does not build an Intent. StatBoardActivity supplies its own entry point
            // and decides on any extras itself.
            case MODULE_NODEID_GLKB:StatBoardActivity.gotoBoardActivity(mainActivity);
                break;
            case MODULE_NODEID_GZBG:intent.setClass(mainActivity, DailyActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_GZDB:
                intent.setClass(mainActivity, WorkSuperviseActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_GZX:intent.setClass(mainActivity, WorkShowActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_JDJH:intent.setClass(mainActivity, ReceptionListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_JSZCGL:intent.setClass(mainActivity, TechSupportListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_KH:intent.setClass(mainActivity, CRMHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_KHSH:intent.setClass(mainActivity, CRMAuditListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_KQDK:intent.setClass(mainActivity, SignHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_KQKB:
                intent.setClass(mainActivity, SignBoardListActivity.class);
                  mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_LCSP:intent.setClass(mainActivity, ApprovalHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_LKMS:intent.setClass(mainActivity, MenuListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_LXR:intent.setClass(mainActivity, CrmContactHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_RBGL:intent.setClass(mainActivity, ReportListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_RCAP:intent.setClass(mainActivity, ScheduleActivity.class);
                mainActivity.startActivity(intent);
                break;
            // This is the only case that attaches extras. It opens the folder browser at its top
            // level, using folder number "0", the fixed title, and root paths for both the display
            // path and the numeric path. The ownercreatefolder and permission flags are both
            // passed as "0".
            case MODULE_NODEID_WDGL:
                intent.setClass(mainActivity, MainFolderActivity.class);
                intent.putExtra("folderno", "0");
                intent.putExtra("foldername", "文档管理");
                // File.separator is "/" on Android, so filepath and filepathno receive the same
                // root value here.
                intent.putExtra("filepath", File.separator);
                intent.putExtra("filepathno", "/");
                intent.putExtra("ownercreatefolder", "0");
                intent.putExtra("permission", "0");
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_WQKQ:intent.setClass(mainActivity, OuterSignListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_XJSQ:intent.setClass(mainActivity, LeaveListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_XMKB:intent.setClass(mainActivity, ProjectBoardHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_XSJH:intent.setClass(mainActivity, SaleOppHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_XWZX:intent.setClass(mainActivity, NewsActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_YXKB:intent.setClass(mainActivity, MarketHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_YXRB:intent.setClass(mainActivity, MarketDailyListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_ZBFX:intent.setClass(mainActivity, AnalysisHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_ZBGL:intent.setClass(mainActivity, WeekReportListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_ZBTJ:intent.setClass(mainActivity, ReportAnalysisActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_ZGDGL:intent.setClass(mainActivity, RectListActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_ZJDZ:intent.setClass(mainActivity,CashHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_ZJRB:
                // several sub-organisations open the overview, otherwise the own organisation's journal
                if(item.subOrgs.size()>0){
                    // The test is size() > 0, so a single sub-organisation is enough to choose
                    // this screen. For example, with one entry in subOrgs the app opens
                    // CashJournalMainActivity, and with zero entries it takes the else branch. A
                    // null subOrgs list throws NullPointerException at the size() call.
                    intent.setClass(mainActivity, CashJournalMainActivity.class);
                    mainActivity.startActivity(intent);
                }else {
                    // With no sub-organisations, the journal opens for the logged-in user's own
                    // organisation. The organisation number comes from App.ctx, and the name is
                    // taken from the current login user, so both must be available at this point.
                    CashJournalSingalActivity.jumpToCashJournalSingalActivity(mainActivity,App.ctx.getOrgNo(),App.ctx.getLoginUser().getOrgName());
                }
                break;
            case MODULE_NODEID_CZYD:intent.setClass(mainActivity, FoodOrderHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_SQZC:intent.setClass(mainActivity, PresaleSupportList.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_RWGL:intent.setClass(mainActivity, TaskHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_SMP:intent.setClass(mainActivity, CardScanActivity.class);
                mainActivity.startActivity(intent);
                break;
            case MODULE_NODEID_RLZY:intent.setClass(mainActivity, HrHomeActivity.class);
                mainActivity.startActivity(intent);
                break;
            // The labels rcap and rcgl lead to different screens: rcap opens ScheduleActivity and
            // rcgl opens LdScheduleMainActivity, even though both concern schedules.
            case MODULE_NODEID_RCGL:
                intent.setClass(mainActivity, LdScheduleMainActivity.class);
                mainActivity.startActivity(intent);
                break;

            case MODULE_NODEID_FKGL:
              // The visitor screen is started through its own static jumpToSelf, which receives
              // only the calling Activity.
              VisitorListActivity.jumpToSelf(mainActivity);
                break;
            // Left empty on purpose. Unknown IDs and the two registered modules without a case do
            // nothing here and raise no error, so a missing case shows up only as a tap that has
            // no effect.
            default:
        }
    }
}
