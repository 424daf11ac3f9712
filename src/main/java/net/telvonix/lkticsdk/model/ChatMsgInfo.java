/*
 * A mutable holder for one chat entry: sender nickname, text, display type, time, avatar, sender
 * identifier, role and the raw IM element. isSelf compares the stored identifier with the current
 * logged-in account. Only nickname, message and type are set by the constructors; every other
 * field stays null until its setter is called.
 */
package net.telvonix.lkticsdk.model;

import android.text.TextUtils;

import com.tencent.TIMElem;

import net.telvonix.lkticsdk.manager.AccountManager;

/**
 * 课堂聊天列表中的一条消息，type 取 IMsgConstants 中的消息类型
 */
public class ChatMsgInfo {
    private String nickName;
    private String message;
    private int type;
    private String time;
    private String photo;
    private String identifier;
    private String role;
    /**
     * Keeps the original IM element so that views can use content beyond the plain text.
     */
    private TIMElem timElem;

    public ChatMsgInfo(String nickName, String message) {
        // The two-argument form uses the LEFT type by default.
        this(nickName, message, IMsgConstants.LEFT);
    }

    public ChatMsgInfo(String nickName, String message, int type) {
        this.nickName = nickName;
        this.message = message;
        this.type = type;
    }

    /**
     * 是否当前登录用户发出的消息
     */
    public boolean isSelf() {
        // False when no identifier has been set, even if the current user is also empty. Otherwise
        // it is a plain string match with the logged-in account.
        return !TextUtils.isEmpty(identifier) && TextUtils.equals(identifier, AccountManager.getCurrentUser());
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public TIMElem getTimElem() {
        return timElem;
    }

    public void setTimElem(TIMElem timElem) {
        this.timElem = timElem;
    }
}
