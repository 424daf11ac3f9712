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
    private int surfaceWidth = 1280;
    private int surfaceHeight = 720;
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

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public PaintType getPaintType() {
        return paintType;
    }

    public void setPaintType(PaintType paintType) {
        this.paintType = paintType;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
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

    public void setFillStyle(Paint.Style fillStyle) {
        this.fillStyle = fillStyle;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public int getFormat() {
        return format;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(int timePeriod) {
        this.timePeriod = timePeriod;
    }

    public void setDottedEnable(boolean dottedEnable) {
        this.dottedEnable = dottedEnable;
    }
}
