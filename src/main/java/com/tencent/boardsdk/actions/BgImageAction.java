/*
 * Action that sets a background image by URL, with a mode and a cleanBoard flag passed through as
 * plain ints. Its seq, url, mode and cleanBoard go out in toJson and come back in initFromJson.
 * Every key is required on input.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class BgImageAction extends BaseAction {
    private String url;
    private int mode;
    private int cleanBoard;

    /**
     * Leaves type null until initFromJson sets UPDATE_BG; isDrawAction throws if it is called
     * before then.
     */
    public BgImageAction() {
    }

    public BgImageAction(long seq, String url, int mode, int cleanBoard) {
        super(ActionType.UPDATE_BG, seq);

        this.url = url;
        this.mode = mode;
        this.cleanBoard = cleanBoard;
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        this.type = ActionType.UPDATE_BG;
        // getLong, getString and getInt throw JSONException when a key is missing, so a message
        // lacking any of these fails the whole parse.
        this.seq = jsonObject.getLong(JsonKey.JSON_SEQ);
        this.url = jsonObject.getString(JsonKey.JSON_URL);
        this.mode = jsonObject.getInt(JsonKey.JSON_MODE);
        this.cleanBoard = jsonObject.getInt(JsonKey.JSON_CLEANBOARD);
        // The received time is kept in timestamp, but toJson sends the manager's current time, so
        // this value is not sent back out.
        this.setTimestamp(jsonObject.getLong(JsonKey.JSON_TIME));
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Wire action code for a background image update.
        jsonObject.put(JsonKey.JSON_ACTION, 0xC9);
        jsonObject.put(JsonKey.JSON_SEQ, seq);
        jsonObject.put(JsonKey.JSON_TIME, getServerTimestamp());
        jsonObject.put(JsonKey.JSON_URL, url);
        jsonObject.put(JsonKey.JSON_MODE, mode);
        jsonObject.put(JsonKey.JSON_CLEANBOARD, cleanBoard);
        return jsonObject;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }

    public int getCleanBoard() {
        return cleanBoard;
    }

    /**
     * Only url and seq appear here; mode and cleanBoard are left out.
     */
    @Override
    public String toString() {
        return "BgImageAction{" +
                "url='" + url + '\'' +
                ", seq=" + seq +
                '}';
    }
}
