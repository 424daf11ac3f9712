/*
 * Lets the user browse a server folder tree page by page, tick files, and return the ticked files
 * to the caller as EventSurveyEntity parcelables. Each subfolder opens as a new instance of this
 * activity, started for result. When a child ends with RESULT_OK, its data is passed straight back
 * up, so confirm or cancel at any depth closes the whole chain. onResume reloads page 1 through
 * getFolderOrFiles, whose callback either replaces or extends rows and sets the pull-to-load
 * state. chooseHashSet holds indices into rows, so it is cleared every time page 1 replaces the
 * list.
 */
package net.telvonix.yygk.ui.evnet;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.FileParseUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络文件选择列表页对应的事件处理类，完成文件浏览、多选操作
 */

public class NetFileChooseSurveyActivity extends Activity implements View.OnClickListener {
    private Button netfilechooseservey_backBtn, netfilechooseservey_btn_newfolder, netfilechooseservey_btn_ok;
    private TextView netfilechooseservey_titleView, netfilechooseservey_cancel;
    private LinearLayout netfilechooseservey_rightContainer,netfilechooseservey_tool;

    private XListView listView;
    private LocalFileChooseListAdapter adapter;
    private App app;
    private ProgressDialog progressDialog;
    /**
     * Next page to request: reset to 1 on resume, and advanced in the success callback only while
     * fewer rows than the server's total are loaded.
     */
    private int page = 1;
    private int limit = 30;
    /**
     * Maximum number of files one confirm may return; it is 8 when the caller passes no "limit"
     * extra, and it is handed unchanged to child folders.
     */
    private int selectLimit;
    private ArrayList<FileEntity> rows=new ArrayList<FileEntity>();
    /**
     * Indices into rows (header excluded) of the ticked files; they are only valid against the
     * current rows list, which is why a page-1 reload clears them.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<>();
    private String entry = "";
    private String folderno = "";
    private String foldername = "";
    private String filepath="";
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netfilechoosesurvey_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        entry = intent.getStringExtra("entry");
        selectLimit = intent.getIntExtra("limit", 8);
        folderno = intent.getStringExtra("folderno");
        foldername = intent.getStringExtra("foldername");
        // Builds the path one level at a time: a caller path "docs" and folder "a" give "docs/a"
        // on Android, and this value becomes the child's base path.
        filepath = intent.getStringExtra("filepath")+File.separator+foldername;
        initView();
        initProgress();
        initListViewListener();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Children started with request 212 finish with RESULT_OK on both confirm and cancel, so
        // forwarding and finishing unwinds every level to the first caller; the back button sets
        // no result, which keeps this level open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null)
            myToast.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a child via back, so a selection made
        // before entering a subfolder is cleared by the page-1 reload.
        initFileList();
    }

    private void initFileList() {
        // Offline, nothing is requested and the progress dialog is not shown, so the list keeps
        // whatever it showed before.
        if (Utils.isNetAvailable(this)) {
            netfilechooseservey_rightContainer.setVisibility(View.VISIBLE);
            page = 1;
            progressDialog.show();
            getFolderOrFiles(folderno);
        }
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取文件...");
    }

    private void initView() {
        netfilechooseservey_backBtn = (Button) findViewById(R.id.netfilechooseservey_backBtn);//返回
        netfilechooseservey_backBtn.setOnClickListener(this);
        netfilechooseservey_titleView = (TextView) findViewById(R.id.netfilechooseservey_titleView);
        netfilechooseservey_titleView.setText(foldername);//标题
        netfilechooseservey_rightContainer = (LinearLayout) findViewById(R.id.netfilechooseservey_rightContainer);
        netfilechooseservey_cancel = (TextView) findViewById(R.id.netfilechooseservey_cancel);
        netfilechooseservey_cancel.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.main_folder_activity_listview);
        // Full-size "无文件" label that the list shows in place of itself whenever its adapter has no
        // items.
        View emptyView = new TextView(this);
        ((TextView)emptyView).setText("无文件");
        ((TextView)emptyView).setGravity(Gravity.CENTER);
        ((TextView)emptyView).setTextColor(this.getResources().getColor(R.color.base_color_text_gray));
        ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        addContentView(emptyView, layoutparams);
        listView.setEmptyView(emptyView);
        adapter = new LocalFileChooseListAdapter(this);

        netfilechooseservey_tool = (LinearLayout) findViewById(R.id.netfilechooseservey_tool);
        netfilechooseservey_btn_ok = (Button) findViewById(R.id.netfilechooseservey_btn_ok);//确定
        netfilechooseservey_btn_ok.setOnClickListener(this);
    }

    private void initListViewListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("listView","ItemClick");
                // The list positions count one leading header row, so position - 1 is the rows
                // index: the first entry arrives as position 1 and maps to rows.get(0).
                FileEntity fileEntity = rows.get(position - 1);
                if (fileEntity.filetype.equals("folder")) {
                    // Tapping a folder opens it in a new instance of this screen with request code
                    // 212, passing along the limit and the accumulated path.
                    Intent intent = new Intent(NetFileChooseSurveyActivity.this, NetFileChooseSurveyActivity.class);
                    intent.putExtra("limit", selectLimit);
                    intent.putExtra("folderno", fileEntity.fileno);
                    intent.putExtra("foldername", fileEntity.filename);
                    intent.putExtra("filepath",filepath);
                    startActivityForResult(intent, 212);
                } else if (rows.get(position - 1).filetype.equals("file")) {
                    Log.e("listView","ItemClick");
                    // Keeps the row's check flag, which the adapter draws, and the index set in
                    // step: a second tap on the same file unticks it and removes its index.
                    if (rows.get(position - 1).check.equals("1")) {
                        rows.get(position - 1).check = "0";
                        chooseHashSet.remove(position - 1);
                    } else {
                        rows.get(position - 1).check = "1";
                        chooseHashSet.add(position - 1);
                    }
                    choosechange();
                }
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests whatever page the last successful load advanced to, so repeated pulls
                // walk forward through the folder.
                if (Utils.isNetAvailable(NetFileChooseSurveyActivity.this)) {
                    getFolderOrFiles(folderno);
                }
            }
        });
    }

    /**
     * With 3 files ticked the title reads "已选择3项" and confirm is enabled; with none, the folder
     * name returns and confirm is disabled. The adapter is then redrawn so check marks update.
     */
    private void choosechange() {
        Log.e("chooseHashSet",chooseHashSet.toString());
        if (chooseHashSet.size() > 0) {
            netfilechooseservey_titleView.setText("已选择" + chooseHashSet.size() + "项");
            netfilechooseservey_btn_ok.setEnabled(true);
        } else {
            netfilechooseservey_titleView.setText(foldername);
            netfilechooseservey_btn_ok.setEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    private ArrayList<EventSurveyEntity> getChooseList() {
        ArrayList<EventSurveyEntity> resultList = new ArrayList<>();
        // Result order follows HashSet iteration, not tap order or list order.
        for (int i : chooseHashSet) {
            resultList.add(rows.get(i).toEventSurveyEntity(this));
            Log.e("LocalFileChooseActivity", "getChooseList :" + rows.get(i).filename);
        }
        return resultList;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.netfilechooseservey_backBtn://返回按钮
                finish();
                break;
            case R.id.netfilechooseservey_btn_ok://确定按钮
                ArrayList<EventSurveyEntity> chooserows = getChooseList();
                // Rejects the whole selection when it exceeds selectLimit, e.g. 9 files with limit 8.
                // Nothing is returned and the screen stays open.
                if (chooserows.size() > selectLimit) {
                    myToast = Toast.makeText(this, "最多只可以再选" + selectLimit + "个附件，超出限制", Toast.LENGTH_SHORT);
                    myToast.show();
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("EventSurveyEntity", chooserows);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Cancel also ends with RESULT_OK, but with an empty list, so every parent level
            // closes through onActivityResult and the caller receives zero files.
            case R.id.netfilechooseservey_cancel:
                Intent intent2 = new Intent();
                Bundle bundle2 = new Bundle();
                ArrayList<EventSurveyEntity> temp =  new ArrayList<EventSurveyEntity>();
                bundle2.putParcelableArrayList("EventSurveyEntity", temp);
                intent2.putExtras(bundle2);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called only for a page-1 load; the adapter is given the new list because the callback
     * replaces rows with a new object rather than refilling the old one.
     */
    private void initListView(ArrayList<FileEntity> rows) {
        listView.setPullRefreshEnable(false);
        if (folderno.equals("0")) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        adapter.setList(rows);
        listView.setAdapter(adapter);
    }

    private void getFolderOrFiles(String folderno) {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the App-supplied base parameters, then adds the folder number and the paging
        // window: the current page, 30 items per page, and order "1".
        RequestParams params = app.getParams_2();
        // 请求参数
        params.addBodyParameter("folderno", folderno);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("order", "1");
        Log.e("params", params.toString()+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFolderOrFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String total = jsonObject.getString("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);
                    // Page 1 swaps in a fresh list and clears the selection. Later pages append to
                    // the same list, so indices already stored in chooseHashSet stay valid.
                    if (page == 1) {
                        rows.clear();
                        chooseHashSet.clear();
                        choosechange();
                        if (datas == null) {
                            myToast = Toast.makeText(NetFileChooseSurveyActivity.this, "没有文件", Toast.LENGTH_SHORT);
                            myToast.show();
                        } else {
                            rows = datas;
                            initListView(rows);
                        }
                    } else {
                        if (datas != null) {
                            rows.addAll(datas);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Paging example with total 75 and limit 30: after page 1 there are 30 rows,
                    // so page becomes 2; after page 2 there are 60, so page becomes 3; after page
                    // 3 there are 75, so pull-load is turned off.
                    if (rows.size() != Integer.parseInt(total)) {
                        listView.setPullLoadEnable(true);
                        page = page + 1;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e) {
                    Log.e("try reslut", "error");
                    e.printStackTrace();
                }
                // Runs after both the parsed path and the JSONException path, so the spinner and
                // refresh state are always cleared once a response arrives.
                listView.stopRefresh();
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                listView.stopRefresh();
                myToast = Toast.makeText(NetFileChooseSurveyActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Returns a new list holding only the entries of type "folder", in their original order; the
     * input list is left unchanged.
     */
    private ArrayList<FileEntity> getFolder(ArrayList<FileEntity> rows) {
        ArrayList<FileEntity> result = new ArrayList<>();
        for (FileEntity temp : rows) {
            if (temp.filetype.equals("folder")) {
                result.add(temp);
            }
        }
        return result;
    }
}
