/*
 * Records a board switch: the target board id, a time, and lists of board and file ids to delete,
 * all read from and written to a JSON object with action code 401. initFromJson fills the lists
 * from JSON arrays and toJson writes them back. The getters hand out the live lists, so callers
 * see and can change the same data.
 */
package com.tencent.boardsdk.actions;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.boardsdk.log.Logger2;

public class PageCtrlAction extends BaseAction {

    String toBoardId;
    List<String> deleteBoards = new ArrayList<>();
    List<String> deleteFiles = new ArrayList<>();

    public PageCtrlAction() {
    }
    public PageCtrlAction(long seq, long timeStamp) {
        super(ActionType.PAGE_CTRL, seq);
        setTimestamp(timeStamp);

    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        type = ActionType.PAGE_CTRL;
        // time and seq are read again after the parent parse, so the values from this JSON object
        // are the ones kept.
        timestamp = json.getLong("time");
        seq = json.getLong("seq");
        toBoardId = json.getString("toBoardId");

        // getJSONArray throws JSONException when deleteBoards is absent, so that key is required,
        // while deleteFiles below is read with optJSONArray and may be missing.
        JSONArray array = json.getJSONArray("deleteBoards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String id = array.getString(i);
                // Empty ids are skipped, so an array of three ids where one is empty yields two
                // entries; ids are appended to whatever the list already holds.
                if (!TextUtils.isEmpty(id)) {
                    deleteBoards.add(id);
                }
            }
        } else {
            Logger2.warn(className, "not found key: deleteBoards");
        }

        array = json.optJSONArray("deleteFiles");
        if (array != null){
            for (int i = 0; i < array.length(); i++) {
                String id = array.getString(i);
                if (!TextUtils.isEmpty(id)) {
                    deleteFiles.add(id);
                }
            }
        }else {
            Logger2.info(className, "not found key: deleteFiles");
        }
    }

    public void setToBoardId(String id){
        toBoardId = id;
    }

    @Override
    public long getTimestamp2() {
        return timestamp;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", 401);
        json.put("seq", seq);
        json.put("toBoardId", toBoardId);
        json.put("time", timestamp);
        List<String> deleteFileList = getDeleteFiles();
        json.put("deleteFiles", new JSONArray(deleteFileList));
        json.put("deleteBoards", new JSONArray(deleteBoards));
        return json;
    }

    public String getToBoardId() {
        return toBoardId;
    }

    public List<String> getDeleteBoards() {
        return deleteBoards;
    }

    public List<String> getDeleteFiles() {
        return deleteFiles;
    }

    @Override
    public String toString() {
        return "PageCtrlAction{" +
                "timestamp=" + timestamp +
                ", seq=" + seq +
                ", switchPageId='" + toBoardId + '\'' +
                ", identifier='" + identifier + '\'' +
                '}';
    }
}
