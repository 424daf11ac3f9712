/*
 * MOVE operation that pairs the original shape with a moved shape set later. The shapes list
 * starts empty, and the constructor's shape is not added to it.
 */
package com.tencent.boardsdk.operation;

import com.tencent.boardsdk.shape.Shape;

import java.util.ArrayList;
import java.util.List;

public class MoveOperation extends BaseOperation {
    List<Shape> shapes = new ArrayList<>();
    Shape movedShape;

    public MoveOperation(String operator, Shape shape) {
        super(OperationType.MOVE, operator, shape);
    }

    public void setMovedShape(Shape movedShape) {
        this.movedShape = movedShape;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    /**
     * Null until setMovedShape is called.
     */
    public Shape getMovedShape() {
        return movedShape;
    }
}
