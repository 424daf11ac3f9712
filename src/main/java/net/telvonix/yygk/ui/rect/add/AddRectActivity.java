/*
 * Screen that fills in a rectification form, or loads the stored record when started with a key,
 * and then submits it. onCreate reads the "pkValue" extra, builds the views, and initData requests
 * option lists for four coded fields plus, when a key is present, the stored record, which
 * setEditData spreads across the views. Each coded view shows a label and keeps the matching code
 * as its tag. onClick opens a drop-down of labels and onItemClick writes the chosen label and code
 * back. submit checks required text, sends tags and texts, uploads photos under the returned key,
 * and then starts the workflow step.
 */
package net.telvonix.yygk.ui.rect.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.avoscloud.leanchatlib.entity.LoginUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.approval.WorkFlowUtil;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.rect.detail.DetailResp;
import net.telvonix.yygk.ui.rect.list.RectListActivity;
import net.telvonix.yygk.ui.view.DateTimeChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ImageLayout;
import net.telvonix.yygk.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.yygk.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

public class AddRectActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

    /**
     * Record loaded for the given key; set only when the server reports success.
     */
    private DetailResp detailResp;
    private TextView text_zgxcategory, text_zgxtype, text_zgxplace, text_zgxfloor, text_zgxdesc, text_degree, text_expectedtime,
            text_submitter, text_submittime, text_handler;
    private HeaderLayout headerLayout;
    private FieldOptionBean fieldOptionBean;
    /**
     * Floor options of the location picked in the drop-down. It stays null until a location is
     * chosen, and loading a record does not set it, so the floor drop-down opens only after a
     * location pick.
     */
    private List<FieldBean> subrows;
    private ImageLayout imageLayout;
    private SpinerPopWindow spinerPopWindow;
    private View ll_zgxfloor, line_zgxfloor;
    /**
     * Paired by index with tables. The returned option lists are read at the same positions: 0
     * category, 1 type, 2 location, 3 urgency.
     */
    private String[] fields = {"WTLB_TYP", "WTLX_TYP", "WZELC_NO", "JYCD_TYP"};
    private String[] tables = {"EOWTZGMST", "EOWTZGMST", "EOWTZGMST", "EOWTZGMST"};
    /**
     * Empty or null means a new form, otherwise the key of a stored record. It is replaced by the
     * key the server returns after submit, so a later submit sends that key.
     */
    private String pkValue = "";

    /**
     * Starts this screen with the record key under the extra name that onCreate reads.
     */
    public static void jumpEdit(Activity ctx, String pkvalue) {
        Intent intent = new Intent(ctx, AddRectActivity.class);
        intent.putExtra("pkValue", pkvalue);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rect);
        // Null when the extra is absent. Later checks use TextUtils.isEmpty, which treats null and
        // empty alike.
        pkValue = getIntent().getStringExtra("pkValue");
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the image layout before the base class handles it.
        imageLayout.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("新建整改单");
        headerLayout.showLeftBackButton();
        headerLayout.setRightText("提交");
        headerLayout.isShowRightText(true);
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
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

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        // The layout is initialised before its label child is looked up and renamed.
        imageLayout.init(this);
        ((TextView) imageLayout.findViewById(R.id.image_label)).setText("现场照片");

        text_zgxcategory.setOnClickListener(this);
        text_zgxtype.setOnClickListener(this);
        text_zgxplace.setOnClickListener(this);
        text_zgxfloor.setOnClickListener(this);
        text_degree.setOnClickListener(this);
        text_expectedtime.setOnClickListener(this);

        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
        // The floor row stays hidden until a chosen location has floor options or a loaded record
        // carries a floor.
        ll_zgxfloor.setVisibility(View.GONE);
        line_zgxfloor.setVisibility(View.GONE);
    }

    private void initData() {
        LoginUser loginUser = App.ctx.getLoginUser();
        text_submitter.setText(loginUser.getUserName());
        text_submitter.setTag(loginUser.getUserId());
        // The default submit time is the current moment to the minute. setEditData replaces it for
        // a loaded record.
        text_submittime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        // The option request and the record request run independently, so their callbacks may
        // arrive in either order.
        ActionUntil.getEoFieldOption(tables, fields, new ParseCallBack<FieldOptionBean>() {
            @Override
            public void done(FieldOptionBean fields, Exception e) {
                if (e == null) {
                    fieldOptionBean = fields;
                    // Defaults (first category, first urgency) are applied only to a new form.
                    // This way a record loaded by the other request is not overwritten, whichever
                    // callback finishes first.
                    if (TextUtils.isEmpty(pkValue)) {
                        if (fields.fields[0].size() > 0) {
                            text_zgxcategory.setText(fields.fields[0].get(0).label);
                            text_zgxcategory.setTag(fields.fields[0].get(0).value);
                        }
                        if (fields.fields[3].size() > 0) {
                            text_degree.setText(fields.fields[3].get(0).label);
                            text_degree.setTag(fields.fields[3].get(0).value);
                        }
                    }
                } else {
                    // On failure fieldOptionBean stays null, and onClick then opens no drop-down
                    // for the four coded fields.
                    toast(e.getMessage());
                }
            }
        });
        if (!TextUtils.isEmpty(pkValue)) {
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
    }

    private void setData(DetailResp resp) {
        // A response that arrives without an exception can still carry a failure result, and its
        // error message is shown instead.
        if ("success".equals(resp.result)) {
            detailResp = resp;
            setEditData();
        } else {
            toast(resp.errormsg);
        }
    }

    // coded fields arrive as "value|label"
    private void setEditData() {
        // split takes a regex, so the pipe is escaped. For example "A01|Fire" gives the tag A01
        // and the text Fire. Index 1 is read, so each coded field must have text after its pipe.
        text_zgxcategory.setText(detailResp.zgxcategory.split("\\|")[1]);
        text_zgxcategory.setTag(detailResp.zgxcategory.split("\\|")[0]);
        text_zgxtype.setText(detailResp.zgxtype.split("\\|")[1]);
        text_zgxtype.setTag(detailResp.zgxtype.split("\\|")[0]);
        text_zgxdesc.setText(detailResp.zgxdesc);
        text_zgxplace.setText(detailResp.zgxplace.split("\\|")[1]);
        text_zgxplace.setTag(detailResp.zgxplace.split("\\|")[0]);
        // An empty floor comes as a bare "|". Splitting it yields no elements, so it has to be
        // caught before index 1 is read.
        if (!"|".equals(detailResp.zgxfloor)) {
            text_zgxfloor.setText(detailResp.zgxfloor.split("\\|")[1]);
            text_zgxfloor.setTag(detailResp.zgxfloor.split("\\|")[0]);
            ll_zgxfloor.setVisibility(View.VISIBLE);
            line_zgxfloor.setVisibility(View.VISIBLE);
        } else {
            ll_zgxfloor.setVisibility(View.GONE);
            line_zgxfloor.setVisibility(View.GONE);
        }
        text_degree.setText(detailResp.degree.split("\\|")[1]);
        text_degree.setTag(detailResp.degree.split("\\|")[0]);
        text_expectedtime.setText(detailResp.expectedtime);
        text_submitter.setText(detailResp.submitter.split("\\|")[1]);
        text_submitter.setTag(detailResp.submitter.split("\\|")[0]);
        text_submittime.setText(detailResp.submittime);
        text_handler.setText(detailResp.handler.split("\\|")[1]);
        text_handler.setTag(detailResp.handler.split("\\|")[0]);
        // A loaded record shows its attachments read-only.
        imageLayout.setImages(detailResp.questionattachments);
        imageLayout.setEditable(false);
    }

    @Override
    public void onClick(View v) {
        // pos picks one of the four option lists. -1 marks the floor, whose options come from
        // subrows instead.
        int pos = 0;
        switch (v.getId()) {
            case R.id.text_zgxcategory://问题类别
                pos = 0;
                break;
            case R.id.text_zgxtype://问题类型
                pos = 1;
                break;
            case R.id.text_zgxplace://位置
                pos = 2;
                break;
            case R.id.text_zgxfloor://楼层
                pos = -1;
                break;
            case R.id.text_degree://紧要程度
                pos = 3;
                break;
            case R.id.text_expectedtime://期望解决时间
                // The date picker writes into the tapped view itself and returns before any
                // drop-down logic.
                DateTimeChooseView.getInstance().pickDate(this, (TextView) v);
                return;

        }
        List<FieldBean> fieldBeanArrayList;
        if (pos == -1) {
            fieldBeanArrayList = subrows;
        } else {
            // The list is null while options have not arrived or have failed, and the guard below
            // then does nothing.
            fieldBeanArrayList = fieldOptionBean == null ? null : fieldOptionBean.fields[pos];
        }
        if (fieldBeanArrayList == null) {
            return;
        }
        // Labels keep the order of fieldBeanArrayList, so the position chosen in onItemClick
        // indexes back into the same list.
        List<String> datas = new ArrayList<>();
        for (FieldBean fieldBean : fieldBeanArrayList) {
            datas.add(fieldBean.label);
        }
        spinerPopWindow.refreshData(datas, 0);
        // The pop-up is as wide as the tapped field.
        spinerPopWindow.setWidth(v.getWidth());
        spinerPopWindow.showAsDropDown(v);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The index mapping is repeated from onClick so the chosen position is read from the same
        // list the labels came from. fieldOptionBean is not checked here, since a list only opens
        // after onClick found it non-null.
        int index = 0;
        List<FieldBean> fieldBeanArrayList;
        switch (view.getId()) {
            case R.id.text_zgxcategory://问题类别
                index = 0;
                break;
            case R.id.text_zgxtype://问题类型
                index = 1;
                break;
            case R.id.text_zgxplace://位置
                index = 2;
                break;
            case R.id.text_zgxfloor://楼层
                index = -1;
                break;
            case R.id.text_degree://紧要程度
                index = 3;
                break;
        }
        if (index == -1) {
            fieldBeanArrayList = subrows;
        } else {
            fieldBeanArrayList = fieldOptionBean.fields[index];
        }
        TextView textView = (TextView) view;
        FieldBean item = fieldBeanArrayList.get(pos);
        textView.setText(item.label);
        textView.setTag(item.value);
        // Choosing a type also sets the handler from the item's user, which has the same
        // "code|name" form and must contain a pipe.
        if (view.getId() == R.id.text_zgxtype) {
            text_handler.setText(item.user.split("\\|")[1]);
            text_handler.setTag(item.user.split("\\|")[0]);
        }
        // A new location replaces the floor options and clears the previous floor, because that
        // floor came from the old location's list. For example, a location with three floors shows
        // the row, and checkParam then requires a floor; a location with none hides the row.
        if (index == 2) {
            subrows = item.subrows;
            text_zgxfloor.setText(null);
            text_zgxfloor.setTag(null);
            if (subrows != null && subrows.size() != 0) {
                ll_zgxfloor.setVisibility(View.VISIBLE);
                line_zgxfloor.setVisibility(View.VISIBLE);
            } else {
                ll_zgxfloor.setVisibility(View.GONE);
                line_zgxfloor.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkParam() {
        // Views and tips are paired by index. The first empty view shows its tip plus "不能为空" and
        // stops the check. Only the visible text is tested, not the tag.
        TextView[] textViews = {text_zgxcategory, text_zgxtype, text_zgxplace, text_zgxdesc, text_degree, text_expectedtime};
        String[] tips = {"问题类别", "问题类型", "位置", "整改问题描述", "紧要程度", "期望解决时间",};
        for (int i = 0; i < textViews.length; i++) {
            if (TextUtils.isEmpty(textViews[i].getText())) {
                toast(tips[i] + "不能为空");
                return false;
            }
        }
        // A floor is required only while the chosen location offers floors. subrows is null for a
        // loaded record, so this check is skipped there.
        if (subrows != null && subrows.size() > 0 && TextUtils.isEmpty(text_zgxfloor.getText())) {
            toast("楼层不能为空");
            return false;
        }
        return true;
    }


    private void submit() {
        if (checkParam()) {
            showProgressDialog("正在提交数据...");
            // Coded fields are sent as their tag codes and free fields as text. The floor tag may
            // be null when no floor applies.
            ActionUntil.submitZGX(pkValue, (String) text_zgxcategory.getTag(), (String) text_zgxtype.getTag(), text_zgxdesc.getText().toString(),
                    (String) text_zgxplace.getTag(), (String) text_zgxfloor.getTag(), (String) text_degree.getTag(), text_expectedtime.getText().toString(),
                    (String) text_submitter.getTag(), text_submittime.getText().toString(), (String) text_handler.getTag(), "", "", "",
                    "", "", "", AddBean.class, new ParseCallBack<AddBean>() {
                        @Override
                        public void done(AddBean addBean, Exception e) {
                            closeProgressDialog();
                            if (e != null) {
                                toast(e.getMessage());
                            } else {
                                if ("success".equals(addBean.result)) {
                                    // Attachments are uploaded only after the record is saved,
                                    // because the upload needs the key and table returned by the
                                    // server.
                                    upload(addBean);
                                } else {
                                    toast(addBean.errormsg);
                                }
                            }
                        }
                    });
        }

    }

    private void upload(final AddBean addBean) {
        showProgressDialog("正在上传附件");
        // Images are stored against the saved record's key and table name.
        imageLayout.upLoadImage(addBean.pkvalue, addBean.tblnam, null, new ImageLayout.UploadResult() {
            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                // Only a completed upload moves on to the workflow step.
                showPop(addBean);
            }

            @Override
            public void onCancel() {
                closeProgressDialog();
                // After a cancel the returned key is kept, so a later submit passes the saved
                // record's key instead of the earlier value.
                pkValue = addBean.pkvalue;
            }
        });
    }

    private void showPop(AddBean addBean) {
        pkValue = addBean.pkvalue;
        String clazz = RectListActivity.class.getName();
        // The workflow helper receives the program id, table and key from the submit response,
        // plus the list screen's class name.
        WorkFlowUtil util = new WorkFlowUtil(this, headerLayout, addBean.pgmid, addBean.tblnam, pkValue, clazz, "");
        util.ShowCommandAndJump();
    }
}
