/*
 * Opens a payment detail screen that only inflates activity_cash_pay_detail and binds no views or
 * data.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.os.Bundle;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;

public class CashPayDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pay_detail);
    }
}
