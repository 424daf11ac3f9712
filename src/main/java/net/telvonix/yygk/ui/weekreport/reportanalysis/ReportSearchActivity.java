/*
 * Lets the user set up a weekly report search and opens ReporSearchtResultActivity with the chosen
 * criteria. onCreate inflates and binds the views, stores the caller's "from" extra and fills data
 * with five period options. It then wires the grid and click listeners. Tapping a period chip
 * starts the result screen at once, sending only the period type and blank filters. The search
 * button instead sends the company, department and reporter ids, the four date texts and the
 * current type. The three ids come back from picker screens through onActivityResult, keyed by
 * request code. A department can only be picked after a company, and a different company clears
 * the department.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.TwoInfo1;
import net.telvonix.yygk.ui.approval.SelectForeignActivity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.evnet.SelectPersonActivity;
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.ExpandGridView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

public class ReportSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell the three pickers apart in onActivityResult, so each must be
     * distinct.
     */
    private final static int COM_REQUEST_ID = 111;
    private final static int DEPT_REQUEST_ID = 112;
    private final static int REPORTER_REQUEST_ID = 113;
    private List<NameValueBean> rows = new ArrayList<NameValueBean>();
    private List<NameValueBean> selectrows = new ArrayList<NameValueBean>();
    /**
     * Period options shown in the grid, in list order, so a grid position is also an index into
     * this list.
     */
    private List<NameValueBean> data = new ArrayList<NameValueBean>();
    /**
     * Filter ids stay null until the matching picker returns, and the search button sends them as
     * extras even while null.
     */
    private String orgid;
    private String deptno;
    private String reporterid;
    /**
     * Value of the chosen period option. "0" is the first option, and onResume sets type back to
     * "0".
     */
    private String type = "0";
    /**
     * Replaced in onCreate by the caller's "from" extra, which is null if the caller did not pass
     * one. It is forwarded unchanged to the result screen.
     */
    private String from = "";

    /**
     * Grid index of the currently checked option, or -1 before any tap.
     */
    private int select = -1;

    @InjectView(R.id.headerLayout)
    HeaderLayout title;

    @InjectView(R.id.hot_word)
    ExpandGridView gridView;
    private GridAdpter hotAdapter;

    @InjectView(R.id.textOrg)
    TextView textOrg;
    @InjectView(R.id.textDept)
    TextView textDept;
    @InjectView(R.id.textReporter)
    TextView textReporter;
    @InjectView(R.id.textStartdate)
    TextView textStartdate;
    @InjectView(R.id.textStartnextdate)
    TextView textStartnextdate;

    @InjectView(R.id.textEnddate)
    TextView textEnddate;
    @InjectView(R.id.textEndnextdate)
    TextView textEndnextdate;

    @InjectView(R.id.search_button)
    Button search_button;


    /**
     * setContentView must come before ButterKnife.inject so the required views can be found.
     * setdata must run before setView, which hands data to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_search_activity);
        ButterKnife.inject(this);
        from = getIntent().getStringExtra("from");

        setdata();
        setView();
    }

    /**
     * onResume also runs right after onCreate. Each time the activity returns to the foreground,
     * every option is left unchecked and type is reset to "0". select keeps its old index, so the
     * next tap unchecks an option that is already unchecked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        type = "0";
        for (NameValueBean info : data) {
            info.isChecked = true;
            info.isChecked = false;
        }
        hotAdapter.setGridInfos(data);
    }

    /**
     * Builds the five options with Values "0" to "4" in list order. The first option added has
     * Value "0", which matches the default type.
     */
    private void setdata() {
        NameValueBean info1 = new NameValueBean();
        NameValueBean info2 = new NameValueBean();
        NameValueBean info3 = new NameValueBean();
        NameValueBean info4 = new NameValueBean();
        NameValueBean info6 = new NameValueBean();
        info6.Value = "0";
        info6.Name = "全部";
        info1.Value = "1";
        info1.Name = "本周";
        info2.Value = "2";
        info2.Name = "上周";
        info3.Value = "3";
        info3.Name = "最近三周";
        info4.Value = "4";
        info4.Name = "最近四周";
        data.add(info6);
        data.add(info1);
        data.add(info2);
        data.add(info3);
        data.add(info4);
    }

    /**
     * Sets up the header and the option grid, then attaches click listeners and text watchers to
     * every field.
     */
    private void setView() {
        title.showLeftBackButton();
        title.showTitle("周报查询");
        hotAdapter = new GridAdpter(this);
        gridView.setAdapter(hotAdapter);
        hotAdapter.setGridInfos(data);
        // Moves the check mark to the tapped option and refreshes the grid before starting the
        // search. For example, tapping position 2 checks the option with Value "2", sets type to
        // "2", and launches the search with empty strings for every other filter, whatever the
        // fields currently show.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (select != -1) {
                    data.get(select).isChecked = false;
                }
                select = position;
                data.get(select).isChecked = true;
                hotAdapter.setGridInfos(data);
                type = data.get(position).Value;
                Intent searchResult = new Intent(ReportSearchActivity.this, ReporSearchtResultActivity.class);
                searchResult.putExtra("orgid", "");
                searchResult.putExtra("deptno", "");
                searchResult.putExtra("reporterid", "");
                searchResult.putExtra("startdate", "");
                searchResult.putExtra("startnextdate", "");
                searchResult.putExtra("enddate", "");
                searchResult.putExtra("endnextdate", "");
                searchResult.putExtra("type", type);
                searchResult.putExtra("from", from);
                startActivity(searchResult);
            }
        });

        textOrg.setOnClickListener(this);
        textDept.setOnClickListener(this);
        textReporter.setOnClickListener(this);
        textStartdate.setOnClickListener(this);
        textStartnextdate.setOnClickListener(this);
        textEnddate.setOnClickListener(this);
        textEndnextdate.setOnClickListener(this);
        search_button.setOnClickListener(this);

        // Each date pair runs the same check whenever either field changes. The start fields form
        // one pair and the end fields the other. The first field of a pair passes true and the
        // second passes false.
        textStartdate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkStartToEndDate(ReportSearchActivity.this, textStartdate, textStartnextdate, true);
            }
        });
        textStartnextdate.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkStartToEndDate(ReportSearchActivity.this, textStartdate, textStartnextdate, false);
            }
        });
        textEnddate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkStartToEndDate(ReportSearchActivity.this, textEnddate, textEndnextdate, true);
            }
        });
        textEndnextdate.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                DateUtil.checkStartToEndDate(ReportSearchActivity.this, textEnddate, textEndnextdate, false);
            }
        });

    }


    /**
     * Dispatches on the clicked view's id. The Intent created first is replaced by each branch
     * that uses one.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.textOrg:
                intent = new Intent(this, SelectForeignActivity.class);
                // The request pairs are sent to the picker. The result keys "no" and "name" are
                // the ones onActivityResult reads back.
                ArrayList<TwoInfo1> requestParams = new ArrayList<TwoInfo1>();
                requestParams.add(new TwoInfo1("userid", App.ctx.getUserId_2()));
                requestParams.add(new TwoInfo1("orgno", App.ctx.getOrgNo()));
                //返回值参数名, bean里的字段名
                ArrayList<TwoInfo1> responseParams = new ArrayList<TwoInfo1>();
                responseParams.add(new TwoInfo1("no", "value"));
                responseParams.add(new TwoInfo1("name", "name"));

                intent.putExtra("title", "请选择公司");
                intent.putExtra("rows", "rows");
                intent.putParcelableArrayListExtra("response_params", responseParams);
                intent.putParcelableArrayListExtra("request_params", requestParams);
                intent.putExtra("request_action", "getOrgList");
                startActivityForResult(intent, COM_REQUEST_ID);
                break;

            case R.id.textDept:
                // Both null and an empty orgid count as no company chosen. The user gets a toast
                // and no picker is opened.
                if (TextUtils.isEmpty(orgid)) {
                    Utils.toast("请先选择公司");
                    break;
                }
                intent = new Intent(this, SelectForeignActivity.class);
                ArrayList<TwoInfo1> requestParams1 = new ArrayList<TwoInfo1>();
                requestParams1.add(new TwoInfo1("userid", App.ctx.getUserId_2()));
                requestParams1.add(new TwoInfo1("orgno", App.ctx.getOrgNo()));
                // Adds the chosen company's id to the same parameters the company picker gets, so
                // the department list is requested for that company.
                requestParams1.add(new TwoInfo1("orgid", orgid));
                //返回值参数名, bean里的字段名
                ArrayList<TwoInfo1> responseParams1 = new ArrayList<TwoInfo1>();
                responseParams1.add(new TwoInfo1("no", "value"));
                responseParams1.add(new TwoInfo1("name", "name"));

                intent.putExtra("title", "请选择部门");
                intent.putExtra("rows", "rows");
                intent.putParcelableArrayListExtra("response_params", responseParams1);
                intent.putParcelableArrayListExtra("request_params", requestParams1);
                intent.putExtra("request_action", "getDeptListByOrg");
                startActivityForResult(intent, DEPT_REQUEST_ID);
                break;

            case R.id.textReporter:
                intent = new Intent(this, SelectPersonActivity.class);
                // SelectPersonActivity gets the int extra type 1 and a title; its result is read
                // as the lists "userids" and "usernames".
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择报告人");
                startActivityForResult(intent, REPORTER_REQUEST_ID);
                break;

            case R.id.textStartdate:
                // The date picker writes into the given TextView, and that text change fires the
                // pair's watcher.
                DateChooseView.pickDate(this, textStartdate);
                break;
            case R.id.textStartnextdate:
                DateChooseView.pickDate(this, textStartnextdate);
                break;

            case R.id.textEnddate:
                DateChooseView.pickDate(this, textEnddate);
                break;
            case R.id.textEndnextdate:
                DateChooseView.pickDate(this, textEndnextdate);
                break;
            // Sends the current field state. The ids may be null, and type is the last tapped
            // option's Value, or "0" after onResume.
            case R.id.search_button:
                Intent searchResult = new Intent(this, ReporSearchtResultActivity.class);
                searchResult.putExtra("orgid", orgid);
                searchResult.putExtra("deptno", deptno);
                searchResult.putExtra("reporterid", reporterid);
                searchResult.putExtra("startdate", textStartdate.getText().toString());
                searchResult.putExtra("startnextdate", textStartnextdate.getText().toString());
                searchResult.putExtra("enddate", textEnddate.getText().toString());
                searchResult.putExtra("endnextdate", textEndnextdate.getText().toString());
                searchResult.putExtra("type", type);
                searchResult.putExtra("from", from);
                startActivity(searchResult);
                break;
            default:
                break;
        }
    }


    /**
     * Each branch requires both its request code and RESULT_OK, so a cancelled picker leaves the
     * current selection as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COM_REQUEST_ID && resultCode == RESULT_OK) {
            Bundle mBundle = data.getExtras();
            String newOrgid = mBundle.getString("no");
            // TextUtils.equals treats two nulls as equal. Choosing the same company again keeps
            // the department, while a different one clears it because a department belongs to a
            // company.
            if (!TextUtils.equals(orgid, newOrgid)) {
                deptno = null;
                textDept.setText("");
            }
            orgid = newOrgid;
            String compName = mBundle.getString("name");
            textOrg.setText(compName);
        }
        if (requestCode == DEPT_REQUEST_ID && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            deptno = bundle.getString("no");
            String DeptName = bundle.getString("name");
            textDept.setText(DeptName);
        }
        if (requestCode == REPORTER_REQUEST_ID && resultCode == RESULT_OK) {
            // Only the first returned user is used, so the lists must hold at least one entry. The
            // id and the displayed name come from the same index.
            reporterid = data.getExtras().getStringArrayList("userids").get(0);
            textReporter.setText(data.getExtras().getStringArrayList("usernames").get(0));
        }
    }
}
