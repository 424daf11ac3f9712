/*
 * Carries a circle shape record of type "addPatternCircle" and adds a fillRect value to what
 * ReportPatternShapes holds. The record can be read from JSON, updated from a CircleAction through
 * applyAction, and written back with toJson. toActions turns it into exactly one CircleAction.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.ActionType;
import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.CircleAction;
import com.tencent.boardsdk.actions.PointAction;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatternCircleReportData extends ReportPatternShapes {
    private static final String TYPE = "addPatternCircle";

    private int fillRect;

    public AddPatternCircleReportData() {
        super();
        // The no-argument parent constructor sets no type, so it is assigned here.
        type = TYPE;
    }

    public AddPatternCircleReportData(long seq, long updateTime, String boardId,
                             String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public AddPatternCircleReportData(JSONObject json) throws JSONException {
        super(TYPE, json);
        // getInt throws JSONException when fillRect is absent, so messages without it cannot be
        // parsed.
        fillRect = content.getInt("fillRect");
    }

    @Override
    public WbReportData applyAction(BaseAction baseAction) {
        AddPatternCircleReportData report = this;
        super.applyAction(baseAction);

        // Reset after the parent call so the record ends with this type whatever the parent
        // assigned.
        type = TYPE;
        // The cast throws ClassCastException for any action that is not a CircleAction.
        fillRect = ((CircleAction)baseAction).getFillRect();

        return report;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("fillRect", fillRect);

        return top;
    }

    @Override
    public List<BaseAction> toActions() {
        // The stored begin and end points become START and END PointActions, and the record's seq,
        // style, uid, visibility and fill flag are copied onto a single CircleAction.
        PointAction beginPoint = new PointAction(ActionType.START, getBeginPoint().getSeq(), getBeginPoint().x, getBeginPoint().y);
        PointAction endPoint = new PointAction(ActionType.END, getEndPoint().getSeq(), getEndPoint().x, getEndPoint().y);
        CircleAction circleAction = new CircleAction(getSeq(), getColorRGBA(), getWidth(), getScale(), getTime(), beginPoint, endPoint);
        circleAction.setIdentifier(getUid());
        circleAction.setVisible(!isHidden());
        circleAction.setFillRect(getFillRect());
        return Collections.singletonList((BaseAction)circleAction);
    }

    public void setFillRect(int fillRect) {
        this.fillRect = fillRect;
    }

    public int getFillRect() {
        return fillRect;
    }
}
