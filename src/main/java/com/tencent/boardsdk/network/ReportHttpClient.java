/*
 * ReportClient that posts reports as JSON through its own HttpRequestController with default
 * settings. On each call it checks the WhiteboardManager's report config and rejects any operation
 * other than open_conf_svc before building the request.
 */
package com.tencent.boardsdk.network;

import com.tencent.boardsdk.WhiteboardSDK;
import com.tencent.boardsdk.board.IWbCallBack;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.report.WhiteboardReportConfig;

public class ReportHttpClient implements ReportClient {
    private final String tag = "WhiteboardReportHttpClient";

    private NetworkClient httpClient = new HttpRequestController();

    public ReportHttpClient() {
        // post needs an executor, so the client is configured here: one thread and 3000 ms
        // timeouts.
        httpClient.setConfig(new NetworkConfig());
    }

    @Override
    public void report(ReportRequest request, IWbCallBack<String> callBack) {
        WhiteboardReportConfig config = WhiteboardManager.getInstance().getReportConfig();
        // callBack must not be null here. These rejections call back at once on the caller's
        // thread, while HTTP results arrive later on the worker thread.
        if (config == null || !config.isValid()) {
            callBack.onError(tag, -1, "invalid report config");
            return;
        }

        String operation = request.getOperation();
        // The comparison is exact and case-sensitive, and a null operation is rejected as well.
        if (!"open_conf_svc".equals(operation)) {
            callBack.onError(tag, -1, "not support operation");
            return;
        }

        HttpRequest2 httprequest2 = new HttpRequest2().addHeader("Content-Type", "application/json");
        // App id, identifier and user signature go in as query parameters on WB_SERVER, and the
        // manager's report config is fetched again for each value.
        httprequest2.setUrl(WhiteboardSDK.WB_SERVER + "?sdkappid=" + WhiteboardManager.getInstance().getReportConfig().getAppId() + "&identifier=" + WhiteboardManager.getInstance().getReportConfig().getIdentifier() + "&usersig=" + WhiteboardManager.getInstance().getReportConfig().getUserSig() + "&contenttype=json");
        // getBytes uses the platform default charset, and a null body throws NullPointerException
        // on the caller's thread.
        httprequest2.setBody(request.getBody().getBytes());

        httpClient.post(httprequest2, callBack);
    }
}
