/*
 * Records a background color for all boards as "setGlobalBG". It mirrors the per-board record but
 * carries no boardId.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.BgColorAction;
import com.tencent.boardsdk.log.Logger2;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGlobalBgReportData extends WbReportData {

    private int color;

    public SetGlobalBgReportData() {
        super();
        type = "setGlobalBG";
    }

    public SetGlobalBgReportData(long seq, long updateTime, int color) {
        super("setGlobalBG", seq, updateTime, null);    // 不需要boardId
        this.color = color;
    }

    public SetGlobalBgReportData(JSONObject json) throws JSONException {
        super("setGlobalBG", json);
        Logger2.info(className, "BaseWbReportData::ReportGlobalBgColor: " + json.toString());

        // Colors arrive in RGBA order; for example 0xFF000080 is stored as ARGB 0x80FF0000.
        color = toArgb(content.getInt("colorRGBA"));
        updateTime = content.getLong("updateTime");
    }

    @Override
    public WbReportData applyAction(BaseAction baseAction) {
        SetGlobalBgReportData report = this;
        // The cast runs before anything else, so a non-BgColorAction throws before the record is
        // touched.
        BgColorAction action = (BgColorAction) baseAction;

        super.applyAction(baseAction);

        type = "setGlobalBG";
        report.setColor(action.getColor());
        report.setUpdateTime(action.getServerTimestamp());
        report.setSeq(action.getSeq());

        return report;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("colorRGBA", toRgba(color));
        c.remove("boardId"); // 全局背景色不需要boardID字段

        return top;
    }

    @Override
    public List<BaseAction> toActions() {
        // true selects the global color, and no boardId is set on the action.
        return Collections.singletonList((BaseAction) new BgColorAction(seq, color, true));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
