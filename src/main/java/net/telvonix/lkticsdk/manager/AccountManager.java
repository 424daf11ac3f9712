/*
 * Returns the ID of the logged-in account from the ILVBLogin singleton; ClassroomManager uses it
 * to tag outgoing messages and to recognise messages aimed at this user.
 */
package net.telvonix.lkticsdk.manager;

import com.tencent.ilivesdk.core.impl.ILVBLogin;

/**
 * @Package:        net.telvonix.lkticsdk.manager
 * @ClassName:      AccountManager
 */
public class AccountManager {
    /**
     * 获取当前登录用户
     * @return  当前登录用户帐号ID
     */
    public static String getCurrentUser() {
        ILVBLogin iLiveLoginManager = ILVBLogin.getInstance();
        return iLiveLoginManager.getMyUserId();
    }

}
