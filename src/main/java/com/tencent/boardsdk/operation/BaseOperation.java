/*
 * Holds one whiteboard operation: its type, its operator, the affected shape, a sequence number
 * and a timestamp. Both seq and timestamp stay 0 until setSeq and setTimestamp are called.
 * Ordering follows timestamp, but equality and hashing follow seq alone, so two operations with
 * equal timestamps compare as 0 yet are unequal unless their seq values match.
 */
package com.tencent.boardsdk.operation;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.boardsdk.shape.Shape;

/**
 * 各种白板操作最小集合
 */
public class BaseOperation implements Comparable {

    private final String tag = getClass().getSimpleName();
    protected OperationType type;
    protected String operator;
    protected long seq = 0L;
    protected Shape shape;
    protected long timestamp = 0L;

    public BaseOperation(OperationType type, String operator, Shape shape) {
        this.type = type;
        this.operator = operator;
        this.shape = shape;
    }

    public OperationType getType() {
        return type;
    }


    public String getOperator() {
        return operator;
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Sorts ascending by timestamp. A null argument is logged and treated as equal, and a
     * non-BaseOperation argument fails the cast.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o == null) {
            Log.e(tag, "compareTo: empty object");
            return 0;
        }
        BaseOperation that = (BaseOperation) o;
        if (timestamp > that.getTimestamp()) {
            return 1;
        } else if (timestamp < that.getTimestamp()) {
            return -1;
        } else {
            return 0;
        }


    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Before setSeq is called every instance has seq 0, so all such operations are equal to
        // one another.
        return this == o || (o instanceof BaseOperation && seq == ((BaseOperation) o).seq);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seq into an int by XOR of its high and low halves.
        return (int) (seq ^ (seq >>> 32));
    }

    @Override
    public String toString() {
        return "BaseOperation{" +
                "operator='" + operator + '\'' +
                ", shape=" + shape +
                ", seq=" + seq +
                ", timestamp=" + timestamp +
                '}';
    }
}
