/*
 * Straight segment from the stored start point to the stored end point. Both draw and hitTest turn
 * the stored 0..10000 coordinates into pixels and then apply the zoom ratio and view offsets. draw
 * then draws the segment plus optional bounds, and hitTest checks it against a touch circle
 * through the parent's intersectsCircle.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.tencent.boardsdk.board.WhiteboardManager;

public class LineShape extends Shape {

    public LineShape(@NonNull long sequence, @NonNull float startX, float translateX,
                     @NonNull float startY, float translateY, @NonNull int color, @NonNull int strokeWidth,
                     @NonNull float scale, @NonNull String owner) {
        super(sequence, startX, translateX, startY, translateY, color, strokeWidth, scale, owner);
    }

    /**
     * Only this constructor sets STROKE explicitly, and through the parent it also fixes translate
     * at 0 and scale at 1.
     */
    public LineShape(@NonNull long shapeSequence, float startX, float startY, int color, int strokeWidth, @NonNull String owner) {
        super(shapeSequence, startX, startY, color, strokeWidth, owner);
        paint.setStyle(Paint.Style.STROKE);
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
        // Screen position is the pixel value times dRatio minus transX; for example, pixel 250 at
        // dRatio 2 with transX -100 lands at 600.
        startX = startX * dRatio - transX;
        startY = startY * dRatio - transY;
        endX = endX * dRatio - transX;
        endY = endY * dRatio - transY;
        canvas.drawLine(startX, startY, endX, endY, paint);

        drawBounds(canvas, dRatio, transX, transY);
    }

    @Override
    public boolean hitTest(float x, float tX, float y, float tY, float hitRadius, float scale) {
        float dRatio = scale / this.scale;
        // tX and tY are reused to hold the combined translation, replacing the caller's offsets.
        tY = translateY * dRatio - tY;
        tX = translateX * dRatio - tX;
        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        float startX = denormalizeX(this.startX) * mWidth / 10000f;
        float startY = denormalizeY(this.startY) * mHeight / 10000f;
        float endX = denormalizeX(this.endX) * mWidth / 10000f;
        float endY = denormalizeY(this.endY) * mHeight / 10000f;

        // The touch radius is scaled by dRatio, so a fixed tolerance grows with zoom, while the
        // touch point x, y is used as given in screen space.
        return intersectsCircle(startX * dRatio - tX, startY * dRatio - tY, endX * dRatio - tX, endY * dRatio - tY,
                x, y, hitRadius * dRatio);
    }
}
