/*
 * Collects search conditions for the cash journal: a start date, an end date, a project and a
 * supplier. Both dates start at today's value from DateFormatUtil and can be changed by tapping
 * them. Pressing search returns the four texts to the calling activity as extras with RESULT_OK
 * and closes the screen. The caller therefore has to start this activity for a result and read the
 * keys startDate, endDate, project and supplier.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;

public class CashSearchActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private TextView startDate;
    private TextView endDate;
    private EditText projectText;
    private EditText supplierText;
    private Button search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_search);
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("查询条件");
        startDate = (TextView) findViewById(R.id.date_start);
        endDate = (TextView) findViewById(R.id.date_end);
        search = (Button) findViewById(R.id.search);
        projectText = (EditText) findViewById(R.id.project);
        supplierText = (EditText) findViewById(R.id.suppiler);
        // Both fields default to the same day, so searching without touching them sends the same
        // date as start and end.
        startDate.setText(DateFormatUtil.getNowDateHString());
        endDate.setText(DateFormatUtil.getNowDateHString());

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("startDate", startDate.getText().toString());
                intent.putExtra("endDate", endDate.getText().toString());
                // The texts are sent exactly as typed, so empty fields come back as empty strings,
                // not null.
                intent.putExtra("project", projectText.getText().toString());
                intent.putExtra("supplier", supplierText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the start-date view itself, and whatever that view shows
                // when search is pressed is what gets returned.
                DateChooseView.pickDate(CashSearchActivity.this, startDate);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseView.pickDate(CashSearchActivity.this, endDate);
            }
        });
    }
}
