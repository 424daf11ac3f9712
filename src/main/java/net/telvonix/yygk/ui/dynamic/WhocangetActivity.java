/*
 * Collects the filters for a timeline search: a start and end date, a place, a name and a content
 * keyword. It then opens DynamicQueryResult with them as extras. The dates default to today and 30
 * days later. Tapping either date row opens a wheel dialog through helpers inherited from
 * BaseActivity, using one wheel view that is inflated once and shared by both rows.
 */
package net.telvonix.yygk.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;

/**
 * Function:动态查询入口界面
 */
public class WhocangetActivity extends BaseActivity implements View.OnClickListener {

    private EditText placeEditText;
    private EditText nameEditText;
    private EditText contentEditText;
    private TextView startTextView;
    private TextView endTextView;
    /**
     * Inflated once in initView and reused for both the start and end pickers.
     */
    private View dateView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whocanget_activity_layout);
        initHeaderView();
        initView();
    }

    /**
     * 初始化标题栏
     */
    private void initHeaderView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(R.string.dynamic_query_title);
    }

    private void initView() {
        // Inflated without a parent, so it can be handed to the dialog each time a date row is
        // tapped.
        dateView = LayoutInflater.from(this).inflate(R.layout.wheel_layout, null);
        startTextView = (TextView) findViewById(R.id.start_date);
        endTextView = (TextView) findViewById(R.id.end_date);
        placeEditText = (EditText) findViewById(R.id.place_input);
        nameEditText = (EditText) findViewById(R.id.search_name);
        contentEditText = (EditText) findViewById(R.id.content_key);
        // The initial range runs from today to 30 days later.
        startTextView.setText(DateFormatUtil.getYMD());
        endTextView.setText(DateFormatUtil.getDaysLaterYmd(30));
        TextView queryTextView = (TextView) findViewById(R.id.query_btn);
        queryTextView.setOnClickListener(this);
        RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.query_start_layout);
        RelativeLayout endLayout = (RelativeLayout) findViewById(R.id.query_end_layout);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_start_layout:
                // Both date rows pass the same shared wheel view, so only the TextView argument
                // decides which date the picker targets.
                initWheelDefaultDate(dateView, startTextView, true);
                showWheelDialog(dateView);
                break;
            case R.id.query_end_layout:
                initWheelDefaultDate(dateView, endTextView, true);
                showWheelDialog(dateView);
                break;
            case R.id.query_btn:
                Intent intent = new Intent(this, DynamicQueryResult.class);
                // The dates shown are run through DateFormatUtil.formatWithoutMh before being
                // sent, and the text fields are sent as typed, so empty fields become empty
                // strings.
                intent.putExtra("start", DateFormatUtil.formatWithoutMh(startTextView.getText().toString()));
                intent.putExtra("end", DateFormatUtil.formatWithoutMh(endTextView.getText().toString()));
                intent.putExtra("place", placeEditText.getText().toString());
                intent.putExtra("name", nameEditText.getText().toString());
                intent.putExtra("content", contentEditText.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
