/*
 * Callbacks asking for a background re-download or a board data refetch.
 */
package com.tencent.boardsdk.board;

public interface WhiteboardDataListener {
    void onRedownloadBackground(String fileUrl);

    void onDataRefetch(String boardId, String operater, long requestTimestamp);
}
