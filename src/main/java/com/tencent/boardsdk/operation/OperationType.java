/*
 * Operation kinds DRAW, ERASE and MOVE, with integer codes 1, 2 and 3.
 */
package com.tencent.boardsdk.operation;

public enum OperationType {

    DRAW(1), ERASE(2), MOVE(3);

    private int value;

    OperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
