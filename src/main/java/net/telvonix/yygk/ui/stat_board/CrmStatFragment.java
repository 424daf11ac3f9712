/*
 * Shows the CRM part of the board: four sections (clients, contacts, sale opportunities, work
 * records), each with a count, a chain value and an analysis row, under a day, week or month
 * switch. onActivityCreated binds the views, attaches the listeners and posts one request. The
 * reply fills three beans, one per period, and the switch only redraws from those beans without a
 * new request. Section rows open detail screens with the selected period and the request date, and
 * the history row opens a person picker. Until the reply is parsed the beans are null, so any
 * redraw shows zeros.
 */
package net.telvonix.yygk.ui.stat_board;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.crmanalysis.CRMNewClientActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewContactActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewSaleActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMNewWorkRecordActivity;
import net.telvonix.yygk.ui.crmanalysis.CRMSelectPersonActivity;
import net.telvonix.yygk.ui.view.ProgressWheel;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.NetRequestUtil;

import org.json.JSONObject;

public class CrmStatFragment extends Fragment {

    /**
     * Its checked-change listener is the only place where type changes after construction.
     */
    private RadioGroup radioGroup;
    /**
     * Mirrors the checked radio button. It starts as "day", and each draw after loading uses the
     * bean of this period. Detail screens receive it as the "type" extra.
     */
    private String type = "day";

    private TextView crmNumText;
    private TextView crmRatioText;
    private LinearLayout crmNumLyt;
    private LinearLayout crmRatioLyt;
    private LinearLayout crmAnalyseLyt;

    private TextView contactNumText;
    private TextView contactRatioText;
    private LinearLayout contactNumLyt;
    private LinearLayout contactRatioLyt;
    private LinearLayout contactAnalyseLyt;

    private TextView saleoppNumText;
    private TextView saleoppRatioText;
    private LinearLayout saleoppNumLyt;
    private LinearLayout saleoppRatioLyt;
    private LinearLayout saleoppAnalyseLyt;

    private TextView actionNumText;
    private TextView actionRatioText;
    private LinearLayout actionNumLyt;
    private LinearLayout actionRatioLyt;
    private LinearLayout actionAnalyseLyt;

    /**
     * An overlay that covers the board until the first reply. loadingProgress and loadingFailText
     * are swapped when the request returns null.
     */
    private View loadingView;
    private ProgressWheel loadingProgress;
    private TextView loadingFailText;
    private RelativeLayout historyLyt;

    /**
     * One bean per period from the last parsed reply. They are null before that, and updateUI
     * turns null into all-zero figures.
     */
    private CrmStatBean dayCrmStatBean;
    private CrmStatBean weekCrmStatBean;
    private CrmStatBean monthCrmStatBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_crm_stat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initEvents sets listeners on fields that initViews assigns, and
        // loadData's callback draws into those views, so it must come last.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        loadData();
    }

    private void initViews() {
        // Fields are assigned only when the view exists. initEvents then dereferences them, so
        // this relies on onCreateView having returned the inflated layout.
        if (getView() != null) {
            radioGroup = (RadioGroup) getView().findViewById(R.id.fragment_crm_stat_radioGroup);

            crmNumText = (TextView) getView().findViewById(R.id.fragment_crm_stat_crm_num_text);
            crmRatioText = (TextView) getView().findViewById(R.id.fragment_crm_stat_crm_ratio_text);
            // The num and ratio layouts are the click targets, while the num and ratio TextViews
            // are what updateUI writes and colours.
            crmNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_crm_num_lyt);
            crmRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_crm_ratio_lyt);
            crmAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_crm_analyse_lyt);

            contactNumText = (TextView) getView().findViewById(R.id.fragment_crm_stat_contact_num_text);
            contactRatioText = (TextView) getView().findViewById(R.id.fragment_crm_stat_contact_ratio_text);
            contactNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_contact_num_lyt);
            contactRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_contact_ratio_lyt);
            contactAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_contact_analyse_lyt);

            saleoppNumText = (TextView) getView().findViewById(R.id.fragment_crm_stat_saleopp_num_text);
            saleoppRatioText = (TextView) getView().findViewById(R.id.fragment_crm_stat_saleopp_ratio_text);
            saleoppNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_saleopp_num_lyt);
            saleoppRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_saleopp_ratio_lyt);
            saleoppAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_saleopp_analyse_lyt);

            actionNumText = (TextView) getView().findViewById(R.id.fragment_crm_stat_action_num_text);
            actionRatioText = (TextView) getView().findViewById(R.id.fragment_crm_stat_action_ratio_text);
            actionNumLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_action_num_lyt);
            actionRatioLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_action_ratio_lyt);
            actionAnalyseLyt = (LinearLayout) getView().findViewById(R.id.fragment_crm_stat_action_analyse_lyt);

            loadingView = getView().findViewById(R.id.fragment_crm_stat_loading);
            loadingProgress = (ProgressWheel) getView().findViewById(R.id.fragment_crm_stat_loading_progress);
            loadingFailText = (TextView) getView().findViewById(R.id.fragment_crm_stat_loading_fail);

            historyLyt = (RelativeLayout) getView().findViewById(R.id.fragment_crm_stat_history);
        }
    }

    private void initEvents() {
        // type is set before drawing, so a detail screen opened afterwards gets the period now
        // shown. An id not listed leaves both type and the display unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_crm_stat_radioButton0:
                        type = "day";
                        updateUI(dayCrmStatBean);
                        break;
                    case R.id.fragment_crm_stat_radioButton1:
                        type = "week";
                        updateUI(weekCrmStatBean);
                        break;
                    case R.id.fragment_crm_stat_radioButton2:
                        type = "month";
                        updateUI(monthCrmStatBean);
                        break;
                }
            }
        });

        // The count and chain rows of each section open the same screen with the same extras.
        // "time" is the same date value loadData sends, taken again at the moment of the click.
        crmNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewClientActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                startActivity(intent);
            }
        });
        crmRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewClientActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                startActivity(intent);
            }
        });
        // Analysis rows open TrendAnalyzeActivity with level 0 and a tab index: 0 for clients, 1
        // for contacts, 2 for sale opportunities, 3 for work records. That screen's tabs must keep
        // this order.
        crmAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", 0);
                intent.putExtra("tab", 0);
                startActivity(intent);
            }
        });

        // The contact screen also receives level 0 and the organisation number, the same values
        // the board request sends.
        contactNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewContactActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                intent.putExtra("level", 0);
                intent.putExtra("no", App.ctx.getOrgNo());
                startActivity(intent);
            }
        });
        contactRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewContactActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                intent.putExtra("level", 0);
                intent.putExtra("no", App.ctx.getOrgNo());
                startActivity(intent);
            }
        });
        contactAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", 0);
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
        });

        saleoppNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewSaleActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                startActivity(intent);
            }
        });
        saleoppRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewSaleActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                startActivity(intent);
            }
        });
        saleoppAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", 0);
                intent.putExtra("tab", 2);
                startActivity(intent);
            }
        });

        // The work record screen also gets from 0 and an empty subordinate string.
        actionNumLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewWorkRecordActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                intent.putExtra("subordinate", "");
                startActivity(intent);
            }
        });
        actionRatioLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CRMNewWorkRecordActivity.class);
                intent.putExtra("from", 0);
                intent.putExtra("type", type);
                intent.putExtra("time", DateFormatUtil.getDaysLaterEn(0));
                intent.putExtra("subordinate", "");
                startActivity(intent);
            }
        });
        actionAnalyseLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TrendAnalyzeActivity.class);
                intent.putExtra("level", 0);
                intent.putExtra("tab", 3);
                startActivity(intent);
            }
        });

        // Here "type" is the int 1, not a period string as in the other rows, so the receiving
        // screen must read it as an int.
        historyLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CRMSelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择人员");
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the date, level "0" and the organisation number to getBoardCRMInfo. One reply holds
     * all three periods, which is why switching periods needs no further request.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("time", DateFormatUtil.getDaysLaterEn(0));
        params.addBodyParameter("level", "0");
        params.addBodyParameter("no", App.ctx.getOrgNo());
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A null result keeps the overlay up and swaps the spinner for the failure text;
                // no retry happens here. An empty but non-null result hides the overlay yet draws
                // nothing, since parseResponse skips it.
                if (result != null) {
                    // The overlay is dismissed before parsing, so it leaves even when the reply
                    // cannot be parsed.
                    hideLoadingView();
                    parseResponse(result);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                    loadingFailText.setVisibility(View.VISIBLE);
                }
            }
        }.post("getBoardCRMInfo", params, true);
    }

    /**
     * Over 1000 ms the overlay fades from alpha 1 to 0 while sliding right by its own width; its
     * visibility is not changed.
     */
    private void hideLoadingView() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(loadingView, "alpha", 1f, 0f);
        // The width is read when the animation is built, so a view not yet measured (width 0) only
        // fades in place.
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(loadingView, "translationX", 0f, loadingView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alphaAnim, translationAnim);
        animatorSet.start();
    }

    /**
     * Expects rows.day, rows.week and rows.month as JSON objects. A missing "rows" or period key
     * throws and is caught, which skips updateUI. Beans assigned before the failure keep their new
     * values. For example, with week missing, the day bean is replaced, week and month keep their
     * earlier values, and nothing is redrawn.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                JSONObject rowsObject = object.getJSONObject("rows");
                // fastjson maps keys onto the bean's setters by name. Keys it cannot match are
                // ignored, and absent ones leave fields null, which are then shown as "0".
                dayCrmStatBean = JSON.parseObject(rowsObject.getString("day"), CrmStatBean.class);
                weekCrmStatBean = JSON.parseObject(rowsObject.getString("week"), CrmStatBean.class);
                monthCrmStatBean = JSON.parseObject(rowsObject.getString("month"), CrmStatBean.class);
                // The bean drawn matches the period currently selected in type.
                updateUI("week".equals(type) ? weekCrmStatBean : "month".equals(type) ? monthCrmStatBean : dayCrmStatBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bean is replaced by a fresh one whose getters all return "0", so every section shows
     * 0 in green. The recursion runs only once because the new bean is not null.
     */
    private void updateUI(CrmStatBean statBean) {
        if (statBean == null) {
            updateUI(new CrmStatBean());
        } else {
            crmNumText.setText(statBean.getClientnewnum());
            crmRatioText.setText(statBean.getClientchainadd());
            // Both texts of a section turn red when its chain value contains a minus sign, e.g.
            // "-3", and tree_green otherwise, including "0". The count's colour follows the chain
            // value, not the count.
            if (statBean.getClientchainadd().contains("-")) {
                crmNumText.setTextColor(getResources().getColor(R.color.red));
                crmRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                crmNumText.setTextColor(getResources().getColor(R.color.tree_green));
                crmRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }

            contactNumText.setText(statBean.getContactnewnum());
            contactRatioText.setText(statBean.getContactchainadd());
            if (statBean.getContactchainadd().contains("-")) {
                contactNumText.setTextColor(getResources().getColor(R.color.red));
                contactRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                contactNumText.setTextColor(getResources().getColor(R.color.tree_green));
                contactRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }

            saleoppNumText.setText(statBean.getSaleopportunitynewnum());
            saleoppRatioText.setText(statBean.getSaleopportunitychainadd());
            if (statBean.getSaleopportunitychainadd().contains("-")) {
                saleoppNumText.setTextColor(getResources().getColor(R.color.red));
                saleoppRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                saleoppNumText.setTextColor(getResources().getColor(R.color.tree_green));
                saleoppRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }

            // The work record figures go into the views whose layout ids say action; the same
            // colour rule applies.
            actionNumText.setText(statBean.getWorkrecordnewnum());
            actionRatioText.setText(statBean.getWorkrecordchainadd());
            if (statBean.getWorkrecordchainadd().contains("-")) {
                actionNumText.setTextColor(getResources().getColor(R.color.red));
                actionRatioText.setTextColor(getResources().getColor(R.color.red));
            } else {
                actionNumText.setTextColor(getResources().getColor(R.color.tree_green));
                actionRatioText.setTextColor(getResources().getColor(R.color.tree_green));
            }
        }
    }
}
