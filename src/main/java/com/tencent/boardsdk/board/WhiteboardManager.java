/*
 * Keeps one shared whiteboard controller that maps board ids to drawing handlers, tracks the
 * displayed board in currentHandle, and routes data in both directions. Local edits go through
 * sendToRemote or the background and colour setters. These notify the event listener and post JSON
 * reports through ReportHttpClient, and a failed report is queued for another try five seconds
 * later. Remote input arrives through onReceive, or as history pages fetched by getBoardData and
 * replayed on a worker thread by onSyncDataReceived, which groups records per board before
 * forwarding them. init and setSurfaceHolder must run before drawing or network calls, because
 * they supply the context, the surface and the HTTP client.
 */
package com.tencent.boardsdk.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.BgColorAction;
import com.tencent.boardsdk.actions.BgImageAction;
import com.tencent.boardsdk.actions.CancelBgAction;
import com.tencent.boardsdk.actions.PageCtrlAction;
import com.tencent.boardsdk.background.BackgroundInfo;
import com.tencent.boardsdk.config.FillMode;
import com.tencent.boardsdk.config.PaintType;
import com.tencent.boardsdk.config.WhiteboardConfig;
import com.tencent.boardsdk.log.LogFileWriter;
import com.tencent.boardsdk.log.Logger2;
import com.tencent.boardsdk.network.CommandMessage;
import com.tencent.boardsdk.network.ReportHttpClient;
import com.tencent.boardsdk.network.ReportRequest;
import com.tencent.boardsdk.report.AddLineReportData;
import com.tencent.boardsdk.report.AddPatternCircleReportData;
import com.tencent.boardsdk.report.AddPatternLineReportData;
import com.tencent.boardsdk.report.AddPatternRectangleReportData;
import com.tencent.boardsdk.report.DragReportData;
import com.tencent.boardsdk.report.ImageReportData;
import com.tencent.boardsdk.report.PageCtrlReportData;
import com.tencent.boardsdk.report.ReportProtoEngine;
import com.tencent.boardsdk.report.SetBoardBgReportData;
import com.tencent.boardsdk.report.SetGlobalBgReportData;
import com.tencent.boardsdk.report.WbReportData;
import com.tencent.boardsdk.report.WhiteboardReportConfig;
import com.tencent.boardsdk.report.event.ReportBuilder;
import com.tencent.boardsdk.report.event.ReportHandler;
import com.tencent.boardsdk.utils.BitmapUtils;
import com.tencent.boardsdk.utils.CallbackUtils;
import com.tencent.boardsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 白板管理器
 */
public final class WhiteboardManager implements WhiteboardDataListener {
    /**
     * Created lazily by getInstance with double-checked locking; volatile is what lets the
     * unlocked first null check see a fully built object.
     */
    public static volatile WhiteboardManager instance;
    /**
     * The latest remote page-control action accepted by onReceive. It is static and shared with
     * the download callback and the UPDATE_BG branch, which use its target board to decide whether
     * a background belongs on screen; release resets it to null.
     */
    static volatile PageCtrlAction pageCtrlAction = null;

    /**
     * Board used whenever an empty board id is given; whiteboardPageCtrlById strips it from delete
     * lists so it is never removed that way.
     */
    public static final String DEFAULT_BOARD_ID = "#DEFAULT";
    /**
     * Delay in milliseconds (5000 = 5 s) before reportFailedRunnable resends events whose report
     * failed.
     */
    private static final int DELAY_TIME = 5000;
    /**
     * Lock object used by getInstance while creating the singleton.
     */
    private static final byte[] SYNC = new byte[1];
    /**
     * Guards replacing currentHandle in switchBoardById and reading it in setBackgroundBitmap, so
     * a background is not drawn onto a board that is being switched away.
     */
    private static final byte[] SYNC_PAGE_CTRL = new byte[1];

    private final String TAG = "WhiteboardManager";

    /**
     * Created in init; sendProtoMessage uses it for every report and fetch, so init must run
     * before those calls.
     */
    ReportHttpClient networkDelegate;

    /**
     * Board id to handler map; a concurrent map because it is touched from the caller's thread,
     * the worker thread running onSyncDataReceived, and download callbacks.
     */
    Map<String, WhiteboardBusinessHandler> whiteboardBusinessHanlderHashMap = new ConcurrentHashMap<>();
    /**
     * Static handler of the board on screen. getCurrentWhiteboardId creates it lazily as the
     * default board, switchBoardById replaces it, and release sets it back to null.
     */
    static WhiteboardBusinessHandler currentHandle;

    /**
     * Reused by getBoardList, which clears and refills it on each call, so a list returned earlier
     * changes when the method is called again.
     */
    List<String> ids = new ArrayList<>();
    /**
     * Placeholder until init stores the caller's config; setters and surfaceChanged write into the
     * same object, which handlers receive through initWithConfig.
     */
    WhiteboardConfig config = new WhiteboardConfig("");

    SurfaceHolder surfaceHolder;

    Context context;
    /**
     * Counter appended to ids made by createSubBoard; it is pre-incremented, so the first
     * sub-board gets suffix 1.
     */
    int boardIndex = 0;
    private WhiteboardEventListener eventListener;

    /**
     * Highest page-control seq accepted so far; onReceive drops page-control actions whose seq is
     * not greater. release resets it to 0 so a new session starts fresh.
     */
    long lastPageCtrlSeq = 0;

    /**
     * Latest background image action per board id. Board switches, redownload requests and history
     * replays read the url from here to decide what to download, and clearing or cancelling a
     * background removes the entry.
     */
    private Map<String, BgImageAction> bgBitmapMapper = Collections.synchronizedMap(new HashMap<String, BgImageAction>());

    /**
     * Events whose report failed; always accessed inside synchronized (failedEvents), filled by
     * reportBoardData's error path and drained by reportFailedRunnable.
     */
    List<WhiteboardEvent> failedEvents = new LinkedList<>();

    /**
     * thread handler to report failed event
     */
    Handler retryReportHandler;

    /**
     * execute tasks in worker thread
     */
    Handler workerHandler;

    /**
     * A snapshot is passed on because the shared list is cleared as the snapshot is taken, and the
     * failure path of reportBoardData re-adds the events it was given.
     */
    private Runnable reportFailedRunnable = new Runnable() {
        // Every failure posts its own run, so several posts can be pending; the first one drains
        // the list and later ones return on the empty check.
        @Override
        public void run() {
            LinkedList<WhiteboardEvent> actionDataLinkedList;
            synchronized (failedEvents) {
                if (failedEvents.isEmpty()) {
                    return;
                }
                actionDataLinkedList = new LinkedList<>(failedEvents);
                failedEvents.clear();
            }
            reportBoardData(actionDataLinkedList);
        }
    };

    /**
     * Paging flag for getBoardData: reset to false before the first request, then set from the
     * is_finish field of each parsed response.
     */
    private AtomicBoolean isFinish = new AtomicBoolean(false);

    /**
     * Starts two looper threads. retryReportHandler runs delayed report retries and the delayed
     * refetch in onDataRefetch; workerHandler runs onSyncDataReceived for history pages, keeping
     * that replay off the caller's thread.
     */
    private WhiteboardManager() {
        // 实例化一个HandlerThread并启动
        HandlerThread handlerThread  = new HandlerThread("WhiteboardManagerReporter");
        handlerThread.start();
        retryReportHandler = new Handler(handlerThread.getLooper());

        HandlerThread workerThread  = new HandlerThread("WhiteboardManagerWorder");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * 获取实例
     * @return 白板管理器单例实例
     */
    public static WhiteboardManager getInstance() {
        // Unlocked check first so calls after creation skip the lock; the second check inside the
        // lock stops two threads from both constructing.
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    instance = new WhiteboardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Flattens the actions of the given events into one list, keeping event order and then action
     * order within each event.
     */
    private List<BaseAction> decode(List<WhiteboardEvent> whiteboardDataList) {
        LinkedList<BaseAction> actionLinkedList = new LinkedList<>();
        for (WhiteboardEvent whiteboardEvent : whiteboardDataList) {

            actionLinkedList.addAll(whiteboardEvent.getActions());
        }
        return actionLinkedList;
    }

    /**
     * Groups history lines by board. The first record for a board creates the event with that
     * record's uid, and later records for the same board append their actions to it, e.g. lines by
     * users A then B on board X end up in one event owned by A.
     */
    private void handleAddLineData(HashMap<String, WhiteboardEvent> boardDataHashMap, AddLineReportData addLineData) {
        if (!boardDataHashMap.containsKey(addLineData.getBoardId())) {
            boardDataHashMap.put(addLineData.getBoardId(), new WhiteboardEvent(addLineData.getUid(), addLineData.getBoardId()));
        }

        boardDataHashMap.get(addLineData.getBoardId()).getActions().addAll(addLineData.toActions());
    }

    /**
     * Unlike the line handlers, the event is created with an empty identifier and its board id is
     * set afterwards; repeated records for a board append to the same event.
     */
    private void handleBgColorData(HashMap<String, WhiteboardEvent> boardDataHashMap, SetBoardBgReportData bgColorData) {
        if (!boardDataHashMap.containsKey(bgColorData.getBoardId())) {
            boardDataHashMap.put(bgColorData.getBoardId(), new WhiteboardEvent(""));
        }
        WhiteboardEvent whiteboardEvent = boardDataHashMap.get(bgColorData.getBoardId());
        whiteboardEvent.setBoardId(bgColorData.getBoardId());
        whiteboardEvent.getActions().addAll(bgColorData.toActions());
    }

    /**
     * Applies a remote page switch: switches locally without sending a message, deletes the listed
     * boards, drops boards matching deleted files, reports the switch, then re-downloads the
     * target's cached background. Because the switch runs first, the reported board id is normally
     * the new current board.
     */
    private void handleBoardSwitch(PageCtrlAction pageCtrlData) {
        String boardId = pageCtrlData.getToBoardId();
        whiteboardPageCtrlById(boardId, pageCtrlData.getDeleteBoards(), false);

        handleFileDelete(pageCtrlData.getDeleteFiles());
        ReportHandler.getInstance().report(
                new ReportBuilder("switch_board", 0)
                        .setBoardId(getCurrentWhiteboardId())
                        .setToBoardId(boardId)
                        .setUserId(pageCtrlData.getIdentifier())
                        .setSeq(pageCtrlData.getSeq())
        );
        // A null entry means no background was recorded for the board; an empty url means the
        // background was cleared, so nothing is fetched.
        if (bgBitmapMapper.get(boardId) != null) {
            String url = bgBitmapMapper.get(boardId).getUrl();
            if (TextUtils.isEmpty(url)) {
                Logger2.info(TAG, "handleBoardSwitch: no need down background");
                return;
            }
            downloadBitmap(url, boardId);
        }
    }

    /**
     * Same grouping as handleBgColorData: the board's event is created with an empty identifier
     * and drag actions are appended.
     */
    private void handleDragData(HashMap<String, WhiteboardEvent> boardDataHashMap, DragReportData dragData) {
        if (!boardDataHashMap.containsKey(dragData.getBoardId())) {
            boardDataHashMap.put(dragData.getBoardId(), new WhiteboardEvent(""));
        }
        WhiteboardEvent whiteboardEvent = boardDataHashMap.get(dragData.getBoardId());
        whiteboardEvent.setBoardId(dragData.getBoardId());

        whiteboardEvent.getActions().addAll(dragData.toActions());
    }

    /**
     * Matches by substring: file id "f1" selects boards "f1_p2" and "xf1". Matching boards are
     * collected first and removed afterwards. A board matched by two file ids is listed twice; the
     * second delete finds no handler and only logs.
     */
    private void handleFileDelete(List<String> deleteFiles) {
        List<String> deletedBoards = new ArrayList<>();
        for (String string : deleteFiles) {
            for (Map.Entry<String, WhiteboardBusinessHandler> map :
                    whiteboardBusinessHanlderHashMap.entrySet()) {
                String boardId = map.getKey();
                if (TextUtils.isEmpty(boardId)) {
                    Log.i(TAG, "handleFileDelete: invalid boardid");
                    continue;
                }
                if (boardId.contains(string)) {
                    deletedBoards.add(boardId);
                }
            }
        }
        for (String boardId : deletedBoards) {
            deleteHandlerByBoardId(boardId);
            bgBitmapMapper.remove(boardId);
        }
    }

    /**
     * Same grouping as handleBgColorData, for global background colour records.
     */
    private void handleGlobalBgColorData(HashMap<String, WhiteboardEvent> boardDataHashMap, SetGlobalBgReportData bgColorData) {
        if (!boardDataHashMap.containsKey(bgColorData.getBoardId())) {
            boardDataHashMap.put(bgColorData.getBoardId(), new WhiteboardEvent(""));
        }
        WhiteboardEvent whiteboardEvent = boardDataHashMap.get(bgColorData.getBoardId());
        whiteboardEvent.setBoardId(bgColorData.getBoardId());
        whiteboardEvent.getActions().addAll(bgColorData.toActions());
    }

    /**
     * Draws at once only when the record is for the current board: an empty url clears the
     * background, otherwise the image is downloaded. The record is stored for every board,
     * including empty urls, so a later switch to that board knows whether to download.
     */
    private void handleImageData(ImageReportData imageData) {
        LogFileWriter.writeLog("WhiteboardManager" + ": handleImageData: background image url: " + imageData.getUrl(), null);

        if (imageData.getBoardId().equalsIgnoreCase(getCurrentWhiteboardId())) {
            if (TextUtils.isEmpty(imageData.getUrl())) {
                setBackgroundBitmap(imageData.getBoardId(), null, null);
            } else {
                downloadBitmap(imageData.getUrl(), getCurrentWhiteboardId());
            }
        }
        BgImageAction imageAction = new BgImageAction(imageData.getSeq(), imageData.getUrl(), imageData.getMode(), 0);
        imageAction.setTimestamp(imageData.getUpdateTime());
        imageAction.setBoardId(imageData.getBoardId());
        bgBitmapMapper.put(imageAction.getBoardId(), imageAction);
    }

    /**
     * Needs an event listener to fetch the image; without one nothing happens. Results come back
     * on whatever thread the listener calls back on, and errors are logged and reported as
     * download_bitmap with the error code.
     */
    private void downloadBitmap(final String url, final String boardId) {
        if (eventListener != null) {
            Log.i(TAG, "downloadBitmap: " + url);
            eventListener.downloadImage(url, boardId, new IWbCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onDownloaded((BackgroundInfo) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Logger2.logError(TAG, String.format(Locale.getDefault(),"downloadImage:::errCode: %d, errMsg: %s", errCode,errMsg));
                    ReportHandler.getInstance().report(
                            new ReportBuilder("download_bitmap", errCode, errMsg, "")
                                    .setBoardId(boardId)
                                    .setUrl(url)
                    );
                }

                // Before drawing, a download for the last page-control target re-applies that
                // switch without a message. A result for a board that is no longer current is
                // dropped. An image that fails to decode or is recycled is also dropped.
                public void onDownloaded(BackgroundInfo data) {
                    Logger2.info(TAG, "downloadImage:::onSuccess: downloadImage::" + url + " for boardId = " + data.getBoardId());
                    if (pageCtrlAction != null && data.getBoardId().equals(pageCtrlAction.getToBoardId())) {
                        whiteboardPageCtrlById(boardId, pageCtrlAction.getDeleteBoards(), false);
                    }

                    if (!data.getBoardId().equalsIgnoreCase(getCurrentWhiteboardId())) {
                        Logger2.warn(TAG, "onSuccess: not current board, ignore");
                        return;

                    }
                    Bitmap bm = BitmapUtils.decodeSampleBitmapFromFilePath(context, data.getFilePath());
                    if (bm == null || bm.isRecycled()) {
                        Logger2.info(TAG, "downloadImage:::onSuccess: bm == null || bm.isRecycled(): ");
                        return;
                    }

                    // A stored mode of 1 selects FILL_FILL (stretch); anything else stays
                    // FILL_DEFAULT, which updateBackgroundBitmap turns into horizontal or vertical
                    // fitting by aspect ratio.
                    FillMode mode = FillMode.FILL_DEFAULT;
                    BgImageAction bgImageAction = bgBitmapMapper.get(data.getBoardId());
                    if (bgImageAction != null) {
                        if (bgImageAction.getMode() == 1) {
                            mode = FillMode.FILL_FILL;
                        }
                    }
                    updateBackgroundBitmap(data.getBoardId(), bm, mode);
                    ReportHandler.getInstance().report(
                            new ReportBuilder("download_bitmap", 0)
                            .setBoardId(boardId)
                            .setActionInfo(url)
                            .setUrl(url)
                    );
                }
            });
        }
    }

    /**
     * Synchronized on the manager so two callers cannot both create the default handler and race
     * when setting currentHandle.
     */
    private synchronized WhiteboardBusinessHandler getDefaultHandler(SurfaceHolder holder) {
        currentHandle = getHandleByBoardId(DEFAULT_BOARD_ID, holder);
        return currentHandle;
    }

    /**
     * Empty ids map to DEFAULT_BOARD_ID. An existing handler is rebound to the given surface and
     * context; otherwise a new handler is created and registered, so looking up an unknown id
     * creates a board.
     */
    private WhiteboardBusinessHandler getHandleByBoardId(String boardId, SurfaceHolder holder) {
        WhiteboardBusinessHandler handle = null;
        if (TextUtils.isEmpty(boardId)) {
            boardId = DEFAULT_BOARD_ID;
        }
        if (whiteboardBusinessHanlderHashMap.containsKey(boardId)) {
            handle = whiteboardBusinessHanlderHashMap.get(boardId);
        }
        if (handle == null) {
            handle = new WhiteboardBusinessHandler(boardId, holder, context, this);
            whiteboardBusinessHanlderHashMap.put(boardId, handle);
        } else {
            handle.updateSurface(holder, context,this);
        }
        return handle;
    }

    /**
     * Whole seconds since the epoch, used by getTimestamp when no listener supplies a clock.
     */
    private long getSystemTimestamp() {
        return (System.currentTimeMillis() / 1000) & ~0L;
    }

    /**
     * Returns -1 for an empty id and 0 otherwise, including when no handler exists. The removed
     * handler is released, but currentHandle is not changed even if it pointed to that board.
     */
    private int deleteHandlerByBoardId(String boardId) {
        if (TextUtils.isEmpty(boardId)) {
            Logger2.info(TAG, "deleteHandlerByBoardId: invalid boardId");
            return -1;
        }
        if (!whiteboardBusinessHanlderHashMap.containsKey(boardId)) {
            Logger2.info(TAG, "deleteHandlerByBoardId: not found handler of " + boardId);
            return 0;
        }
        whiteboardBusinessHanlderHashMap.remove(boardId).release();
        return 0;
    }

    /**
     * 清理白板
     */
    public int clear() {
        // With no board on screen this is a no-op; the return value is 0 either way.
        if(currentHandle != null) {
            currentHandle.clearBoard(true);
        }
        return 0;
    }

    /**
     * 清理画笔
     */
    public int clearDraws() {
        // No-op without a current board; returns 0 either way.
        if(currentHandle != null) {
            currentHandle.clearDrawings(true);
        }
        return 0;
    }

    /**
     * 创建子页面，返回新页面的boardid
     */
    public String createSubBoard() {
        // Id built from the config identifier, seconds since the epoch and the incremented
        // counter, e.g. identifier "u1" gives "android_u1_<seconds>_1" for the first sub-board in
        // this process.
        String newBoardId = String.format(Locale.getDefault(), "android_%s_%d_%d",config.getIdentifier(), System.currentTimeMillis() / 1000, ++boardIndex);
        // Switches with a message so other participants follow to the new board.
        switchBoardById(newBoardId, true);
        return newBoardId;
    }

    /**
     * 删除细化的id子白板
     * @param pageIdList 子白板的id的list
     * @return 返回错误码
     */
    public int deleteBoardById(List<String> pageIdList) {
        // Switches to the default board and deletes the listed boards; because the flag is true,
        // both the switch and the delete are sent to remote.
        return whiteboardPageCtrlById(DEFAULT_BOARD_ID, pageIdList, true);
    }

    /**
     * 拉取白板历史数据，未拉取完时会继续拉取
     * @param callBack 白板数据回调
     */
    public void getBoardData(final IWbCallBack callBack) {
        // Reset so the first page starts in the not-finished state; parseGetBoardDataResponse sets
        // the flag again before this callback runs.
        isFinish.set(false);
        // Collects every page so the caller gets the whole history in one success call.
        final List<WbReportData> allData = new LinkedList<>();

        syncWhiteboardHistoryData(new IWbCallBack() {
            @Override
            public void onSuccess(Object data) {
                onHistoryReceived((List<WbReportData>)data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackUtils.notifyError(callBack, module, errCode, errMsg);
            }

            // Called once per page. Each page is replayed on the worker thread as it arrives,
            // while the next request goes out at once if the server says more remains.
            public void onHistoryReceived(final List<WbReportData> reportDataList) {
                allData.addAll(reportDataList);
                // Read after parseGetBoardDataResponse has stored is_finish for this page, so it
                // describes the page just received.
                if(!isFinish.get()) {
                    Logger2.info(TAG, "sync whiteboard history drawing dada successfully, but not finished yet, sync again.");
                    // 执行在另一个线程
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSyncDataReceived(reportDataList);
                        }
                    });
                    // Re-issues the request with the same callback, so pages keep arriving until
                    // is_finish is true or an error ends the loop; an error reports to the caller
                    // and drops the pages collected so far.
                    syncWhiteboardHistoryData(this);
                } else {
                    // 执行在另一个线程
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSyncDataReceived(reportDataList);
                        }
                    });
                    // The caller's callback carries the accumulated pages. The replay of the final
                    // page is still queued on the worker thread and may finish after this call.
                    CallbackUtils.notifySuccess(callBack, allData);
                }
            }
        });
    }

    /**
     * 获取已初始化的白板列表
     *
     * @return 白板列表
     */
    public List<String> getBoardList() {
        // Returns the ids of the boards that have handlers, in the map's iteration order, not in
        // creation order.
        ids.clear();
        ids.addAll(whiteboardBusinessHanlderHashMap.keySet());
        return ids;
    }

    /**
     * 获取当前配置
     *
     * @return 当前配置
     */
    public WhiteboardConfig getConfig() {
        return config;
    }

    /**
     * 获取当前白板id
     *
     * @return 当前白板id
     */
    public String getCurrentWhiteboardId() {
        // Side effect: with no current board this creates the default handler bound to the stored
        // surfaceHolder, which is null if setSurfaceHolder has not run yet.
        if (currentHandle == null) {
            currentHandle = getDefaultHandler(surfaceHolder);
        }
        return currentHandle.getBoardId();
    }

    /**
     * 获取上报相关配置
     */
    public WhiteboardReportConfig getReportConfig() {
        // Without a listener a fresh default config is returned, so callers checking for null only
        // take that branch if the listener itself returns null.
        if(eventListener == null) {
            return new WhiteboardReportConfig ();
        }
        return eventListener.getReportConfig();
    }

    /**
     * 获取自己的线的实现，收到棉线断裂事件通知，调用该方法补线。
     *
     * @param owner   棉线所有者
     * @param boardId 白板id
     * @param seq     补线seq
     * @param callBack 获取的callBack
     */
    public void getSpecificLine(final String owner, final String boardId, final long seq, final IWbCallBack<List<WbReportData>> callBack) {
        // Requests one line (owner, board, seq) for the current room and hands the parsed result
        // to callBack; JSON or network setup failures surface as error -1 with the exception text.
        try {
            CommandMessage message = new CommandMessage("open_conf_svc", "get_line");
            JSONObject jsonMessage = message.toJson();

            if (getReportConfig() == null) {
                CallbackUtils.notifyError(callBack, "boardsdk", -1, "Invalid WhiteboardReportConfig: WhiteboardEventListener not set yet.");
                return;
            }
            jsonMessage.put("conf_id", getReportConfig().getAvroomId());
            jsonMessage.put("boardId", boardId);
            jsonMessage.put("owner", owner);
            jsonMessage.put("seq", seq);

            Logger2.info(TAG, "getSpecificLine: req :: " + jsonMessage.toString());
            sendProtoMessage(message, jsonMessage.toString(), new IWbCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onLineResponse((String)data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    CallbackUtils.notifyError(callBack, module, errCode, errMsg);
                }

                public void onLineResponse(String response) {
                    Logger2.info(TAG, "getSpecificLine: rsp ::" + response);
                    parseSpecificLineResponse(response, callBack);
                }
            });
        }
        catch (Exception e) {
            CallbackUtils.notifyError(callBack, "boardsdk", -1, e.toString());
        }
    }

    /**
     * 相同白板可实现时钟同步
     */
    public long getTimestamp() {
        // Uses the listener's clock when present so participants share a time base; otherwise
        // local seconds.
        if(eventListener == null) {
            return getSystemTimestamp();
        }
        return eventListener.getTimestamp();
    }

    /**
     * 初始化白板，需保证调用多次无影响
     *
     * @param context 上下文
     * @param config  白板配置
     */
    public void init(Context context, WhiteboardConfig config) {
        // The application context is kept so the long-lived singleton does not hold a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.config = config;
        // A zero width or height is replaced with screen width and a 16:9 height, e.g. width 1080
        // gives 1080 * 9 / 16 = 607.5, truncated to 607.
        if (this.config.getSurfaceWidth() == 0 || this.config.getSurfaceHeight() == 0) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = (int) (width * 9.0f / 16.0f);
            this.config.setSurfaceSize(width, height);
        }

        // A new client is made on each init call, replacing the previous one.
        networkDelegate = new ReportHttpClient();
    }

    /**
    *弃用
    */
    @Deprecated
    public void onBitmapDragOrScale(MotionEvent event) {
        // Forwards pan and zoom gestures to the current board; ignored when no board is on screen.
        if (currentHandle != null) {
            currentHandle.onPanZoomEvent(event);
        }
    }

    /**
     * 参考实现
     * @param userId 棉线所有者
     * @param boardId 白板id
     * @param seq 补线的断裂seq
     */
    @Override
    public void onDataRefetch(final String userId, final String boardId, final long seq) {
        // Waits 500 ms on the retry thread, then fetches the missing line. Errors are ignored, and
        // a fetched line is applied through onSyncDataReceived on the thread that delivers the
        // callback, not on the worker thread.
        retryReportHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();

                getSpecificLine(userId, boardId, seq, new IWbCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        onLineReceived((List<WbReportData>)data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }

                    public void onLineReceived(List<WbReportData> list) {
                        // Time is measured from when the delayed task starts, so it excludes the
                        // 500 ms wait.
                        long timeConsume = System.currentTimeMillis() - startTime;
                        onSyncDataReceived(list);

                        ReportHandler.getInstance().report(
                                new ReportBuilder("get_line")
                                        .setTimeConsume(timeConsume)
                                        .setActionInfo(String.format(Locale.getDefault(), "owner = %s, boardId = %s, seq = %d", userId, boardId, seq)));
                    }
                });
            }
        }, 500);
    }

    /**
     * 收到远端数据，转发给对应handler处理
     */
    public void onReceive(final String boardId, List<WhiteboardEvent> whiteboardDataList) {
        // First pass applies side effects of control actions (page switch, background image,
        // cancel, clear, colour); afterwards the full action list, control actions included, is
        // forwarded to the board's handler.
        for (WhiteboardEvent whiteboardEvent : whiteboardDataList) {
            for (BaseAction baseAction : whiteboardEvent.getActions()) {
                switch (baseAction.getType()) {
                    case PAGE_CTRL: {
                        PageCtrlAction ctrlAction = (PageCtrlAction)baseAction;
                        // Strictly greater: with lastPageCtrlSeq 10, seq 11 is applied, while 10
                        // or 9 is logged as late and ignored.
                        if(ctrlAction.getSeq() > lastPageCtrlSeq) {
                            Logger2.info(TAG, "onReceive: PageCtrlAction: " + ctrlAction.toString());
                            lastPageCtrlSeq = ctrlAction.getSeq();
                            pageCtrlAction = (PageCtrlAction) baseAction;
                            handleBoardSwitch(ctrlAction);
                        }
                        else {
                            Logger2.logError(TAG, "onReceive: delay action ::: PageCtrlAction :: seq:::" + ctrlAction.toString());
                        }
                    }
                    break;
                    // Records the image for its board. Before any page-control action has been
                    // seen, the image is downloaded if its board is current. After one has been
                    // seen, it is downloaded only when its board is both the latest switch target
                    // and current.
                    case UPDATE_BG: {
                        BgImageAction bgImageAction = (BgImageAction) baseAction;
                        Logger2.info(TAG, "onReceive: BgImageAction: " + ((BgImageAction) baseAction).toString());
                        bgBitmapMapper.put(bgImageAction.getBoardId(), bgImageAction);
                        if (pageCtrlAction == null) {
                            if (baseAction.getBoardId().equals(getCurrentWhiteboardId())) {
                                downloadBitmap(bgBitmapMapper.get(baseAction.getBoardId()).getUrl(), getCurrentWhiteboardId());
                            }
                        } else if (pageCtrlAction != null && pageCtrlAction.getToBoardId().equals(baseAction.getBoardId())) {
                            // 切换目标页面是当前页面时，下载并绘制背景
                            if (getCurrentWhiteboardId().equals(baseAction.getBoardId())) {
                                Logger2.info(TAG, "current board:::onReceive: downloadBitmap::BgImageAction: " + bgImageAction.toString());
                                downloadBitmap(bgBitmapMapper.get(baseAction.getBoardId()).getUrl(), getCurrentWhiteboardId());
                            }
                        }

                    }
                    break;
                    // Clears the drawn background (setBackgroundBitmap does that only for the
                    // current board) and forgets the stored image so later switches do not
                    // re-download it.
                    case CANCEL_BG: {
                        Log.i(TAG,"onReceive: CANCEL_BG");
                        setBackgroundBitmap(baseAction.getBoardId(), null, null);
                        if(bgBitmapMapper.get(baseAction.getBoardId()) != null) {
                            bgBitmapMapper.remove(baseAction.getBoardId());
                        }
                        break;
                    }
                    // Forgets the stored background image for that board; the action itself still
                    // reaches the handler below.
                    case CLEAR:{
                        bgBitmapMapper.remove(baseAction.getBoardId());
                        break;
                    }
                    // Applied locally with shouldReport false, so a received colour change is not
                    // sent back out.
                    case BG_COLOR: {
                        BgColorAction colorAction = (BgColorAction) baseAction;
                        setBackgroundColor(colorAction.getColor(), colorAction.getBoardId(), colorAction.isGlobal(), false);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // 转发给对应的子白板列表处理
        List<BaseAction> actions = decode(whiteboardDataList);
        // Actions go to the handler for the boardId argument, which is created if missing, not to
        // the board id stored on each action.
        if (actions != null && actions.size() > 0) {
            WhiteboardBusinessHandler handle = whiteboardBusinessHanlderHashMap.containsKey(boardId)
                    && whiteboardBusinessHanlderHashMap.get(boardId) != null
                    ? whiteboardBusinessHanlderHashMap.get(boardId)
                    : getHandleByBoardId(boardId, surfaceHolder);
            handle.onActionsReceived(actions);
        }
    }

    /**
     * 收到onRedownloadBackground回调后，参考实现
     * @param boardId 白板id
     */
    @Override
    public void onRedownloadBackground(String boardId) {
        // 判断是否是当前页面，如果不是当前页面则不做任何处理
        if(getCurrentWhiteboardId().equals(boardId)){
            // 判断是否需要下载
            if(bgBitmapMapper.get(boardId) != null) {
                String url = bgBitmapMapper.get(boardId).getUrl();
                if (TextUtils.isEmpty(url)) {
                    Log.i(TAG, "onRedownloadBackground: nothing to download");
                    return;
                } else {
                    Log.i(TAG, "onRedownloadBackground: onRedownloadBackground");
                    downloadBitmap(url, boardId);
                    ReportHandler.getInstance().report(
                            new ReportBuilder("boardsdk_android_log")
                                    .setActionInfo("onRedownloadBackground")
                                    .setBoardId(boardId)
                                    .setUrl(url)
                    );
                }
            }
        }
    }

    /**
     * Replays history records: image, switch and global-colour records act at once, drawing
     * records are grouped per board, the current board's background is fetched, then each board's
     * group goes through onReceive. With no current board it first builds the default board and
     * sizes it from config.
     */
    public void onSyncDataReceived(List<WbReportData> wbReportData) {
        if(currentHandle == null) {
            // Called for its side effect of creating currentHandle as the default board; the line
            // after it depends on that.
            getCurrentWhiteboardId();
            currentHandle.initWithConfig(config);
            currentHandle.onSurfaceChanged(surfaceHolder, config.getFormat(),
                    config.getSurfaceWidth(), config.getSurfaceHeight());
        }
        // A LinkedHashMap keeps boards in the order they first appear in the history, so replay
        // order follows the server's order.
        HashMap<String, WhiteboardEvent> boardDataHashMap = new LinkedHashMap<>();
        for (WbReportData reportData : wbReportData) {
            String actionType = reportData.getType();
            switch (actionType) {
                case "addLine":
                    handleAddLineData(boardDataHashMap, (AddLineReportData) reportData);
                    break;
                case "addPatternLine":
                    handlePatternLineData(boardDataHashMap, (AddPatternLineReportData) reportData);
                    break;
                case "addPatternCircle":
                    handlePatternCircleData(boardDataHashMap, (AddPatternCircleReportData) reportData);
                    break;
                case "addPatternRectangle":
                    handlePatternRectData(boardDataHashMap, (AddPatternRectangleReportData) reportData);
                    break;
                case "drag":
                    handleDragData(boardDataHashMap, (DragReportData) reportData);
                    break;
                case "image":
                    handleImageData((ImageReportData) reportData);
                    break;
                // Switches right away without sending a message, so records after this one in the
                // same batch see the new current board, e.g. in handleImageData.
                case "switchBoard":
                    getInstance().switchBoardById(reportData.getBoardId(), false);
                    break;
                case "setBoardBG":
                    handleBgColorData(boardDataHashMap, (SetBoardBgReportData) reportData);
                    break;

                case "setGlobalBG":
                    // Global colour is applied straight away to config and every handler, and is
                    // not reported back.
                    setBackgroundColor(((SetGlobalBgReportData) reportData).getColor(), true, false);
                    break;
                default:
                    break;
            }
        }
        // Runs after the loop so it targets the board that is current once every switch in the
        // batch has been applied.
        if (bgBitmapMapper.get(getCurrentWhiteboardId()) != null) {
            String url = bgBitmapMapper.get(getCurrentWhiteboardId()).getUrl();
            if (!TextUtils.isEmpty(url)) {
                downloadBitmap(url, getCurrentWhiteboardId());
            }
        }
        // Each board's grouped event is replayed as a one-element list through onReceive.
        for (Map.Entry<String, WhiteboardEvent> entry : boardDataHashMap.entrySet()) {
            List<WhiteboardEvent> whiteboardDataList = new LinkedList<>();
            whiteboardDataList.add(entry.getValue());
            onReceive(entry.getKey(), whiteboardDataList);
        }
    }

    /**
     * Three outcomes: a non-empty ActionStatus is read as a gateway error with ErrorCode and
     * ErrorInfo and is also reported; a non-zero error_code is a service error; otherwise the
     * whole root object is parsed as one line record.
     */
    private void parseSpecificLineResponse(String response, IWbCallBack<List<WbReportData>> callback) {
        // 1. 解析json
        try {
            JSONTokener jsonParser = new JSONTokener(response);
            JSONObject rootObj = (JSONObject)jsonParser.nextValue();
            String actionStatus = rootObj.optString("ActionStatus", "");
            if (!TextUtils.isEmpty(actionStatus) || actionStatus.equalsIgnoreCase("FAIL")) {
                int errCode = rootObj.getInt("ErrorCode");
                String errMsg = rootObj.getString("ErrorInfo");
                if (null != callback) {
                    Logger2.logError(TAG, "parseGetBoardDataResponse: SSO error" + errMsg);
                    callback.onError("boardsdk", errCode, errMsg);
                }
                ReportHandler.getInstance().report(new ReportBuilder("get_board_data", errCode, errMsg, "")
                        .setBoardId(getCurrentWhiteboardId())
                        .setUserId(getReportConfig().getIdentifier()));
                return;
            }

            // 2. 如果有error_code和error_msg字段，则表明出错
            int errCode = rootObj.getInt("error_code");
            if (0 != errCode) {
                if (null != callback) {
                    callback.onError("boardsdk", errCode, rootObj.getString("error_msg"));
                }
                return;
            }

            // 3. 否则表明get_line(即get_specific_line)成功
            List<WbReportData> wbReportDataList = Collections.singletonList((WbReportData) new AddLineReportData(rootObj));
            CallbackUtils.notifySuccess(callback, wbReportDataList);
        }
        catch (Exception e) {
            // Also catches a response that is not a JSON object, since the cast on nextValue would
            // throw.
            CallbackUtils.notifyError(callback, "boardsdk", -1, e.toString());
        }
    }

    /**
     * Same error handling as parseSpecificLineResponse. On success it stores is_finish for the
     * paging loop and turns each entry of board_data_list into a typed report record by its type
     * field.
     */
    private void parseGetBoardDataResponse(String response, IWbCallBack<List<WbReportData>> callback) {
        // 1. 解析json
        try {
            JSONTokener jsonParser = new JSONTokener(response);
            JSONObject rootJsonObject = (JSONObject) jsonParser.nextValue();
            String actionStatus = rootJsonObject.optString("ActionStatus", "");
            if (!TextUtils.isEmpty(actionStatus) || actionStatus.equalsIgnoreCase("FAIL")) {
                int errCode = rootJsonObject.getInt("ErrorCode");
                String errMsg = rootJsonObject.getString("ErrorInfo");
                if (null != callback) {
                    Logger2.logError(TAG, "parseGetBoardDataResponse: SSO error" + errMsg);
                    callback.onError("boardsdk", errCode, errMsg);
                }
                ReportHandler.getInstance().report(new ReportBuilder("get_board_data", errCode, errMsg, "")
                        .setBoardId(getCurrentWhiteboardId())
                        .setUserId(getReportConfig().getIdentifier()));
                return;
            }

            // 2. 如果有error_code和error_msg字段，则表明出错
            int errCode = rootJsonObject.getInt("error_code");
            if (0 != errCode) {
                if (null != callback) {
                    callback.onError("boardsdk", errCode, rootJsonObject.getString("error_msg"));
                }
                return;
            }
            // Defaults to true, so a response without is_finish ends paging instead of looping.
            isFinish.set(rootJsonObject.optBoolean("is_finish", true));

            // 3. 否则表明get_board_data成功，里面包含多条白板操作数据
            JSONObject wbRecordObject;
            JSONArray boardDataArray = rootJsonObject.getJSONArray("board_data_list");
            List<WbReportData> wbReportDataList = new LinkedList<>();
            // The array length is read once before the loop.
            for (int i = 0, boardDataNum = boardDataArray.length(); i < boardDataNum; ++i) {
                wbRecordObject = boardDataArray.getJSONObject(i);
                WbReportData wbReportData = null;

                // 根据不同的type，产生不同的对象
                String type = wbRecordObject.getString("type");
                switch (type) {
                    case "addLine":
                        wbReportData = new AddLineReportData(wbRecordObject);
                        break;

                    case "addPatternLine":
                        wbReportData = new AddPatternLineReportData(wbRecordObject);
                        break;

                    case "addPatternCircle":
                        wbReportData = new AddPatternCircleReportData(wbRecordObject);
                        break;

                    case "addPatternRectangle":
                        wbReportData = new AddPatternRectangleReportData(wbRecordObject);
                        break;

                    case "drag":
                        wbReportData = new DragReportData(wbRecordObject);
                        break;

                    case "image":
                        wbReportData = new ImageReportData(wbRecordObject);
                        break;

                    case "switchBoard":
                        // switchBoard records carry their type string into PageCtrlReportData;
                        // onSyncDataReceived matches on that same type.
                        wbReportData = new PageCtrlReportData(type, wbRecordObject);
                        break;

                    case "setBoardBG":
                        wbReportData = new SetBoardBgReportData(wbRecordObject);
                        break;

                    case "setGlobalBG":
                        wbReportData = new SetGlobalBgReportData(wbRecordObject);
                        break;

                    default:
                        // Unknown types are logged and left out of the returned list rather than
                        // failing the page.
                        Logger2.warn(TAG, "parseGetBoardDataResponse->ignore type: " + type);
                        break;
                }
                if (null != wbReportData) {
                    wbReportDataList.add(wbReportData);
                }
            }

            // Delivered to syncWhiteboardHistoryData's callback, and from there to getBoardData's
            // onHistoryReceived.
            CallbackUtils.notifySuccess(callback, wbReportDataList);
        }
        catch (Exception e) {
            CallbackUtils.notifyError(callback, "boardsdk", -1, e.toString());
        }
    }

    /**
     * Converts events to report records. An empty result returns without a request. A network
     * error re-queues the original events and schedules a retry in 5 s, while an exception
     * building the JSON is only logged, so those events are not retried.
     */
    private void reportBoardData(final List<WhiteboardEvent> events) {
        LinkedList<WbReportData> reportDataList = new LinkedList<>();
        for (WhiteboardEvent whiteboardEvent : events) {
            reportDataList.addAll(ReportProtoEngine.generateConfData(whiteboardEvent));
        }
        if (reportDataList.isEmpty()) {
            Logger2.info(TAG, "reportBoardData: report data empty, return;");
            return;
        }

        try {
            CommandMessage cmdMsg = new CommandMessage("open_conf_svc", "report_board_data");
            JSONObject wbReportJsonObject = cmdMsg.toJson();
            // Room id comes from the listener's report config, or from a default config when no
            // listener is set.
            wbReportJsonObject.put("conf_id", getReportConfig().getAvroomId());

            JSONArray reportDataArray = new JSONArray();
            for (WbReportData reportData : reportDataList) {
                reportDataArray.put(reportData.toJson());
            }
            wbReportJsonObject.put("board_data_list", reportDataArray);

            Logger2.info(TAG, "reportBoardData: req ::" + wbReportJsonObject.toString());
            sendProtoMessage(cmdMsg, wbReportJsonObject.toString(), new IWbCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onReplied((String)data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // The original events, not the converted records, are queued, so the retry
                    // converts them again.
                    synchronized (failedEvents) {
                        failedEvents.addAll(events);
                    }
                    // A retry that fails lands here again, so retries repeat every 5 s until the
                    // request succeeds.
                    retryReportHandler.postDelayed(reportFailedRunnable, DELAY_TIME);
                }

                public void onReplied(String response) {
                    Logger2.info(TAG, "reportBoardData: rsp ::" + response);
                }
            });
        }
        catch (Exception e) {
            Logger2.error(TAG, "reportBoardData::Exception happended.", e);
        }
    }

    /**
     * Same grouping as handleAddLineData, for circle shapes.
     */
    private void handlePatternCircleData(HashMap<String, WhiteboardEvent> boardDataHashMap, AddPatternCircleReportData patternCircleData) {
        if (!boardDataHashMap.containsKey(patternCircleData.getBoardId())) {
            boardDataHashMap.put(patternCircleData.getBoardId(), new WhiteboardEvent(patternCircleData.getUid(), patternCircleData.getBoardId()));
        }
        boardDataHashMap.get(patternCircleData.getBoardId()).getActions().addAll(patternCircleData.toActions());
    }

    /**
     * Same grouping as handleAddLineData, for straight pattern lines.
     */
    private void handlePatternLineData(HashMap<String, WhiteboardEvent> boardDataHashMap, AddPatternLineReportData patternLineData) {
        if (!boardDataHashMap.containsKey(patternLineData.getBoardId())) {
            boardDataHashMap.put(patternLineData.getBoardId(), new WhiteboardEvent(patternLineData.getUid(), patternLineData.getBoardId()));
        }
        boardDataHashMap.get(patternLineData.getBoardId()).getActions().addAll(patternLineData.toActions());
    }

    /**
     * Same grouping as handleAddLineData, for rectangles.
     */
    private void handlePatternRectData(HashMap<String, WhiteboardEvent> boardDataHashMap, AddPatternRectangleReportData patternRectData) {
        if (!boardDataHashMap.containsKey(patternRectData.getBoardId())) {
            boardDataHashMap.put(patternRectData.getBoardId(), new WhiteboardEvent(patternRectData.getUid(), patternRectData.getBoardId()));
        }
        boardDataHashMap.get(patternRectData.getBoardId()).getActions().addAll(patternRectData.toActions());
    }

    /**
     * The event is tagged with the current board even for a global colour; the listener gets it
     * first, then it is reported to the server.
     */
    private void sendBackgroundColorMessage(int backgroundColor, boolean isGlobal) {
        WhiteboardEvent whiteboardEvent = new WhiteboardEvent(config.getIdentifier(), getCurrentWhiteboardId());
        BgColorAction bgColorAction = new BgColorAction(Utils.generateSequence(), backgroundColor, isGlobal);
        bgColorAction.setIdentifier(getConfig().getIdentifier());
        bgColorAction.setBoardId(getCurrentWhiteboardId());
        whiteboardEvent.addAction(bgColorAction);
        List<WhiteboardEvent> whiteboardEventArrayList = new LinkedList<>();
        whiteboardEventArrayList.add(whiteboardEvent);

        if (null != eventListener) {
            eventListener.onDrawData(getCurrentWhiteboardId(), whiteboardEventArrayList);
        }
        reportBoardData(Collections.singletonList(whiteboardEvent));
    }

    /**
     * 背景绘制接口
     *
     * @param backgroundMode : FillMode.FILL_DEFAULT，以适配模式填充，完整显示全部
     *                         FillMode.FILL_FILL，以拉伸的模式填充，会丢失部分信息
     *                         FillMode.FILL_HORIZONTAL，以横向适配模式填充，完整显示水平方向的图片
     *                         FillMode.FILL_VERTICAL，以纵向适配模式填充，完整显示垂直方向的图片
     */
    private void sendBackgroundMessage(long fillId, int backgroundMode, String bgsketch, String boardId) {
        // An empty sketch url becomes a cancel action, otherwise an image action with the url and
        // mode. fillId is whatever setBackgroundBitmap returned, which is -1 when the board was
        // not current.
        List<WhiteboardEvent> wbBoardDatas = new LinkedList<>();
        WhiteboardEvent whiteboardEvent = new WhiteboardEvent(config.getIdentifier(), boardId);
        if (TextUtils.isEmpty(bgsketch)) {
            whiteboardEvent.addAction(new CancelBgAction(fillId));
        } else {
            whiteboardEvent.addAction(new BgImageAction(fillId,
                    bgsketch, backgroundMode, 0));
        }

        wbBoardDatas.add(whiteboardEvent);

        if (null != eventListener) {
            eventListener.onDrawData(boardId, wbBoardDatas);
        }
        reportBoardData(Collections.singletonList(whiteboardEvent));
    }

    /**
     * 发送白板切换及删除信令
     * @param toBoardId 切换到的白板id
     * @param boardIds 需要删除的白板id
     */
    private void sendBoardCtrlMessage(final String toBoardId, final List<String>
            boardIds) {
        // Copied so later changes to the caller's list do not change the message.
        List<String> deleteBoards = new ArrayList<>(boardIds);
        // A fresh sequence plus the shared timestamp, so receivers can order page-control actions
        // by seq.
        PageCtrlAction pageCtrlAction = new PageCtrlAction(Utils.generateSequence(), getTimestamp());
        pageCtrlAction.setToBoardId(toBoardId);
        pageCtrlAction.getDeleteBoards().addAll(deleteBoards);

        // Sent under the current board's id; switchBoardById sets currentHandle before calling
        // this, so it is non-null on that path.
        sendToRemote(currentHandle.getBoardId(), config.getIdentifier(), Collections.singletonList((BaseAction) pageCtrlAction));
    }

    /**
     * Wraps the command, sub-command and JSON body into one request and hands it to the HTTP
     * client with the caller's callback.
     */
    private void sendProtoMessage(CommandMessage cmdMsg, String wbReportRequest,
                                  IWbCallBack<String> protoMsgCallBack) {
        ReportRequest req = new ReportRequest(cmdMsg.getCmd(), cmdMsg.getSubCmd(), wbReportRequest);
        networkDelegate.report(req, protoMsgCallBack);
    }

    /**
     *
     * @param boardId 待绘制的背景的对应白板id
     * @param background 背景
     * @param nFillMode 当前的填充模式
     * @return 失败返回-1
     */
    private long setBackgroundBitmap(String boardId, Bitmap background, FillMode nFillMode) {
        // Draws only when the given board is the one on screen, returning the handler's result;
        // otherwise -1. A null bitmap clears the background.
        long result = -1;
        Logger2.info(TAG, "setBackgroundBitmap to boardId: " + boardId);
        synchronized (SYNC_PAGE_CTRL) {
            if (currentHandle != null && currentHandle.getBoardId().equals(boardId)) {
                result = currentHandle.setBackgroundBitmap(background, nFillMode);
            } else {
                Logger2.info(TAG, "setBackgroundBitmap: not current board.");
            }
        }
        return result;
    }

    /**
     * Global changes write config so boards created later start with the colour, then update
     * existing handlers and currentHandle. A board-specific change needs a board id and creates
     * that board's handler if needed. shouldReport separates local edits from received ones.
     */
    private void setBackgroundColor(int backgroundColor, String boardId, boolean isGlobal, boolean shouldReport) {
        Logger2.info(TAG, "setBackgroundColor:: backgroundColor: " + backgroundColor + " boardId: " + boardId + " global: " + isGlobal + " sync: " + shouldReport);
        if(isGlobal){
            // 改变初始配置的backgroundColor
            config.setBackgroundColor(backgroundColor);

            // 改变已初始化过的background color
            for(Map.Entry<String, WhiteboardBusinessHandler> entry : whiteboardBusinessHanlderHashMap.entrySet()){
                WhiteboardBusinessHandler handler = entry.getValue();
                if (handler != null) {
                    entry.getValue().setBackgroundColor(backgroundColor);
                }
            }
            if (currentHandle != null) {
                currentHandle.setBackgroundColor(backgroundColor);
            }
        } else {
            if(TextUtils.isEmpty(boardId)) {
                Log.i(TAG,"setBackgroindColor: invalid boardid");
                return;
            }
            // An unknown board id creates its handler here, bound to the current surface.
            getHandleByBoardId(boardId,surfaceHolder).setBackgroundColor(backgroundColor);
        }
        if (shouldReport) {
            sendBackgroundColorMessage(backgroundColor,isGlobal);
        }
    }

    /**
     * A global change passes an empty board id, because the four-argument version ignores the id
     * when isGlobal is true.
     */
    private void setBackgroundColor(int backgroundColor, boolean isGlobal, boolean shouldReport) {
        setBackgroundColor(backgroundColor, isGlobal ? "" : getCurrentWhiteboardId(), isGlobal, shouldReport);
    }

    /**
     * Sends one get_board_data request for the current room; the parsed page or any error goes to
     * callback.
     */
    private void syncWhiteboardHistoryData(final IWbCallBack callback) {
        try {
            CommandMessage cmdMsg = new CommandMessage("open_conf_svc", "get_board_data");
            JSONObject requestJson = cmdMsg.toJson();

            if (getReportConfig() == null) {
                CallbackUtils.notifyError(callback, "boardsdk", -1, "Invalid WhiteboardReportConfig: WhiteboardEventListener not set yet.");
                return;
            }
            requestJson.put("conf_id", getReportConfig().getAvroomId());

            Logger2.info(TAG, "getBoardData: req :: " + requestJson.toString());
            sendProtoMessage(cmdMsg, requestJson.toString(), new IWbCallBack() {
                @Override
                public void onSuccess(Object data) {
                    onResponse((String)data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    CallbackUtils.notifyError(callback, module, errCode, errMsg);
                }

                public void onResponse(String response) {
                    Logger2.info(TAG, "getBoardData: rsp ::" + response);
                    parseGetBoardDataResponse(response, callback);
                }
            });
        }
        catch (Exception e) {
            CallbackUtils.notifyError(callback, "boardsdk", -1, e.toString());
        }
    }

    /**
     * 根据前景图像更新对应背景图像资源
     *
     * @param newBitmap 背景图像
     * @param fillMode  填充模式：FILL_DEFAULT、FILL_VERTICAL和FILL_HORIZONTAL
     *                           FILL_DEFAULT、FILL_VERTICAL、FILL_HORIZONTAL：按宽高比适配窗口(ratio > 16 : 9 ? 横向适配 : 纵向适配)
     *                           其他模式：以拉伸模式填充
     * @return 失败返回-1
     */
    private long updateBackgroundBitmap(String boardId, Bitmap newBitmap, FillMode fillMode) {
        // Fit modes pick by aspect ratio: a 2000x1000 bitmap (ratio 2.0 > 1.78) becomes
        // FILL_HORIZONTAL and a 1000x1000 one becomes FILL_VERTICAL, even when FILL_HORIZONTAL was
        // asked for. Other modes, or a null bitmap, use FILL_FILL.
        FillMode mode = FillMode.FILL_FILL;
        switch (fillMode) {
            case FILL_DEFAULT:
            case FILL_VERTICAL:
            case FILL_HORIZONTAL: {
                if (null != newBitmap) {
                    float ratio = newBitmap.getWidth() * 1.0f / newBitmap.getHeight();
                    mode = (ratio > 16.0f / 9 ? FillMode.FILL_HORIZONTAL : FillMode.FILL_VERTICAL);
                }
                break;
            }
            default:
                break;
        }

        return setBackgroundBitmap(boardId, newBitmap, mode);
    }

    /**
     * 设置画笔类型
     *
     * @param newValue 画笔类型
     */
    public void setPaintType(PaintType newValue) {
        // Stored in config for boards set up later and pushed to the current board straight away.
        config.setPaintType(newValue);
        if (currentHandle != null) {
            currentHandle.setPaintType(newValue);
        }
    }

    /**
     * 恢复撤销
     */
    public int redo() {
        if (currentHandle != null) {
            // No-op without a current board; returns 0 either way.
            currentHandle.redo();
        }
        return 0;
    }

    /**
     * 释放白板资源，需保证调用多次无影响
     */
    public void release() {
        // Pending history replays on the worker thread are dropped; retry tasks on the report
        // thread are not touched. Page-control state, global colour, handlers and stored
        // backgrounds are reset so a later init starts from defaults.
        workerHandler.removeCallbacksAndMessages(null);
        // Without this reset, page-control actions with low seq in a new session would be dropped
        // as late.
        lastPageCtrlSeq = 0;
        pageCtrlAction = null;
        this.config.setBackgroundColor(Color.WHITE);
        for(String key: whiteboardBusinessHanlderHashMap.keySet()) {
            WhiteboardBusinessHandler handler = whiteboardBusinessHanlderHashMap.get(key);
            if(handler != null) {
                handler.clearBoard(false);
                handler.release();
            }
        }
        whiteboardBusinessHanlderHashMap.clear();
        if(currentHandle != null) {
            currentHandle.clearBoard(false);
            currentHandle.release();
            currentHandle = null;
        }
        bgBitmapMapper.clear();

        Log.i(TAG,"release finished.");
    }

    /**
     * 撤销
     */
    public int revoke() {
        if (currentHandle != null) {
            // No-op without a current board; returns 0 either way.
            currentHandle.revoke();
        }
        return 0;
    }

    /**
     * 本地绘制数据并上报至服务器
     *
     * @param whiteboardId 当前白板id
     * @param identifier 构造的数据包id，可使用本地回调生成
     * @param actions 上报的数据
     */
    public void sendToRemote(String whiteboardId, String identifier, List<BaseAction> actions) {
        // Only null is rejected; an empty list still creates an event, which reportBoardData skips
        // if conversion yields no records.
        if(actions == null) {
            Logger2.logError(TAG,"sendToRemote: empty actions, nothing to do");
            return;
        }

        LinkedList<WhiteboardEvent> whiteboardDataList = new LinkedList<>();
        // All actions go into one event under the given identifier and board; the listener is told
        // before the server report is sent.
        WhiteboardEvent whiteboardEvent = new WhiteboardEvent(identifier, whiteboardId);
        whiteboardEvent.getActions().addAll(actions);
        whiteboardDataList.add(whiteboardEvent);

        if(null != eventListener) {
            eventListener.onDrawData(whiteboardId, whiteboardDataList);
        }

        reportBoardData(whiteboardDataList);
    }

    /**
     * 设置当前白板背景颜色
     */
    public void setBackgroundColor(int backgroundColor) {
        // Applies to the current board and is reported to the server.
        setBackgroundColor(backgroundColor, false, true);
    }

    /**
     * 设置白板背景图片 : 参见setBoardBackGround方法
     */
    public void setBoardBackGround(final String path, final FillMode mode, final IWbCallBack<String> callback){
        // Targets the current board for both the local drawing and the message.
        setBoardBackGround(path, mode,getCurrentWhiteboardId(), callback);
    }

    /**
     * FILL_DEFAULT 传true ；其他情况传false
     */
    public void setBoardBackGround(final String path, final boolean fillMode, final IWbCallBack<String> callback) {
        // true maps to FILL_DEFAULT (ratio-based fit), false to FILL_FILL (stretch).
        FillMode mode = fillMode ? FillMode.FILL_DEFAULT : FillMode.FILL_FILL;
        setBoardBackGround(path, mode,getCurrentWhiteboardId(), callback);
    }

    /**
     * 设置白板背景
     *
     * @param path     背景图片路径，如果传null或空字符串代表去掉背景，否则需确保文件存在
     * @param mode     图片填充模式
     *                 FillMode.FILL_DEFAULT，宽高比大于16:9时以横向适配模式填充，完整显示水平方向的图片，其他以纵向适配模式填充，完整显示垂直方向的图片
     *                 FillMode.FILL_FILL，以拉伸模式填充，可能会丢失部分信息
     *                 FillMode.FILL_HORIZONTAL，以横向适配模式填充，完整显示水平方向的图片
     *                 FillMode.FILL_VERTICAL，以纵向适配模式填充，完整显示垂直方向的图片
     * @param boardId 待改变背景的板块
     * @param callback 回调
     */
    public void setBoardBackGround(final String path, final FillMode mode, final String boardId, final IWbCallBack<String> callback) {
        // An empty path clears and forgets the current board's background and sends a cancel for
        // boardId. Otherwise the file must exist, the listener uploads it, and after upload the
        // decoded bitmap is drawn on the current board and an image message with the url is sent.
        // Without a listener nothing happens.
        Logger2.info(TAG, "setBoardBackGround: " + path + " on " + getCurrentWhiteboardId());
        if (TextUtils.isEmpty(path)) {
            long backgroundBitmapId = setBackgroundBitmap(getCurrentWhiteboardId(), null, null);
            if(bgBitmapMapper.get(getCurrentWhiteboardId()) != null) {
                bgBitmapMapper.remove(getCurrentWhiteboardId());
            }
            sendBackgroundMessage(backgroundBitmapId, 0, null, boardId);
        } else {
            if (!new File(path).exists()) {
                Logger2.warn(TAG, "setBoardBackGround->file not found");
                if (null != callback) {
                    callback.onError("boardsdk", -1, "file not found");
                }
                return;
            }

            if(eventListener != null) {
                eventListener.uploadImage(path, new IWbCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        onUploaded((String) data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onError(module, errCode, errMsg);
                        }
                    }

                    public void onUploaded(String url) {
                        Bitmap bm = BitmapUtils.decodeSampleBitmapFromFilePath(context, path);
                        if (bm != null && !bm.isRecycled()) {
                            long backgroundBitmapId = updateBackgroundBitmap(getCurrentWhiteboardId(), bm, mode);
                            // The message carries mode's numeric value; on the download side a
                            // stored mode of 1 becomes FILL_FILL.
                            sendBackgroundMessage(backgroundBitmapId, mode.getValue(), url, boardId);
                            if (null != callback) {
                                // The caller hears success only after the upload finished and the
                                // bitmap decoded and was drawn.
                                callback.onSuccess(url);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置棉线画笔圆角
     *
     * @param cornerRadius 画笔圆角
     */
    public void setCornerRadius(float cornerRadius) {
        // Only the shared config changes here; no handler is called directly.
        config.setCornerRadius(cornerRadius);
    }

    /**
     * 是否使能虚点功能
     */
    @Deprecated
    public void setDottedEnable(boolean enable) {
        config.setDottedEnable(enable);
    }

    /**
     * setEventListener : 设置回调函数监听器
     */
    public void setEventListener(WhiteboardEventListener eventListener) {
        // The listener supplies image upload and download, timestamps and report config, and
        // receives local draw data; the methods that use it check for null first.
        this.eventListener = eventListener;
    }

    /**
     * 设置背景绘制的fill mode
     *
     * @param fillMode 图片填充模式 ： FILL_DEFAULT
     *                                FILL_VERTICAL
     *                                FILL_HORIZONTAL
     */
    public void setFillMode(FillMode fillMode) {
        config.setFillMode(fillMode);
    }

    /**
     * 设置棉线画笔填充类型
     *
     * @param fillStyle 棉线填充类型 : FILL、 STROKE、 FILL_AND_STROKE
     */
    public void setFillStyle(Paint.Style fillStyle) {
        config.setFillStyle(fillStyle);
    }

    /**
     * 设置白板背景颜色
     *
     * @param backgroundColor 背景颜色
     */
    public void setGlobalBackgroundColor(int backgroundColor) {
        setBackgroundColor(backgroundColor, true, true);
    }

    /**
     * 设置棉线画笔颜色
     *
     * @param newColor 画笔颜色
     */
    public void setPaintColor(int newColor) {
        config.setPaintColor(newColor);
    }

    /**
     * 设置棉线画笔粗细(半径)
     *
     * @param newSize 棉线画笔粗细(半径)
     */
    public void setPaintSize(int newSize) {
        config.setPaintSize(newSize);
    }

    /**
     * 设置绘制SurfaceView，需保证SurfaceView被重新创建后调用一次
     *
     * @param surfaceHolder SurfaceView
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Must run again after the surface is recreated. With no current board the default board
        // is created on this surface; otherwise the current handler is rebound to it.
        this.surfaceHolder = surfaceHolder;

        if(currentHandle == null) {
            getDefaultHandler(this.surfaceHolder);
        }
        else {
            currentHandle.updateSurface(surfaceHolder,context,this);
        }
    }

    /**
     * 设置线断裂的检测超时时间
     *
     * @param seconds 超时时间
     */
    public void setTimePeriod(int seconds) {
        config.setTimePeriod(seconds);
    }

    /**
     * 相应视图改变，需保证surfaceChanged时调用
     *
     * @param holder SurfaceView
     * @param format = PixelFormat.RGBA_8888 or RGB_565
     * @param width  = width
     * @param height = height
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The new size is stored in config first, so the current board and boards switched to
        // later are set up with it.
        surfaceHolder = holder;
        config.setSurfaceSize(width,height);

        if (currentHandle != null) {
            currentHandle.initWithConfig(config);
            currentHandle.onSurfaceChanged(surfaceHolder, config.getFormat(),
                    config.getSurfaceWidth(), config.getSurfaceHeight());
        }
        Logger2.info(TAG, String.format(Locale.getDefault(), "surface size: %d x %d)", config.getSurfaceWidth(), config.getSurfaceHeight()));
    }

    /**
     * surface destroy,需保证surfaceDestroy时调用
     */
    public void surfaceDestroy() {
        // Tells the current board its surface is gone; no-op without one.
        if (currentHandle != null) {
            currentHandle.onSurfaceDestroyed();
        }
    }

    /**
     * 通过id切换白板,当切换到的id不存在时，会自动创建
     * @param boardId 新画布的id
     * @param needWhiteboardMsg 是否需要发送消息
     */
    public int switchBoardById(String boardId, boolean needWhiteboardMsg) {
        // Returns -1 for an empty id or when the board is already current, without pausing or
        // sending anything. Otherwise the old board is paused, the new one is looked up or
        // created, set up with config and the surface, and optionally announced remotely.
        if (TextUtils.isEmpty(boardId)) {
            Logger2.logError(TAG, "switchBoardId: invalid board id ");
            return -1;
        }
        if (currentHandle != null && currentHandle.getBoardId().equals(boardId)) {
            Logger2.info(TAG, "Already current page, no need to switch.");
            return -1;
        }

        Logger2.info(TAG, "switchBoardById: " + boardId);
        if (currentHandle != null) {
            currentHandle.pause();
        }

        synchronized (SYNC_PAGE_CTRL) {
            Logger2.info(TAG,"switchBoardById: thread Id:::" + Thread.currentThread().getId());
            currentHandle = getHandleByBoardId(boardId, surfaceHolder);
        }
        // Runs outside the lock; initWithConfig must come before onSurfaceChanged so the handler
        // has config when sized.
        currentHandle.initWithConfig(config);
        currentHandle.onSurfaceChanged(surfaceHolder, config.getFormat(),
                config.getSurfaceWidth(), config.getSurfaceHeight());
        if (needWhiteboardMsg) {
            // Plain switch message with an empty delete list.
            sendBoardCtrlMessage(boardId, Collections.<String> emptyList());
        }
        return 0;
    }

    /**
     * 同步页面切换数据
     * @param pageCtrlData 需要补充的消息
     */
    public void whiteboardPageCtrl(PageCtrlAction pageCtrlData) {
    }

    /**
     * Boardid切换，并删除指定的子白板
     *
     * @param boardId    新画布的id
     * @param toBoardIds 需要删除的子白板id，默认白板不会被删除
     * @param needSendMessage  是否需要发送消息
     * @return 固定返回-1
     */
    public int whiteboardPageCtrlById(String boardId, List<String> toBoardIds, boolean needSendMessage) {
        // Switches first (sending a switch message when needSendMessage is true), then deletes the
        // listed boards except the default one, then sends a second message carrying the delete
        // list, so remote peers get two page-control messages.
        Logger2.info(TAG, "whiteboardPageCtrlById: " + boardId);

        switchBoardById(boardId, needSendMessage);

        if (toBoardIds != null && !toBoardIds.isEmpty()) {
            // Removes the default id from the caller's own list, so the caller sees the list
            // changed afterwards.
            if (toBoardIds.contains(DEFAULT_BOARD_ID)) {
                Logger2.logError(TAG, "whiteboardPageCtrlById: not allow to delete default board.");
                toBoardIds.remove(DEFAULT_BOARD_ID);
            }
            for (String id : toBoardIds) {
                deleteHandlerByBoardId(id);
                if (currentHandle.getBoardId().equals(id)) {
                    if (TextUtils.isEmpty(boardId)) {
                        boardId = DEFAULT_BOARD_ID;
                    }
                }
            }
            // An empty target id falls back to DEFAULT_BOARD_ID for the delete message.
            if (TextUtils.isEmpty(boardId)) {
                boardId = DEFAULT_BOARD_ID;
            }

            // 触发删除
            if (needSendMessage) {
                sendBoardCtrlMessage(boardId, toBoardIds);
            }
        }
        // Returns -1 on every path, as the doc comment states.
        return -1;
    }

    /**
     * 使用CanvasView时，将MotionEvent交给SDK内部处理。
     *
     * @param event 触屏事件
     */
    public void onTouchEvent(MotionEvent event) {
        // Touches go to the current board's handler; ignored when none is on screen.
        if (currentHandle != null) {
            currentHandle.dispatchTouch(event);
        }
    }
}
