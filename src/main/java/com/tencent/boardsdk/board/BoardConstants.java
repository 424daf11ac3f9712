/*
 * Shared module name and protocol name string constants for the SDK.
 */
package com.tencent.boardsdk.board;

public class BoardConstants {
    public static final String moduleName = "boardsdk";
    public static final String protocolName = "HTTP";
}
