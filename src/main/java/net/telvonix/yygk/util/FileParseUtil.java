/*
 * Builds FileEntity lists from server JSON. The JSONObject overload checks rowLength and hands its
 * "rows" array to the JSONArray overload, which reads the required fields and fills optional ones
 * or defaults. getMainFolder returns a fixed list of top-level folders. handlerVoice removes
 * amr/aac entries from a list in place and returns one of them as a VoiceBean.
 */
package net.telvonix.yygk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.yygk.entity.FileEntity;
import net.telvonix.yygk.ui.workshow.ShowListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type:文件从json转换为实体类工具类
 */
public class FileParseUtil {
    public static ArrayList<FileEntity> parseJsonToFileList(JSONObject jsonobj) {

        ArrayList<FileEntity> fileList = new ArrayList<FileEntity>();
        try {
            String rowLength = jsonobj.getString("rowLength");
            // An empty or zero row count returns null rather than an empty list, so callers must
            // handle null. A missing rowLength or rows key is caught and yields an empty list
            // instead.
            if (rowLength == null || rowLength.equals("") || rowLength.equals("0")) {
                return null;
            }
            JSONArray rows = jsonobj.getJSONArray("rows");
            fileList = parseJsonToFileList(rows);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return fileList;

    }

    public static ArrayList<FileEntity> parseJsonToFileList(JSONArray rows) {
        ArrayList<FileEntity> fileList = new ArrayList<FileEntity>();
        if (rows == null) {
            return fileList;
        }
        JSONObject tempobj = null;
        FileEntity fileent = null;
        try {
            // fileno, filename, fileext and filesize are required. If any is missing, getString
            // throws, the loop stops, and only the rows parsed before it are returned.
            for (int i = 0; i < rows.length(); i++) {
                tempobj = rows.getJSONObject(i);
                fileent = new FileEntity();
                fileent.fileno = tempobj.getString("fileno");
                fileent.filename = tempobj.getString("filename");
                if (tempobj.has("filetype")) {
                    fileent.filetype = tempobj.getString("filetype");
                } else {
                    fileent.filetype = "file";
                }
                fileent.fileext = tempobj.getString("fileext");
                // An empty fileext is derived from the name; for example, "a.tar.gz" gives "gz".
                if (TextUtils.isEmpty(fileent.fileext)) {
                    fileent.fileext = FileUtil.getfileext(fileent.filename);
                }
                fileent.filesize = tempobj.getString("filesize");

                if (tempobj.has("modifytime")) {
                    fileent.modifytime = tempobj.getString("modifytime");
                } else {
                    // Rows without modifytime get this fixed placeholder timestamp.
                    fileent.modifytime = "2015-11-19 12:12:12";
                }
                if (tempobj.has("shared")) {
                    fileent.shared = tempobj.getString("shared");
                }
                if (tempobj.has("mark")) {
                    fileent.mark = tempobj.getString("mark");
                }
                if (tempobj.has("shortcut")) {
                    fileent.shortcut = tempobj.getString("shortcut");
                }
                if (tempobj.has("coordination")) {
                    fileent.coordination = tempobj.getString("coordination");
                }
                if (tempobj.has("permission")) {
                    fileent.permission = tempobj.getString("permission");
                }
                if (tempobj.has("owner")) {
                    fileent.owner = tempobj.getString("owner");
                }
                if (tempobj.has("path")) {
                    // The JSON key "path" is stored in pathno.
                    fileent.pathno = tempobj.getString("path");
                }
                if (tempobj.has("uploadtime")) {
                    fileent.uploadtime = tempobj.getString("uploadtime");
                }
                if (tempobj.has("ownerid")) {
                    fileent.ownerid = tempobj.getString("ownerid");
                }
                if (tempobj.has("ownername")) {
                    fileent.ownername = tempobj.getString("ownername");
                }
                fileList.add(fileent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * 获取一级文件夹
     *
     * @return
     */
    public static ArrayList<FileEntity> getMainFolder() {
        ArrayList<FileEntity> fileList = new ArrayList<>();
        String[] foldernameArray = {"工作云", "收藏", "分享", "文档协作", "项目文档"};
        // Names and numbers pair by index, so the two arrays must stay the same length and in the
        // same order.
        String[] foldernoArray = {"-1", "-2", "-3", "-6", "-9"};
        FileEntity fileent = null;
        for (int i = 0; i < foldernameArray.length; i++) {
            fileent = new FileEntity();
            fileent.fileno = foldernoArray[i];
            fileent.filename = foldernameArray[i];
            fileent.filetype = "folder";
            fileent.shared = "0";
            fileList.add(fileent);
        }
        return fileList;
    }

    public static ShowListResult.RowsBean.VoiceBean handlerVoice(ArrayList<FileEntity> beans) {
        ShowListResult.RowsBean.VoiceBean voiceBean = null;
        // Captures the text after an underscore, up to the next dot or the end of the name.
        // "voice_12.amr" gives "12". "a_b_12.amr" also gives "12", because "_b" is followed by an
        // underscore and fails.
        Pattern pattern = Pattern.compile("_([^_.]*)(?:\\.|\\z)");
        // Walks backwards so that remove(i) never shifts entries not yet visited. Every voice
        // entry is removed, but each match overwrites voiceBean, so the one returned is the
        // lowest-index match, or null if there is none.
        for (int i = beans.size() - 1; i >= 0; i--){
            FileEntity entity = beans.get(i);
            if (entity.fileext.equals("amr") || entity.fileext.equals("aac")) {
                voiceBean = new ShowListResult.RowsBean.VoiceBean();
                voiceBean.fileno = entity.fileno;
                voiceBean.filename = entity.filename;
                voiceBean.fileext = entity.fileext;
                voiceBean.filesize = entity.filesize;
                Matcher matcher = pattern.matcher(voiceBean.filename);
                if (matcher.find()) {
                    voiceBean.durationtime = matcher.group(1);
                }
                // This changes the caller's list, leaving only the non-voice files in it.
                beans.remove(i);
            }
        }
        return voiceBean;
    }
}
