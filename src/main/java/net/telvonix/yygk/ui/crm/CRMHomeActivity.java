/*
 * Switches one container between a client fragment and a personal stats fragment through two tab
 * labels. Each fragment is created on its tab's first click and added under a fixed tag. After
 * that it is only hidden or shown, so both fragments keep their state while the other one is in
 * front. onCreate must look up existing fragments before wiring the tabs, and it then selects the
 * first tab programmatically.
 */
package net.telvonix.yygk.ui.crm;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;

public class CRMHomeActivity extends BaseActivity {
    private TextView clientTabText;
    private TextView statTabText;

    private CRMHomeClientFragment crmHomeClientFragment;
    private PersonalStatFragment personalStatFragment;

    /**
     * These tags let the fragments be found again after the activity is recreated.
     */
    private static final String TAG_CLIENT = "crmhome_client";
    private static final String TAG_STAT = "crmhome_stat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crmhome_activity_layout);
        // After recreation, the FragmentManager has already restored the fragments. Looking them
        // up by tag keeps the click handlers from adding a second copy to the container.
        if (savedInstanceState != null) {
            crmHomeClientFragment = (CRMHomeClientFragment) getFragmentManager().findFragmentByTag(TAG_CLIENT);
            personalStatFragment = (PersonalStatFragment) getFragmentManager().findFragmentByTag(TAG_STAT);
        }
        initView();
        initEvents();
        // Simulates a tap so the client fragment appears through the same path as a user click.
        // This relies on the tab not being selected yet, because a click on a selected tab does
        // nothing.
        clientTabText.performClick();

    }

    private void initView(){
        clientTabText = (TextView)findViewById(R.id.activity_crmhome_tab_client);
        statTabText = (TextView)findViewById(R.id.activity_crmhome_tab_stat);
    }

    private void initEvents(){
        clientTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeated click on the active tab is ignored, so no transaction is built or
                // committed.
                if (!clientTabText.isSelected()){
                    clientTabText.setSelected(true);
                    statTabText.setSelected(false);

                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (personalStatFragment != null && !personalStatFragment.isHidden()) {
                        transaction.hide(personalStatFragment);
                    }
                    // The fragment is added only while the field is null; later clicks just show
                    // the existing instance.
                    if (crmHomeClientFragment == null) {
                        crmHomeClientFragment = new CRMHomeClientFragment();
                        transaction.add(R.id.fragment_container, crmHomeClientFragment, TAG_CLIENT);
                    }
                    transaction.show(crmHomeClientFragment);
                    transaction.commit();
                }
            }
        });
        statTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!statTabText.isSelected()){
                    statTabText.setSelected(true);
                    clientTabText.setSelected(false);

                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Only a client fragment that is currently visible gets hidden; one that was
                    // never created stays out of the transaction.
                    if (crmHomeClientFragment != null && crmHomeClientFragment.isVisible()) {
                        transaction.hide(crmHomeClientFragment);
                    }
                    if (personalStatFragment == null) {
                        personalStatFragment = new PersonalStatFragment();
                        transaction.add(R.id.fragment_container, personalStatFragment, TAG_STAT);
                    }
                    transaction.show(personalStatFragment);
                    transaction.commit();
                }
            }
        });

    }

}
