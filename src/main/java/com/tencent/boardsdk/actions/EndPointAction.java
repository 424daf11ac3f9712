/*
 * Last point of a stroke. It relies on PointAction for seq, shape sequence, coordinates and the
 * JSON form, and only fixes its type to END.
 */
package com.tencent.boardsdk.actions;

import com.tencent.boardsdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class EndPointAction extends PointAction {

    public EndPointAction() {
        this.type = ActionType.END;
    }

    public EndPointAction(long seq, long shapeSeq, float x, float y) {
        super(ActionType.END, seq, shapeSeq, x, y);
    }

    @Override
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        super.initFromJson(jsonObject);

        Logger2.info(className, "initFromJsonData: " + jsonObject);

        // Set after the superclass parse, so the type is END whatever that parse assigns.
        this.type = ActionType.END;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Delegates unchanged, so the wire action code comes from PointAction.
        return super.toJson();
    }

    /**
     * Prints x2, y2 and shapeSeq, which are declared in PointAction, rather than the x and y
     * inherited from BaseAction.
     */
    @Override
    public String toString() {
        return "EndPointAction{" +
                "x=" + x2 +
                ", y=" + y2 +
                ", shapeSeq=" + shapeSeq +
                ", seq=" + seq +
                '}';
    }
}
