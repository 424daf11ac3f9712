package com.baidu.location;

/** Stand-in for the Baidu location SDK listener: receives each fix from LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
