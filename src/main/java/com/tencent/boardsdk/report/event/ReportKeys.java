/*
 * String constants used as the action value of report events. LogUtil uses only
 * BOARDSDK_ANDROID_LOG, for each log line it forwards.
 */
package com.tencent.boardsdk.report.event;

public class ReportKeys {

    /**
     * SDK初始化[方法]
     */
    public static final String INIT_SDK = "initsdk";
    /**
     * Each value goes unchanged into the "action" entry of ReportBuilder.toMap, so changing a
     * value changes what reportLog receives.
     */
    public static final String DOWNLOAD_BITMAP = "download_bitmap";
    public static final String DISPLAY_LINE = "display_line";

    /**
     * Drawing and board actions follow; keep the values distinct so events stay separable.
     */
    public static final String ADD_LINE = "add_line";
    public static final String ADD_PATTERN_LINE = "add_pattern_line";
    public static final String ADD_PATTERN_CIRCLE = "add_pattern_circle";
    public static final String ADD_PATTERN_RECTANGLE = "add_pattern_rectangle";
    public static final String SWITCH_BOARD = "switch_board";
    public static final String DELETE_BOARDS = "delete_boards";
    public static final String CLEAN = "clean";
    public static final String IMAGE = "image";
    public static final String CLEAN_DRAWS = "clean_draws";
    public static final String SET_BOARD_BG = "set_board_bg";
    public static final String SET_GLOBAL_BG = "set_global_bg";
    public static final String GET_BOARD_DATA = "get_board_data";
    public static final String GET_LINE = "get_line";

    // NOTE: 用于 LogUtil 上报日志消息
    public static final String BOARDSDK_ANDROID_LOG = "boardsdk_android_log";
}
