package com.tencent.boardsdk.config;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;

/**
 * 一个用户（identifier）的白板绘制配置：画笔类型/颜色/粗细、填充、背景、画布尺寸等
 */
public class WhiteboardConfig {
    private String identifier;
    private PaintType paintType = PaintType.PATH;
    private int paintColor = Color.RED;
    private int paintSize = 6;
    private Paint.Style fillStyle = Paint.Style.STROKE;
    private float cornerRadius = 0;
    private FillMode fillMode = FillMode.FILL_DEFAULT;
    private int backgroundColor = Color.WHITE;
    /** 画布尺寸，0 表示由 WhiteboardManager.init 按屏宽 16:9 决定 */
    private int surfaceWidth;
    private int surfaceHeight;
    private int format = PixelFormat.RGBA_8888;
    /** 发送缓存动作的间隔，毫秒 */
    private int timePeriod = 100;
    private boolean dottedEnable = false;

    public WhiteboardConfig(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public WhiteboardConfig setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public PaintType getPaintType() {
        return paintType;
    }

    public WhiteboardConfig setPaintType(PaintType paintType) {
        this.paintType = paintType;
        return this;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public WhiteboardConfig setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        return this;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public WhiteboardConfig setPaintSize(int paintSize) {
        this.paintSize = paintSize;
        return this;
    }

    public Paint.Style getStyle() {
        return fillStyle;
    }

    /**
     * 填充标志：1 填充，0 描边
     */
    public int getFillStyle() {
        return fillStyle == Paint.Style.STROKE ? 0 : 1;
    }

    public WhiteboardConfig setFillStyle(Paint.Style fillStyle) {
        this.fillStyle = fillStyle;
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public WhiteboardConfig setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public WhiteboardConfig setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public WhiteboardConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public WhiteboardConfig setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        return this;
    }

    public int getFormat() {
        return format;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public WhiteboardConfig setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
        return this;
    }

    public WhiteboardConfig setDottedEnable(boolean dottedEnable) {
        this.dottedEnable = dottedEnable;
        return this;
    }
}
