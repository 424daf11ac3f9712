/*
 * Turns the actions of a WhiteboardEvent into an ordered list of report entries and, for most
 * action kinds, also sends an analytics event through ReportHandler. generateConfData walks the
 * actions in order and picks a branch by action type, while moved shapes go through addShapeData,
 * which rescales their coordinates. Freehand strokes span calls: START opens the shared static
 * currentPath, MOVE adds points to it, and END hands it to the list and clears it, so the three
 * must arrive in that order. Entries that need a fresh identifier take it from nextId, whose
 * counter is also shared static state.
 */
package com.tencent.boardsdk.report;

import android.util.Log;

import com.tencent.boardsdk.actions.ActionType;
import com.tencent.boardsdk.actions.BgColorAction;
import com.tencent.boardsdk.actions.DragAction;
import com.tencent.boardsdk.actions.PageCtrlAction;
import com.tencent.boardsdk.actions.PointAction;
import com.tencent.boardsdk.actions.ShapeMoveAction;
import com.tencent.boardsdk.actions.StartPointAction;
import com.tencent.boardsdk.board.WhiteboardEvent;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.log.Logger2;
import com.tencent.boardsdk.report.event.ReportBuilder;
import com.tencent.boardsdk.report.event.ReportHandler;
import com.tencent.boardsdk.shape.EllipseShape;
import com.tencent.boardsdk.shape.LineShape;
import com.tencent.boardsdk.shape.RectShape;
import com.tencent.boardsdk.shape.StrokePoint;
import com.tencent.boardsdk.shape.StrokedRectShape;

import java.util.LinkedList;
import java.util.List;

public class ReportProtoEngine {
    private static final String LOG_TAG = "ReportProtoEngine";

    /**
     * Static and shared by every nextId call; it is incremented with no locking.
     */
    private static int idCounter = 0;

    /**
     * Puts whole seconds since the epoch in the upper 32 bits and the counter in the lower bits;
     * << binds tighter than |, so the shift happens first. At 5,000,000 ms with counter 7: 5000 <<
     * 32 = 21474836480000, and OR 7 gives 21474836480007.
     */
    public static long nextId() {
        return (System.currentTimeMillis() / 1000L) << 32 | idCounter++;
    }

    /**
     * Static so a stroke begun in one event can be finished by a later one; START replaces it,
     * MOVE and END need it non-null, and END resets it to null.
     */
    private static AddLineReportData currentPath = null;

    /**
     * 生成上报数据
     */
    public static List<WbReportData> generateConfData(final WhiteboardEvent event) {
        // Entries are appended in action order; START and MOVE add nothing themselves, and only
        // the END that closes a stroke adds it.
        List<WbReportData> confData = new LinkedList<>();

        event.getActions().forEach((action) -> {
            // MOVE actions come once per point, so they are left out of the info log.
            if (action.getType() != ActionType.MOVE) {
                Logger2.info(LOG_TAG, "generateConfData->action: " + action.getType());
            }

            // The analytics events use the manager's current board id, while the report entries
            // use event.getBoardId(); the two are looked up separately.
            WhiteboardManager manager = WhiteboardManager.getInstance();
            String boardId = manager.getCurrentWhiteboardId();
            String userId = manager.getConfig().getIdentifier();
            // The action's own sequence, used by the analytics events; most entries take their
            // sequence from the action or from nextId.
            long seq = action.getSeq();

            switch (action.getType()) {
                case BG_COLOR: {
                    BgColorAction bgColorAction = (BgColorAction) action;
                    WbReportData data;
                    // A global color goes into a SetGlobalBgReportData with no board id, while a
                    // single board's color keeps the board id carried by the action.
                    if (bgColorAction.isGlobal()) {
                        //设置所有白板背景色
                        SetGlobalBgReportData setGlobalBg = new SetGlobalBgReportData(bgColorAction.getSeq(), currentTimestamp(),
                                bgColorAction.getColor());

                        // Only the global report carries the color, as its action info.
                        ReportHandler.getInstance().report(new ReportBuilder("set_global_bg", 0)
                                .setBoardId(boardId)
                                .setActionInfo(String.valueOf(bgColorAction.getColor()))
                                .setSeq(bgColorAction.getSeq()));

                        data = setGlobalBg;
                    }
                    else {
                        //设置单个白板背景色
                        SetBoardBgReportData setBoardBg = new SetBoardBgReportData(bgColorAction.getSeq(), currentTimestamp(),
                                bgColorAction.getBoardId(), bgColorAction.getColor());

                        ReportHandler.getInstance().report(new ReportBuilder("set_board_bg", 0)
                                .setBoardId(boardId)
                                .setSeq(bgColorAction.getSeq()));

                        data = setBoardBg;
                    }

                    confData.add(data);
                }
                break;
                case SHAPE_MOVE: {
                    addShapeData(confData, event.getBoardId(), (ShapeMoveAction) action);
                }
                break;
                case PAGE_CTRL: {
                    PageCtrlAction pageCtrlAction = (PageCtrlAction) action;
                    {
                        // A switchBoard entry is added for every PAGE_CTRL action with the event's
                        // board id; the target board appears only in the analytics event.
                        PageCtrlReportData pageCtrlWbReportData = new PageCtrlReportData("switchBoard",
                                pageCtrlAction.getSeq(), currentTimestamp(), event.getBoardId());
                        confData.add(pageCtrlWbReportData);

                        ReportHandler.getInstance().report(new ReportBuilder("switch_board", 0)
                                .setBoardId(boardId)
                                .setToBoardId(pageCtrlAction.getToBoardId())
                                .setUserId(userId)
                                .setSeq(seq));
                    }

                    // A deleteBoards entry follows only when boards were deleted; it shares the
                    // switchBoard entry's sequence and board id and lists the deleted ids in its
                    // pages.
                    if (pageCtrlAction.getDeleteBoards().size() > 0) {
                        PageCtrlReportData pageCtrlWbReportData = new PageCtrlReportData("deleteBoards",
                                pageCtrlAction.getSeq(), currentTimestamp(), event.getBoardId());
                        pageCtrlWbReportData.getPages().addAll(pageCtrlAction.getDeleteBoards());
                        confData.add(pageCtrlWbReportData);
                    }
                }
                break;
                // Setting and cancelling a background share this path; setBoardId runs after
                // applyAction, so the entry always carries the event's board id.
                case UPDATE_BG:
                case CANCEL_BG: {
                    ImageReportData imageReportData = new ImageReportData();
                    imageReportData.applyAction(action);
                    imageReportData.setBoardId(event.getBoardId());
                    confData.add(imageReportData);

                    ReportHandler.getInstance().report(new ReportBuilder("image", 0)
                            .setBoardId(boardId)
                            .setUrl(imageReportData.getUrl()));
                }
                break;
                case CLEAR_DRAW: {
                    // Report
                    ReportHandler.getInstance().report(new ReportBuilder("clean_draws", 0)
                            .setBoardId(boardId)
                            .setUserId(userId)
                            .setSeq(seq));

                    // Clear entries take a fresh id from nextId and the action's server timestamp;
                    // the type string matches ReportActionNames.CLEAN_DRAWS.
                    WbReportData cleanDraws = new WbReportData("cleanDraws", nextId(), action.getServerTimestamp(), event.getBoardId());
                    confData.add(cleanDraws);
                }
                break;
                case CLEAR: {
                    // Report
                    ReportHandler.getInstance().report(new ReportBuilder("clean", 0)
                            .setBoardId(boardId)
                            .setUserId(userId)
                            .setSeq(seq));

                    // Built like cleanDraws but typed "clean", matching ReportActionNames.CLEAN.
                    WbReportData clean = new WbReportData("clean", nextId(), action.getServerTimestamp(), event.getBoardId());
                    confData.add(clean);
                }
                break;
                case DRAG: {
                    DragAction dragAction = (DragAction) action;
                    // Offsets and scale are cast to int, which truncates toward zero: an offset of
                    // -12.7 becomes -12 and a scale of 1.5 becomes 1.
                    DragReportData dragReportData = new DragReportData(nextId(), dragAction.getTimestamp2(), event.getBoardId(),
                            (int) dragAction.getXOffset(),
                            (int) dragAction.getYOffset(),
                            (int) dragAction.getScale());
                    confData.add(dragReportData);
                }
                break;
                case START: {
                    StartPointAction startPointAction = (StartPointAction) action;
                    // Any stroke still open is dropped here without being reported. The action's
                    // getTimestamp2() serves as both the entry timestamp and its time, and the
                    // start point keeps the action's own sequence.
                    currentPath = new AddLineReportData(nextId(), startPointAction.getTimestamp2(), event.getBoardId(),
                            event.getOperator(), startPointAction.getTimestamp2(), startPointAction.getColor(),
                            startPointAction.getThin(), startPointAction.getScale(), false);
                    currentPath.addPoint(new PointReportData(startPointAction.getSeq(), startPointAction.getX2(), startPointAction.getY2()));
                }
                break;
                case END: {
                    PointAction pointAction = (PointAction) action;
                    if (currentPath != null) {
                        // The end point is appended before the entry is added, and updateTime
                        // moves to the END action's time.
                        currentPath.addPoint(new PointReportData(pointAction.getSeq(), pointAction.getX2(), pointAction.getY2()));
                        currentPath.setUpdateTime(pointAction.getTimestamp2());

                        confData.add(currentPath);
                        // After this, a MOVE or END without a new START is logged and ignored.
                        currentPath = null;

                        // Report
                        ReportHandler.getInstance().report(new ReportBuilder("add_line", 0)
                                .setBoardId(boardId)
                                .setUserId(userId)
                                .setSeq(seq));
                    }
                    else {
                        Log.w(LOG_TAG, "generateConfData->ignore unexpect END action");
                    }
                }
                break;
                case MOVE: {
                    PointAction pointAction = (PointAction) action;
                    if (currentPath != null) {
                        // A MOVE only extends the open stroke; nothing goes into the list until
                        // END.
                        currentPath.addPoint(new PointReportData(pointAction.getSeq(), pointAction.getX2(), pointAction.getY2()));
                        currentPath.setUpdateTime(pointAction.getTimestamp2());
                    }
                    else {
                        Log.w(LOG_TAG, "generateConfData->ignore unexpect MOVE action");
                    }
                }
                break;
                case DISPLAY: {
                    // applyAction and setBoardId both return the entry, so it is built and added
                    // in one expression.
                    confData.add(new DisplayLineReportData().applyAction(action).setBoardId(event.getBoardId()));

                    // Report
                    ReportHandler.getInstance().report(new ReportBuilder("display_line", 0)
                            .setBoardId(boardId)
                            .setUserId(userId)
                            .setSeq(seq));
                }
                break;
                case CIRCLE: {
                    // The circle, rectangle and line branches work the same way:
                    // ReportPatternShapes.applyAction copies stroke data from the action but
                    // leaves uid alone, so uid is set to the event's operator afterwards, along
                    // with the event's board id.
                    AddPatternCircleReportData circleReportData = new AddPatternCircleReportData();
                    circleReportData.applyAction(action);
                    circleReportData.setBoardId(event.getBoardId());
                    circleReportData.setUid(event.getOperator());
                    confData.add(circleReportData);

                    // Report
                    ReportHandler.getInstance().report(new ReportBuilder("add_pattern_circle", 0)
                            .setBoardId(boardId)
                            .setUserId(userId)
                            .setSeq(seq));
                }
                break;
                case RECTANGLE: {
                    AddPatternRectangleReportData rectangleReportData = new AddPatternRectangleReportData();
                    rectangleReportData.applyAction(action);
                    rectangleReportData.setBoardId(event.getBoardId());
                    rectangleReportData.setUid(event.getOperator());
                    confData.add(rectangleReportData);

                    // Report
                    ReportHandler.getInstance().report(new ReportBuilder("add_pattern_rectangle", 0)
                            .setBoardId(boardId)
                            .setUserId(userId)
                            .setSeq(seq));
                }
                break;
                case LINE: {
                    AddPatternLineReportData lineReportData = new AddPatternLineReportData();
                    lineReportData.applyAction(action);
                    lineReportData.setBoardId(event.getBoardId());
                    lineReportData.setUid(event.getOperator());
                    confData.add(lineReportData);

                    // Report
                    ReportHandler.getInstance().report(new ReportBuilder("add_pattern_line", 0)
                            .setBoardId(boardId)
                            .setUserId(userId)
                            .setSeq(seq));
                }
                break;
                default:
                    // Unhandled action types are logged as warnings and add nothing.
                    Log.w(LOG_TAG, "generateConfData::" + action.getType());
                    break;
            }
        });

        // The list is empty when the event held only START or MOVE actions or types with no
        // branch.
        return confData;
    }

    /**
     * Converts moved shapes into report entries and scales coordinates to 0..10000 of the area. X
     * uses shapeMoveAction.getX() and Y uses getY(). For example, a local x of 250 with getX() of
     * 1000 gives 2500. The division is done in float, so a zero divisor gives Infinity, which the
     * int cast clamps to Integer.MAX_VALUE. The points of a freehand path are already on that grid
     * and are taken as they are.
     */
    private static void addShapeData(List<WbReportData> confData, String boardId, ShapeMoveAction shapeMoveAction) {
        // One entry is added per shape, in the order getShapes returns them.
        shapeMoveAction.getShapes().forEach((shape) -> {
            // The instanceof checks run in this order, so a shape matching more than one type
            // takes the first matching branch.
            if (shape instanceof StrokedRectShape) {
                Logger2.info(LOG_TAG, "generateConfData: Path");
                StrokedRectShape strokedRectShape = (StrokedRectShape) shape;
                AddLineReportData addLineReportData = null;
                // The first point takes the shape's sequence, and later points take their own
                // sequence. Each point keeps its own place, already on the 0..10000 grid as the
                // points of a drawn path are.
                for (StrokePoint point : strokedRectShape.getPoints()) {
                    int x = (int) point.getX();
                    int y = (int) point.getY();

                    if (addLineReportData == null) {
                        // Stroke width is divided by getY() for every shape kind: a width of 5
                        // with getY() of 1000 is stored as 5 * 10000 / 1000 = 50.
                        addLineReportData = new AddLineReportData(nextId(), shape.getTimestamp(), boardId, shape.getOwner(),
                                shape.getTimestamp(), shape.getColor(), (int) (shape.getStrokeWidth() * 10000 / shapeMoveAction.getY()), (int) shape.getScale(), false);
                        addLineReportData.addPoint(new PointReportData(shape.getSequence(), x, y));
                    }
                    else {
                        addLineReportData.addPoint(new PointReportData(point.getSequence(), x, y));
                    }
                }
                // If the shape has no points, the loop never runs and null is what gets added.
                confData.add(addLineReportData);
            }
            else if (shape instanceof LineShape) {
                Logger2.info(LOG_TAG, "generateConfData: Line");
                AddPatternLineReportData addPatternLineReportData = new AddPatternLineReportData(nextId(), shape.getTimestamp(), boardId, shape.getOwner(),
                        shape.getTimestamp(), shape.getColor(), (int) (shape.getStrokeWidth() * 10000 / shapeMoveAction.getY()), (int) shape.getScale(), false);
                int x = (int) (shape.getLocalStartX() * 10000f / shapeMoveAction.getX());
                // Y is scaled by getY(): a local start y of 300 with getY() of 600 gives 5000.
                int y = (int) (shape.getLocalStartY() * 10000f / shapeMoveAction.getY());
                // The start point takes the shape's sequence and the end point takes its move
                // sequence.
                PointReportData start = new PointReportData(shape.getSequence(), x, y);
                x = (int) (shape.getLocalEndX() * 10000f / shapeMoveAction.getX());
                y = (int) (shape.getLocalEndY() * 10000f / shapeMoveAction.getY());
                PointReportData end = new PointReportData(shape.getMoveSeq(), x, y);
                addPatternLineReportData.setPoints(start, end);
                confData.add(addPatternLineReportData);
            }
            else if (shape instanceof RectShape) {
                Logger2.info(LOG_TAG, "generateConfData: Rect");
                AddPatternRectangleReportData rectReportData =
                        new AddPatternRectangleReportData(nextId(), shape.getTimestamp(), boardId, shape.getOwner(),
                                shape.getTimestamp(), shape.getColor(), (int) (shape.getStrokeWidth() * 10000 / shapeMoveAction.getY()),
                                (int) shape.getScale(), false);
                int x = (int) (shape.getLocalStartX() * 10000f / shapeMoveAction.getX());
                int y = (int) (shape.getLocalStartY() * 10000f / shapeMoveAction.getY());
                PointReportData start = new PointReportData(shape.getSequence(), x, y);
                x = (int) (shape.getLocalEndX() * 10000f / shapeMoveAction.getX());
                y = (int) (shape.getLocalEndY() * 10000f / shapeMoveAction.getY());
                PointReportData end = new PointReportData(shape.getMoveSeq(), x, y);
                rectReportData.setPoints(start, end);
                // Rectangles also carry a fill style and a corner radius scaled by getY(): a
                // radius of 20 with getY() of 800 gives 250.
                rectReportData.setFillRect(shape.getStyleType());
                rectReportData.setCornerRadius((int) (((RectShape) shape).getRadius() * 10000f / shapeMoveAction.getY()));
                confData.add(rectReportData);
            }
            else if (shape instanceof EllipseShape) {
                // Ellipses follow the rectangle branch but carry no corner radius.
                Logger2.info(LOG_TAG, "generateConfData: Circle");
                AddPatternCircleReportData circleReportData = new AddPatternCircleReportData(nextId(), shape.getTimestamp(), boardId, shape.getOwner(),
                        shape.getTimestamp(), shape.getColor(), (int) (shape.getStrokeWidth() * 10000 / shapeMoveAction.getY()),
                        (int) shape.getScale(), false);
                int x = (int) (shape.getLocalStartX() * 10000f / shapeMoveAction.getX());
                int y = (int) (shape.getLocalStartY() * 10000f / shapeMoveAction.getY());
                PointReportData start = new PointReportData(shape.getSequence(), x, y);
                x = (int) (shape.getLocalEndX() * 10000f / shapeMoveAction.getX());
                y = (int) (shape.getLocalEndY() * 10000f / shapeMoveAction.getY());
                PointReportData end = new PointReportData(shape.getMoveSeq(), x, y);
                circleReportData.setPoints(start, end);
                circleReportData.setFillRect(shape.getStyleType());
                confData.add(circleReportData);
            }
        });
    }

    /**
     * Used only for background and page-control entries; clear entries take the action's server
     * timestamp and drag entries take the action's own timestamp.
     */
    private static long currentTimestamp() {
        return WhiteboardManager.getInstance().getTimestamp();
    }
}
