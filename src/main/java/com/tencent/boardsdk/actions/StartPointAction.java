/*
 * The first point of a stroke: PointAction plus scale, color, line width and time, written with
 * action code 1.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.boardsdk.log.Logger2;

public class StartPointAction extends PointAction {

    private int scale;
    private int color;
    private int thin;

    public StartPointAction() {
    }

    public StartPointAction(long seq, float x, float y, float scale, int color, int thin, long ts) {
        // seq is passed as both seq and shapeSeq, so a start point belongs to the shape it opens.
        super(ActionType.START, seq, seq, x, y);
        this.scale = (int) scale;
        this.color = color;
        this.thin = thin;
        timestamp = ts;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        Logger2.info(className, "initFromJsonData: " + json);
        super.initFromJson(json);
        type = ActionType.START;
        // Integer division drops the remainder: a JSON scale of 150 becomes 1 and is written back
        // as 100, and a missing scale becomes 0.
        scale = json.optInt("scale") / 100;
        // color passes through rotateRight8 here and rotateLeft8 in toJson; the default 0xff
        // applies when the key is absent.
        color = rotateRight8(json.optInt("color", 0xff));
        thin = json.optInt("thin", 0);
        timestamp = json.getLong("time");
    }

    @Override
    public long getTimestamp2() {
        return timestamp;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("color", rotateLeft8(color));
        json.put("scale", scale * 100);
        json.put("thin", thin);
        // time comes from getServerTimestamp, not from the timestamp field that getTimestamp2
        // returns.
        json.put("time", getServerTimestamp());
        return json;
    }

    public int getScale() {
        return scale;
    }

    public int getColor() {
        return color;
    }

    public int getThin() {
        return thin;
    }

    @Override
    public String toString() {
        return "StartPointAction{" +
                "x=" + x2 +
                ", y=" + y2 +
                ", shapeSeq=" + shapeSeq +
                ", scale=" + scale +
                ", color=" + color +
                ", size=" + thin +
                ", seq=" + seq +
                '}';
    }
}
