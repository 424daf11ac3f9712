/*
 * A rectangle stroke that adds a fill flag and a corner radius to the fields StrokeAction
 * serializes, using action code 12.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class RectangleAction extends StrokeAction {

    private int fillRect;
    private float cornerRadius;

    public RectangleAction() {
    }

    public RectangleAction(long seq) {
        super(ActionType.RECTANGLE, seq);
    }

    public RectangleAction(long seq, int color, float thin, float scale, long timestamp, PointAction start, PointAction end) {
        super(ActionType.RECTANGLE, seq, color, thin, scale, timestamp, start, end);
    }

    public void setCornerRadius(float cornerRadius){
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        type = ActionType.RECTANGLE;
        // Both fillRect and cornerRadius are required: getInt and getDouble throw JSONException
        // when either key is missing, after the parent fields are already set.
        fillRect = json.getInt("fillRect");
        // Read as a float to match what toJson writes.
        cornerRadius = (float) json.getDouble("cornerRadius");
    }

    public void setFillRect(int fillRect) {
        this.fillRect = fillRect;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("action", 12);
        json.put("fillRect", fillRect);
        // The float is widened to double when stored, so 2.5f is written as 2.5 and reads back
        // unchanged.
        json.put("cornerRadius", cornerRadius);
        return json;
    }

    public int getFillRect() {
        return fillRect;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
