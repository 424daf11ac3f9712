/*
 * Holds the settings a caller fills in before entering a classroom: room number, camera,
 * microphone and whiteboard flags, the user's role and two listeners. Every setter returns the
 * same instance so calls can be chained, and the type parameter passed to ILiveRoomOption lets
 * inherited setters chain the same way. Only the camera and microphone setters also push their
 * value into the inherited options; the other fields are plain storage read back through the
 * getters.
 */
package com.tencent.ticsdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ticsdk.listener.IClassEventListener;
import com.tencent.ticsdk.listener.IClassroomIMListener;

/**
 * 在线教育房间参数，提供基本的音量，视频和白板开启属性设置
 */

public class TICClassroomOption extends ILiveRoomOption<TICClassroomOption> {
    /**
     * Stays 0 until setRoomId is called; no range check is made here.
     */
    private int               roomId;
    private IClassEventListener classEventListener;
    private IClassroomIMListener  classroomIMListener;
    /**
     * Defaults are camera and microphone off, whiteboard on and role STUDENT.
     */
    private boolean           enableCamera     = false;
    private boolean           enableMic        = false;
    private boolean           enableWhiteboard = true;
    private Role              role             = Role.STUDENT;

    /**
     * 获取房间号
     *
     * @return
     */
    public int getRoomId() {
        return roomId;
    }

    /**
     * 设置房间号
     *
     * @param roomId 房间号
     */
    public TICClassroomOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    /**
     * 摄像头是否开启
     *
     * @return
     */
    public boolean isEnableCamera() {
        return enableCamera;
    }

    /**
     * 设置是否开启摄像头
     *
     * @param enableCamera true: 开启摄像头 false: 关闭摄像头
     */
    public TICClassroomOption setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        // Passes the new flag to the inherited autoCamera so the base room option and this field
        // hold the same value; setting only the field would leave the base option unchanged.
        autoCamera(this.enableCamera);
        return this;
    }

    /**
     * 麦克风是否开启
     *
     * @return
     */
    public boolean isEnableMic() {
        return enableMic;
    }

    /**
     * 设置是否开启麦克风
     *
     * @param enableMic true: 开启麦克风 false: 关闭麦克风
     */
    public TICClassroomOption setEnableMic(boolean enableMic) {
        this.enableMic = enableMic;
        // Same pairing as the camera setter, through the inherited autoMic.
        autoMic(this.enableMic);
        return this;
    }

    /**
     * 白板是否开启
     *
     * @return
     */
    public boolean isEnableWhiteboard() {
        return enableWhiteboard;
    }

    /**
     * 设置是否开启白板
     *
     * @param enableWhiteboard true: 开启白板 false: 关闭白板
     */
    public TICClassroomOption setEnableWhiteboard(boolean enableWhiteboard) {
        // Unlike the camera and microphone setters, this updates nothing in the base option.
        this.enableWhiteboard = enableWhiteboard;
        return this;
    }

    /**
     * 获取教室中的用户角色
     *
     * @return
     */
    public Role getRole() {
        return role;
    }

    /**
     * 设置教室中的用户角色
     *
     * @param role 教室中的用户角色，{@link Role}
     */
    public TICClassroomOption setRole(Role role) {
        this.role = role;
        return this;
    }

    public IClassroomIMListener getClassroomIMListener() {
        return classroomIMListener;
    }

    public TICClassroomOption setClassroomIMListener(IClassroomIMListener imMsgListener) {
        this.classroomIMListener = imMsgListener;
        return this;
    }

    public IClassEventListener getClassEventListener() {
        return classEventListener;
    }

    public TICClassroomOption setClassEventListener(IClassEventListener classEventListener) {
        this.classEventListener = classEventListener;
        return this;
    }

    @Override
    public String toString() {
        // The two listeners are left out of the text.
        return "TICClassroomOption{"
                + "roomId=" + roomId
                + ", enableCamera=" + enableCamera
                + ", enableMic=" + enableMic
                + ", enableWhiteboard=" + enableWhiteboard
                + ", role=" + role
                + '}';
    }

    /**
     * 在线教育中的用户角色
     */
    public enum Role {
        TEACHER(0),
        STUDENT(1);

        /**
         * Numeric code for the role: TEACHER gives 0 and STUDENT gives 1.
         */
        private int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
