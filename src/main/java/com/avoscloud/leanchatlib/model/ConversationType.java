package com.avoscloud.leanchatlib.model;

/**
 * 会话类型：单聊或群聊。保存在会话属性 TYPE_KEY 中。
 */
public enum ConversationType {
    Single(0), Group(1);

    public static final String TYPE_KEY = "type";

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConversationType fromInt(int value) {
        for (ConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
