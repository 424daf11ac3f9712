package net.telvonix.yygk.ui.rect.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.rect.add.AddBean;
import net.telvonix.yygk.ui.rect.add.FieldBean;
import net.telvonix.yygk.ui.rect.add.FieldOptionBean;
import net.telvonix.yygk.ui.rect.list.RectListActivity;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;
import net.telvonix.yygk.util.SimpleListener;

public class DetailActivity extends BaseActivity implements View.OnTouchListener {

    private HeaderLayout headerLayout;
    /**
     * Key of the order; used to load it, to submit it and to build the workflow.
     */
    private String pkValue;
    /**
     * Compared against exact "code|label" strings in setViews and checkParam; any other value
     * leaves every panel and field as the layout defines them.
     */
    private String status;
    private TextView text_zgxcategory;
    private TextView text_zgxtype;
    private TextView text_zgxplace;
    private TextView text_zgxfloor;
    private TextView text_zgxdesc;
    private TextView text_degree;
    private TextView text_expectedtime;
    private TextView text_submitter;
    private TextView text_submittime;
    private TextView text_handler;
    private View ll_zgxfloor;
    private View line_zgxfloor;
    private TextView text_handlestep;
    private TextView text_handleplantime;
    private TextView text_ishandled;
    private TextView text_handleremark;
    private TextView text_handlefinishtime;
    private ImageLayout imageLayout;
    /**
     * Null until the option request succeeds; the "is handled" click handler returns early while
     * it is null.
     */
    private ArrayList<FieldBean> fieldBeanArrayList;
    private SpinerPopWindow spinerPopWindow;
    private WorkFlowUtil workFlowUtil;
    private View panel0;
    private View panel1;
    private View panel2;
    /**
     * Assigned only when the detail response reports "success"; setEditData reads it.
     */
    private DetailResp detailResp;

    /**
     * The extra keys must match the ones onCreate reads.
     */
    public static void jumpDetail(Activity activity, String pkvalue, String status) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("pkValue", pkvalue);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        EventBus.getDefault().register(this);

        // Read before initData runs, because both the detail request and the workflow use pkValue.
        pkValue = getIntent().getStringExtra("pkValue");
        status = getIntent().getStringExtra("status");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("整改单详情");
        headerLayout.showLeftBackButton();
        text_zgxcategory = (TextView) findViewById(R.id.text_zgxcategory);
        text_zgxtype = (TextView) findViewById(R.id.text_zgxtype);
        text_zgxplace = (TextView) findViewById(R.id.text_zgxplace);
        text_zgxfloor = (TextView) findViewById(R.id.text_zgxfloor);
        text_zgxdesc = (TextView) findViewById(R.id.text_zgxdesc);
        text_degree = (TextView) findViewById(R.id.text_degree);
        text_expectedtime = (TextView) findViewById(R.id.text_expectedtime);
        text_submitter = (TextView) findViewById(R.id.text_submitter);
        text_submittime = (TextView) findViewById(R.id.text_submittime);
        text_handler = (TextView) findViewById(R.id.text_handler);
        ll_zgxfloor = findViewById(R.id.ll_zgxfloor);
        line_zgxfloor = findViewById(R.id.line_zgxfloor);
        // The floor row stays hidden until setEditData finds a non-empty floor value.
        ll_zgxfloor.setVisibility(View.GONE);
        line_zgxfloor.setVisibility(View.GONE);

        text_handlestep = (TextView) findViewById(R.id.text_handlestep);
        text_handleplantime = (TextView) findViewById(R.id.text_handleplantime);
        text_ishandled = (TextView) findViewById(R.id.text_ishandled);
        text_handleremark = (TextView) findViewById(R.id.text_handleremark);
        text_handlefinishtime = (TextView) findViewById(R.id.text_handlefinishtime);

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);
        TextView label = (TextView) imageLayout.findViewById(R.id.image_label);
        label.setText("现场照片");

        text_handleplantime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(mActivity, text_handleplantime);
            }
        });
        text_ishandled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选项尚未加载成功
                if (fieldBeanArrayList == null) return;
                // The labels are rebuilt on each click in the same order as fieldBeanArrayList, so
                // the spinner position picked later indexes straight into that list.
                List<String> field = new ArrayList<>();
                for (FieldBean item : fieldBeanArrayList) {
                    field.add(item.label);
                }
                spinerPopWindow.refreshData(field, 0);
                // Sizes the popup to match the width of the field it drops from.
                spinerPopWindow.setWidth(text_ishandled.getWidth());
                spinerPopWindow.showAsDropDown(text_ishandled);
            }
        });
        text_handlefinishtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(mActivity, text_handlefinishtime);
            }
        });
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Shows the option's label but keeps its value in the tag, which submit sends
                // instead of the text.
                FieldBean item = fieldBeanArrayList.get(pos);
                text_ishandled.setText(item.label);
                text_ishandled.setTag(item.value);
            }
        });
        panel0 = findViewById(R.id.panel0);
        panel1 = findViewById(R.id.panel1);
        panel2 = findViewById(R.id.panel2);
    }

    /**
     * With greenrobot EventBus, a method named onEvent is delivered on the thread that posts the
     * event, so these view changes run on the poster's thread.
     */
    public void onEvent(TodoEvent event) {
        setViews(event.isHandler);
    }

    /**
     * For each status, hides later steps' panels, hides the current step's panel from non-handlers
     * and locks earlier steps' fields. For example, with "02|处理中" and isHandler false, panel1 and
     * panel2 are gone, panel0 stays, and the step and plan time fields are read-only.
     */
    private void setViews(boolean isHandler) {
        if ("01|待处理".equals(status)) {
            //非处理人隐藏第一个面板，隐藏后两个面板
            if (!isHandler) panel0.setVisibility(View.GONE);
            panel1.setVisibility(View.GONE);
            panel2.setVisibility(View.GONE);
        } else if ("02|处理中".equals(status)) {
            //非处理人隐藏第二个面板，隐藏第三个面板
            if (!isHandler) panel1.setVisibility(View.GONE);
            panel2.setVisibility(View.GONE);
            //处理措施和计划完成时间不可编辑也不可选择
            text_handlestep.setEnabled(false);
            // Dropping the click listener and the compound drawables and left-aligning the text
            // makes the date field read as plain text.
            text_handleplantime.setOnClickListener(null);
            text_handleplantime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_handleplantime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if ("09|待评价".equals(status)) {
            //非处理人隐藏第三个面板
            if (!isHandler) panel2.setVisibility(View.GONE);
            //所有输入框和按钮都不可编辑和选择
            //除评级按钮和评级星星外
            //选修项都不可选
            text_handlestep.setEnabled(false);
            text_handleplantime.setOnClickListener(null);
            text_handleplantime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_handleplantime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            text_ishandled.setOnClickListener(null);
            text_ishandled.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_ishandled.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            text_handleremark.setEnabled(false);
            text_handlefinishtime.setOnClickListener(null);
            text_handlefinishtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_handlefinishtime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // Star touch listeners are attached only in the "09|待评价" state, so the rating can be
            // changed only then; in every other state the stars just show level.
            for (int id : starIds) {
                findViewById(id).setOnTouchListener(this);
            }
        } else if ("99|已关闭".equals(status)) {
            //全部不可编辑和选择
            text_handlestep.setEnabled(false);
            text_handleplantime.setOnClickListener(null);
            text_handleplantime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_handleplantime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            text_ishandled.setOnClickListener(null);
            text_ishandled.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_ishandled.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            text_handleremark.setEnabled(false);
            text_handlefinishtime.setOnClickListener(null);
            text_handlefinishtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            text_handlefinishtime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    private void initData() {
        // Requests the options for a single field; fields[0] is the list for that first and only
        // field. Runs alongside the detail request, with no progress dialog.
        ActionUntil.getEoFieldOption(new String[]{"EOWTZGMST"}, new String[]{"WCQK_FLG"}, new ParseCallBack<FieldOptionBean>() {
            @Override
            public void done(FieldOptionBean fields, Exception e) {
                if (e == null) {
                    fieldBeanArrayList = fields.fields[0];
                } else {
                    toast(e.getMessage());
                }
            }
        });
        // The dialog covers only the detail request and is closed in its callback whether it
        // succeeded or failed.
        showProgressDialog("正在加载数据...");
        ActionUntil.getZGXInfo(pkValue, DetailResp.class, new ParseCallBack<DetailResp>() {
            @Override
            public void done(DetailResp resp, Exception e) {
                closeProgressDialog();
                if (e == null) {
                    setData(resp);
                } else {
                    toast(e.getMessage());
                }
            }
        });
    }

    private void setData(DetailResp resp) {
        // On any other result only errormsg is shown, detailResp stays null and no workflow is
        // built, so submit cannot be reached.
        if ("success".equals(resp.result)) {
            this.detailResp = resp;
            setEditData();
        } else {
            toast(resp.errormsg);
        }
    }

    private void setEditData() {
        //类别：显示名称 存值id
        text_zgxcategory.setText(detailResp.zgxcategory.split("\\|")[1]);
        text_zgxcategory.setTag(detailResp.zgxcategory.split("\\|")[0]);
        //类型：显示名称 存值id
        text_zgxtype.setText(detailResp.zgxtype.split("\\|")[1]);
        text_zgxtype.setTag(detailResp.zgxtype.split("\\|")[0]);
        //隐患描述：显示隐患描述内容
        text_zgxdesc.setText(detailResp.zgxdesc);
        //地点：显示名称 存值id
        text_zgxplace.setText(detailResp.zgxplace.split("\\|")[1]);
        text_zgxplace.setTag(detailResp.zgxplace.split("\\|")[0]);
        //楼层：显示楼层内容 存值楼层id，为空时隐藏
        if (!"|".equals(detailResp.zgxfloor)) {
            text_zgxfloor.setText(detailResp.zgxfloor.split("\\|")[1]);
            text_zgxfloor.setTag(detailResp.zgxfloor.split("\\|")[0]);
            ll_zgxfloor.setVisibility(View.VISIBLE);
            line_zgxfloor.setVisibility(View.VISIBLE);
        } else {
            ll_zgxfloor.setVisibility(View.GONE);
            line_zgxfloor.setVisibility(View.GONE);
        }
        //等级：显示名称 存值id
        text_degree.setText(detailResp.degree.split("\\|")[1]);
        text_degree.setTag(detailResp.degree.split("\\|")[0]);
        //期望完成时间
        text_expectedtime.setText(detailResp.expectedtime);
        //提报人：显示名称 存值id
        text_submitter.setText(detailResp.submitter.split("\\|")[1]);
        text_submitter.setTag(detailResp.submitter.split("\\|")[0]);
        //提报日期
        text_submittime.setText(detailResp.submittime);
        //处理人：显示名称 存值id
        text_handler.setText(detailResp.handler.split("\\|")[1]);
        text_handler.setTag(detailResp.handler.split("\\|")[0]);
        //处理措施
        text_handlestep.setText(detailResp.handlestep);
        //计划完成时间
        text_handleplantime.setText(detailResp.handleplantime);
        //是否解决：显示名称 存值id
        if (!"|".equals(detailResp.ishandled)) {
            text_ishandled.setText(detailResp.ishandled.split("\\|")[1]);
            text_ishandled.setTag(detailResp.ishandled.split("\\|")[0]);
        }
        //完成情况备注
        text_handleremark.setText(detailResp.handleremark);
        //实际完成时间
        text_handlefinishtime.setText(detailResp.handlefinishtime);
        //评级：level
        try {
            level = Integer.valueOf(detailResp.assessment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lightStars();
        //图片
        imageLayout.setImages(detailResp.questionattachments);
        imageLayout.setEditable(false);
        //流程
        String clazz = RectListActivity.class.getName();
        workFlowUtil = new WorkFlowUtil(this, headerLayout, detailResp.pgmid, detailResp.tblnam, pkValue, detailResp.todolistno, clazz, "", headerLayout);
        // The workflow command hands submit a listener, and submit calls it back only after the
        // server accepts the fields, so the data is saved before the flow moves on.
        workFlowUtil.ShowCommandAndJump(new SimpleListener() {
            @Override
            public void done(SimpleListener workListener) {
                submit(workListener);
            }
        });
    }

    /**
     * Checks the fields the current status makes required and stops at the first missing one with
     * a toast. For example, "02|处理中" with "未解决" chosen and an empty remark fails with
     * "完成情况备注不能为空". States not checked here always pass.
     */
    private boolean checkParam() {
        if ("01|待处理".equals(status)) {
            //处理措施不可为空
            //计划完成时间不可为空
            if (TextUtils.isEmpty(text_handlestep.getText().toString())) {
                toast("处理措施不能为空");
                return false;
            }
            if (TextUtils.isEmpty(text_handleplantime.getText().toString())) {
                toast("计划完成时间不能为空");
                return false;
            }
        } else if ("02|处理中".equals(status)) {
            //是否解决不可为空
            //是否解决不为已解决时，完成情况备注不可为空
            //实际完成时间不可为空
            if (TextUtils.isEmpty(text_ishandled.getText())) {
                toast("是否解决不能为空");
                return false;
            }
            // The remark is optional only when the chosen label is exactly "已解决".
            if (!"已解决".equals(text_ishandled.getText().toString())) {
                if (TextUtils.isEmpty(text_handleremark.getText().toString())) {
                    toast("完成情况备注不能为空");
                    return false;
                }
            }
            if (TextUtils.isEmpty(text_handlefinishtime.getText())) {
                toast("实际完成时间不能为空");
                return false;
            }
        } else if ("02|待评价".equals(status)) {
        }
        return true;
    }

    /**
     * Sends tags (ids) for the "id|name" fields and text for the rest, with the rating as a
     * decimal string. A floor or "is handled" tag that was never set goes as null.
     */
    private void submit(final SimpleListener workListener) {
        if (!checkParam()) return;
        showProgressDialog("正在提交数据...");
        ActionUntil.submitZGX(pkValue, (String) text_zgxcategory.getTag(),
                (String) text_zgxtype.getTag(),
                text_zgxdesc.getText().toString(),
                (String) text_zgxplace.getTag(),
                (String) text_zgxfloor.getTag(),
                (String) text_degree.getTag(),
                text_expectedtime.getText().toString(),
                (String) text_submitter.getTag(),
                text_submittime.getText().toString(),
                (String) text_handler.getTag(),
                text_handlestep.getText().toString(),
                text_handleplantime.getText().toString(),
                (String) text_ishandled.getTag(),
                text_handleremark.getText().toString(),
                text_handlefinishtime.getText().toString(),
                level + "",
                AddBean.class, new ParseCallBack<AddBean>() {
                    @Override
                    public void done(AddBean addBean, Exception e) {
                        closeProgressDialog();
                        if (e != null) {
                            toast(e.getMessage());
                        } else if ("success".equals(addBean.result)) {
                            // Passes control back to the workflow only when the save succeeded.
                            workListener.done(null);
                        } else {
                            toast(addBean.errormsg);
                        }
                    }
                });
    }

    /**
     * Shows the workflow's command popup from workFlowUtil.entities; it needs workFlowUtil, which
     * exists only after setEditData.
     */
    private void showPop(AddBean addBean) {
        workFlowUtil.showPopCommand(workFlowUtil.entities);
    }

    /**
     * Number of lit stars, 0 to 5. It is set from the response or by touch, and submit sends it.
     */
    private int level = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Stays starIds.length if the touched view is not a star. Touch listeners are attached
        // only to the star views, though.
        int pos = starIds.length;
        for (int i = 0; i < starIds.length; i++) {
            if (starIds[i] == id) {
                pos = i;
                break;
            }
        }
        //评级入口
        level = pos + 1;
        lightStars();
        // Returning true consumes the touch. Down, move and up events each recompute the same
        // level for the same star.
        return true;
    }

    /**
     * The array order defines the rating: the star at index i is lit when i < level.
     */
    private int[] starIds = new int[]{R.id.PJ_LEVEL1, R.id.PJ_LEVEL2, R.id.PJ_LEVEL3, R.id.PJ_LEVEL4, R.id.PJ_LEVEL5};

    /**
     * For example, level 2 lights stars 0 and 1 and resets stars 2 to 4 to normal, so lowering the
     * rating also darkens stars.
     */
    private void lightStars() {
        for (int i = 0; i < starIds.length; i++) {
            ImageView star = (ImageView) findViewById(starIds[i]);
            if (i < level) {
                star.setBackgroundResource(R.drawable.event_star_pressed);
            } else {
                star.setBackgroundResource(R.drawable.event_star_normal);
            }
        }
    }
}
