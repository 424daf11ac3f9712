/*
 * Displays the overview tab of a project detail: manager names with call buttons, hours and cost
 * figures, and two pairs of percentage bars comparing planned and actual days and fees.
 * onCreateView builds the views and wires the phone icons, but nothing is shown until the owner
 * calls setData with a ProjectDetailBean. setData stores the two phone numbers the click listeners
 * read, fills the text fields with units appended, and then colours each pair of bars by whether
 * the actual value exceeds the planned one. setData must come after onCreateView, since every view
 * field is null before then.
 */
package net.telvonix.yygk.ui.projectboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.ui.view.PercentView;
import net.telvonix.yygk.util.Utils;

public class OverViewFragment extends BaseFragment {
    private Activity mActivity;
    private View rootView;
    private TextView textPrjmanager;
    private ImageView prjPhoneImg;
    /**
     * prjPhone and accPhone hold the numbers from the last setData call and stay null until then;
     * the click listeners read them when tapped, not when the listeners are attached.
     */
    private String prjPhone;
    private String accPhone;
    private TextView textAccmanager;
    private ImageView accPhoneImg;
    private TextView textWorkinghours;
    private TextView textCostincurred;
    private TextView textRatedhours;
    private TextView textApprovalfee;
    private PercentView plan_percentView,true_percentView,planfee_percentView,truefee_percentView;
    private TextView text_planhours;
    private TextView text_truehours;
    private TextView text_planfee;
    private TextView text_truefee;

    /**
     * No arguments are attached, so getArguments() in onCreate returns null; all data arrives
     * later through setData.
     */
    public static OverViewFragment newInstance() {
        return new OverViewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity is kept both in the inherited ctx and in mActivity, which the call
        // listeners pass to Utils.call.
        ctx = mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_project_over_view, null);
        initView();
        initEvent();
        return rootView;
    }

    private void initView() {
        textPrjmanager = (TextView) rootView.findViewById(R.id.textPrjmanager);
        prjPhoneImg = (ImageView) rootView.findViewById(R.id.prjPhone);
        textAccmanager = (TextView) rootView.findViewById(R.id.textAccmanager);
        accPhoneImg = (ImageView) rootView.findViewById(R.id.accPhone);

        textWorkinghours = (TextView) rootView.findViewById(R.id.textWorkinghours);
        textCostincurred = (TextView) rootView.findViewById(R.id.textCostincurred);
        textRatedhours = (TextView) rootView.findViewById(R.id.textRatedhours);
        textApprovalfee = (TextView) rootView.findViewById(R.id.textApprovalfee);

        plan_percentView = (PercentView) rootView.findViewById(R.id.plan_percentView);
        text_planhours = (TextView) rootView.findViewById(R.id.text_planhours);

        true_percentView = (PercentView) rootView.findViewById(R.id.true_percentView);
        text_truehours = (TextView) rootView.findViewById(R.id.text_truehours);

        planfee_percentView = (PercentView) rootView.findViewById(R.id.planfee_percentView);
        text_planfee = (TextView) rootView.findViewById(R.id.text_planfee);

        truefee_percentView = (PercentView) rootView.findViewById(R.id.truefee_percentView);
        text_truefee = (TextView) rootView.findViewById(R.id.text_truefee);
    }

    private void initEvent() {
        prjPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // prjPhone is read at tap time, so a number loaded after initEvent has run is
                // still used.
                Utils.call(mActivity, prjPhone);
            }
        });

        accPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.call(mActivity, accPhone);
            }
        });
    }

    public void setData(ProjectDetailBean projectDetailBean) {
        // Every value comes from getOverview(), so setData expects a non-null overview; all views
        // are updated from that one object.
        prjPhone = projectDetailBean.getOverview().getPrjphone();
        accPhone = projectDetailBean.getOverview().getAccphone();
        textPrjmanager.setText(projectDetailBean.getOverview().getPrjmanager());
        textAccmanager.setText(projectDetailBean.getOverview().getAccmanager());
        // Each label gets a fixed unit: 人日 for working and rated hours, 万元 for money, and 天 for
        // planned and actual duration.
        textWorkinghours.setText(projectDetailBean.getOverview().getWorkinghours() + "人日");
        textCostincurred.setText(projectDetailBean.getOverview().getCostincurred() + "万元");
        textRatedhours.setText(projectDetailBean.getOverview().getRatedhours() + "人日");
        textApprovalfee.setText(projectDetailBean.getOverview().getApprovalfee() + "万元");
        text_planhours.setText(projectDetailBean.getOverview().getPlanhours() + "天");
        text_truehours.setText(projectDetailBean.getOverview().getTruehours() + "天");

        text_planfee.setText(projectDetailBean.getOverview().getPlanfee() + "万元");
        text_truefee.setText(projectDetailBean.getOverview().getTruefee() + "万元");

        // Float.valueOf throws NumberFormatException on null or non-numeric text, so the four
        // planned and actual values must be numeric strings; by this point the text fields have
        // already been filled.
        float planhours = Float.valueOf(projectDetailBean.getOverview().getPlanhours()).floatValue();
        float truehours = Float.valueOf(projectDetailBean.getOverview().getTruehours()).floatValue();
        float planfee = Float.valueOf(projectDetailBean.getOverview().getPlanfee()).floatValue();
        float truefee = Float.valueOf(projectDetailBean.getOverview().getTruefee()).floatValue();
        // In every branch the larger of the two values is passed as the second argument to
        // getPercent, so both bars in a pair share one reference. Example: planhours 10 and
        // truehours 12 take this branch; the plan bar gets getPercent(10,12) in green, the actual
        // bar gets getPercent(12,12) in red, and the actual-days text turns red.
        if (truehours > planhours){
            plan_percentView.setData(projectDetailBean.getOverview().getPercent(planhours,truehours),
                    getResources().getColor(R.color.project_green));
            true_percentView.setData(projectDetailBean.getOverview().getPercent(truehours,truehours),
                    getResources().getColor(R.color.percent_red));
            text_truehours.setTextColor(getResources().getColor(R.color.percent_red));
        }else {
            plan_percentView.setData(projectDetailBean.getOverview().getPercent(planhours,planhours),
                    getResources().getColor(R.color.project_green));
            true_percentView.setData(projectDetailBean.getOverview().getPercent(truehours,planhours),
                    getResources().getColor(R.color.project_blue));
            text_truehours.setTextColor(getResources().getColor(R.color.project_blue));
        }

        // Fees follow the same rule as days: when the actual fee is above the plan, both bars
        // scale against the actual fee and show red; otherwise they scale against the planned fee
        // and show blue.
        if (truefee > planfee){
            planfee_percentView.setData(projectDetailBean.getOverview().getPercent(planfee,truefee),
                    getResources().getColor(R.color.project_green));
            truefee_percentView.setData(projectDetailBean.getOverview().getPercent(truefee,truefee),
                    getResources().getColor(R.color.percent_red));
            text_truefee.setTextColor(getResources().getColor(R.color.percent_red));
        }else {
            planfee_percentView.setData(projectDetailBean.getOverview().getPercent(planfee,planfee),
                    getResources().getColor(R.color.project_green));
            truefee_percentView.setData(projectDetailBean.getOverview().getPercent(truefee,planfee),
                    getResources().getColor(R.color.project_blue));
            text_truefee.setTextColor(getResources().getColor(R.color.project_blue));
        }

    }
}
