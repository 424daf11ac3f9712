/*
 * Filled circle whose center is the shape's stored end point, which equals the start point until
 * onMove updates it. The radius is kept in pixels and is only multiplied by the zoom ratio when
 * drawn. Unlike the point coordinates, it is not normalized against the surface size.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.tencent.boardsdk.board.WhiteboardManager;

/**
 * 具填充属性的圆形
 */
public class CircleShape extends Shape {
    protected float radius;

    public CircleShape(@NonNull long shapeSequence, @NonNull float startX, @NonNull float startY,
                       @NonNull int color, @NonNull int strokeWidth, float radius, @NonNull String owner) {
        // The six-argument parent constructor fixes translate at 0 and scale at 1, so dRatio in
        // draw equals the view scale.
        super(shapeSequence, startX, startY, color, strokeWidth, owner);
        paint.setStyle(Paint.Style.FILL);
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, float offsetX, float offsetY, float scale) {
        float dRatio = scale / this.scale;
        float transX = translateX * dRatio - offsetX;
        float transY = translateY * dRatio - offsetY;
        // For example, radius 20 at view scale 2 is drawn with radius 40.
        float radius = this.radius * dRatio;
        paint.setStrokeWidth(strokeWidth * dRatio);

        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float endX = denormalizeX(this.endX) * mWidth / 10000f;
        float endY = denormalizeY(this.endY) * mHeight / 10000f;
        endX = endX * dRatio - transX;
        endY = endY * dRatio - transY;
        canvas.drawCircle(endX, endY, radius, paint);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
