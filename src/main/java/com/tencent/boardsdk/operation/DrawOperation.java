/*
 * Operation that records a single drawn shape, fixed to the DRAW type.
 */
package com.tencent.boardsdk.operation;

import com.tencent.boardsdk.shape.Shape;

public class DrawOperation extends BaseOperation {

    public DrawOperation(String operator, Shape shape) {
        super(OperationType.DRAW, operator, shape);
    }
}
