/*
 * Carries a straight-line shape record of type "addPatternLine" with only the fields that
 * ReportPatternShapes holds, and turns it into one LineAction for replay.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.ActionType;
import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.LineAction;
import com.tencent.boardsdk.actions.PointAction;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPatternLineReportData extends ReportPatternShapes {
    private static final String TYPE = "addPatternLine";

    public AddPatternLineReportData() {
        super();
        // The parent's no-argument constructor leaves type unset, so it is filled in here.
        type = TYPE;
    }

    public AddPatternLineReportData(long seq, long updateTime, String boardId,
                             String uid, long time, int colorRGBA, int width, int scale, boolean hidden) {
        super(TYPE, seq, updateTime, boardId, uid, time, colorRGBA, width, scale, hidden);
    }

    public AddPatternLineReportData(JSONObject json) throws JSONException {
        super(TYPE, json);
    }

    @Override
    public List<BaseAction> toActions() {
        // Begin and end points become START and END PointActions; the line's seq, color, width,
        // scale, time, uid and visibility all come from the record.
        PointAction beginPoint = new PointAction(ActionType.START, getBeginPoint().getSeq(), getBeginPoint().x, getBeginPoint().y);
        PointAction endPoint = new PointAction(ActionType.END, getEndPoint().getSeq(), getEndPoint().x, getEndPoint().y);
        LineAction line = new LineAction(getSeq(), getColorRGBA(), getWidth(), getScale(), getTime(), beginPoint, endPoint);
        line.setIdentifier(getUid());
        line.setVisible(!isHidden());
        return Collections.singletonList((BaseAction)line);
    }
}
