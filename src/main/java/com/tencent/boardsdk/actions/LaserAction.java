/*
 * Carries one laser-pointer sample, made of a position and a radius, and converts it to and from a
 * JSON object tagged with action code 6. The four-argument constructor and initFromJson fill the
 * same three fields, and the getters return them.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class LaserAction extends BaseAction {

    private int  x3, y3;
    private int  radius;
    private long timestamp2;

    public LaserAction() {
    }

    public LaserAction(long timestamp, int x, int y, int r) {
        super(ActionType.LASER_PEN, timestamp);
        this.x3 = x;
        this.y3 = y;
        this.radius = r;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        type = ActionType.LASER_PEN;
        seq = json.getLong("seq");
        x3 = json.getInt("x");
        y3 = json.getInt("y");
        radius = json.getInt("r");
    }

    @Override
    public long getTimestamp2() {
        return seq;
    }


    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", 6);
        json.put("seq", seq);
        json.put("x", x3);
        json.put("y", y3);
        json.put("r", radius);
        return json;
    }

    public int getX3() {
        return x3;
    }

    public int getY3() {
        return y3;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "LaserAction{" +
                "x=" + x3 +
                ", y=" + y3 +
                ", r=" + radius +
                '}';
    }
}
