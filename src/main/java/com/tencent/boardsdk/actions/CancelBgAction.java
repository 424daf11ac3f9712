/*
 * Action that removes the background image. On the wire it carries only its action code and seq,
 * and only seq is read back.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelBgAction extends BaseAction {

    public CancelBgAction() {
    }

    public CancelBgAction(long seq) {
        super(ActionType.CANCEL_BG, seq);
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {

        super.initFromJson(jsonObject);
        this.type = ActionType.CANCEL_BG;
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Unlike the colour and image background actions, this adds no time field.
        jsonObject.put(JsonKey.JSON_ACTION, 0xCA);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        return jsonObject;
    }
}
