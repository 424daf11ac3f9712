/*
 * Shows the summary tab of a task's detail screen: schedule, level, project, acceptance and result
 * fields, plus a clickable attachment list. Everything is read from the taskDetailEntity of the
 * host activity, which must be a TaskDetailActivity. onCreateView injects the views, sets up the
 * adapter and fills the fields at once if the entity is already loaded; otherwise the host can
 * call initData later. Empty optional fields show "无". Attachments arrive as a JSON array string
 * and are parsed into AttachmentBean objects that feed the list.
 */
package net.telvonix.yygk.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.evnet.AttachmentAdapter;
import net.telvonix.yygk.ui.evnet.AttachmentBean;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.ui.view.ExpandListView;

import org.json.JSONArray;

public class TaskSurveyFragment extends Fragment {

    /**
     * Fields marked ViewInject are bound by ViewUtils.inject in onCreateView and are null before
     * that call.
     */
    @ViewInject(R.id.task_excutor)
    private TextView task_excutor;//执行人
    @ViewInject(R.id.task_plandate)
    private TextView task_plandate;//计划时间
    @ViewInject(R.id.task_planexpand)
    private TextView task_planexpand;//计划工期
    @ViewInject(R.id.task_level)
    private TextView task_level;//任务级别
    @ViewInject(R.id.task_realdate)
    private TextView task_realdate;//实际时间
    @ViewInject(R.id.task_realexpand)
    private TextView task_realexpand;//实际工期
    @ViewInject(R.id.task_project_name)
    private TextView task_project_name;//所属项目
    @ViewInject(R.id.task_approvestatus)
    private TextView task_approvestatus;//验收状态
    @ViewInject(R.id.task_quality)
    private TextView task_quality;//成果质量
    @ViewInject(R.id.task_product)
    private TextView task_product;//成果产出

    @ViewInject(R.id.task_attach_file)
    private ExpandListView task_attach_file;//附件列表
    @ViewInject(R.id.task_attach_file_line)
    private View task_attach_file_line;
    /**
     * The adapter wraps list itself, so initData refills list in place and notifies the adapter
     * instead of replacing it.
     */
    private AttachmentAdapter adapter;
    private ProgressDialog progressDialog;
    private TaskDetailActivity taskDetailActivity;
    private App app;
    /**
     * Shared with the adapter, and read by position in the item click listener.
     */
    private ArrayList<AttachmentBean> list = new ArrayList<AttachmentBean>();
    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;

    private Toast myToast = null;

    public boolean parseDataFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity makes this cast throw ClassCastException.
        taskDetailActivity = (TaskDetailActivity) activity;
        app = (App) taskDetailActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_survey, null);
        // Injection has to come before initView and initData, because both use the injected views.
        ViewUtils.inject(this, view);
        initView();
        // If the detail has not arrived yet, the fields keep their layout text until initData is
        // called.
        if (taskDetailActivity.taskDetailEntity != null) {
            initData();
        }
        return view;
    }

    private void initView() {
        adapter = new AttachmentAdapter(taskDetailActivity, list);
        task_attach_file.setAdapter(adapter);

        task_attach_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped attachment through FileOpenUtil, after converting the bean with
                // toFileEntity.
                FileOpenUtil.openFileDialog(taskDetailActivity, list.get(position).toFileEntity(), "eventdoc", -100);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a cancellable spinner dialog with the given message but does not show it.
     */
    private void initProgress(String title) {
        progressDialog = new ProgressDialog(taskDetailActivity);
        // 设置进度条风格，风格为圆形，旋转的
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        // 设置ProgressDialog 提示信息
        progressDialog.setMessage(title);
    }

    /**
     * Needs onCreateView to have run, since it writes to the injected views. Calling it again
     * overwrites the texts and replaces the attachment list.
     */
    public void initData() {
        task_excutor.setText(taskDetailActivity.taskDetailEntity.taskmanager);

        // Shown when either end is set. A missing end is left blank, for example
        // "start~".
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskstarttime) || !TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskendtime)) {
            task_plandate.setText((TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskstarttime) ? "" : taskDetailActivity.taskDetailEntity.taskstarttime) + "~" + (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskendtime) ? "" : taskDetailActivity.taskDetailEntity.taskendtime));
        }

        // The unit is appended without an empty check, unlike the actual hours below.
        task_planexpand.setText(taskDetailActivity.taskDetailEntity.taskhours + " 小时");
        task_level.setText(taskDetailActivity.taskDetailEntity.tasklevel);

        // "无" appears only when both ends are empty; otherwise the two ends are joined with "~" as
        // they are.
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualstarttime) && TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualendtime))
            task_realdate.setText("无");
        else
            task_realdate.setText(taskDetailActivity.taskDetailEntity.taskactualstarttime + "~" + taskDetailActivity.taskDetailEntity.taskactualendtime);

        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskactualhours))
            task_realexpand.setText("无");
        else
            task_realexpand.setText(taskDetailActivity.taskDetailEntity.taskactualhours + " 小时");
        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.projectname))
            task_project_name.setText("无");
        else
            task_project_name.setText(taskDetailActivity.taskDetailEntity.projectname);

        // When the status is empty, the text from the layout is kept.
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskapprovestatus)) {
            task_approvestatus.setText(taskDetailActivity.taskDetailEntity.taskapprovestatus);
        }

        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskquality))
            task_quality.setText("无");
        else task_quality.setText(taskDetailActivity.taskDetailEntity.taskquality);

        if (TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.taskresult))
            task_product.setText("无");
        else task_product.setText(taskDetailActivity.taskDetailEntity.taskresult);

        //附件列表显示
        if (!TextUtils.isEmpty(taskDetailActivity.taskDetailEntity.attachments)) {
            try {
                // org.json parses the string first so an empty array can be detected; fastjson
                // then maps the same text to AttachmentBean objects.
                JSONArray jsonArray = new JSONArray(taskDetailActivity.taskDetailEntity.attachments);
                Log.d("SurveyFragment", taskDetailActivity.taskDetailEntity.attachments);
                // A non-empty array refills the list. An empty array hides the line above the
                // attachment list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON.parseArray(jsonArray.toString(), AttachmentBean.class);
                    // Clearing before adding keeps a repeated initData from duplicating
                    // attachments.
                    list.clear();
                    list.addAll(tmpList);
                } else {
                    //隐藏“附件列表”
                    task_attach_file_line.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Malformed JSON is only printed. The failure happens before clear, so list keeps
                // its earlier contents.
                e.printStackTrace();
            }
        }

        // Runs whether or not attachments changed, so the list view always redraws from list.
        adapter.notifyDataSetChanged();
    }


    /**
     * Posting to a Handler created on the calling thread runs fullScroll on a later turn of that
     * thread's message loop, not right away.
     */
    public void scrollToTop() {
        new Handler().post(new Runnable() {
            public void run() {

                scroll_view.fullScroll(ScrollView.FOCUS_UP);

            }
        });
    }
}
