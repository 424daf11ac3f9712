/*
 * Shows CRM statistics (new-item counts and change-versus-previous-period values) for clients,
 * contacts, sales opportunities and action records, for the day, week or month. onActivityCreated
 * fixes `time` to today, binds the views, attaches listeners and calls loadData. loadData posts to
 * "getBoardCRMInfo", and parseResponse fills three cached beans, one per period. The radio group
 * then swaps between these beans without a new request. The shared `type` (0 or 1) decides the
 * request parameters and which detail screens the taps open. `subordinatenum` decides whether the
 * switch spinner, which changes `type` and reloads, can be opened.
 */
package net.telvonix.yygk.ui.crm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.crmanalysis.CRMNewClientDepartActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewClientListActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewContactDepartActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewContactListActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewSaleDepartActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewSaleListActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewWorkRecordActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewWorkRecordSpecialActivity;
import net.telvonix.yygk.ui.stat_board.CrmStatBean;
import net.telvonix.yygk.ui.stat_board.TrendAnalyzeActivity;
import net.telvonix.yygk.ui.view.ProgressWheel;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.NetRequestUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 各统计模块页面
 * CRM模块
 */
public class PersonalCrmStatFragment extends Fragment {

    /**
     * Set once at creation to today's date string. It is passed as the "time" extra to most detail
     * screens and is the date that updateIntervalTime parses.
     */
    private String time;//日期
    /**
     * Filled by parseResponse, and becomes 0 when the key is absent. updateUI shows the switch
     * arrow and installs the spinner listener only when this is nonzero.
     */
    private int subordinatenum = 0;//服务器返回下属总人数
    /**
     * Holds the spinner index last chosen: 0 sends level "2" with the user id, and 1 sends level
     * "1" with Utils.getCstNo(). Every click handler branches on it.
     */
    private int type = 0;//默认个人
    /**
     * Always one of "day", "week" or "month". It picks which cached bean parseResponse shows and
     * is passed as the "type" extra.
     */
    private String typedate = "day";//日期默认天
    //客户
    private TextView crmNumText;//新增数
    private TextView crmRatioText;//环比
    private LinearLayout crmNumLyt;//新增数
    private LinearLayout crmRatioLyt;//环比
    private LinearLayout crmAnalyseLyt;//分析
    //联系人
    private TextView contactNumText;//新增数
    private TextView contactRatioText;//环比
    private LinearLayout contactNumLyt;//新增数
    private LinearLayout contactRatioLyt;//环比
    private LinearLayout contactAnalyseLyt;//分析
    //销售机会
    private TextView saleoppNumText;//新增数
    private TextView saleoppRatioText;//环比
    private LinearLayout saleoppNumLyt;//新增数
    private LinearLayout saleoppRatioLyt;//环比
    private LinearLayout saleoppAnalyseLyt;//分析
    //行动
    private TextView actionNumText;//新增数
    private TextView actionRatioText;//环比
    private LinearLayout actionNumLyt;//新增数
    private LinearLayout actionRatioLyt;//环比
    private LinearLayout actionAnalyseLyt;//分析
    private ImageView switchImg;
    private TextView switchText;
    private LinearLayout switchLyt;
    private SpinerPopWindow switchSpinner;
    private RadioGroup radioGroup;
    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;
    /**
     * The three beans are assigned together by parseResponse and stay null until the first
     * successful response; updateUI swaps in an empty bean for null.
     */
    private CrmStatBean dayCrmStatBean;
    private CrmStatBean weekCrmStatBean;
    private CrmStatBean monthCrmStatBean;
    /**
     * Formatted start and end of the selected period, written by updateIntervalTime whenever the
     * radio selection changes.
     */
    private String starttime;
    private String endtime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal_crm_stat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        time = DateFormatUtil.getDaysLaterEn(0);
        // initEvents attaches listeners to fields that only initViews assigns, so this order must
        // be kept.
        initViews();
        initEvents();
        loadData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // getView() returns the view from onCreateView; if it were null every field would stay
        // null.
        if (getView() != null) {
            switchLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_switch_lyt);
            switchImg = (ImageView) getView().findViewById(R.id.fragment_personal_crm_stat_switch_img);
            switchText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_switch_text);
            radioGroup = (RadioGroup) getView().findViewById(R.id.fragment_personal_crm_stat_radioGroup);
            //客户
            crmNumText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_crm_num_text);
            crmRatioText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_crm_ratio_text);
            crmNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_crm_num_lyt);
            crmRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_crm_ratio_lyt);
            crmAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_crm_analyse_lyt);
            //联系人
            contactNumText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_contact_num_text);
            contactRatioText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_contact_ratio_text);
            contactNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_contact_num_lyt);
            contactRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_contact_ratio_lyt);
            contactAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_contact_analyse_lyt);
            //销售机会
            saleoppNumText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_saleopp_num_text);
            saleoppRatioText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_saleopp_ratio_text);
            saleoppNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_saleopp_num_lyt);
            saleoppRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_saleopp_ratio_lyt);
            saleoppAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_saleopp_analyse_lyt);
            //行动
            actionNumText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_action_num_text);
            actionRatioText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_action_ratio_text);
            actionNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_action_num_lyt);
            actionRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_action_ratio_lyt);
            actionAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_personal_crm_stat_action_analyse_lyt);
            loadingView = getView().findViewById(R.id.fragment_personal_crm_stat_loading);
            loadingProgress = (ProgressWheel) getView().findViewById(R.id.fragment_personal_crm_stat_loading_progress);
            loadingFailText = (TextView) getView().findViewById(R.id.fragment_personal_crm_stat_loading_fail);
        }
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        //切换日期类型(日、周、月)
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case shows an already cached bean with no network call. Before the first
                // response the bean is null, so zeros or defaults appear. updateUI does not read
                // typedate, so setting it afterwards is harmless.
                switch (checkedId) {
                    case R.id.fragment_personal_crm_stat_radioButton0:
                        updateUI(dayCrmStatBean);
                        typedate = "day";
                        break;
                    case R.id.fragment_personal_crm_stat_radioButton1:
                        updateUI(weekCrmStatBean);
                        typedate = "week";
                        break;
                    case R.id.fragment_personal_crm_stat_radioButton2:
                        updateUI(monthCrmStatBean);
                        typedate = "month";
                        break;
                }
                // An unrecognised checked id leaves typedate unchanged, so the previous period's
                // bounds are recomputed.
                updateIntervalTime(typedate);
            }
        });
        //新增数
        crmNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside this branch type is 0, so the ternaries below always pick the personal
                // values: "from" 1 and the user id. Type 1 opens the department screen with the
                // department number and name instead.
                if (type == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CRMNewClientListActivity.class);
                    intent.putExtra("from",type==0?1:2);
                    intent.putExtra("type",typedate);
                    intent.putExtra("time", time);
                    intent.putExtra("no", type==0? App.ctx.getUserId_2():"");
                    intent.putExtra("subordinate",type+"");
                    startActivity(intent);
                }else if (type == 1){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CRMNewClientDepartActivity.class);
                    intent.putExtra("from",2);
                    intent.putExtra("type",typedate);
                    intent.putExtra("time", time);
                    intent.putExtra("no", App.ctx.getLoginUser().getDeptNo());
                    intent.putExtra("depart",App.ctx.getLoginUser().getDeptName());
                    startActivity(intent);
                }
            }
        });

        //环比
        crmRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the ratio block delegates to the count block, so both open the same
                // detail screen with the same extras.
                crmNumLyt.performClick();
            }
        });
        //分析
        crmAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                // The level mirrors loadData: 2 for personal and 1 for subordinates. The four
                // analyse blocks pass tab 0 to 3 in the order client, contact, sales opportunity,
                // action.
                intent.putExtra("level", type == 0 ? 2 : 1);
                intent.putExtra("tab", 0);
                startActivity(intent);
            }
        });
        //新增数
        contactNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //我的客户
                if (type == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CRMNewContactListActivity.class);
                    intent.putExtra("type",typedate);
                    intent.putExtra("time", time);
                    intent.putExtra("from", 1);
                    intent.putExtra("no", type==0?App.ctx.getUserId_2():App.ctx.getLoginUser().getDeptNo());
                    startActivity(intent);
                }else if (type == 1){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CRMNewContactDepartActivity.class);
                    intent.putExtra("from",2);
                    intent.putExtra("type",typedate);
                    intent.putExtra("time", time);
                    intent.putExtra("no", App.ctx.getLoginUser().getDeptNo());
                    intent.putExtra("depart",App.ctx.getLoginUser().getDeptName());
                    startActivity(intent);
                }
            }
        });
        //环比
        contactRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactNumLyt.performClick();
            }
        });
        //分析
        contactAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", type == 0 ? 2 : 1);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
        });
        //新增数
        saleoppNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other sections, this builds one intent and picks the screen by
                // ternary. It takes "time" freshly from today rather than the `time` field, and it
                // always adds "depart".
                Intent intent = new Intent(getActivity(),type==0?CRMNewSaleListActivity.class :CRMNewSaleDepartActivity.class);
                intent.putExtra("from",type==0?1:2);
                intent.putExtra("type",typedate);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                intent.putExtra("no", type==0?App.ctx.getUserId_2():App.ctx.getLoginUser().getDeptNo());
                intent.putExtra("subordinate",type+"");
                intent.putExtra("depart", App.ctx.getLoginUser().getDeptName());
                startActivity(intent);
            }
        });
        //环比
        saleoppRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleoppNumLyt.performClick();
            }
        });
        //分析
        saleoppAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", type == 0 ? 2 : 1);
                intent.putExtra("tab", 2);
                startActivity(intent);
            }
        });
        //新增数
        actionNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 opens the special work-record screen and passes only the period type and
                // date.
                if (type == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CRMNewWorkRecordActivity.class);
                    intent.putExtra("from",type==0?1:2);
                    intent.putExtra("type",typedate);
                    intent.putExtra("time", time);
                    intent.putExtra("subordinate",type+"");
                    intent.putExtra("no", type==0? App.ctx.getUserId_2():"");
                    startActivity(intent);
                }else if (type == 1){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),CRMNewWorkRecordSpecialActivity.class);
                    intent.putExtra("type",typedate);
                    intent.putExtra("time", time);
                    startActivity(intent);
                }
            }
        });
        //环比
        actionRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionNumLyt.performClick();
            }
        });
        //分析
        actionAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", type == 0 ? 2 : 1);
                intent.putExtra("tab", 3);
                startActivity(intent);
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Re-shows the overlay before each request, so a reload after switching type hides the old
        // numbers until new ones arrive.
        showLoadingView();
        RequestParams params = new RequestParams();
        // The date is recomputed here rather than taken from `time`, so a fragment kept across
        // midnight requests the new day.
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(0));
        params.addBodyParameter("level", type == 0 ? "2" : "1");
        params.addBodyParameter("no", type == 0 ? App.ctx.getUserId_2() : Utils.getCstNo());
        new NetRequestUtil() {
            @Override
            public void rendView(String jsonstr) {
                // A null body counts as failure. The overlay stays visible, with the spinner
                // swapped for the failure text. A non-null body starts the fade-out and is then
                // parsed.
                if (jsonstr != null) {
                    hideLoadingView();
                    parseResponse(jsonstr);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    loadingFailText.setVisibility(View.VISIBLE);
                }
            }
        }.post("getBoardCRMInfo", params, true);
    }

    /**
     * 请求loading动画
     */
    private void showLoadingView() {
        // Undoes hideLoadingView's slide and fade so the overlay is back in place and opaque; it
        // was never set GONE.
        loadingView.setX(0);
        loadingView.setAlpha(1);
    }

    /**
     * 隐藏loading动画
     */
    private void hideLoadingView() {
        // Over 1000 ms the overlay fades from alpha 1 to 0 while sliding right by its own width at
        // the same time. It ends invisible and off to the side but stays in the view hierarchy.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                loadingView, "alpha", 1f, 0);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(
                loadingView, "translationX", 0, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alphaAnim, translationAnim);
        animatorSet.start();
    }

    /**
     * 解析服务器数据
     */
    private void parseResponse(String jsonstr) {
        // An empty string is ignored. Any exception (bad JSON, missing "rows" or period key,
        // non-numeric count) is caught and printed, and the UI is not refreshed. For example,
        // "subordinatenum":"3" gives 3 and a missing key gives "0", so 0. A value like "abc"
        // throws before "rows" is read, so all three beans keep their old values.
        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                subordinatenum = Integer.parseInt(jsonObject.optString("subordinatenum", "0"));
                JSONObject objRow = jsonObject.getJSONObject("rows");
                // Each period sub-object is read back as JSON text and mapped to a CrmStatBean by
                // fastjson. If "week" is missing, the day bean is already replaced but week and
                // month keep their previous values.
                dayCrmStatBean = JSON.parseObject(objRow.getString("day").toString(), CrmStatBean.class);
                weekCrmStatBean = JSON.parseObject(objRow.getString("week").toString(), CrmStatBean.class);
                monthCrmStatBean = JSON.parseObject(objRow.getString("month").toString(), CrmStatBean.class);
                //按当前日期类型刷新
                switch (typedate) {
                    case "day":
                        updateUI(dayCrmStatBean);
                        break;
                    case "week":
                        updateUI(weekCrmStatBean);
                        break;
                    case "month":
                        updateUI(monthCrmStatBean);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据日期类型不同，更新相关控件的文本
     */
    private void updateUI(CrmStatBean crmStatBean) {
        // A null bean is replaced by a default one and drawn through a single recursive call. The
        // code below calls contains on the change strings, so the default bean's getters must
        // return non-null text.
        if (crmStatBean == null) {
            updateUI(new CrmStatBean());
        } else {
            crmNumText.setText(crmStatBean.getClientnewnum());
            crmRatioText.setText(crmStatBean.getClientchainadd());
            // Any "-" in the change text, for example "-12%", colours both the count and the
            // change red. Text such as "8%" or "0" colours them green.
            if (crmStatBean.getClientchainadd().contains("-")) {
                crmNumText.setTextColor(getResources().getColor(R.color.red));
                crmRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                crmNumText.setTextColor(getResources().getColor(R.color.tree_green));
                crmRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }
            contactNumText.setText(crmStatBean.getContactnewnum());
            contactRatioText.setText(crmStatBean.getContactchainadd());
            if (crmStatBean.getContactchainadd().contains("-")) {
                contactNumText.setTextColor(getResources().getColor(R.color.red));
                contactRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                contactNumText.setTextColor(getResources().getColor(R.color.tree_green));
                contactRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }
            saleoppNumText.setText(crmStatBean.getSaleopportunitynewnum());
            saleoppRatioText.setText(crmStatBean.getSaleopportunitychainadd());
            if (crmStatBean.getSaleopportunitychainadd().contains("-")) {
                saleoppNumText.setTextColor(getResources().getColor(R.color.red));
                saleoppRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                saleoppNumText.setTextColor(getResources().getColor(R.color.tree_green));
                saleoppRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }
            actionNumText.setText(crmStatBean.getWorkrecordnewnum());
            actionRatioText.setText(crmStatBean.getWorkrecordchainadd());
            if (crmStatBean.getWorkrecordchainadd().contains("-")) {
                actionNumText.setTextColor(getResources().getColor(R.color.red));
                actionRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                actionNumText.setTextColor(getResources().getColor(R.color.tree_green));
                actionRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }//当服务器返回的下属总人数不为0，则显示下拉切换view。
            // The listener is installed again on every redraw with a nonzero count, each time
            // replacing the previous one on the same layout.
            if (subordinatenum == 0) {
                switchImg.setVisibility(View.GONE);
            } else {
                switchImg.setVisibility(View.VISIBLE);
                switchLyt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is built lazily on the first tap and reused afterwards, with
                        // entry 0 ("我的客户") preselected.
                        if (switchSpinner == null) {
                            final List<String> switchData = new ArrayList<String>();
                            switchData.add("我的客户");
                            switchData.add("下属客户");
                            switchSpinner = new SpinerPopWindow(getActivity());
                            switchSpinner.refreshData(switchData, 0);
                            switchSpinner.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    // Choosing the entry already active does nothing. A different
                                    // entry updates the label, sets type to its index (0 personal,
                                    // 1 subordinate) and reloads, which re-shows the loading
                                    // overlay.
                                    if (pos >= 0 && pos <= switchData.size()) {
                                        if (type != pos) {
                                            switchText.setText(switchData.get(pos));
                                            type = pos;
                                            loadData();
                                        }
                                    }
                                }
                            });
                        }
                        // The dropdown is 1.3 times as wide as the switch row, truncated to an
                        // int; a 200 px row gives a 260 px popup.
                        switchSpinner.setWidth((int) (switchLyt.getWidth() * 1.3));
                        switchSpinner.showAsDropDown(switchLyt);
                    }
                });
            }
        }
    }
    /**
     * Converts the selected period into formatted start and end dates around `time`. "day" gives
     * the same date twice. "week" and "month" use DateUtil's first and last day of that week or
     * month. Any other value leaves starttime and endtime unchanged.
     */
    private void updateIntervalTime(String typedate){
        Calendar calendar = Calendar.getInstance();
        // Parses the stored creation date rather than taking the current clock, so the intervals
        // stay anchored on the day the fragment was created.
        calendar.setTime(DateUtil.parseDate(time));
        switch (typedate){
            case "day":
                Date currentData  = calendar.getTime();
                starttime = DateFormatUtil.format.format(currentData);
                endtime = DateFormatUtil.format.format(currentData);
                break;
            case "week":
                Date firstData = DateUtil.getFirstDayOfWeek(calendar).getTime();
                Date lastData = DateUtil.getLastDayOfWeek(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData);
                endtime = DateFormatUtil.format.format(lastData);
                break;
            case "month":
                Date firstData1 = DateUtil.getFirstDayOfMonth(calendar).getTime();
                Date lastData1 = DateUtil.getLastDayOfMonth(calendar).getTime();
                starttime = DateFormatUtil.format.format(firstData1);
                endtime = DateFormatUtil.format.format(lastData1);
                break;
        }
    }
}
