/*
 * Collects the fields of one report event and flattens them into a string map for the reporting
 * call. The self-typed parameter lets a subclass's setters return the subclass, so chained calls
 * keep its own methods. A constructor sets the action and optionally the result and info, setters
 * fill the rest, and toMap comes last. toMap also reads the user, class and app ids from the
 * global manager and SDK objects, and the current time, at the moment it is called.
 */
package com.tencent.boardsdk.report.event;

import android.text.TextUtils;

import com.tencent.boardsdk.WhiteboardSDK;
import com.tencent.boardsdk.board.WhiteboardManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw uses such as new ReportBuilder(key) in LogUtil are unchecked, so Self erases to
 * ReportBuilder and the setters still chain.
 */
public class ReportBuilder<Self extends ReportBuilder<Self>> {

    private String action = "";                 // 要打点的事件
    private int actionResult = 0;               // 该操作结果
    private String actionInfo = "";             // 操作的具体信息
    private String extraInfo = "";              // 用来 log 日志上报
    private String userId = "";                 //操作者id
    private int errorCode = -1;                 // 错误码

    private String device = "Android";          // 设备
    private String business = "boardsdk";       // business，值固定为 boardsdk
    private long timeConsume = 0;               // 耗时
    private String boardId = "";                // boardId
    private String toBoardId = "";              // toboardId
    private String extraUrl = "";               // extraUrl
    private String url = "";                    // url
    /**
     * Stays -1 unless setColor is called, and is then sent as the string "-1".
     */
    private int color = -1;                     // color
    private long seq = 0;                       // seq，包序
    /**
     * Sent as "1" unless setDisplay changes it.
     */
    private int display = 1;                    // 本地显示与否

    private int retryCount;

    public ReportBuilder(String action) {
        this.action = action;
    }

    public ReportBuilder(String type, int actionResult) {
        this.action = type;
        this.actionResult = actionResult;
    }

    public ReportBuilder(String action, int actionResult, String actionInfo, String extraInfo) {
        this.action = action;
        this.actionResult = actionResult;
        this.actionInfo = actionInfo;
        this.extraInfo = extraInfo;
    }

    /**
     * The unchecked cast holds only when a subclass names itself as Self, and the same holds for
     * every setter below.
     */
    public Self setActionResult(int actionResult) {
        this.actionResult = actionResult;
        return (Self) this;
    }

    public Self setTimeConsume(long timeConsume) {
        this.timeConsume = timeConsume;
        return (Self) this;
    }

    public Self setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
        return (Self) this;
    }

    /**
     * Builds a fresh map on each call, and every key below is present even when its field was
     * never set.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("action_result", String.valueOf(actionResult));
        map.put("action_info", actionInfo);
        map.put("extra_info", extraInfo);
        // A null or empty userId falls back to the configured identifier, read at the moment toMap
        // runs.
        map.put("userid", TextUtils.isEmpty(userId) ? WhiteboardManager.getInstance().getConfig().getIdentifier() : userId);
        map.put("classid", String.valueOf(WhiteboardManager.getInstance().getReportConfig().getAvroomId()));
        map.put("sdkappid", String.valueOf(WhiteboardSDK.getInstance().getAppId()));
        map.put("device", device);
        // Milliseconds are divided down to whole seconds, so 12,345 ms becomes "12".
        map.put("log_time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("time_consume", String.valueOf(timeConsume));
        map.put("business", business);
        map.put("url", url);
        map.put("boardid", boardId);
        map.put("to_boardId", toBoardId);
        map.put("color", String.valueOf(color));
        map.put("seq", String.valueOf(seq));
        map.put("display", String.valueOf(display));
        return map;
    }

    public Self setColor(int color) {
        this.color = color;
        return (Self) this;
    }

    public Self setSeq(long seq) {
        this.seq = seq;
        return (Self) this;
    }

    public Self setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return (Self) this;
    }

    public Self setDisplay(int display) {
        this.display = display;
        return (Self) this;
    }

    public Self setBoardId(String boardId) {
        this.boardId = boardId;
        return (Self) this;
    }

    public Self setToBoardId(String toBoardId) {
        this.toBoardId = toBoardId;
        return (Self) this;
    }

    public Self setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
        return (Self) this;
    }

    public Self setUrl(String url) {
        this.url = url;
        return (Self) this;
    }

    public Self setUserId(String userId) {
        this.userId = userId;
        return (Self) this;
    }
}
