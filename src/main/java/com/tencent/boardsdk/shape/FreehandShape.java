/*
 * Records a freehand stroke as StrokePoint objects in surface-relative units and keeps an Android
 * Path that draws them. onMove appends points as input arrives and either extends the path
 * directly or, for a point that arrives out of sequence order, sorts all points and rebuilds the
 * path. translate shifts every stored point and sets the enabled flag, which makes the next draw
 * rebuild the path in view coordinates and then clear the flag. hitTest walks consecutive point
 * pairs, and bounds grow with a 12-pixel margin as points arrive or move.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.log.Logger2;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FreehandShape extends Shape {

  //对points操作的锁
  private static final byte[] lock = new byte[1];
  //路径集合
  List<StrokePoint> points = new LinkedList<>();
  //待画到画布上去的点的集合
  List<StrokePoint> pendingPoints = new LinkedList<>();
  private PointComparator comparator;
  /**
   * Built point by point in onMove, or rebuilt from all points by draw while the enabled flag is
   * set.
   */
  private Path         path;

  public FreehandShape(@NonNull long sequence, float startX, float endX, float startY, float endY, int color,
                       int strokeWidth,
                       @NonNull
                           float scale, @NonNull String uid) {
    super(sequence, startX, endX, startY, endY, color, strokeWidth, scale, uid);
    Log.e(tag, String.format(Locale.getDefault(), "start current position:::::(%f, %f)", startX, startY));
    path = new Path();
    paint.setDither(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    comparator = new PointComparator();
    // The path is started here only when the start is not at or below zero on both axes; otherwise
    // it stays empty until a rebuild.
    if (this.startX <= 0f && this.startY <= 0f) {
      Log.e(tag, "Path: invalid position");
    } else {
      path.reset();
      path.moveTo(startX, startY);
    }
  }

  public List<StrokePoint> getPoints() {
    return points;
  }

  @Override
  public void translate(float dx, float dy, float scale) {
    super.translate(dx, dy, scale);
    // The shift arrives at the view scale and is divided back to the shape's scale: this.scale 1,
    // scale 2 and dx 20 give a shift of 10.
    float actualScale = scale / this.scale;
    dx = dx / actualScale;
    dy = dy / actualScale;

    int surfaceWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
    int surfaceHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
    for (int i = 0; i < points.size(); ++i) {
      StrokePoint sp = points.get(i);
      // Each point goes from stored units to pixels, is shifted, and is written back in stored
      // units into the same StrokePoint through onMove.
      float px = (denormalizeX(sp.startX) * surfaceWidth) / 10000f;
      float py = (denormalizeY(sp.startY) * surfaceHeight) / 10000f;
      px += dx;
      py += dy;
      Logger2.info(tag, "onShapeMove: x = "+px+"  y = "+py);
      // The first point resets bounds to itself so the old bounds are dropped; later points widen
      // them with a 12-pixel margin.
      if (i == 0) bounds.set(px, py, px, py);
      sp.onMove((normalizeX(px) * 10000f) / surfaceWidth, (normalizeY(py) * 10000f / surfaceHeight), sp.getSequence());
      //更新bounds，并向外扩充12个像素
      float left = px < bounds.left ? px - 12f : bounds.left;
      float right = px > bounds.right ? px + 12f : bounds.right;
      float top = py < bounds.top ? py - 12f : bounds.top;
      float bottom = py > bounds.bottom ? py + 12f : bounds.bottom;
      bounds.set(left, top, right, bottom);
    }
    setEnabled(true);
  }


  @Override
  public void onMove(float endX, float endY, long sequence) {
    int surfaceWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
    int surfaceHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
    // Stored units are 1/10000 of the surface size: if normalizeX returns 540 on a 1080-wide
    // surface, normX is 5000.
    float normX = (normalizeX(endX) * 10000f) / surfaceWidth;
    float normY = (normalizeY(endY) * 10000f) / surfaceHeight;
    StrokePoint p = new StrokePoint(sequence, normX, normY);

    //保证points队列里不会重复添加组成最终path的点
    if (!points.contains(p)) points.add(p);
    //若这个shape move 点的时间戳不大于上一个shape move 点的时间戳，则需要整体path重新绘制，保持时序
    if (moveSeq != 0l && sequence <= moveSeq) {
      // The lock is static, so this rebuild also excludes draw on other FreehandShape instances.
      // Example: with moveSeq 5, a point with sequence 3 lands here and, after sorting, is placed
      // before 5 in the rebuilt path.
      synchronized (lock) {
        Collections.sort(points, comparator);
        pendingPoints.addAll(points);
        for (int i = 0; i < pendingPoints.size(); ++i) {
          StrokePoint sp = pendingPoints.get(i);
          float px = (denormalizeX(sp.startX) * surfaceWidth) / 10000f;
          float py = (denormalizeY(sp.startY) * surfaceHeight) / 10000f;

          if (i == 0) {
            path.reset();
            path.moveTo(px, py);
          }
          path.lineTo(px, py);
        }

        pendingPoints.clear();
        moveSeq = points.get(points.size() - 1).getSequence();
      }
    } else {
      // In-order points extend the path with the raw input coordinates; while moveSeq is 0 this
      // branch is always taken.
      path.lineTo(endX, endY);
      moveSeq = points.get(points.size() - 1).getSequence();
    }


    // An edge moves only when the point passes it, and then it moves to the point plus 12 pixels.
    float left = endX < bounds.left ? endX - 12f : bounds.left;
    float top = endY < bounds.top ? endY - 12f : bounds.top;
    float right = endX > bounds.right ? endX + 12f : bounds.right;
    float bottom = endY > bounds.bottom ? endY + 12f : bounds.bottom;
    bounds.set(left, top, right, bottom);
  }

  @Override
  public void draw(Canvas canvas, float transactionX, float transactionY, float scale) {
    float actualScale = scale / this.scale;

    float tx = translateX * actualScale - transactionX;
    float ty = translateY * actualScale - transactionY;

    synchronized (lock) {
      // While the flag is set, the path is rebuilt in view space from all points; clearing it lets
      // later frames draw the cached path without converting the points again.
      if (getEnabled().get()) {
        pendingPoints.addAll(points);
        int surfaceWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int surfaceHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        for (int i = 0; i < pendingPoints.size(); ++i) {
          StrokePoint sp = pendingPoints.get(i);
          float px = (denormalizeX(sp.startX) * surfaceWidth) / 10000f;
          float py = (denormalizeY(sp.startY) * surfaceHeight) / 10000f;

          px = px * actualScale - tx;
          py = py * actualScale - ty;

          if (i == 0) {
            path.reset();
            path.moveTo(px, py);
            Log.e(tag, "onDrawWithOffset: initPath = false;\n");
          }
          path.lineTo(px, py);
        }
        paint.setStrokeWidth(strokeWidth * actualScale);
        pendingPoints.clear();
        setEnabled(false);
      }
      canvas.drawPath(path, paint);
      drawBounds(canvas, actualScale, tx, ty);
    }
  }

  @Override
  public boolean hitTest(float tx, float transactionX, float ty, float transactionY, float touchDistance, float scale) {
    boolean isHit = false;
    float actualScale = scale / this.scale;
    // Endpoints and touchDistance are mapped into view space the same way draw maps them, so hits
    // match what is drawn.
    float dx = translateX * actualScale - transactionX;
    float dy = translateY * actualScale - transactionY;
    float surfaceWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
    float surfaceHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
    // With fewer than two points no segment exists and the result is false; the first segment
    // within reach ends the loop.
    for (int i = 0; i < points.size() - 1; ++i) {
      StrokePoint sp1 = points.get(i);
      StrokePoint sp2 = points.get(i + 1);
      float x1 = (denormalizeX(sp1.startX) * surfaceWidth) / 10000f;
      float y1 = (denormalizeY(sp1.startY) * surfaceHeight) / 10000f;

      float x2 = (denormalizeX(sp2.startX) * surfaceWidth) / 10000f;
      float y2 = (denormalizeY(sp2.startY) * surfaceHeight) / 10000f;
      if (sp1.equals(sp2)) {
        return Math.pow(x1 * actualScale - dx - tx, 2) + Math.pow(y1 * actualScale - dy - ty, 2) < Math.pow
            (touchDistance * actualScale, 2);
      }

      boolean result = hitSegment(x1 * actualScale - dx, y1 * actualScale - dy, x2 * actualScale - dx, y2 * actualScale
          - dy, tx, ty, touchDistance * actualScale);
      if (result) {
        isHit = true;
        break;
      }
    }
    return isHit;
  }

  @Override
  public void setColor(int color) {
    super.setColor(color);

  }

  /**
   * Raw Comparator that casts both arguments to StrokePoint and orders them by ascending sequence.
   */
  class PointComparator implements Comparator {

    public int comparePoints(StrokePoint o1, StrokePoint o2) {
      return o1.compareTo(o2);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
      return comparePoints((StrokePoint) lhs, (StrokePoint) rhs);
    }
  }
}
