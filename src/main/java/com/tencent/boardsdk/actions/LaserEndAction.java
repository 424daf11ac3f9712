/*
 * Marks the end of a laser-pointer gesture; it holds only a sequence number and serializes to a
 * JSON object with action code 7 and that seq.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class LaserEndAction extends BaseAction {

    public LaserEndAction() {
    }

    public LaserEndAction(long seq) {
        super(ActionType.LASER_PEN_END, seq);
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        seq = json.getLong("seq");
        type = ActionType.LASER_PEN_END;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", 7);
        json.put("seq", seq);
        return json;
    }
}
