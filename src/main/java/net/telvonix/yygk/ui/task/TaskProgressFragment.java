/*
 * Lists a task's progress reports, each followed by its attachments, in a pull-to-refresh list
 * inside TaskDetailActivity. The host's task number and the logged-in user's id and org are posted
 * to the server. parseResponse flattens the reply into one list of TaskReportItem, with each
 * report row followed by its attachment rows, and the adapter shows that list behind two header
 * rows. Tapping an attachment opens it. Tapping the user's own report, while the task is below
 * 100%, opens the report editor with that report and the attachments that follow it.
 */
package net.telvonix.yygk.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.ui.evnet.AttachmentBean;
import net.telvonix.yygk.ui.evnet.ProgressReportActivity;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务进度
 */
public class TaskProgressFragment extends Fragment implements XListView.IXListViewListener {

    private XListView report_list_view;
    private TaskReportListViewAdapter adapter;
    /**
     * Flat and ordered: each report item is followed directly by its own attachment items, and the
     * click handler relies on this to find them.
     */
    private ArrayList<TaskReportItem> list = new ArrayList<TaskReportItem>();
    private ProgressDialog progressDialog;
    /**
     * Static, so it is shared by all instances. onCreateView sets it and onResume clears it after
     * loading, so a later resume reloads only if the flag is set to true again.
     */
    public static boolean refresh = false;
    /**
     * Set only after a reply has been parsed without error, and never reset in this class.
     */
    public boolean praseDataFinish = false;
    private App app;
    private TaskDetailActivity taskDetailActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ProgressFragment","onCreate");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any host other than TaskDetailActivity.
        taskDetailActivity = (TaskDetailActivity) getActivity();
        app = (App) taskDetailActivity.getApplication();
        Log.d("ProgressFragment","onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_progress, null);
        report_list_view = (XListView) view.findViewById(R.id.task_report_list_view);
        initListView();
        // Makes the first onResume after the view is built fetch the reports.
        refresh = true;
        return view;
    }

    private void initProgress(String title) {
        // A new dialog is built for every request and replaces the reference to the previous one.
        progressDialog = new ProgressDialog(taskDetailActivity);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(refresh){
            initData();
            refresh = false;
        }
        Log.e("ProgressFragment","onResume");
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        report_list_view.setPullRefreshEnable(true);
        // Only pull-to-refresh is used, which is why onLoadMore is empty.
        report_list_view.setPullLoadEnable(false);
        report_list_view.setXListViewListener(this);
        // 刷新头之后的表头行：数据行从位置 2 开始
        report_list_view.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.task_progress_list_header, null), null, false);

        // The adapter shares list, so parseResponse changes it in place and then only calls
        // notifyDataSetChanged.
        adapter = new TaskReportListViewAdapter(getActivity(), list);
        report_list_view.setAdapter(adapter);

        report_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("000000000","0000000000");
                // Positions 0 and 1 are the two header rows, so taps there are ignored.
                if (position < 2) {
                    return;
                }
                if (!list.get(position - 2).isReportText) {
                    FileOpenUtil.openFileDialog(taskDetailActivity, list.get(
                            position - 2).attachmentBean.toFileEntity(), "eventdoc", -100);
                } else {
                    Log.e("000000000","111111");
                    // Only the report's author may edit it, and only while the task progress is
                    // not exactly "100%".
                    if (list.get(position - 2).reportText.reportid.equals(taskDetailActivity.userId) && (!taskDetailActivity.taskDetailEntity.taskprogress.equals("100%"))) {
                        Log.e("000000000","222222");
                        Intent intent = new Intent(taskDetailActivity, TaskProgressReportActivity.class);
                        intent.putExtra("percent", taskDetailActivity.taskDetailEntity.taskprogress);
                        intent.putExtra("taskNo", taskDetailActivity.taskDetailEntity.taskno);
                        intent.putExtra("isSummary", false);
                        intent.putExtra("isModify", true);
                        intent.putExtra("TaskReportText", list.get(position - 2).reportText);
                        ArrayList<EventSurveyEntity> attachmentlist = new ArrayList<>();
                        // Walks forward from the tapped report and collects attachment items until
                        // the next report or the end of the list. Example: for [report, file,
                        // file, report], a tap at position 2 gathers indices 1 and 2, and index 3
                        // stops the loop.
                        for (int i = 1; (position + i - 2) < list.size(); i++) {
                            if (!list.get(position + i - 2).isReportText) {
                                attachmentlist.add(list.get(position + i - 2).attachmentBean.toEventSurveyEntity());
                            } else {
                                break;
                            }
                        }
                        // The extra is left out entirely when the report has no attachments.
                        if(attachmentlist.size() != 0)
                            intent.putParcelableArrayListExtra("attachment", attachmentlist);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getDataFromService();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromService() {
        // Shown here and dismissed by parseResponse on success, or by onFailure.
        initProgress("正在获取数据...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sharedPreferences = taskDetailActivity.getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("userid", sharedPreferences.getString("userId", ""));
        params.addBodyParameter("orgno", sharedPreferences.getString("orgNo", ""));
        params.addBodyParameter("taskno", taskDetailActivity.taskNo);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskReportProgressList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TaskProgress", responseInfo.result);
                parseResponse(responseInfo.result);
                // The dialog has already been dismissed inside parseResponse.
                report_list_view.stopRefresh();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(taskDetailActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                report_list_view.stopRefresh();
            }
        });
    }

    /**
     * 解析返回的数据
     *
     * @param s
     */
    private void parseResponse(String s) {
        // An empty body only dismisses the dialog and leaves the previous list on screen.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Cleared only after the body parses as a JSON object, so an unparseable body
                // keeps the old rows. A failure later in the loop leaves a partly rebuilt list.
                list.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    TaskReportText bean = new TaskReportText();
                    bean.reportno = jsonObject1.optString("reportno", "");
                    bean.reportid = jsonObject1.optString("reportid", "");
                    bean.reportname = jsonObject1.optString("reportname", "");
                    bean.reportcontent = jsonObject1.optString("reportcontent", "");
                    bean.reporthour = jsonObject1.optString("reporthour", "");
                    bean.reportprogress = jsonObject1.optString("reportprogress", "");
                    String time = jsonObject1.optString("reporttime", "");
                    // Keeps the first ten characters, the date part of a "yyyy-MM-dd HH:mm" value.
                    // Shorter values are kept whole.
                    if (time != null && time.length() >= 10) {
                        time = time.substring(0, 10);
                    }
                    bean.reporttime = time;
                    TaskReportItem item = new TaskReportItem();
                    item.isReportText = true;
                    item.reportText = bean;
                    list.add(item);
                    if (jsonObject1.has("attachments")) {
                        JSONArray jsonArray1 = jsonObject1.optJSONArray("attachments");
                        if (jsonArray1 != null && jsonArray1.length() > 0) {
                            String rows = jsonArray1.toString();
                            // fastjson maps each attachment object onto AttachmentBean fields by
                            // name.
                            ArrayList<AttachmentBean> tmpList = (ArrayList<AttachmentBean>) JSON.parseArray(rows, AttachmentBean.class);
                            for (int j = 0; j < tmpList.size(); j++) {
                                TaskReportItem taskReportItem = new TaskReportItem();
                                taskReportItem.isReportText = false;
                                taskReportItem.attachmentBean = tmpList.get(j);
                                list.add(taskReportItem);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                praseDataFinish = true;
            } catch (Exception e) {
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the same request, which builds and shows a new progress dialog.
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }
}
