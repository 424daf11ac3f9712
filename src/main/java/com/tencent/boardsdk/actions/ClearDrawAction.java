/*
 * Action for the CLEAR_DRAW type, which is separate from CLEAR. It carries only its action code
 * and seq, and isDrawAction reports it as non-drawing.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearDrawAction extends BaseAction {

    public ClearDrawAction() {
    }

    public ClearDrawAction(long seq) {
        super(ActionType.CLEAR_DRAW, seq);
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        this.type = ActionType.CLEAR_DRAW;
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Wire code 0x66, one above ClearAction's 0x65.
        jsonObject.put(JsonKey.JSON_ACTION, 0x66);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        return jsonObject;
    }
}
