/*
 * Builds page control messages whose written type is chosen by the pages list, not by the type
 * field. An empty list gives a "switchBoard" message naming boardId. A non-empty list gives
 * "deleteBoards", with boardId written as toBoardId.
 */
package com.tencent.boardsdk.report;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tencent.boardsdk.log.Logger2;

public class PageCtrlReportData extends WbReportData {

    List<String> pages = new LinkedList();

    public PageCtrlReportData(String type) {
        super();
        this.type = type;
    }

    public PageCtrlReportData(String type, long seq, long updateTime, String boardId) {
        super(type, seq, updateTime, boardId);
    }

    public PageCtrlReportData(String type, JSONObject json) throws JSONException {
        // Only the base fields are read; pages stays empty, so toJson on a parsed record writes a
        // switchBoard message.
        super(type, json);
        Logger2.info(className, "BaseWbReportData::ReportPageCtrl: " + json.toString());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Built from scratch instead of from the base toJson, so the type field is never written.
        JSONObject top = new JSONObject();

        top.put("seq", seq);

        JSONObject c = new JSONObject();
        c.put("updateTime", updateTime);

        if (pages.isEmpty()) {
            //切换页面
            top.put("type", "switchBoard");
            c.put("boardId", boardId);
        } else {
            // 删除页面
            top.put("type", "deleteBoards");
            c.put("toBoardId", boardId);
            c.put("deleteBoards", new JSONArray(Arrays.asList(new List[]{getPages()})));
        }

        top.put("content", c);

        return top;
    }

    public List<String> getPages() {
        return pages;
    }
}
