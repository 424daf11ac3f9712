/*
 * Base type for single touch points of a stroke: it stores integer x and y plus the seq of the
 * shape the point belongs to, and maps START, MOVE and END types to action codes 1, 2 and 3 in
 * JSON. initFromJson does not set type, so subclasses assign it.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class PointAction extends BaseAction {

    protected int x2, y2;
    protected long shapeSeq;

    public PointAction() {
    }

    public PointAction(ActionType type, long seq, float x, float y) {
        super(type, seq);
        // The cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        this.x2 = (int) x;
        this.y2 = (int) y;
    }

    public PointAction(ActionType type, long seq, long shapeSeq, float x, float y) {
        super(type, seq);
        this.x2 = (int) x;
        this.y2 = (int) y;
        this.shapeSeq = shapeSeq;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        seq = json.getLong("seq");
        // optLong gives 0 when belongSeq is absent.
        shapeSeq = json.optLong("belongSeq");
        x2 = json.getInt("x");
        y2 = json.getInt("y");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Any other type writes no action key; a null type throws NullPointerException from the
        // switch.
        switch (type) {
            case START:
                json.put("action", 1);
                break;
            case MOVE:
                json.put("action", 2);
                break;
            case END:
                json.put("action", 3);
                break;
        }
        json.put("seq", seq);
        json.put("belongSeq", shapeSeq);
        json.put("x", x2);
        json.put("y", y2);
        return json;
    }

    public long getShapeSeq() {
        return shapeSeq;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }

    @Override
    public String toString() {
        return "PointAction{" +
                "x=" + x2 +
                ", y=" + y2 +
                ", shapeSeq=" + shapeSeq +
                ", seq=" + seq +
                '}';
    }
}
