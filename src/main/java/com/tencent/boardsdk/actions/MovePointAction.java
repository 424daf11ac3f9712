/*
 * A point in the middle of a drawn shape, linked to that shape by shapeSeq; it keeps PointAction's
 * coordinate and JSON handling and only fixes its type to MOVE.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class MovePointAction extends PointAction {

    public MovePointAction() {
        // Setting MOVE here means toJson writes action code 2 even before initFromJson runs.
        type = ActionType.MOVE;
    }

    public MovePointAction(long seq, long shapeSeq, float x, float y) {
        super(ActionType.MOVE, seq, shapeSeq, x, y);
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        type = ActionType.MOVE;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson();
    }

    @Override
    public long getShapeSeq() {
        return shapeSeq;
    }

    @Override
    public String toString() {
        return "MovePointActiion{" +
                "x=" + x2 +
                ", y=" + y2 +
                ", shapeSeq=" + shapeSeq +
                ", seq=" + seq +
                '}';
    }
}
