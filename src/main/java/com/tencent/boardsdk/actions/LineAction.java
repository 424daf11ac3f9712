/*
 * A straight-line stroke that reuses StrokeAction for its color, width, scale, time and two
 * endpoints, changing only the type and the action code 10 that toJson writes.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class LineAction extends StrokeAction {

    public LineAction() {
    }

    public LineAction(long seq) {
        super(ActionType.LINE, seq);
    }

    public LineAction(long seq, int color, float thin, float scale, long timestamp, PointAction start, PointAction end) {
        super(ActionType.LINE, seq, color, thin, scale, timestamp, start, end);
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        // Type is set after the parent parse so that LINE is the value kept.
        type = ActionType.LINE;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("action", 10);
        return json;
    }
}
