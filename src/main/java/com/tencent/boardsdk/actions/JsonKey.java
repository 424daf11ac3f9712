/*
 * String constants naming the keys of the JSON action messages. The action classes read and write
 * fields only through these, so encoding and decoding always use the same spelling. Several wire
 * keys differ from the constant names, so check the string value and not the identifier when
 * matching a message.
 */
package com.tencent.boardsdk.actions;

public class JsonKey {
    // common fields
    public static final String JSON_TYPE = "type";
    public static final String JSON_VALUE = "value";
    public static final String JSON_SEQ = "seq";
    public static final String JSON_UID = "uid";
    public static final String JSON_THIN = "thin";
    public static final String JSON_ACTION = "action";

    public static final String JSON_COLOR = "color";
    public static final String JSON_CORNER_RADIUS = "cornerRadius";
    public static final String JSON_BEGIN_POINT = "beginPoint";
    public static final String JSON_END_POINT = "endPoint";

    public static final String JSON_X = "x";
    public static final String JSON_Y = "y";
    public static final String JSON_R = "r";

    /**
     * The wire key is belongSeq, not shapeSeq.
     */
    public static final String JSON_SHAPE_SEQ = "belongSeq";
    public static final String JSON_TIMESTAMP = "timestamp";
    /**
     * The action classes stamp messages under time; JSON_TIMESTAMP is a separate key.
     */
    public static final String JSON_TIME = "time";

    public static final String JSON_DISPLAY = "display";
    public static final String JSON_DELETE_FILES = "deleteFiles";
    public static final String JSON_DELETE_BOARDS = "deleteBoards";

    public static final String JSON_BOARDID = "boardId";
    public static final String JSON_TO_BOARDID = "toBoardId";

    public static final String JSON_ACTIONS = "actions";
    public static final String JSON_OPERATOR = "operator";

    /**
     * DragAction sends the scale under this key as a percentage, not as a factor.
     */
    public static final String JSON_SCALE = "scale";

    // drag
    public static final String JSON_XOFFSET = "xOffset";
    public static final String JSON_YOFFSET = "yOffset";

    // line
    public static final String JSON_LINES = "lines";

    // rect
    public static final String JSON_FILL_RECT = "fillRect";

    // image
    public static final String JSON_URL = "url";

    // cleanBoard
    public static final String JSON_CLEANBOARD = "cleanBoard";

    public static final String JSON_MODE = "mode";

    public static final String JSON_MOVES = "moves";

    /**
     * Read as an int; BgColorAction treats only 1 as true.
     */
    public static final String JSON_IS_GLOBAL = "isGlobal";
}
