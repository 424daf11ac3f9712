/*
 * Represents one stroke point with a seq and integer x and y, written as a flat JSON object
 * without type or content.
 */
package com.tencent.boardsdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class PointReportData extends WbReportData {

    public int x;

    public int y;


    public PointReportData() {
    }

    public PointReportData(long seq, float x, float y) {
        // The cast truncates toward zero: 12.9 becomes 12 and -3.7 becomes -3.
        this(seq, (int) x, (int) y);
    }

    public PointReportData(long seq, int x, int y) {
        super("", seq, 0, "");
        this.x = x;
        this.y = y;
    }

    /**
     * Returns this so a new instance can be created and filled in one expression.
     */
    public PointReportData fromJson(JSONObject json) throws JSONException {
        seq = json.getLong("seq");
        x = json.getInt("x");
        y = json.getInt("y");

        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = new JSONObject();
        top.put("seq", seq);
        top.put("x", x);
        top.put("y", y);
        return top;
    }
}
