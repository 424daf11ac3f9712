/*
 * Records a background color for one board as "setBoardBG". The record is parsed from JSON or
 * filled from a BgColorAction, written with the color in RGBA order, and replayed as a board-level
 * BgColorAction.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.BgColorAction;
import com.tencent.boardsdk.log.Logger2;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBoardBgReportData extends WbReportData {

    private int color;

    public SetBoardBgReportData() {
        super();
        type = "setBoardBG";
    }

    public SetBoardBgReportData(long seq, long updateTime, String boardId, int color) {
        super("setBoardBG", seq, updateTime, boardId);
        this.color = color;
    }

    public SetBoardBgReportData(JSONObject json) throws JSONException {
        super("setBoardBG", json);
        Logger2.info(className, "BaseWbReportData::ReportBgColor: " + json.toString());

        // updateTime is read again from content. boardId keeps the base value, with its
        // "#DEFAULT" fallback for a missing, null or empty boardId.
        color = toArgb(content.getInt("colorRGBA"));
        updateTime = content.getLong("updateTime");
    }

    @Override
    public WbReportData applyAction(BaseAction baseAction) {
        SetBoardBgReportData report = this;
        // The cast comes first, so an action of another type throws ClassCastException before the
        // record is changed.
        BgColorAction action = (BgColorAction) baseAction;

        super.applyAction(baseAction);

        type = "setBoardBG";
        report.setColor(action.getColor());
        // boardId, updateTime and seq all come from the action, replacing the values set at
        // construction.
        report.setBoardId(action.getBoardId());
        report.setUpdateTime(action.getServerTimestamp());
        report.setSeq(action.getSeq());

        return report;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("colorRGBA", toRgba(color));

        return top;
    }

    @Override
    public List<BaseAction> toActions() {
        // The false flag marks a per-board color; the global record passes true.
        BaseAction bgColorAction = new BgColorAction(seq, color, false);
        bgColorAction.setBoardId(boardId);
        return Collections.singletonList(bgColorAction);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
