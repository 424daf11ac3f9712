/*
 * Records a board pan and zoom as a "drag" message with x and y offsets and a scale. The record
 * converts to and from JSON and turns into a single DragAction.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.DragAction;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DragReportData extends WbReportData {

    private int xOffset;
    private int yOffset;
    private int scale;

    public DragReportData(long seq, long updateTime, String boardId, int xOffset, int yOffset, int scale) {
        super("drag", seq, updateTime, boardId);
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.scale = scale;
    }

    public DragReportData(JSONObject json) throws JSONException {
        super("drag", json);

        xOffset = content.getInt("xOffset");
        yOffset = content.getInt("yOffset");
        // The server's scale is times 100; integer division turns 250 into 2, which toJson writes
        // back as 200.
        scale = content.getInt("scale") / 100;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("xOffset", xOffset);
        c.put("yOffset", yOffset);
        c.put("scale", scale * 100);

        return top;
    }


    @Override
    public List<BaseAction> toActions() {
        // The record's updateTime is passed as the action's time.
        return Collections.singletonList(
                new DragAction(getSeq(), getScale(), getXOffset(), getYOffset(), getUpdateTime()));
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getScale() {
        return scale;
    }
}
