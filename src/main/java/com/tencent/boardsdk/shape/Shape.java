/*
 * Abstract base for whiteboard shapes that stores a start and an end point in a surface-relative
 * 0..10000 range, plus its own translate and scale, a Paint and a padded bounding box.
 * Constructors and onMove normalize incoming pixel coordinates against the surface size from
 * WhiteboardManager's config, translate shifts both points, and subclasses convert back to pixels
 * in draw and hitTest. At draw and test time the view scale divided by the shape's scale gives
 * dRatio. A position then becomes its value times dRatio, minus translate times dRatio, plus the
 * view offset. Bounds live in pixel space and must be refreshed after every point change, which
 * onMove and translate both do.
 */
package com.tencent.boardsdk.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.log.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Shape implements Cloneable {
    /**
     * Margin in pixels around bounds. bounds already include it after onMove or translate, and
     * getBoundingRect and drawBounds add it again.
     */
    public static final float BOUNDS_PADDING = 12f;
    protected final String tag = getClass().getSimpleName();
    /**
     * Null until setStyleType or setPaintStyle runs. Until then getStyleType reports 0, and
     * EllipseShape skips its stroke-only ring test.
     */
    Paint.Style paintStyle;
    protected Paint paint;
    protected DashPathEffect dashEffect;
    protected DashPathEffect boundsDashEffect;
    protected Paint highlightPaint;
    protected long sequence;
    /**
     * Start and end coordinates are stored normalized to the surface, 0..10000 across its width or
     * height, not in pixels.
     */
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;
    protected float translateX = 0f;
    protected float translateY = 0f;
    protected float scale = 1f;
    protected int color = Color.BLACK;
    protected int strokeWidth;
    /**
     * Sequence of the latest onMove; a lower value is only logged, never rejected.
     */
    protected long moveSeq;
    private long timestamp;
    /**
     * Pixel-space box around the two points, padded by BOUNDS_PADDING once onMove or translate has
     * run. boundsCopy is scratch space reused by drawBounds, so drawing allocates no rectangle per
     * frame.
     */
    protected RectF bounds;
    protected RectF boundsCopy;
    private boolean drawable = true;
    private String owner;
    private boolean selected = false;
    private boolean hovered = false;
    private boolean hit = false;
    private boolean showBounds = false;
    private boolean dashed = false;
    private boolean finished = false;
    private boolean dirty = false;
    /**
     * Shared by reference through getEnabled, so callers can read or flip it atomically.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Sets only the sequence and the raw start values; paint, bounds and the end point keep their
     * defaults.
     */
    public Shape(long sequence, float startX, float startY) {
        this.sequence = sequence;
        this.startX = startX;
        this.startY = startY;
    }

    public Shape(@NonNull long sequence, @NonNull float startX, float translateX,
                 @NonNull float startY, float translateY, @NonNull int color, @NonNull int strokeWidth,
                 @NonNull float scale, @NonNull String owner) {
        this.sequence = sequence;
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.owner = owner;

        // For example, on a surface 1000 wide with translate 0 and scale 1, x 250 is stored as 250
        // * 10000 / 1000 = 2500. The end point starts equal to the start point, so isPoint is true
        // until onMove runs.
        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        this.startX = normalizeX(startX) * 10000f / mWidth;
        this.startY = normalizeY(startY) * 10000f / mHeight;
        this.endX = normalizeX(startX) * 10000f / mWidth;
        this.endY = normalizeY(startY) * 10000f / mHeight;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStrokeWidth(this.strokeWidth);
        // The same 10-on, 4-off dash pattern serves dashed strokes and the highlight box.
        dashEffect = new DashPathEffect(new float[]{10, 4, 10, 4}, 0);
        boundsDashEffect = new DashPathEffect(new float[]{10, 4, 10, 4}, 0);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(3f);
        highlightPaint.setPathEffect(boundsDashEffect);

        // Initial bounds are the raw pixel start point with zero size and no padding, until onMove
        // or translate recomputes them.
        bounds = new RectF(startX, startY, startX, startY);
        boundsCopy = new RectF(startX, startY, startX, startY);

    }

    public Shape(@NonNull long sequence, @NonNull float startX, @NonNull float startY,
                 @NonNull int color, @NonNull int strokeWidth, @NonNull String owner) {
        this(sequence, startX, 0, startY, 0, color, strokeWidth, 1f, owner);
    }

    /**
     * Removes the shape's translate and scale; denormalizeX and denormalizeY apply the inverse, x
     * * scale + translateX.
     */
    protected float normalizeX(float x) {
        return ((x - translateX) / scale);
    }

    protected float normalizeY(float y) {
        return ((y - translateY) / scale);
    }

    public AtomicBoolean getEnabled() {
        return enabled;
    }

    public void translate(float dx, float dy, float scale) {
        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        // Dividing by dRatio removes the current view zoom, so a drag distance in screen pixels
        // becomes a distance at the shape's own scale.
        float dRatio = scale / this.scale;

        // For example, with width 1000, shape scale 1, view scale 1 and dx 50, both x values move
        // by 50 * 10000 / 1000 = 500 units.
        dx = dx / dRatio;
        dy = dy / dRatio;

        startX = startX + (dx / this.scale) * 10000f / mWidth;
        endX = endX + (dx / this.scale) * 10000f / mWidth;

        startY = startY + (dy / this.scale) * 10000f / mHeight;
        endY = endY + (dy / this.scale) * 10000f / mHeight;

        // Taking the min and max keeps bounds valid when the end point lies left of or above the
        // start.
        float left = startX <= endX ? startX : endX;
        float right = startX >= endX ? startX : endX;
        float top = startY <= endY ? startY : endY;
        float bottom = startY >= endY ? startY : endY;

        // This is the reverse of the normalization: convert from 0..10000 back first, then
        // denormalize to pixels.
        left = left * mWidth / 10000f;
        right = right * mWidth / 10000f;
        top = top * mHeight / 10000f;
        bottom = bottom * mHeight / 10000f;

        left = denormalizeX(left);
        right = denormalizeX(right);
        top = denormalizeY(top);
        bottom = denormalizeY(bottom);

        // Both points moved by the same delta, so the shape keeps its size and only its bounds
        // need recomputing.
        bounds.set(left - BOUNDS_PADDING, top - BOUNDS_PADDING, right + BOUNDS_PADDING, bottom + BOUNDS_PADDING);
    }

    protected float denormalizeX(float x) {
        return x * scale + translateX;
    }

    protected float denormalizeY(float y) {
        return y * scale + translateY;
    }

    public void onMove(float endX, float endY, long seq) {
        // An out-of-order seq is only logged. The update still applies, and moveSeq is overwritten
        // with the older value.
        if (seq < this.moveSeq) {
            Logger2.info(tag, "onActionMove: wrong seq");
        }
        int mWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int mHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        // Only the end point changes; the start stays fixed as the anchor of the drag.
        this.endX = (normalizeX(endX) * 10000f) / mWidth;
        this.endY = (normalizeY(endY) * 10000f) / mHeight;
        this.moveSeq = seq;

        float left = startX <= this.endX ? startX : this.endX;
        float right = startX >= this.endX ? startX : this.endX;
        float top = startY <= this.endY ? startY : this.endY;
        float bottom = startY >= this.endY ? startY : this.endY;

        // Uses the same pixel conversion as translate: from 0..10000 back to pixels, then
        // denormalize, then pad.
        left = left * mWidth / 10000f;
        right = right * mWidth / 10000f;
        top = top * mHeight / 10000f;
        bottom = bottom * mHeight / 10000f;

        left = denormalizeX(left);
        right = denormalizeX(right);
        top = denormalizeY(top);
        bottom = denormalizeY(bottom);

        bounds.set(left - BOUNDS_PADDING, top - BOUNDS_PADDING, right + BOUNDS_PADDING, bottom + BOUNDS_PADDING);
    }

    public void setStyleType(int styleType) {
        // 0 selects STROKE and every other value selects FILL; getStyleType maps FILL back to 1
        // and anything else to 0.
        if (styleType == 0) {
            paintStyle = Paint.Style.STROKE;
        } else {
            paintStyle = Paint.Style.FILL;
        }
        paint.setStyle(paintStyle);
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    /**
     * Subclasses render at view offset (offsetX, offsetY) and view scale, and scale / this.scale
     * gives the zoom relative to the shape's own scale.
     */
    public abstract void draw(Canvas canvas, float offsetX, float offsetY, float scale);

    public void setPaintStyle(Paint.Style style) {
        this.paintStyle = style;
        paint.setStyle(paintStyle);
    }

    public void setShapeStyle(Paint.Style style) {
        setPaintStyle(style);
    }

    public void setPaintColor(int color) {
        setColor(color);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * 线段 (x1,y1)-(x2,y2) 是否落在以 (tx,ty) 为圆心、distance 为半径的圆内或与之相交
     */
    protected boolean hitSegment(float x1, float y1, float x2, float y2, float tx, float ty, float distance) {
        return intersectsCircle(x1, y1, x2, y2, tx, ty, distance);
    }

    public void setOwner(String member) {
        this.owner = member;
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    /**
     * 判断当前shape是否在某个点上
     */
    public boolean containsPoint(float x, float y, float offsetX, float offsetY, float scale) {
        // Maps the pixel bounds to the screen with the same dRatio and translation as draw, then
        // runs an inclusive box test; the result is also kept in hit.
        float dRatio = scale / this.scale;
        float transX = translateX * dRatio - offsetX;
        float transY = translateY * dRatio - offsetY;

        hit = x >= (bounds.left * dRatio - transX) && x <= (bounds.right * dRatio - transX)
                && y >= (bounds.top * dRatio - transY) && y <= (bounds.bottom * dRatio - transY);
        return hit;
    }

    public boolean isWithin(RectF rectF, float offsetX, float offsetY, float scale) {
        float dRatio = scale / this.scale;
        float transX = translateX * dRatio - offsetX;
        float transY = translateY * dRatio - offsetY;

        // True only when all four mapped edges lie inside rectF, so a partly covered shape returns
        // false.
        hit = (bounds.left * dRatio - transX) >= rectF.left && (bounds.right * dRatio - transX) <= rectF.right
                && (bounds.top * dRatio - transY) >= rectF.top && (bounds.bottom * dRatio - transY) <= rectF.bottom;
        return hit;
    }

    /**
     * Base shapes never report a hit; EllipseShape and LineShape override this with geometric
     * tests.
     */
    public boolean hitTest(float x, float tX, float y, float tY, float hitRadius, float scale) {
        return false;
    }

    protected boolean intersectsCircle(float lX, float lY, float rX, float rY,
                                       float centerX, float centerY, float radius) {
        // Solves |L + t(R - L) - C|^2 = radius^2 for t. a is the squared segment length, b is
        // twice the dot product of the direction and L - C, and c is the squared distance from L
        // to C minus radius squared.
        double a = Math.pow(lX - rX, 2) + Math.pow(lY - rY, 2);
        double b = 2 * ((rX - lX) * (lX - centerX)
                + (rY - lY) * (lY - centerY));
        double c = Math.pow(centerX, 2) + Math.pow(centerY, 2)
                + Math.pow(lX, 2) + Math.pow(lY, 2)
                - 2 * (centerX * lX + centerY * lY) - Math.pow(radius, 2);
        double delta = b * b - 4 * a * c;
        // A zero-length segment is a single point, and it hits when that point lies inside or on
        // the circle, c <= 0.
        if (a == 0) {
            return c <= 0;
        }
        // t为交点和p1、p2两点形成直线的比例
        // delta：小于0，两者没有交点；===0，有一个交点；>0，有两个交点
        double t1 = (-b + Math.sqrt(delta)) / (2 * a);
        double t2 = (-b - Math.sqrt(delta)) / (2 * a);
        // A hit needs a root in [0,1], or roots that straddle the segment, which covers a segment
        // lying wholly inside the circle. For example, L (0,0), R (10,0), center (5,3) and radius
        // 4 give a 100, b -100, c 18 and delta 2800. That puts t near 0.24 and 0.76, a hit.
        if (delta < 0) {
            Logger2.info(tag, "doCompactChecking: no compact: delta > 0");
        } else if ((t1 < 0 && t2 < 0) || (t1 > 1 && t2 > 1)) {
            Logger2.info(tag, "doCompactChecking: no compact: (u1 < 0 && u2 < 0) || (u1 > 1 && u2 > 1)");
        } else {
            Log.e(tag, "doCompactChecking: found compact.");
            return true;
        }
        return false;
    }


    /**
     * 获取当前Shape的起点
     */
    public float getStartX() {
        return startX;
    }

    /**
     * Returns a new screen-space rectangle. After onMove or translate, bounds already carry one
     * padding, so the result reaches two paddings beyond the points.
     */
    public RectF getBoundingRect(float offsetX, float offsetY, float scale) {
        float dRatio = scale / this.scale;
        float transX = translateX * dRatio - offsetX;
        float transY = translateY * dRatio - offsetY;

        float left = bounds.left * dRatio - transX;
        float top = bounds.top * dRatio - transY;
        float right = bounds.right * dRatio - transX;
        float bottom = bounds.bottom * dRatio - transY;

        return new RectF(left - BOUNDS_PADDING, top - BOUNDS_PADDING, right + BOUNDS_PADDING, bottom + BOUNDS_PADDING);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Draws nothing unless setShowBounds(true) was called. Callers pass the dRatio and translation
     * they computed for draw, so the box lines up with the shape.
     */
    public void drawBounds(Canvas canvas, float dRatio, float transX, float transY) {
        if (showBounds) {
            float left = bounds.left * dRatio - transX;
            float top = bounds.top * dRatio - transY;
            float right = bounds.right * dRatio - transX;
            float bottom = bounds.bottom * dRatio - transY;

            boundsCopy.set(left - BOUNDS_PADDING, top - BOUNDS_PADDING, right + BOUNDS_PADDING,
                    bottom + BOUNDS_PADDING);

            canvas.drawRect(boundsCopy, highlightPaint);
        }

    }


    public void setShowBounds(boolean showBounds) {
        this.showBounds = showBounds;
    }

    public float getStartY() {
        return startY;
    }

    /**
     * EllipseShape, LineShape and CircleShape overwrite the paint width with strokeWidth * dRatio
     * on every draw.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(this.strokeWidth);
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
        // Toggles the dash pattern on the drawing paint only; highlightPaint stays dashed
        // regardless.
        if (dashed) {
            paint.setPathEffect(dashEffect);
        } else {
            paint.setPathEffect(null);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneShape();
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public float getLocalStartX() {
        return startX - translateX;
    }

    public float getLocalStartY() {
        return startY - translateY;
    }

    public float getLocalEndX() {
        return endX - translateX;
    }

    public float getLocalEndY() {
        return endY - translateY;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public Paint.Style getPaintStyle() {
        return paintStyle;
    }

    public int getStyleType() {
        return paintStyle == Paint.Style.FILL ? 1 : 0;
    }

    public boolean isPoint() {
        // True while start and end coincide, which holds right after construction.
        return endY - startY == 0 && endX - startX == 0;
    }

    public boolean isDashed() {
        return dashed;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public int getColor() {
        return color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public long getSequence() {
        return sequence;
    }

    public long getMoveSeq() {
        return moveSeq;
    }

    public String getOwner() {
        return owner;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHovered() {
        return hovered;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is sequence plus owner, the same pair hashCode mixes, so shapes from different
        // owners may share a sequence.
        return this == o
                || (o != null
                && (sequence == ((Shape) o).sequence
                && owner.equals(((Shape) o).owner)));

    }

    @Override
    public int hashCode() {
        return ((int) (sequence ^ (sequence >>> 32))) * 31 + owner.hashCode();
    }

    @Override
    public String toString() {
        return "BaseShape{" +
                "shapeSequence=" + sequence +
                ", drawable=" + drawable +
                ", owner='" + owner + '\'' +
                '}';
    }


    public Shape cloneShape() throws CloneNotSupportedException {
        return (Shape) super.clone();
    }
}
