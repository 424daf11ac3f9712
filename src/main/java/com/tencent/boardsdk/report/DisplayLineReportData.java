/*
 * Records a show or hide command for a set of strokes as a "displayLine" message holding a flag
 * and a list of uid and seq pairs. The list is filled either from JSON or from the shapes of a
 * DisplayAction. toJson writes the flag as 1 or 0 and the pairs under "lines".
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.DisplayAction;
import com.tencent.boardsdk.shape.ShapeBriefInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayLineReportData extends WbReportData {

    private boolean display;

    private List<UidSeqReportData> lines = new LinkedList();

    public DisplayLineReportData() {
        super();
        type = "displayLine";
    }

    public DisplayLineReportData(long seq, long updateTime, String boardId, boolean display) {
        super("displayLine", seq, updateTime, boardId);
        this.display = display;
    }

    public DisplayLineReportData(JSONObject json) throws JSONException {
        super("displayLine", json);
        // Only 1 counts as displayed.
        display = (1 == content.getInt("display"));

        // 遍历lines
        JSONArray pointArray = content.getJSONArray("lines");
        for (int j = 0; j < pointArray.length(); j++) {
            JSONObject pointJson = pointArray.getJSONObject(j);
            addLine(new UidSeqReportData().fromJson(pointJson));
        }
    }

    @Override
    public WbReportData applyAction(BaseAction baseAction) {
        DisplayLineReportData report = this;
        super.applyAction(baseAction);

        DisplayAction action = (DisplayAction) baseAction;
        // A fresh seq is generated rather than taken from the action, and updateTime comes from
        // the action's getTimestamp2.
        report.setSeq(generateSeq());
        report.setUpdateTime(action.getTimestamp2());
        report.display = action.isDisplay();
        // Pairs are appended to any already held, so applying a second action adds to the first
        // one's lines.
        for (ShapeBriefInfo shapeInfo : action.getShapes()) {
            report.addLine(new UidSeqReportData(shapeInfo.getUid(), shapeInfo.getSeq()));
        }

        return report;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("display", display ? 1 : 0);

        JSONArray shapesArray = new JSONArray();
        for (UidSeqReportData lineInfo : lines) {
            shapesArray.put(lineInfo.toJson());
        }
        c.put("lines", shapesArray);

        return top;
    }

    public void addLine(UidSeqReportData line) {
        lines.add(line);
    }

    public boolean isDisplay() {
        return display;
    }

    public List<UidSeqReportData> getLines() {
        return lines;
    }

}
