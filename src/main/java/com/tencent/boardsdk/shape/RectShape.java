/*
 * Draws a rectangle, optionally with rounded corners and a bitmap at one corner, from start and
 * end points stored in surface-relative units, and tests touches against it. Both draw and hitTest
 * convert the corners to pixels, scale them by the ratio of the view scale to the shape's own
 * scale and subtract the view offset.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.tencent.boardsdk.board.WhiteboardManager;

public class RectShape extends Shape {

  /**
   * Drawn centred on the top-right corner, only while the shape is dashed and the bitmap is
   * non-null and not recycled.
   */
  Bitmap bitmap;

  public float getRadius() {
    return radius;
  }

  /**
   * Corner radius passed to drawRoundRect for both axes; 0 gives square corners.
   */
  float radius = 0;

  public RectShape(@NonNull long sequence, @NonNull float startX, float endX, @NonNull float startY, float endY, @NonNull int color, @NonNull int strokeWidth,
                   @NonNull float scale, @NonNull String uid) {
    super(sequence, startX, endX, startY, endY, color, strokeWidth, scale, uid);
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public void draw(Canvas canvas, float transactionX, float transactionY, float scale) {

    float actualScale = scale / this.scale;


    float tx = translateX * actualScale - transactionX;
    float ty = translateY * actualScale - transactionY;
    paint.setStrokeWidth(actualScale* strokeWidth);
    float surfaceWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
    float surfaceHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

    float left = (denormalizeX(startX) * surfaceWidth) / 10000f;
    float top = (denormalizeY(startY)* surfaceHeight) / 10000f;
    float right = (surfaceWidth * (denormalizeX(endX))) / 10000f;
    float bottom = ((denormalizeY(endY)) * surfaceHeight) / 10000f;

    // Corners are reordered so the rectangle draws the same whichever way it was dragged: a start
    // x of 600 and an end x of 200 give drawLeft from 200 and drawRight from 600.
    float drawLeft = left <= right ? left * actualScale - tx : right * actualScale - tx;
    float drawRight = left <= right ? right * actualScale - tx : left * actualScale - tx;
    float drawTop = top <= bottom ? top * actualScale - ty : bottom * actualScale - ty;
    float drawBottom = top <= bottom ? bottom * actualScale - ty : top * actualScale - ty;
    canvas.drawRoundRect(new RectF(drawLeft, drawTop, drawRight, drawBottom), radius, radius, paint);
    if (isDashed() && bitmap != null && !bitmap.isRecycled()) {
      canvas.drawBitmap(bitmap, drawRight - bitmap.getWidth() * 0.5f, drawTop - bitmap.getHeight() * 0.5f, paint);
    }
    drawBounds(canvas, actualScale, tx, ty);
  }

  @Override
  public boolean hitTest(float tx, float transactionX, float ty, float transactionY, float touchDistance, float scale) {

    float actualScale = scale / this.scale;
    // touchDistance is scaled once here, so the edge tests and the fill test both use the zoomed
    // distance.
    touchDistance = touchDistance * actualScale;
    float dx = translateX * actualScale - transactionX;
    float dy = translateY * actualScale - transactionY;
    float surfaceWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
    float surfaceHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
    float left = (denormalizeX(startX) * surfaceWidth) / 10000f;
    float top = (denormalizeY(startY)* surfaceHeight) / 10000f;

    float right = (surfaceWidth * (denormalizeX(endX))) / 10000f;
    float bottom = ((denormalizeY(endY)) * surfaceHeight) / 10000f;
    boolean result = false;
    // A STROKE rectangle is hit only near one of its four edges, each tested with hitSegment; any
    // other style counts the whole inside.
    if (paintStyle == Paint.Style.STROKE) {
      result = hitSegment(left * actualScale - dx, top * actualScale - dy, right * actualScale - dx, top * actualScale - dy, tx, ty, touchDistance)
          || hitSegment(right * actualScale - dx, top * actualScale - dy, right * actualScale - dx, bottom * actualScale - dy, tx, ty, touchDistance)
          || hitSegment(right * actualScale - dx, bottom * actualScale - dy, left * actualScale - dx, bottom * actualScale - dy, tx, ty, touchDistance)
          || hitSegment(left * actualScale - dx, bottom * actualScale - dy, left * actualScale - dx, top * actualScale - dy, tx, ty, touchDistance);
    }
    else {
      // rightEdgeX and leftEdgeX hold the lower and upper x limits, each pushed out by
      // touchDistance; with left 100, right 300, touchDistance 10 and no scale or offset, tx must
      // lie strictly between 90 and 310.
      float rightEdgeX = left < right ? left * actualScale - dx - touchDistance : right * actualScale - dx - touchDistance;
      float leftEdgeX = right > left ? right * actualScale - dx + touchDistance : left * actualScale - dx + touchDistance;
      float topEdgeY = top > bottom ? bottom * actualScale - dy - touchDistance : top * actualScale - dy - touchDistance;
      float bottomEdgeY = bottom > top ? bottom * actualScale - dy + touchDistance : top * actualScale - dy + touchDistance;
      if (tx > rightEdgeX && tx < leftEdgeX && ty > topEdgeY && ty < bottomEdgeY) {
        result = true;
      }
    }

    return result;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }
}
