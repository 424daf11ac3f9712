/*
 * Sends the workflow calls through the signing HttpUtils wrapper. getWorkflowOperations posts the
 * record identifiers to getWorkFlowOperationList and hands the parsed WorkflowOprRes to the
 * callback. operateWorkflow posts them to the service chosen by WorkflowReq.getReqService and
 * passes the raw response string on. Each outcome reaches onComplete(exception, result): the
 * exception is null on success and the result is null on failure. A null callback simply drops the
 * outcome.
 */
package net.telvonix.yygk.workflow;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.util.HttpRequestLog;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 获取流程的操作命令（几个按钮），操作命令对应多个相应的服务
 */

public class WorkflowImpl {

    private WorkFlowParser workflowParser = new WorkFlowParser();

    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Replaced by each call, and each request is sent with the object built in its own call.
     */
    private RequestParams params;

    public void getWorkflowOperations(final WorkflowReq workflowReq, final WorkflowParseCallback callback) {
        params = new RequestParams();
        params.addBodyParameter("userId", workflowReq.userId);
        params.addBodyParameter("pgmId", workflowReq.pgmId);//根据谁获取流程操作
        params.addBodyParameter("tblNam", workflowReq.tblNam);
        params.addBodyParameter("pkValue", workflowReq.pkValue);
        params.addBodyParameter("toDoListNo", workflowReq.toDoListNo);
        // Logs the URL and body before signing, so the sign fields appear only in the wrapper's
        // own log line.
        HttpRequestLog.e("request", Utils.getServiceUrl("getWorkFlowOperationList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWorkFlowOperationList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        // A body that fastjson cannot parse gives a null result together with a
                        // null exception.
                        WorkflowOprRes oprRes = workflowParser.parseWorkflowOpr(responseInfo.result);
                        if (callback != null) {
                            callback.onComplete(null, oprRes);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (callback != null) {
                            callback.onComplete(e, null);
                        }
                    }
                });
    }


    public void operateWorkflow(WorkflowReq workflowReq, final WorkflowParseCallback<String> callback) {
        params = new RequestParams();
        params.addBodyParameter("userId", workflowReq.userId);
        params.addBodyParameter("pgmId", workflowReq.pgmId);
        params.addBodyParameter("tblNam", workflowReq.tblNam);
        params.addBodyParameter("pkValue", workflowReq.pkValue);
        params.addBodyParameter("todoNo", workflowReq.toDoListNo);

        // The endpoint follows operTyp, so "04" posts to backWorkFlow; operTyp itself is not sent
        // in the body.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(workflowReq.getReqService()), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (callback != null) {
                            callback.onComplete(null, responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (callback != null) {
                            callback.onComplete(e, null);
                        }
                    }
                });
    }

}
