/*
 * Wraps the TIC classroom SDK behind one entry point. The static init starts the SDK when the app
 * starts. login signs the user in and then routes IM user-status events to UserStatusObservable,
 * while createClassroom and joinClassroom hand rooms to the SDK. Joining registers
 * ClassroomManager for both classroom IM and class events, so those events go there rather than to
 * the caller. The expected order is init, login, then create or join; logout and the static
 * release end the session.
 */
package net.telvonix.lkticsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.ticsdk.TICClassroomOption;
import com.tencent.ticsdk.TICManager;
import com.tencent.ticsdk.TICSDK;

import net.telvonix.lkticsdk.observer.LKTicSdkCallback;
import net.telvonix.lkticsdk.observer.UserStatusObservable;

/**
 * LKTic 管理类,APP启动时初始化
 */
public class LKTicSdkManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands a half-built instance to
     * another thread.
     */
    private static volatile LKTicSdkManager instance;
    private static final String TAG = "LKTicSdkManager";

    private LKTicSdkManager() {
    }

    public static LKTicSdkManager getInstance() {
        if (instance == null) {
            synchronized (LKTicSdkManager.class) {
                if (instance == null) {
                    instance = new LKTicSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only in the main process, so other processes of the app skip SDK setup entirely; log
     * printing is switched on before initSDK.
     */
    public static void init(Context context, int sdkappid, int accountType) {
        if (MsfSdkUtils.isMainProcess(context)) {
            ILiveLog.setLogPrint(true);
            TICSDK.getInstance().initSDK(context, sdkappid, accountType);
        }
    }

    public static void release() {
        TICManager.getInstance().release();
    }

    public void login(String id, String sig, final LKTicSdkCallback sdkCallback) {
        TICManager.getInstance().login(id, sig, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The status listener is registered only after login succeeds, so a failed login
                // registers none.
                TIMManager.getInstance().setUserStatusListener(UserStatusObservable.getInstance());
                sdkCallback.onSuccess(data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                sdkCallback.onError(module, errCode, errMsg);
            }
        });
    }

    public void logout(LKTicSdkCallback sdkCallback) {
        TICManager.getInstance().logout(sdkCallback);
    }

    public void createClassroom(final int classId, final LKTicSdkCallback sdkCallback) {
        TICManager.getInstance().createClassroom(classId, sdkCallback);
    }

    public void joinClassroom(final int classId, String privateMapKey, LKTicSdkCallback sdkCallback) {
        // The public path always joins as a student, so the camera and microphone stay off.
        joinClassroom(false, classId, privateMapKey, sdkCallback);
    }

    /**
     * 加入课堂
     *
     * @param isAdmin 是否以老师身份加入（开启摄像头和麦克风）
     * @param classId 教室ID
     */
    private void joinClassroom(boolean isAdmin, int classId, String privateMapKey, LKTicSdkCallback sdkCallback) {
        // videoMode(2) and autoSpeaker(true) are fixed values for every join, whatever the role.
        TICClassroomOption option = new TICClassroomOption()
                .setRoomId(classId)
                .autoSpeaker(true)
                .setRole(isAdmin ? TICClassroomOption.Role.TEACHER : TICClassroomOption.Role.STUDENT)
                .videoMode(2)
                .setEnableCamera(isAdmin)
                .setEnableMic(isAdmin)
                .setClassroomIMListener(ClassroomManager.getInstance())
                .setClassEventListener(ClassroomManager.getInstance());
        // A null or empty key is skipped, so the option is built without a private map key.
        if (!TextUtils.isEmpty(privateMapKey)) {
            option.privateMapKey(privateMapKey);
        }
        TICManager.getInstance().joinClassroom(option, sdkCallback);
    }

}
