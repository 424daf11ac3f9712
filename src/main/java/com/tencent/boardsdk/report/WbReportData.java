/*
 * Serves as the base of the whiteboard report records, holding type, seq, updateTime and boardId.
 * It parses the common part of an incoming message and writes the shared JSON shell that
 * subclasses extend. Subclass JSON constructors call the parsing constructor first and then read
 * their own fields from the shared content object. It also provides the seq generator and the ARGB
 * and RGBA converters used across the records.
 */
package com.tencent.boardsdk.report;

import android.text.TextUtils;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.board.WhiteboardManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WbReportData {

    // 所有ReportData的seq指针，从0开始自增，防止多个ReportData的seq相同
    private static int seqCounter = 0;

    /**
     * The runtime class's simple name, which subclasses use as their log tag.
     */
    public final String className = getClass().getSimpleName();

    protected String boardId = "#DEFAULT";
    protected String type;
    protected long seq;
    protected long updateTime;

    /**
     * Set only by the JSON constructor and null otherwise; subclass JSON constructors read their
     * fields from it.
     */
    JSONObject content;

    public WbReportData() {
    }

    public WbReportData(String type, long seq, long updateTime, String boardId) {
        this.type = type;
        this.seq = seq;
        this.updateTime = updateTime;
        this.boardId = boardId;
    }

    public WbReportData(String type, JSONObject json) throws JSONException {
        super();
        // With a null json nothing is read and content stays null, so a subclass that then reads
        // content throws NullPointerException.
        if (json != null) {
            this.type = type;
            seq = json.optLong("seq", 0);
            // content is read as a string and parsed again; the cast fails when it does not parse
            // to an object.
            String sContent = json.getString("content");
            content = (JSONObject) new JSONTokener(sContent).nextValue();
            updateTime = content.getLong("updateTime");

            boardId = content.optString("boardId");
            if (TextUtils.isEmpty(boardId) || "null".equals(boardId)) {
                boardId = "#DEFAULT";
            }
        }
    }

    /**
     * For example, at 100 seconds with the counter at 3 the result is (100 << 32) | 3 =
     * 429496729603.
     */
    public static long generateSeq() {
        // seq 生成规则：高32位为秒级时间戳，低位为自增计数，用于区分同一秒内的不同操作
        return ((System.currentTimeMillis() / 1000) << 32 | seqCounter++);
    }

    /**
     * For ARGB 0x80FF0000, the top byte 0x80 moves to the bottom and the rest shifts up, giving
     * 0xFF000080; toArgb reverses this.
     */
    public int toRgba(int color) {
        // Android int 型color是高位字节表示A, 低位RGB; 当前服务器是高位RGB, 低位A的rgba
        return color >> 24 & 0xFF | color << 8;
    }

    public int toArgb(int rgba) {
        // 当前服务器是高位RGB, 低位A的rgba; Android int 型color是高位字节表示A, 低位RGB
        return (rgba & 0xFF) << 24 | rgba >>> 8;
    }

    public WbReportData applyAction(BaseAction baseAction) {
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject top = new JSONObject();

        top.put("type", type);
        top.put("seq", seq);

        JSONObject c = new JSONObject();
        c.put("updateTime", updateTime);
        c.put("boardId", boardId);

        top.put("content", c);

        return top;
    }

    /**
     * Returns null here, so a subclass must override it before it can be replayed.
     */
    public List<BaseAction> toActions() {
        return null;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getType() {
        return type;
    }

    public long getSeq() {
        return seq;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getBoardId() {
        return boardId;
    }

    public WbReportData setBoardId(String boardId) {
        this.boardId = boardId;
        return this;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Reads the current time from the WhiteboardManager singleton instead of from this record.
     */
    public long getTimestamp4() {
        return WhiteboardManager.getInstance().getTimestamp();
    }
}
