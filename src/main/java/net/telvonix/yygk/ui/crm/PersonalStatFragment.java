/*
 * Shows a personal statistics screen with a header and two tappable rows, each opening another
 * screen. The layout is inflated in onCreateView, and onActivityCreated then finds the header and
 * rows and attaches their click listeners. initViews must run before initEvents, because the
 * listeners are set on the row fields that initViews fills.
 */
package net.telvonix.yygk.ui.crm;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.crmanalysis.CRMHistoryTrackBaiduActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

public class PersonalStatFragment extends Fragment {
    private RelativeLayout rankLyt;
    private RelativeLayout historyLyt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflated view detached, because the fragment framework adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_personal_stat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
    }

    private void initViews() {
        // Without a view the row fields stay null, and initEvents would then fail when it sets
        // their listeners.
        if (getView() != null) {
            HeaderLayout mHeaderLayout = (HeaderLayout) getView().findViewById(R.id.headerLayout);
            mHeaderLayout.showLeftBackButton();
            mHeaderLayout.showTitle("个人统计");
            rankLyt = (RelativeLayout) getView().findViewById(R.id.fragment_personal_stat_rank);
            historyLyt = (RelativeLayout) getView().findViewById(R.id.fragment_personal_stat_history);
        }
    }

    private void initEvents() {
        rankLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ranking row opens RankActivity in the hosting activity's context.
                startActivity(new Intent(getActivity(), RankActivity.class));

            }
        });
        historyLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CRMHistoryTrackBaiduActivity.class));
            }
        });
    }
}
