/*
 * Maps integer paint-tool codes to enum constants and back, with UNKOWN (-1) as the fallback for
 * codes that match no constant.
 */
package com.tencent.boardsdk.config;

public enum PaintType {
    UNKOWN(-1), PATH(0), LINE(1), RECT(2), CIRCLE(3), BOX_SELECTOR(4), POINT_SELECTOR(5), LINE_ERASER(6);
    private int value;

    PaintType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order, so 3 returns CIRCLE and 7 returns UNKOWN.
     */
    public static PaintType getTypeOfValue(int value) {
        for (PaintType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKOWN;
    }
}
