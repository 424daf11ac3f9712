/*
 * Lists the whiteboard action kinds, each with a fixed integer code. Codes 1 to 21 follow
 * declaration order, and OTHER is set apart at 99.
 */
package com.tencent.boardsdk.actions;

public enum ActionType {

    START(1),
    MOVE(2),
    END(3),
    REVOKE(4),
    UNDO_REVOKE(5),
    CLEAR(6),
    LASER_PEN(7),
    LASER_PEN_END(8),
    ERASER(9),
    LINE_ERASER(10),
    DRAG(11),
    DISPLAY(12),
    SHAPE_MOVE(13),
    LINE(14),
    CIRCLE(15),
    RECTANGLE(16),
    PAGE_CTRL(17),
    UPDATE_BG(18),
    CANCEL_BG(19),
    CLEAR_DRAW(20),
    BG_COLOR(21),

    OTHER(99);

    private int value;

    ActionType(int v) {
        value = v;
    }

    /**
     * These codes differ from the numeric action values the action classes write to JSON: BG_COLOR
     * is 21 here, but BgColorAction writes 0xCB.
     */
    public int getValue() {
        return value;
    }
}
