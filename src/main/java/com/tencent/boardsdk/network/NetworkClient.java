/*
 * Contract for asynchronous HTTP clients: configure once with setConfig, then post and get2 report
 * each result through the callback.
 */
package com.tencent.boardsdk.network;

import com.tencent.boardsdk.board.IWbCallBack;

public interface NetworkClient {
    public void setConfig(NetworkConfig config);

    public void post(HttpRequest2 request, IWbCallBack<String> callBack);

    public void get2(HttpRequest2 request, IWbCallBack<String> callBack);
}
