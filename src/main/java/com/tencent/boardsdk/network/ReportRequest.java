/*
 * Mutable holder for one report request: operation name, argument and body string, each with a
 * chainable setter.
 */
package com.tencent.boardsdk.network;

public class ReportRequest {
    // 业务请求命令字段，当前支持 open_conf_svc
    private String operation;

    // 请求参数
    private String argument;
    // 请求 body
    private String body;

    public ReportRequest(String operation, String argument, String body) {
        this.operation = operation;
        this.argument = argument;
        // ReportHttpClient sends the body as the raw POST payload under a JSON content type.
        this.body = body;
    }

    public ReportRequest setOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public String getOperation() {
        return operation;
    }

    public ReportRequest setArgument(String argument) {
        this.argument = argument;
        return this;
    }

    public String getArgument() {
        return argument;
    }

    public ReportRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public String getBody() {
        return body;
    }
}
