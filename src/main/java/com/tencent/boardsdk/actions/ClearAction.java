/*
 * Action that clears the board. It sends only its action code and seq and reads back only seq.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearAction extends BaseAction {

    public ClearAction() {
    }

    public ClearAction(long seq) {
        super(ActionType.CLEAR, seq);
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        this.type = ActionType.CLEAR;
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // 0x65 is this action's wire code; ClearDrawAction uses the next code, 0x66.
        jsonObject.put(JsonKey.JSON_ACTION, 0x65);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        return jsonObject;
    }
}
