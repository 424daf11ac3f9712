package com.tencent.boardsdk.report;

import android.text.TextUtils;

/**
 * 白板数据上报所需的账号信息：sdkappid、用户标识、签名、课堂（房间）号
 */
public class WhiteboardReportConfig {
    private int appId;
    private String identifier;
    private String userSig;
    private int avroomId;

    public WhiteboardReportConfig() {
    }

    public WhiteboardReportConfig(int appId, String identifier, String userSig, int avroomId) {
        this.appId = appId;
        this.identifier = identifier;
        this.userSig = userSig;
        this.avroomId = avroomId;
    }

    public int getAppId() {
        return appId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUserSig() {
        return userSig;
    }

    public int getAvroomId() {
        return avroomId;
    }

    /**
     * 四项都有值才可上报
     */
    public boolean isValid() {
        return appId != 0 && avroomId != 0 && !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(userSig);
    }
}
