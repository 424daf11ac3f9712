package com.tencent.boardsdk.config;

/**
 * 白板背景图的填充方式，value 为消息中的 mode 值（1 为拉伸铺满）
 */
public enum FillMode {
    /** 按比例缩放，完整显示 */
    FILL_DEFAULT(0),
    /** 拉伸铺满 */
    FILL_FILL(1),
    /** 按宽度铺满 */
    FILL_HORIZONTAL(2),
    /** 按高度铺满 */
    FILL_VERTICAL(3);

    private final int value;

    FillMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
