/*
 * Holds a background image record of type "image" with a url and a mode. It keeps its own
 * updateTime2 and boardId2 and overrides the matching getters, setters and toJson, so callers read
 * these copies rather than the base fields and the message carries them. applyAction fills the
 * record from a BgImageAction or clears it for a CancelBgAction.
 */
package com.tencent.boardsdk.report;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.BgImageAction;
import com.tencent.boardsdk.actions.CancelBgAction;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageReportData extends WbReportData {

    private String url;
    private int mode;

    public ImageReportData() {
        super();
        type = "image";
    }

    // 创建时用
    public ImageReportData(long seq, long updateTime, String url, int mode, String boardId) {
        super("image", seq, updateTime, boardId);
        this.url = url;
        this.mode = mode;
        // Both copies are filled so the overridden getters return the constructor values.
        this.updateTime2 = updateTime;
        this.boardId2 = boardId;
    }

    // 解析json时用
    public ImageReportData(JSONObject json) throws JSONException {
        super("image", json);

        url = content.getString("url");
        mode = content.getInt("mode");
        // Read into the copy that the overridden getter returns; the base updateTime is also set
        // by the parent constructor.
        updateTime2 = content.getLong("updateTime");
        // Takes the base boardId, with its "#DEFAULT" fallback for a missing, null or empty one.
        boardId2 = boardId;

    }

    private long updateTime2;
    private String boardId2;

    @Override
    public WbReportData applyAction(BaseAction baseAction) {
        ImageReportData report = this;
        super.applyAction(baseAction);

        type = "image";
        report.setSeq(baseAction.getSeq());
        // Because setUpdateTime is overridden, this writes updateTime2 and leaves the base
        // updateTime as it was.
        report.setUpdateTime(baseAction.getServerTimestamp());

        // An action of any other type leaves url and mode unchanged.
        if (baseAction instanceof CancelBgAction) {
            report.mode = 0;
            report.url = "";
        }
        else if (baseAction instanceof BgImageAction) {
                report.mode = ((BgImageAction) baseAction).getMode();
                report.url = ((BgImageAction) baseAction).getUrl();
        }

        return report;
    }

    @Override
    public WbReportData setBoardId(String boardId) {
        this.boardId2 = boardId;
        return this;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject top = super.toJson();
        JSONObject c = top.getJSONObject("content");
        c.put("url", url);
        c.put("mode", mode);

        // These overwrite the updateTime and boardId that the base toJson has already put into
        // content.
        c.put("updateTime", updateTime2);
        c.put("boardId", boardId2);

        return top;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        this.updateTime2 = updateTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime2;
    }


    @Override
    public String getBoardId() {
        return this.boardId2;
    }

    public String getUrl() {
        return url;
    }

    public int getMode() {
        return mode;
    }
}
