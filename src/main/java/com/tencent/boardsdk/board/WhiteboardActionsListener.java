/*
 * Callback that receives a batch of whiteboard actions as a list.
 */
package com.tencent.boardsdk.board;

import com.tencent.boardsdk.actions.BaseAction;

import java.util.List;

public interface WhiteboardActionsListener {

    public void onActionsReceived(List<BaseAction> actions);
}
