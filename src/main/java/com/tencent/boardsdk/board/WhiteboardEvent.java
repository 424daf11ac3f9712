/*
 * Carries one batch of whiteboard actions tagged with a board id and an operator, and converts it
 * to and from JSON. buildJsonData writes an object with boardId, operator and an actions array
 * filled from each action's own toJson. initFromJsonData reads the same shape back:
 * parseActionValue turns each entry's integer "action" code into an action object, which is then
 * stamped with the envelope's operator and board id. Each constructor starts with an empty list,
 * which grows through addAction or parsing.
 */
package com.tencent.boardsdk.board;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.BgColorAction;
import com.tencent.boardsdk.actions.BgImageAction;
import com.tencent.boardsdk.actions.CancelBgAction;
import com.tencent.boardsdk.actions.CircleAction;
import com.tencent.boardsdk.actions.ClearAction;
import com.tencent.boardsdk.actions.ClearDrawAction;
import com.tencent.boardsdk.actions.DisplayAction;
import com.tencent.boardsdk.actions.DragAction;
import com.tencent.boardsdk.actions.EndPointAction;
import com.tencent.boardsdk.actions.LaserAction;
import com.tencent.boardsdk.actions.LaserEndAction;
import com.tencent.boardsdk.actions.LineAction;
import com.tencent.boardsdk.actions.MovePointAction;
import com.tencent.boardsdk.actions.PageCtrlAction;
import com.tencent.boardsdk.actions.RectangleAction;
import com.tencent.boardsdk.actions.ShapeMoveAction;
import com.tencent.boardsdk.actions.StartPointAction;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardEvent {
    private final static String TAG = "WhiteboardEvent";

    private String boardId;
    private String operator;
    private List<BaseAction> actions;

    /**
     * Without an explicit board, the event targets the board id "#DEFAULT".
     */
    public WhiteboardEvent(String identifier)
    {
        this.operator = identifier;
        this.boardId = "#DEFAULT";
        actions = new LinkedList<BaseAction>();
    }

    public WhiteboardEvent(String identifier, String boardId)
    {
        this.operator = identifier;
        this.boardId = boardId;
        actions = new LinkedList<BaseAction>();
    }

    /**
     * Picks the action class by the entry's "action" code, then lets that object read its own
     * fields from the same JSON. Codes not listed return null before initFromJson runs, and
     * initFromJsonData drops those entries. A missing or non-integer "action" throws
     * JSONException.
     */
    private BaseAction parseActionValue(JSONObject json) throws JSONException
    {
        BaseAction action;
        int type = json.getInt("action");
        switch (type) {
            case 202:
                action = new ClearAction();
                break;

            case 102:
                action = new ClearDrawAction();
                break;

            case 9:
                action = new ShapeMoveAction();
                break;

            case 10:
                action = new LineAction();
                break;

            case 101:
                action = new CircleAction();
                break;

            case 12:
                action = new RectangleAction();
                break;

            case 1:
                action = new StartPointAction();
                break;

            case 2:
                action = new MovePointAction();
                break;

            case 3:
                action = new EndPointAction();
                break;

            case 201:
                action = new BgImageAction();
                break;

            case 11:
                action = new CancelBgAction();
                break;

            case 203:
                action = new BgColorAction();
                break;

            case 301:
                action = new DragAction();
                break;

            case 6:
                action = new LaserAction();
                break;
            case 7:
                action = new LaserEndAction();
                break;
            case 8:
                action = new DisplayAction();
                break;
            case 401:
                action = new PageCtrlAction();
                break;
            default:
                return null;
        }
        action.initFromJson(json);
        return action;
    }

    public void addAction(BaseAction action)
    {
        actions.add(action);
    }

    /**
     * Actions are written in insertion order, and with no actions the result still has an empty
     * "actions" array. An exception from any action's toJson propagates, and no object is
     * returned.
     */
    public JSONObject buildJsonData() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("boardId", boardId);
        json.put("operator", operator);
        JSONArray arr = new JSONArray();
        for (BaseAction action : actions) {
            JSONObject data = action.toJson();
            arr.put(data);
        }
        json.put("actions", arr);
        return json;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes what buildJsonData
     * later writes.
     */
    public List<BaseAction> getActions()
    {
        return actions;
    }
    public String getBoardId()
    {
        return boardId;
    }
    public String getOperator()
    {
        return  operator;
    }

    /**
     * Appends to the existing list rather than replacing it. Parsing starts if either key is
     * present, but both keys and "actions" are then read with strict getters, so a missing one
     * throws JSONException. Actions added before such a throw stay in the list. Example: entries
     * with codes 1 and 999 give a StartPointAction for the first and nothing for the second.
     */
    public void initFromJsonData(JSONObject json) throws JSONException
    {
        if (json.has("operator") || json.has("boardId")) {
            operator = json.getString("operator");
            boardId = json.getString("boardId");
            JSONArray arr = json.getJSONArray("actions");
            for (int i=0; i<arr.length(); i++) {
                BaseAction action = this.parseActionValue(arr.getJSONObject(i));
                if (action != null) {
                    // Every parsed action ends up carrying the envelope's operator and board id.
                    action.setIdentifier(operator);
                    action.setBoardId(boardId);
                    actions.add(action);
                }
            }
        }
    }
    public void setBoardId(String boardId)
    {
        this.boardId = boardId;
    }
    public void setOperator(String identifier)
    {
        this.operator = identifier;
    }
}
