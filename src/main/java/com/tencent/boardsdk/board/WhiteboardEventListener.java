/*
 * Hooks the host supplies: the current timestamp, delivery of an operator's batches of draw
 * events, asynchronous image upload and download answered through IWbCallBack, and the report
 * configuration.
 */
package com.tencent.boardsdk.board;

import com.tencent.boardsdk.background.BackgroundInfo;
import com.tencent.boardsdk.report.WhiteboardReportConfig;

import java.util.List;

public interface WhiteboardEventListener {
    /**
     * 当前时间戳
     */
    public long getTimestamp();

    public void onDrawData(String operator, List<WhiteboardEvent> eventList);

    public void uploadImage(final String filePath, final IWbCallBack<String> cb);

    public void downloadImage(final String url, String boardId, final IWbCallBack<BackgroundInfo> cb);

    public WhiteboardReportConfig getReportConfig();
}
