/*
 * Edits one work item of a daily report and saves it to the server. The intent supplies the report
 * number and, when an existing item is edited, a SubLogBean. Without that item, the form starts
 * with the first work type and a default project state. Work type and project state are picked
 * from one shared SpinerPopWindow, whose callback branches on the id of the view that opened it.
 * The project comes back from ProjectListActivity through onActivityResult, and fee sub-items live
 * in a FeeChildFragment view that reads and returns them as a JSON array. Saving validates the
 * fields, wraps the fee array under "feelist" and, on success, sets ReportAddActivity.isNeedFresh
 * before finishing.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.ReportListActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project.ProjectListActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.SubLogBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.SpeechText;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.EditViewOnTouchListener;
import net.telvonix.yygk.util.NameValueBean;
import net.telvonix.yygk.util.ParseCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportWorkItemActivity extends BaseActivity implements View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener {
    private HeaderLayout headerLayout;
    private ScrollView scv;
    private TextView textWorkType;
    private TextView textProjectName;
    private SpeechText textWorkContent;
    private TextView textWorkTime;
    private TextView textProjectState;
    private FrameLayout container;
    private TextView textAddWork;
    /**
     * Null means a new item. When it is set, its sublogNo is sent as the key of the item being
     * saved.
     */
    private SubLogBean item;
    private String logNo;
    private View llProjectState;
    private View lineProjectState;
    /**
     * Refers to the same FeeChildFragment that is added to container. setData loads fee rows into
     * it from JSON, and getData returns them as JSON.
     */
    private ChildItemView childItemView;

    /**
     * One popup serves both pickers. refreshData swaps in the list to show, and onItemClick uses
     * the anchor view's id to know which list the position indexes.
     */
    private SpinerPopWindow spinerPopWindow;//选择窗口
    /**
     * name and value are filled in parallel from option, so index i refers to the same row in
     * both. nameProject and valueProject are paired the same way from the server reply.
     */
    private List<String> name = new ArrayList<>();
    private List<String> value = new ArrayList<>();
    private List<String> nameProject = new ArrayList<>();
    private List<String> valueProject = new ArrayList<>();

    //工作类型
    private String[][] option = new String[][]{
            {"项目实施", "10"},
            {"市场营销", "20"},
            {"运维服务", "30"},
            {"产品研发", "40"},
            {"综合运营", "50"},
            {"其他", "60"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_work_item);
        // initIntent must come before initData, because initData branches on whether item was
        // passed.
        initIntent();
        initView();
        initData();

    }

    private void initIntent() {
        item = (SubLogBean) getIntent().getSerializableExtra("item");
        logNo = getIntent().getStringExtra("logNo");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新增工作明细");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText(getString(R.string.report_save));
        headerLayout.setRightTextListener(this);
        scv = (ScrollView) findViewById(R.id.scv);
        textWorkType = (TextView) findViewById(R.id.textWorkType);
        textProjectName = (TextView) findViewById(R.id.textProjectName);
        textWorkContent = (SpeechText) findViewById(R.id.textWorkContent);
        textWorkContent.init();
        textWorkContent.getEditText().setOnTouchListener(new EditViewOnTouchListener(textWorkContent.getEditText()));
        textWorkTime = (TextView) findViewById(R.id.textWorkTime);
        textProjectState = (TextView) findViewById(R.id.textProjectState);
        container = (FrameLayout) findViewById(R.id.container);
        textAddWork = (TextView) findViewById(R.id.textAddWork);
        llProjectState = findViewById(R.id.llProjectState);
        lineProjectState = findViewById(R.id.lineProjectState);
        textWorkType.setOnClickListener(this);
        textProjectName.setOnClickListener(this);
        textProjectState.setOnClickListener(this);
        textAddWork.setOnClickListener(this);
        // It is added to the FrameLayout with addView, so this FeeChildFragment is a View. It is
        // reached afterwards through the ChildItemView interface.
        FeeChildFragment fragment = new FeeChildFragment(mActivity);
        container.addView(fragment);
        childItemView = fragment;
        spinerPopWindow = new SpinerPopWindow(mActivity);
        spinerPopWindow.setItemListener(this);
    }

    private void initData() {
        // Runs once from onCreate, so the type lists are built a single time.
        for (int i = 0; i < option.length; i++) {
            name.add(option[i][0]);
            value.add(option[i][1]);
        }

        // In both branches the text shows a label and the tag holds a code, and saving reads only
        // the tags. A new item starts with the first type's code and the state tag "10".
        if (item == null) {
            textWorkType.setText(option[0][0]);
            textWorkType.setTag(option[0][1]);
            textProjectState.setText("信息收集");
            textProjectState.setTag("10");
        } else {
            // The visible type comes from sublogTyp, but the tag, which is validated and sent on
            // save, comes from othTyp.
            textWorkType.setText(item.sublogTyp);
            textWorkType.setTag(item.othTyp);
            textProjectName.setText(item.prjNam);
            textProjectName.setTag(item.prjNo);
            textWorkContent.setText(item.sublogNote);
            textWorkTime.setText(item.hours);
            textProjectState.setText(item.prtlNam);
            textProjectState.setTag(item.prtlId);

            // Fee rows arrive asynchronously and are pushed into childItemView when the reply
            // comes back.
            getFeeChildsData(item.sublogNo);
        }
        // The state list is requested in both cases. If the picker is opened before the reply
        // arrives, it shows an empty list.
        getProjectState();
    }

    //获取费用子项
    private void getFeeChildsData(String subLogNo) {
        ActionUntil.getFeeChildsData(subLogNo, new ParseCallBack<String>() {
            @Override
            public void done(String jsonResult, Exception error) {
                try {
                    // A reply that does not parse as a JSON array is caught below and leaves the
                    // fee view unchanged.
                    JSONArray jsonArray = new JSONArray(jsonResult);
                    childItemView.setData(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取项目状态
    private void getProjectState() {
        ActionUntil.getProjectState(ReportListActivity.LOGIN_USER_ID, new ParseCallBack<List<NameValueBean>>() {
            @Override
            public void done(List<NameValueBean> ret, Exception error) {
                // Entries are appended rather than replacing earlier ones, so the lists grow with
                // each reply.
                for (NameValueBean item : ret) {
                    nameProject.add(item.Name);
                    valueProject.add(item.Value);
                }
            }
        });
    }


    private void saveWorkItem() {
        String subLogNo = "";
        if (item != null)
            subLogNo = item.sublogNo;
        // The tags hold the codes stored by initData, onItemClick or onActivityResult. The labels
        // shown on screen are not sent.
        String sublogTyp = (String) textWorkType.getTag();
        String sublogNote = textWorkContent.getText().toString();
        String hours = textWorkTime.getText().toString();//工时
        String prjNo = (String) textProjectName.getTag();//项目编号
        String prtlId = (String) textProjectState.getTag();//项目状态
        // checkParamer shows a toast for the first missing field and returns false, ending the
        // save here.
        if (!checkParamer(sublogTyp, sublogNote, hours, prjNo, prtlId))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            // A null array from the fee view stops the save silently, before any request is sent.
            JSONArray jsonArray = childItemView.getData();
            if (jsonArray == null)
                return;
            jsonObject.put("feelist", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog(getString(R.string.upload_data));
        // The save text is disabled while the request runs so a second tap cannot send it again.
        // The callback re-enables it whatever the outcome.
        headerLayout.findViewById(R.id.right_sure_text).setEnabled(false);
        // The last argument is the wrapper object as a string, shaped as {"feelist":[...]}.
        ActionUntil.saveWorkItem(logNo, subLogNo, sublogTyp, sublogNote, hours, prjNo, prtlId, jsonObject.toString(), new ParseCallBack<String>() {
            @Override
            public void done(String ret, Exception error) {
                closeProgressDialog();
                headerLayout.findViewById(R.id.right_sure_text).setEnabled(true);
                String msg;
                // Any non-null reply other than "0" is treated as success. The report
                // screen is then flagged to reload.
                if (ret != null && !"0".equals(ret)) {
                    msg = "保存成功";
                    ReportAddActivity.isNeedFresh = true;
                    finish();
                } else {
                    msg = "保存失败";
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //检测
    private boolean checkParamer(String sublogTyp, String sublogNote, String hours, String prjNo, String prtlId) {
        // The checks run in a fixed order and stop at the first failure. A project may be missing
        // only for type "60". For example, type "10" with no project number shows the project
        // toast and returns false. A project state is required for every type.
        boolean istrue = false;
        if (TextUtils.isEmpty(sublogTyp)) {
            Toast.makeText(mActivity, "工作类型不能为空", Toast.LENGTH_SHORT).show();
        } else if (!"60".equals(sublogTyp) && TextUtils.isEmpty(prjNo)) {
            Toast.makeText(mActivity, "项目不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(prtlId)) {
            Toast.makeText(mActivity, "项目状态不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(hours)) {
            Toast.makeText(mActivity, "工时不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(sublogNote)) {
            Toast.makeText(mActivity, "工作内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            istrue = true;
        }
        return istrue;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textWorkType://工作类型
                // The popup is refilled with the work-type labels, and position 0 is passed as the
                // initial selection.
                spinerPopWindow.refreshData(name, 0);
                spinerPopWindow.showAsDropDown(v);
                break;
            case R.id.textProjectName://项目
                String type = (String) textWorkType.getTag();
                if (TextUtils.isEmpty(type)) {
                    Toast.makeText(mActivity, "请先选择工作类型", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mActivity, ProjectListActivity.class);
                    intent.putExtra("sublogTyp", type);
                    // Request code 0 is the only case that onActivityResult handles.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.textProjectState:
                // Uses the lists filled by getProjectState, which may still be empty.
                spinerPopWindow.refreshData(nameProject, 0);
                spinerPopWindow.showAsDropDown(v);
                break;
            case R.id.textAddWork:
                childItemView.onNewItemAdd();
                scrollToBottom();
                break;
            case R.id.right_sure_text:
                saveWorkItem();
                break;
            default:
                break;
        }
    }

    private void scrollToBottom() {
        // Posting the scroll lets the new fee row be laid out first; an immediate fullScroll would
        // stop at the old bottom.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onItemClick(View v, int pos) {
        switch (v.getId()) {
            case R.id.textWorkType:
                textWorkType.setText(name.get(pos));
                textWorkType.setTag(value.get(pos));
                // For type "20" the state row is shown and its value cleared, so checkParamer
                // forces an explicit pick. Other types hide the row and restore state "10", so
                // validation passes without the row.
                if ("20".equals(value.get(pos))) {//市场营销
                    llProjectState.setVisibility(View.VISIBLE);
                    lineProjectState.setVisibility(View.VISIBLE);
                    textProjectState.setText(null);
                    textProjectState.setTag(null);
                } else {
                    if ("60".equals(value.get(pos))) {//其他
                        // Only the hint changes here. Whether the project is required is decided
                        // in checkParamer.
                        textProjectName.setHint("请选择项目");
                    } else {
                        textProjectName.setHint("请选择项目(必填)");
                    }
                    llProjectState.setVisibility(View.GONE);
                    lineProjectState.setVisibility(View.GONE);
                    textProjectState.setText("信息收集");
                    textProjectState.setTag("10");
                }
                // The project was chosen with the previous type passed to ProjectListActivity, so
                // any type change clears it.
                textProjectName.setText(null);
                textProjectName.setTag(null);
                break;
            case R.id.textProjectState:
                textProjectState.setText(nameProject.get(pos));
                textProjectState.setTag(valueProject.get(pos));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current project untouched. data is read only when the
        // result is RESULT_OK.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    String name = data.getStringExtra("projectName");
                    String no = data.getStringExtra("projectNo");
                    textProjectName.setText(name);
                    textProjectName.setTag(no);
                    break;
                default:
                    break;
            }
        }
    }
}
