/*
 * Shows a grid of office modules on the main screen and turns a tapped tile's route key into one
 * of four outcomes: an activity launch, a grouped popup, the meeting-app popup, or a web view. It
 * also keeps the tiles' badge counts current. onActivityCreated builds the fixed tile list, then
 * asks the server which optional tiles to append. onResume fetches the unread-notice total and the
 * per-module badge counts, writes them into the tile maps, and redraws. A second, server-driven
 * grid path (getUserAuth, setDetailData, FunctionAdapter_Dynamic, startActivityWithUrl_dynamic)
 * keys tiles by node ids looked up in Modules.map_id_modules. The build step, click handlers and
 * network callbacks all share lst, crm_lst, kq_lst, both adapters and the position fields.
 */
package net.telvonix.yygk.ui.expand;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.avoscloud.leanchatlib.model.MessageEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.entity.ModuleItem;
import net.telvonix.yygk.entity.PopupMenuItem;
import net.telvonix.yygk.ui.Daily.DailyActivity;
import net.telvonix.yygk.ui.MainActivity;
import net.telvonix.yygk.ui.analysis.AnalysisHomeActivity;
import net.telvonix.yygk.ui.approval.ApprovalHomeActivity;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.businesstrip.BusinessTripActivity;
import net.telvonix.yygk.ui.carapply.list.UseCarListActivity;
import net.telvonix.yygk.ui.cash.CashHomeActivity;
import net.telvonix.yygk.ui.cashjournal.main.CashJournalMainActivity;
import net.telvonix.yygk.ui.cashjournal.singal.CashJournalSingalActivity;
import net.telvonix.yygk.ui.crm.CRMHomeActivity;
import net.telvonix.yygk.ui.crm.CardScanActivity;
import net.telvonix.yygk.ui.crmaudit.CRMAuditListActivity;
import net.telvonix.yygk.ui.crmcontact.CrmContactHomeActivity;
import net.telvonix.yygk.ui.dynamic.DynamicHomeActivity;
import net.telvonix.yygk.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.yygk.ui.financereport.FinancialReportActivity;
import net.telvonix.yygk.ui.food.MenuListActivity;
import net.telvonix.yygk.ui.foodorder.list.FoodOrderHomeActivity;
import net.telvonix.yygk.ui.humanresource.HrHomeActivity;
import net.telvonix.yygk.ui.leave.LeaveListActivity;
import net.telvonix.yygk.ui.logistics.LogisticsHomeActivity;
import net.telvonix.yygk.ui.logistics.LogisticsTraceActivity;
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
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.CenterGridPopupWindow;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.visitor.VisitorListActivity;
import net.telvonix.yygk.ui.voicecontrol.VoiceActivity;
import net.telvonix.yygk.ui.webview.WebViewActivity;
import net.telvonix.yygk.ui.weekreport.WeekReportListActivity;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReportAnalysisActivity;
import net.telvonix.yygk.ui.workshow.WorkShowActivity;
import net.telvonix.yygk.ui.worksupervise.WorkSuperviseActivity;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.AppShortCutCount;
import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.ThumbnailUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a MainActivity: onActivityCreated casts getActivity() to it, and every launch,
 * inflate and preference read below goes through that reference.
 */
public class DiscoverFragment extends BaseFragment{
    private HeaderLayout title;
    private MainActivity mainActivity;
    private ExpandGridView gridView;
    /**
     * Tile maps in display order. Each map holds itemImage (a drawable id), itemText (the label),
     * itemUrl (the route key passed to startActivityWithUrl) and itemTip (the badge count, where 0
     * hides the badge). FunctionAdapter draws from this same list object, so puts and appends made
     * here appear after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, Object>> lst = new ArrayList<>();
    /**
     * Sub-modules shown in the centre popups of the "crmlst" and "kqlst" tiles. Their image ids
     * also compose those two tiles' icons, and the index the popup reports is used as an index
     * into these lists.
     */
    List<ModuleItem> crm_lst = new ArrayList<>();
    List<ModuleItem> kq_lst = new ArrayList<>();
    FunctionAdapter adapter;
    private FunctionAdapter_Dynamic adapter_dynamic;
    private PopupWindow mpopupWindow;
    private int screenWidth;
    private int screenHeight;
    private ImageView banner;
    private TextView message_tip_num;
    private EventBus eventBus;
    /**
     * Indices into lst, found by label after the final ordering in initGridView, and -1 before
     * that. dynamicsPosition selects the badge view that shows no number. The others tell
     * getEveryBadgeOfBS which tile receives which count.
     */
    private int dynamicsPosition = -1;
    private int eventmanagerPosition = -1;
    private PopupWindow wlPopupWindow;
    /**
     * Note that jdjhPosition, further down, is located through the "客户" label, so the reception
     * count lands on the crmlst tile rather than on a tile of its own.
     */
    private int bgspPosition = -1;
    private int sqzcPosition = -1;
    private int rwglPosition = -1;
    private int jdjhPosition = -1;
    /**
     * These tiles are kept as fields because parseResult appends them later, only when the server
     * turns on their mode: map17 for mode 2, map20 for 5, map28 for 7, map31 for 8, and map15 once
     * if mode 1 or 3 is on.
     */
    HashMap<String, Object> map15 = new HashMap<String, Object>();
    HashMap<String, Object> map17 = new HashMap<String, Object>();
    HashMap<String, Object> map20 = new HashMap<String, Object>();
    HashMap<String, Object> map28 = new HashMap<String, Object>();
    HashMap<String, Object> map31 = new HashMap<String, Object>();
    /**
     * Enabled mode numbers 1 and 3, collected by parseResult. Only the list's size is read, to
     * decide whether the stat-board tile is appended.
     */
    List<String> modeNos = new ArrayList<String>();

    /**
     * Static, so it is shared by every instance of this fragment and can be read without one.
     * After initVoicePermission's callback runs, it holds no null elements.
     */
    public static Boolean[] modulePermission;
    private FrameLayout message_rightcontainer_frm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout. Every view lookup waits for onActivityCreated, by which point
        // getView() returns this layout.
        return inflater.inflate(R.layout.expand_grid_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity. This reference is then reused by the
        // adapters, the popups and every network callback.
        mainActivity = (MainActivity) getActivity();
        eventBus = EventBus.getDefault();
        // Screen size in pixels. The width sets each tile divider's height (a third of the width),
        // and both dimensions size the logistics popup.
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The order matters. config needs title, which initTitle sets. getControls' callback
        // appends to lst and calls adapter.notifyDataSetChanged, and initGridView is what creates
        // both.
        initTitle();
        initGridView();
        getControls();
        config();
        initVoicePermission();
    }

    @Override
    public void onResume() {
        // Registered before super.onResume and unregistered in onPause, so MessageEvent posts
        // reach onEvent only while the fragment is resumed.
        eventBus.register(this);
        super.onResume();
        // Both badge requests run on every resume, so counts refresh each time the user returns
        // from a module screen.
        getNoticeMsg();
        getEveryBadgeOfBS();
        // Location tracking is started only when it is not already running, and it is given the
        // application context rather than the activity.
        if (!LocationManager.getmInstance().isActive()){
            LocationManager.getmInstance().initLocation(mainActivity.getApplicationContext());
        }
    }

    @Override
    public void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }

    /**
     * EventBus looks up public methods named onEvent when register is called. This is the handler
     * this class offers for MessageEvent, and it takes no action on the event.
     */
    public void onEvent(MessageEvent event) {
    }

    private void initTitle() {
        title = (HeaderLayout) getView().findViewById(R.id.headerLayout);
        // The header reuses its back button as a text-less microphone button that opens
        // VoiceActivity, instead of navigating back.
        title.showTitle("云帆办公");
        Button leftButton = (Button) title.findViewById(R.id.backBtn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(null);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.speech_mic_select, 0, 0, 0);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mainActivity, VoiceActivity.class));
            }
        });
    }

    /**
     * Alternative grid setup: binds the same ExpandGridView to the server-driven adapter and its
     * listener, replacing whatever initGridView attached. adapter_dynamic stays null until this
     * runs, which is why the badge callback checks it before touching its rows.
     */
    private void initGridView_dynamic() {
        gridView = (ExpandGridView) getView().findViewById(R.id.expand_grid);
        adapter_dynamic = new FunctionAdapter_Dynamic();
        gridView.setAdapter(adapter_dynamic);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new gridView1OnClickListener_dynamic());
    }

    /**
     * Fetches the user's module tree. Only a parsed body whose result field equals "success"
     * reaches setDetailData. A null parse or any other result shows a load-failed toast, and a
     * transport failure shows a network toast.
     */
    private void getUserAuth() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getUserAuth", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("", "----getUserAuth String: " + responseInfo.result);
                UserAuthBean userAuthBean = JSON.parseObject(responseInfo.result, UserAuthBean.class);
                if (userAuthBean != null && "success".equals(userAuthBean.result)) {
                    Log.e("", "----getUserAuth Bean: " + userAuthBean);
                    setDetailData(userAuthBean);
                } else {
                    Log.e("", "----getUserAuth fail");
                    Utils.toast(R.string.acquire_data_failed);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast(getString(R.string.netnotavaliable));
            }
        });

    }

    /**
     * Attaches an image id and the tracked flag to each row from Modules.map_id_modules, then
     * hands the same row list to the dynamic adapter. Menu rows update their sub-nodes rather than
     * themselves. A sub-node with no entry in the map keeps its default imageId. A non-menu row's
     * nodeId must be a key in the map. A null or empty row list leaves the adapter as it was.
     */
    private void setDetailData(UserAuthBean menuBean) {
        String isManager = menuBean.isManager;
        List<UserAuthBean.RowsBean> rows = menuBean.rows;
        if (rows != null && rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                UserAuthBean.RowsBean rowsBean = rows.get(i);
                ModuleItem moduleItem;
                if (rowsBean.isMenu()) {
                    List<UserAuthBean.RowsBean> subNodes = rowsBean.subNodes;
                    if (subNodes != null && subNodes.size() > 0) {
                        int[] idArr = new int[subNodes.size()];
                        for (int j = 0; j < subNodes.size(); j++) {
                            moduleItem = Modules.map_id_modules.get(subNodes.get(j).nodeId);
                            if (moduleItem != null) {
                                subNodes.get(j).imageId = moduleItem.imageId;
                                idArr[j] = subNodes.get(j).imageId;

                                // The tracked flag is written onto the shared ModuleItem from the
                                // map, so anything that later looks up the same node id sees the
                                // server's value.
                                moduleItem.isTracked = subNodes.get(j).isTracked;
                            }
                        }

                    }
                } else {
                    rowsBean.imageId = Modules.map_id_modules.get(rowsBean.nodeId).imageId;
                    Modules.map_id_modules.get(rowsBean.nodeId).isTracked = rowsBean.isTracked;
                }
            }
            // The adapter keeps this list object itself, so later badge edits to these rows show
            // up once the adapter is notified.
            adapter_dynamic.setData(rows);
        }
    }

    /**
     * Builds every tile map, then clears lst and re-adds a chosen subset in the final order, so
     * the first round of adds has no lasting effect on lst. map21 is skipped in the first round
     * but appears in the final order. map1 to map5, map15, map17, map20, map28 and the field map31
     * are left out of the final list.
     */
    private void initGridView() {
        gridView = (ExpandGridView) getView().findViewById(R.id.expand_grid);
        HashMap<String, Object> map01 = new HashMap<String, Object>();
        map01.put("itemImage", R.drawable.bgsp);
        map01.put("itemText", "流程审批");
        map01.put("itemUrl", "approval");
        map01.put("itemTip", 0);
        lst.add(map01);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("itemImage", R.drawable.rwgl);
        map1.put("itemText", "任务管理");
        // These asset URLs carry the user id after the hash. startActivityWithUrl has no branch
        // for them, so any of these tiles, if shown, would go to WebViewActivity with the whole
        // string.
        map1.put("itemUrl", "file:///android_asset/www/index.html#taskmanage/" + App.ctx.getUserId_2());
        map1.put("itemTip", 0);
        lst.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("itemImage", R.drawable.xtbg);
        map2.put("itemText", "协同管理");
        map2.put("itemUrl", "file:///android_asset/www/index.html#workwith/" + App.ctx.getUserId_2());
        map2.put("itemTip", 0);
        lst.add(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("itemImage", R.drawable.hytz);
        map3.put("itemText", "会议通知");
        map3.put("itemUrl", "file:///android_asset/www/index.html#meeting/" + App.ctx.getUserId_2());
        map3.put("itemTip", 0);
        lst.add(map3);

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put("itemImage", R.drawable.xmhytz);
        map4.put("itemText", "项目会议通知");
        map4.put("itemUrl", "file:///android_asset/www/index.html#prjmeeting/" + App.ctx.getUserId_2());
        map4.put("itemTip", 0);
        lst.add(map4);

        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("itemImage", R.drawable.sphy);
        map5.put("itemText", "视频会议");
        map5.put("itemUrl", "fastmeeting");
        map5.put("itemTip", 0);
        lst.add(map5);

        HashMap<String, Object> map6 = new HashMap<String, Object>();
        map6.put("itemImage", R.drawable.wlsm);
        map6.put("itemText", "物流管理");
        map6.put("itemUrl", "logistics");
        map6.put("itemTip", 0);
        lst.add(map6);

        HashMap<String, Object> map7 = new HashMap<String, Object>();
        map7.put("itemImage", R.drawable.dynamic_icon);
        map7.put("itemText", "人员动态");
        map7.put("itemUrl", "dynamics");
        map7.put("itemTip", 0);
        lst.add(map7);

        HashMap<String, Object> map8 = new HashMap<String, Object>();
        map8.put("itemImage", R.drawable.filemanager_icon);
        map8.put("itemText", "文件管理");
        map8.put("itemUrl", "filemanager");
        map8.put("itemTip", 0);
        lst.add(map8);

        HashMap<String, Object> map9 = new HashMap<String, Object>();
        map9.put("itemImage", R.drawable.event_icon);
        map9.put("itemText", "任务管理");
        map9.put("itemUrl", "eventmanager");
        map9.put("itemTip", 0);
        lst.add(map9);

        HashMap<String, Object> map11 = new HashMap<String, Object>();
        map11.put("itemImage", R.drawable.xwzx);
        map11.put("itemText", "新闻中心");
        map11.put("itemUrl", "news");
        map11.put("itemTip", 0);
        lst.add(map11);

        HashMap<String, Object> map13 = new HashMap<String, Object>();
        map13.put("itemImage", R.drawable.rbgl);
        map13.put("itemText", "日报管理");
        map13.put("itemUrl", "report");
        map13.put("itemTip", 0);
        lst.add(map13);

        HashMap<String, Object> map14 = new HashMap<String, Object>();
        map14.put("itemImage", R.drawable.khgl);
        map14.put("itemText", "客户");
        map14.put("itemUrl", "crmlst");
        map14.put("itemTip", 0);
        lst.add(map14);

        HashMap<String, Object> map16 = new HashMap<String, Object>();
        map16.put("itemImage", R.drawable.sqzc);
        map16.put("itemText", "售前支持");
        map16.put("itemUrl", "presale");
        map16.put("itemTip", 0);
        lst.add(map16);

        // map15 reuses the map created with the field. map17, map20, map28 and the field map31
        // below are each replaced with a fresh map every time this method runs.
        map15.put("itemImage", R.drawable.glkb);
        map15.put("itemText", "管理看板");
        map15.put("itemUrl", "stat_board");
        map15.put("itemTip", 0);
        lst.add(map15);

        map17 = new HashMap<String, Object>();
        map17.put("itemImage", R.drawable.khsh);
        map17.put("itemText", "客户审核");
        map17.put("itemUrl", "khsh");
        map17.put("itemTip", 0);
        lst.add(map17);

        map20 = new HashMap<String, Object>();
        map20.put("itemImage", R.drawable.module_zbfx);
        map20.put("itemText", "指标分析");
        map20.put("itemUrl", "zbfx");
        map20.put("itemTip", 0);
        lst.add(map20);

        HashMap<String, Object> map18 = new HashMap<String, Object>();
        map18.put("itemImage", R.drawable.gzx);
        map18.put("itemText", "工作秀");
        map18.put("itemUrl", "gzx");
        map18.put("itemTip", 0);
        lst.add(map18);

        HashMap<String, Object> map21 = new HashMap<String, Object>();
        map21.put("itemImage", R.drawable.module_zjdz);
        map21.put("itemText", "资金对账");
        map21.put("itemUrl", "zjdz");
        // Built but not added in this first round. It joins lst only in the final ordering below,
        // at index 10.
        map21.put("itemTip", 0);

        HashMap<String, Object> map22 = new HashMap<String, Object>();
        map22.put("itemImage", R.drawable.module_kqgl);
        map22.put("itemText", "考勤管理");
        map22.put("itemUrl", "kqlst");
        map22.put("itemTip", 0);
        lst.add(map22);

        HashMap<String, Object> map23 = new HashMap<String, Object>();
        map23.put("itemImage", R.drawable.module_kqgl);
        map23.put("itemText", "考勤打卡");
        map23.put("itemUrl", "sign");
        map23.put("itemTip", 0);
        lst.add(map23);

        HashMap<String, Object> map24 = new HashMap<String, Object>();
        map24.put("itemImage", R.drawable.module_qxgl);
        map24.put("itemText", "整改单管理");
        map24.put("itemUrl", "rect");
        map24.put("itemTip", 0);
        lst.add(map24);

        HashMap<String, Object> map25 = new HashMap<String, Object>();
        map25.put("itemImage", R.drawable.module_food);
        map25.put("itemText", "云帆美食");
        map25.put("itemUrl", "food");
        map25.put("itemTip", 0);
        lst.add(map25);

        HashMap<String, Object> map26 = new HashMap<String, Object>();
        map26.put("itemImage", R.drawable.module_foodorder);
        map26.put("itemText", "桌餐预订");
        map26.put("itemUrl", "foodorder");
        map26.put("itemTip", 0);
        lst.add(map26);

        HashMap<String, Object> map27 = new HashMap<String, Object>();
        map27.put("itemImage", R.drawable.module_zbgl);
        map27.put("itemText", "周报管理");
        map27.put("itemUrl", "week");
        map27.put("itemTip", 0);
        lst.add(map27);

        map28 = new HashMap<String, Object>();
        map28.put("itemImage", R.drawable.module_zbtj);
        map28.put("itemText", "周报统计");
        map28.put("itemUrl", "weekanalysis");
        map28.put("itemTip", 0);
        lst.add(map28);

        HashMap<String, Object> map29 = new HashMap<String, Object>();
        map29.put("itemImage", R.drawable.module_schedule);
        map29.put("itemText", "日程安排");
        map29.put("itemUrl", "schedule");
        map29.put("itemTip", 0);
        lst.add(map29);

        HashMap<String, Object> map35 = new HashMap<String, Object>();
        map35.put("itemImage", R.drawable.module_schedule);
        map35.put("itemText", "日程管理");
        map35.put("itemUrl", "schedule_ld");
        map35.put("itemTip", 0);
        lst.add(map35);

        HashMap<String, Object> map34 = new HashMap<String, Object>();
        map34.put("itemImage", R.drawable.module_clgl);
        map34.put("itemText", "车辆管理");
        map34.put("itemUrl", "caruse");
        map34.put("itemTip", 0);
        lst.add(map34);

        HashMap<String, Object> map36 = new HashMap<String, Object>();
        map36.put("itemImage", R.drawable.module_zjrb);
        map36.put("itemText", "资金日报");
        map36.put("itemUrl", "cash_journal");
        map36.put("itemTip", 0);
        lst.add(map36);

        map31 = new HashMap<String, Object>();
        map31.put("itemImage", R.drawable.module_support);
        map31.put("itemText", "技术支持管理");
        map31.put("itemUrl", "techsupport");
        map31.put("itemTip", 0);
        lst.add(map31);

        HashMap<String, Object> map30 = new HashMap<String, Object>();
        map30.put("itemImage", R.drawable.module_worksupervise);
        map30.put("itemText", "工作督办");
        map30.put("itemUrl", "worksupervise");
        map30.put("itemTip", 0);
        lst.add(map30);

		// This local shadows the field map31 for the rest of the method. The lst.add calls below
		// and the final ordering therefore use this 报告管理 tile, while the field keeps the 技术支持管理
		// tile that parseResult appends for mode 8.
		HashMap<String, Object> map31 = new HashMap<String, Object>();
        map31.put("itemImage", R.drawable.module_reportmanage);
        map31.put("itemText", "报告管理");
        map31.put("itemUrl", "reportmanage");
        map31.put("itemTip", 0);
        lst.add(map31);

		HashMap<String, Object> map32 = new HashMap<String, Object>();
        map32.put("itemImage", R.drawable.module_marketanalysis);
        map32.put("itemText", "营销看板");
        map32.put("itemUrl", "marketanalysis");
        map32.put("itemTip", 0);
        lst.add(map32);

		HashMap<String, Object> map33 = new HashMap<String, Object>();
        map33.put("itemImage", R.drawable.module_projectboard);
        map33.put("itemText", "项目看板");
        map33.put("itemUrl", "projectboard");
        map33.put("itemTip", 0);
        lst.add(map33);

        HashMap<String, Object> map37 = new HashMap<String, Object>();
        map37.put("itemImage", R.drawable.module_marketdaily);
        map37.put("itemText", "营销日报");
        map37.put("itemUrl", "marketdaily");
        map37.put("itemTip", 0);
        lst.add(map37);

        HashMap<String, Object> map38 = new HashMap<String, Object>();
        map38.put("itemImage", R.drawable.module_cwbg);
        map38.put("itemText", "财务报告");
        map38.put("itemUrl", "financereport");
        map38.put("itemTip", 0);
        lst.add(map38);

        HashMap<String, Object> map39 = new HashMap<String, Object>();
        map39.put("itemImage", R.drawable.module_rlzy);
        map39.put("itemText", "人力资源");
        map39.put("itemUrl", "humanresource");
        map39.put("itemTip", 0);
        lst.add(map39);

        HashMap<String, Object> map40 = new HashMap<String, Object>();
        map40.put("itemImage", R.drawable.module_rlzy);
        map40.put("itemText", "访客管理");
        map40.put("itemUrl", "visitor");
        map40.put("itemTip", 0);
        lst.add(map40);


        // Each entry's url is the route key the popup passes back into startActivityWithUrl. For
        // example, tapping index 4 of the 客户 popup routes "reception" to ReceptionListActivity.
        // The first argument becomes the popup item's no.
        ModuleItem crm = new ModuleItem("MBMCR00001", "客户", R.drawable.module_crmkh, "crm");
        crm_lst.add(crm);
        ModuleItem crmcontact = new ModuleItem("MBMCR00002", "联系人", R.drawable.module_crmlxr, "crmcontact");
        crm_lst.add(crmcontact);
        ModuleItem saleopp = new ModuleItem("MBMCR00004", "销售机会", R.drawable.module_crmxsjh, "saleopp");
        crm_lst.add(saleopp);
        ModuleItem smmp = new ModuleItem("MBMCR00005", "扫名片", R.drawable.smmp, "smmp");
        crm_lst.add(smmp);
        ModuleItem jdjh = new ModuleItem("MBMCR00006", "接待计划", R.drawable.module_jdgl, "reception");
        crm_lst.add(jdjh);

        // The order of adds here is the order of the 考勤管理 popup: index 0 routes "leave", index 2
        // "outersign" and index 3 "signboard".
        ModuleItem xjsq = new ModuleItem("MBMOA00002", "请假申请", R.drawable.qjsq, "leave");
        kq_lst.add(xjsq);
        ModuleItem ccsq = new ModuleItem("MBMOA00003", "出差申请", R.drawable.ccsq, "businesstripapply");
        kq_lst.add(ccsq);
        ModuleItem outersign = new ModuleItem("MBMOA00004", "外勤考勤", R.drawable.module_wqkq, "outersign");
        kq_lst.add(outersign);
        ModuleItem signboard = new ModuleItem("MBMOA00005", "考勤看板", R.drawable.module_kqkb, "signboard");
        kq_lst.add(signboard);

        // The list is rebuilt from scratch, so running this again does not duplicate tiles. With
        // the order below there are 29 tiles, at indices 0 to 28, before parseResult appends any
        // optional ones.
        lst.clear();
        lst.add(map23);
        lst.add(map25);
        lst.add(map22);
        lst.add(map13);
        lst.add(map29);
        lst.add(map27);
        lst.add(map01);
        lst.add(map14);
        lst.add(map9);
        lst.add(map16);
        lst.add(map21);
        lst.add(map11);
        lst.add(map18);
        lst.add(map8);
        lst.add(map24);
        lst.add(map26);
        lst.add(map30);
        lst.add(map31);
		lst.add(map32);
        lst.add(map35);
        lst.add(map36);
        lst.add(map37);
        lst.add(map38);
        lst.add(map40);
        lst.add(map6);
        lst.add(map7);
        lst.add(map33);
        lst.add(map34);
        lst.add(map39);


        // Looked up after the reorder so the values match the final indices: 人员动态 is 25, 流程审批 is
        // 6, 售前支持 is 9 and 客户 is 7. Two maps carry the label 任务管理, but only map9 ("eventmanager")
        // is in the list, so rwglPosition is 8.
        dynamicsPosition = getPositionFromList("人员动态");
        bgspPosition = getPositionFromList("流程审批");
        sqzcPosition = getPositionFromList("售前支持");
        rwglPosition = getPositionFromList("任务管理");
        jdjhPosition = getPositionFromList("客户");
        // The adapter is given lst itself, not a copy, so the later puts and appends made by the
        // network callbacks are what it draws.
        adapter = new FunctionAdapter(lst);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new gridView1OnClickListener());
    }

    /**
     * Dispatches a route key. Most keys start one activity. "fastmeeting" opens the meeting popup.
     * "crmlst" and "kqlst" open a grid popup of sub-modules whose taps call back into this method.
     * Any key without a branch is opened in WebViewActivity as a URL. The early branches call
     * url.equals, so url must be non-null.
     */
    private void startActivityWithUrl(String url) {
        if (url.equals("fastmeeting")) {
            showPopMenu();
        } else if (url.equals("filemanager")) {
            // Opens the document root: folder number "0", the platform's path separator as the
            // path, "/" as the path number, and "0" for both the owner-create and permission
            // flags. The dynamic "wdgl" route passes the same extras.
            Intent mIntent = new Intent(mainActivity.getApplicationContext(), MainFolderActivity.class);
            mIntent.putExtra("folderno", "0");
            mIntent.putExtra("foldername", "文档管理");
            mIntent.putExtra("filepath", File.separator);
            mIntent.putExtra("filepathno", "/");
            mIntent.putExtra("ownercreatefolder", "0");
            mIntent.putExtra("permission", "0");
            startActivity(mIntent);
        } else if (url.equals("dynamics")) {
            Intent intent = new Intent(mainActivity, DynamicHomeActivity.class);
            startActivity(intent);
        } else if (url.equals("logistics")) {
            Intent intent = new Intent(mainActivity, LogisticsHomeActivity.class);
            startActivity(intent);
        }else if (url.equals("news")) {
            Intent intent = new Intent(mainActivity, NewsActivity.class);
            startActivity(intent);
        }else if (url.equals("eventmanager")) {
            Intent intent = new Intent(mainActivity, TaskHomeActivity.class);
            startActivity(intent);
        }else if (url.equals("businesstripapply")) {
            Intent intent = new Intent(mainActivity, BusinessTripActivity.class);
            startActivity(intent);
        }else if (url.equals("leave")) {
            Intent intent = new Intent(mainActivity, LeaveListActivity.class);
            startActivity(intent);
        }else if (url.equals("report")) {
            Intent intent = new Intent(mainActivity, ReportListActivity.class);
            startActivity(intent);
        }else if (url.equals("crmlst")) {
            // Re-enters this method with a sub-key. For example, index 2 of crm_lst gives
            // "saleopp", which reaches the SaleOppHomeActivity branch below. The popup is anchored
            // to the header view.
            List<PopupMenuItem> popItems = convertModule2PopItem(crm_lst);
            new CenterGridPopupWindow().showPopupWindow(mainActivity, title, "客户", popItems, new BottomPopupItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    startActivityWithUrl(crm_lst.get(position).url);
                }
            });
        }else if ("crm".equals(url)) {
            Intent intent = new Intent(mainActivity, CRMHomeActivity.class);
            startActivity(intent);
        }else if ("crmcontact".equals(url)) {
            Intent intent = new Intent(mainActivity, CrmContactHomeActivity.class);
            startActivity(intent);
        }else if ("saleopp".equals(url)) {
            Intent intent = new Intent(mainActivity, SaleOppHomeActivity.class);
            startActivity(intent);
        }else if (url.equals("stat_board")) {
            // This branch, "zjdz" and "visitor" go through static helpers on the target
            // activities, which start those screens themselves with the given context.
            StatBoardActivity.gotoBoardActivity(getActivity());
        }else if (url.equals("smmp")) {
            Intent intent = new Intent(mainActivity, CardScanActivity.class);
            startActivity(intent);
        }else if (url.equals("approval")) {
            Intent intent = new Intent(mainActivity, ApprovalHomeActivity.class);
            startActivity(intent);
        } else if (url.equals("presale")) {
            Intent intent = new Intent(mainActivity, PresaleSupportList.class);
            startActivity(intent);
        }
        else if (url.equals("khsh")){
            Intent intent = new Intent(mainActivity, CRMAuditListActivity.class);
            startActivity(intent);
        }else if (url.equals("zbfx")) {
            Intent intent = new Intent(mainActivity, AnalysisHomeActivity.class);
            startActivity(intent);
        }else if ("gzx".equals(url)) {
            Intent intent = new Intent(mainActivity, WorkShowActivity.class);
            startActivity(intent);
        }else if ("sign".equals(url)) {
            Intent intent = new Intent(mainActivity, SignHomeActivity.class);
            startActivity(intent);
        }else if ("outersign".equals(url)) {
            startActivity(new Intent(mainActivity, OuterSignListActivity.class));
        }else if ("zjdz".equals(url)) {
            CashHomeActivity.gotoCashHome(getActivity());
        } else if ("kqlst".equals(url)) {
            // Same popup pattern as "crmlst", but fed from kq_lst. Tapping index 1, for example,
            // routes "businesstripapply" to BusinessTripActivity.
            List<PopupMenuItem> popItems = convertModule2PopItem(kq_lst);
            new CenterGridPopupWindow().showPopupWindow(mainActivity, title, "考勤管理", popItems, new BottomPopupItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    startActivityWithUrl(kq_lst.get(position).url);
                }
            });
        } else if ("rect".equals(url)) {
            startActivity(new Intent(mainActivity, RectListActivity.class));
        } else if ("food".equals(url)) {
            startActivity(new Intent(mainActivity, MenuListActivity.class));
        } else if ("reception".equals(url)) {
            startActivity(new Intent(mainActivity, ReceptionListActivity.class));
        } else if ("foodorder".equals(url)) {
            startActivity(new Intent(mainActivity, FoodOrderHomeActivity.class));
        } else if ("week".equals(url)) {
            startActivity(new Intent(mainActivity, WeekReportListActivity.class));
        } else if ("weekanalysis".equals(url)) {
            startActivity(new Intent(mainActivity, ReportAnalysisActivity.class));
        } else if ("schedule".equals(url)) {
            startActivity(new Intent(mainActivity, ScheduleActivity.class));
        } else if ("caruse".equals(url)) {
            startActivity(new Intent(mainActivity, UseCarListActivity.class));
        } else if ("signboard".equals(url)) {
            startActivity(new Intent(mainActivity, SignBoardListActivity.class));
        } else if ("schedule_ld".equals(url)) {
            startActivity(new Intent(mainActivity, LdScheduleMainActivity.class));
        } else if ("cash_journal".equals(url)) {
            startActivity(new Intent(mainActivity, CashJournalMainActivity.class));
        } else if ("techsupport".equals(url)) {
            startActivity(new Intent(mainActivity, TechSupportListActivity.class));
        } else if ("worksupervise".equals(url)) {
            startActivity(new Intent(mainActivity, WorkSuperviseActivity.class));
        } else if ("reportmanage".equals(url)) {
            startActivity(new Intent(mainActivity, DailyActivity.class));
        } else if ("marketanalysis".equals(url)) {
            startActivity(new Intent(mainActivity, MarketHomeActivity.class));
		} else if ("projectboard".equals(url)) {
            startActivity(new Intent(mainActivity, ProjectBoardHomeActivity.class));
		} else if ("marketdaily".equals(url)) {
            startActivity(new Intent(mainActivity, MarketDailyListActivity.class));
        } else if ("financereport".equals(url)) {
            startActivity(new Intent(mainActivity, FinancialReportActivity.class));
        } else if ("humanresource".equals(url)) {
            startActivity(new Intent(mainActivity, HrHomeActivity.class));
        } else if ("visitor".equals(url)) {
            VisitorListActivity.jumpToSelf(mainActivity);
        } else {
            // Fallback for every key not matched above: the key itself is passed as the "url"
            // value under the "param" extra.
            Utils.goActivityWithParam(mainActivity, WebViewActivity.class, "param", "url", url);
        }
    }

    /**
     * Same kind of dispatch for the server-driven grid, using its own short keys taken from
     * Modules.map_id_modules. Unknown keys do nothing, and "gzbg" only shows a toast. "jdjh"
     * launches and then falls into default, which only breaks.
     */
    public void startActivityWithUrl_dynamic(String url) {
        Intent intent = new Intent();

        switch (url) {
            case "lcsp":
                intent.setClass(getActivity(), ApprovalHomeActivity.class);
                startActivity(intent);
                break;
            case "kqdk":
                intent.setClass(getActivity(), SignHomeActivity.class);
                startActivity(intent);
                break;
            case "rcap":
                intent.setClass(getActivity(), ScheduleActivity.class);
                startActivity(intent);
                break;
            case "rwgl":
                intent.setClass(getActivity(), TaskHomeActivity.class);
                startActivity(intent);
                break;
            case "xwzx":
                intent.setClass(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            case "glkb":
                StatBoardActivity.gotoBoardActivity(getActivity());
                break;
            case "wdgl":
                intent.setClass(getActivity(), MainFolderActivity.class);
                intent.putExtra("folderno", "0");
                intent.putExtra("foldername", "文档管理");
                intent.putExtra("filepath", File.separator);
                intent.putExtra("filepathno", "/");
                intent.putExtra("ownercreatefolder", "0");
                intent.putExtra("permission", "0");
                startActivity(intent);
                break;
            case "gzx":
                intent.setClass(getActivity(), WorkShowActivity.class);
                startActivity(intent);
                break;
            case "clgl":
                intent.setClass(getActivity(), UseCarListActivity.class);
                startActivity(intent);
                break;
            case "lkms":
                intent.setClass(getActivity(), MenuListActivity.class);
                startActivity(intent);
                break;
            case "rbgl":
                intent.setClass(getActivity(), ReportListActivity.class);
                startActivity(intent);
                break;
            case "sqzc":
                intent.setClass(getActivity(),
                       PresaleSupportList.class);
                startActivity(intent);
                break;
            case "zjdz":
                intent.setClass(getActivity(), CashHomeActivity.class);
                startActivity(intent);
                break;
            case "zgdgl":
                intent.setClass(getActivity(), RectListActivity.class);
                startActivity(intent);
                break;
            case "czyd":
                intent.setClass(getActivity(), FoodOrderHomeActivity.class);
                startActivity(intent);
                break;
            case "khsh":
                intent.setClass(getActivity(), CRMAuditListActivity.class);
                startActivity(intent);
                break;
            case "zbtj":
                intent.setClass(getActivity(), ReportAnalysisActivity.class);
                startActivity(intent);
                break;
            case "jszcgl":
                intent.setClass(getActivity(), TechSupportListActivity.class);
                startActivity(intent);
                break;
            case "zbgl":
                intent.setClass(getActivity(), WeekReportListActivity.class);
                startActivity(intent);
                break;
			case "yxrb":
                intent.setClass(getActivity(), MarketDailyListActivity.class);
                startActivity(intent);
                break;
            case "zjrb":
                // Looks for node MBIVG07001 among the dynamic adapter's rows. If that row has
                // sub-organisations, the multi-organisation journal opens. Otherwise the
                // single-organisation screen opens for the logged-in user's org number and name.
                // If no loaded row has that id, the tap does nothing, and subOrgs must be non-null
                // on the matching row.
                for (UserAuthBean.RowsBean data: adapter_dynamic.datas) {
                    if (data.nodeId.equals("MBIVG07001")) {
                        if (data.subOrgs.size() > 0) {
                            intent.setClass(getActivity(), CashJournalMainActivity.class);
                            startActivity(intent);
                        } else {
                            CashJournalSingalActivity.jumpToCashJournalSingalActivity(getActivity(),
                                    App.ctx.getOrgNo(), App.ctx.getLoginUser().getOrgName());
                        }
                    }
                }
                break;
			case "cwbg":
                intent.setClass(getActivity(), FinancialReportActivity.class);
                startActivity(intent);
                break;
			//进入营销看板
			case "yxkb":
				intent.setClass(getActivity(), MarketHomeActivity.class);
				startActivity(intent);
				break;
			//进入指标分析
			case "zbfx":
                intent.setClass(getActivity(), AnalysisHomeActivity.class);
                startActivity(intent);
				break;
			//进入项目看板
			case "xmkb":
                intent.setClass(getActivity(), ProjectBoardHomeActivity.class);
                startActivity(intent);
				break;
			// 人力资源
			case "rlzy":
                intent.setClass(getActivity(), HrHomeActivity.class);
                startActivity(intent);
				break;
            case "rcgl":
                intent.setClass(getActivity(), LdScheduleMainActivity.class);
                startActivity(intent);
                break;
            case "gzdb":
                intent.setClass(getActivity(), WorkSuperviseActivity.class);
                startActivity(intent);
                break;
            case "gzbg":
                Utils.toast("工作报告");
                break;
            case "ccsq":
                intent.setClass(getActivity(), BusinessTripActivity.class);
                startActivity(intent);
                break;
            case "xjsq":
                intent.setClass(getActivity(), LeaveListActivity.class);
                startActivity(intent);
                break;
            case "wqkq":
                intent.setClass(getActivity(), OuterSignListActivity.class);
                startActivity(intent);
                break;
            case "kqkb":
                intent.setClass(getActivity(), SignBoardListActivity.class);
                startActivity(intent);
                break;

            case "kh":
                intent.setClass(getActivity(), CRMHomeActivity.class);
                startActivity(intent);
                break;
            case "xsjh":
                intent.setClass(getActivity(), SaleOppHomeActivity.class);
                startActivity(intent);
                break;
            case "lxr":
                intent.setClass(getActivity(), CrmContactHomeActivity.class);
                startActivity(intent);
                break;
            case "smp":
                intent.setClass(getActivity(), CardScanActivity.class);
                startActivity(intent);
                break;
            case "jdjh":
                intent.setClass(getActivity(), ReceptionListActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * Reads the route key from the tapped tile's map. The adapter's getItem returns the map at
     * that position of lst, so the lookup goes by position only.
     */
    class gridView1OnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = gridView.getAdapter().getItem(position);
            String url = (String) ((HashMap) obj).get("itemUrl");
            startActivityWithUrl(url);
        }
    }

    /**
     * A menu row opens a popup built from its sub-nodes, titled with the row's name and anchored
     * to the tapped cell. The popup index then selects the sub-node whose nodeId is looked up for
     * its route key. A plain row is routed directly. Every nodeId reached here must be a key in
     * Modules.map_id_modules.
     */
    class gridView1OnClickListener_dynamic implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserAuthBean.RowsBean rowsBean = adapter_dynamic.datas.get(position);
            if (rowsBean.isMenu()) {
                final List<UserAuthBean.RowsBean> subItems = rowsBean.subNodes;
                List<PopupMenuItem> popItems = convertModule2PopItem_dynamic(subItems);
                new CenterGridPopupWindow().showPopupWindow(getActivity(), view, rowsBean.nodeNam, popItems, new BottomPopupItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        String url = Modules.map_id_modules.get(subItems.get(position).nodeId).url;
                        startActivityWithUrl_dynamic(url);
                    }
                });
            } else {
                String url = Modules.map_id_modules.get(rowsBean.nodeId).url;
                startActivityWithUrl_dynamic(url);
            }
        }
    }

    /**
     * Draws one tile from its map: a composite icon for the two grouped tiles and the stored
     * drawable id for the rest, the label under the icon, and one of two badge views.
     */
    private class FunctionAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> lst;

        public FunctionAdapter(ArrayList<HashMap<String, Object>> lst) {
            this.lst = lst;
        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0. The click listener works by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are recycled through the ViewHolder tag. Every view touched below is
            // rewritten on each call, so a recycled cell does not keep an earlier tile's icon,
            // label or badge.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.function_item_layout, null);
                holder.tagTextView = (TextView) convertView.findViewById(R.id.function_tag);
                holder.dynamic_tip_num = (TextView) convertView.findViewById(R.id.dynamic_tip_num);
                holder.dynamic_tip_num1 = (TextView) convertView.findViewById(R.id.dynamic_tip_num1);
                holder.diverView = convertView.findViewById(R.id.item_diver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, Object> itemMap = lst.get(position);
            Drawable drawable;
            // Grouped tiles get an icon composed from their sub-modules' images, and that icon is
            // rebuilt on every bind.
            if ("crmlst".equals(itemMap.get("itemUrl"))) {
                drawable = getMenuIcon(crm_lst);
            } else if ("kqlst".equals(itemMap.get("itemUrl"))) {
                drawable = getMenuIcon(kq_lst);
            } else {
                // Other tiles must hold an Integer drawable id under itemImage, because the cast
                // unboxes it.
                drawable = getResources().getDrawable((int) itemMap.get("itemImage"));
            }
            // setCompoundDrawables uses the bounds already set on the drawable, so they are set
            // here to its minimum (natural) size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.tagTextView.setText((String) itemMap.get("itemText"));
            holder.tagTextView.setCompoundDrawables(null, drawable, null, null);//只放上面
            holder.tagTextView.setCompoundDrawablePadding(10);

            // An itemTip of 0 hides both badges. Any other value shows the numeric badge capped at
            // 99 (a count of 150 shows 99). The exception is the tile at dynamicsPosition, which
            // shows the second badge view instead, without setting any text on it.
            if ((int) itemMap.get("itemTip") == 0) {
                holder.dynamic_tip_num.setVisibility(View.GONE);
                holder.dynamic_tip_num1.setVisibility(View.GONE);
            } else {
                if (position != dynamicsPosition) {
                    holder.dynamic_tip_num1.setVisibility(View.GONE);
                    holder.dynamic_tip_num.setVisibility(View.VISIBLE);
                    int num = (int) itemMap.get("itemTip");

                    holder.dynamic_tip_num.setText(String.valueOf(num > 99 ? 99 : num));
                } else {
                    holder.dynamic_tip_num.setVisibility(View.GONE);
                    holder.dynamic_tip_num1.setVisibility(View.VISIBLE);
                }
            }
            // The divider's height is a third of the screen width, for example 360 px on a screen
            // 1080 px wide.
            ViewGroup.LayoutParams params = holder.diverView.getLayoutParams();
            params.height = screenWidth / 3;
            holder.diverView.setLayoutParams(params);
            return convertView;
        }

        class ViewHolder {
            private ImageView iconImageView;
            private TextView tagTextView;
            private TextView dynamic_tip_num;
            private TextView dynamic_tip_num1;
            private View diverView;
        }
    }

    /**
     * Holds the row list passed to setData by reference. setDetailData and getEveryBadgeOfBS
     * change those rows in place and then notify, and the click listener reads datas by position.
     */
    private class FunctionAdapter_Dynamic extends BaseAdapter {
        private List<UserAuthBean.RowsBean> datas = new ArrayList<>();

        public void setData(List<UserAuthBean.RowsBean> datas) {
            this.datas = datas;
            FunctionAdapter_Dynamic.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Unlike FunctionAdapter, the item id here is the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mainActivity.getLayoutInflater().inflate(R.layout.item_module_dynamic, null);

                holder.module_image = (ImageView) convertView.findViewById(R.id.module_image);
                holder.tagTextView = (TextView) convertView.findViewById(R.id.function_tag);
                holder.dynamic_tip_num = (TextView) convertView.findViewById(R.id.dynamic_tip_num);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserAuthBean.RowsBean moduleItem = this.datas.get(position);
            // Every menu row shows the bgsp drawable. Other rows show the imageId that
            // setDetailData copied in, which must be a valid drawable id.
            if (moduleItem.isMenu()) {

                holder.module_image.setImageResource(R.drawable.bgsp);
            } else {
                holder.module_image.setImageResource(moduleItem.imageId);
            }

            holder.tagTextView.setText(moduleItem.nodeNam);

            String badageText = moduleItem.badgeCount;

            // The badge value is a string. Null, empty or "0" hides the badge. Anything else must
            // parse as an integer, and it is capped at 99 before display.
            if (TextUtils.isEmpty(badageText) || badageText.equals("0")) {
                holder.dynamic_tip_num.setVisibility(View.GONE);

            } else {
                holder.dynamic_tip_num.setVisibility(View.VISIBLE);
                int num = Integer.valueOf(badageText);
                holder.dynamic_tip_num.setText(String.valueOf(num > 99 ? 99 : num));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tagTextView;
            private TextView dynamic_tip_num;
            private ImageView module_image;
        }
    }

    /**
     * Opens the meeting user picker only when the meeting app is installed under either of two
     * package names. Otherwise an alert appears whose OK button only closes it.
     */
    private void showPopMenu() {
        if (!(Utils.checkAPP(mainActivity, "com.inpor.fastmeeting") || Utils.checkAPP(mainActivity, "com.fastonz.fastmeeting"))) {
            new AlertDialog.Builder(mainActivity).setTitle("LiEMSMobile")//设置对话框标题
                    .setMessage("尚未安好视通应用，请先下载安装")//设置显示的内容
                    .setPositiveButton("确定", null).show();
        } else {
            // A fresh layout with fresh listeners is inflated on every call. That is why the
            // content view is set again below even when the window already exists.
            View view = View.inflate(mainActivity,
                    R.layout.fastmeeting_popup_menu, null);
            RelativeLayout bnt1 = (RelativeLayout) view.findViewById(R.id.bnt1);
            RelativeLayout bnt2 = (RelativeLayout) view.findViewById(R.id.bnt2);
            RelativeLayout bnt3 = (RelativeLayout) view.findViewById(R.id.bnt3);
            RelativeLayout bnt4 = (RelativeLayout) view.findViewById(R.id.bnt4);
            RelativeLayout bnt5 = (RelativeLayout) view.findViewById(R.id.bnt5);
            RelativeLayout bnt6 = (RelativeLayout) view.findViewById(R.id.bnt6);
            Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
            bt_cancle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    mpopupWindow.dismiss();
                }
            });
            // Each of the six user cells gets its own listener instance. ButtonListener finds the
            // user name inside whichever cell was tapped.
            bnt1.setOnClickListener(new ButtonListener());
            bnt2.setOnClickListener(new ButtonListener());
            bnt3.setOnClickListener(new ButtonListener());
            bnt4.setOnClickListener(new ButtonListener());
            bnt5.setOnClickListener(new ButtonListener());
            bnt6.setOnClickListener(new ButtonListener());
            // Two animations: the whole layout fades in while the inner panel slides up from the
            // bottom.
            view.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                    R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                    R.anim.push_bottom_in));
            // The window is created once and then reused. Its empty BitmapDrawable background,
            // together with focusable and outside-touchable, lets touches outside the content and
            // the back key dismiss it.
            if (mpopupWindow == null) {
                mpopupWindow = new PopupWindow(view);
                mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mpopupWindow.setFocusable(true);
                mpopupWindow.setOutsideTouchable(true);
            }
            mpopupWindow.setContentView(view);
            // Shown full-screen at the bottom gravity. The grid serves only as the anchor that
            // supplies the window token.
            mpopupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
            mpopupWindow.update();
        }
    }

    // 视通用户按钮：以所选用户名进入视通应用
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each case reads the user label from inside the tapped cell (v is the cell itself),
            // so the layout must keep user1 to user6 inside bnt1 to bnt6 respectively. The popup
            // is dismissed after any click, including ids not listed here.
            switch (v.getId()) {
                case R.id.bnt1:
                    TextView userText1 = (TextView) v.findViewById(R.id.user1);
                    gotoApp(userText1.getText().toString());
                    break;
                case R.id.bnt2:
                    TextView userText2 = (TextView) v.findViewById(R.id.user2);
                    gotoApp(userText2.getText().toString());
                    break;
                case R.id.bnt3:
                    TextView userText3 = (TextView) v.findViewById(R.id.user3);
                    gotoApp(userText3.getText().toString());
                    break;
                case R.id.bnt4:
                    TextView userText4 = (TextView) v.findViewById(R.id.user4);
                    gotoApp(userText4.getText().toString());
                    break;
                case R.id.bnt5:
                    TextView userText5 = (TextView) v.findViewById(R.id.user5);
                    gotoApp(userText5.getText().toString());
                    break;
                case R.id.bnt6:
                    TextView userText6 = (TextView) v.findViewById(R.id.user6);
                    gotoApp(userText6.getText().toString());
                    break;
            }
            mpopupWindow.dismiss();
        }
    }

    // 跳转到视通应用
    private void gotoApp(String loginName) {
        // Prefers the first package name when both are installed. This is reached only from the
        // popup that showPopMenu opens after confirming one of the packages is present.
        ComponentName meetingComponent = null;
        if (Utils.checkAPP(mainActivity, "com.inpor.fastmeeting"))
            meetingComponent = new ComponentName("com.inpor.fastmeeting",
                    "com.inpor.fastmeeting.ui.StartTheMiddleTierActivity");
        else if (Utils.checkAPP(mainActivity, "com.fastonz.fastmeeting"))
            meetingComponent = new ComponentName("com.fastonz.fastmeeting",
                    "com.fastonz.fastmeeting.ui.StartTheMiddleTierActivity");
        // The intent targets the chosen package's middle-tier activity and carries userName, set
        // to the selected label, and a fixed userPwd value in its extras.
        Intent mIntent = new Intent();
        Bundle mbundle = new Bundle();
        mbundle.putString("userName", loginName);
        mbundle.putString("userPwd", "YOUR_PASSWORD");
        mIntent.putExtras(mbundle);
        mIntent.setComponent(meetingComponent);
        startActivity(mIntent);
    }

    /**
     * Full-screen popup with two options: scan opens LogisticsHomeActivity and trace opens
     * LogisticsTraceActivity. Tapping the menu background or either option dismisses it.
     */
    private void showLogisticPopup() {
        View view = View.inflate(mainActivity,
                R.layout.logistic_menu, null);
        TextView scanText = (TextView) view.findViewById(R.id.xj_scan);
        TextView traceText = (TextView) view.findViewById(R.id.xj_trace);
        RelativeLayout menuLayout = (RelativeLayout) view.findViewById(R.id.menu_layout);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wlPopupWindow.dismiss();
            }
        });
        scanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, LogisticsHomeActivity.class);
                startActivity(intent);
                wlPopupWindow.dismiss();
            }
        });
        traceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, LogisticsTraceActivity.class);
                startActivity(intent);
                wlPopupWindow.dismiss();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(mainActivity,
                R.anim.fade_in));
        // Created once and sized from the pixel dimensions measured in onActivityCreated. Later
        // calls replace only the content view before showing it again.
        if (wlPopupWindow == null) {
            wlPopupWindow = new PopupWindow(view);
            wlPopupWindow.setWidth(screenWidth);
            wlPopupWindow.setHeight(screenHeight);
            wlPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            wlPopupWindow.setFocusable(true);
            wlPopupWindow.setOutsideTouchable(true);
        }
        wlPopupWindow.setContentView(view);
        wlPopupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
        wlPopupWindow.update();
    }

    /**
     * Builds the trend endpoint from the host and port saved in the "address" preferences. A
     * missing value becomes the literal text "null" in the URL, because of string concatenation.
     */
    private String getUrl() {
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("address",
                mainActivity.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/v1/getAllTrend";
    }

    /**
     * Posts the saved org number and user id, or empty strings if absent, and spreads the returned
     * counts over both grids and the launcher shortcut.
     */
    private void getEveryBadgeOfBS() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences2 = mainActivity.getSharedPreferences("LoginUser", mainActivity.MODE_PRIVATE);
        params.addBodyParameter("orgno", sharedPreferences2.getString("orgNo", ""));
        params.addBodyParameter("userid", sharedPreferences2.getString("userId", ""));
        httpUtils.send(HttpRequest.HttpMethod.POST, getBGSPUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                // An empty body changes nothing. A missing "items" object or a count that does not
                // parse throws. The catch then leaves the updates already made in place, without
                // redrawing either grid.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        JSONObject items = jsonObject.getJSONObject("items");
                        // The approval count also drives the shortcut_dbsp launcher count, and an
                        // absent or empty value sets both to 0. For example, items {"bgsp":"3"}
                        // gives tile 6 an itemTip of 3 and sets the shortcut to 3.
                        String bgsp = items.optString("bgsp");
                        if (!TextUtils.isEmpty(bgsp)) {
                            AppShortCutCount.getInstance(mainActivity)
                                    .updateShortcut("shortcut_dbsp", Integer.parseInt(bgsp));
                            lst.get(bgspPosition).put("itemTip", Integer.parseInt(bgsp));
                        } else {
                            AppShortCutCount.getInstance(mainActivity)
                                    .updateShortcut("shortcut_dbsp", 0);
                            lst.get(bgspPosition).put("itemTip", 0);
                        }

                        String sqzc = "";
                        // optString already returns "" for a missing key, so the has check only
                        // makes the empty default explicit. The same holds for rwgl and jdjh
                        // below.
                        if (items.has("sqzc")) {
                            sqzc = items.optString("sqzc");
                        }
                        if (!TextUtils.isEmpty(sqzc)) {
                            lst.get(sqzcPosition).put("itemTip", Integer.parseInt(sqzc));
                        } else {
                            lst.get(sqzcPosition).put("itemTip", 0);
                        }

                        String rwgl = "";
                        if (items.has("rwgl")) {
                            rwgl = items.optString("rwgl");
                        }
                        if (!TextUtils.isEmpty(rwgl)) {
                            lst.get(rwglPosition).put("itemTip", Integer.parseInt(rwgl));
                        } else {
                            lst.get(rwglPosition).put("itemTip", 0);
                        }

                        String jdjh = "";
                        if (items.has("jdjh")) {
                            jdjh = items.optString("jdjh");
                        }
                        // The reception count goes on the 客户 tile and on the reception entry of
                        // crm_lst, so the popup shows it too. An empty value resets the tile but
                        // leaves crm_lst's earlier count untouched.
                        if (!TextUtils.isEmpty(jdjh)) {
                            lst.get(jdjhPosition).put("itemTip", Integer.parseInt(jdjh));
                            for (int i = 0; i < crm_lst.size(); i++) {
                                ModuleItem model = crm_lst.get(i);
                                if ("reception".equals(model.url)) {
                                    model.badgeCount = Integer.parseInt(jdjh);
                                }
                            }
                        } else {
                            lst.get(jdjhPosition).put("itemTip", 0);
                        }

                        // Dynamic rows take the raw count strings, matched by node id. Rows with
                        // other ids keep their current badges. FunctionAdapter_Dynamic later
                        // parses these strings.
                        if (adapter_dynamic != null) {
                            for (UserAuthBean.RowsBean data : adapter_dynamic.datas) {
                                if (data.nodeId.equals("MBOAG00001")) {
                                    data.badgeCount = bgsp;
                                } else if (data.nodeId.equals("MBMGK00007")) {
                                    data.badgeCount = sqzc;

                                } else if (data.nodeId.equals("MBOAG00009")) {
                                    data.badgeCount = rwgl;
                                } else if (data.nodeId.equals("MBMCR00009")) {
                                    data.badgeCount = jdjh;
                                }
                            }
                        }
                        // The fixed grid is redrawn unconditionally, and the dynamic one only if
                        // it has been set up.
                        adapter.notifyDataSetChanged();
                        if (adapter_dynamic != null) {
                            adapter_dynamic.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows a toast and leaves every badge as it was.
                Toast.makeText(mainActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same host and port source as getUrl, but for the badge-count endpoint used by
     * getEveryBadgeOfBS.
     */
    private String getBGSPUrl() {
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("address",
                mainActivity.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        String tempPort = sharedPreferences.getString("port", null);
        return "http://" + tempIp + ":" + tempPort + "/Liems/webservice/getEveryBadgeOfBS";
    }

    /**
     * Linear search by label. The first match wins, and -1 means no tile carries that label.
     */
    private int getPositionFromList(String item) {
        for (int i = 0; i < lst.size(); i++) {
            if (item.equals(lst.get(i).get("itemText"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取服务器返回的模块开关，按需添加相应模块。
     */
    private void getControls() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // A failed request is ignored, leaving the grid with only the fixed tiles.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("mobilemode"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", "mobilemode -- " + responseInfo.result);

                parseResult(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Walks the "modle" array from last to first, so optional tiles are appended in reverse server
     * order. An entry counts only when its modeSta is "1". For example, entries for mode 2 then
     * mode 5, both on, append map20 and then map17. A repeated entry is appended again. A missing
     * array throws inside the try, leaving lst unchanged.
     */
    private void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.optJSONArray("modle");
            // Cleared first so that only this response decides whether the stat-board tile is
            // appended.
            modeNos.clear();
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject.optString("modeNo").equals("1") && itemObject.optString("modeSta").equals("1")) {
                    modeNos.add("1");
                }
                if (itemObject.optString("modeNo").equals("3") && itemObject.optString("modeSta").equals("1")) {
                    modeNos.add("3");
                }
                if (itemObject.optString("modeNo").equals("2") && itemObject.optString("modeSta").equals("1")) {
                    lst.add(map17);
                }
                if (itemObject.optString("modeNo").equals("5") && itemObject.optString("modeSta").equals("1")) {
                    lst.add(map20);
                }
                if (itemObject.optString("modeNo").equals("7") && itemObject.optString("modeSta").equals("1")) {
                    lst.add(map28);
                }

                if (itemObject.optString("modeNo").equals("8") && itemObject.optString("modeSta").equals("1")) {
                    lst.add(map31);
                }

            }
            // The stat-board tile is appended once, after the other optional tiles, when mode 1,
            // mode 3 or both are on.
            if (modeNos.size() > 0) {
                lst.add(map15);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for unread notices sorted by send time, descending, page 1 with 2 rows. Only the total
     * field is used, to set the header badge and the shortcut_message launcher count. A failed
     * request is ignored.
     */
    private void getNoticeMsg() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("noticeFlag", "unread");
        params.addBodyParameter("noticeTitle", "");
        params.addBodyParameter("noticeContent", "");
        params.addBodyParameter("orderFld", "SEND_DTM");
        params.addBodyParameter("orderTyp", "desc");
        params.addBodyParameter("page", Integer.toString(1));
        params.addBodyParameter("limit", Integer.toString(2));
        HttpRequestLog.e("0000", App.ctx.getUrl("getNoticeMsg"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getNoticeMsg"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("00000000000", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing or non-numeric total throws here, and the catch swallows it. A
                    // total of 0 hides the badge but still writes 0 to the shortcut.
                    int total = Integer.parseInt(jsonObject.optString("total"));
                    message_tip_num.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
                    message_tip_num.setText(total + "");
                    AppShortCutCount.getInstance(mainActivity).updateShortcut("shortcut_message", total);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Adds the message icon and its badge to the header's right container, and tapping the icon
     * opens MessageActivity. The badge starts invisible until getNoticeMsg sets it.
     */
    private void config() {
        LinearLayout rightContainer = title.getRightContainer();
        View rightContainerLayout = LayoutInflater.from(mainActivity).inflate(R.layout.dynamicmessage_header_rightcontainer_layout, null);
        message_rightcontainer_frm = (FrameLayout) rightContainerLayout.findViewById(R.id.dynamicmessage_rightcontainer_frm);
        message_tip_num = (TextView) rightContainerLayout.findViewById(R.id.dynamicmessage_tip_num);
        message_rightcontainer_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, MessageActivity.class);
                mainActivity.startActivity(intent);
            }
        });
        rightContainer.addView(rightContainerLayout);
        message_tip_num.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies each sub-node into a popup item in list order, so the popup index matches the
     * sub-node index. Empty or null badge text counts as 0, and any other text must parse as an
     * integer.
     */
    private List<PopupMenuItem> convertModule2PopItem_dynamic(List<UserAuthBean.RowsBean> subItems) {
        List<PopupMenuItem> items = new ArrayList<>();
        for (UserAuthBean.RowsBean item : subItems) {
            PopupMenuItem popupMenuItem = new PopupMenuItem();
            popupMenuItem.no = item.nodeId;
            popupMenuItem.name = item.nodeNam;
            popupMenuItem.num = Integer.valueOf(TextUtils.isEmpty(item.badgeCount) ? "0" : item.badgeCount);
            popupMenuItem.icon = item.imageId;
            items.add(popupMenuItem);
        }
        return items;
    }

    /**
     * Copies each module's integer badge, id, name and image into a popup item, keeping list order
     * so the popup index matches the module index.
     */
    private List<PopupMenuItem> convertModule2PopItem(List<ModuleItem> modules) {
        List<PopupMenuItem> items = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            ModuleItem model = modules.get(i);
            PopupMenuItem popupMenuItem = new PopupMenuItem();
            popupMenuItem.no = model.nodeId;
            popupMenuItem.name = model.nodeNam;
            popupMenuItem.num = model.badgeCount;
            popupMenuItem.icon = model.imageId;
            items.add(popupMenuItem);
        }
        return items;
    }

    /**
     * Whatever the callback delivers, modulePermission ends up non-null with no null elements. A
     * non-null result replaces it. A still-null array becomes four entries. Each null element
     * becomes false. A null result keeps any earlier array.
     */
    private void initVoicePermission() {
        ActionUntil.getVoicePermission(App.ctx.getUserId_2(), new ParseCallBack() {
            @Override
            public void done(Object result, Exception e) {
                if (result != null) {
                    modulePermission = (Boolean[]) result;
                }
                if (modulePermission == null) {
                    modulePermission = new Boolean[4];

                }
                for (int i = 0; i < modulePermission.length; i++) {
                    if (modulePermission[i] == null) {

                        modulePermission[i] = false;
                    }
                }
            }
        });
    }

    /**
     * Collects the image ids of a module list in order and asks ThumbnailUtil for one combined
     * bitmap. The bitmap is wrapped with the activity's resources so the drawable uses the display
     * density.
     */
    private Drawable getMenuIcon(List<ModuleItem> list) {
        int[] ids = new int[list.size()];
        for (int j = 0; j < ids.length; j++) {
            ids[j] = list.get(j).imageId;
        }
        Bitmap bitmap = ThumbnailUtil.createThumbnailByResIds(App.ctx, ids);
        return new BitmapDrawable(mainActivity.getResources(), bitmap);
    }
}
