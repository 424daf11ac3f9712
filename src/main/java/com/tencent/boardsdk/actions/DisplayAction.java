/*
 * Action that shows or hides a set of shapes, each named by a ShapeBriefInfo holding a uid and a
 * seq. Callers fill the list with addShape before toJson, and initFromJson replaces the whole list
 * from the lines array. Unlike the background actions, the timestamp travels in the message itself
 * and is not taken from the manager.
 */
package com.tencent.boardsdk.actions;

import java.util.LinkedList;

import com.tencent.boardsdk.shape.ShapeBriefInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayAction extends BaseAction {

    /**
     * Defaults to shown, so an action made with the no-arg constructor and never parsed serialises
     * as display 1.
     */
    private boolean display = true;
    /**
     * Never null. getShapes returns this live list, so any change a caller makes to it shows up in
     * the next toJson.
     */
    private LinkedList<ShapeBriefInfo> shapes = new LinkedList<>();

    public DisplayAction() {
    }

    public DisplayAction(long seq, boolean display, long timestamp) {
        super(ActionType.DISPLAY, seq);

        this.display = display;
        this.timestamp = timestamp;
    }

    public void addShape(ShapeBriefInfo shape) {
        shapes.add(shape);
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        this.type = ActionType.DISPLAY;
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
        // Only the exact value 1 means shown; any other int means hidden.
        this.display = (1 == jsonObject.getInt(JsonKey.JSON_DISPLAY));
        this.timestamp = jsonObject.getLong(JsonKey.JSON_TIME);

        // Clearing first means a reused object gets exactly the incoming shapes and never appends
        // them to earlier ones.
        if (!shapes.isEmpty()) {
            shapes.clear();
        }

        // The lines array is required. An empty array leaves an empty list, and each element must
        // have both uid and seq or JSONException is thrown partway through.
        JSONArray array = jsonObject.getJSONArray(JsonKey.JSON_LINES);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ShapeBriefInfo shape = new ShapeBriefInfo(obj.getString(JsonKey.JSON_UID), obj.getLong(JsonKey.JSON_SEQ));
            shapes.add(shape);
        }
    }

    @Override
    public long getTimestamp2() {
        return timestamp;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Wire action code 8.
        jsonObject.put(JsonKey.JSON_ACTION, 8);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        jsonObject.put(JsonKey.JSON_DISPLAY, display ? 1 : 0);
        // Writes the stored timestamp, whereas BgColorAction and BgImageAction use the manager's
        // current time.
        jsonObject.put(JsonKey.JSON_TIME, timestamp);

        JSONArray array = new JSONArray();
        for (ShapeBriefInfo shape : shapes) {
            JSONObject obj = new JSONObject();
            obj.put(JsonKey.JSON_UID, shape.getUid());
            obj.put(JsonKey.JSON_SEQ, shape.getSeq());
            array.put(obj);
        }
        // The lines array is always written, even when empty, so getJSONArray in initFromJson
        // succeeds on a round trip.
        jsonObject.put(JsonKey.JSON_LINES, array);

        return jsonObject;
    }

    public boolean isDisplay() {
        return display;
    }

    public LinkedList<ShapeBriefInfo> getShapes() {
        return shapes;
    }

    @Override
    public String toString() {
        return "DisplayAction{" +
                "display=" + display +
                ", timestamp=" + timestamp +
                ", shapes=" + shapes +
                '}';
    }
}
