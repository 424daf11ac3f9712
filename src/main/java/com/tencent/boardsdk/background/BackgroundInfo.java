/*
 * Holds a local background file path together with the id of the board it belongs to; both are set
 * once in the constructor and read through getters.
 */
package com.tencent.boardsdk.background;

public class BackgroundInfo {
    String filePath;
    String boardId;

    public BackgroundInfo(String filePath, String boardId) {
        this.filePath = filePath;
        this.boardId = boardId;
    }

    public String getBoardId() {
        return boardId;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return "BackgroundInfo{" +
                "filePath='" + filePath + '\'' +
                ", boardId='" + boardId + '\'' +
                '}';
    }
}
