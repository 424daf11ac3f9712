/*
 * Lists images from the device media store, newest first, and lets the user tick them to return as
 * attachments. Ticks live only in each row's check field, and the confirm button passes all rows
 * to returnChosen, which collects the ticked ones. toEntity and returnChosen are static so the
 * folder browser can share the same row format and return path.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventSurveyEntity;
import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.filemanager_activity.LocalFileChooseListAdapter;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.FileUtil;
import net.telvonix.yygk.util.Utils;

/**
 * 选择本机图片作附件:列出相册中的图片(新的在前),最多选 limit 张,
 * 确定后以 "EventSurveyEntity" 列表返回
 */
public class LocalPictrueChooseSurveyActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private LocalFileChooseListAdapter adapter;
    private ArrayList<FileEntity> rows = new ArrayList<FileEntity>();
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_choose_survey_activity);
        // Cap on returned items, 8 by default, enforced only at confirm time.
        limit = getIntent().getIntExtra("limit", 8);

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("选择图片");
        headerLayout.showRightTextButton(R.string.report_commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChosen(LocalPictrueChooseSurveyActivity.this, rows, limit);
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
                // Toggles between "1" and "0"; any other value, including null, counts as unticked
                // and becomes "1".
                entity.check = "1".equals(entity.check) ? "0" : "1";
                adapter.notifyDataSetChanged();
            }
        });
        loadImages();
    }

    private void loadImages() {
        rows.clear();
        // Only the file path column is read, and sorting by modification date descending puts the
        // latest pictures at the top.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is missing or not a regular file, are skipped,
                // so every row points at an existing file.
                if (path != null && new File(path).isFile()) {
                    rows.add(toEntity(new File(path)));
                }
            }
            cursor.close();
        }
        adapter.setList(rows);
    }

    /**
     * 本机文件转成列表行(filetype "file",fileno 为空,fileext 用来区分图片)
     */
    static FileEntity toEntity(File file) {
        FileEntity entity = new FileEntity();
        entity.fileno = "";
        entity.filename = file.getName();
        entity.fileext = FileUtil.getfileext(file.getName());
        // The size is the length in bytes as text; for example a 2048-byte file gives "2048".
        entity.filesize = String.valueOf(file.length());
        // Directories get "folder", which the folder browser checks so that it opens them instead
        // of ticking them.
        entity.filetype = file.isDirectory() ? "folder" : "file";
        entity.pathno = file.getAbsolutePath();
        return entity;
    }

    /**
     * 把勾选的本机文件作为附件返回;超过 limit 时提示并不返回
     */
    static void returnChosen(BaseActivity activity, ArrayList<FileEntity> rows, int limit) {
        // Only rows whose check is exactly "1" are copied, and the local absolute path goes into
        // filepath.
        ArrayList<EventSurveyEntity> chosen = new ArrayList<EventSurveyEntity>();
        for (FileEntity row : rows) {
            if ("1".equals(row.check)) {
                EventSurveyEntity survey = new EventSurveyEntity();
                survey.filename = row.filename;
                survey.fileext = row.fileext;
                survey.filesize = row.filesize;
                survey.filetype = row.filetype;
                survey.filepath = row.pathno;
                chosen.add(survey);
            }
        }
        // The count is compared after collecting, so with limit 3 and four ticked rows the toast
        // appears and the screen stays open with its ticks intact; exactly 3 would be returned.
        if (chosen.size() > limit) {
            Utils.showCustomToast(activity, "最多只可以再选" + limit + "个附件，超出限制");
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EventSurveyEntity", chosen);
        intent.putExtras(bundle);
        // The result carries the list under the "EventSurveyEntity" key; when nothing is ticked,
        // an empty list still returns with RESULT_OK.
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }
}
