package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. Only the scan span (repeat every scanSpan ms
 * when at least 1000) and whether an address is wanted change what the stand-in delivers; the
 * others are kept as given.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean needAddress;
    String coorType;
    String prodName;
    boolean openGps;
    boolean ignoreKillProcess;
    LocationMode mode;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }
}
