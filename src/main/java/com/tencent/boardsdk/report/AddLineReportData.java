/*
 * Models one freehand stroke as an "addLine" record that is built either from drawing values or
 * from a received JSON message. It can be written back with toJson and replayed with toActions.
 * Both directions share the same fields: color is held in Android ARGB order and scale as a plain
 * factor, while the wire form uses RGBA and the scale times 100. The point list is filled by the
 * JSON constructor or by addPoint, and toJson and toActions read it in order.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.EndPointAction;
import com.tencent.boardsdk.actions.MovePointAction;
import com.tencent.boardsdk.actions.StartPointAction;
import com.tencent.boardsdk.log.Logger2;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "type" : "addLine",
 * "seq"  : 1574669562987,
 * "content" : {
 * "boardId" : "DEFAULT",
 * "time"  : 1580457679801,
 * "updateTime" : 1580457679801,
 * "uid" : "...",
 * "colorRGBA"  : 255,
 * "width" : 200,
 * "scale" : 82945,
 * "hidden" : 0,
 * "points":[
 * { "seq" : 1574669562935, "x" : 941, "y" : 924 },
 * { "seq" : 1574669562936, "x" : 940, "y" : 922 },
 * { "seq" : 1574669562937, "x" : 938, "y" : 918 },
 * { "seq" : 1574669562938, "x" : 936, "y" : 914 },
 * { "seq" : 1574669563040, "x" : 929, "y" : 894 }
 * ]
 * }
 * }
 */
public class AddLineReportData extends WbReportData {

    private String uid;
    private long time;
    private int color;    //存储成argb, 使用时需要转成rgba;
    private int width;
    private int scale;
    private boolean hidden;

    /**
     * Kept in arrival order; in toActions the first entry starts the stroke and the last one ends
     * it.
     */
    private List<PointReportData> points = new LinkedList();

    // 创建时用
    public AddLineReportData(long seq, long updateTime, String boardId,
                             String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        // The color argument is stored as given and is only converted by toRgba in toJson, so
        // despite its name it must already be in ARGB order.
        super("addLine", seq, updateTime, boardId);
        this.uid = uid;
        this.time = time;
        this.color = colorRGBA;
        this.width = width;
        this.scale = scale;
        this.hidden = hidden;
    }

    // 解析json时用
    public AddLineReportData(JSONObject json) throws JSONException {
        super("addLine", json);

        uid = content.getString("uid");
        time = content.getLong("time");
        // The server sends RGBA, so for example 0xFF000080 is stored as ARGB 0x80FF0000.
        color = toArgb(content.getInt("colorRGBA"));
        width = content.getInt("width");
        // Integer division drops the remainder, so 82945 becomes 829 and toJson writes 82900 back.
        scale = content.getInt("scale") / 100; //服务器上的倍率为 * 100
        // Any value other than 1 counts as visible.
        hidden = (1 == content.getInt("hidden"));

        // 遍历points
        JSONArray pointArray = content.getJSONArray("points");
        for (int j = 0; j < pointArray.length(); j++) {
            JSONObject pointJson = pointArray.getJSONObject(j);
            PointReportData newPoint = (new PointReportData()).fromJson(pointJson);
            points.add(newPoint);

            // The record's seq is replaced by the first point's seq; with an empty points array it
            // keeps the top-level seq read by the base constructor.
            if(j == 0) {
                seq = newPoint.getSeq();
            }
        }

        Logger2.info(className, toString());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("uid", uid);
        c.put("time", time);
        c.put("colorRGBA", toRgba(color));
        c.put("width", width);
        c.put("scale", scale*100); //上报服务器 * 100
        c.put("hidden", hidden ? 1 : 0);

        JSONArray pointArray = new JSONArray();
        for (PointReportData pointInfo : points) {
            pointArray.put(pointInfo.toJson());
        }
        c.put("points", pointArray);

        return top;
    }

    public void addPoint(PointReportData point) {
        points.add(point);
    }

    @Override
    public List<BaseAction>toActions() {
        List<BaseAction>list = new LinkedList();

        long seqStart = 0;
        // Points map to actions by position, and each carries seqStart: three points give Start,
        // Move, End. A single point gives only a StartPointAction with no EndPointAction, and an
        // empty list gives an empty result.
        for (int i=0,size = getPoints().size();i<size;++i) {
            PointReportData point = getPoints().get(i);
            if (i == 0) {
                seqStart = point.getSeq();
                // Only the start action carries scale, color, width, time and visibility; move and
                // end actions hold just their position and seqStart.
                StartPointAction startPointAction = new StartPointAction(point.getSeq(),
                        point.x, point.y,
                        getScale(),
                        getColor(), getWidth(), getTime());
                startPointAction.setIdentifier(getUid());
                startPointAction.setVisible(!isHidden());
                startPointAction.setIdentifier(getUid());
                list.add(startPointAction);
            }
            else {
                if (getPoints().size() == i + 1) { // 最后点
                    EndPointAction endPointAction = new EndPointAction(point.getSeq(), seqStart,
                            point.x, point.y);
                    endPointAction.setIdentifier(getUid());
                    list.add(endPointAction);
                } else { // 中间点
                    MovePointAction movePointAction = new MovePointAction(point.getSeq(), seqStart,
                            point.x, point.y);
                    movePointAction.setIdentifier(getUid());
                    list.add(movePointAction);
                }
            }
        }
        return list;
    }

    public String getUid() {
        return uid;
    }

    public long getTime() {
        return time;
    }

    public int getColor() {
        return color;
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

    public List<PointReportData> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        // The point list is left out of this text.
        return "BaseWbReportData::ReportAddLine{" +
                "uid='" + uid + '\'' +
                ", time=" + time +
                ", color=" + color +
                ", width=" + width +
                ", scale=" + scale +
                ", hidden=" + hidden +
                ", seq=" + seq +
                ", boardId='" + boardId + '\'' +
                '}';
    }
}
