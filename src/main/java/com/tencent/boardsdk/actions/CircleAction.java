/*
 * Circle shape built on StrokeAction, which takes the colour, thickness, scale, timestamp and
 * begin/end points through its constructor and JSON methods. This class adds a fillRect int and
 * stamps its own action code over the superclass's JSON.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleAction extends StrokeAction {
    private int fillRect;

    public CircleAction() {
        this.type = ActionType.CIRCLE;
    }

    public CircleAction(long seq) {
        super(ActionType.CIRCLE, seq);
    }

    public CircleAction(long seq, int color, float thin, float scale, long timestamp, PointAction beginPointAction, PointAction endPointAction) {
        super(ActionType.CIRCLE, seq, color, thin, scale, timestamp, beginPointAction, endPointAction);
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        this.type = ActionType.CIRCLE;
        // fillRect is required on input, and a missing key throws JSONException after the
        // superclass fields are already parsed.
        this.fillRect = jsonObject.getInt(JsonKey.JSON_FILL_RECT);
    }

    public void setFillRect(int fillRect) {
        this.fillRect = fillRect;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = super.toJson();
        // put replaces any action value the superclass wrote under the same key, so the circle
        // code is the one that is sent.
        jsonObject.put(JsonKey.JSON_ACTION, 0x0B);
        jsonObject.put(JsonKey.JSON_FILL_RECT, fillRect);

        return jsonObject;
    }

    public int getFillRect() {
        return fillRect;
    }
}
