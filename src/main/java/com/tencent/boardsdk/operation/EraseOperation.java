/*
 * ERASE operation that can cover several shapes: the list starts with the constructor's shape, and
 * addShape appends more, duplicates included.
 */
package com.tencent.boardsdk.operation;

import com.tencent.boardsdk.shape.Shape;

import java.util.ArrayList;
import java.util.List;

public class EraseOperation extends BaseOperation {

    List<Shape> shapes = new ArrayList<>();

    public EraseOperation(String operator, Shape shape) {
        super(OperationType.ERASE, operator, shape);
        shapes.add(shape);
    }

    public void addShape(Shape shape) {
        shapes.add(shape);
    }

    /**
     * Returns the live list, so changes made by callers alter this operation.
     */
    public List<Shape> getShapes() {
        return shapes;
    }
}
