/*
 * Fragment inside EventDetailActivity that fetches the event's attached files from the
 * getEventFile endpoint on each resume. It fills one rows list, shows it through
 * DocumentFragmentListAdapter, and opens a tapped row through FileOpenUtil. It relies on the
 * Fragment call order: onAttach stores the host activity and App, which onCreateView and getFiles
 * then use. The rows list object is handed to the adapter once and is then cleared and refilled in
 * place.
 */
package net.telvonix.yygk.ui.evnet;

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
import net.telvonix.yygk.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentFragment extends Fragment {
    private EventDetailActivity eventDetailActivity;
    private App app;
    private String eventno;
    private ProgressDialog progressDialog;
    private ListView listView;
    private DocumentFragmentListAdapter adapter;
    private ArrayList<EventSurveyEntity> rows = new ArrayList<EventSurveyEntity>();
    private Toast myToast = null;

    /**
     * Reads eventno from the fragment arguments when they are present; the request in getFiles
     * takes the event number from the host activity instead.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null ){
            eventno = bundle.getString("eventno");
            Log.d("FragmentTest","testData=="+eventno);
        }

        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment_layout, null);
        listView = (ListView) view.findViewById(R.id.documentfrgment_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows open only after the host has loaded its event detail entity; until then a
                // tap does nothing.
                if(eventDetailActivity.eventDetailEntity != null){

                    FileOpenUtil.openFileDialog(eventDetailActivity, rows.get(i).toFileEntity(),
                            "eventdoc",
                            -100);
                }

            }
        });
        // Built with the activity stored by onAttach, which must already have run.
        adapter = new DocumentFragmentListAdapter(eventDetailActivity);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        initProgress();
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Fetches again on every resume, so the list reflects the server each time the fragment
        // comes back to the foreground.
        getFiles();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an EventDetailActivity; any other activity makes this cast throw
        // ClassCastException.
        eventDetailActivity = (EventDetailActivity)activity;
        app = (App) eventDetailActivity.getApplication();
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(eventDetailActivity);
        // 设置ProgressDialog 风格
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 是否可以按退回键取消
        progressDialog.setCancelable(true);
        // 设置点击外部是否可以取消
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在搜索文件...");
    }

    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the parameters App.getParams_2 returns and adds the event number taken from
        // the host activity.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventDetailActivity.getEventNo());
        progressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventFile"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        // The rows are parsed and the adapter refreshed before the spinner closes.
                        parseResponse(responseInfo.result);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(eventDetailActivity, R.string.netnotavaliable,
                                Toast.LENGTH_SHORT);
                        myToast.show();
                    }

                });

    }

    /**
     * Clears rows, then reads each field of every entry in the rows array with getString, which
     * throws on a missing key. The first such failure stops the loop, shows a parse-error toast
     * and keeps the entries already added. filetype is always set to "file". The adapter is
     * refreshed after both success and parse failure.
     */
    public void parseResponse(String result) {
        rows.clear();
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray jsonArray = obj.getJSONArray("rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempobj = jsonArray.getJSONObject(i);
                EventSurveyEntity fileEntity = new EventSurveyEntity();
                fileEntity.fileno = tempobj.getString("fileno");
                Log.e("fileEntity.fileno", fileEntity.fileno);
                fileEntity.filename = tempobj.getString("filename");
                fileEntity.filetype = "file";
                fileEntity.fileext = tempobj.getString("fileext");
                fileEntity.filesize = tempobj.getString("filesize");
                fileEntity.modifytime = tempobj.getString("modifytime");
                fileEntity.uploadtime = tempobj.getString("uploadtime");
                fileEntity.ownerid = tempobj.getString("ownerid");
                fileEntity.ownername = tempobj.getString("ownername");
                fileEntity.iscopy = tempobj.getString("iscopy");
                rows.add(fileEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            myToast = Toast.makeText(eventDetailActivity, "附件列表解析失败", Toast.LENGTH_SHORT);
            myToast.show();
        }
        adapter.setList(rows);
    }
}
