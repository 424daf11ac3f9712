/*
 * Shared base for two-point shapes such as lines and rectangles: it keeps color, width, scale, a
 * time and begin and end points, and converts them to and from JSON, leaving the action code to
 * subclasses. initFromJson builds the endpoints from nested objects and takes the stroke's seq
 * from the begin point, while toJson writes the same nested point objects back.
 */
package com.tencent.boardsdk.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class StrokeAction extends BaseAction {

    private int color;
    private int thin;
    private int scale;

    private PointAction beginPoint;
    private PointAction endPoint;

    public StrokeAction() {
    }

    public StrokeAction(ActionType type, long seq) {
        super(type, seq);
    }

    public StrokeAction(ActionType type, long seq, int color, float thin, float scale, long timestamp,
                        PointAction start, PointAction end) {
        super(type, seq);
        this.color = color;
        // Both casts truncate, so a scale of 1.5 becomes 1 and is written to JSON as 100.
        this.scale = (int) scale;
        this.thin = (int) thin;
        this.timestamp = timestamp;
        beginPoint = start;
        endPoint = end;
    }

    /**
     * Writes only seq, x and y; the point's belongSeq is left out. The cast throws
     * ClassCastException for an action that is not a PointAction.
     */
    private static JSONObject pointToJson(BaseAction action) throws JSONException {
        JSONObject json = new JSONObject();
        PointAction pointAction = (PointAction) action;
        json.put("seq", pointAction.getSeq());
        json.put("x", pointAction.getX2());
        json.put("y", pointAction.getY2());
        return json;
    }

    public void setPoints(PointAction start, PointAction end){
        beginPoint = start;
        endPoint = end;
    }

    @Override
    public void initFromJson(JSONObject json) throws JSONException {
        super.initFromJson(json);
        color =rotateRight8(json.optInt("color",0xff));
        scale = json.optInt("scale") / 100;
        thin = json.optInt("thin", 0);
        timestamp = json.getLong("time");
        JSONObject start = json.getJSONObject("beginPoint");
        // Built with the four-argument constructor, so the rebuilt points keep a shapeSeq of 0.
        beginPoint = new PointAction(ActionType.START, start.getLong("seq"),
                start.getInt("x"), start.getInt("y"));
        JSONObject end = json.getJSONObject("endPoint");
        endPoint = new PointAction(ActionType.END, end.getLong("seq"),
                end.getInt("x"), end.getInt("y"));
        // The stroke takes its seq from beginPoint, overriding any seq the parent parse set.
        setSeq(beginPoint.getSeq());
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setColor(int color){
        this.color = color;
    }

    public void setThin(int thin){
        this.thin = thin;
    }

    public void setScale(int scale){
        this.scale = scale;
    }

    @Override
    public long getTimestamp2() {
        return timestamp;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("seq", seq);
        json.put("color", rotateLeft8(color));
        json.put("scale", scale * 100);
        json.put("thin", thin);
        json.put("time", getServerTimestamp());
        // Both points must be set, through a constructor, setPoints or initFromJson, before
        // toJson; a null point throws NullPointerException in pointToJson.
        json.put("beginPoint", pointToJson(beginPoint));
        json.put("endPoint", pointToJson(endPoint));
        return json;
    }

    public int getColor() {
        return color;
    }

    public int getThin() {
        return thin;
    }

    public int getScale() {
        return scale;
    }

    public PointAction getBeginPoint() {
        return beginPoint;
    }

    public PointAction getEndPoint() {
        return endPoint;
    }
}
