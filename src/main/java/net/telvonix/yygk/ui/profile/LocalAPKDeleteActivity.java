/*
 * Lists the files directly inside the directory given by the "localfilepath" extra and lets the
 * user tick some of them and delete them after confirming. A selection is held twice: as each
 * entity's check flag ("1" or "0"), which the adapter draws, and as row positions in
 * chooseHashSet, which drive the title count, the delete button and which files are deleted. Both
 * must change together, and positions are cleared whenever the list is rebuilt. onCreate must run
 * initView before initFileList, because listing hands rows to the adapter and the list view
 * created there. Leaving the screen finishes it.
 */
package net.telvonix.yygk.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.yygk.util.FileUtil;

/**
 * 本地apk文件选择删除界面
 *
 */
public class LocalAPKDeleteActivity extends Activity implements View.OnClickListener {
    private static final String MAINFOLDER = "0";
    private static int FOLDERCOUNT = 0;
    private Button localapkdelete_backBtn;
    private TextView localapkdelete_titleView;
    private LinearLayout localapkdelete_rightContainer;
    private Button localapkdelete_all;
    private ListView listView;
    private LocalFileChooseListAdapter adapter;
    private List<FileEntity> rows = new ArrayList<FileEntity>();
    /**
     * Positions in rows, not file names, so the set is only valid until rows is rebuilt.
     */
    private HashSet<Integer> chooseHashSet = new HashSet<Integer>();
    private List<String> chooseList = new ArrayList<String>();
    private LinearLayout localapkdelete_tool;
    private Button localapkdelete_delete;

    /**
     * Concatenated directly with file names when deleting, so it must end with a path separator.
     */
    private String localfilepath = "";
    private App app;
    private ProgressDialog progressDialog;
    private String title = "apk管理";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_apk_delete_activity_layout);
        app = (App) getApplication();
        // File(String) throws NullPointerException on null, so callers must supply this extra.
        localfilepath = getIntent().getStringExtra("localfilepath");
        Log.e("LocalFileChooseActivity", "当前localfilepath: " + localfilepath);
        initView();
        initFileList();
        initProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means any selection is dropped as soon as the screen is left.
        finish();
    }

    private void initFileList() {
        // Rebuilding from the file system after a delete drops entries for files that are gone.
        rows.clear();
        File file = new File(localfilepath);
        if (!file.exists()) {
            // Creating a missing directory lets listFiles return an empty array instead of null.
            file.mkdirs();
        }
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, and then the adapter
        // is never attached.
        if (files != null) {
            for (File filetemp : files) {
                FileEntity fileEntity = new FileEntity();
                fileEntity.filename = filetemp.getName();
                if (filetemp.isFile()) {
                    fileEntity.filetype = "file";
                    fileEntity.fileext = FileUtil.getfileext(fileEntity.filename);
                    fileEntity.filesize = FileUtil.getSize(filetemp);
                    fileEntity.modifytime = FileUtil.getModifyTime(filetemp);
                    fileEntity.check = "0";
                    rows.add(fileEntity);
                } else {
                    // Folder entries are built but not added, so rows holds files only.
                    fileEntity.filetype = "folder";
                }
            }
            // Each rebuild gives the adapter the list again and reattaches it, which also redraws
            // it.
            initListView(rows);
        }
    }

    private void initView() {
        localapkdelete_backBtn = (Button) findViewById(R.id.localapkdelete_backBtn);
        localapkdelete_backBtn.setOnClickListener(this);
        localapkdelete_titleView = (TextView) findViewById(R.id.localapkdelete_titleView);
        localapkdelete_titleView.setText(title);
        localapkdelete_rightContainer = (LinearLayout) findViewById(R.id.localapkdelete_rightContainer);
        localapkdelete_all = (Button) findViewById(R.id.localapkdelete_all);
        localapkdelete_all.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.localapkdelete_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // rows contains only files, so every row passes this check.
                if (rows.get(i).filetype.equals("file")) {
                    Log.e("listView", "ItemClick");
                    // Toggles one row. For example, tapping row 2 when it is unchecked sets check
                    // to "1" and adds 2 to the set; tapping it again reverses both.
                    if (rows.get(i).check.equals("1")) {
                        rows.get(i).check = "0";
                        chooseHashSet.remove(i);
                    } else {
                        rows.get(i).check = "1";
                        chooseHashSet.add(i);
                    }
                    choosechange();
                }
            }
        });
        // Created here and filled later by initListView.
        adapter = new LocalFileChooseListAdapter(this);
        localapkdelete_tool = (LinearLayout) findViewById(R.id.localapkdelete_tool);
        localapkdelete_delete = (Button) findViewById(R.id.localapkdelete_delete);
        localapkdelete_delete.setOnClickListener(this);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
        progressDialog.setMessage("正在登录...");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.localapkdelete_backBtn:
                finish();
                break;
            case R.id.localapkdelete_all:
                // The button's own text acts as the mode: "全选" selects every row and switches to
                // "取消", and "取消" clears all and switches back.
                if (localapkdelete_all.getText().toString().equals("全选")) {
                    int size = rows.size();
                    for (int i = 0; i < size; i++) {
                        rows.get(i).check = "1";
                        // The set ignores positions that were already selected.
                        chooseHashSet.add(i);
                    }
                    localapkdelete_all.setText("取消");
                    choosechange();
                } else {
                    int size = rows.size();
                    for (int i = 0; i < size; i++) {
                        rows.get(i).check = "0";
                    }
                    chooseHashSet.clear();
                    localapkdelete_all.setText("全选");
                    choosechange();
                }
                break;
            case R.id.localapkdelete_delete:
                AlertDialog dialog = new AlertDialog.Builder(this).
                        setMessage("是否删除选中文件?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Selected entities are collected before deletion because
                                // initFileList replaces the rows the positions refer to.
                                List<FileEntity> chooserows = getChooseList();
                                deleteFileEntityList(chooserows);
                                initFileList();
                                // 列表已重建,旧的选中下标失效
                                chooseHashSet.clear();
                                // The list is rebuilt with nothing checked, so the button returns
                                // to select-all mode.
                                localapkdelete_all.setText("全选");
                                choosechange();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                dialog.show();
                break;
        }
    }

    private void initListView(List<FileEntity> list) {
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    //选择的文件变化
    private void choosechange() {
        Log.e("chooseHashSet", chooseHashSet.toString());
        // With a selection, the title shows its count, for example "已选择3项", and delete is enabled;
        // otherwise the plain title returns and delete is disabled.
        if (chooseHashSet.size() > 0) {
            localapkdelete_titleView.setText("已选择" + chooseHashSet.size() + "项");
            localapkdelete_delete.setEnabled(true);
        } else {
            localapkdelete_titleView.setText(title);
            localapkdelete_delete.setEnabled(false);
        }
        // Redraws rows so their check flags appear.
        adapter.notifyDataSetChanged();
    }

    private List<FileEntity> getChooseList() {
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        // HashSet iteration order is not row order, so entities come back in no particular order.
        for (int i : chooseHashSet) {
            resultList.add(rows.get(i));
            Log.e("LocalFileChooseActivity", "getChooseList :" + rows.get(i).filename);
        }
        return resultList;
    }

    //返回列表中只包含文件的列表
    private List<FileEntity> getChoosedFileList(List<FileEntity> list) {
        List<FileEntity> resultList = new ArrayList<FileEntity>();
        for (FileEntity fileEntity : list) {
            if (fileEntity.filetype.equals("file")) {
                resultList.add(fileEntity);
                Log.e("LocalFileChooseActivity", "getChoosedFileList :" + fileEntity.filename);
            }
        }
        return resultList;
    }

    private boolean isExitsFolder(List<FileEntity> list) {
        boolean flag = false;
        for (FileEntity fileEntity : list) {
            if (fileEntity.filetype.equals("folder")) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    private void deleteFileEntityList(List<FileEntity> list) {
        for (FileEntity fileEntity : list) {
            Log.e("fileEntity.filename", localfilepath + fileEntity.filename);
            File file = new File(localfilepath + fileEntity.filename);
            // File.delete returns false instead of throwing, so a file that could not be removed
            // simply reappears after the rebuild.
            file.delete();
        }
    }
}
