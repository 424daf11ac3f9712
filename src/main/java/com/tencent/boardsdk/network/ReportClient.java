/*
 * Contract for sending a ReportRequest asynchronously, with the outcome delivered to the callback.
 */
package com.tencent.boardsdk.network;

import com.tencent.boardsdk.board.IWbCallBack;

public interface ReportClient {
    public void report(ReportRequest request, IWbCallBack<String> callBack);
}
