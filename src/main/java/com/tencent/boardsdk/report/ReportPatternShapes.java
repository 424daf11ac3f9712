/*
 * Holds one pattern shape given by two points plus stroke color, width, scale and a hidden flag,
 * and moves it between a JSON report entry, a StrokeAction and a rebuilt action object. The JSON
 * constructor and toJson reverse each other for color, scale and the hidden flag. applyAction
 * fills the same fields from a StrokeAction, and setPoints lets a caller supply points it has
 * already scaled.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.CircleAction;
import com.tencent.boardsdk.actions.LineAction;
import com.tencent.boardsdk.actions.RectangleAction;
import com.tencent.boardsdk.actions.StrokeAction;
import com.tencent.boardsdk.log.Logger2;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPatternShapes extends WbReportData {
    private String uid;
    private long time;
    private int colorRGBA;
    /**
     * ReportProtoEngine derives this as strokeWidth * 10000 / the ShapeMoveAction's getY(), so a
     * width of 5 with getY() of 1000 is stored as 50.
     */
    private int width; //线宽,*10000后的值 (若5%，存500)
    /**
     * Held as the JSON value divided by 100 and written back times 100; integer division drops the
     * remainder, so a JSON scale of 250 is held as 2 and written out as 200.
     */
    private int scale;
    private boolean hidden;
    private PointReportData beginPoint;
    private PointReportData endPoint;


    public ReportPatternShapes(){
    }

    public ReportPatternShapes(String type,long seq,long timestamp, String boardId,String uid,long time,int colorRGBA,int width,int scale,boolean hidden) {
        super(type,seq,timestamp,boardId);
        this.uid=uid;
        this.time=time;
        this.colorRGBA=colorRGBA;
        this.width=width;
        this.scale=scale;
        this.hidden=hidden;
    }

    /**
     * Reads each field from the content object kept by the superclass; org.json throws
     * JSONException on the first missing key, so the constructor fails rather than leaving a field
     * unset.
     */
    public ReportPatternShapes(String type,JSONObject json)throws JSONException{
        super(type,json);
        this.uid=content.getString("uid");
        this.time=content.getLong("time");
        // toArgb converts the stored color for use in memory, and toJson applies toRgba on the way
        // out.
        this.colorRGBA=toArgb(content.getInt("colorRGBA"));
        this.width=content.getInt("width");
        this.scale=content.getInt("scale")/100;
        // Only 1 reads as hidden; 0, 2 or any other number reads as visible.
        this.hidden=1==content.getInt("hidden");

        this.beginPoint=parsePoint(content.getJSONObject("beginPoint"));
        this.endPoint=parsePoint(content.getJSONObject("endPoint"));

        // Replaces the sequence the superclass set with the begin point's, so an entry read back
        // shares its sequence with its first point.
        this.seq=beginPoint.getSeq();
        Logger2.info(className, this.toString());
    }

    private PointReportData parsePoint(JSONObject json)throws JSONException{
        return new PointReportData(json.getLong("seq"),json.getInt("x"),json.getInt("y"));
    }


    /**
     * Accepts only a StrokeAction, and any other action fails at the cast with ClassCastException.
     * It takes a fresh sequence and update time, copies color, width, scale and both points into
     * new PointReportData objects, and always clears hidden, but leaves uid unchanged, so
     * ReportProtoEngine sets it afterwards with setUid.
     */
    @Override
    public WbReportData applyAction(BaseAction action) {
        super.applyAction(action);
        StrokeAction stroke =(StrokeAction)action;

        this.seq=generateSeq();
        this.updateTime=this.getTimestamp4();
        time=stroke.getTimestamp2();
        colorRGBA=stroke.getColor();
        width=stroke.getThin();
        scale=stroke.getScale();
        hidden=false;

        this.beginPoint=new PointReportData(stroke.getBeginPoint().getSeq(),stroke.getBeginPoint().getX(),stroke.getBeginPoint().getY());
        this.endPoint=new PointReportData(stroke.getEndPoint().getSeq(),stroke.getEndPoint().getX(),stroke.getEndPoint().getY());

        return this;
    }

    /**
     * Both points must already be set, through the JSON constructor, applyAction or setPoints,
     * because their toJson is called directly.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        JSONObject content = json.getJSONObject("content");

        content.put("uid", this.uid);
        content.put("time", this.time);
        content.put("colorRGBA", this.toRgba(this.colorRGBA));
        content.put("width", this.width);
        content.put("scale", this.scale*100);
        content.put("hidden", this.hidden?1:0);

        content.put("beginPoint",this.beginPoint.toJson());
        content.put("endPoint",this.endPoint.toJson());
        return json;
    }
	
	/**
	 * Takes the points as given with no scaling; ReportProtoEngine.addShapeData passes points
	 * already converted to the 0..10000 grid.
	 */
	public void setPoints(PointReportData beginPoint, PointReportData endPoint) {
		this.beginPoint = beginPoint;
		this.endPoint = endPoint;
    }
	
    /**
     * Maps the entry type to a new action of the matching kind; for any type other than the three
     * pattern names the returned list holds a single null.
     */
    @Override
    public List<BaseAction> toActions(){
        StrokeAction action = null;
        switch (this.type) {
            case ReportActionNames.ADD_PATTERN_CIRCLE:
                action = new CircleAction();
                break;
            case ReportActionNames.ADD_PATTERN_LINE:
                action = new LineAction();
                break;
            case ReportActionNames.ADD_PATTERN_RECTANGLE:
                action = new RectangleAction();
                break;
            default:
                break;
        }
        return Collections.singletonList(action);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public long getTime() {
        return time;
    }

    public int getColorRGBA() {
        return colorRGBA;
    }

    public int getWidth() {
        return width;
    }

    public int getScale() {
        return scale;
    }

    public boolean isHidden() {
        return hidden;
    }

    public PointReportData getBeginPoint() {
        return beginPoint;
    }

    public PointReportData getEndPoint() {
        return endPoint;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BaseWbReportData::ReportPatternShapes{");
        sb.append("uid='").append(uid).append('\'');
        sb.append(", time=").append(time);
        sb.append(", colorRGBA=").append(colorRGBA);
        sb.append(", width=").append(width);
        sb.append(", scale=").append(scale);
        sb.append(", hidden=").append(hidden);
        sb.append(", startPoint=").append(beginPoint);
        sb.append(", endPoint=").append(endPoint);
        sb.append(", type='").append(type).append('\'');
        sb.append(", seq=").append(seq);
        sb.append(", updateTime=").append(updateTime);
        sb.append(", boardId='").append(boardId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
