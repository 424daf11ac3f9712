/*
 * Subclass of FreehandShape that adds no state or behavior: the constructor forwards every
 * argument unchanged, and draw just calls the parent's draw with the same offsets and scale.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * 具描边的矩形
 */
public class StrokedRectShape extends FreehandShape {
    public StrokedRectShape(@NonNull long sequence, float startX, float translateX,
                            float startY, float translateY, int color, int strokeWidth,
                            @NonNull float scale, @NonNull String owner) {

        super(sequence, startX, translateX, startY, translateY, color, strokeWidth, scale, owner);
    }

    @Override
    public void draw(Canvas canvas, float offsetX, float offsetY, float scale) {
        super.draw(canvas, offsetX, offsetY, scale);
    }
}
