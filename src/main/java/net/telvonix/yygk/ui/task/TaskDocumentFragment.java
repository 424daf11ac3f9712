/*
 * Shows the attachment list of the task held by the hosting TaskDetailActivity and opens a file
 * when its row is tapped. onAttach keeps the activity and the App, onCreateView builds the list
 * with an adapter over the rows list, and every onResume posts a request whose reply parseResponse
 * turns into rows. A progress dialog is shown while the request runs and is dismissed on success
 * or failure. The host must be a TaskDetailActivity, because onAttach casts to it.
 */
package net.telvonix.yygk.ui.task;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.ui.evnet.DocumentFragmentListAdapter;
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDocumentFragment extends Fragment {

    private ListView listView;
    private DocumentFragmentListAdapter adapter;
    private ProgressDialog progressDialog;
    private App app;
    private TaskDetailActivity taskDetailActivity;
    private Toast myToast = null;
    private String testData;

    /**
     * Shared with the adapter through setList. parseResponse clears and refills it in place, and
     * the click listener indexes it directly by position because this list has no header rows.
     */
    private ArrayList<EventSurveyEntity> rows = new ArrayList<EventSurveyEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment_layout, null);
        listView = (ListView) view.findViewById((R.id.documentfrgment_listview));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing until the host's task detail has been loaded.
                if (taskDetailActivity.taskDetailEntity != null) {
                    FileOpenUtil.openFileDialog(taskDetailActivity, rows.get(position).toFileEntity(), "eventdoc", -100);
                }
            }
        });
        // Built with the activity stored in onAttach, which runs before onCreateView.
        adapter = new DocumentFragmentListAdapter(taskDetailActivity);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // The dialog must exist before onResume, where getFiles shows it.
        initProgress();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the attachments.
        getFiles();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is placed in any other activity.
        taskDetailActivity = (TaskDetailActivity) activity;
        app = (App) taskDetailActivity.getApplication();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(taskDetailActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在搜索文件...");
    }

    /**
     * 附件列表
     */
    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Attachments are looked up by the host activity's task number together with a fixed table
        // name.
        params.addBodyParameter("pkvalue", taskDetailActivity.taskNo);
        params.addBodyParameter("tablename", "TSTIMTSKLIN");

        progressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getCommonFuJianList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result",responseInfo.result);
                // Parsing runs before the dialog is dismissed. On bad JSON, parseResponse shows
                // its own toast.
                parseResponse(responseInfo.result);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(taskDetailActivity, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });




    }

    /**
     * 附件列表
     *
     * @param result
     */
    public void parseResponse(String result)  {
        // Cleared before parsing. A JSONException therefore leaves only the entries parsed before
        // the failing one, and a body that is not a JSON object leaves the list empty.
        rows.clear();
        try {
            JSONObject  jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                EventSurveyEntity fileEntity = new EventSurveyEntity();
                // getString throws when a key is missing, so a single incomplete row stops the
                // loop and triggers the parse-failure toast.
                fileEntity.fileno = tempobj.getString("fileno");
                Log.e("fileEntity.fileno",fileEntity.fileno);
                fileEntity.filename =tempobj.getString("filename");
                // Every entry is marked as a plain file, whatever the server sent.
                fileEntity.filetype = "file";
                fileEntity.fileext = tempobj.getString("fileext");
                fileEntity.filesize = tempobj.getString("filesize");
                fileEntity.modifytime = tempobj.getString("modifytime");
                fileEntity.uploadtime =tempobj.getString("uploadtime");
                fileEntity.ownerid = tempobj.getString("ownerid");
                fileEntity.ownername =tempobj.getString("ownername");
                rows.add(fileEntity);
            }
        }catch (JSONException e) {
            e.printStackTrace();
            myToast = Toast.makeText(taskDetailActivity, "附件列表解析失败", Toast.LENGTH_SHORT);
            myToast.show();
        }
        // Runs on success and on failure alike, so the list view always reflects whatever rows now
        // holds.
        adapter.setList(rows);


    }
}
