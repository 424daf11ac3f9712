// Stand-in for the Tencent iLive SDK login (live video service): login records the user as the
// in-process IM user; there is no signature check here.
package com.tencent.ilivesdk.core.impl;

import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveFunc;

public class ILVBLogin {
    private static final ILVBLogin instance = new ILVBLogin();
    private String myUserId = "";

    public static ILVBLogin getInstance() {
        return instance;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void login(String id, String sig, ILiveCallBack callBack) {
        myUserId = id == null ? "" : id;
        TIMManager.getInstance().setLoginUser(myUserId);
        ILiveFunc.notifyMainSuccess(callBack, myUserId);
    }

    public void logout(ILiveCallBack callBack) {
        myUserId = "";
        TIMManager.getInstance().setLoginUser("");
        ILiveFunc.notifyMainSuccess(callBack, "");
    }
}
