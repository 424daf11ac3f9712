package net.telvonix.yygk.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;

import org.json.JSONObject;

/**
 * 流程搜索：按发起人、内容和时间段组成searchParams，打开结果列表
 */
public class ApprovalSearchActivity extends BaseActivity {

    private EditText startUserEdit;
    private EditText contentEdit;
    private TextView startDtmText;
    private TextView endDtmText;
    private String tblName = "";
    /**
     * Copied into searchParams as-is; defaults to "0" when the extra is absent.
     */
    private String type = "0";
    private boolean todo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_search_activity);
        // A missing tblName extra becomes "", so the JSON and the list extras carry an empty
        // string rather than null.
        tblName = getIntent().getStringExtra("tblName") == null ? "" : getIntent().getStringExtra("tblName");
        type = getIntent().getStringExtra("type") == null ? "0" : getIntent().getStringExtra("type");
        todo = getIntent().getBooleanExtra("todo", true);

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("流程搜索");

        startUserEdit = (EditText) findViewById(R.id.approval_search_startuser);
        contentEdit = (EditText) findViewById(R.id.approval_search_content);
        startDtmText = (TextView) findViewById(R.id.approval_search_startdtm);
        endDtmText = (TextView) findViewById(R.id.approval_search_enddtm);
        startDtmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target TextView is handed to pickDate; search later reads the date back from
                // its text.
                DateChooseView.pickDate(ApprovalSearchActivity.this, startDtmText);
            }
        });
        endDtmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(ApprovalSearchActivity.this, endDtmText);
            }
        });
        findViewById(R.id.approval_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /**
     * Builds searchParams and starts the list screen. If building the JSON throws, searchParams
     * stays "" and the list still opens with no search filter.
     */
    private void search() {
        String searchParams = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The free-text fields are URL-encoded as UTF-8 before going into the JSON; the date
            // texts go in exactly as displayed.
            jsonObject.put("startUser", URLEncoder.encode(startUserEdit.getText().toString(), "UTF-8"));
            jsonObject.put("content", URLEncoder.encode(contentEdit.getText().toString(), "UTF-8"));
            // pgmId is sent empty, both inside the JSON and as an extra.
            jsonObject.put("pgmId", "");
            jsonObject.put("tblName", tblName);
            jsonObject.put("startDtm", startDtmText.getText().toString());
            jsonObject.put("endDtm", endDtmText.getText().toString());
            jsonObject.put("type", type);
            searchParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ApprovalListActivity.class);
        intent.putExtra("pgmName", "");
        intent.putExtra("pgmId", "");
        intent.putExtra("tblName", tblName);
        intent.putExtra("todo", todo);
        intent.putExtra("searchParams", searchParams);
        // Search chooses only between the to-do and done services; the started-by-me service is
        // not reachable from here.
        intent.putExtra("listService", todo ? "getWorkFlowTaskList" : "getWorkFlowTaskDoneList");
        startActivity(intent);
    }
}
