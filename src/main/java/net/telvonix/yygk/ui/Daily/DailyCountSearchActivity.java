/*
 * Lets the user pick a date and a department as a filter and hands both back to the screen that
 * started it. The date defaults to today in yyyy-MM-dd form and the department to the logged-in
 * user's own. Tapping the department opens an organisation picker whose result replaces cstno and
 * cstname. The search button returns date, cstno and cstname with RESULT_OK and finishes.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.OrgSelectList;

public class DailyCountSearchActivity extends BaseActivity {

    /**
     * Request code used for the organisation picker and checked in onActivityResult.
     */
    private static final int REQUEST_DEPT=110;
    private TextView startDateText,cstText;
    /**
     * Department number and name returned on search; kept in fields so that a picked department
     * replaces the default.
     */
    private String cstno,cstname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_count_search);
        initView();
    }

    private void initView(){
        HeaderLayout headerLayout=(HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("筛选");
        startDateText= (TextView) findViewById(R.id.activity_daily_count_search_startDateText);
        cstText= (TextView) findViewById(R.id.activity_daily_count_search_cstText);

        // Formats today's date with the device's default locale and time zone.
        startDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        cstno = App.ctx.getLoginUser().getDeptNo();
        cstname =App.ctx.getLoginUser().getDeptName();
        cstText.setText(cstname);

        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes into the text view, and the search button later reads the date
                // back from that text.
                DateChooseView.pickDate(mActivity,startDateText);
            }
        });
        cstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrgSelectList.class);
                // Opens the picker at the organisation number taken from App, at level 0.
                intent.putExtra("currNo", App.ctx.getOrgNo());
                intent.putExtra("level","0");
                intent.putExtra("title","组织架构选择");
                startActivityForResult(intent,REQUEST_DEPT);
            }
        });
        findViewById(R.id.activity_daily_count_search_searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("date",startDateText.getText().toString());
                intent.putExtra("cstno", cstno);
                intent.putExtra("cstname", cstname);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request leaves the current department unchanged; a
        // successful pick is expected to carry deptno and deptname extras.
        if (requestCode==REQUEST_DEPT&&resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();
            cstno=bundle.getString("deptno");
            cstname=bundle.getString("deptname");
            cstText.setText(cstname);
        }
    }

}
