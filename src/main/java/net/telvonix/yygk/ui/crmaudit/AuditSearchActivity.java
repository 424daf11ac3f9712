/*
 * Collects search criteria for audit records (a company name, a creator and a start and end date)
 * and passes them to the result screen. Dates are picked through DateChooseView into text views,
 * and any change to either date runs DateUtil.checkDate on both fields, with true passed from the
 * start field's watcher and false from the end field's. The header's right-hand text clears all
 * four fields. The search button packs the four values as string extras into an Intent for
 * AuditSearchResultActivity, which reads them under the same keys.
 */
package net.telvonix.yygk.ui.crmaudit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.SimpleTextWatcher;

public class AuditSearchActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private LinearLayout auditsearchenddatelayout;
    private TextView auditsearchendtime;
    private LinearLayout auditsearchstartdatelayout;
    private TextView auditsearchstarttime;
    private EditText auditsearchcreator;
    private EditText auditsearchclientcompanyname;
    private TextView auditsearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit_search_activity);
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // The title reads customer search and the right-hand text reads clear; tapping that text
        // calls clear.
        headerLayout.showTitle("客户搜索");
        headerLayout.showLeftBackButton();
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("清空");
        headerLayout.setRightTextSize(16);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    private void initView() {
        auditsearch = (TextView) findViewById(R.id.audit_search);
        auditsearchenddatelayout = (LinearLayout) findViewById(R.id.audit_search_enddate_layout);
        auditsearchendtime = (TextView) findViewById(R.id.audit_search_endtime);
        auditsearchstartdatelayout = (LinearLayout) findViewById(R.id.audit_search_startdate_layout);
        auditsearchstarttime = (TextView) findViewById(R.id.audit_search_starttime);
        auditsearchcreator = (EditText) findViewById(R.id.audit_search_creator);
        auditsearchclientcompanyname = (EditText) findViewById(R.id.audit_search_clientcompanyname);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // Both date rows and the search button share this activity as their click listener, and
        // onClick tells them apart by view id.
        auditsearchstartdatelayout.setOnClickListener(this);
        auditsearchenddatelayout.setOnClickListener(this);
        // afterTextChanged fires whenever the text is set, including when a date is picked or when
        // clear empties the field, so checkDate also receives empty values.
        auditsearchstarttime.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkDate(AuditSearchActivity.this, auditsearchstarttime, auditsearchendtime, true);
            }
        });
        auditsearchendtime.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkDate(AuditSearchActivity.this, auditsearchstarttime, auditsearchendtime, false);
            }
        });
        auditsearch.setOnClickListener(this);
    }

    /**
     * Emptying the two date fields still runs their watchers, so checkDate is called once for each
     * cleared date.
     */
    private void clear() {
        auditsearchclientcompanyname.setText("");
        auditsearchcreator.setText("");
        auditsearchstarttime.setText("");
        auditsearchendtime.setText("");
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.audit_search_startdate_layout:
                DateChooseView.pickDate(this, auditsearchstarttime);
                break;
            case R.id.audit_search_enddate_layout:
                DateChooseView.pickDate(this, auditsearchendtime);
                break;
            // Each extra is the field's current text, so a field left blank is sent as an empty
            // string instead of being left out; the keys must match those that
            // AuditSearchResultActivity reads.
            case R.id.audit_search:
                intent.setClass(this, AuditSearchResultActivity.class);
                intent.putExtra("clientcompanyname", auditsearchclientcompanyname.getText().toString());
                intent.putExtra("creator", auditsearchcreator.getText().toString());
                intent.putExtra("starttime", auditsearchstarttime.getText().toString());
                intent.putExtra("endtime", auditsearchendtime.getText().toString());

                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
