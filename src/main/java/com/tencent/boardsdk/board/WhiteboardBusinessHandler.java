/*
 * Turns local touch input into whiteboard shapes and outbound actions, and replays action lists
 * received from other users into the same drawing. The drawing lives in three places:
 * committedOperations holds finished work, remoteOperations holds remote freehand strokes still in
 * progress, and currentOperation holds the local gesture in progress. undoStack keeps revoked
 * operations for redo. A Timer task repaints about 15 times a second, from copies of these lists,
 * onto the locked surface canvas under LOCK. Coordinates go out as fractions of surface width and
 * height on a 10000 base and are scaled back on receipt. initWithConfig creates the sender, and
 * the touch and undo paths enqueue actions on it.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;

import com.tencent.boardsdk.R;
import com.tencent.boardsdk.actions.ActionType;
import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.CircleAction;
import com.tencent.boardsdk.actions.ClearAction;
import com.tencent.boardsdk.actions.ClearDrawAction;
import com.tencent.boardsdk.actions.DisplayAction;
import com.tencent.boardsdk.actions.DragAction;
import com.tencent.boardsdk.actions.EndPointAction;
import com.tencent.boardsdk.actions.LaserAction;
import com.tencent.boardsdk.actions.LineAction;
import com.tencent.boardsdk.actions.MovePointAction;
import com.tencent.boardsdk.actions.PointAction;
import com.tencent.boardsdk.actions.RectangleAction;
import com.tencent.boardsdk.actions.ShapeMoveAction;
import com.tencent.boardsdk.actions.StartPointAction;
import com.tencent.boardsdk.actions.StrokeAction;
import com.tencent.boardsdk.config.FillMode;
import com.tencent.boardsdk.config.PaintType;
import com.tencent.boardsdk.config.WhiteboardConfig;
import com.tencent.boardsdk.log.Logger2;
import com.tencent.boardsdk.operation.BaseOperation;
import com.tencent.boardsdk.operation.DrawOperation;
import com.tencent.boardsdk.operation.EraseOperation;
import com.tencent.boardsdk.operation.MoveOperation;
import com.tencent.boardsdk.report.event.ReportBuilder;
import com.tencent.boardsdk.report.event.ReportHandler;
import com.tencent.boardsdk.shape.CircleShape;
import com.tencent.boardsdk.shape.EllipseShape;
import com.tencent.boardsdk.shape.FreehandShape;
import com.tencent.boardsdk.shape.LineShape;
import com.tencent.boardsdk.shape.RectShape;
import com.tencent.boardsdk.shape.Shape;
import com.tencent.boardsdk.shape.ShapeBriefInfo;
import com.tencent.boardsdk.shape.StrokePoint;
import com.tencent.boardsdk.shape.StrokedRectShape;
import com.tencent.boardsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白板业务的总处理单元。
 */
public final class WhiteboardBusinessHandler implements WhiteboardActionsListener {

    private static final String TAG = "WhiteboardBusinessHanlder";
    /**
     * Pinch zoom keeps scale inside [MIN_SCALE, MAX_SCALE]. Each onScale callback multiplies scale
     * by the detector factor times SCALE_SENSITIVITY, so a factor of exactly 1.0 still lowers
     * scale, for example 2.0 becomes 1.9, until MIN_SCALE stops it.
     */
    private static final float MAX_SCALE = 4;
    private static final float MIN_SCALE = 1;
    private static final float SCALE_SENSITIVITY = 0.95f;
    //每秒重绘 15 次，每次重绘间隔 66 ms
    private static final int TIMER_PERIOD_MS = (1000 / 15);
    /**
     * Monitor for bitmap recycling, frame drawing and surface state. The timer thread's drawBoard
     * and the lifecycle methods synchronize on it. It is static, so every handler instance shares
     * this one lock.
     */
    private static final byte[] LOCK = new byte[1];
    /**
     * Replaced by config.getIdentifier() in initWithConfig. It tags the shapes and operations this
     * device creates, and revokeLast undoes only committed operations whose operator equals it,
     * ignoring case.
     */
    private String identifier = "test";
    private String boardId = "";
    /**
     * 经过缩放处理后的背景图的宽和高
     */
    private int backgroundWidth = 0;
    private int backgroundHeight = 0;
    /**
     * Set by resizeBackground to centre the scaled background and applied through matrix in
     * updateBackgroundLayout. Shape drawing and hit tests use getOffsetX()/getOffsetY() instead.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Pan translation in surface pixels. Pan gestures add finger deltas to it, and a remote
     * DragAction sets it from 10000-based values. clampTranslate holds it between width -
     * backgroundWidth * scale and 0, and sendViewTransform broadcasts its negation.
     */
    private float translateX = 0;
    private float translateY = 0;
    /**
     * Passed to every shape draw, hit test and translate call and to the background matrix.
     * Changed by pinch, by remote DragAction, and reset to 1 when the background is cleared.
     */
    private float scale = 1;
    /**
     * Surface size divided by image size, per axis, computed in updateBackgroundLayout.
     * resizeBackground may copy one into the other, depending on the fill mode, before scaling the
     * background.
     */
    float scaleX;
    float scaleY;

    /**
     * Original background image. It is read by the draw path and replaced or recycled from other
     * threads, so it is volatile, and recycling happens under LOCK.
     */
    private volatile Bitmap backgroundBitmap = null;
    private Bitmap scaledBitmap = null;
    /**
     * Delete icon drawn on the selection outline. Its pixel size also defines the tappable area in
     * hitsDeleteIcon.
     */
    private volatile Bitmap deleteBitmap = null;
    /**
     * Previous touch point. isSignificantMove overwrites it on each move, so onActionMove copies
     * it first to compute the drag delta.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Sequence of the local stroke started in onTouchDown. Every MovePointAction and
     * EndPointAction of that stroke carries it as the shape sequence, so receivers can attach the
     * points to the right stroke.
     */
    private long currentSequence;
    /**
     * Finished operations of every user: draw, erase and move. Code that inserts into it usually
     * re-sorts with shapeComparator, so the drawing and undo order follows
     * BaseOperation.compareTo.
     */
    List<BaseOperation> committedOperations = Collections.synchronizedList(new LinkedList<BaseOperation>());
    ShapeComparator shapeComparator = new ShapeComparator();
    /**
     * Local gesture in progress: a DrawOperation while drawing, or a MoveOperation while a
     * selection is shown or dragged. It is null between gestures.
     */
    BaseOperation currentOperation = null;
    /**
     * Remote freehand strokes that have not received their end action yet, including placeholders
     * created when a move or end arrived before its start.
     */
    List<BaseOperation> remoteOperations = Collections.synchronizedList(new LinkedList<BaseOperation>());
    /**
     * Per remote user paint colour and size, learned from start actions. Placeholders for strokes
     * whose start is missing take their style from here, or blue with size 6 when the user is
     * unknown.
     */
    HashMap<String, WhiteboardConfig> configMap = new HashMap<String, WhiteboardConfig>();
    /**
     * Operations removed by revokeLast, popped by redoLast. commitCurrentOperation empties it, so
     * any new local drawing discards the redo history.
     */
    Stack<BaseOperation> undoStack = new Stack<BaseOperation>();
    /**
     * Last pointer position of a one-finger pan. Each ACTION_MOVE adds the delta from it and then
     * replaces it, so pans are incremental.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    /**
     * True only after a one-finger ACTION_DOWN. Pinch begin and end clear it, so a finger left on
     * screen after a pinch does not pan until a new down.
     */
    boolean touchActive = false;
    /**
     * Scale at the previous adjustTranslateForScale call. The ratio scale / lastScale gives the
     * zoom step used to keep the surface centre fixed.
     */
    float lastScale = 1;
    ScaleGestureDetector scaleDetector;
    /**
     * 背景图缩放和移动用的 matrix
     */
    Matrix matrix = new Matrix();
    /**
     * Receives requests to refetch a remote stroke and to download the background again.
     */
    WhiteboardDataListener listener;
    Context context;
    WhiteboardSender actionSender;
    /**
     * Repaint task and its timer. Both are replaced on every startTimer and cancelled in
     * stopTimer.
     */
    private DrawTask drawTask = null;
    private Timer timer = null;
    private boolean released = false;

    /**
     * Shapes picked by the selector tools. While it is non-empty, a touch down goes to selection
     * handling (delete, keep or clear) instead of starting a new drawing.
     */
    List<Shape> selectedShapes = new ArrayList<>();
    /**
     * Union of the selected shapes' bounds; all four values zero means empty. The selection
     * outline covers it, and the delete icon sits on its top-right corner.
     */
    RectF dirtyRect = new RectF(0, 0, 0, 0);
    RectF selectionRect = new RectF(0, 0, 0, 0);
    /**
     * Local tool settings: paint type, colour, size, style, fill and background colour.
     * initWithConfig replaces this placeholder.
     */
    WhiteboardConfig config = new WhiteboardConfig("");
    /**
     * Color.TRANSPARENT is 0, so while this stays 0 the drawing code paints
     * config.getBackgroundColor() instead.
     */
    int backgroundColor = Color.TRANSPARENT;
    /**
     * 激光笔 shape
     */
    private Shape laserShape;
    /**
     * Set true at the end of attachSurface or onSurfaceChanged, and false in onSurfaceDestroyed.
     * drawBoard paints nothing while it is false.
     */
    private boolean surfaceReady = false;
    private SurfaceHolder surfaceHolder;

    /**
     * 构造函数
     *
     * @param boardId   board id
     * @param holder    支持白板的 surface
     * @param context   上下文
     * @param listeners 数据回调
     */
    public WhiteboardBusinessHandler(String boardId, SurfaceHolder holder, Context context, WhiteboardDataListener listeners) {
        // Keeps the application context, not the given one, for the scale detector and the sender.
        // Decodes the delete icon once here, so the selection code can read its size without
        // checking for null.
        this.boardId = boardId;
        this.surfaceHolder = holder;
        this.context = context.getApplicationContext();
        deleteBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.delete);
        this.listener = listeners;
    }

    /**
     * Recycles under LOCK so the timer thread cannot be drawing this bitmap at the same moment.
     * The field is nulled, so later isRecycled checks are skipped safely.
     */
    private void recycleScaledBitmap() {
        synchronized (LOCK) {
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
                scaledBitmap = null;
            }
        }
    }


    /**
     * Runs on the Timer thread every TIMER_PERIOD_MS. Integer division gives 1000 / 15 = 66 ms.
     */
    private void onTimerTick() {
        drawBoard();
    }

    /**
     * Repaints the whole frame from scratch: background colour, scaled background, every visible
     * operation, then the laser dot. It holds LOCK for the whole frame so bitmaps cannot be
     * recycled mid-draw.
     */
    private void drawBoard() {
        synchronized (LOCK) {
            //surface 空的，啥也干不了
            if (!surfaceReady || surfaceHolder == null) {
                return;
            }
            //只绘制当前激活的白板
            if(!getBoardId().equals(WhiteboardManager.getInstance().getCurrentWhiteboardId())){
                Log.e(TAG,"drawBackgroundBitmap: this boardId::::"+getBoardId()+" ::::"+WhiteboardManager.getInstance().getCurrentWhiteboardId());
                return;
            }
            // Works on a snapshot so other threads can keep appending while the frame is drawn.
            // The order is committed, then remote, then current, so the gesture in progress paints
            // on top.
            List<BaseOperation> shapes = new LinkedList<>(committedOperations);
            shapes.addAll(remoteOperations);
            if(currentOperation != null) {
                shapes.add(currentOperation);
            }
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not available. That frame is
                // skipped, and the finally block then has nothing to unlock.
                canvas = surfaceHolder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                // Filling the whole canvas first erases the previous frame, because every frame
                // redraws everything.
                canvas.drawColor(backgroundColor == 0 ? config.getBackgroundColor() : backgroundColor);
                drawScaledBitmap(canvas);
                for (BaseOperation operation : shapes) {
                    // DrawOperation shapes hidden by erase or undo are skipped through isDrawable.
                    // A MoveOperation paints only its selection outline, and not when that outline
                    // is a point. EraseOperations paint nothing.
                    if (operation instanceof DrawOperation) {
                        Shape shape = operation.getShape();
                        if (shape.isDrawable()) {
                            shape.draw(canvas, getOffsetX(), getOffsetY(), scale);
                        }
                    } else if (operation instanceof MoveOperation) {
                        Shape movedShape = ((MoveOperation) operation).getMovedShape();
                        if (movedShape != null && !movedShape.isPoint()) {
                            movedShape.draw(canvas, getOffsetX(), getOffsetY(), scale);
                        }
                    }
                }
                // Drawn last, so the laser dot stays above every stroke.
                if(laserShape != null) {
                    laserShape.draw(canvas, getOffsetX(), getOffsetY(), scale);
                }
            } catch (IllegalArgumentException exception) {
                Logger2.error(TAG, "drawCacheShapes: ", exception);
            } catch (Exception exception) {
                Logger2.error(TAG, "drawCacheShapes: ", exception);
            } finally {
                // Posting in finally returns the canvas even when a shape throws. Otherwise the
                // surface would stay locked and every later lockCanvas would fail.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    /**
     * Builds the background at surface scale from scaleX/scaleY and sets offsetX/offsetY for the
     * chosen fill mode. It returns null when there is no usable source bitmap, and
     * updateBackgroundLayout then asks for a new download.
     */
    private Bitmap resizeBackground(int width, int height, int surfaceWidth, int surfaceHeight, FillMode fillMode) {
        Bitmap newBitmap = null;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            // FILL_FILL stretches each axis on its own. FILL_HORIZONTAL fits the width and centres
            // vertically. Example: surface 1000x800, image 500x200, scaleX 2, scaleY 4; scaleX <
            // scaleY, so offsetY = (800 - 200*2) * 0.5 = 200 and scaleY becomes 2, giving a
            // 1000x400 image 200 px from the top. FILL_VERTICAL is the same with the axes swapped.
            switch (fillMode) {
                case FILL_FILL:
                    offsetX = 0;
                    offsetY = 0;
                    break;
                case FILL_HORIZONTAL:
                    offsetX = 0;
                    if (scaleX < scaleY) {
                        offsetY = ((surfaceHeight - height * scaleX) * 0.5f);
                    } else {
                        offsetY = 0;
                    }
                    scaleY = scaleX;
                    break;
                case FILL_VERTICAL:
                    offsetY = 0;
                    if (scaleY < scaleX) {
                        offsetX = (surfaceWidth - width * scaleY) * 0.5f;
                    } else {
                        offsetX = 0;
                    }
                    scaleX = scaleY;
                    break;
            }
            // This local matrix only resizes the pixels. The offsets are applied later through the
            // field matrix when the bitmap is drawn.
            matrix.postScale(scaleX, scaleY);
            // Bitmap.createBitmap with a matrix returns a new scaled bitmap, and filter=true
            // smooths it. The source bitmap is kept, so layout can be recomputed after later
            // surface changes.
            newBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, width, height, matrix, true);
        } else {
            Log.i(TAG, "resizeBitmap: backgroundBitmap is null or recycled.");
        }
        return newBitmap;
    }


    /**
     * Builds the single network action for a finished line, rectangle or circle. It reads
     * currentOperation, so it must run before commitCurrentOperation nulls it. The begin point
     * takes the shape's start as the shape stores it. The end point is converted to the 10000
     * base: surface 1000x800 and touch (500, 400) give (5000, 5000). It returns null for any other
     * type.
     */
    private BaseAction createShapeAction(ActionType type, long sequence, float x, float y) {
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float offsetX = currentOperation.getShape().getStartX();
        float offsetY = currentOperation.getShape().getStartY();
        PointAction begin = new PointAction(ActionType.START, currentOperation.getShape().getSequence(), offsetX, offsetY);
        PointAction end = new PointAction(ActionType.END, sequence, 10000f * toNormalizedX(x) / width, 10000f * (toNormalizedY(y)) / height);
        float paintSize;
        // Stroke width goes out relative to surface height: paint size 8 on an 800 px surface
        // becomes 100, and receivers multiply back by their own height.
        paintSize = 10000 * config.getPaintSize() / height;
        StrokeAction result = null;
        switch (type) {
            case LINE:
                result = new LineAction(sequence, config.getPaintColor(), paintSize, scale, getTimestamp3(), begin, end);
                break;
            case RECTANGLE:
                result = new RectangleAction(sequence, config.getPaintColor(), paintSize, scale, getTimestamp3(), begin, end);
                break;
            case CIRCLE:
                result = new CircleAction(sequence, config.getPaintColor(), paintSize, scale, getTimestamp3(), begin, end);
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Tests every visible committed drawing against a circle of radius paintSize at (x, y). All
     * shapes hit by one tap go into a single EraseOperation, so one undo restores them together.
     * Returns the owner and sequence of each hit, for the DisplayAction that hides them remotely;
     * the list is empty when nothing was hit.
     */
    private List<ShapeBriefInfo> eraseShapesAt(String identifier, float x, float y, float paintSize) {
        List<ShapeBriefInfo> shapes = new ArrayList<ShapeBriefInfo>();
        EraseOperation erasedOperation = null;
        int erasedOneOrMore = 0;
        for (BaseOperation operation : committedOperations) {
            if (operation instanceof DrawOperation) {
                Shape shape = operation.getShape();
                // hitTestShape itself hides the shape on a hit, so invisible shapes are never
                // counted twice.
                boolean erased = hitTestShape(shape, x, y, paintSize);
                if (erased) {
                    erasedOneOrMore = (erasedOneOrMore != 0) || erased ? 1 : 0;
                    operation.getShape().setDrawable(false);
                    if (erasedOperation == null) {
                        erasedOperation = new EraseOperation(identifier, shape);
                        erasedOperation.setSeq(Utils.generateSequence());
                        erasedOperation.setTimestamp(getTimestamp3());
                    } else {
                        erasedOperation.addShape(shape);
                    }
                    ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence());
                    shapes.add(info);
                }
            }
        }
        // The EraseOperation goes into the committed list so revokeLast can find it. Re-sorting
        // puts it in compareTo order.
        if (erasedOperation != null) {
            committedOperations.add(erasedOperation);
            Collections.sort(committedOperations, shapeComparator);
        }
        return shapes;
    }


    /**
     * Advances the local gesture by one pointer move. It extends the current shape or, during a
     * selection drag, moves the outline and every selected shape by the pointer delta.
     */
    private void onActionMove(float x, float y, long sequence) {
        float previousX = lastX;
        float previousY = lastY;
        // isSignificantMove has already stored (x, y) as the new last point, so
        // previousX/previousY must be read before this call.
        if (!isSignificantMove(x, y)) {
            Logger2.info(TAG, "onActionMove: same point.");
        } else {
            if (currentOperation != null) {
                // A MoveOperation with no shape is the state beginBoxSelect leaves. On the first
                // real drag it is replaced by one whose shape is a line starting at this point,
                // and the outline and selected shapes are carried over. The line's start and end
                // later give the drag vector for sending, undo and redo.
                if (currentOperation instanceof MoveOperation && (currentOperation.getShape() == null)) {
                    Shape preselectedShape = ((MoveOperation) currentOperation).getMovedShape();
                    LineShape dragLine = new LineShape(sequence, x, getOffsetX(), y, getOffsetY(), config.getPaintColor(), config.getPaintSize(), scale, this.identifier);
                    currentOperation = new MoveOperation(identifier, dragLine);
                    currentOperation.setSeq(sequence);
                    currentOperation.setTimestamp(getTimestamp3());
                    ((MoveOperation) currentOperation).setMovedShape(preselectedShape);
                    ((MoveOperation) currentOperation).getShapes().addAll(selectedShapes);
                }
                currentOperation.getShape().onMove(x, y, sequence);
            } else if(currentOperation == null && config.getPaintType() != PaintType.BOX_SELECTOR && config.getPaintType() != PaintType.POINT_SELECTOR) {
                currentOperation = new DrawOperation(identifier, new StrokedRectShape(sequence, x, getOffsetX(), y, getOffsetY(), config.getPaintColor(), config.getPaintSize(), scale, identifier));
                currentOperation.getShape().onMove(x, y, sequence);
            }
            if (currentOperation != null && currentOperation instanceof MoveOperation) {
                List<BaseOperation> shapes = new CopyOnWriteArrayList<>();
                shapes.addAll(committedOperations);
                shapes.addAll(remoteOperations);
                MoveOperation moveOperation = (MoveOperation) currentOperation;
                // Moves the outline and every matching shape in the committed and remote lists by
                // the pointer delta. Example: previous (100, 100), now (110, 95) gives
                // translate(10, -5). Shapes are matched with equals.
                moveOperation.getMovedShape().translate(x - previousX, y - previousY, scale);
                for (BaseOperation operation : shapes) {
                    for (Shape shape : moveOperation.getShapes()) {
                        if (shape != null && shape.equals(operation.getShape())) {
                            operation.getShape().translate(x - previousX, y - previousY, scale);
                        }
                    }
                }
            }
        }
    }


    /**
     * Puts the current selection into drag-ready form. It creates a shapeless MoveOperation whose
     * moved shape is a dashed black 3 px rectangle over dirtyRect, carrying the delete icon, and
     * holds the selected shapes.
     */
    private void beginBoxSelect(final float x, final float y, long sequence, long timestamp) {
        currentOperation = new MoveOperation(identifier, null);
        currentOperation.setSeq(sequence);
        currentOperation.setTimestamp(timestamp);
        final Shape selected = new RectShape(0, dirtyRect.left, getOffsetX(), dirtyRect.top, getOffsetY(), Color.BLACK, 3, scale, this.identifier);
        ((RectShape) selected).setBitmap(deleteBitmap);
        selected.setShapeStyle(Paint.Style.STROKE);
        selected.onMove(dirtyRect.right, dirtyRect.bottom, 0);
        selected.setDashed(true);
        ((MoveOperation) currentOperation).setMovedShape(selected);

        // Per-shape bounds are hidden, because the group outline now marks the selection.
        for (Shape shape : selectedShapes) {
            shape.setShowBounds(false);
        }
        ((MoveOperation) currentOperation).getShapes().addAll(selectedShapes);
    }


    /**
     * Adds a remote freehand stroke built from a start action: one point at the canvas position,
     * added to remoteOperations in sorted order. selected ends up true. In this file that flag
     * marks a remote stroke whose start has been applied; placeholders made from early moves or
     * ends leave it false.
     */
    private void addRemotePath(long endSequence, long beginSequence, float canvasX, float canvasY, int paintColor, int paintSize, float scale, String identifier, long timestamp3, boolean visible) {
        FreehandShape shape = new StrokedRectShape(beginSequence, canvasX, getOffsetX(), canvasY, getOffsetY(), paintColor, paintSize, scale, identifier);
        shape.setTimestamp(timestamp3);
        shape.setDrawable(visible);
        shape.setSelected(false);
        shape.onMove(canvasX, canvasY, endSequence);
        shape.setSelected(true);
        DrawOperation operation = new DrawOperation(identifier, shape);
        operation.setSeq(beginSequence);
        operation.setTimestamp(shape.getTimestamp());
        remoteOperations.add(operation);
        Collections.sort(remoteOperations, shapeComparator);
    }


    /**
     * Called from drawBoard, which already holds LOCK. Java monitors are re-entrant, so taking
     * LOCK again here cannot block.
     */
    private void drawScaledBitmap(Canvas canvas) {
        synchronized (LOCK) {
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                canvas.drawBitmap(scaledBitmap, matrix, null);
            }
        }
    }

    /**
     * Grows dirtyRect to include rect. If dirtyRect is still all zero, it is copied exactly.
     * Otherwise each edge that has to move out gets a further 12 px margin. Example: dirty
     * (100,100,200,200) and rect (50,120,180,260) give left 38, top 100, right 200, bottom 272.
     */
    private void expandDirtyRect(RectF rect) {
        if (dirtyRect.left == 0 && dirtyRect.right == 0 && dirtyRect.top == 0 && dirtyRect.bottom == 0) {
            dirtyRect.set(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;
            left = dirtyRect.left < rect.left ? dirtyRect.left : (rect.left - 12);
            top = dirtyRect.top < rect.top ? dirtyRect.top : (rect.top - 12);
            right = dirtyRect.right > rect.right ? dirtyRect.right : (rect.right + 12);
            bottom = dirtyRect.bottom > rect.bottom ? dirtyRect.bottom : (rect.bottom + 12);
            dirtyRect.set(left, top, right, bottom);
        }
    }


    /**
     * Shows a remote laser pointer. Position and radius arrive on the 10000 base and are scaled by
     * surface width and height. Example: height 800 and radius 50 give a 4 px dot. The first
     * action creates the red circle; later ones resize and move it, until LASER_PEN_END clears it.
     */
    private void applyLaserPen(BaseAction action) {
        LaserAction laserPenAction = (LaserAction) action;
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * laserPenAction.getX3() / 10000;
        float y = laserPenAction.getY3() * height / 10000;
        float canvasX = toCanvasX(x);
        float canvasY = toCanvasY(y);
        if(laserShape == null) {
            laserShape = new CircleShape(laserPenAction.getSeq(), canvasX, canvasY, Color.RED, laserPenAction.getRadius() * height / 10000, laserPenAction.getRadius() * height / 10000, identifier);
        } else {
            ((CircleShape) laserShape).setRadius(laserPenAction.getRadius() * height / 10000);
            laserShape.onMove(canvasX, canvasY, laserPenAction.getSeq());
        }
    }


    /**
     * Shows or hides the drawings listed in a remote DisplayAction, matched by shape sequence and
     * owner, ignoring case, in both the committed and remote lists. Each match is reported. A null
     * action or an empty list only logs.
     */
    private void applyDisplayAction(DisplayAction action) {
        if (action == null) {
            Logger2.logError(TAG, "handleDisplayAction: invalid metadata");
            return;
        }

        final List<ShapeBriefInfo> shapes = action.getShapes();
        if (shapes == null || shapes.isEmpty()) {
            Logger2.logError(TAG, "handleDisplayAction: empty shapes, nothing to do");
            return;
        }
        List<BaseOperation> ops = new LinkedList<>();
        ops.addAll(committedOperations);
        ops.addAll(remoteOperations);
        for (BaseOperation operation : ops) {
            if (operation instanceof DrawOperation) {
                for (ShapeBriefInfo info : shapes) {
                    Shape shape = operation.getShape();
                    if (info.getSeq() == shape.getSequence() && info.getUid().equalsIgnoreCase(shape.getOwner())) {
                        operation.getShape().setDrawable(action.isDisplay());
                        ReportHandler.getInstance().report(new ReportBuilder("display_line",
                                0).setBoardId(getBoardId()).setUserId(action.getIdentifier()).setSeq(action.getSeq()));
                    }
                }
            }
        }
    }

    /**
     * 应用 drag
     *
     * @param dragAction
     */
    private void applyViewTransform(DragAction dragAction) {
        // DragAction carries the negated translation as a fraction of 10000 (see
        // sendViewTransform). translateX negates it again. Example: width 1000 and x 2500 give
        // translateX = -250. The scale is taken as sent, without the pinch limits.
        translateX(dragAction.getX() * WhiteboardManager.getInstance().getConfig().getSurfaceWidth() / 10000f);
        translateY(dragAction.getY() * WhiteboardManager.getInstance().getConfig().getSurfaceHeight() / 10000f);
        setScale(dragAction.getScale());
    }

    /**
     * 分离：处理结束动作
     *
     * @param endAction
     */
    private void dispatchEndAction(EndPointAction endAction) {
        // A shape sequence of 0 marks actions with no stroke id. Those strokes are matched by user
        // and sequence order. Other actions are matched by their stroke's operation sequence.
        if (endAction.getShapeSeq() == 0) {
            applyLegacyEnd(endAction);
        } else {
            applyEndAction(endAction);
        }
    }

    /**
     * 分离：处理移动
     *
     * @param moveAction
     */
    private void dispatchMoveAction(MovePointAction moveAction) {
        // Same split as for end actions: shape sequence 0 goes to the order-based matching,
        // anything else to matching by stroke id.
        if (moveAction.getShapeSeq() == 0) {
            applyLegacyMove(moveAction);
        } else {
            applyMoveAction(moveAction);
        }
    }

    /**
     * 处理 line rect circle action
     *
     * @param action
     */
    private void applyShapeDraw(StrokeAction action) {
        // Rebuilds a whole line, rectangle or ellipse from one remote action and commits it at
        // once. Example on a 1000x800 surface: begin (1000, 2500) becomes canvas (100, 200).
        // Stroke width is thin * height / 10000 and the corner radius is scaled the same way.
        // Other action types return without effect.
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        Shape shape = null;
        PointAction beginPoint = action.getBeginPoint();
        PointAction endPoint = action.getEndPoint();
        if (beginPoint == null || endPoint == null) {
            Logger2.logError(TAG, "handleNormalShapeDrawAction: invalid data.");
            return;
        }
        float x = beginPoint.getX2() * width / 10000;
        float startX = toCanvasX(x);
        float y = beginPoint.getY2() * height / 10000;
        float startY = toCanvasY(y);
        int color = action.getColor();
        int strokeWidth = action.getThin() * height / 10000;
        String creator = action.getIdentifier();
        float ex = width * endPoint.getX2() / 10000;
        float endX = toCanvasX(ex);
        float ey = endPoint.getY2() * height / 10000;
        float endY = toCanvasY(ey);
        long endSequence = endPoint.getSeq();
        switch (action.getType()) {
            case LINE:
                shape = new LineShape(beginPoint.getSeq(), startX, getOffsetX(), startY, getOffsetY(), color, strokeWidth, scale, creator);
                break;
            case RECTANGLE:
                shape = new RectShape(beginPoint.getSeq(), startX, getOffsetX(), startY, getOffsetY(), color, strokeWidth, scale, creator);
                shape.setStyleType(((RectangleAction) action).getFillRect());
                ((RectShape) shape).setRadius(((RectangleAction) action).getCornerRadius() * height / 10000f);
                break;
            case CIRCLE:
                shape = new EllipseShape(beginPoint.getSeq(), startX, getOffsetX(), startY, getOffsetY(), color, strokeWidth, scale, creator);
                shape.setStyleType(((CircleAction) action).getFillRect());
                break;
            default:
                return;
        }
        if (shape == null) {
            Logger2.info(TAG, "handleShapeDrawAction: wrong operation");
            return;
        }
        shape.setSequence(beginPoint.getSeq());
        shape.setTimestamp(action.getTimestamp2());
        shape.onMove(endX, endY, endSequence);
        shape.setDrawable(action.isVisible());
        DrawOperation currentOperation = new DrawOperation(action.getIdentifier(), shape);
        currentOperation.setSeq(action.getSeq());
        currentOperation.setTimestamp(action.getTimestamp2());
        // Any operation equal to the new one is removed first, so an action received twice leaves
        // one copy. What counts as equal is decided by the operation's equals method.
        if (committedOperations.contains(currentOperation)) {
            committedOperations.remove(currentOperation);
        }
        committedOperations.add(currentOperation);
        Collections.sort(committedOperations, shapeComparator);
    }


    /**
     * Moves remote-selected shapes so they start at the positions in the action. Each shape's
     * offset is the target start minus its current start, scaled by width / 10000 and height /
     * 10000 and then by scale. Example: width 1000, difference 1000 and scale 1 give a 100 px
     * move. currentOperation may be null here; the instanceof test skips it.
     */
    private void applyShapeMove(ShapeMoveAction action) {
        if (action == null) {
            Logger2.logError(TAG, "handleDisplayAction: invalid metadata");
            return;
        }

        final List<ShapeBriefInfo> shapes = action.getMoves();
        if (shapes == null || shapes.isEmpty()) {
            Logger2.logError(TAG, "handleDisplayAction: empty shapes, nothing to do");
            return;
        }
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();

        List<BaseOperation> ops = new LinkedList<>();
        ops.addAll(committedOperations);
        ops.addAll(remoteOperations);
        ops.add(currentOperation);
        for (BaseOperation operation : ops) {
            if (operation instanceof DrawOperation) {
                for (ShapeBriefInfo info : shapes) {
                    Shape shape = operation.getShape();
                    if (info.getUid().equalsIgnoreCase(shape.getOwner())) {
                        if (info.getSeq() == shape.getSequence()) {
                            float x = info.getX() - operation.getShape().getStartX();
                            float y = info.getY() - operation.getShape().getStartY();
                            float canvasX = toCanvasX(x) * width / 10000f;
                            float canvasY = toCanvasY(y) * height / 10000f;
                            operation.getShape().translate(canvasX * scale, canvasY * scale, scale);
                        }
                    }
                }
            }
        }
    }

    /**
     * 分离：处理起点
     *
     * @param startPointAction
     */
    private void dispatchStartAction(StartPointAction startPointAction) {
        // Same split as for move and end actions. Legacy starts also take part of the untangling
        // of merged strokes.
        if (startPointAction.getShapeSeq() == 0) {
            applyLegacyStart(startPointAction);
        } else {
            applyStartAction(startPointAction);
        }
    }


    /**
     * Hidden shapes never match. A hit also hides the shape at once, so the caller only has to
     * record it.
     */
    private boolean hitTestShape(Shape shape, float x, float y, float paintSize) {
        boolean erased = false;
        Logger2.debug(TAG, "handleImpactChecking: x = " + x + "  y = " + y + " circleRadius = " + paintSize + " scale = " + scale);
        if (!shape.isDrawable()) {
            return erased;
        }
        if (shape.hitTest(x, getOffsetX(), y, getOffsetY(), paintSize, scale)) {
            shape.setDrawable(false);
            erased = true;
        }
        return erased;
    }


    /**
     * Stores the negation, so a remote pan of +250 px becomes translateX = -250.
     */
    private void translateX(float x0) {
        translateX = -x0;
    }



    /**
     * Starts a local gesture. LINE_ERASER does nothing on down, because erasing runs on touch up.
     * With a selection: tapping the delete icon deletes it, tapping outside it clears it, and
     * tapping inside keeps it for dragging. Otherwise it builds the shape for the current tool;
     * any other tool returns without a gesture.
     */
    private void onTouchDown(float x, float y) {
        if (config.getPaintType() == PaintType.LINE_ERASER) {
            Logger2.info(TAG, "handleMotionActionDown: LINE_ERASER now");
            return;
        }
        // One sequence per stroke. onTouchMove and onTouchUp send it as the shape sequence of
        // every following point.
        currentSequence = Utils.generateSequence();
        long timestamp = getTimestamp3();
        lastX = x;
        lastY = y;
        if (selectedShapes.size() > 0) {
            if (hitsDeleteIcon(x, y)) {
                groupSelection();
                return;
            } else if (!isInDirtyRect(x, y)) {
                clearSelection();
            }
        }else{
            Shape shape = null;
            switch (config.getPaintType()) {
                case PATH:
                    shape = new StrokedRectShape(currentSequence, x, getOffsetX(), y, getOffsetY(), config.getPaintColor(), config.getPaintSize(), scale, identifier);
                    break;
                case LINE:
                    shape = new LineShape(currentSequence, x, getOffsetX(), y, getOffsetY(), config.getPaintColor(), config.getPaintSize(), scale, identifier);
                    break;
                case RECT:
                    shape = new RectShape(currentSequence, x, getOffsetX(), y, getOffsetY(), config.getPaintColor(), config.getPaintSize(), scale, identifier);
                    shape.setShapeStyle(config.getStyle());
                    ((RectShape) shape).setRadius(config.getCornerRadius());
                    break;
                case CIRCLE:
                    shape = new EllipseShape(currentSequence, x, getOffsetX(), y, getOffsetY(), config.getPaintColor(), config.getPaintSize(), scale, identifier);
                    shape.setShapeStyle(config.getStyle());
                    break;
                case BOX_SELECTOR:
                    shape = new RectShape(currentSequence, x, getOffsetX(), y, getOffsetY(), Color.BLACK, 3, scale, identifier);
                    shape.setShapeStyle(Paint.Style.STROKE);
                    shape.setDashed(true);
                    break;
                default:
                    return;
            }
            shape.setTimestamp(timestamp);
            //容错，不应该有这种可能
            if (currentOperation != null) {
                commitCurrentOperation();
            }
            currentOperation = new DrawOperation(identifier, shape);
            currentOperation.setSeq(currentSequence);
            currentOperation.setTimestamp(timestamp);
            Logger2.info(TAG, "handleMotionActionDown: x = " + x + " y = " + y + " seq = " + currentSequence);
            // Only freehand paths stream start, move and end actions while drawing. Lines,
            // rectangles and circles are sent whole on touch up. Example: size 6 on an 800 px
            // surface is sent as 75.
            if (config.getPaintType() == PaintType.PATH) {
                int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
                StartPointAction startAction = new StartPointAction(currentSequence, shape.getStartX(), shape.getStartY(), scale, config.getPaintColor(), 10000 * config.getPaintSize() / height, timestamp);
                actionSender.enqueueAction(startAction);
            }
        }
    }


    /**
     * Applies one remote non-drawing action. Clears are run with generate=false, so a received
     * clear is not broadcast back.
     */
    private void applyAction(BaseAction action) {
        switch (action.getType()) {
            case DISPLAY:
                applyDisplayAction((DisplayAction) action);
                break;
            case CLEAR:
                clearBoard(false);
                break;
            case CLEAR_DRAW:
                clearDrawings(false);
                break;
            case SHAPE_MOVE:
                applyShapeMove((ShapeMoveAction) action);
                break;
            default:
                break;
        }
    }

    /**
     * Order-based end for strokes without an id. It scans this user's remote strokes newest first.
     * An end after the stroke's last point appends the point, marks the stroke finished and moves
     * it to the committed list. An end between the stroke's first and last points means two
     * strokes were merged, so the later points are split off.
     */
    private void applyLegacyEnd(EndPointAction endAction) {
        long sequence = endAction.getSeq();
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * endAction.getX2() / 10000;
        float y = height * endAction.getY2() / 10000;
        for (int index = remoteOperations.size() - 1; index >= 0; index--) {
            BaseOperation operation = remoteOperations.get(index);
            if (operation == null) {
                continue;
            }
            if (operation.getOperator().equalsIgnoreCase(endAction.getIdentifier())) {
                long beginSequence = operation.getShape().getSequence();
                long lastPointSequence = operation.getShape().getMoveSeq();
                if (sequence > lastPointSequence) {
                    operation.getShape().onMove(toCanvasX(x), toCanvasY(y), sequence);
                    operation.getShape().setFinished(true);
                    remoteOperations.remove(operation);
                    if (committedOperations.contains(operation)) {
                        committedOperations.remove(operation);
                    }
                    committedOperations.add(operation);
                    Logger2.info(TAG, "handleEndAction: add 1");
                    Collections.sort(committedOperations, shapeComparator);
                    break;
                }
                // Example: a stroke began at 100, its last point is 180, and the end has sequence
                // 150. Points stamped after 150 are taken out. The first of them creates a new
                // stroke at the end position, and the rest are appended to it. The old stroke then
                // gets the end point and is flagged dirty. The new stroke uses the user's style
                // from configMap, or blue and 6.
                if (sequence > beginSequence && sequence < lastPointSequence) {
                    Logger2.debug(TAG, "handleEndAction: 两条线段拼接在一起了，需要解开::" + String.format(Locale.getDefault(), "seq: %d, startSeq: %d, lastPointSequence: %d",
                            sequence, beginSequence, lastPointSequence));
                    FreehandShape shape = (FreehandShape) operation.getShape();
                    List<StrokePoint> strokePoints = new ArrayList<>();
                    StrokedRectShape newShape = null;
                    for (StrokePoint point : shape.getPoints()) {
                        if (point.getTimestamp() > sequence) {
                            if (null == newShape) {
                                WhiteboardConfig whiteboardConfig = configMap.get(endAction.getIdentifier());
                                int paintColor = Color.BLUE;
                                int paintSize = 6;
                                if (whiteboardConfig != null) {
                                    paintColor = whiteboardConfig.getPaintColor();
                                    paintSize = whiteboardConfig.getPaintSize();
                                }
                                newShape = new StrokedRectShape(sequence, toCanvasX(x), getOffsetX(), toCanvasY(y), getOffsetY(), paintColor, paintSize, scale, endAction.getIdentifier());
                            } else {
                                newShape.onMove(point.getX(), point.getY(), point.getTimestamp());
                            }
                            strokePoints.add(point);
                        }
                    }
                    DrawOperation newOperation = new DrawOperation(endAction.getIdentifier(), newShape);
                    newOperation.setSeq(sequence);
                    newOperation.setTimestamp(getTimestamp3());
                    // A finished stroke is added to the committed list. Otherwise the split-off
                    // stroke stays in remoteOperations and waits for its own end.
                    if (operation.getShape().isFinished()) {
                        Logger2.info(TAG, "handleEndAction: add 2");
                        committedOperations.add(operation);
                        Collections.sort(committedOperations, shapeComparator);
                    } else {
                        Logger2.info(TAG, "handleEndAction: add 3");
                        remoteOperations.add(newOperation);
                        Collections.sort(remoteOperations, shapeComparator);
                    }
                    shape.getPoints().removeAll(strokePoints);
                    operation.getShape().setDirty(true);
                    operation.getShape().onMove(toCanvasX(x), toCanvasY(y), sequence);
                    break;
                }
                Logger2.info(TAG, "handleEndAction: add 4");
            }
        }
    }


    /**
     * Order-based move, in three tiers. It appends to this user's newest in-progress remote stroke
     * that accepts the sequence. Failing that, it appends to a committed stroke whose end came
     * before this move. Failing both, it creates a placeholder stroke, because the start has not
     * arrived yet.
     */
    private void applyLegacyMove(MovePointAction moveAction) {
        long sequence = moveAction.getSeq();
        String operator = moveAction.getIdentifier();
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * moveAction.getX2() / 10000;
        float y = height * moveAction.getY2() / 10000;
        for (int index = remoteOperations.size() - 1; index >= 0; index--) {
            BaseOperation operation = remoteOperations.get(index);
            if (operation == null) {
                Logger2.logError(TAG, "handleMoveActionWithOldProtocal: operation == null");
                continue;
            } else if (operator.equalsIgnoreCase(operation.getOperator())) {
                long beginSequence = operation.getShape().getSequence();
                long endSequence = operation.getShape().getMoveSeq();
                if (sequence > endSequence || (sequence > beginSequence && sequence < endSequence)) {
                    float canvasX = toCanvasX(x);
                    float canvasY = toCanvasY(y);
                    operation.getShape().onMove(canvasX, canvasY, sequence);
                    return;
                }
            }
        }
        for (int index = committedOperations.size() - 1; index >= 0; index--) {
            BaseOperation operation = committedOperations.get(index);
            if (operator.equalsIgnoreCase(operation.getOperator())) {
                long beginSequence = operation.getShape().getSequence();
                long lastPointSequence = operation.getShape().getMoveSeq();
                if (sequence > beginSequence) {
                    if (sequence < lastPointSequence) {
                        Logger2.info(TAG, "handleMoveAction: move比end晚到了");
                        operation.getShape().onMove(toCanvasX(x), toCanvasY(y), sequence);
                        return;
                    }
                }
            }
        }
        //start 还没收到，所以 operation 里没这条线段
        Logger2.info(TAG, "handleMoveAction: Move 比 Start早到" + sequence);
        // The placeholder keeps selected false, meaning its start is missing. A later
        // applyLegacyStart with a smaller sequence then takes over its points and removes it.
        WhiteboardConfig whiteboardConfig = configMap.get(operator);
        int paintColor = Color.BLUE;
        int paintSize = 6;
        if (whiteboardConfig != null) {
            paintColor = whiteboardConfig.getPaintColor();
            paintSize = whiteboardConfig.getPaintSize();
        }
        StrokedRectShape shape = new StrokedRectShape(sequence, toCanvasX(x), getOffsetX(), toCanvasY(y), getOffsetY(), paintColor, paintSize, scale, operator);
        shape.setTimestamp(moveAction.getTimestamp2());
        shape.setSelected(false);
        shape.onMove(toCanvasX(x), toCanvasY(y), sequence);
        DrawOperation operation = new DrawOperation(operator, shape);
        operation.setSeq(sequence);
        operation.setTimestamp(shape.getTimestamp());
        remoteOperations.add(operation);
        Collections.sort(remoteOperations, shapeComparator);
    }

    /**
     * Order-based start. The user's style is stored on their first start only. A new started
     * stroke is built from the action. Then this user's remote strokes are scanned oldest first,
     * to take back points that belong to the new stroke.
     */
    private void applyLegacyStart(StartPointAction startPointAction) {
        long sequence = startPointAction.getSeq();
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * startPointAction.getX2() / 10000;
        float y = height * startPointAction.getY2() / 10000;
        WhiteboardConfig whiteboardConfig = configMap.get(startPointAction.getIdentifier());
        if (whiteboardConfig == null) {
            whiteboardConfig = new WhiteboardConfig(startPointAction.getIdentifier());
            whiteboardConfig.setPaintColor(startPointAction.getColor());
            whiteboardConfig.setPaintSize(height * startPointAction.getThin() / 10000);
            configMap.put(startPointAction.getIdentifier(), whiteboardConfig);
        }
        StrokedRectShape shape = new StrokedRectShape(sequence, toCanvasX(x), getOffsetX(), toCanvasY(y), getOffsetY(), startPointAction.getColor(), startPointAction.getThin() * height / 10000, startPointAction.getScale(), startPointAction.getIdentifier());
        shape.setSelected(true);
        shape.setTimestamp(startPointAction.getTimestamp2());
        shape.onMove(toCanvasX(x), toCanvasY(y), sequence);
        shape.setDrawable(startPointAction.isVisible());
        for (int index = 0; index < remoteOperations.size(); index++) {
            BaseOperation operation = remoteOperations.get(index);
            if (operation == null) {
                continue;
            }
            if (operation.getOperator().equalsIgnoreCase(startPointAction.getIdentifier())) {
                long beginSequence = operation.getSeq();
                boolean selected = operation.getShape().isSelected();
                // A started stroke whose span contains this start has absorbed another stroke's
                // points. Points stamped after the start move to the new shape, and the old shape
                // is flagged dirty.
                if (selected) {
                    if (sequence > beginSequence) {
                        if (sequence < operation.getShape().getMoveSeq()) {
                            Logger2.info(TAG, "handleStartAction: 两条线段拼接在一起了，需要解开");
                            FreehandShape f = (FreehandShape) operation.getShape();
                            for (StrokePoint p : f.getPoints()) {
                                if (p.getTimestamp() > sequence) {
                                    shape.onMove(p.getX(), p.getY(), p.getTimestamp());
                                    f.getPoints().remove(p);
                                }

                            }
                            operation.getShape().setDirty(true);
                        }
                    }
                } else if (sequence < beginSequence && !operation.getShape().isSelected()) {
                    Logger2.info(TAG, "handleStartAction: 找到该用户最早的还没收到start时间的笔画，并且当前的这条线的start的seq小于最早的那条线的seq，则判定这个start是该条线的");
                    FreehandShape f = (FreehandShape) operation.getShape();
                    for (StrokePoint p : f.getPoints()) {
                        shape.onMove(p.getX(), p.getY(), p.getTimestamp());
                    }
                    remoteOperations.remove(index);
                    break;
                } else {
                    continue;
                }
            }
        }
        DrawOperation operation = new DrawOperation(startPointAction.getIdentifier(), shape);
        operation.setSeq(sequence);
        operation.setTimestamp(startPointAction.getTimestamp2());
        remoteOperations.add(operation);
        Collections.sort(remoteOperations, shapeComparator);
    }

    /**
     * 处理接收到的指令
     *
     * @param actions
     */
    private void dispatchRemoteList(List<BaseAction> actions) {
        // Applies a received list in order. Consecutive drawing actions are buffered and flushed
        // through drawMultiChannel before each non-drawing action. Example: [start, move, clear,
        // start] draws the first two, then clears, then draws the last start. Null entries are
        // skipped.
        if (actions.size() <= 0) {
            Logger2.logError(TAG, "onReceived: not found any data.");
            return;
        }
        List<BaseAction> lines = new LinkedList<>();
        for (BaseAction action : actions) {
            if (action == null) {
                continue;
            }

            if (action.isDrawAction()) {
                lines.add(action);
                continue;
            } else {
                drawMultiChannel(lines);
            }
            applyAction(action);
        }
        if (lines.size() > 0) {
            drawMultiChannel(lines);
        }
    }

    /**
     * Stores the negation, the same as translateX.
     */
    private void translateY(float y0) {
        translateY = -y0;
    }


    /**
     * End action with a stroke id. It looks for this user's operation whose sequence equals the id
     * among committed, remote and current, in that search order. It appends the end point, marks
     * the stroke finished and moves it to the committed list. If its start never arrived (selected
     * false), the listener is asked to refetch the whole stroke.
     */
    private void applyEndAction(EndPointAction endPointAction) {
        boolean handled = false;
        long sequence = endPointAction.getSeq();
        long shapeSequence = endPointAction.getShapeSeq();
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * endPointAction.getX2() / 10000;
        float y = height * endPointAction.getY2() / 10000;
        float canvasX = toCanvasX(x);
        float canvasY = toCanvasY(y);
        List<BaseOperation> operations = new CopyOnWriteArrayList<>();
        if (currentOperation != null) {
            operations.add(currentOperation);
        }
        operations.addAll(remoteOperations);
        operations.addAll(committedOperations);
        for (int index = operations.size() - 1; index >= 0; index--) {
            BaseOperation operation = operations.get(index);
            if (!operation.getOperator().equalsIgnoreCase(endPointAction.getIdentifier())) {
                continue;
            }
            if (shapeSequence != operation.getSeq()) {
                continue;
            }
            handled = true;
            operation.getShape().onMove(canvasX, canvasY, sequence);
            operation.getShape().setFinished(true);
            remoteOperations.remove(operation);
            if (committedOperations.contains(operation)) {
                committedOperations.remove(operation);
            }
            committedOperations.add(operation);
            Collections.sort(committedOperations, shapeComparator);
            if (!operation.getShape().isSelected()) {
                if (listener != null) {
                    listener.onDataRefetch(endPointAction.getIdentifier(), boardId, shapeSequence);
                }
            }
            break;
        }
        // No stroke found: a placeholder stroke from (0, 0) to the end point is kept in
        // remoteOperations, and the listener is asked to refetch the stroke's data.
        if (!handled) {
            Logger2.logError(TAG, "handleEndActionWithNewrotocol: not found::" + endPointAction.toString());
            WhiteboardConfig whiteboardConfig = configMap.get(endPointAction.getIdentifier());
            int paintColor = Color.BLUE;
            int paintSize = 6;
            if (whiteboardConfig != null) {
                paintColor = whiteboardConfig.getPaintColor();
                paintSize = whiteboardConfig.getPaintSize();
            }
            FreehandShape shape = new StrokedRectShape(shapeSequence, 0, getOffsetX(), 0, getOffsetY(), paintColor, paintSize, scale, endPointAction.getIdentifier());
            shape.setTimestamp(endPointAction.getTimestamp2());
            shape.setDrawable(endPointAction.isVisible());
            shape.setSelected(false);
            shape.onMove(canvasX, canvasY, sequence);
            DrawOperation operation = new DrawOperation(endPointAction.getIdentifier(), shape);
            operation.setSeq(shapeSequence);
            operation.setTimestamp(shape.getTimestamp());
            remoteOperations.add(operation);
            if (listener != null) {
                listener.onDataRefetch(endPointAction.getIdentifier(), boardId, shapeSequence);
            }
            Collections.sort(remoteOperations, shapeComparator);
        }
    }

    /**
     * Move action with a stroke id. It appends the point to this user's operation with that
     * sequence, searching committed, remote, then current. If none exists, it starts a visible
     * placeholder stroke with selected false, styled from configMap or blue and 6.
     */
    private void applyMoveAction(MovePointAction moveAction) {
        boolean handled = false;
        long sequence = moveAction.getSeq();
        long shapeSequence = moveAction.getShapeSeq();
        String operator = moveAction.getIdentifier();
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * moveAction.getX2() / 10000;
        float y = height * moveAction.getY2() / 10000;
        float canvasX = toCanvasX(x);
        float canvasY = toCanvasY(y);
        List<BaseOperation> operations = new CopyOnWriteArrayList<>();
        if (currentOperation != null) {
            operations.add(currentOperation);
        }
        operations.addAll(remoteOperations);
        operations.addAll(committedOperations);
        for (int index = operations.size() - 1; index >= 0; index--) {
            BaseOperation operation = operations.get(index);
            if (operation == null) {
                Logger2.logError(TAG, "handleMoveActionWithNewProtocal: operation == null");
                continue;
            }
            if (!operator.equalsIgnoreCase(operation.getOperator())) {
                continue;
            }
            if (shapeSequence == operation.getSeq()) {
                handled = true;
                operation.getShape().onMove(canvasX, canvasY, sequence);
                break;
            }
        }
        if (!handled) {
            Logger2.logError(TAG, "handleMoveActionWithNewProtocal: found target shape::" + moveAction.toString());
            int paintColor = Color.BLUE;
            int paintSize = 6;
            WhiteboardConfig whiteboardConfig = configMap.get(operator);
            if (whiteboardConfig != null) {
                paintColor = whiteboardConfig.getPaintColor();
                paintSize = whiteboardConfig.getPaintSize();
            }
            FreehandShape shape = new StrokedRectShape(shapeSequence, 0, getOffsetX(), 0, getOffsetY(), paintColor, paintSize, scale, operator);
            shape.setTimestamp(moveAction.getTimestamp2());
            shape.setDrawable(true);
            shape.setSelected(false);
            shape.onMove(canvasX, canvasY, sequence);
            DrawOperation operation = new DrawOperation(operator, shape);
            operation.setSeq(shapeSequence);
            operation.setTimestamp(shape.getTimestamp());
            remoteOperations.add(operation);
            Collections.sort(remoteOperations, shapeComparator);
        }
    }


    /**
     * Start action with a stroke id. When moves or the end arrived first, the existing stroke
     * takes its colour, width and scale from the start, gets the start point, and is marked
     * started. Otherwise the user's style is overwritten in configMap and a new remote stroke
     * begins.
     */
    private void applyStartAction(StartPointAction startPointAction) {
        boolean handled = false;
        long sequence = startPointAction.getSeq();
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x = width * startPointAction.getX2() / 10000;
        float y = height * startPointAction.getY2() / 10000;

        float canvasX = toCanvasX(x);
        float canvasY = toCanvasY(y);
        List<BaseOperation> operations = new CopyOnWriteArrayList<>();
        if (currentOperation != null) {
            operations.add(currentOperation);
        }
        operations.addAll(remoteOperations);
        operations.addAll(committedOperations);
        for (int index = operations.size() - 1; index >= 0; index--) {
            BaseOperation operation = operations.get(index);
            if (operation == null) {
                Logger2.logError(TAG, "handleStartActionWithNewProtocol: operation == null");
                continue;
            }
            if (!startPointAction.getIdentifier().equalsIgnoreCase(operation.getOperator())) {
                continue;
            }
            if (sequence != operation.getSeq()) {
                continue;
            }
            Logger2.info(TAG, "handleStartActionWithNewProtocol: arrivied late" + startPointAction.toString());
            handled = true;
            operation.getShape().setPaintColor(startPointAction.getColor());
            operation.getShape().setStrokeWidth(startPointAction.getThin() * height / 10000);
            operation.getShape().setScale(startPointAction.getScale());
            operation.getShape().onMove(canvasX, canvasY, sequence);
            operation.getShape().setSelected(true);
            break;
        }
        if (!handled) {
            Log.e(TAG, "handleStartActionWithNewProtocol: not found:::" + startPointAction.toString());
            WhiteboardConfig whiteboardConfig = configMap.get(startPointAction.getIdentifier());
            if (whiteboardConfig == null) {
                whiteboardConfig = new WhiteboardConfig(startPointAction.getIdentifier());
            }
            whiteboardConfig.setPaintColor(startPointAction.getColor());
            whiteboardConfig.setPaintSize(startPointAction.getThin() * height / 10000);
            configMap.put(startPointAction.getIdentifier(), whiteboardConfig);
            addRemotePath(sequence, sequence, canvasX, canvasY, startPointAction.getColor(), startPointAction.getThin() * height / 10000, startPointAction.getScale(), startPointAction.getIdentifier(), startPointAction.getTimestamp2(), startPointAction.isVisible());
        }
    }

    /**
     * Paints one frame before applying the batch, then applies the strokes, then the laser
     * actions. The list is cleared at the end so dispatchRemoteList can refill the same buffer.
     */
    private void drawMultiChannel(List<BaseAction> actionList) {
        if (actionList == null || actionList.size() == 0) {
            Logger2.info(TAG, "handleMultiChannelDraw: nothing to draw");
            return;
        }
        drawBoard();
        dispatchActions(actionList);
        for (BaseAction action : actionList) {
            switch (action.getType()) {
                case LASER_PEN:
                    applyLaserPen(action);
                    break;
                case LASER_PEN_END:
                    laserShape = null;
                    break;
                default:
                    break;
            }
        }
        actionList.clear();
    }


    /**
     * Ends a selection drag. The outline is removed and dirtyRect is rebuilt from the selected
     * shapes' new bounds. With finishMove true, and a drag line of non-zero length, it sends a
     * ShapeMoveAction with the new starts and commits the MoveOperation for undo. With finishMove
     * false nothing is sent and the shapes' bounds are hidden.
     */
    private void finishCurrentOperation(boolean finishMove) {
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        long seq = Utils.generateSequence();
        ShapeMoveAction moveAction = new ShapeMoveAction(seq, getTimestamp3());
        moveAction.setSurfaceSize(width, height);
        float sx, sy, ex, ey;
        boolean hasChanges = false;
        if (currentOperation != null && currentOperation instanceof MoveOperation) {
            ((MoveOperation) currentOperation).setMovedShape(null);
            dirtyRect.set(0, 0, 0, 0);
            for (Shape shape : ((MoveOperation) currentOperation).getShapes()) {
                moveAction.getShapes().add(shape);
                ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence(), shape.getStartX(), shape.getStartY());
                moveAction.addMove(info);
                RectF boundingRect = shape.getBoundingRect(getOffsetX(), getOffsetY(), scale);
                expandDirtyRect(boundingRect);
            }
            Shape shape = currentOperation.getShape();
            sx = ex = sy = ey = 0;
            if (shape != null) {
                sx = shape.getStartX();
                ex = shape.getEndX();
                sy = shape.getStartY();
                ey = shape.getEndY();
            }
            // A drag line from (100,100) to (100,100) means no change, so neither the action nor
            // the operation is kept.
            hasChanges = ex - sx != 0 || ey - sy != 0;
            if (finishMove && hasChanges) {
                actionSender.enqueueAction(moveAction);
                committedOperations.add(currentOperation);
            }
            currentOperation = null;
        }
        if (!finishMove) {
            if (selectedShapes.size() > 0) {
                for (Shape shape : selectedShapes) {
                    shape.setShowBounds(false);
                }
            }
        }
    }


    /**
     * The delete icon is centred on dirtyRect's top-right corner, with 20 px extra on each side.
     * Example: a 40x40 icon with right 300 and top 100 gives the icon rect (280, 80, 320, 120),
     * and taps with x in [260, 340] and y in [60, 140] hit it.
     */
    private boolean hitsDeleteIcon(float x, float y) {
        int bitmapWidth = deleteBitmap.getWidth();
        int bitmapHeight = deleteBitmap.getHeight();


        selectionRect.set(dirtyRect.right - 0.5f * bitmapWidth, dirtyRect.top - 0.5f * bitmapHeight, dirtyRect.right + 0.5f * bitmapWidth, (dirtyRect.top) + 0.5f * bitmapHeight);
        return x >= (selectionRect.left - 20) && x <= (selectionRect.right + 20) && y >= (selectionRect.top - 20) && y <= (selectionRect.bottom + 20);
    }

    /**
     * Returns its input. Touch coordinates are already surface pixels, and callers divide by the
     * surface width to reach the 10000 base.
     */
    private float toNormalizedX(float x0) {
        return x0;
    }

    /**
     * Each move gets a fresh sequence. For freehand paths it is sent with currentSequence as the
     * stroke id. Example: width 1000 and x = 250 send 2500.
     */
    private void onTouchMove(float x, float y) {
        if (config.getPaintType() == PaintType.LINE_ERASER) {
            return;
        }
        long sequence = Utils.generateSequence();
        onActionMove(x, y, sequence);
        if (config.getPaintType() == PaintType.PATH) {
            int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
            int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
            //坐标统一使用 10000 的基数
            MovePointAction moveAction = new MovePointAction(sequence, currentSequence, (10000.0f * toNormalizedX(x)) / width, (10000.0f * toNormalizedY(y)) / height);
            //send move action
            actionSender.enqueueAction(moveAction);
        }
    }

    /**
     * 处理传过来的画笔数据
     *
     * @param actions
     */
    private synchronized void dispatchActions(List<BaseAction> actions) {
        // Synchronized on the handler, so two received batches cannot interleave. Line, rectangle
        // and circle actions carry complete shapes. Start, move and end actions build freehand
        // strokes point by point.
        for (BaseAction action : actions) {
            switch (action.getType()) {
                case LINE:
                case RECTANGLE:
                case CIRCLE:
                    applyShapeDraw((StrokeAction) action);
                    break;
                case START:
                    dispatchStartAction((StartPointAction) action);
                    break;
                case MOVE:
                    dispatchMoveAction((MovePointAction) action);
                    break;
                case END:
                    dispatchEndAction((EndPointAction) action);
                    break;
                default:
                    break;
            }
        }
    }


    private float toNormalizedY(float y0) {
        return y0;
    }

    /**
     * Always records (x, y) as the new last point, even when the move is too small. A move counts
     * when it exceeds 0.1 px on either axis: (0.05, 0.2) counts, and (0.05, 0.05) does not.
     */
    private boolean isSignificantMove(float x, float y) {
        float previousX = lastX;
        float previousY = lastY;
        lastX = x;
        lastY = y;
        boolean pointsDifferent = !(Math.abs(x - previousX) <= 0.1f && Math.abs(y - previousY) <= 0.1f);
        return pointsDifferent;
    }


    private float toCanvasX(float x) {
        return x;
    }


    /**
     * Ends the local gesture. Selector tools finish a selection. Freehand paths send an end point.
     * Lines, rectangles and circles send the whole shape. The eraser erases at the lift point and
     * sends a hide action, and returns early when nothing was hit.
     */
    private void onTouchUp(float x, float y) {

        if (config.getPaintType() == PaintType.POINT_SELECTOR || config.getPaintType() == PaintType.BOX_SELECTOR) {
            selectAt(x, y);
            return;
        }

        BaseAction action = null;
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        long sequence = Utils.generateSequence();
        Logger2.info(TAG, "handleMotionActionUp: x = " + x + " y = " + " seq = " + sequence);
        long timestamp = getTimestamp3();
        switch (config.getPaintType()) {
            case PATH:
                // Carries currentSequence as the stroke id, so receivers can close the stroke
                // begun on touch down.
                action = new EndPointAction(sequence, currentSequence, 10000f * toNormalizedX(x) / (float) width, 10000f * toNormalizedY(y) / (float) height);
                break;
            case LINE:
                action = createShapeAction(ActionType.LINE, sequence, x, y);
                break;
            case RECT:
                action = createShapeAction(ActionType.RECTANGLE, sequence, x, y);
                ((RectangleAction) action).setFillRect(config.getFillStyle());
                ((RectangleAction) action).setCornerRadius(10000 * config.getCornerRadius() / (float) height);
                break;
            case CIRCLE:
                action = createShapeAction(ActionType.CIRCLE, sequence, x, y);
                ((CircleAction) action).setFillRect(config.getFillStyle());
                break;
            case LINE_ERASER:
                List<ShapeBriefInfo> shapes = eraseShapesAt(identifier, x, y, config.getPaintSize());
                if (shapes == null || shapes.isEmpty()) {
                    return;
                }
                action = new DisplayAction(sequence, false, timestamp);
                ((DisplayAction) action).getShapes().addAll(shapes);
                break;
            default:
                return;
        }
        //无论什么曲线或者图形结束，都执行此方法
        commitCurrentOperation();
        if (action != null) {
            actionSender.enqueueAction(action);
        }
    }


    private float toCanvasY(float y0) {
        return y0;
    }

    /**
     * Runs on touch up with a selector tool. With nothing selected, POINT_SELECTOR takes the first
     * visible shape containing the point, scanning from the list's end. BOX_SELECTOR takes every
     * shape inside the dashed rubber-band rectangle drawn since touch down. With a selection
     * already shown, it finishes the drag instead. Either way it builds a fresh outline around
     * dirtyRect, which stays empty when nothing was hit.
     */
    private void selectAt(float x, float y) {
        if (selectedShapes.size() <= 0) {
            List<BaseOperation> operations = new CopyOnWriteArrayList<>();
            operations.addAll(remoteOperations);
            operations.addAll(committedOperations);
            for (int index = operations.size() - 1; index >= 0; index--) {
                BaseOperation operation = operations.get(index);
                if (operation instanceof DrawOperation) {
                    Shape shape = operation.getShape();
                    if (!shape.isDrawable()) {
                        continue;
                    }
                    boolean hit = false;
                    if (config.getPaintType() == PaintType.POINT_SELECTOR) {
                        hit = shape.containsPoint(x, y, getOffsetX(), getOffsetY(), scale);
                    } else if(config.getPaintType() == PaintType.BOX_SELECTOR) {
                        // The rubber band is the DrawOperation that onTouchDown created for
                        // BOX_SELECTOR. Without it there is no box to test, so each shape is
                        // skipped.
                        if((currentOperation == null) || !(currentOperation instanceof DrawOperation)) {
                            continue;
                        }
                        hit = shape.isWithin(((RectShape) currentOperation.getShape()).getBoundingRect(getOffsetX(), getOffsetY(), scale), getOffsetX(), getOffsetY(), scale);
                    }
                    if (hit) {
                        shape.setShowBounds(false);
                        RectF boundingRect = shape.getBoundingRect(getOffsetX(), getOffsetY(), scale);
                        expandDirtyRect(boundingRect);
                        selectedShapes.add(shape);
                        if(config.getPaintType() == PaintType.POINT_SELECTOR){
                            break;
                        }
                    }

                }
            }
            currentOperation = null;

        } else {
            finishCurrentOperation(true);
        }
        beginBoxSelect(x, y, Utils.generateSequence(), getTimestamp3());
    }


    /**
     * Keeps the surface centre fixed while zooming. Example: width 1000, translateX 0, scale going
     * from 1 to 2: the distance from the centre is 500, and translateX becomes -(500*2 - 500) =
     * -500.
     */
    private void adjustTranslateForScale() {
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float ds = scale / lastScale;
        float deltaTranslateX = width * 0.5f - translateX;
        float deltaTranslateY = height * 0.5f - translateY;
        translateX = -(deltaTranslateX * ds - width * 0.5f);
        translateY = -(deltaTranslateY * ds - height * 0.5f);
        lastScale = scale;
    }

    /**
     * 调整背景布局
     */
    private void updateBackgroundLayout() {
        // Rebuilds the scaled background for the current surface size and fill mode, and records
        // its size for pan limits. Without a bitmap, the background size is the surface size. A
        // failed resize asks the listener to download the background again. The matrix always
        // scales first and then shifts by the fill offsets.
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        synchronized (LOCK) {
            if (backgroundBitmap != null) {
                //原始图片宽度
                int imageWidth = backgroundBitmap.getWidth();
                //原始图片高度
                int imageHeight = backgroundBitmap.getHeight();
                //canvas 宽度/图片宽度
                scaleX = (float) width / (float) imageWidth;
                //canvas 高度/图片高度
                scaleY = (float) height / (float) imageHeight;
                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                    scaledBitmap = null;
                }
                //<editor-fold desc="把背景图片调整为指定宽度、高度">
                scaledBitmap = resizeBackground(imageWidth, imageHeight, width, height, config.getFillMode());
                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    backgroundWidth = scaledBitmap.getWidth();
                    backgroundHeight = scaledBitmap.getHeight();
                } else {
                    //重试下载背景图
                    if (listener != null) {
                        listener.onRedownloadBackground(getBoardId());
                    }
                }
                //</editor-fold>

            } else {
                //没有 backgroundBitmap 的时候，使用 surface 的宽和高
                backgroundWidth = width;
                backgroundHeight = height;
            }
            //<editor-fold desc="图形坐标变换">
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(offsetX, offsetY);
            //</editor-fold>
        }
    }

    /**
     * 用来处理「撤消」操作。
     */
    private void revokeLast() {
        // Undoes the newest committed operation made by this user. A drawing is hidden and a hide
        // action is sent. An erase shows its shapes again and a show action is sent. A move shifts
        // its shapes back by the drag vector and a ShapeMoveAction is sent. The removed operation
        // goes onto undoStack.
        List<ShapeBriefInfo> revoked = new LinkedList<>();
        if (committedOperations.isEmpty()) {
            Logger2.info(TAG, "handleRevokeAction: nothing to revoke");
            return;
        }
        BaseOperation lastOperation = null;
        for (int index = committedOperations.size() - 1; index >= 0; index--) {
            BaseOperation operation = committedOperations.get(index);
            if (operation == null || !operation.getOperator().equalsIgnoreCase(identifier)) {
                //不是自己的不能撤消
                continue;
            } else {
                //找到了
                lastOperation = committedOperations.remove(index);
                break;
            }
        }
        if (lastOperation == null) {
            return;
        }
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        BaseAction displayAction = null;

        if (lastOperation instanceof DrawOperation) {
            lastOperation.getShape().setDrawable(false);
            displayAction = new DisplayAction(Utils.generateSequence(), false, getTimestamp3());
            ShapeBriefInfo info = new ShapeBriefInfo(lastOperation.getShape().getOwner(), lastOperation.getShape().getSequence());
            ((DisplayAction) displayAction).addShape(info);
            revoked.add(info);
        } else if (lastOperation instanceof EraseOperation) {
            displayAction = new DisplayAction(Utils.generateSequence(), true, getTimestamp3());
            EraseOperation op = (EraseOperation) lastOperation;
            if (op.getShapes() == null || op.getShapes().isEmpty()) {
                return;
            }
            for (BaseOperation operation : committedOperations) {
                if (operation == null || !(operation instanceof DrawOperation)) {
                    continue;
                }
                for (Shape shape : op.getShapes()) {
                    if (operation.getShape() == null || !operation.getShape().equals(shape)) {
                        continue;
                    }
                    operation.getShape().setDrawable(true);
                    ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence());
                    ((DisplayAction) displayAction).addShape(info);
                    revoked.add(info);
                }
            }
        }else if (lastOperation instanceof MoveOperation) {
            ShapeMoveAction moveAction = new ShapeMoveAction(Utils.generateSequence(), getTimestamp3());
            MoveOperation op = (MoveOperation) lastOperation;
            if (op.getShapes() == null || op.getShapes().isEmpty()) {
                return;
            }
            for (BaseOperation operation : committedOperations) {
                if (operation == null || !(operation instanceof DrawOperation)) {
                    continue;
                }
                    for (Shape shape : op.getShapes()) {
                        if (shape == null || !shape.equals(operation.getShape())) {
                            continue;
                        }
                        Shape boundingShape = op.getShape();
                        // Drag line start and end are scaled by width / 10000 and height / 10000.
                        // Example: width 1000, height 800, line (100,100) to (150,120) gives
                        // translate(-5, -1.6).
                        float sx = toCanvasX(boundingShape.getStartX()) * width / 10000f;
                        float sy = toCanvasX(boundingShape.getStartY()) * height / 10000f;
                        float ex = toCanvasX(boundingShape.getEndX()) * width / 10000f;
                        float ey = toCanvasX(boundingShape.getEndY()) * height / 10000f;
                        operation.getShape().translate(sx - ex, sy - ey, scale);
                        ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence(), shape.getStartX(), shape.getStartY());
                        moveAction.addMove(info);
                        revoked.add(info);
                    }
            }
            displayAction = moveAction;
        }
        undoStack.push(lastOperation);
        if (revoked.isEmpty()) {
            Logger2.info(TAG, "revoke: nothing to revoke");
            return;
        }
        // Only sent when some shape changed. The operation is on undoStack even when nothing
        // changed.
        actionSender.enqueueAction(displayAction);

    }

    /**
     * 用来处理「重做」，即「撤消的撤消」操作
     */
    private void redoLast() {
        // Reapplies the last revoked operation. A drawing is shown again, an erase hides its
        // shapes again, and a move shifts them forward by the same scaled drag vector. The
        // operation is put back in the committed list and re-sorted. A broadcast is sent only when
        // some shape changed.
        List<ShapeBriefInfo> redo = new LinkedList<>();
        BaseAction displayAction;
        if (undoStack.isEmpty()) {
            Logger2.warn(TAG, "handleUndoRevoke: nothing to redo");
            return;
        }
        BaseOperation operation = undoStack.pop();
        if (operation == null) {
            Logger2.logError(TAG, "handleUndoRevoke: nothing to redo: operation == null");
            return;
        }

        if (operation instanceof DrawOperation) {
            operation.getShape().setDrawable(true);
            displayAction = new DisplayAction(Utils.generateSequence(), true, getTimestamp3());
            ShapeBriefInfo info = new ShapeBriefInfo(operation.getShape().getOwner(), operation.getShape().getSequence());

            ((DisplayAction) displayAction).addShape(info);
            redo.add(info);
        } else if (operation instanceof EraseOperation) {
            displayAction = new DisplayAction(Utils.generateSequence(), false, getTimestamp3());
            EraseOperation op = (EraseOperation) operation;
            if (op.getShapes() == null || op.getShapes().isEmpty()) {
                return;
            }
            for (BaseOperation cacheOperation : committedOperations) {
                if (cacheOperation == null) {
                    Logger2.logError(TAG, "handleUndoRevoke: cacheOperation == null");
                    continue;
                }
                for (Shape shape : op.getShapes()) {
                    if (cacheOperation.getShape() == null || !cacheOperation.getShape().equals(shape)) {
                        continue;
                    }
                    cacheOperation.getShape().setDrawable(false);
                    ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence());
                    ((DisplayAction) displayAction).addShape(info);
                    redo.add(info);
                }
            }
        }else if (operation instanceof MoveOperation) {
            ShapeMoveAction moveAction = new ShapeMoveAction(Utils.generateSequence(), getTimestamp3());
            MoveOperation op = (MoveOperation) operation;
            if (op.getShapes() == null || op.getShapes().isEmpty()) {
                return;
            }
            int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
            int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
            for (BaseOperation cacheOperation : committedOperations) {
                if (cacheOperation == null || !(cacheOperation instanceof DrawOperation)) {
                    continue;
                }
                for (Shape shape : op.getShapes()) {
                    if(shape == null || !shape.equals(cacheOperation.getShape())) {
                        continue;
                    }
                    Shape boundingShape = op.getShape();
                    float sx = toCanvasX(boundingShape.getStartX()) * width / 10000f;
                    float sy = toCanvasX(boundingShape.getStartY()) * height / 10000f;
                    float ex = toCanvasX(boundingShape.getEndX()) * width / 10000f;
                    float ey = toCanvasX(boundingShape.getEndY()) * height / 10000f;
                    // The opposite of revokeLast's shift: end minus start instead of start minus
                    // end.
                    cacheOperation.getShape().translate( ex - sx, ey - sy, scale);
                    ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence(), shape.getStartX(), shape.getStartY());
                    moveAction.addMove(info);
                    redo.add(info);
                }
            }
            displayAction = moveAction;

        } else {
            displayAction = null;
        }
        committedOperations.add(operation);
        //因为是插回去的，可能把顺序打乱了。做个排序修正
        Collections.sort(committedOperations, shapeComparator);
        if (redo.isEmpty()) {
            Logger2.info(TAG, "revoke: nothing to revoke");
            return;
        }
        actionSender.enqueueAction(displayAction);
    }


    /**
     * 先用背景色初始化画布
     */
    private void initBackground() {
        // Fills the surface once with the background colour. Unlike drawBoard, it does not check
        // surfaceReady or whether this board is current, so the surface is cleared before the
        // first timer tick.
        if (surfaceHolder != null) {
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                if (canvas == null) {
                    Logger2.info(TAG, "no canvas available.");
                    return;
                }
                canvas.drawColor(backgroundColor == 0 ? config.getBackgroundColor() : backgroundColor);
            } catch (IllegalArgumentException exception) {
                Logger2.error(TAG, "initBackground: ", exception);
            } catch (Exception exception) {
                Logger2.error(TAG, "initBackground: ", exception);
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Stops any previous timer first, so repeated surface changes never leave two repaint threads.
     * A cancelled Timer cannot be reused, so a new one is made each time. The first repaint comes
     * after one period.
     */
    private void startTimer() {
        stopTimer();
        this.timer = new Timer();
        this.drawTask = new DrawTask();
        this.timer.schedule(drawTask, TIMER_PERIOD_MS, TIMER_PERIOD_MS);
        Logger2.info(TAG, "initTimer");
    }

    /**
     * cancel ends the timer thread after any running task, and purge drops cancelled tasks. The
     * fields keep their old objects until startTimer replaces them.
     */
    private void stopTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
        if (this.drawTask != null) {
            this.drawTask.cancel();
        }
    }

    /**
     * Flags every stroke, selection outline and the laser dot as dirty after a surface change, so
     * each shape rebuilds whatever it derived from the old surface.
     */
    private void markShapesDirty() {
        List<BaseOperation> shapes = new CopyOnWriteArrayList<>();
        shapes.addAll(committedOperations);
        shapes.addAll(remoteOperations);
        if(currentOperation != null) {
            shapes.add(currentOperation);
        }
        for (BaseOperation operation : shapes) {
            if (operation instanceof DrawOperation) {
                operation.getShape().setDirty(true);
            } else if (operation instanceof MoveOperation) {
                Shape movedShape = ((MoveOperation) operation).getMovedShape();
                if (movedShape != null && !movedShape.isPoint()) {
                    movedShape.setDirty(true);
                }
            }
        }
        if(laserShape != null) {
            laserShape.setDirty(true);
        }
    }


    /**
     * Keeps the scaled background covering the surface: translateX stays within [width -
     * backgroundWidth * scale, 0]. Example: width 1000, background 1000 and scale 2 allow [-1000,
     * 0], so -1200 becomes -1000 and 50 becomes 0. Zero background sizes fall back to the surface
     * size.
     */
    private void clampTranslate() {
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        if (backgroundWidth == 0) {
            backgroundWidth = width;
        }
        if (backgroundHeight == 0) {
            backgroundHeight = height;
        }
        if (translateX <= (width - backgroundWidth * scale)) {
            translateX = width - backgroundWidth * scale;
        } else if (translateX > 0) {
            translateX = 0;
        }
        if (translateY <= (height - backgroundHeight * scale)) {
            translateY = height - backgroundHeight * scale;
        } else if (translateY > 0) {
            translateY = 0;
        }
    }

    private void sendViewTransform() {
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        // Negated translation on the 10000 base. Example: translateX -250 with width 1000 sends
        // 2500, and applyViewTransform turns that back into -250.
        DragAction dragAction = new DragAction(Utils.generateSequence(), scale, -translateX * 10000f / width, -translateY * 10000f / height, getTimestamp3());
        actionSender.enqueueAction(dragAction);
    }

    /**
     * 初始化缩放手势 detector
     */
    private void initScaleDetector() {
        // Created lazily on the first multi-finger event. Each scale step clamps the zoom,
        // re-centres the translation, and then clamps the pan.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor() * SCALE_SENSITIVITY;
                if (scale > MAX_SCALE) {
                    scale = MAX_SCALE;
                } else if (scale < MIN_SCALE) {
                    scale = MIN_SCALE;
                }
                adjustTranslateForScale();
                clampTranslate();
                return super.onScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                touchActive = false;
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                touchActive = false;
                super.onScaleEnd(detector);
            }

        });
    }

    /**
     * Empties the selection and dirtyRect. The current operation is dropped only when it is a
     * selection MoveOperation, so a drawing in progress is kept.
     */
    private void clearSelection() {
        dirtyRect.set(0, 0, 0, 0);
        selectedShapes.clear();
        if (currentOperation != null) {
            if (currentOperation instanceof MoveOperation) {
                currentOperation = null;
            }
        }
    }

    /**
     * Deletes the selection through the delete icon. Selected committed drawings are hidden and
     * recorded in one EraseOperation for undo. A hide action listing every selected shape is sent,
     * and the selection is cleared. If no selected shape is in the committed list, nothing is sent
     * and the selection stays.
     */
    private void groupSelection() {
        if (selectedShapes == null || selectedShapes.isEmpty()) {
            return;
        }
        EraseOperation erasedOperation = null;
        for (BaseOperation operation : committedOperations) {
            if (operation instanceof DrawOperation) {
                Shape shape = operation.getShape();
                if (!selectedShapes.contains(shape)) {
                    continue;
                }
                shape.setDrawable(false);
                if (erasedOperation == null) {
                    erasedOperation = new EraseOperation(identifier, shape);
                    erasedOperation.setSeq(Utils.generateSequence());
                    erasedOperation.setTimestamp(getTimestamp3());
                } else {
                    erasedOperation.addShape(shape);
                }
            }
        }
        if (erasedOperation != null) {
            List<ShapeBriefInfo> shapes = new ArrayList<>();
            for (Shape shape : selectedShapes) {
                ShapeBriefInfo info = new ShapeBriefInfo(shape.getOwner(), shape.getSequence());
                shapes.add(info);
            }
            DisplayAction clearAction;
            clearAction = new DisplayAction(Utils.generateSequence(), false, getTimestamp3());
            clearAction.getShapes().addAll(shapes);
            actionSender.enqueueAction(clearAction);
            committedOperations.add(erasedOperation);
            Collections.sort(committedOperations, shapeComparator);
            clearSelection();
        }
    }


    /**
     * Always 0, so shapes are drawn and hit-tested with no offset; only the background gets the
     * fill offsets.
     */
    private float getOffsetX() {
        return 0;
    }


    private float getOffsetY() {
        return 0;
    }


    /**
     * Commits the local gesture and clears the redo history. In eraser mode the operation is
     * dropped instead, since eraseShapesAt has already recorded the erase. Nothing is re-sorted
     * here.
     */
    private void commitCurrentOperation() {
        if (currentOperation == null) {
            Logger2.logError(TAG, "onActionUp: no  channel or currentOperation available");
        } else {
            if (config.getPaintType() != PaintType.LINE_ERASER) {
                committedOperations.add(currentOperation);
                undoStack.clear();
            }
            currentOperation = null;
        }
    }

    /**
     * Frees both the original and the scaled background, each under LOCK.
     */
    private void releaseBitmaps() {
        recycleBackgroundBitmap();
        recycleScaledBitmap();
    }

    private void recycleBackgroundBitmap() {
        synchronized (LOCK) {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }
    }

    /**
     * A null bitmap removes the background and resets scale, offsets and background size to the
     * surface. Otherwise it applies the optional fill mode, recycles the previous bitmap, and lays
     * out the new one. The handler recycles the bitmap it receives on a later replace, pause,
     * clear or release. Returns a fresh sequence.
     */
    public long setBackgroundBitmap(Bitmap bitmap, FillMode fillMode) {
        Logger2.info(TAG, "setBackgroundBitmap: " + fillMode);
        if (bitmap == null) {
            releaseBitmaps();
            offsetX = 0;
            offsetY = 0;
            scale = 1;
            backgroundWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
            backgroundHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        } else {
            if (null != fillMode) {
                config.setFillMode(fillMode);
            }
            recycleBackgroundBitmap();
            backgroundBitmap = bitmap;
            updateBackgroundLayout();
        }
        return Utils.generateSequence();
    }


    /**
     * Frees both bitmaps and stops both the sender and the timer. After this the sending paths
     * need initWithConfig again, and repainting needs a surface callback to restart the timer.
     */
    public void pause() {
        synchronized (LOCK) {
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
                scaledBitmap = null;
            }
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (actionSender != null) {
                actionSender.stop();
                actionSender = null;
            }
            stopTimer();
            Log.i(TAG, "pause: ");
        }
    }

    /**
     * Sets the scale without the pinch limits or any translation adjustment.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        Logger2.info(TAG, "setBackgroundColor: " + backgroundColor + " boardid :" + getBoardId());
    }


    /**
     * Pans and zooms the view. Two or more pointers go to the scale detector. A single pointer
     * pans by the change since its last event, and only after its own ACTION_DOWN.
     */
    public void onPanZoomEvent(final MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        if (pointerCount > 1) {
            if (scaleDetector == null) {
                initScaleDetector();
            }
            scaleDetector.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (pointerCount == 1) {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchActive = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchDownX = 0;
                    touchDownY = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (pointerCount == 1 && touchActive) {
                        float x = event.getX();
                        float y = event.getY();
                        float dx = x - touchDownX;
                        float dy = y - touchDownY;
                        this.translateX += dx;
                        this.translateY += dy;
                        touchDownX = x;
                        touchDownY = y;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Deprecated
    public void attachSurface(SurfaceHolder holder) {
        // Same setup as onSurfaceChanged, except the background size is not reset. Everything runs
        // under LOCK and surfaceReady is set last, so no timer tick paints before layout and the
        // dirty flags are done.
        synchronized (LOCK) {
            this.surfaceHolder = holder;
            initBackground();
            updateBackgroundLayout();
            markShapesDirty();
            startTimer();
            surfaceReady = true;
        }
    }

    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (LOCK) {
            // The surface size becomes the background size. updateBackgroundLayout then replaces
            // it with the scaled bitmap's size when a background exists.
            this.surfaceHolder = holder;
            backgroundWidth = width;
            backgroundHeight = height;
            initBackground();
            updateBackgroundLayout();
            markShapesDirty();
            startTimer();
            surfaceReady = true;
        }
    }

    public void updateSurface(SurfaceHolder holder, Context context, WhiteboardDataListener listener) {
        // Swaps the holder, context and listener only, without LOCK and without restarting the
        // timer or redoing layout.
        this.surfaceHolder = holder;
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 改变画笔类型
     * <br/>
     * <li>如果改变的不是选择类的画笔，则结束还在操作的选择
     *
     * @param paintType
     */
    public void setPaintType(PaintType paintType) {
        //这个是还在刷 move 选择杠的时候。不应该把数据重置
        if (paintType == PaintType.POINT_SELECTOR || paintType == PaintType.BOX_SELECTOR) {
            return;
        }

        // Switching to a drawing tool ends the selection drag with finishMove false: nothing is
        // sent and the shapes' bounds are hidden. selectedShapes itself is left as it is.
        if (selectedShapes != null && selectedShapes.size() > 0) {
            finishCurrentOperation(false);
        }
    }


    public void initWithConfig(final WhiteboardConfig config) {
        // Replaces the tool settings and identifier, and creates the sender that every outgoing
        // action goes through.
        this.config = config;
        Logger2.info(TAG, "init: " + config.toString());
        this.identifier = config.getIdentifier();
        actionSender = new WhiteboardSender(boardId, identifier, config.getTimePeriod(), context);
    }

    /**
     * 接收到的数据传到这里处理
     *
     * @param actionList
     */
    @Override
    public void onActionsReceived(List<BaseAction> actionList) {
        // Entry point for lists arriving from the network side.
        dispatchRemoteList(actionList);
    }

    /**
     * 清空白板，包括背景图和笔画
     */
    public void clearBoard(boolean generate) {
        // Clears bitmaps, drawings and view state, and takes the background colour from config.
        // generate=true broadcasts a ClearAction; the remote CLEAR path passes false, so it does
        // not echo.
        releaseBitmaps();
        clearDrawings(false);
        backgroundColor = config.getBackgroundColor();
        offsetX = 0;
        offsetY = 0;
        scale = 1;
        backgroundWidth = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        backgroundHeight = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        if (generate) {
            ClearAction action = new ClearAction(Utils.generateSequence());
            actionSender.enqueueAction(action);
        }
    }

    public boolean isInDirtyRect(float x, float y) {
        // Bounds are inclusive. An empty (all-zero) rect still matches the single point (0, 0).
        return x >= dirtyRect.left && x <= dirtyRect.right && y >= dirtyRect.top && y <= dirtyRect.bottom;
    }

    public void release() {
        Log.i(TAG, "release");
        synchronized (LOCK) {
            // Under LOCK, stops repainting, frees the background, drops every operation and stops
            // the sender, then paints a blank background.
            stopTimer();
            recycleBackgroundBitmap();
            committedOperations.clear();
            remoteOperations.clear();
            if (actionSender != null) {
                actionSender.stop();
                actionSender = null;
            }
            initBackground();
        }
    }

    public void dispatchTouch(MotionEvent event) {
        // Clamps the touch point into the surface, so normalised values stay within 0..10000.
        // Example: x = -5 becomes 0, and x = 1030 on a 1000 px surface becomes 1000.
        // ACTION_POINTER_UP and ACTION_CANCEL end the gesture like ACTION_UP.
        int width = WhiteboardManager.getInstance().getConfig().getSurfaceWidth();
        int height = WhiteboardManager.getInstance().getConfig().getSurfaceHeight();
        float x, y;
        x = event.getX();
        if (x < 0) {
            x = 0;
        } else if (x > width) {
            x = width;
        }
        y = event.getY();
        if (y < 0) {
            y = 0;
        } else if (y > height) {
            y = height;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                break;
            default:
                break;
        }
    }

    public void clearDrawings(boolean generate) {
        // Removes every drawing and any gesture but keeps the background. generate=true broadcasts
        // a ClearDrawAction; the remote CLEAR_DRAW path passes false.
        clearSelection();
        remoteOperations.clear();
        committedOperations.clear();
        currentOperation = null;
        if (generate) {
            ClearDrawAction action = new ClearDrawAction(Utils.generateSequence());
            actionSender.enqueueAction(action);
        }
    }

    public String getBoardId() {
        return this.boardId;
    }

    /**
     * 撤消上一步操作
     */
    public void revoke() {
        revokeLast();
        // Cleared after undo, because the undone operation may have hidden or moved shapes that
        // are still selected.
        clearSelection();
    }

    /**
     * 撤销撤销
     */
    public void redo() {
        // Public wrapper for redoLast.
        redoLast();
    }

    /**
     * surface 销毁
     */
    public void onSurfaceDestroyed() {
        Logger2.info(TAG, "surfaceDestroy");
        // Stops the repaint timer and marks the surface unusable under LOCK, so no later tick
        // tries to lock a canvas.
        synchronized (LOCK) {
            stopTimer();
            surfaceReady = false;
        }
    }

    public float getScale() {
        return scale;
    }

    /**
     * 获取当前时间戳
     *
     * @return
     */
    public long getTimestamp3() {
        // Operations and actions are stamped with the manager's clock, so one clock orders every
        // board.
        return WhiteboardManager.getInstance().getTimestamp();
    }

    /**
     * 定时重绘任务
     */
    private class DrawTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, not the UI thread, which is why drawBoard
            // takes LOCK.
            onTimerTick();
        }
    }

    /**
     * 按操作自身的比较规则排序
     */
    private class ShapeComparator implements Comparator {
        /**
         * A null first operation compares equal to anything. Otherwise the order is
         * BaseOperation.compareTo. The raw Comparator casts each element, so the sorted lists may
         * hold only BaseOperation instances.
         */
        public int compareOperations(BaseOperation o1, BaseOperation o2) {
            if (o1 == null) {
                return 0;
            }
            return o1.compareTo(o2);
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareOperations((BaseOperation) o1, (BaseOperation) o2);
        }
    }

}
