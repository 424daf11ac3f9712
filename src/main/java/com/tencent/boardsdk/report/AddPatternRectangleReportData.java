/*
 * Carries a rectangle shape record of type "addPatternRectangle", adding fillRect and cornerRadius
 * to what ReportPatternShapes holds. The record is read from JSON, refreshed from a
 * RectangleAction by applyAction, and written back by toJson. toActions rebuilds one
 * RectangleAction from it.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.ActionType;
import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.PointAction;
import com.tencent.boardsdk.actions.RectangleAction;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatternRectangleReportData extends ReportPatternShapes {
    private static final String TYPE = "addPatternRectangle";

    private int fillRect;
    private int cornerRadius;

    public AddPatternRectangleReportData() {
        super();
        // The parent's no-argument constructor sets no type, so it is set here.
        type = TYPE;
    }

    public AddPatternRectangleReportData(long seq, long updateTime, String boardId,
                             String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public AddPatternRectangleReportData(JSONObject json) throws JSONException {
        super(TYPE, json);

        fillRect = content.getInt("fillRect");
        // Both fields are required; getInt throws JSONException when either one is missing.
        cornerRadius = content.getInt("cornerRadius");

    }

    @Override
    public WbReportData applyAction(BaseAction baseAction) {
        AddPatternRectangleReportData report = this;
        // Set before calling the parent's applyAction, so whatever type that call assigns is the
        // one that remains.
        report.type = TYPE;
        super.applyAction(baseAction);

        // Throws ClassCastException for any action that is not a RectangleAction.
        RectangleAction action = (RectangleAction) baseAction;
        report.setFillRect(action.getFillRect());
        // The float radius is cut to an int, so 4.9 is stored as 4; toActions turns it back into a
        // float.
        report.setCornerRadius((int) action.getCornerRadius());

        return report;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");

        c.put("fillRect", fillRect);
        c.put("cornerRadius", cornerRadius);

        return top;
    }

    @Override
    public List<BaseAction> toActions() {
        // The two stored corner points become START and END PointActions around a single
        // RectangleAction, which also gets the fill flag and radius.
        PointAction beginPoint = new PointAction(ActionType.START, getBeginPoint().getSeq(), getBeginPoint().x, getBeginPoint().y);
        PointAction endPoint = new PointAction(ActionType.END, getEndPoint().getSeq(), getEndPoint().x, getEndPoint().y);
        RectangleAction rectAction = new RectangleAction(getSeq(), getColorRGBA(), getWidth(), getScale(), getTime(), beginPoint, endPoint);
        rectAction.setIdentifier(getUid());
        rectAction.setVisible(!isHidden());
        rectAction.setFillRect(getFillRect());
        rectAction.setCornerRadius((float) getCornerRadius());
        return Collections.singletonList((BaseAction)rectAction);
    }

    public void setFillRect(int fillRect) {
        this.fillRect = fillRect;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getFillRect() {
        return fillRect;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
