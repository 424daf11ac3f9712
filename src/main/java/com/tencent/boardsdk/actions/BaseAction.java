/*
 * Abstract base for whiteboard actions. It holds the type and sequence number sent with every
 * request, plus the sender identifier, board id, timestamp, a point and a visibility flag.
 * Subclasses fill these in initFromJson, usually after calling this class's version, and build
 * their own wire form in toJson. The byte-rotation helpers let subclasses turn a colour int into
 * its JSON form and back, and isDrawAction splits the types into drawing and non-drawing kinds.
 */
package com.tencent.boardsdk.actions;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction {
    /**
     * Holds the runtime subclass's simple name, so the log line in initFromJson names the concrete
     * action.
     */
    protected final String className = this.getClass().getSimpleName();

    ///////////////////////////////////////////////////////////////////////////
    // 需要发送给服务器及从对方接受的数据，每个请求都有
    ///////////////////////////////////////////////////////////////////////////
    protected ActionType type;
    protected long seq;                 // 涂鸦白板业务逻辑定义的 seq
    ///////////////////////////////////////////////////////////////////////////

    protected String identifier;    // 发送命令时的用户标识
    protected String boardId;       // 会议的白板 ID
    protected long timestamp;
    protected float x;
    protected float y;
    protected boolean visible = true;

    public BaseAction() {
    }

    public BaseAction(ActionType type, long seq) {
        this.type = type;
        this.seq = seq;
    }

    /**
     * Moves the top byte to the bottom: 0x11223344 becomes 0x22334411. The & 0xFF mask is needed
     * because >> is arithmetic and would otherwise copy the sign bit into the low byte.
     */
    public int rotateLeft8(int value) {
        return (((value<<8) & 0xFFFFFF00) | ((value >> 24) & 0xFF));
    }

    /**
     * Inverse of rotateLeft8: 0x22334411 becomes 0x11223344. The >>> shift fills with zeros, so
     * the high bits need no mask before the saved low byte is ORed in.
     */
    public int rotateRight8(int value) {
        // 保留最后一个字节, 右移8位, 左边8位换掉
        value = ((value & 0x000000FF) << 24 |  value >>> 8);
        return value;
    }

    protected void setSeq(long seq) {
        this.seq = seq;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    /**
     * Returns this so that callers can chain setters after setting the point.
     */
    public BaseAction setPoint(float x, float y) {
        this.x = x;
        this.y = y;

        return this;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ActionType getType() {
        return type;
    }

    public long getSeq() {
        return seq;
    }

    public String getIdentifier() {
        return identifier;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getBoardId() {
        return boardId;
    }

    public long getTimestamp2() {
        return timestamp;
    }

    /**
     * Does not read the timestamp field. It asks the WhiteboardManager singleton on each call, so
     * a toJson that uses it stamps the time of serialisation.
     */
    public long getServerTimestamp() {
        return WhiteboardManager.getInstance().getTimestamp();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Subclasses call this first. It only logs the incoming JSON and reads no fields; each
     * subclass sets type and its own fields itself.
     */
    public void initFromJson(JSONObject jsonObject) throws JSONException {
        Logger2.info(className, "initFromJsonData: " + jsonObject);
    }

    public abstract JSONObject toJson() throws JSONException;

    /**
     * Returns false for undo/redo, clears, line erasing, drag, display, shape moves and page
     * control, and true for every other type, OTHER included. A null type throws
     * NullPointerException in the switch, as it would for an action made with a no-arg constructor
     * that never sets type.
     */
    public boolean isDrawAction() {
        switch (type) {
            case REVOKE:
            case UNDO_REVOKE:
            case CLEAR:
            case CLEAR_DRAW:
            case LINE_ERASER:
            case DRAG:
            case DISPLAY:
            case SHAPE_MOVE:
            case PAGE_CTRL:
                return false;
            default:
                return true;
        }
    }

    @Override
    public String toString() {
        return "BaseAction{" +
                "type=" + type +
                ", seq=" + seq +
                ", identifier='" + identifier + '\'' +
                ", boardId='" + boardId + '\'' +
                '}';
    }
}
