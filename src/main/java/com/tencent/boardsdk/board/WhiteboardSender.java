package com.tencent.boardsdk.board;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.boardsdk.actions.BaseAction;
import com.tencent.boardsdk.actions.MovePointAction;

import java.util.LinkedList;
import java.util.List;

/**
 * Batches outgoing actions for one board. pendingActions is only touched on its own HandlerThread,
 * through posted runnables.
 */
class WhiteboardSender {
    private String boardId;
    private String operator;

    private int flushIntervalMs;
    private List<BaseAction> pendingActions = new LinkedList<>();

    private Handler handler;
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // An idle tick does nothing and does not re-arm, so the timer stops until the next
            // flush or queued move point.
            if (pendingActions.size() > 0) {
                flushActions();
            }
        }
    };

    public WhiteboardSender(String boardId, String operator, int flushIntervalMs, Context context) {
        this.boardId = boardId;
        this.operator = operator;

        this.flushIntervalMs = flushIntervalMs;

        HandlerThread handlerThread = new HandlerThread("WhiteboardSenderManager" + boardId);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Cancels the pending tick, sends everything queued in order, clears the list, then re-arms
     * the tick. The timer is also armed when a move point is queued into an empty list.
     */
    private void flushActions() {
        handler.removeCallbacks(flushTask);
        WhiteboardManager.getInstance().sendToRemote(boardId, operator, pendingActions);
        pendingActions.clear();
        handler.postDelayed(flushTask, flushIntervalMs);
    }

    /**
     * 停止队列
     */
    public void stop() {
        handler.removeCallbacks(flushTask);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // quitSafely exists only from API 18. It still runs messages that are already due,
            // while quit drops all pending messages.
            handler.getLooper().quitSafely();
        } else {
            handler.getLooper().quit();
        }
    }

    /**
     * 添加要发送的命令，移动点命令会攒起来等定时发送
     */
    public void enqueueAction(final BaseAction action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pendingActions.add(action);
                // Move points wait for the timer. Any other action flushes at once and carries the
                // queued move points with it, in order.
                if (!MovePointAction.class.isInstance(action)) {
                    flushActions();
                } else if (pendingActions.size() == 1) {
                    handler.removeCallbacks(flushTask);
                    handler.postDelayed(flushTask, flushIntervalMs);
                }
            }
        });
    }
}
