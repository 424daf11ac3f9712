/*
 * Oval inscribed in the box spanned by the start and end points, drawn and hit-tested in screen
 * space. Both draw and hitTest convert the stored 0..10000 coordinates to pixels. They then order
 * the edges so left and top hold the smaller values whatever direction the user dragged, and apply
 * the zoom ratio and view offsets. The two methods must stay in step whenever either changes.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.tencent.boardsdk.board.WhiteboardManager;

public class EllipseShape extends Shape {
    public EllipseShape(@NonNull long sequence, @NonNull float startX, float translateX, @NonNull float startY,
                        float translateY, @NonNull int color, @NonNull int strokeWidth, @NonNull float scale, @NonNull String owner) {
        super(sequence, startX, translateX, startY, translateY, color, strokeWidth, scale, owner);
    }

    @Override
    public void draw(Canvas canvas, float offsetX, float offsetY, float scale) {
        float dRatio = scale / this.scale;
        float transX = translateX * dRatio - offsetX;
        float transY = translateY * dRatio - offsetY;
        paint.setStrokeWidth(strokeWidth * dRatio);

        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        float startX = denormalizeX(this.startX) * mWidth / 10000f;
        float startY = denormalizeY(this.startY) * mHeight / 10000f;
        float endX = denormalizeX(this.endX) * mWidth / 10000f;
        float endY = denormalizeY(this.endY) * mHeight / 10000f;

        // Ordering the edges keeps the RectF non-inverted; a drag from x 300 back to x 100 still
        // gives left 100 and right 300 before zoom.
        float left = startX <= endX ? startX * dRatio - transX : endX * dRatio - transX;
        float right = startX <= endX ? endX * dRatio - transX : startX * dRatio - transX;
        float top = startY <= endY ? startY * dRatio - transY : endY * dRatio - transY;
        float bottom = startY <= endY ? endY * dRatio - transY : startY * dRatio - transY;

        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawOval(rectF, paint);

        // Draws the dashed highlight rectangle only when showBounds is set.
        drawBounds(canvas, dRatio, transX, transY);
    }

    @Override
    public boolean hitTest(float x, float tX, float y, float tY, float hitRadius, float scale) {
        // The hit radius grows with zoom, so the touch tolerance scales with the drawn shape.
        float dRatio = scale / this.scale;
        hitRadius *= dRatio;
        float transY = translateY * dRatio - tY;
        float transX = translateX * dRatio - tX;
        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        float startX = denormalizeX(this.startX) * mWidth / 10000f;
        float startY = denormalizeY(this.startY) * mHeight / 10000f;
        float endX = denormalizeX(this.endX) * mWidth / 10000f;
        float endY = denormalizeY(this.endY) * mHeight / 10000f;

        float left = startX <= endX ? startX * dRatio - transX : endX * dRatio - transX;
        float right = startX <= endX ? endX * dRatio - transX : startX * dRatio - transX;
        float top = startY <= endY ? startY * dRatio - transY : endY * dRatio - transY;
        float bottom = startY <= endY ? endY * dRatio - transY : startY * dRatio - transY;

        float a = (right - left) / 2;
        float b = (bottom - top) / 2;
        float cx = (right + left) / 2;
        float cy = (bottom + top) / 2;

        // Point-in-ellipse test with both semi-axes widened by hitRadius. With a 50, b 30 and
        // hitRadius 5, a point 52 pixels right of center gives 52^2/55^2, about 0.89, which is a
        // hit.
        boolean hit = Math.pow(x - cx, 2) / Math.pow(a + hitRadius, 2) +
                Math.pow(y - cy, 2) / Math.pow(b + hitRadius, 2) <= 1;

        // For strokes the point must also lie outside the ellipse shrunk by hitRadius, so only the
        // ring around the outline counts; the same point gives 52^2/45^2, about 1.34, which is at
        // least 1. If paintStyle was never set it is null, and only the outer test applies.
        if (paintStyle == Paint.Style.STROKE) {
            hit = hit && (Math.pow(x - cx, 2) / Math.pow(a - hitRadius, 2) +
                    Math.pow(y - cy, 2) / Math.pow(b - hitRadius, 2) >= 1);
        }
        return hit;
    }
}
