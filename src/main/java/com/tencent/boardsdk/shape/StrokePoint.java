/*
 * One point of a freehand stroke, kept as a Shape whose startX and startY are its coordinates; it
 * draws nothing itself. Points are ordered by sequence alone, while equals also compares both
 * coordinates.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.Log;

public class StrokePoint extends Shape implements Comparable {

  public StrokePoint(long sequence, float startX, float startY) {
    super(sequence, startX, startY);
  }

  public StrokePoint(@NonNull long sequence, float startX, float startY, int color, int strokeWidth, @NonNull String
      uid) {
    super(sequence, startX, startY, color, strokeWidth, uid);
  }

  @Override
  public void draw(Canvas canvas, float transactionX, float transactionY, float scale) {

  }

  @Override
  public void onMove(float endX, float endY, long sequence) {
    // Moving a point overwrites its coordinates; the sequence argument is ignored, so the point
    // keeps its original order.
    this.startX = endX;
    this.startY = endY;
  }

  public float getX() {
    return startX;
  }

  public float getY() {
    return startY;
  }

  @Override
  public int compareTo(@NonNull Object another) {
    // A null argument is treated as equal rather than thrown on; a non-StrokePoint argument fails
    // the cast.
    if (another == null) {
      Log.e(tag, "compareTo: empty object");
      return 0;
    } else {
      if (this.getSequence() > ((StrokePoint) another).getSequence()) return 1;
      if (this.getSequence() < ((StrokePoint) another).getSequence()) return -1;
    }
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEquals = false;
    // Float fields are compared with ==, so points match only on identical coordinates and
    // sequence.
    if (obj instanceof StrokePoint) {
      if (this.sequence == ((StrokePoint) obj).getSequence() && this.startX == ((StrokePoint) obj).startX && this
          .startY == ((StrokePoint) obj).startY) {
        isEquals = true;
      }
    }

    return isEquals;
  }

  @Override
  public String toString() {
    return "Point{" +
        "startX=" + startX +
        ", startY=" + startY +
        ", shapeSequence=" + sequence +
        '}';
  }
}
