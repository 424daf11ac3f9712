package com.tencent.ticsdk.listener;

import com.tencent.boardsdk.board.WhiteboardEvent;

import java.util.List;

/**
 * 白板回调
 */
public interface IClassroomWhiteboardListener {

    /**
     * 收到白板消息
     */
    void onDrawData(String type, List<WhiteboardEvent> data);
}
