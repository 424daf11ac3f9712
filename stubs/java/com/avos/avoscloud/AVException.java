// Stand-in for LeanCloud's com.avos.avoscloud.AVException (the sign-in/IM service error),
// part of the in-process LeanCloud stand-in.
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int NOT_INITIALIZED = 119;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
