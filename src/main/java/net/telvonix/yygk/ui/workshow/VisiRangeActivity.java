/*
 * Lets the user pick one of four visibility levels (codes 0 to 3) and returns the chosen code, its
 * label and, for code 3 only, the chosen users as this activity's result. It starts from the level
 * and user list passed in the extras. Taps on the four rows go through onClick, which clears every
 * checkbox and checks one, so they behave like a radio group. The last row also opens a person
 * picker, and its result (request 1520) replaces selectUsers and the names shown. The fields
 * visible and title are shared by loadData, onClick and the confirm handler, which reads them when
 * the header's right text is tapped.
 */
package net.telvonix.yygk.ui.workshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SortUser;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 公开范围
 */
public class VisiRangeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Users for level 3; set from the "SelectUsers" extra, replaced by the picker's "users"
     * result, and returned non-empty only when visible is 3.
     */
    private ArrayList<SortUser> selectUsers;
    private RelativeLayout visirangepubliclayout;
    private CheckBox visirangepublic;
    private RelativeLayout visirangedepartlayout;
    private CheckBox visirangedepart;
    private RelativeLayout visirangeprivatelayout;
    private CheckBox visirangeprivate;
    private RelativeLayout visirangeselectlayout;
    private CheckBox visirangeselect;
    private LinearLayout visirangeselectpersonlnr;
    private TextView visirangeselectperson;
    private EditText nameEditText;
    private TextView startTextView;
    private TextView endTextView;
    private EditText placeEditText;
    private EditText contentEditText;
    private View dateView = null;

    private LinearLayout visirange_select_lnr;

    /**
     * Current level code: 0 public, 1 department, 2 private, 3 selected users; returned to the
     * caller as a string.
     */
    int visible = 0;
    /**
     * Label matching visible, kept in step by loadData and onClick and returned under "title".
     */
    String title = "公开";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visirange);
        selectUsers = new ArrayList<SortUser>();
        // Intent data must be read before initView, because loadData (called at the end of
        // initView) uses visible and selectUsers to set the initial check and names.
        getIntentData();
        initHeaderView();
        initView();
    }

    private void getIntentData() {
        // The level arrives as a string extra, e.g. "3" parses to 3 and selects the last row.
        visible = Integer.parseInt(getIntent().getStringExtra("visible"));
        selectUsers = getIntent().getParcelableArrayListExtra("SelectUsers");

    }

    private void initHeaderView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("谁可以看");
        headerLayout.setRightText("确定");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Sent back as a string, e.g. visible 2 becomes "2", matching the form
                // getIntentData parses.
                bundle.putString("visible", "" + visible);
                bundle.putString("title", "" + title);
                // For any level but 3 the list is emptied before returning, so picking users and
                // then switching to 私密 returns an empty "SelectUsers" list; this also clears the
                // activity's own list.
                if (visible != 3) {
                    selectUsers.clear();
                }
                bundle.putParcelableArrayList("SelectUsers", selectUsers);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        visirangepubliclayout = (RelativeLayout) findViewById(R.id.visirange_public_layout);
        visirangepubliclayout.setOnClickListener(this);
        visirangepublic = (CheckBox) findViewById(R.id.visirange_public);

        visirangedepartlayout = (RelativeLayout) findViewById(R.id.visirange_depart_layout);
        visirangedepartlayout.setOnClickListener(this);
        visirangedepart = (CheckBox) findViewById(R.id.visirange_depart);

        visirangeprivatelayout = (RelativeLayout) findViewById(R.id.visirange_private_layout);
        visirangeprivatelayout.setOnClickListener(this);
        visirangeprivate = (CheckBox) findViewById(R.id.visirange_private);

        visirange_select_lnr = (LinearLayout) findViewById(R.id.visirange_select_lnr);
        visirange_select_lnr.setOnClickListener(this);

        visirangeselect = (CheckBox) findViewById(R.id.visirange_select);

        visirangeselectpersonlnr = (LinearLayout) findViewById(R.id.visirange_select_person_lnr);

        visirangeselectperson = (TextView) findViewById(R.id.visirange_select_person);

        loadData();
    }

    /**
     * Sets the starting check from visible; a value outside 0 to 3 leaves all boxes unchecked and
     * title unchanged.
     */
    private void loadData() {
        clearCheck();
        switch (visible) {
            case 0:
                title = "公开";
                visirangepublic.setChecked(true);
                break;
            case 1:
                title = "部门可见";
                visirangedepart.setChecked(true);
                break;
            case 2:
                title = "私密";
                visirangeprivate.setChecked(true);
                break;
            case 3:
                title = "部分可见";
                visirangeselect.setChecked(true);
                // Only level 3 shows the names row, filled from the list passed in.
                visirangeselectperson.setText(getNames());
                visirangeselectpersonlnr.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing all four first keeps exactly one box checked after each tap.
        clearCheck();
        switch (view.getId()) {
            case R.id.visirange_public_layout:
                visible = 0;
                title = "公开";
                visirangepublic.setChecked(true);
                break;
            case R.id.visirange_depart_layout:
                visible = 1;
                title = "部门可见";
                visirangedepart.setChecked(true);
                break;
            case R.id.visirange_private_layout:
                visible = 2;
                title = "私密";
                visirangeprivate.setChecked(true);
                break;
            // Each tap on this row opens the picker again and passes the current users as
            // defaults, so earlier choices start preselected; its result comes back in
            // onActivityResult under request 1520.
            case R.id.visirange_select_lnr:
                visible = 3;
                title = "部分可见";
                visirangeselect.setChecked(true);
                Intent intent3 = new Intent(this, SelectPersonActivity.class);
                intent3.putExtra("type", 4);
                intent3.putExtra("title", "谁可以看");
                intent3.putParcelableArrayListExtra("DefaultSelectUsers", selectUsers);
                startActivityForResult(intent3, 1520);
                break;
        }
        // The names row follows the select box: shown for level 3, hidden after any other choice.
        visirangeselectpersonlnr.setVisibility(visirangeselect.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void clearCheck() {
        visirangepublic.setChecked(false);
        visirangedepart.setChecked(false);
        visirangeprivate.setChecked(false);
        visirangeselect.setChecked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or missing data leaves selectUsers and the names as they were, even
        // though visible is already 3.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 1520:
                    selectUsers = bundle.getParcelableArrayList("users");
                    visirangeselectperson.setText(getNames());
                    break;
            }
        }
    }

    /**
     * Joins names with the full-width comma by prefixing each one and then dropping the first
     * character, e.g. users A and B build "，A，B" and return "A，B"; an empty list returns "".
     */
    private String getNames() {
        String names = "";
        for (SortUser sortUser : selectUsers) {
            names += "，" + sortUser.getName();
        }
        return TextUtils.isEmpty(names) ? "" : names.substring(1);
    }
}
