/*
 * Pan and zoom action carrying a scale factor, x/y offsets and its own timestamp. The scale is
 * sent as a percentage and divided back on receipt.
 */
package com.tencent.boardsdk.actions;

import com.tencent.boardsdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class DragAction extends BaseAction {
    private float scale;
    private float xOffset;
    private float yOffset;

    public DragAction() {
    }

    public DragAction(long seq, float scale, float xOffset, float yOffset, long timestamp) {
        super(ActionType.DRAG, seq);

        this.scale = scale;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.timestamp = timestamp;
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {

        // Does not call super.initFromJson; it writes the same log line itself.
        Logger2.info(className, "initFromJsonData: " + jsonObject);

        this.type = ActionType.DRAG;
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
        // Scale arrives as an integer percentage: 150 becomes 1.5F.
        this.scale = jsonObject.getInt(JsonKey.JSON_SCALE) / 100.0F;
        // The offsets are read with getInt, so they are whole numbers once parsed.
        this.xOffset = jsonObject.getInt(JsonKey.JSON_XOFFSET);
        this.yOffset = jsonObject.getInt(JsonKey.JSON_YOFFSET);
        this.timestamp = jsonObject.getLong(JsonKey.JSON_TIME);
    }

    @Override
    public long getTimestamp2() {
        return timestamp;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Wire action code 0x12D.
        jsonObject.put(JsonKey.JSON_ACTION, 0x12D);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        jsonObject.put(JsonKey.JSON_TIME, timestamp);
        // Converts back to a percentage: 1.5F is sent as 150.0.
        jsonObject.put(JsonKey.JSON_SCALE, scale * 100);
        jsonObject.put(JsonKey.JSON_XOFFSET, xOffset);
        jsonObject.put(JsonKey.JSON_YOFFSET, yOffset);

        return jsonObject;
    }

    public float getScale() {
        return scale;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
