/*
 * Describes a move of one or more shapes, each entry giving a uid, seq and new x and y. The whole
 * batch converts to and from a JSON object with action code 9, whose moves array keeps the list
 * order. addMove and initFromJson both append to the same list, and getMoves returns that live
 * list.
 */
package com.tencent.boardsdk.actions;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.boardsdk.shape.Shape;
import com.tencent.boardsdk.shape.ShapeBriefInfo;

public class ShapeMoveAction extends BaseAction {

    private LinkedList<ShapeBriefInfo> moves = new LinkedList<>();
    private LinkedList<Shape> shapes = new LinkedList<>();
    private int surfaceWidth;
    private int surfaceHeight;

    public ShapeMoveAction() {
    }

    public ShapeMoveAction(long seq, long timestamp) {
        super(ActionType.SHAPE_MOVE, seq);
        this.timestamp = timestamp;
    }

    public void addMove(ShapeBriefInfo info){
        moves.add(info);
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        type = ActionType.SHAPE_MOVE;
        // seq and time are read again here so this object's keys override anything the parent
        // parse set; both are required.
        seq = json.getLong("seq");
        timestamp = json.getLong("time");
        JSONArray array = json.getJSONArray("moves");
        // Each element must hold uid, seq, x and y; one missing key throws JSONException and
        // leaves the entries read before it in moves.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json1 = array.getJSONObject(i);
            ShapeBriefInfo shapeBriefInfo = new ShapeBriefInfo(json1.getString("uid"), json1.getLong("seq"),
                    json1.getInt("x"), json1.getInt("y"));
            moves.add(shapeBriefInfo);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", 9);
        json.put("seq", seq);
        json.put("time", timestamp);
        // An empty moves list still writes an empty array, so the key is always present.
        JSONArray array = new JSONArray();
        for (ShapeBriefInfo s : moves) {
            JSONObject json1 = new JSONObject();
            json1.put("uid", s.getUid());
            json1.put("seq", s.getSeq());
            json1.put("x", s.getX());
            json1.put("y", s.getY());
            array.put(json1);
        }

        json.put("moves", array);
        return json;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public LinkedList<ShapeBriefInfo> getMoves() {
        return moves;
    }

    public LinkedList<Shape> getShapes() {
        return shapes;
    }
}
