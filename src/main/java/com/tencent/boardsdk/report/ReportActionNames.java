/*
 * Holds the type strings that tag whiteboard report entries; ReportPatternShapes.toActions
 * switches on the three pattern names, and ReportProtoEngine builds entries whose literal type
 * strings equal several of these values, such as "switchBoard", "deleteBoards", "cleanDraws" and
 * "clean".
 */
package com.tencent.boardsdk.report;

public class ReportActionNames {
    public static final String ADD_LINE = "addLine";
    public static final String DISPLAY_LINE = "dispalyLine";
    public static final String IMAGE = "image";
    public static final String DRAG = "drag";
    public static final String CLEAN = "clean";
    public static final String CLEAN_DRAWS = "cleanDraws";
    public static final String ADD_PATTERN_LINE = "addPatternLine";
    public static final String ADD_PATTERN_CIRCLE = "addPatternCircle";
    public static final String ADD_PATTERN_RECTANGLE = "addPatternRectangle";
    public static final String SWITCH_BOARD = "switchBoard";
    public static final String DELETE_BOARDS = "deleteBoards";
    public static final String SET_BOARD_BG = "setBoardBG";
    public static final String SET_GLOBAL_BG="setGlobalBG";
}
