/*
 * Action that sets the board background colour, either globally or not. The colour int is held in
 * memory in one byte order and written to JSON rotated left by one byte, so toJson and
 * initFromJson must rotate in opposite directions.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class BgColorAction extends BaseAction {

    int color;
    boolean global;

    public BgColorAction() {
        this.type = ActionType.BG_COLOR;
    }

    public BgColorAction(long seq) {
        super(ActionType.BG_COLOR, seq);
    }

    public BgColorAction(long seq, int color, boolean global) {
        super(ActionType.BG_COLOR, seq);
        this.color = color;
        this.global = global;
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        this.type = ActionType.BG_COLOR;
        // isGlobal travels as an int, and only the exact value 1 means true.
        this.global = 1 == jsonObject.getInt(JsonKey.JSON_IS_GLOBAL);
        // Undoes the left rotation from toJson, so a round trip restores the int: 0x11223344 is
        // written as 0x22334411 and read back as 0x11223344.
        this.color = rotateRight8(jsonObject.getInt(JsonKey.JSON_COLOR));
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // This wire action code is separate from ActionType.getValue().
        jsonObject.put(JsonKey.JSON_ACTION, 0xCB);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        // Sends the manager's current time at serialisation, not the timestamp field.
        jsonObject.put(JsonKey.JSON_TIME, getServerTimestamp());
        jsonObject.put(JsonKey.JSON_COLOR, rotateLeft8(color));
        jsonObject.put(JsonKey.JSON_IS_GLOBAL, global ? 1 : 0);
        return jsonObject;
    }

    public int getColor() {
        return color;
    }

    public boolean isGlobal() {
        return global;
    }
}
