/*
 * Lets the user browse local folders from a start directory and tick files to return as
 * attachments. showDir rebuilds the row list for one folder and marks rows whose paths are already
 * in the chosen list, so ticks survive moving between folders. A click either opens a folder or
 * toggles a file in both the row and the chosen list, and the back key walks up until the start
 * directory. The confirm button hands chosen to the shared returnChosen, which enforces the limit.
 */
package net.telvonix.yygk.ui.evnet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;

/**
 * 选择本机文件作附件:从 localfilepath 目录开始浏览,点文件夹进入、点文件勾选,返回键回上一级;
 * 最多选 limit 个,确定后以 "EventSurveyEntity" 列表返回
 */
public class LocalFileChooseSurveyActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private LocalFileChooseListAdapter adapter;
    private ArrayList<FileEntity> rows = new ArrayList<FileEntity>();
    /** 各级目录里勾选的文件,换目录时保留 */
    private ArrayList<FileEntity> chosen = new ArrayList<FileEntity>();
    private File rootDir;
    private File currentDir;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_choose_survey_activity);
        // Maximum number of attachments, 8 when the caller passes none; it is checked only on
        // confirm, not while ticking.
        limit = getIntent().getIntExtra("limit", 8);
        String localfilepath = getIntent().getStringExtra("localfilepath");
        // Without a start path, browsing begins at the filesystem root.
        rootDir = new File(localfilepath == null ? "/" : localfilepath);

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerLayout.showRightTextButton(R.string.report_commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalPictrueChooseSurveyActivity.returnChosen(LocalFileChooseSurveyActivity.this, chosen, limit);
            }
        });

        ListView listView = (ListView) findViewById(R.id.local_choose_listview);
        adapter = new LocalFileChooseListAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.local_choose_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileEntity entity = rows.get(position);
                // Folders are never ticked; clicking one replaces the list with that folder's
                // contents.
                if ("folder".equals(entity.filetype)) {
                    showDir(new File(entity.pathno));
                    return;
                }
                // Removal goes by path rather than by object, because the row shown now may be a
                // new entity that showDir built for a file ticked during an earlier visit.
                if ("1".equals(entity.check)) {
                    entity.check = "0";
                    removeChosen(entity.pathno);
                } else {
                    entity.check = "1";
                    chosen.add(entity);
                }
                adapter.notifyDataSetChanged();
            }
        });
        showDir(rootDir);
    }

    private void showDir(File dir) {
        currentDir = dir;
        // The filesystem root has an empty name, so "/" is shown in its place.
        headerLayout.showTitle(dir.getName().length() == 0 ? "/" : dir.getName());
        rows.clear();
        // listFiles gives null when the folder cannot be read; the list then stays empty and the
        // empty view appears.
        File[] files = dir.listFiles();
        if (files != null) {
            // 文件夹在前,同类按名称排
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        // Example: a folder "b" and a file "a.txt" compare as -1 for the folder,
                        // so "b" is listed first despite its name.
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }
                FileEntity entity = LocalPictrueChooseSurveyActivity.toEntity(file);
                // Rows are new entities on each visit, so their tick state is restored from the
                // chosen list by path.
                entity.check = isChosen(entity.pathno) ? "1" : "0";
                rows.add(entity);
            }
        }
        adapter.setList(rows);
    }

    private boolean isChosen(String path) {
        for (FileEntity entity : chosen) {
            if (entity.pathno.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private void removeChosen(String path) {
        // Walks backwards so that removing an item does not shift the indices still to be checked,
        // and clears every entry with that path.
        for (int i = chosen.size() - 1; i >= 0; i--) {
            if (chosen.get(i).pathno.equals(path)) {
                chosen.remove(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键先回上一级目录,到起始目录后才关闭
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
