/*
 * Builds a picker from a list of LeaveType passed in the "TypePeriod" extra and titles it from
 * "title". A tap returns that row's position as "index" with RESULT_OK and closes the screen. The
 * caller maps index back to its own list. Leaving by the back button sets no result, so the caller
 * receives the Android default RESULT_CANCELED.
 */
package net.telvonix.yygk.ui.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 选择休假类型或考勤期间，返回所选的序号index
 */
public class LeaveTypeSelectActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_type_select);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));

        List<LeaveType> types = (List<LeaveType>) getIntent().getSerializableExtra("TypePeriod");
        List<String> names = new ArrayList<String>();
        // A missing extra gives an empty list instead of a crash.
        if (types != null) {
            for (LeaveType type : types) {
                names.add(type.name);
            }
        }
        ListView listView = (ListView) findViewById(R.id.leave_type_list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.leave_type_item, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // names is built one entry per type in list order, so position 0 means the first
                // LeaveType the caller sent.
                intent.putExtra("index", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
