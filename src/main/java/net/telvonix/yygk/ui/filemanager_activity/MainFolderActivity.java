/*
 * Browses one folder level per activity instance, started with folder number, display name, path
 * strings and permission as intent extras. The root folder number builds a fixed list of five
 * folders locally. Any other folder loads its contents from the server page by page into rows,
 * which FolderAdapter draws. Tapping a folder starts a new instance with the paths extended;
 * tapping a file goes to FileOpenUtil; long-pressing a file offers sharing it. Outside the root,
 * Upload picks local files, queues them in FileUpDownDao for the current folder and starts
 * NetFileService.
 */
package net.telvonix.yygk.ui.filemanager_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.constant.FileUpDownState;
import net.telvonix.yygk.constant.FolderConstant;
import net.telvonix.yygk.constant.IntentExtra;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.entity.NetFileEntity;
import net.telvonix.yygk.netfilemanager.FileUpDownDao;
import net.telvonix.yygk.service.NetFileService;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.conversation.CreateGroupActivity;
import net.telvonix.yygk.ui.evnet.LocalFileChooseSurveyActivity;
import net.telvonix.yygk.ui.view.BottomPopupItemClickListener;
import net.telvonix.yygk.ui.view.BottomPopupWindow;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.FileExtUtil;
import net.telvonix.yygk.util.FileParseUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档管理:根目录("0")列出工作云、收藏、分享、文档协作、项目文档;
 * 其他目录从服务器分页取(getFolderOrFiles),点文件夹进下一级,点文件打开/下载(FileOpenUtil);
 * 其他目录右上角"上传":选本机文件,排进上传队列(FileUpDownDao),由 NetFileService 传到当前目录
 */
public class MainFolderActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private FolderAdapter adapter;
    /**
     * rows is shared by the adapter and the click handlers. List position p maps to rows index p -
     * 1 because the list has a header row at position 0.
     */
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    /**
     * Next page to request. Refresh resets it to 1, and it moves forward only after a successful
     * load that still leaves items on the server.
     */
    private int page = 1;
    private int limit = 30;
    private static final int REQUEST_UPLOAD = 1;

    private String folderno;
    private String foldername;
    /**
     * filepath holds folder names, each ending with File.separator. filepathno holds the same path
     * as folder numbers, each ending with "/", and serves as the upload destination.
     */
    private String filepath;
    private String filepathno;
    private String ownercreatefolder;
    private String permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_folder_activity);
        Intent intent = getIntent();
        folderno = intent.getStringExtra("folderno");
        foldername = intent.getStringExtra("foldername");
        filepath = intent.getStringExtra("filepath");
        filepathno = intent.getStringExtra("filepathno");
        ownercreatefolder = intent.getStringExtra("ownercreatefolder");
        permission = intent.getStringExtra("permission");

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(foldername);
        // The root has no upload action and no pull-to-refresh, because its rows are built locally
        // rather than loaded.
        if (!FolderConstant.MAINFOLDER.equals(folderno)) {
            headerLayout.setRightText("上传");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainFolderActivity.this, LocalFileChooseSurveyActivity.class);
                    // The file chooser starts at the external storage root.
                    intent.putExtra("localfilepath", Environment.getExternalStorageDirectory().toString());
                    startActivityForResult(intent, REQUEST_UPLOAD);
                }
            });
        }

        listView = (XListView) findViewById(R.id.main_folder_activity_listview);
        // Load-more stays off until the first response shows that more items remain.
        listView.setPullRefreshEnable(!FolderConstant.MAINFOLDER.equals(folderno));
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是下拉刷新的头
                if (position < 1 || position > rows.size()) {
                    return;
                }
                FileEntity entity = rows.get(position - 1);
                if ("folder".equals(entity.filetype)) {
                    openFolder(entity);
                } else {
                    // The module "filemanager" makes downloads land in that subfolder of the app's
                    // files directory.
                    FileOpenUtil.openFileDialog(MainFolderActivity.this, entity, "filemanager", -100);
                }
            }
        });

        // 长按文件：分享到已有群聊(ConversationGroupSelectActivity)或以它新建文件群(CreateGroupActivity)
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false for folders, the header and the footer leaves the long click
                // unhandled, so no popup appears.
                if (position < 1 || position > rows.size() || "folder".equals(rows.get(position - 1).filetype)) {
                    return false;
                }
                // The single file is wrapped in a list because both target screens read a list
                // under "rows".
                final ArrayList<FileEntity> files = new ArrayList<FileEntity>();
                files.add(rows.get(position - 1));
                new BottomPopupWindow().showPopupWindow(MainFolderActivity.this, listView, new String[]{"分享到群聊", "创建文件群"},
                        new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int which) {
                                Intent intent = new Intent(MainFolderActivity.this,
                                        which == 0 ? ConversationGroupSelectActivity.class : CreateGroupActivity.class);
                                intent.putParcelableArrayListExtra("rows", files);
                                startActivity(intent);
                            }
                        });
                return true;
            }
        });

        if (FolderConstant.MAINFOLDER.equals(folderno)) {
            showMainFolders();
        } else {
            getFolderOrFiles();
        }
    }

    /**
     * 选好的本机文件排进上传队列(upordown 0 上传,state 4 等待),netpath 为当前目录的编号路径,再以 UP 启动 NetFileService
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled chooser and a missing result.
        if (requestCode != REQUEST_UPLOAD || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<EventSurveyEntity> chosen = data.getParcelableArrayListExtra("EventSurveyEntity");
        if (chosen == null || chosen.isEmpty()) {
            return;
        }
        FileUpDownDao dao = new FileUpDownDao(this);
        for (EventSurveyEntity survey : chosen) {
            NetFileEntity entity = new NetFileEntity();
            entity.localfile = survey.filepath;
            // Every chosen file is queued for the current folder's numbered path.
            entity.netpath = filepathno;
            entity.upordown = 0;
            entity.state = FileUpDownState.STATE_WATTING;
            dao.add(entity);
        }
        // The service is started once, after every entry is queued; the UP extra selects
        // uploading.
        Intent intent = new Intent(this, NetFileService.class);
        intent.putExtra(IntentExtra.UPORDOWN, IntentExtra.UP);
        startService(intent);
    }

    /**
     * 根目录的固定文件夹
     */
    private void showMainFolders() {
        String[] nos = {FolderConstant.MYFOLDER, FolderConstant.MYCOLLECT, FolderConstant.SHARE,
                FolderConstant.COOPERATE, FolderConstant.MYPROJECT};
        String[] names = {FolderConstant.MYFOLDER_NAME, FolderConstant.MYCOLLECT_NAME, FolderConstant.SHARE_NAME,
                FolderConstant.COOPERATE_NAME, FolderConstant.MYPROJECT_NAME};
        // Clearing first means a second call does not add the fixed folders twice.
        rows.clear();
        for (int i = 0; i < nos.length; i++) {
            FileEntity entity = new FileEntity();
            entity.fileno = nos[i];
            entity.filename = names[i];
            entity.filetype = "folder";
            rows.add(entity);
        }
        adapter.notifyDataSetChanged();
    }

    private void openFolder(FileEntity folder) {
        Intent intent = new Intent(this, MainFolderActivity.class);
        intent.putExtra("folderno", folder.fileno);
        intent.putExtra("foldername", folder.filename);
        // Example: filepath "/Docs/" and a folder named "A" with number "12" give "/Docs/A/"; a
        // filepathno of "5/" gives "5/12/".
        intent.putExtra("filepath", filepath + folder.filename + File.separator);
        intent.putExtra("filepathno", filepathno + folder.fileno + "/");
        intent.putExtra("ownercreatefolder", ownercreatefolder);
        // A folder's own permission wins; otherwise the child inherits this folder's permission.
        intent.putExtra("permission", folder.permission == null ? permission : folder.permission);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Page 1 also makes the response replace rows instead of adding to them.
        page = 1;
        getFolderOrFiles();
    }

    @Override
    public void onLoadMore() {
        // Uses page as the last successful load left it, so it fetches the next page.
        getFolderOrFiles();
    }

    private void getFolderOrFiles() {
        showProgressDialog("正在获取文件...");
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("folderno", folderno);
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("order", "1");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getFolderOrFiles"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Stops both indicators, since either gesture may have started this load.
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int total = jsonObject.optInt("total");
                    ArrayList<FileEntity> datas = FileParseUtil.parseJsonToFileList(jsonObject);
                    // Page 1 replaces the list; later pages are added to the end.
                    if (page == 1) {
                        rows.clear();
                    }
                    if (datas != null) {
                        rows.addAll(datas);
                    }
                    adapter.notifyDataSetChanged();
                    // Example with total 75 and limit 30: after page 1, 30 < 75, so page becomes 2
                    // and load-more turns on. After page 2, 60 < 75, so page becomes 3. After page
                    // 3, 75 is not less than 75, so load-more turns off and page stays 3.
                    if (rows.size() < total) {
                        page++;
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } catch (JSONException e) {
                    // A parse failure leaves rows and page as they were.
                    toast(getString(R.string.acquire_data_failed));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                Utils.toast(R.string.netnotavaliable);
            }
        });
    }

    /**
     * Draws straight from rows, reusing the chooser's row layout with its check mark hidden.
     */
    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MainFolderActivity.this).inflate(R.layout.local_file_choose_list_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.localfile_item_icon);
            TextView name = (TextView) convertView.findViewById(R.id.localfile_item_name);
            TextView info = (TextView) convertView.findViewById(R.id.localfile_item_info);
            // Hidden on every bind, since this list never offers selection.
            convertView.findViewById(R.id.localfile_item_check).setVisibility(View.GONE);
            FileEntity entity = rows.get(position);
            name.setText(entity.filename);
            if ("folder".equals(entity.filetype)) {
                // At the root, icons come from MAINFOLDERIOCN by position, which matches the order
                // in showMainFolders. Non-root folders, and positions past the array's end, use
                // the generic folder icon.
                icon.setImageResource(FolderConstant.MAINFOLDER.equals(folderno) && position < FolderConstant.MAINFOLDERIOCN.length
                        ? FolderConstant.MAINFOLDERIOCN[position] : R.drawable.icon_mainfolder_myfolder);
                info.setText(entity.modifytime == null ? "" : entity.modifytime);
            } else {
                icon.setImageResource(FileExtUtil.getExtIcon(entity.filename));
                info.setText((entity.filesize == null ? "" : entity.filesize + "  ")
                        + (entity.modifytime == null ? "" : entity.modifytime));
            }
            return convertView;
        }
    }
}
